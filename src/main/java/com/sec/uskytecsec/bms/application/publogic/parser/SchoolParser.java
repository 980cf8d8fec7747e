package com.sec.uskytecsec.bms.application.publogic.parser;

import com.sec.uskytecsec.bms.application.bean.PubSchool;

/**
 * Reads PubSchool rows from the server's JSON.
 */
public class SchoolParser extends BeanParser {

	public SchoolParser() {
		super(PubSchool.class);
	}
}
