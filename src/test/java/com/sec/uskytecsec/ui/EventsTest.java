/*
 * Drives the campus screens of the app through Robolectric, end to end, against the server at
 * Config.USCHOOL_SERVER. setUp registers two users, and the tests seed activities and posts with
 * direct form posts (server, activity). They log in through as and open screens with campus, next
 * and detail. They tap views, then check both what the screens show and what the server reports
 * afterwards. until advances the main looper while worker threads run, so every asynchronous
 * result is awaited through it. campus sets the shared host field that next and the later launches
 * use, so it must run first in each test that opens screens.
 */
package com.sec.uskytecsec.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TabActivity;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.galdatia.bitmapfun.ui.GalleryListActivity;
import com.galdatia.bitmapfun.ui.ImageCutActivity;
import com.sec.uskytecsec.AppHost;
import com.sec.uskytecsec.R;
import com.sec.uskytecsec.StandIn;
import com.sec.uskytecsec.domain.ActionSpace;
import com.sec.uskytecsec.net.Replies;
import com.sec.uskytecsec.utility.Config;
import com.sec.uskytecsec.utility.GaldaTiaData;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.Callable;

/** Campus activities: lists and filters, creating, joining, members, posts, editing, places. */
@RunWith(RobolectricTestRunner.class)
public class EventsTest {

	/**
	 * Set anew by each call to campus; next and every launch in a test go through it.
	 */
	private AppHost host;
	/**
	 * User ids the server returned at registration in setUp; both use password pw and school s1,
	 * so as can log either in by mobile alone.
	 */
	private String organiser, classmate;

	@Before
	public void setUp() throws Exception {
		StandIn.pointAppAtIt();
		// the platform's media: a sound that can be played
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
		// The place search answers from this list: entries are split by ';', and each holds a
		// name, an address and two coordinates split by '|'. Tests rely on these values: searching
		// 馆 matches both names, and picking 图书馆 stores 30.268 as pointX.
		System.setProperty("stub.poi", "体育馆|东区操场旁|30.271|120.151;图书馆|西区|30.268|120.149");
		classmate = Replies.register("13900000002", "pw", "s1").getString("userId");
		organiser = Replies.register("13900000001", "pw", "s1").getString("userId");
	}

	/** Keeps what the login screen keeps of a login as mobile. */
	private static void as(String mobile) throws Exception {
		// Logs in on the server and keeps the result as the login screen does, school id included,
		// so screens act as this user from then on; tests switch user by calling it again without
		// restarting screens.
		JSONObject login = Replies.login(mobile, "pw").getJSONObject("result");
		Replies.keep(login);
		GaldaTiaData.getUserData().saveSchoolId(login.getString("schoolId"));
	}

	/** The app's start after a login as mobile: home, then its campus tab with the intent the tab host gives it. */
	private Activity campus(String mobile) throws Exception {
		as(mobile);
		String version = AppHost.app().getPackageManager().getPackageInfo(AppHost.app().getPackageName(), 0).versionName;
		// Writes false under the installed versionName in the global_data preferences, so the
		// launch below finds that entry already set.
		AppHost.app().getSharedPreferences("global_data", 0).edit().putBoolean(version, false).commit();
		host = new AppHost();
		// The launcher start must land on ConversationActivity, a TabActivity. The campus screen
		// is not started directly but from the tab tagged view2, so it gets the same intent and
		// extras the tab host would give it.
		TabActivity home = (TabActivity) host.start(AppHost.launcherIntent(), 2);
		assertEquals(ConversationActivity.class, home.getClass());
		return host.launch(shadowOf(shadowOf(home.getTabHost()).getSpecByTag("view2")).getContentAsIntent());
	}

	/** Runs the main looper, letting worker threads go on, until done says so (10 s at most). */
	private static void until(Callable<Boolean> done) throws Exception {
		// Each pass lets 50 ms of main-looper time run, then sleeps 20 ms of real time so network
		// threads can post their results; the deadline is 10000 ms of wall time.
		for (long end = System.currentTimeMillis() + 10000; !done.call() && System.currentTimeMillis() < end;) {
			AppHost.idle(Duration.ofMillis(50));
			Thread.sleep(20);
		}
		// The condition is checked once more after the loop, so one met on the last pass still
		// passes and a real timeout fails with the message timed out.
		assertTrue("timed out", done.call());
	}

	private Activity next() throws Exception {
		// Runs until the app starts another screen, then launches that intent in host.
		return host.launch(host.runUntilNext());
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static boolean shows(Activity a, String text) {
		return AppHost.texts(a).contains(text);
	}

	/** Asks the stand-in server as the given user, as the app would; returns its answer. */
	public static JSONObject server(String path, String... kv) throws Exception {
		// The body is form-encoded and always starts with appType=android; kv holds key, value
		// pairs, keys go in as written and only values are URL-encoded. For example server(p,
		// "name", "a b") posts appType=android&name=a+b. An odd-length kv makes kv[i + 1] throw.
		StringBuilder body = new StringBuilder("appType=android");
		for (int i = 0; i < kv.length; i += 2) {
			body.append('&').append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
		}
		HttpURLConnection c = (HttpURLConnection) new URL(Config.USCHOOL_SERVER + path).openConnection();
		c.setDoOutput(true);
		OutputStream o = c.getOutputStream();
		o.write(body.toString().getBytes("UTF-8"));
		o.close();
		// The \A delimiter makes next() return the whole reply as one token, which is then parsed
		// as a single JSON object.
		return new JSONObject(new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next());
	}

	/** An activity of the organiser's, made on the server as the app's creation does. */
	private String activity(String name, String needCheck) throws Exception {
		// Saves the event as the organiser with fixed content, times and place 体育馆, then sets
		// needCheck by a separate edit. With needCheck 1, an application leaves the member count
		// unchanged until the organiser approves it, as the join test checks.
		String id = server("/event/saveEvent.do", "userId", organiser, "key", name, "type", "txt", "name", name,
				"content", "内容", "startDate", "2030-05-01 09:00", "endDate", "2030-05-01 11:00", "place", "体育馆",
				"allSchool", "0").getJSONObject("result").getString("eventId");
		server("/event/editEvent.do", "userId", organiser, "id", id, "needCheck", needCheck);
		return id;
	}

	private static int members(String eventId) throws Exception {
		// The count includes the organiser: a fresh activity counts 1, and one classmate who
		// joined makes 2.
		return server("/event/loadMembersEvent.do", "eventId", eventId, "pageSize", "-1").getJSONArray("result").length();
	}

	/** Taps the popup menu's row at position (the menu of an activity's detail screen). */
	private static void menu(int position) throws Exception {
		// The popup is not part of an activity's view tree, so the window roots are read by
		// reflection from WindowManagerGlobal's private list.
		Class<?> g = Class.forName("android.view.WindowManagerGlobal");
		java.lang.reflect.Field f = g.getDeclaredField("mViews");
		f.setAccessible(true);
		@SuppressWarnings("unchecked")
		List<View> roots = (List<View>) f.get(g.getMethod("getInstance").invoke(null));
		// Roots are searched newest first, so the most recently shown window holding the menu list
		// wins.
		for (int i = roots.size() - 1; i >= 0; i--) {
			AdapterView<?> list = (AdapterView<?>) roots.get(i).findViewById(R.id.action_pop_window);
			if (list != null) {
				// With a null view, the list's item listener gets only position and id, passed as
				// equal values here.
				list.performItemClick(null, position, position);
				return;
			}
		}
		throw new AssertionError("no menu");
	}

	/** The date dialog, then the time dialog, as the user sets them. */
	private static void pickTime(Activity a, int field, int year, int month, int day, int hour) {
		a.findViewById(field).performClick();
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePickerDialog months start at 0, so month 6 is set as 5, which is June.
		date.updateDate(year, month - 1, day);
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling after the date is confirmed lets the screen open its time dialog, which
		// getLatestDialog then returns.
		AppHost.idle(Duration.ofMillis(10));
		TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
		// Minutes are always 0, so hour 9 yields a field reading 09:00, as the create test checks.
		time.updateTime(hour, 0);
		time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppHost.idle(Duration.ofMillis(10));
	}

	/** The place screens from the create screen: search, pick a place, complete its address. */
	private void pickPlace(Activity build, String search, String more) throws Exception {
		build.findViewById(R.id.actionlocation_et).performClick();
		Activity places = next();
		((EditText) places.findViewById(R.id.et_search_text)).setText(search);
		final AdapterView<?> found = (AdapterView<?>) places.findViewById(R.id.lv_near_place);
		// The search answers in the background, so the result list is awaited before its first row
		// is tapped.
		until(() -> found.getAdapter().getCount() > 0);
		found.performItemClick(null, 0, 0);
		Activity complete = next();
		((EditText) complete.findViewById(R.id.et_search_text)).setText(more);
		// The text typed on the address screen is appended to the place's name, so 体育馆 plus 东门 is
		// saved as 体育馆东门.
		complete.findViewById(R.id.ii_title_right).performClick();
		AppHost.idle(Duration.ofMillis(100));
		// Confirming must close the address screen, so the create or edit screen gets the place
		// back.
		assertTrue(complete.isFinishing());
	}

	/** Job 1: nearby classmates and activities, and the custom filter of classmates. */
	@Test
	public void browsesClassmatesAndActivitiesWithTheCustomFilter() throws Exception {
		activity("迎新晚会", "0");
		final Activity school = campus("13900000001");
		// Both the classmate's row and the activity must show on the campus tab before any
		// filtering.
		until(() -> shows(school, "u13900000002"));
		until(() -> shows(school, "迎新晚会"));
		school.findViewById(R.id.ii_title_left).performClick();
		// Cell 4 of the popup's grid opens the custom filter screen, which is started for a
		// result.
		menuGrid(R.id.ugv_popgird_bottom, 4); // 自定义
		Intent asked = shadowOf(school).getNextStartedActivityForResult().intent;
		Activity custom = host.launch(asked);
		custom.findViewById(R.id.tv_select_boy).performClick();
		custom.findViewById(R.id.tv_select_oneday).performClick();
		custom.findViewById(R.id.select_sure_bt).performClick();
		// The filter screen was launched by hand, so its result is handed back to the campus
		// screen explicitly.
		shadowOf(school).receiveResult(asked, shadowOf(custom).getResultCode(), shadowOf(custom).getResultIntent());
		// Filtering to boys within one day hides the classmate's row. The second pass picks girls
		// without the day option and brings the row back.
		until(() -> !shows(school, "u13900000002"));
		school.findViewById(R.id.ii_title_left).performClick();
		menuGrid(R.id.ugv_popgird_bottom, 4); // 自定义
		asked = shadowOf(school).getNextStartedActivityForResult().intent;
		custom = host.launch(asked);
		custom.findViewById(R.id.tv_select_girl).performClick();
		custom.findViewById(R.id.select_sure_bt).performClick();
		shadowOf(school).receiveResult(asked, shadowOf(custom).getResultCode(), shadowOf(custom).getResultIntent());
		until(() -> shows(school, "u13900000002"));
	}

	/** Taps a cell of the filter popup's grid. */
	private static void menuGrid(int grid, int position) throws Exception {
		Class<?> g = Class.forName("android.view.WindowManagerGlobal");
		java.lang.reflect.Field f = g.getDeclaredField("mViews");
		f.setAccessible(true);
		@SuppressWarnings("unchecked")
		List<View> roots = (List<View>) f.get(g.getMethod("getInstance").invoke(null));
		for (int i = roots.size() - 1; i >= 0; i--) {
			AdapterView<?> list = (AdapterView<?>) roots.get(i).findViewById(grid);
			// Unlike menu, a root counts only while its grid is shown, so a grid left in a hidden
			// popup is skipped.
			if (list != null && list.isShown()) {
				list.performItemClick(null, position, position);
				return;
			}
		}
		throw new AssertionError("no filter grid");
	}

	/** Job 2: a new activity with title, time, place and picture shows in the list. */
	@Test
	public void createsAnActivityThatThenShowsInTheList() throws Exception {
		final Activity school = campus("13900000001");
		school.findViewById(R.id.ii_title_right).performClick();
		Activity build = next();
		((EditText) build.findViewById(R.id.build_theme)).setText("篮球赛");
		((EditText) build.findViewById(R.id.build_summery)).setText("周末打球");
		pickTime(build, R.id.starttime_et, 2030, 6, 1, 9);
		pickTime(build, R.id.endtime_et, 2030, 6, 1, 11);
		// The field reads yyyy-MM-dd HH:mm, the same form the server stores, as the edit test
		// reads back.
		assertEquals("2030-06-01 09:00", text(build, R.id.starttime_et));
		pickPlace(build, "体育", "东门");
		build.findViewById(R.id.action_pic).performClick();
		// The picture passes through two screens started for a result. The gallery's answer makes
		// the create screen start the cut screen, and the cut screen's answer sets the cover. Both
		// answers carry the path of a 40 by 40 JPEG written to the cache dir.
		ShadowActivity.IntentForResult gallery = shadowOf(build).getNextStartedActivityForResult();
		File pic = new File(AppHost.app().getCacheDir(), "cover.jpg");
		Bitmap b = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
		FileOutputStream out = new FileOutputStream(pic);
		b.compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		shadowOf(build).receiveResult(gallery.intent, GalleryListActivity.RESULT_CODE_RETURN_PIC_PATH,
				new Intent().putExtra(GalleryListActivity.RESULT_DATA_PIC_PATH, pic.getPath()));
		ShadowActivity.IntentForResult cut = shadowOf(build).getNextStartedActivityForResult();
		shadowOf(build).receiveResult(cut.intent, ImageCutActivity.RESULT_CODE_PIC_PATH,
				new Intent().putExtra(ImageCutActivity.RESULT_DATA_PIC_PATH, pic.getPath()));
		build.findViewById(R.id.ii_title_right).performClick();
		// Sending finishes the create screen at once; the list row is awaited afterwards.
		assertTrue(build.isFinishing());
		until(() -> shows(school, "篮球赛"));
		// Only one activity exists in this test, so entry 0 of the organiser's list is the one
		// just made.
		JSONObject made = server("/event/listEvent.do", "userId", organiser).getJSONArray("result").getJSONObject(0);
		assertEquals("体育馆东门", made.getString("place"));
		assertFalse(made.getString("photo").isEmpty());
	}

	/** The activity list tells how far the activity's place is from the user and how long ago it was made. */
	@Test
	public void activityRowsShowHowFarAwayAndHowLongAgo() throws Exception {
		// The activity sits at 30.28, 120.15 and the classmate at 30.27, 120.15. A difference of
		// 0.01 degree of latitude is about 1.1 km, the distance the row must show. 刚刚 is the label
		// an activity made just now gets.
		server("/event/saveEvent.do", "userId", organiser, "key", "夜跑", "type", "txt", "name", "夜跑", "place", "北门",
				"pointX", "30.28", "pointY", "120.15", "allSchool", "0");
		server("/user/listUser.do", "userId", classmate, "latitude", "30.27", "longitude", "120.15"); // his phone's last position, as the classmates list sends it
		final Activity school = campus("13900000002");
		// This button switches the campus tab to its activity list, where the rows are awaited.
		school.findViewById(R.id.title_context_right).performClick();
		until(() -> shows(school, "1.1km") && shows(school, "刚刚"));
	}

	/** The activity's detail screen, opened from the campus tab's activity list, once loaded. */
	private Activity detail(Activity school, final String name) throws Exception {
		school.findViewById(R.id.title_context_right).performClick();
		until(() -> shows(school, name));
		((AdapterView<?>) school.findViewById(R.id.lv_action)).performItemClick(null, 1, 1);
		final Activity detail = next();
		until(() -> shows(detail, name));
		return detail;
	}

	private static void confirm() {
		// Taps OK on the most recent dialog, the confirmation the quit and dissolve menu rows
		// open.
		ShadowDialog.getLatestDialog().findViewById(R.id.btOk).performClick();
	}

	/** Job 3: a classmate opens an activity, joins, praises it, then quits. */
	@Test
	public void opensAnActivityPraisesItAndQuits() throws Exception {
		final String id = activity("登山", "0");
		final Activity detail = detail(campus("13900000002"), "登山");
		// For someone not yet a member, the title's right button joins. Afterwards the same button
		// opens the menu, where row 2 is quit.
		detail.findViewById(R.id.ii_title_right).performClick(); // join
		until(() -> members(id) == 2);
		detail.findViewById(R.id.praise_iv).performClick();
		// The praise count on screen is awaited first; then the server's countPra must agree.
		until(() -> "1".equals(text(detail, R.id.attention_action)));
		assertEquals("1", server("/event/loadEvent.do", "userId", classmate, "eventId", id).getJSONObject("result")
				.getString("countPra"));
		detail.findViewById(R.id.ii_title_right).performClick();
		menu(2); // 退出活动
		confirm();
		until(() -> members(id) == 1);
	}

	/** Job 4: joining by accepting an invitation, or by applying with a message that the organiser refuses or approves. */
	@Test
	public void joinsByInvitationOrByApplicationTheOrganiserDecides() throws Exception {
		final String invited = activity("读书会", "0");
		server("/event/addMembersEvent.do", "userId", organiser, "eventId", invited, "friendIds", classmate);
		campus("13900000002");
		// the invitation's row in the news tab opens this
		final Activity invite = host.launch(new Intent(AppHost.app(), InviteDetailActivity.class)
				.putExtra("eventId", invited).putExtra("recId", organiser).putExtra("status", "2"));
		until(() -> shows(invite, "体育馆"));
		// Agreeing on the invitation screen accepts the invitation, and the member count then
		// shows it.
		invite.findViewById(R.id.event_check_agree_LL).performClick();
		until(() -> members(invited) == 2);

		final String checked = activity("辩论赛", "1");
		// Refuse runs first so the classmate can apply again. Each application on its own must
		// leave the count at 1, and only the approve pass adds the classmate.
		for (String decision : new String[] { "refuse", "approve" }) {
			as("13900000002");
			Activity apply = host.launch(new Intent(AppHost.app(), JoinActActivity.class).putExtra("eventId", checked));
			((EditText) apply.findViewById(R.id.et_content)).setText("我想参加");
			apply.findViewById(R.id.ii_title_right).performClick();
			// A fixed 300 ms idle is used here because the check is that nothing changes, which
			// until cannot wait for.
			AppHost.idle(Duration.ofMillis(300));
			assertEquals(1, members(checked));
			as("13900000001");
			// the application's row in the organiser's news tab opens this
			final Activity check = host.launch(new Intent(AppHost.app(), EventCheckActivity.class)
					.putExtra("eventId", checked).putExtra("userId", classmate).putExtra("event_content", "我想参加")
					.putExtra("event_name", "辩论赛").putExtra("userName", "u13900000002"));
			assertTrue(shows(check, "验证信息:我想参加"));
			check.findViewById(decision.equals("approve") ? R.id.event_check_agree_LL : R.id.event_check_unagree_LL)
					.performClick();
			until(() -> check.isFinishing());
		}
		assertEquals(2, members(checked));
		// the same application decided again (its row still on another phone): the server refuses, the screen stays
		final Activity again = host.launch(new Intent(AppHost.app(), EventCheckActivity.class)
				.putExtra("eventId", checked).putExtra("userId", classmate));
		again.findViewById(R.id.event_check_unagree_LL).performClick();
		// The wait ends on either outcome; the next line tells which one happened.
		until(() -> again.isFinishing() || "操作失败".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(again.isFinishing());
	}

	/** Job 5: the organiser lists the members, removes one and invites a friend. */
	@Test
	public void managesMembers() throws Exception {
		final String id = activity("合唱团", "0");
		// Status 0 joins the classmate directly, so the list holds the organiser and the
		// classmate.
		server("/event/joinEvent.do", "userId", classmate, "eventId", id, "status", "0");
		String friend = Replies.register("13900000003", "pw", "s1").getString("userId");
		// The organiser follows the new user so that user appears on the screen for inviting
		// friends.
		server("/user/followUser.do", "userId", organiser, "followUserId", friend, "type", "0");
		Activity detail = detail(campus("13900000001"), "合唱团");
		detail.findViewById(R.id.go_to_member_list_row).performClick();
		final Activity list = next();
		final AdapterView<?> people = (AdapterView<?>) list.findViewById(R.id.member_list1);
		until(() -> row(people, classmate) > 0 && row(people, organiser) > 0);
		// Long-pressing position 0, the pull header, must open no dialog, so the count of shown
		// dialogs is compared before and after.
		int dialogs = ShadowDialog.getShownDialogs().size();
		people.getOnItemLongClickListener().onItemLongClick(people, null, 0, 0); // the pull header: nobody to remove
		assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
		int at = row(people, classmate);
		people.getOnItemLongClickListener().onItemLongClick(people, null, at, at);
		// Confirming the removal must drop the member on the server and the row from the list.
		ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
		until(() -> members(id) == 1 && row(people, classmate) < 0);

		list.findViewById(R.id.ii_title_right).performClick();
		final Activity add = next();
		final AdapterView<?> friends = (AdapterView<?>) add.findViewById(R.id.member_list1);
		until(() -> row(friends, friend) > 0);
		friends.performItemClick(friends.getChildAt(row(friends, friend)), row(friends, friend), 0);
		// The friend was selected by the tap above; the title button sends the invitation, and the
		// screen closes once done.
		add.findViewById(R.id.ii_title_right).performClick();
		until(() -> add.isFinishing());
		// the friend is invited: accepting lets them in
		server("/event/joinEvent.do", "userId", friend, "eventId", id, "status", "1");
		assertEquals(2, members(id));
	}

	/** The list's position of the row of that user, or -1. */
	private static int row(AdapterView<?> list, String userId) throws Exception {
		// Rows that are null or plain strings are skipped. Any other item must have getUserId,
		// called by reflection, so the helper serves the item types of both the member and friend
		// lists. The adapter is read again on every pass because the list may reload while until
		// polls.
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			if (item != null && !(item instanceof String)
					&& userId.equals(item.getClass().getMethod("getUserId").invoke(item))) {
				return i;
			}
		}
		return -1;
	}

	/** Job 6: a post with text inside an activity shows in its space. */
	@Test
	public void postsInsideAnActivity() throws Exception {
		activity("摄影社", "0");
		final Activity detail = detail(campus("13900000001"), "摄影社");
		detail.findViewById(R.id.ii_title_right).performClick();
		// For the organiser, row 1 of the menu opens the post screen.
		menu(1); // 发帖子
		Activity post = next();
		((EditText) post.findViewById(R.id.et_post_msg)).setText("周六拍日出");
		post.findViewById(R.id.ii_title_right).performClick();
		final AdapterView<?> space = (AdapterView<?>) detail.findViewById(R.id.lv_actiondetail_space);
		// The new post is expected as item 2 of the space list, and the list must hold more than 3
		// items.
		until(() -> post.isFinishing() && space.getAdapter().getCount() > 3
				&& "周六拍日出".equals(((ActionSpace) space.getAdapter().getItem(2)).getContent()));
	}

	/** Job 6: a comment sent from one post's comment area shows under that post, not under the row bound last. */
	@Test
	public void commentsOnAPostInsideAnActivity() throws Exception {
		String id = activity("观鸟", "0");
		// The two posts are saved in order; the space list shows the later one at item 2 and the
		// earlier one at item 3.
		server("/event/savePost.do", "userId", organiser, "eventId", id, "key", "p1", "content", "先到的帖子");
		server("/event/savePost.do", "userId", organiser, "eventId", id, "key", "p2", "content", "后到的帖子");
		final Activity detail = detail(campus("13900000001"), "观鸟");
		final AdapterView<?> space = (AdapterView<?>) detail.findViewById(R.id.lv_actiondetail_space);
		until(() -> space.getAdapter().getCount() > 4);
		ActionSpace newer = (ActionSpace) space.getAdapter().getItem(2);
		ActionSpace older = (ActionSpace) space.getAdapter().getItem(3);
		assertEquals("后到的帖子", newer.getContent());
		// the list binds the newer post's row, then the older one's; the user taps the newer one's comment
		View row = space.getAdapter().getView(2, null, space);
		space.getAdapter().getView(3, null, space);
		row.findViewById(R.id.comment_ll).performClick();
		((EditText) detail.findViewById(R.id.uschool_news_chat_ET)).setText("同去");
		detail.findViewById(R.id.uschool_news_chat_send_BT).performClick();
		until(() -> newer.getComList().size() == 1);
		assertEquals("同去", newer.getComList().get(0).getContent());
		assertEquals(0, older.getComList().size());
	}

	/** Job 7: the organiser changes an activity's time and place, then dissolves it. */
	@Test
	public void editsAnActivityThenDissolvesIt() throws Exception {
		final String id = activity("义卖", "0");
		final Activity school = campus("13900000001");
		final Activity detail = detail(school, "义卖");
		detail.findViewById(R.id.ii_title_right).performClick();
		// For the organiser, row 2 is edit and row 3 is dissolve, unlike a member's menu, where
		// row 2 quits.
		menu(2); // 修改活动
		Activity edit = next();
		assertFalse("the cover's label goes with its square", AppHost.texts(edit).contains("活动图片（点击方块选择）"));
		pickTime(edit, R.id.starttime_et, 2030, 5, 1, 8);
		pickPlace(edit, "图书", "门口");
		edit.findViewById(R.id.ii_title_right).performClick();
		until(() -> edit.isFinishing());
		JSONObject saved = server("/event/loadEvent.do", "userId", organiser, "eventId", id).getJSONObject("result");
		assertEquals("2030-05-01 08:00", saved.getString("startDate"));
		assertEquals("图书馆门口", saved.getString("place"));
		// pointX comes from the chosen place's entry in stub.poi, where 图书馆 has 30.268.
		assertEquals("30.268", saved.getString("pointX"));

		detail.findViewById(R.id.ii_title_right).performClick();
		menu(3); // 解散活动
		confirm();
		// Dissolving closes the detail screen at once; the server's list is then awaited until it
		// is empty.
		assertTrue(detail.isFinishing());
		until(() -> server("/event/listEvent.do", "userId", organiser).getJSONArray("result").length() == 0);
	}

	/** Job 8: searching a place finds nothing or a place, whose address is then completed. */
	@Test
	public void picksAPlaceBySearchAndCompletesItsAddress() throws Exception {
		final Activity school = campus("13900000001");
		school.findViewById(R.id.ii_title_right).performClick();
		Activity build = next();
		build.findViewById(R.id.actionlocation_et).performClick();
		final Activity places = next();
		EditText search = (EditText) places.findViewById(R.id.et_search_text);
		search.setText("食堂");
		// 食堂 matches no entry, so the error view must become visible.
		until(() -> places.findViewById(R.id.tv_show_errot).getVisibility() == View.VISIBLE);
		search.setText("馆");
		final AdapterView<?> found = (AdapterView<?>) places.findViewById(R.id.lv_near_place);
		// 馆 matches both entries. Position 1 is 图书馆, whose address line reads 地址:西区.
		until(() -> found.getAdapter().getCount() == 2 && shows(places, "地址:西区"));
		found.performItemClick(null, 1, 1);
		Activity complete = next();
		assertEquals("图书馆", text(complete, R.id.location_bq_tv));
		((EditText) complete.findViewById(R.id.et_search_text)).setText(" 三楼 ");
		assertEquals("图书馆三楼", text(complete, R.id.location_bq_tv));
		complete.findViewById(R.id.ii_title_right).performClick();
		AppHost.idle(Duration.ofMillis(100));
		assertEquals("图书馆三楼", text(build, R.id.actionlocation_et));
	}
}
