package com.sec.uskytecsec.bms.application.publogic.parser;

/**
 * The parsers of the home screen's sync answer, one for each of its sections.
 */
public class ParserFactory {

	public Object getUserParser() {
		return new UserParser();
	}

	public Object getPoolInfosParser() {
		return new PoolInfosParser();
	}

	public Object getWarrantParser() {
		return new WarrantParser();
	}

	public Object getSlidingParser() {
		return new SlidingParser();
	}

	public Object getGuangGaoParser() {
		return new GuangGaoParser();
	}

	public Object getSchoolParser() {
		return new SchoolParser();
	}
}
