package com.sec.uskytecsec.bms.application.publogic.parser;

import com.sec.uskytecsec.bms.application.bean.PubPoolInfos;

/**
 * Reads PubPoolInfos rows from the server's JSON.
 */
public class PoolInfosParser extends BeanParser {

	public PoolInfosParser() {
		super(PubPoolInfos.class);
	}
}
