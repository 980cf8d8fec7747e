/*
 * Six filter modes, three prefixed S_ and three prefixed ACT_.
 */
package com.sec.uskytecsec.domain;

public enum FilterType {

	S_NORMAL, S_CONDITION, S_CUSTOM, ACT_NORMAL, ACT_MYACT, ACT_OTHER;
}
