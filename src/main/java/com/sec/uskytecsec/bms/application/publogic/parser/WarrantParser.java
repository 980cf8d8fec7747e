package com.sec.uskytecsec.bms.application.publogic.parser;

import com.sec.uskytecsec.bms.application.bean.PubWarrant;

/**
 * Reads PubWarrant rows from the server's JSON.
 */
public class WarrantParser extends BeanParser {

	public WarrantParser() {
		super(PubWarrant.class);
	}
}
