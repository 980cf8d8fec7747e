package com.sec.uskytecsec.bms.application.publogic.data;

/**
 * The later generation's access to the stored data of the logged-in user.
 */
public class DataManager {

	private static final DataManager instance = new DataManager();

	public static DataManager getInstance() {
		return instance;
	}
}
