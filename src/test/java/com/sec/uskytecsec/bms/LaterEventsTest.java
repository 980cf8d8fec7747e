/*
 * Checks the campus event flow under Robolectric: an event is created straight at the server for
 * an organiser, then the list's web page, the event's screen, joining, quitting through the title
 * menu and the member list are driven as a user would. LaterSession gives the logged-in user and
 * fetches or taps the web view's page, which the web views do not load on their own here.
 * members() reads the member total back from the server, so joining and quitting are checked there
 * and not only on screen.
 */
package com.sec.uskytecsec.bms;

import static com.sec.uskytecsec.bms.LaterSession.page;
import static com.sec.uskytecsec.bms.LaterSession.tap;
import static com.sec.uskytecsec.bms.LaterSession.web;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.sec.uskytecsec.AppHost;
import com.sec.uskytecsec.R;
import com.sec.uskytecsec.bms.application.activity.SchoolEventListActivity;
import com.sec.uskytecsec.bms.application.activity.SchoolEventMemberActivity;
import com.sec.uskytecsec.bms.application.publogic.user.UserManager;
import com.sec.uskytecsec.core.view.component.CommonTitle;
import com.sec.uskytecsec.net.Replies;
import com.sec.uskytecsec.ui.EventsTest;
import com.sec.uskytecsec.view.PullToRefreshListView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The later generation's campus events: the list, an event's page, joining and quitting, its members. */
@RunWith(RobolectricTestRunner.class)
public class LaterEventsTest {

	private final AppHost host = new AppHost();
	private String me, organiser;

	@Before
	public void setUp() throws Exception {
		me = LaterSession.login("13900000021", "小明");
		// The organiser is only stored, with the logged-out status; me remains the logged-in user.
		organiser = LaterSession.user("13900000022", "组织者", UserManager.STATUS_LOGGED_OUT);
	}

	@After
	public void tearDown() {
		LaterSession.end();
	}

	/** An event of the organiser's, made as the event composer makes it. */
	private String event(String name) throws Exception {
		// Returns result.eventId from the reply; the name is also sent as key and is the link text
		// that tap later looks for on the list page.
		return EventsTest.server("/event/saveEvent.do", "userId", organiser, "key", name, "type", "txt", "name", name,
				"content", "一起跑步", "startDate", "2030-05-01 09:00", "endDate", "2030-05-01 11:00", "place", "操场",
				"allSchool", "0").getJSONObject("result").getString("eventId");
	}

	private static int members(String eventId) throws Exception {
		// total is the count of all members, not of the page of up to 10 rows asked for.
		JSONObject r = EventsTest.server("/bms/event/members.do", "eventId", eventId, "pageIndex", "0", "pageSize", "10");
		return r.getInt("total");
	}

	@Test
	public void browseOpenJoinQuitAndSeeTheMembers() throws Exception {
		String id = event("晨跑");
		Activity list = host.launch(new Intent(AppHost.app(), SchoolEventListActivity.class));
		// The list page is fetched from the URL its web view loaded; the event's place 操场 shows
		// the event is on it.
		assertTrue(page(web(list)).contains("操场"));
		((CommonTitle) list.findViewById(R.id.ct_fragment_talking)).getRightLayout().performClick();
		// The title's right button starts BuildAction; its intent is checked and not launched.
		assertEquals("com.sec.uskytecsec.ui.BuildAction",
				shadowOf(AppHost.app()).getNextStartedActivity().getComponent().getClassName());

		Intent open = tap(web(list), "晨跑");
		Activity detail = host.launch(open);
		View join = detail.findViewById(R.id.ll_join);
		// The join bar shows only after the event's details have answered, so the click waits for
		// it.
		Replies.until(() -> join.getVisibility() == View.VISIBLE);
		join.performClick();
		View comment = detail.findViewById(R.id.ll_comment_detail);
		Replies.until(() -> comment.getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, join.getVisibility());
		// After joining, the comment bar takes the place of the join bar, and the server counts
		// two members: the organiser and me.
		assertEquals(2, members(id));

		// a member quits through the title's menu
		((CommonTitle) detail.findViewById(R.id.pubTitle)).getRightLayout().performClick();
		// The menu and then the confirm are each read as the latest dialog, so each is read right
		// after the click that opens it.
		Dialog menu = ShadowDialog.getLatestDialog();
		menu.findViewById(R.id.btn_event_cancle).performClick();
		AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
		// Clicking btn_cancel in the confirm completes the quit; the wait ends when the server
		// total drops back to 1.
		confirm.findViewById(R.id.btn_cancel).performClick();
		Replies.until(() -> members(id) == 1);

		Activity people = host.launch(new Intent(AppHost.app(), SchoolEventMemberActivity.class)
				.putExtra("params", me + "^^^" + id));
		ListView rows = ((PullToRefreshListView) people.findViewById(R.id.event_listview)).getRefreshableView();
		// getCount includes headers, so this waits for one member row after them, the organiser
		// marked 创建者.
		Replies.until(() -> rows.getCount() == rows.getHeaderViewsCount() + 1);
		View row = rows.getChildAt(rows.getHeaderViewsCount());
		assertEquals("创建者", ((TextView) row.findViewById(R.id.tv_item_text)).getText().toString());
		row.findViewById(R.id.iv_item_photo).performClick();
		// Runs the looper for 100 ms so the photo tap's work is done before the started intent is
		// read.
		AppHost.idle(java.time.Duration.ofMillis(100));
		Intent page = shadowOf(AppHost.app()).getNextStartedActivity();
		// The member's page opens as a web URL in the comUrl extra, ending with the organiser's
		// userId.
		assertTrue(page.getStringExtra("comUrl").endsWith("userId=" + organiser));
	}
}
