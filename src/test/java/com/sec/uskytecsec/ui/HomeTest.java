/*
 * Robolectric tests that drive the home screen and the screens it opens against StandInServer over
 * the app's push connection. Before each test, two users register at one school and the second
 * logs in. UschoolService is then created and sent message 10013, and ConversationActivity is
 * launched on its first tab. Pushes come from friendSays, friendInvites and StandInServer.publish,
 * and tests wait for them with until. The row helpers find list rows by the visible text their
 * adapter renders, and next() launches whatever screen the app started, so one test can walk
 * through several screens in order.
 */
package com.sec.uskytecsec.ui;

import static com.sec.uskytecsec.net.Replies.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.jalsalor.http.task.AjaxParams;
import com.sec.uskytecsec.AppHost;
import com.sec.uskytecsec.R;
import com.sec.uskytecsec.StandIn;
import com.sec.uskytecsec.bms.baseserver.application.GaldatiaApplication;
import com.sec.uskytecsec.domain.SecMessage;
import com.sec.uskytecsec.net.Replies;
import com.sec.uskytecsec.net.Replies.Reply;
import com.sec.uskytecsec.net.RequestServerData;
import com.sec.uskytecsec.service.UschoolService;
import com.sec.uskytecsec.task.MessageHandlerList;
import com.sec.uskytecsec.utility.AliveUtil;
import com.sec.uskytecsec.utility.GaldaTiaData;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import server.StandInServer;

/** The home screen's jobs, from a logged-in start, against the stand-in and its push connection. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

	/**
	 * The school both users register under and the one publish posts to, so every published item
	 * reaches the logged-in user.
	 */
	private static final String SCHOOL = "s1";
	/**
	 * Launches activities and runs the app until it starts its next screen; tab() and next() both
	 * go through it.
	 */
	private final AppHost host = new AppHost();
	/**
	 * Set in loggedIn from the register reply; friendSays and friendInvites send as this user.
	 */
	private String friend;
	/**
	 * Reassigned when a notification opens a new home screen, because tab() works on this screen's
	 * tab host.
	 */
	private ConversationActivity home;
	private TabNewsActivity messages;

	/**
	 * The logged-in app: a friend and the user sign up at one school, the user logs in (what
	 * UserLoginActivity keeps and tells UschoolService), the service opens the push connection and
	 * the home screen starts on its message tab.
	 */
	@Before
	public void loggedIn() throws Exception {
		StandIn.pointAppAtIt();
		GaldatiaApplication.clearDB(); // the stores of an earlier test's user
		// The friend registers first only so its userId is known; the user registered next is the
		// one who logs in.
		friend = Replies.register("13900000002", "pf", SCHOOL).getString("userId");
		Replies.register("13900000001", "pm", SCHOOL);
		// Once kept, GaldaTiaData.getUserData() gives the logged-in user, whom friendSays and
		// friendInvites address.
		Replies.keep(Replies.login("13900000001", "pm").getJSONObject("result"));
		// ShadowMediaPlayer needs MediaInfo registered for a data source before it can play it, so
		// the raw msg2 sound gets a 500 ms duration and no preparation delay.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + AppHost.app().getPackageName()
				+ "/" + R.raw.msg2), new ShadowMediaPlayer.MediaInfo(500, 0));
		// The service must exist before message 10013 is sent to it, and the javadoc above says
		// that message opens the push connection.
		Robolectric.buildService(UschoolService.class).create();
		MessageHandlerList.sendMessage(UschoolService.class, 10013);
		home = (ConversationActivity) host.launch(new Intent(AppHost.app(), ConversationActivity.class));
		messages = (TabNewsActivity) tab(0);
	}

	@After
	public void tearDown() {
		// Runs after every test, even a failing one, so no test's push connection is left open for
		// the next.
		AliveUtil.closeAlive();
	}

	/** Switches the home screen to tab i and starts its content, as the tab host's activity manager does. */
	private Activity tab(int i) throws Exception {
		// Selecting a tab does not launch its content here, so the current spec's content intent
		// is launched through host, and each call returns a fresh activity.
		home.getTabHost().setCurrentTab(i);
		return host.launch(shadowOf(shadowOf(home.getTabHost()).getCurrentTabSpec()).getContentAsIntent());
	}

	/** The position of the list's first row that shows text (-1: none), as its adapter makes the rows. */
	private static int row(ListView list, String text) {
		// Each position is rendered anew with getView(i, null, list) rather than read from the
		// list's children, so rows count even before the list lays out; a null adapter gives -1.
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			if (textsOf(list.getAdapter().getView(i, null, list)).contains(text)) {
				return i;
			}
		}
		return -1;
	}

	private static View rowView(ListView list, String text) {
		// Callers first wait for the row with lists, so the text is present by the time this runs.
		return list.getAdapter().getView(row(list, text), null, list);
	}

	/**
	 * Depth-first walk: a TextView counts only when it is VISIBLE, but the children of a ViewGroup
	 * are walked whatever its own visibility is.
	 */
	private static List<String> textsOf(View v) {
		List<String> out = new ArrayList<String>();
		if (v instanceof TextView && v.getVisibility() == View.VISIBLE) {
			out.add(((TextView) v).getText().toString());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				out.addAll(textsOf(((ViewGroup) v).getChildAt(i)));
			}
		}
		return out;
	}

	private static void lists(ListView list, String text) throws Exception {
		// Polls until the row appears; until throws AssertionError if it never does.
		until(() -> row(list, text) >= 0);
	}

	private static void click(ListView list, String text) {
		// The freshly rendered row view and its position are passed with id 0, which is what the
		// list's OnItemClickListener receives.
		list.performItemClick(rowView(list, text), row(list, text), 0);
	}

	private static void longClick(ListView list, String text) {
		// The long-click listener is called directly with the same arguments that click passes.
		list.getOnItemLongClickListener().onItemLongClick(list, rowView(list, text), row(list, text), 0);
	}

	/** The screen the app starts next. */
	private Activity next() throws Exception {
		// Null means the app started no screen, which fails with a message instead of failing
		// inside launch.
		Intent intent = host.runUntilNext();
		assertTrue("no screen started", intent != null);
		return host.launch(intent);
	}

	/** The friend's chat message, sent as ChatActivity sends one. */
	private void friendSays(String text) throws Exception {
		// The friend's default params make the server take the friend as sender, and the receiver
		// is the logged-in user.
		AjaxParams params = GaldaTiaData.getInstance().getDefaultParams(friend);
		params.put("reciever", GaldaTiaData.getUserData().getUserId());
		params.put("content", text);
		params.put("type", "chat");
		params.put("userName", "好友");
		params.put("userPhoto", "");
		RequestServerData.sendMsg(params, new Reply<String>());
	}

	/** The friend's event with the user invited to it, as BuildAction and AddActionMemberActivity ask. */
	private void friendInvites(String event) throws Exception {
		AjaxParams params = GaldaTiaData.getInstance().getDefaultParams(friend);
		params.put("key", "k1");
		params.put("type", "txt");
		params.put("name", event);
		Reply<String> made = new Reply<String>();
		// The event must be created first because the invite needs the eventId, parsed from
		// result.eventId in this reply, which await blocks for.
		RequestServerData.RequestActionSecond(params, made);
		String eventId = new JSONObject(made.await().value).getJSONObject("result").getString("eventId");
		AjaxParams invite = GaldaTiaData.getInstance().getDefaultParams(friend);
		invite.put("eventId", eventId);
		invite.put("friendIds", GaldaTiaData.getUserData().getUserId());
		// This reply is not awaited; tests wait for the invitation row instead.
		RequestServerData.invitefriends(invite, new Reply<String>());
	}

	private void shows(Activity screen, String text) throws Exception {
		try {
			// On timeout the message lists every text on the screen, so a failure shows what was
			// there.
			until(() -> AppHost.texts(screen).contains(text));
		} catch (AssertionError e) {
			throw new AssertionError(text + " not in " + AppHost.texts(screen));
		}
	}

	@Test
	public void fiveTabsEachShowTheirContent() throws Exception {
		shows(messages, "学生圈团队"); // the welcome row that the login leaves in the message list
		assertTrue(AppHost.texts(messages).contains("信息树"));
		// Row i-1 holds the class and a text expected for tab i, for tabs 1 to 4; tab 0 is checked
		// above.
		String[][] expected = { { TabSchoolActivity.class.getName(), "同学" },
				{ SchoolSquareActivity.class.getName(), "留言板" }, { TabContactsActivity.class.getName(), "通讯录" },
				{ TabSettingActivity.class.getName(), "用户名：u13900000001" } };
		for (int i = 1; i < 5; i++) {
			Activity t = tab(i);
			assertEquals(expected[i - 1][0], t.getClass().getName());
			shows(t, expected[i - 1][1]);
		}
		// Switching back to tab 0 still gives the message tab.
		assertEquals(TabNewsActivity.class, tab(0).getClass());
	}

	@Test
	public void classmatesShowHowFarAwayAndHowLongAgoTheySaidWhereTheyWere() throws Exception {
		AjaxParams params = GaldaTiaData.getInstance().getDefaultParams(friend); // the friend's phone, 1.1 km north
		params.put("latitude", "30.28");
		params.put("longitude", "120.15");
		Reply<String> sent = new Reply<String>();
		// Awaited so the server has the friend's position before the list is pulled.
		RequestServerData.getSchoolData(params, sent);
		sent.await();
		ListView list = (ListView) tab(1).findViewById(R.id.lv_students);
		long t = SystemClock.uptimeMillis(); // a pull: the first list went before the phone knew where it was
		// The drag goes down at y=10, then 15 moves in 40 px steps up to y=610 over 600 ms, then
		// up at 700 ms, enough to start the list's refresh.
		list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		for (int d = 40; d <= 600; d += 40) {
			list.onTouchEvent(MotionEvent.obtain(t, t + d, MotionEvent.ACTION_MOVE, 10, 10 + d, 0));
		}
		list.onTouchEvent(MotionEvent.obtain(t, t + 700, MotionEvent.ACTION_UP, 10, 610, 0));
		lists(list, "1.1km");
		// The recency text must be on the same row as the distance.
		assertTrue(textsOf(rowView(list, "1.1km")).contains("刚刚"));
	}

	@Test
	public void myCoursesShowTheSchoolsTimetableOfThisWeek() throws Exception {
		StandInServer.publish(SCHOOL, "COURSE", "高等数学", "周一 1-2节");
		// Tab 4 is the settings tab checked in fiveTabsEachShowTheirContent.
		tab(4).findViewById(R.id.rl_my_class_kecheng).performClick();
		Activity page = next();
		String url = shadowOf((WebView) page.findViewById(R.id.wv_shownotices)).getLastLoadedUrl();
		String html;
		// The page the WebView was given is fetched from the server over a real connection.
		try (InputStream in = new URL(url).openStream()) {
			html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
		// (?s) lets .* cross line breaks, so the week label with its number only has to come
		// somewhere before the course name.
		assertTrue(html, html.matches("(?s).*第\\d+周.*高等数学.*"));
	}

	@Test
	public void myPlaceBeforeTheFirstFixLeavesTheMeTabOpen() throws Exception {
		Activity me = tab(4);
		String city = System.getProperty("stub.location.city");
		System.clearProperty("stub.location.city"); // the phone has no fix yet
		try {
			me.findViewById(R.id.news_btn).performClick(); // 我的位置
		} finally {
			System.setProperty("stub.location.city", city);
		}
		assertFalse(me.isFinishing());
	}

	@Test
	public void messageListShowsPushesThenDeletesOneAndClearsNotices() throws Exception {
		friendSays("你好");
		friendInvites("周末爬山");
		StandInServer.publish(SCHOOL, "news", "停水通知", "周三停水");
		StandInServer.publish(SCHOOL, "UNEWS", "运动会", "下周开幕");
		StandInServer.publish(SCHOOL, "message", "选课提醒", "周五截止");
		ListView list = (ListView) messages.findViewById(R.id.uschool_tab2_news_LV);
		// Every row must be listed before the long clicks below, or a late push could add rows
		// while they run.
		for (String text : new String[] { "你好", "邀请您参加活动：周末爬山", "校园通知", "校园新闻", "北方示范大学" }) {
			lists(list, text); // a chat, an invitation, notices, news, a school account's notice
		}

		longClick(list, "你好");
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0); // 删 除
		// Another row still shows the friend's username after this, so only the chat row is gone.
		until(() -> row(list, "你好") < 0);
		assertTrue(row(list, "u13900000002") >= 0);
		assertTrue(GaldatiaApplication.appDB().findAll(SecMessage.class).isEmpty()); // the chat's messages went too

		longClick(list, "校园通知");
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0); // 清 空
		// Gives the clearing time to finish before the notice list is opened.
		AppHost.idle(Duration.ofMillis(500));
		click(list, "校园通知");
		Activity notices = next();
		assertEquals(NoticesListActivity.class, notices.getClass());
		AppHost.idle(Duration.ofMillis(500));
		assertEquals(View.VISIBLE, notices.findViewById(R.id.news_none_notice).getVisibility());
	}

	@Test
	public void chatPushBecomesANotificationThatOpensTheMessages() throws Exception {
		NotificationManager nm = (NotificationManager) AppHost.app().getSystemService(Context.NOTIFICATION_SERVICE);
		friendSays("在吗");
		// Waits for the chat push to be turned into a notification; its ticker is the message
		// text.
		until(() -> !shadowOf(nm).getAllNotifications().isEmpty());
		Notification n = shadowOf(nm).getAllNotifications().get(0);
		assertEquals("在吗", n.tickerText.toString());

		// the user taps it while another app is in front
		ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
		top.topActivity = new ComponentName("com.example.launcher", "com.example.launcher.Home");
		// The running-task list is set so that another app's activity is on top when the
		// notification is tapped.
		shadowOf((ActivityManager) AppHost.app().getSystemService(Context.ACTIVITY_SERVICE))
				.setTasks(Collections.singletonList(top));
		n.contentIntent.send();
		Activity opened = next();
		assertEquals(ConversationActivity.class, opened.getClass());
		// Later tab() calls must use the newly opened home screen, not the one from loggedIn.
		home = (ConversationActivity) opened;
		lists((ListView) tab(0).findViewById(R.id.uschool_tab2_news_LV), "在吗");
	}

	@Test
	public void schoolNoticePushBecomesANotification() throws Exception {
		NotificationManager nm = (NotificationManager) AppHost.app().getSystemService(Context.NOTIFICATION_SERVICE);
		StandInServer.publish(SCHOOL, "news", "停水通知", "周三停水");
		until(() -> !shadowOf(nm).getAllNotifications().isEmpty());
		// The ticker carries the notice's body, not its title.
		assertEquals("周三停水", shadowOf(nm).getAllNotifications().get(0).tickerText.toString());
	}

	@Test
	public void teamMessageIsARowThatOpensItsDetail() throws Exception {
		NotificationManager nm = (NotificationManager) AppHost.app().getSystemService(Context.NOTIFICATION_SERVICE);
		StandInServer.publish(SCHOOL, "android_user", "版本更新", "新版本已发布");
		ListView list = (ListView) messages.findViewById(R.id.uschool_tab2_news_LV);
		lists(list, "版本更新");
		// Both the row and the notification are waited for, so the push is fully handled before
		// the click.
		until(() -> !shadowOf(nm).getAllNotifications().isEmpty());
		click(list, "版本更新");
		Activity detail = next();
		assertEquals(NewsDetailActivity.class, detail.getClass());
		assertTrue(AppHost.texts(detail).toString().contains("新版本已发布"));
	}

	@Test
	public void noNotificationForTheChatThatIsOpen() throws Exception {
		NotificationManager nm = (NotificationManager) AppHost.app().getSystemService(Context.NOTIFICATION_SERVICE);
		friendSays("你好");
		ListView list = (ListView) messages.findViewById(R.id.uschool_tab2_news_LV);
		lists(list, "你好");
		// Clears the notification for the first message, so only notifications raised while the
		// chat is open are counted.
		nm.cancelAll();
		click(list, "你好");
		Activity chat = next();
		assertEquals(ChatActivity.class, chat.getClass());
		friendSays("还在吗");
		// Two stored messages show the second push has been handled before the final check.
		until(() -> GaldatiaApplication.appDB().findAll(SecMessage.class).size() == 2);
		AppHost.idle(Duration.ofMillis(500));
		assertTrue(shadowOf(nm).getAllNotifications().isEmpty());
	}

	@Test
	public void noticeAndNewsListsOpenTheirPages() throws Exception {
		StandInServer.publish(SCHOOL, "news", "停水通知", "周三停水");
		StandInServer.publish(SCHOOL, "UNEWS", "运动会", "下周开幕");
		StandInServer.publish(SCHOOL, "USERVER", "缴费提醒", "月底截止");
		ListView list = (ListView) messages.findViewById(R.id.uschool_tab2_news_LV);
		// Each case holds the row in the message list, the item's title in that row's list, and
		// the body its page must contain.
		String[][] cases = { { "校园通知", "停水通知", "周三停水" }, { "校园新闻", "运动会", "下周开幕" },
				{ "学校服务", "缴费提醒", "月底截止" } };
		for (String[] c : cases) {
			lists(list, c[0]);
			click(list, c[0]);
			ListView items = (ListView) next().findViewById(R.id.news_list1);
			lists(items, c[1]);
			click(items, c[1]);
			Activity page = next();
			assertEquals(ShowNoticesActivity.class, page.getClass());
			assertTrue(AppHost.texts(page).contains("详情")); // the item's page, with its comment entry
			assertEquals(View.VISIBLE, page.findViewById(R.id.rl_conment).getVisibility());
			String url = shadowOf((WebView) page.findViewById(R.id.wv_shownotices)).getLastLoadedUrl();
			// The page URL ends with the logged-in user's id.
			assertTrue(url, url.endsWith("&userId=" + GaldaTiaData.getUserData().getUserId()));
			String html;
			try (InputStream in = new URL(url).openStream()) {
				html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
			}
			assertTrue(html, html.contains(c[1]) && html.contains(c[2]));
		}
	}

	@Test
	public void commentOnANoticeIsInItsList() throws Exception {
		StandInServer.publish(SCHOOL, "message", "选课提醒", "周五截止");
		ListView list = (ListView) messages.findViewById(R.id.uschool_tab2_news_LV);
		lists(list, "北方示范大学");
		click(list, "北方示范大学");
		Activity account = next();
		assertEquals(ShowInfoListActivity.class, account.getClass());
		ListView items = (ListView) account.findViewById(R.id.info_lv);
		lists(items, "选课提醒");
		// The click goes to the row's inner view, not to the row itself.
		rowView(items, "选课提醒").findViewById(R.id.info_construct).performClick();
		Activity notice = next();
		notice.findViewById(R.id.rl_conment).performClick();
		Activity comments = next();
		assertEquals(ConmentActivity.class, comments.getClass());
		((EditText) comments.findViewById(R.id.uschool_news_chat_ET)).setText("已选好");
		comments.findViewById(R.id.uschool_news_chat_send_BT).performClick();
		lists((ListView) comments.findViewById(R.id.conments_list), "已选好");
		// The notice screen, still open, shows the new comment count.
		shows(notice, "1"); // its comment count
		String url = shadowOf((WebView) notice.findViewById(R.id.wv_shownotices)).getLastLoadedUrl();
		try (InputStream in = new URL(url).openStream()) { // and the notice's page lists it
			assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("已选好"));
		}
		// opened again, the list comes from the server
		lists((ListView) host.launch(comments.getIntent()).findViewById(R.id.conments_list), "已选好");
	}
}
