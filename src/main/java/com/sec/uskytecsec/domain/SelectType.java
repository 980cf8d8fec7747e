/*
 * Two constants; CONDITION has ordinal 0 and MYTHING ordinal 1.
 */
package com.sec.uskytecsec.domain;

public enum SelectType {

	//按条件搜索的时候选择（学校、系、专，业） 我的安排和我参加的活动选择
	CONDITION,MYTHING
}
