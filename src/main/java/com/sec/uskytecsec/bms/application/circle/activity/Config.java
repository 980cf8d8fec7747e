package com.sec.uskytecsec.bms.application.circle.activity;

/**
 * The message codes the circle screens send to themselves.
 */
public class Config {

	/** A comment to delete: [its index in the comments, the list's row count]. */
	public static final int DEL_COMMENT = 210012;
}
