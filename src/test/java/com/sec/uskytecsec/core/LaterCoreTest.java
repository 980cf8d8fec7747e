/*
 * Tests the newer core layer. search() builds the school-search params and sends them through an
 * HttpClient from HttpClientBuilder. It then pumps the main looper until the listener has recorded
 * "finish", so each test sees the response or the error followed by "finish", in that order. The
 * message test sends codes through ActivityNavigator to BaseActivity instances that are alive or
 * already destroyed, and idles the looper after each send. The last test checks that PageNavigator
 * starts exactly one Intent, aimed at LoginActivity.
 */
package com.sec.uskytecsec.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.jalsalor.http.params.RequestParams;
import com.sec.uskytecsec.AppHost;
import com.sec.uskytecsec.StandIn;
import com.sec.uskytecsec.bms.application.publogic.config.ApiUrls;
import com.sec.uskytecsec.bms.application.publogic.navigation.PageNavigator;
import com.sec.uskytecsec.core.navigation.ActivityNavigator;
import com.sec.uskytecsec.core.net.http.HttpClient;
import com.sec.uskytecsec.core.net.http.HttpClientBuilder;
import com.sec.uskytecsec.core.net.http.Request;
import com.sec.uskytecsec.core.net.http.VolleyJsonResponseListener;
import com.sec.uskytecsec.core.view.Activity.BaseActivity;
import com.sec.uskytecsec.utility.Config;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The later generation's shared core: its requests, its message bus and its page opener. */
@RunWith(RobolectricTestRunner.class)
public class LaterCoreTest {

	@Before
	public void setUp() throws Exception {
		StandIn.pointAppAtIt();
	}

	/** Sends the request the school search sends, and runs the main looper until it has finished. */
	private List<Object> search(String name) throws Exception {
		// Events are stored in arrival order: the response or the error first, then the string
		// "finish". The tests index into this order.
		final List<Object> events = new ArrayList<Object>();
		RequestParams params = new RequestParams();
		params.put("type", "1");
		params.put("appType", "android");
		params.put("name", name);
		// The built client is cast to HttpClient because request(...) is called on that class.
		HttpClient client = (HttpClient) new HttpClientBuilder().build();
		// This call sits inside search() and not in setUp, so a change a test makes to
		// Config.USCHOOL_SERVER before calling search() can take effect for the base URL.
		ApiUrls.init();
		client.request(ApiUrls.getBaseUrl() + "/system/querySchoolList.do", params, new VolleyJsonResponseListener() {
			@Override
			public void onSuccess(JSONObject response) {
				events.add(response);
			}

			@Override
			public void onFailure(Request request, Exception error) {
				events.add(error);
			}

			@Override
			public void onFinish() {
				events.add("finish");
			}
		});
		// The loop allows at most 250 rounds of 10 ms looper idling plus a 20 ms sleep, about 7.5
		// s in all. If the request never finishes, the events come back without "finish".
		for (int i = 0; i < 250 && !events.contains("finish"); i++) {
			AppHost.idle(Duration.ofMillis(10));
			Thread.sleep(20);
		}
		return events;
	}

	@Test
	public void requestReachesTheServerAndItsAnswerIsParsed() throws Exception {
		List<Object> events = search("示范");
		// Exactly two events arrive: the parsed JSON answer, then "finish".
		assertEquals(2, events.size());
		JSONArray schools = ((JSONObject) events.get(0)).getJSONArray("result");
		// The search for "示范" must match exactly two schools, in the order the assertions below
		// expect.
		assertEquals(2, schools.length());
		assertEquals("北方示范大学", schools.getJSONObject(0).getString("SCHOOLNAME"));
		assertEquals("s3", schools.getJSONObject(1).getString("UID"));
	}

	@Test
	public void aServerThatDoesNotAnswerIsAFailure() throws Exception {
		// Nothing listens on port 1 of the loopback address, so the connection fails and the
		// listener gets onFailure and then onFinish.
		Config.USCHOOL_SERVER = "http://127.0.0.1:1";
		List<Object> events = search("示范");
		assertTrue(events.get(0) instanceof Exception);
		assertEquals("finish", events.get(1));
	}

	@Test
	public void messageReachesTheRegisteredScreenUntilItIsGone() throws Exception {
		// setup() takes the activity through create, start and resume before any message is sent.
		ActivityController<BaseActivity> first = Robolectric.buildActivity(BaseActivity.class).setup();
		// The looper is idled after each send so the message is delivered before isFinishing() is
		// checked. Code 1 must leave the screen running, while code 11000 below finishes it.
		ActivityNavigator.getInstance().sendMessage(BaseActivity.class, 1);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertFalse(first.get().isFinishing());
		ActivityNavigator.getInstance().sendMessage(BaseActivity.class, 11000);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertTrue(first.get().isFinishing());
		first.destroy();
		ActivityController<BaseActivity> second = Robolectric.buildActivity(BaseActivity.class).setup();
		// The second screen goes through pause, stop and destroy. startPage(11000) must then leave
		// it unfinished, so a screen that is gone no longer receives messages.
		second.pause().stop().destroy();
		ActivityNavigator.getInstance().startPage(11000);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertFalse(second.get().isFinishing());
	}

	@Test
	public void pageNavigatorStartsTheScreenItsNameSays() {
		// The page is opened from the application context and not from an Activity.
		PageNavigator.openLogin(AppHost.app());
		Intent started = shadowOf(AppHost.app()).getNextStartedActivity();
		assertNotNull(started);
		assertEquals("com.sec.uskytecsec.bms.application.activity.LoginActivity", started.getComponent().getClassName());
		// Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a non-Activity
		// context, so the flag must be set.
		assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
		// Only one Intent may be started.
		assertNull(shadowOf(AppHost.app()).getNextStartedActivity());
	}
}
