package com.sec.uskytecsec.bms.application.publogic.parser;

import com.sec.uskytecsec.bms.application.bean.PubSliding;

/**
 * Reads PubSliding rows from the server's JSON.
 */
public class SlidingParser extends BeanParser {

	public SlidingParser() {
		super(PubSliding.class);
	}
}
