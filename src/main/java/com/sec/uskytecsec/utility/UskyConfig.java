/*
 * Holds only a private userId field, with no accessors.
 */
package com.sec.uskytecsec.utility;

public class UskyConfig {
	private String userId;
}
