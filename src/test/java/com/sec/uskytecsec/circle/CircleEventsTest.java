/*
 * Drives a circle event's detail screen under Robolectric, using the CirclesTest helpers and
 * EventsTest.server for direct server calls. setUp registers two users. The test logs in the
 * organiser, who creates a circle and an event tied to it through groupId. The second user joins
 * the circle, logs in and opens the event. Joining and quitting are checked on the screen's bars
 * and through members, which counts the event's members on the server. The same page then leads to
 * the member list screen.
 */
package com.sec.uskytecsec.circle;

import static com.sec.uskytecsec.circle.CirclesTest.list;
import static com.sec.uskytecsec.circle.CirclesTest.open;
import static com.sec.uskytecsec.circle.CirclesTest.settle;
import static com.sec.uskytecsec.circle.CirclesTest.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.galdatia.jackdb.JackDb;
import com.sec.uskytecsec.R;
import com.sec.uskytecsec.StandIn;
import com.sec.uskytecsec.bms.application.circle.action.activity.ActionDetailActivity;
import com.sec.uskytecsec.bms.application.circle.action.activity.ActionMemActivity;
import com.sec.uskytecsec.bms.application.circle.bean.BmsCircleMember;
import com.sec.uskytecsec.bms.application.publogic.config.ApiUrls;
import com.sec.uskytecsec.bms.application.publogic.data.DataManager;
import com.sec.uskytecsec.net.Replies;
import com.sec.uskytecsec.ui.EventsTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A circle's event: open it, join and quit it, see its members. */
@RunWith(RobolectricTestRunner.class)
public class CircleEventsTest {

	/**
	 * User ids returned by registration, filled again by setUp before every test.
	 */
	String organiser, me;

	@Before
	public void setUp() throws Exception {
		StandIn.pointAppAtIt();
		ApiUrls.init();
		JackDb.clear();
		organiser = Replies.register("13900000031", "pw", "s1").getString("userId");
		me = Replies.register("13900000032", "pw", "s1").getString("userId");
	}

	/**
	 * Asks for page 0 only and returns the length of its result array. For example, it returns 2
	 * once the second user has joined the event.
	 */
	static int members(String eventId) throws Exception {
		return EventsTest.server("/bms/circle/eventMembers.do", "eventId", eventId, "pageIndex", "0")
				.getJSONArray("result").length();
	}

	@Test
	public void openJoinQuitAndSeeTheMembers() throws Exception {
		CirclesTest.logIn(organiser);
		String circleId = CirclesTest.circle("登山群", "周末爬山", "0");
		// The organiser creates the event, and groupId links it to the circle; the returned
		// eventId drives both the detail screen and members.
		String eventId = EventsTest.server("/event/saveEvent.do", "userId", organiser, "key", "k-xiangshan", "type",
				"txt", "name", "爬香山", "content", "一起爬山", "startDate", "2030-05-01 09:00", "endDate",
				"2030-05-01 17:00", "place", "香山公园", "allSchool", "0", "groupId", circleId).getJSONObject("result")
				.getString("eventId");
		EventsTest.server("/bms/circle/join.do", "userId", me, "circleId", circleId);
		CirclesTest.logIn(me);
		DataManager.getInstance().loadUser(); // as the home screen does after a login

		// as a say about the event opens it
		Intent intent = new Intent().putExtra("eventId", eventId);
		ActionDetailActivity page = open(ActionDetailActivity.class, intent);
		// 1人 counts the organiser alone: the second user is in the circle but not yet in the
		// event, and members later reports 1 for that state.
		assertTrue(shows(page, "爬香山") && shows(page, "香山公园") && shows(page, "1人"));
		View joinBar = page.findViewById(R.id.action_jiaru);
		View commentBar = page.findViewById(R.id.action_ll_comment_detail);
		View quit = page.findViewById(R.id.btn_exite);
		assertEquals(View.VISIBLE, joinBar.getVisibility());
		assertEquals(View.INVISIBLE, quit.getVisibility());

		// Joining hides the join bar, shows the comment bar and raises the count from 1 to 2, both
		// on the server and on screen.
		joinBar.performClick();
		settle();
		assertEquals(2, members(eventId));
		assertEquals(View.GONE, joinBar.getVisibility());
		assertEquals(View.VISIBLE, commentBar.getVisibility());
		assertTrue(shows(page, "2人"));

		// Quitting reverses the join: the server count drops back to 1, and the bars return to
		// their state before joining.
		quit.performClick();
		settle();
		assertEquals(1, members(eventId));
		assertEquals(View.VISIBLE, joinBar.getVisibility());
		assertEquals(View.INVISIBLE, quit.getVisibility());

		// Robolectric only records the started ActionMemActivity, so the test reads the captured
		// intent and opens it itself.
		page.findViewById(R.id.ll_jion_layout).performClick();
		Intent next = shadowOf(page).getNextStartedActivity();
		assertEquals(ActionMemActivity.class.getName(), next.getComponent().getClassName());
		ListView people = list(open(ActionMemActivity.class, next), R.id.classmate_pullListView);
		// After the quit only the organiser is left, so the adapter holds the headers plus one
		// row, and that row's member is the organiser.
		assertEquals(people.getHeaderViewsCount() + 1, people.getAdapter().getCount());
		assertEquals(organiser, ((BmsCircleMember) people.getAdapter().getItem(people.getHeaderViewsCount())).getUSERID());
	}
}
