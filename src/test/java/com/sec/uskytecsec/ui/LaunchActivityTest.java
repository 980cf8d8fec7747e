/*
 * Robolectric tests start the app from its launcher intent through AppHost and check which screen
 * it reaches. Each case first runs StandIn.pointAppAtIt, then starts the launch screen. The
 * preference keyed by the app's version name decides the route: unset leads to the guide, false
 * leads to login. The ad case also stores an ad and its cached picture before launching, so the
 * splash shows that picture first.
 */
package com.sec.uskytecsec.ui;

import static com.sec.uskytecsec.net.Replies.until;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.sec.uskytecsec.AppHost;
import com.sec.uskytecsec.R;
import com.sec.uskytecsec.StandIn;
import com.sec.uskytecsec.bms.baseserver.application.GaldatiaApplication;
import com.sec.uskytecsec.domain.AddvanceMsg;
import com.sec.uskytecsec.utility.ImageUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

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
		// The first screen shown must be the launch screen itself; the second one started is
		// returned as last.
		assertEquals(LaunchActivity.class, host.screens.get(0).getClass());
		assertEquals(WelcomeNewActivity.class, last.getClass());
	}

	@Test
	public void laterRunGoesToLogin() throws Exception {
		String version = AppHost.app().getPackageManager().getPackageInfo(AppHost.app().getPackageName(), 0).versionName;
		// Storing false under the current version name marks the guide as seen, so the launch
		// routes to login instead.
		AppHost.app().getSharedPreferences("global_data", Context.MODE_PRIVATE).edit().putBoolean(version, false).commit();
		AppHost host = new AppHost();
		Activity last = host.start(AppHost.launcherIntent(), 2);
		assertEquals(UserLoginActivity.class, last.getClass());
	}

	/** A stored ad in its time window whose picture was downloaded shows that picture, then the app routes on. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void currentAdShowsItsPictureThenRoutesOn() throws Exception {
		AddvanceMsg ad = new AddvanceMsg(); // as UschoolService keeps a pushed ad once its picture is in
		ad.setServiceId("ad1");
		ad.setAndphoto("http://127.0.0.1/ad1.jpg");
		// An end time of Long.MAX_VALUE keeps the ad inside its time window whatever the current
		// clock reads.
		ad.setEndTime(Long.MAX_VALUE);
		ad.setDone(true);
		GaldatiaApplication.appDB().save(ad);
		// The path is the cache folder plus "add/" plus the md5 of the ad's picture URL, so the
		// launch screen finds the picture already downloaded.
		File pic = new File(ImageUtil.SDCARD_CACHE_USCHOOL_PATH + "/add/" + ImageUtil.md5(ad.getAndphoto()) + ".jpg");
		pic.getParentFile().mkdirs();
		Bitmap red = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
		red.eraseColor(Color.RED);
		try (FileOutputStream out = new FileOutputStream(pic)) {
			red.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		AppHost host = new AppHost();
		ImageView splash = (ImageView) host.launch(AppHost.launcherIntent()).findViewById(R.id.rl_home);
		// A red top-left pixel shows that the ad's picture replaced whatever the splash held
		// before.
		until(() -> splash.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) splash.getDrawable()).getBitmap().getPixel(0, 0) == Color.RED);
		// The guide flag is unset in this case, so after the ad the app still routes to the guide.
		assertEquals(WelcomeNewActivity.class, host.launch(host.runUntilNext()).getClass());
	}
}
