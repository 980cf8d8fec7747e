package com.sec.uskytecsec.bms.application.publogic.parser;

import com.sec.uskytecsec.bms.application.bean.PubUsers;

/**
 * Reads PubUsers rows from the server's JSON.
 */
public class UserParser extends BeanParser {

	public UserParser() {
		super(PubUsers.class);
	}
}
