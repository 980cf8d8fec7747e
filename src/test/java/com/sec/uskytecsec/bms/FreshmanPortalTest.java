/*
 * Drives the freshman portal screen in Robolectric against seeded server data, reading what its
 * WebView shows. Each test logs in through LaterSession, seeds a freshman record, launches
 * WelcomeFreshmanActivity and pulls the page text. The first test takes the WeChat pay call's
 * arguments from the page and invokes the JavaScript bridge directly. It then runs the pay screen
 * that follows and checks that the result page still shows the fee unpaid. The second calls the
 * photo upload bridge, answers the picker with a small JPEG and waits for the uploaded image on
 * the page.
 */
package com.sec.uskytecsec.bms;

import static com.sec.uskytecsec.bms.LaterSession.page;
import static com.sec.uskytecsec.bms.LaterSession.web;
import static com.sec.uskytecsec.net.Replies.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.webkit.WebView;

import com.galdatia.bitmapfun.ui.ImageCutActivity;
import com.galdatia.bitmapfun.ui.LocalImageGalleryActivity;
import com.sec.uskytecsec.AppHost;
import com.sec.uskytecsec.bms.application.activity.WelcomeFreshmanActivity;
import com.sec.uskytecsec.bms.application.publogic.javascript.PubInterfaceForJSAgent;
import com.sec.uskytecsec.wxapi.WXPayEntryActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import server.Freshmen;

/** The freshman's portal and paying a fee there (the WeChat stand-in never pays). */
@RunWith(RobolectricTestRunner.class)
public class FreshmanPortalTest {

	/**
	 * JUnit makes a new test instance for each test, so each test gets its own AppHost and its own
	 * launched screens.
	 */
	private final AppHost host = new AppHost();

	@After
	public void tearDown() {
		// Runs after every test so the login made by LaterSession.login does not carry into the
		// next test.
		LaterSession.end();
	}

	@Test
	public void aFreshmanSeesHisDataAndAFeePaidThroughWechatEndsUnpaid() throws Exception {
		LaterSession.login("13900000031", "王小二");
		Freshmen.freshman(LaterSession.SCHOOL, "王小二", "2023001", "", "13900000031", "S01", "信息学院", "软件工程");
		Freshmen.fee(LaterSession.SCHOOL, "学费", "5000.00");
		Activity portal = host.launch(new Intent(AppHost.app(), WelcomeFreshmanActivity.class).putExtra("welcomeId", ""));
		WebView web = web(portal);
		String home = page(web);
		assertTrue(home, home.contains("王小二 准考证号 2023001") && home.contains("软件工程"));
		assertTrue(home.contains("学费 5000.00元 未缴费"));

		// the page's WeChat pay button calls the screen's script bridge
		Matcher pay = Pattern.compile("payMethod\\('wechatPay','([^']*)','([^']*)','([^']*)'\\)").matcher(home);
		// The pattern captures the three quoted arguments after 'wechatPay'; for
		// payMethod('wechatPay','a','b','c') the groups are a, b and c. find() must succeed before
		// group() is read.
		assertTrue(pay.find());
		((PubInterfaceForJSAgent) shadowOf(web).getJavascriptInterface("PubInterfaceForJSAgent"))
				.payMethod("wechatPay", pay.group(1), pay.group(2), pay.group(3));
		// Runs queued work until the bridge call starts its next activity, and returns that
		// intent.
		Intent back = host.runUntilNext();
		assertEquals(WXPayEntryActivity.class.getName(), back.getComponent().getClassName());
		// Launching the pay entry screen finishes it at once, with no payment made.
		assertTrue(host.launch(back).isFinishing());

		String url = shadowOf(web).getLastLoadedUrl();
		assertTrue(url, url.contains("//pay/resultPage.do?code=1&payType=wechatPay"));
		String result = read(url); // the screen joins "/" and "/pay/...": read as a web server reads it
		// The result page must still list the fee as unpaid, in the same wording the portal
		// showed.
		assertTrue(result, result.contains("缴费未完成") && result.contains("学费 5000.00元 未缴费"));
	}

	@Test
	public void aFreshmanUploadsHisPhotoThroughThePortalsBridge() throws Exception {
		LaterSession.login("13900000031", "王小二");
		Freshmen.freshman(LaterSession.SCHOOL, "王小二", "2023001", "", "13900000031", "S01", "信息学院", "软件工程");
		Activity portal = host.launch(new Intent(AppHost.app(), WelcomeFreshmanActivity.class).putExtra("welcomeId", ""));
		WebView web = web(portal);
		// Captures the single quoted argument of the page's upload call, which is passed unchanged
		// to the bridge.
		Matcher upload = Pattern.compile("uploadPhotoForYingXin\\('([^']*)'\\)").matcher(page(web));
		assertTrue(upload.find());
		((PubInterfaceForJSAgent) shadowOf(web).getJavascriptInterface("PubInterfaceForJSAgent")).uploadPhotoForYingXin(upload.group(1));
		File photo = new File(AppHost.app().getCacheDir(), "me.jpg");
		try (FileOutputStream out = new FileOutputStream(photo)) {
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		// Answers the picker the bridge started with CLIP_RESULT_CODE and the file path under
		// PATH_KEY.
		shadowOf(portal).receiveResult(shadowOf(portal).getNextStartedActivityForResult().intent,
				LocalImageGalleryActivity.CLIP_RESULT_CODE, new Intent().putExtra(ImageCutActivity.PATH_KEY, photo.getPath()));
		// Polls the page until an img pointing under /files/ appears, which shows that the upload
		// was answered.
		until(() -> page(web).contains("<img src=\"/files/"));
	}

	private static String read(String url) throws Exception {
		try (InputStream in = new URL(url).openStream()) {
			// The "\\A" delimiter matches only at the start of input, so next() returns the whole
			// body as one token. An empty body throws NoSuchElementException.
			return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
		}
	}
}
