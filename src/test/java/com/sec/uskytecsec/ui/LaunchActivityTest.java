package com.sec.uskytecsec.ui;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;

import com.sec.uskytecsec.AppHost;
import com.sec.uskytecsec.StandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The app, started from its launcher as the platform would, reaches its next screen. */
@RunWith(RobolectricTestRunner.class)
public class LaunchActivityTest {

	@Before
	public void setUp() throws Exception {
		StandIn.pointAppAtIt();
	}

	@Test
	public void firstRunShowsTheGuide() throws Exception {
		AppHost host = new AppHost();
		Activity last = host.start(AppHost.launcherIntent(), 2);
		assertEquals(LaunchActivity.class, host.screens.get(0).getClass());
		assertEquals(WelcomeNewActivity.class, last.getClass());
	}

	@Test
	public void laterRunGoesToLogin() throws Exception {
		String version = AppHost.app().getPackageManager().getPackageInfo(AppHost.app().getPackageName(), 0).versionName;
		AppHost.app().getSharedPreferences("global_data", Context.MODE_PRIVATE).edit().putBoolean(version, false).commit();
		AppHost host = new AppHost();
		Activity last = host.start(AppHost.launcherIntent(), 2);
		assertEquals(UserLoginActivity.class, last.getClass());
	}
}
