package com.sec.uskytecsec.core.utils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.sec.uskytecsec.bms.application.bean.BmsClassMatesComment;
import com.sec.uskytecsec.bms.application.bean.BmsClassMatesDoc;
import com.sec.uskytecsec.bms.application.bean.BmsClassMatesPraise;

import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the server's JSON into beans (by field name, through gson) and the parameters a page
 * hands to a screen (URL-encoded text).
 */
public class JsonParser {

	private static final JsonParser instance = new JsonParser();

	private final Gson gson = new Gson();

	public static JsonParser getInstance() {
		return instance;
	}

	/** The text a page URL-encoded. */
	public String decode(String text) {
		try {
			return URLDecoder.decode(text, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	public String parse(String text) {
		return decode(text);
	}

	/** The items of a JSON array (a JSONArray, or its text) as beans of clazz. */
	public <T> List<T> toList(Object content, Class<T> clazz) {
		List<T> list = new ArrayList<T>();
		if (content == null) {
			return list;
		}
		for (JsonElement item : com.google.gson.JsonParser.parseString(content.toString()).getAsJsonArray()) {
			list.add(gson.fromJson(item, clazz));
		}
		return list;
	}

	public BmsClassMatesDoc parseDoc(JSONObject json) {
		return gson.fromJson(json.toString(), BmsClassMatesDoc.class);
	}

	public BmsClassMatesPraise parsePraise(JSONObject json) {
		return gson.fromJson(json.toString(), BmsClassMatesPraise.class);
	}

	public BmsClassMatesComment parseComment(JSONObject json) {
		return gson.fromJson(json.toString(), BmsClassMatesComment.class);
	}
}
