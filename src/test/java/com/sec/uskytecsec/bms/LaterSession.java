package com.sec.uskytecsec.bms;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.galdatia.jackdb.JackDb;
import com.sec.uskytecsec.AppHost;
import com.sec.uskytecsec.R;
import com.sec.uskytecsec.StandIn;
import com.sec.uskytecsec.bms.application.bean.PubUsers;
import com.sec.uskytecsec.bms.application.publogic.config.ApiUrls;
import com.sec.uskytecsec.bms.application.publogic.data.DataManager;
import com.sec.uskytecsec.bms.application.publogic.user.UserManager;
import com.sec.uskytecsec.net.Replies;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The later generation's logged-in user for the tests (signed up at the stand-in, kept as the
 * PUB_USERS row that UserManager reads), and the part of a browser that the screens' web views
 * lack under Robolectric: fetching the page they load and tapping one of its links.
 */
public class LaterSession {

	public static final String SCHOOL = "s1";
	public static final String CLASS = "c1";

	/** Starts the stand-in and logs a user in at SCHOOL, in CLASS; returns the user's id. */
	public static String login(String mobile, String name) throws Exception {
		StandIn.pointAppAtIt();
		ApiUrls.init();
		String id = user(mobile, name, UserManager.STATUS_LOGGED_IN);
		DataManager.getInstance().loadUser(); // as the home screen does
		return id;
	}

	/** Logs the stored user in instead of the one logged in. */
	public static void switchTo(String id, String name) {
		UserManager.getInstance().clearLogin();
		PubUsers user = new PubUsers();
		user.setUSERID(id);
		user.setUSERSTATUS(UserManager.STATUS_LOGGED_IN);
		user.setPICKNAME(name);
		user.setSCHOOLID(SCHOOL);
		user.setCLASSID(CLASS);
		UserManager.getInstance().saveUser(user);
		DataManager.getInstance().loadUser();
	}

	/** Closes the stores the test's screens opened (the next test's application opens its own); after each test. */
	public static void end() {
		JackDb.clear();
	}

	/** Another user of SCHOOL, signed up and stored but not logged in here; returns the id. */
	public static String user(String mobile, String name, String status) throws Exception {
		String id = Replies.register(mobile, "pw", SCHOOL).getString("userId");
		PubUsers user = new PubUsers();
		user.setUSERID(id);
		user.setUSERSTATUS(status);
		user.setPICKNAME(name);
		user.setSCHOOLID(SCHOOL);
		user.setCLASSID(CLASS);
		UserManager.getInstance().saveUser(user);
		return id;
	}

	/** The screen's web view. */
	public static WebView web(Activity a) {
		return (WebView) a.findViewById(R.id.webview);
	}

	/** The page the web view loaded last, as the server gives it. */
	public static String page(WebView web) throws Exception {
		String url = shadowOf(web).getLastLoadedUrl();
		assertNotNull("no page loaded", url);
		InputStream in = new URL(url).openStream();
		try {
			return new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A").next();
		} finally {
			in.close();
		}
	}

	/**
	 * Taps the link of the loaded page whose text starts with text (what the web view hands its
	 * client), then returns the activity the screen started, or null.
	 */
	public static Intent tap(WebView web, String text) throws Exception {
		Matcher m = Pattern.compile("<a href=\"([^\"]+)\">" + Pattern.quote(text)).matcher(page(web));
		if (!m.find()) {
			throw new AssertionError("no link " + text);
		}
		String url = new URL(new URL(shadowOf(web).getLastLoadedUrl()), m.group(1)).toString();
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url);
		AppHost.idle(java.time.Duration.ofMillis(100));
		return shadowOf(AppHost.app()).getNextStartedActivity();
	}
}
