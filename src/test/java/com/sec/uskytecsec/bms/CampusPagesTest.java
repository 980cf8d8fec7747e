/*
 * Tests that campus screens load their school's web pages, using items published to StandInServer
 * for the logged-in school. The tests tap links in a page's web view to get detail intents, and
 * check the bizId that each intent carries. They also cover the notice send button that depends on
 * a PubWarrant saved in the app database, the web service screens, and the timetable's week strip.
 * Each test logs in through LaterSession first and ends the session afterwards.
 */
package com.sec.uskytecsec.bms;

import static com.sec.uskytecsec.bms.LaterSession.page;
import static com.sec.uskytecsec.bms.LaterSession.tap;
import static com.sec.uskytecsec.bms.LaterSession.web;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.sec.uskytecsec.AppHost;
import com.sec.uskytecsec.R;
import com.sec.uskytecsec.bms.application.activity.CurriculumActivity;
import com.sec.uskytecsec.bms.application.activity.FilesListActivity;
import com.sec.uskytecsec.bms.application.activity.GameActivity;
import com.sec.uskytecsec.bms.application.activity.GamePageActivity;
import com.sec.uskytecsec.bms.application.activity.LightActivity;
import com.sec.uskytecsec.bms.application.activity.NoticeActivity;
import com.sec.uskytecsec.bms.application.activity.QueryResultsActivity;
import com.sec.uskytecsec.bms.application.activity.SchoolNewsActivity;
import com.sec.uskytecsec.bms.application.activity.SchoolServiceActivity;
import com.sec.uskytecsec.bms.application.bean.PubWarrant;
import com.sec.uskytecsec.bms.application.publogic.config.ApiUrls;
import com.sec.uskytecsec.bms.baseserver.application.GaldatiaApplication;
import com.sec.uskytecsec.core.view.component.CommonTitle;
import com.sec.uskytecsec.net.Replies;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import server.StandInServer;

/** The campus web pages: notices, news and the web services, each from the screen that opens it. */
@RunWith(RobolectricTestRunner.class)
public class CampusPagesTest {

	private final AppHost host = new AppHost();
	/**
	 * The value returned by LaterSession.login; it becomes the warrant's USERID in the send-button
	 * test.
	 */
	private String me;

	@Before
	public void setUp() throws Exception {
		me = LaterSession.login("13900000011", "小明");
	}

	@After
	public void tearDown() {
		LaterSession.end();
	}

	private Activity open(Class<? extends Activity> screen) throws Exception {
		return host.launch(new Intent(AppHost.app(), screen));
	}

	private static CommonTitle title(Activity a, int id) {
		return (CommonTitle) a.findViewById(id);
	}

	@Test
	public void noticesAndNewsShowWhatMySchoolPublishedAndOpenTheirDetail() throws Exception {
		String notice = StandInServer.publish(LaterSession.SCHOOL, "news", "停水通知", "周三停水");
		// Published for another school, so it must be missing from the notice list.
		StandInServer.publish("s2", "news", "别校通知", "不给我看");
		String news = StandInServer.publish(LaterSession.SCHOOL, "UNEWS", "运动会", "下周开幕");

		Activity notices = open(NoticeActivity.class);
		assertTrue(page(web(notices)).contains("周三停水"));
		assertFalse(page(web(notices)).contains("别校通知"));
		Intent detail = tap(web(notices), "停水通知");
		assertEquals("com.sec.uskytecsec.bms.application.activity.NoticeDetialActivity", detail.getComponent().getClassName());
		// The detail intent carries the id that publish returned for the notice.
		assertEquals(notice, detail.getStringExtra("bizId"));
		// a link of the notice to another site opens in the browser; one to the server, in the notice
		android.webkit.WebView shown = web(host.launch(detail));
		// Calls the web view client directly with a link to another host; that link must go out as
		// an ACTION_VIEW intent and not load inside the view.
		shadowOf(shown).getWebViewClient().shouldOverrideUrlLoading(shown, "http://example.org/a.html");
		Intent browser = shadowOf(AppHost.app()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW + " http://example.org/a.html", browser.getAction() + " " + browser.getDataString());
		assertFalse(shadowOf(shown).getLastLoadedUrl().contains("example.org"));
		// A link under the server's own URL does load in the notice view.
		String own = ApiUrls.getServerUrl() + "/h5/notice.do";
		shadowOf(shown).getWebViewClient().shouldOverrideUrlLoading(shown, own);
		assertEquals(own, shadowOf(shown).getLastLoadedUrl());

		Activity newsList = open(SchoolNewsActivity.class);
		detail = tap(web(newsList), "运动会");
		assertEquals("com.sec.uskytecsec.bms.application.activity.SchoolNewsDetailActivity", detail.getComponent().getClassName());
		assertEquals(news, detail.getStringExtra("bizId"));
	}

	@Test
	public void onlyAUserAllowedToSendNoticesHasTheSendButton() throws Exception {
		CommonTitle title = title(open(NoticeActivity.class), R.id.pubTitle);
		// Without a warrant the send button is gone; the screen reads the warrant only when it
		// opens, so a second screen is launched after saving it.
		assertEquals(View.GONE, title.getRightButton().getVisibility());

		PubWarrant warrant = new PubWarrant();
		warrant.setUUID("w1");
		warrant.setALIAS("sendAppNotice");
		warrant.setUSERID(me);
		// Saved into the same database that GaldatiaApplication hands the screens, under the alias
		// and the logged-in user id.
		GaldatiaApplication.getAppConfig().save(warrant);
		title = title(open(NoticeActivity.class), R.id.pubTitle);
		assertEquals(View.VISIBLE, title.getRightButton().getVisibility());
		title.getRightLayout().performClick();
		assertEquals("com.sec.uskytecsec.bms.application.activity.SendNoticeActivity",
				shadowOf(AppHost.app()).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void campusWebServicesShowTheSchoolsPages() throws Exception {
		String service = StandInServer.publish(LaterSession.SCHOOL, "USERVER", "宿舍报修", "登记报修");
		StandInServer.publish(LaterSession.SCHOOL, "LIGHT", "云课堂", "第一讲");
		StandInServer.publish(LaterSession.SCHOOL, "SCORE", "饭卡余额", "58元");
		StandInServer.publish(LaterSession.SCHOOL, "GAME", "数独", "益智");

		// Each service type is published under its own category and found by tapping its title in
		// the matching screen.
		Intent detail = tap(web(open(SchoolServiceActivity.class)), "宿舍报修");
		assertEquals(service, detail.getStringExtra("bizId"));

		detail = tap(web(open(LightActivity.class)), "云课堂");
		assertEquals("com.sec.uskytecsec.bms.application.activity.LightDetailActivity", detail.getComponent().getClassName());
		assertTrue(page(web(host.launch(detail))).contains("第一讲"));

		assertTrue(page(web(open(QueryResultsActivity.class))).contains("58元"));
		Activity games = open(GameActivity.class);
		// GameActivity's web view is read through its webView field rather than through the web
		// helper.
		assertTrue(page(((GameActivity) games).webView).contains("数独"));
		assertTrue(AppHost.texts(open(GamePageActivity.class)).contains("我的游戏"));

		Activity files = open(FilesListActivity.class);
		// The files page URL is built from the class that the session belongs to.
		assertTrue(shadowOf(web(files)).getLastLoadedUrl().contains("groupId=" + LaterSession.CLASS));
		title(files, R.id.title_files_list).getRightLayout().performClick();
		assertEquals("com.sec.uskytecsec.bms.application.activity.AttachmentActivity",
				shadowOf(AppHost.app()).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void theTimetableOpensOnTheCurrentWeekAndShowsAnotherWeekAsNotCurrent() throws Exception {
		StandInServer.publish(LaterSession.SCHOOL, "COURSE", "高等数学", "周一 1-2节");
		Activity timetable = open(CurriculumActivity.class);
		// Waits until the horizontal strip holds its row of week buttons.
		Replies.until(() -> ((HorizontalScrollView) timetable.findViewById(R.id.hsv_curriculum)).getChildCount() > 0);
		// The current week number is taken from the weekCount parameter of the first loaded URL.
		Matcher week = Pattern.compile("weekCount=(\\d+)").matcher(shadowOf(web(timetable)).getLastLoadedUrl());
		assertTrue(week.find());
		int current = Integer.parseInt(week.group(1));
		// Week numbers are zero-padded to two digits, for example week 3 is shown as 第03周.
		assertTrue(AppHost.texts(timetable).contains(String.format("第%02d周", current)));
		assertTrue(page(web(timetable)).contains("高等数学"));

		// Picks any week other than the current one: week 2 when the current week is 1, otherwise
		// week 1.
		int other = current == 1 ? 2 : 1;
		LinearLayout weeks = (LinearLayout) ((HorizontalScrollView) timetable.findViewById(R.id.hsv_curriculum)).getChildAt(0);
		// Buttons are indexed from 0 while weeks count from 1, so week 2 is child 1.
		weeks.getChildAt(other - 1).performClick();
		assertTrue(shadowOf(web(timetable)).getLastLoadedUrl().endsWith("weekCount=" + other));
		assertTrue(AppHost.texts(timetable).contains(String.format("第%02d周(非本周)", other)));
	}
}
