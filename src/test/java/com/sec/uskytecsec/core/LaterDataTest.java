/*
 * Tests the newer data layer against a freshly cleared JackDb. UserManager stores PubUsers rows
 * and treats the one with STATUS_LOGGED_IN as the current user. CircleApi and AccountManager send
 * requests whose answers are awaited by pumping the main looper. GaldatiaApplication exposes the
 * database, raw SQL and a worker thread. Among the helpers, saveUser writes a user, into and await
 * turn a listener's success into a list entry, and myGroups combines them to fetch and parse the
 * current user's groups.
 */
package com.sec.uskytecsec.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.galdatia.jackdb.JackDb;
import com.jalsalor.http.params.RequestParams;
import com.sec.uskytecsec.AppHost;
import com.sec.uskytecsec.StandIn;
import com.sec.uskytecsec.bms.application.bean.PubUsers;
import com.sec.uskytecsec.bms.application.circle.bean.BmsCircle;
import com.sec.uskytecsec.bms.application.circle.bean.BmsCircleEvent;
import com.sec.uskytecsec.bms.application.publogic.account.AccountManager;
import com.sec.uskytecsec.bms.application.publogic.api.CircleApi;
import com.sec.uskytecsec.bms.application.publogic.config.ApiUrls;
import com.sec.uskytecsec.bms.application.publogic.request.RequestFactory;
import com.sec.uskytecsec.bms.application.publogic.request.callback.RequestCallback;
import com.sec.uskytecsec.bms.application.publogic.user.UserManager;
import com.sec.uskytecsec.bms.baseserver.application.GaldatiaApplication;
import com.sec.uskytecsec.core.net.http.VolleyJsonResponseListener;
import com.sec.uskytecsec.core.utils.JsonParser;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** The later generation's data side: its user store, its requests to the server, its database. */
@RunWith(RobolectricTestRunner.class)
public class LaterDataTest {

	@Before
	public void setUp() throws Exception {
		StandIn.pointAppAtIt();
		ApiUrls.init();
		// Clearing the database in every setUp keeps users and groups from one test out of the
		// next.
		JackDb.clear();
	}

	/**
	 * Only the id, status and nickname are set. The status decides whether this user counts as the
	 * logged-in one.
	 */
	private static void saveUser(String id, String status, String name) {
		PubUsers user = new PubUsers();
		user.setUSERID(id);
		user.setUSERSTATUS(status);
		user.setPICKNAME(name);
		UserManager.getInstance().saveUser(user);
	}

	/** Runs the main looper until the listener has had its answer. */
	private static JSONObject await(List<JSONObject> answers) throws Exception {
		// The wait is bounded at 250 rounds, about 7.5 s. If no answer arrives, answers.get(0)
		// throws IndexOutOfBoundsException.
		for (int i = 0; i < 250 && answers.isEmpty(); i++) {
			AppHost.idle(Duration.ofMillis(10));
			Thread.sleep(20);
		}
		return answers.get(0);
	}

	/**
	 * Only onSuccess is overridden, so a failed request adds nothing and await ends by timing out.
	 */
	private static VolleyJsonResponseListener into(final List<JSONObject> answers) {
		return new VolleyJsonResponseListener() {
			@Override
			public void onSuccess(JSONObject response) {
				answers.add(response);
			}
		};
	}

	private static List<BmsCircle> myGroups() throws Exception {
		List<JSONObject> answers = new ArrayList<JSONObject>();
		// Nothing is added to createParams(), so the logged-in user at the time of the call
		// decides the answer, as the switch to u2 below shows.
		CircleApi.getInstance().getMyGroups(RequestFactory.getInstance().createParams(), into(answers));
		// The "result" array of the answer is mapped to BmsCircle objects.
		return JsonParser.getInstance().toList(await(answers).getJSONArray("result"), BmsCircle.class);
	}

	@Test
	public void aGroupCreatedThroughCircleApiIsListedForItsCreatorOnly() throws Exception {
		saveUser("u1", UserManager.STATUS_LOGGED_IN, "甲");
		RequestParams params = RequestFactory.getInstance().createParams();
		params.put("groupName", "篮球队");
		List<JSONObject> created = new ArrayList<JSONObject>();
		CircleApi.getInstance().createGroup(params, into(created));
		// The code "0" marks a successful creation.
		assertEquals("0", await(created).getString("code"));

		List<BmsCircle> groups = myGroups();
		assertEquals(1, groups.size());
		assertEquals("篮球队", groups.get(0).getCIRCLENAME());
		// The groupId returned by the create call must equal the CIRCLEID of the listed group.
		assertEquals(created.get(0).getJSONObject("result").getString("groupId"), groups.get(0).getCIRCLEID());

		// After clearLogin, u2 logs in and must see none of u1's groups.
		UserManager.getInstance().clearLogin();
		saveUser("u2", UserManager.STATUS_LOGGED_IN, "乙");
		assertTrue(myGroups().isEmpty());
	}

	@Test
	public void circleEventsOfOneCreatorAreKeptUnderTheirOwnIds() {
		// Both events have the same creator, so finding both of them afterwards shows that rows
		// are keyed by EVENTID and not by USERID.
		for (String id : new String[] { "e1", "e2" }) {
			BmsCircleEvent event = new BmsCircleEvent();
			event.setEVENTID(id);
			event.setUSERID("u1");
			GaldatiaApplication.getAppConfig().save(event);
		}
		assertEquals(2, GaldatiaApplication.getAppConfig().findAll(BmsCircleEvent.class).size());
		// findById looks an event up by its own id.
		assertEquals("u1", GaldatiaApplication.getAppConfig().findById("e2", BmsCircleEvent.class).getUSERID());
	}

	@Test
	public void theLoggedInUserSurvivesTheStoreBeingReopened() {
		// Of the two users, only u2 has the logged-in status.
		saveUser("u1", UserManager.STATUS_LOGGED_OUT, "甲");
		saveUser("u2", UserManager.STATUS_LOGGED_IN, "乙");
		// The current user is still u2 after clear(), so the saved users outlast whatever clear()
		// drops.
		JackDb.clear();
		assertEquals("u2", UserManager.getInstance().getUserId());
		// Saving u2 again replaces its nickname instead of adding a row, which is why the count
		// below stays at 2.
		saveUser("u2", UserManager.STATUS_LOGGED_IN, "乙二");
		assertEquals("乙二", UserManager.getInstance().getCurrentUser().getPICKNAME());
		UserManager.getInstance().clearLogin();
		assertNull(UserManager.getInstance().getCurrentUser());
		assertEquals("", UserManager.getInstance().getUserId());
		// clearLogin removes only the current login, so both user rows remain.
		assertEquals(2, UserManager.getInstance().queryUsers("").size());
	}

	@Test
	public void submitTaskRunsOnAWorkerAndExecSqlWritesWhereUserManagerReads() throws Exception {
		// The array and the latch carry the worker's thread and its completion back to the test.
		// After await returns, the latch guarantees the worker's write to ranOn[0] is visible.
		final Thread[] ranOn = new Thread[1];
		final CountDownLatch done = new CountDownLatch(1);
		GaldatiaApplication.getInstance().submitTask(new Runnable() {
			@Override
			public void run() {
				ranOn[0] = Thread.currentThread();
				// This row is inserted with raw SQL rather than through saveUser, yet getUserId
				// returns w1 below, so execSql writes to the table UserManager reads.
				GaldatiaApplication.getInstance().execSql(
						"insert into PUB_USERS (USERID, USERSTATUS) values ('w1', '1001')");
				done.countDown();
			}
		});
		assertTrue(done.await(5, TimeUnit.SECONDS));
		// The task must run on a thread other than the main looper's thread.
		assertNotSame(Looper.getMainLooper().getThread(), ranOn[0]);
		assertEquals("w1", UserManager.getInstance().getUserId());
	}

	@Test
	public void feedbackAnswerComesAsCodeAndText() throws Exception {
		final List<Object> results = new ArrayList<Object>();
		RequestParams params = new RequestParams();
		params.put("userId", "u1");
		params.put("content", "很好用");
		AccountManager.getInstance().sendFeedback(params, new RequestCallback() {
			@Override
			public void onSuccess(Object t) {
				results.add(t);
			}
		});
		// The wait is bounded the same way as await: about 7.5 s at most.
		for (int i = 0; i < 250 && results.isEmpty(); i++) {
			AppHost.idle(Duration.ofMillis(10));
			Thread.sleep(20);
		}
		// The success value is an ArrayList whose first entry is the code and whose second is the
		// text.
		ArrayList<?> answer = (ArrayList<?>) results.get(0);
		assertEquals("0", answer.get(0));
		assertEquals("ok", answer.get(1));
	}
}
