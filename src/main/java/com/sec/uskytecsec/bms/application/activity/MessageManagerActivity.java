package com.sec.uskytecsec.bms.application.activity;

/**
 * The message manager screen's state (the screen itself is not in the tree): isActive while it
 * is open, so that a chat closed over it tells it to read its list anew.
 */
public class MessageManagerActivity {

	public static boolean isActive = false;
}
