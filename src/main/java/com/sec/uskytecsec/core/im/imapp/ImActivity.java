package com.sec.uskytecsec.core.im.imapp;

import android.app.Activity;

/**
 * The base of the chat library's screens: while one shows, ImAppManager counts the app as in
 * front, as the app's own screens (BaseActivity) do.
 */
public class ImActivity extends Activity {

	@Override
	protected void onResume() {
		super.onResume();
		ImAppManager.register(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		ImAppManager.unregister();
	}
}
