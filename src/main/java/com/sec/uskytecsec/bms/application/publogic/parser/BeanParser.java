package com.sec.uskytecsec.bms.application.publogic.parser;

import com.sec.uskytecsec.bms.application.bean.ParserDTO;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Fills a bean of the later generation from the server's JSON: each key goes into the String
 * field of the same name in upper case (userId into USERID, schoolName into SCHOOLNAME), and a
 * number into an int or Integer field (a function's PRIORITY, a menu item's PRIORITY).
 */
abstract class BeanParser {

	private final Class<?> type;

	BeanParser(Class<?> type) {
		this.type = type;
	}

	/** The bean of json, null for a null json. */
	public Object parse(JSONObject json) throws Exception {
		if (json == null) {
			return null;
		}
		Object bean = type.newInstance();
		Iterator<String> keys = json.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			Object value = json.opt(key);
			if (value instanceof JSONObject || value instanceof JSONArray || value == JSONObject.NULL) {
				continue;
			}
			for (Field f : type.getDeclaredFields()) {
				if (f.getType() == String.class && f.getName().equalsIgnoreCase(key)) {
					f.setAccessible(true);
					f.set(bean, String.valueOf(value));
				} else if ((f.getType() == int.class || f.getType() == Integer.class) && f.getName().equalsIgnoreCase(key)
						&& String.valueOf(value).matches("-?\\d+")) {
					f.setAccessible(true);
					f.set(bean, Integer.valueOf(String.valueOf(value)));
				}
			}
		}
		return bean;
	}

	/** The beans of the array's objects, in order. */
	public List<ParserDTO> parseList(JSONArray array) throws Exception {
		List list = new ArrayList();
		for (int i = 0; i < array.length(); i++) {
			list.add(parse(array.optJSONObject(i)));
		}
		return list;
	}
}
