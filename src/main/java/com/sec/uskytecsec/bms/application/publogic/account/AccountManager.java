package com.sec.uskytecsec.bms.application.publogic.account;

/**
 * The account requests of the later generation (register, SMS code, bind phone, feedback).
 */
public class AccountManager {

	private static final AccountManager instance = new AccountManager();

	public static AccountManager getInstance() {
		return instance;
	}
}
