package com.sec.uskytecsec.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Intent;
import android.widget.AdapterView;
import android.widget.PopupWindow;

import com.jalsalor.http.task.AjaxParams;
import com.sec.uskytecsec.AppHost;
import com.sec.uskytecsec.R;
import com.sec.uskytecsec.StandIn;
import com.sec.uskytecsec.domain.NearSchool;
import com.sec.uskytecsec.domain.SelectInfo;
import com.sec.uskytecsec.net.Replies;
import com.sec.uskytecsec.net.Replies.Reply;
import com.sec.uskytecsec.net.RequestServerData;
import com.sec.uskytecsec.utility.GaldaTiaData;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.concurrent.Callable;

/** Feeds, the message board and posts, from the student-circle tab of a logged-in app. */
@RunWith(RobolectricTestRunner.class)
public class FeedsTest {

	private final AppHost host = new AppHost();

	@Before
	public void setUp() throws Exception {
		org.robolectric.shadows.ShadowLog.stream = System.out; //DBG
		StandIn.pointAppAtIt();
	}

	/** Registers a user of the school; returns the user id. */
	private static String user(String mobile, String school) throws Exception {
		return Replies.register(mobile, "pw", school).getString("userId");
	}

	/** Logs the user in as UserLoginActivity keeps it, opens home and its student-circle tab. */
	private Activity square(String mobile) throws Exception {
		Replies.keep(Replies.login(mobile, "pw").getJSONObject("result"));
		TabActivity home = (TabActivity) host.launch(new Intent(AppHost.app(), ConversationActivity.class));
		// the tab host starts its tab's activity from the intent that home gave it
		return host.launch(shadowOf(shadowOf(home.getTabHost()).getSpecByTag("view3")).getContentAsIntent());
	}

	/** A request of the app's, sent as the given user with the key-value parameters. */
	private static String as(String userId, String path, String... kv) throws Exception {
		AjaxParams params = GaldaTiaData.getInstance().getDefaultParams(userId);
		for (int i = 0; i < kv.length; i += 2) {
			params.put(kv[i], kv[i + 1]);
		}
		Reply<String> reply = new Reply<String>();
		switch (path) {
		case "wall":
			RequestServerData.makeSqureInfo(params, reply);
			break;
		case "feed":
			RequestServerData.makeNewsFeed(params, reply);
			break;
		case "follow":
			RequestServerData.followUser(params, reply);
			break;
		}
		return new JSONObject(reply.await().value).getString("code");
	}

	/** Runs the main looper, letting worker threads go on, until done says so (10 s at most). */
	private static void until(Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 200 && !done.call(); i++) {
			AppHost.idle(Duration.ofMillis(50));
			Thread.sleep(20);
		}
		assertTrue("timed out", done.call());
	}

	private static Callable<Boolean> shows(Activity a, String text) {
		return () -> { System.out.println("DBG " + AppHost.texts(a)); return AppHost.texts(a).toString().contains(text); };
	}

	/** Starts what caller asked for last with startActivityForResult; the request goes to asked. */
	private Activity startAsked(Activity caller) throws Exception {
		ShadowActivity.IntentForResult i = null;
		for (ShadowActivity.IntentForResult n; (n = shadowOf(caller).getNextStartedActivityForResult()) != null;) {
			i = n;
		}
		asked = i.intent;
		return host.launch(asked);
	}

	private Intent asked;

	@Test
	public void browsesTheFeedAndTheBoardOfASchool() throws Exception {
		String me = user("13900000001", "s1");
		String other = user("13900000002", "s2");
		assertEquals("0", as(other, "feed", "content", "同学的动态"));
		assertEquals("0", as(me, "follow", "followUserId", other));
		assertEquals("0", as(me, "wall", "content", "本校二手书", "schoolId", "s1", "type", "4", "allSchool", "0"));
		assertEquals("0", as(other, "wall", "content", "外校兼职", "schoolId", "s2", "type", "2", "allSchool", "0"));

		Activity square = square("13900000001");
		until(shows(square, "同学的动态"));
		until(shows(square, "本校二手书"));
		assertFalse(shows(square, "外校兼职").call());

		// the board's filter: roam to another school, picked from the school list
		square.findViewById(R.id.ii_title_left).performClick();
		PopupWindow filter = shadowOf(AppHost.app()).getLatestPopupWindow();
		AdapterView<?> grid = (AdapterView<?>) filter.getContentView().findViewById(R.id.ugv_popgird_bottom);
		int roam = -1;
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			if (((SelectInfo) grid.getAdapter().getItem(i)).getFilterType() == 7) {
				roam = i;
			}
		}
		grid.performItemClick(null, roam, roam);
		final Activity schools = startAsked(square);
		assertEquals(AllSchoolListActivity.class, schools.getClass());
		final AdapterView<?> list = (AdapterView<?>) schools.findViewById(R.id.lv_allschoollist);
		until(() -> list.getAdapter() != null && list.getAdapter().getCount() > 2);
		int s2 = 1; // after the list's header
		while (!"s2".equals(((NearSchool) list.getAdapter().getItem(s2)).getSchoolId())) {
			s2++;
		}
		list.performItemClick(null, s2, s2);
		assertEquals(300, shadowOf(schools).getResultCode());
		shadowOf(square).receiveResult(asked, 300, shadowOf(schools).getResultIntent());
		until(shows(square, "外校兼职"));
		assertFalse(shows(square, "本校二手书").call());
	}
}
