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

	private AppHost host;
	private String organiser, classmate;

	@Before
	public void setUp() throws Exception {
		StandIn.pointAppAtIt();
		System.setProperty("stub.poi", "体育馆|东区操场旁|30.271|120.151;图书馆|西区|30.268|120.149");
		classmate = Replies.register("13900000002", "pw", "s1").getString("userId");
		organiser = Replies.register("13900000001", "pw", "s1").getString("userId");
	}

	/** The app's start after a login as mobile: home, then its campus tab with the intent the tab host gives it. */
	private Activity campus(String mobile) throws Exception {
		JSONObject login = Replies.login(mobile, "pw").getJSONObject("result");
		Replies.keep(login);
		GaldaTiaData.getUserData().saveSchoolId(login.getString("schoolId"));
		String version = AppHost.app().getPackageManager().getPackageInfo(AppHost.app().getPackageName(), 0).versionName;
		AppHost.app().getSharedPreferences("global_data", 0).edit().putBoolean(version, false).commit();
		host = new AppHost();
		TabActivity home = (TabActivity) host.start(AppHost.launcherIntent(), 2);
		assertEquals(ConversationActivity.class, home.getClass());
		return host.launch(shadowOf(shadowOf(home.getTabHost()).getSpecByTag("view2")).getContentAsIntent());
	}

	/** Runs the main looper, letting worker threads go on, until done says so (10 s at most). */
	private static void until(Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 200 && !done.call(); i++) {
			AppHost.idle(Duration.ofMillis(50));
			Thread.sleep(20);
		}
		assertTrue("timed out", done.call());
	}

	private Activity next() throws Exception {
		return host.launch(host.runUntilNext());
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static boolean shows(Activity a, String text) {
		return AppHost.texts(a).contains(text);
	}

	/** Asks the stand-in server as the given user, as the app would; returns its answer. */
	private static JSONObject server(String path, String... kv) throws Exception {
		StringBuilder body = new StringBuilder("appType=android");
		for (int i = 0; i < kv.length; i += 2) {
			body.append('&').append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
		}
		HttpURLConnection c = (HttpURLConnection) new URL(Config.USCHOOL_SERVER + path).openConnection();
		c.setDoOutput(true);
		OutputStream o = c.getOutputStream();
		o.write(body.toString().getBytes("UTF-8"));
		o.close();
		return new JSONObject(new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next());
	}

	/** An activity of the organiser's, made on the server as the app's creation does. */
	private String activity(String name, String needCheck) throws Exception {
		String id = server("/event/saveEvent.do", "userId", organiser, "key", name, "type", "txt", "name", name,
				"content", "内容", "startDate", "2030-05-01 09:00", "endDate", "2030-05-01 11:00", "place", "体育馆",
				"allSchool", "0").getJSONObject("result").getString("eventId");
		server("/event/editEvent.do", "userId", organiser, "id", id, "needCheck", needCheck);
		return id;
	}

	private static int members(String eventId) throws Exception {
		return server("/event/loadMembersEvent.do", "eventId", eventId, "pageSize", "-1").getJSONArray("result").length();
	}

	/** Taps the popup menu's row at position (the menu of an activity's detail screen). */
	private static void menu(int position) throws Exception {
		Class<?> g = Class.forName("android.view.WindowManagerGlobal");
		java.lang.reflect.Field f = g.getDeclaredField("mViews");
		f.setAccessible(true);
		@SuppressWarnings("unchecked")
		List<View> roots = (List<View>) f.get(g.getMethod("getInstance").invoke(null));
		for (int i = roots.size() - 1; i >= 0; i--) {
			AdapterView<?> list = (AdapterView<?>) roots.get(i).findViewById(R.id.action_pop_window);
			if (list != null) {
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
		date.updateDate(year, month - 1, day);
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppHost.idle(Duration.ofMillis(10));
		TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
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
		until(() -> found.getAdapter().getCount() > 0);
		found.performItemClick(null, 0, 0);
		Activity complete = next();
		((EditText) complete.findViewById(R.id.et_search_text)).setText(more);
		complete.findViewById(R.id.ii_title_right).performClick();
		AppHost.idle(Duration.ofMillis(100));
		assertTrue(complete.isFinishing());
	}

	/** Job 1: nearby classmates and activities, and the custom filter of classmates. */
	@Test
	public void browsesClassmatesAndActivitiesWithTheCustomFilter() throws Exception {
		activity("迎新晚会", "0");
		final Activity school = campus("13900000001");
		until(() -> shows(school, "u13900000002"));
		until(() -> shows(school, "迎新晚会"));
		school.findViewById(R.id.ii_title_left).performClick();
		menuGrid(R.id.ugv_popgird_bottom, 4); // 自定义
		Intent asked = shadowOf(school).getNextStartedActivityForResult().intent;
		Activity custom = host.launch(asked);
		custom.findViewById(R.id.tv_select_boy).performClick();
		custom.findViewById(R.id.tv_select_oneday).performClick();
		custom.findViewById(R.id.select_sure_bt).performClick();
		shadowOf(school).receiveResult(asked, shadowOf(custom).getResultCode(), shadowOf(custom).getResultIntent());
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
		assertEquals("2030-06-01 09:00", text(build, R.id.starttime_et));
		pickPlace(build, "体育", "东门");
		build.findViewById(R.id.action_pic).performClick();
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
		assertTrue(build.isFinishing());
		until(() -> shows(school, "篮球赛"));
		JSONObject made = server("/event/listEvent.do", "userId", organiser).getJSONArray("result").getJSONObject(0);
		assertEquals("体育馆东门", made.getString("place"));
		assertFalse(made.getString("photo").isEmpty());
	}
}
