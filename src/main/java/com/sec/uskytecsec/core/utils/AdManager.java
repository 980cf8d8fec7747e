package com.sec.uskytecsec.core.utils;

import android.content.Context;

/**
 * Holds what the ads of the application need; set up once at start.
 */
public class AdManager {

	private static final AdManager instance = new AdManager();

	private Context context;

	public static AdManager getInstance() {
		return instance;
	}

	public void init(Context context) {
		this.context = context.getApplicationContext();
	}
}
