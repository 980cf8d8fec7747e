package com.sec.uskytecsec.bms.application.publogic.parser;

import com.sec.uskytecsec.bms.application.bean.ParserDTO;
import com.sec.uskytecsec.bms.application.bean.PubGuangGao;

import org.json.JSONArray;

import java.util.List;

/**
 * Reads PubGuangGao rows from the server's JSON.
 */
public class GuangGaoParser extends BeanParser {

	public GuangGaoParser() {
		super(PubGuangGao.class);
	}

	/** The adverts of the array, in order. */
	public List<ParserDTO> parseAdList(JSONArray array) throws Exception {
		return parseList(array);
	}
}
