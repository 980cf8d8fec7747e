/*
 * Drives the club member screens end to end under Robolectric against the test server, then checks
 * the server's member list afterwards. setUp logs in a founder, adds a second user and creates a
 * club, so every test starts with one club of one member. Tests that need a different starting
 * membership set it with direct server calls (invite, setAdmin) before opening a screen. Screens
 * started by PageNavigator are taken from the app's next started intent and launched by the host,
 * so each test reads that intent right after the call that started it. members() reads the outcome
 * back as "userId=status " pairs, and LaterSession.end closes the session after each test.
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
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.sec.uskytecsec.AppHost;
import com.sec.uskytecsec.R;
import com.sec.uskytecsec.bms.application.activity.SchoolSocietyActivity;
import com.sec.uskytecsec.bms.application.activity.SchoolSocietyMemberActivity;
import com.sec.uskytecsec.bms.application.bean.InviteMember;
import com.sec.uskytecsec.bms.application.publogic.navigation.PageNavigator;
import com.sec.uskytecsec.core.utils.PrefUtils;
import com.sec.uskytecsec.net.Replies;
import com.sec.uskytecsec.ui.EventsTest;
import com.sec.uskytecsec.view.PullToRefreshListView;

import java.net.URLEncoder;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** A club's members: searching clubs by a word, inviting schoolmates, setting managers, removing and leaving. */
@RunWith(RobolectricTestRunner.class)
public class ClubMembersTest {

	/**
	 * JUnit builds a new instance for each test method, so each test gets its own host.
	 */
	private final AppHost host = new AppHost();
	private String me;
	private String club;
	private String mate;

	@Before
	public void setUp() throws Exception {
		// The founder's id; the setup calls and members() act as this user.
		me = LaterSession.login("13900000051", "社长");
		mate = LaterSession.user("13900000052", "小林", "0");
		// The club id comes from result.groupId of the create reply and is passed to each later
		// server call and screen.
		club = EventsTest.server("/bms/group/create.do", "userId", me, "groupName", "Go围棋社", "introduce", "手谈",
				"groupType", "association").getJSONObject("result").getString("groupId");
	}

	@After
	public void tearDown() {
		LaterSession.end();
	}

	/** The club's members as the server keeps them (userId, userStatus). */
	private String members() throws Exception {
		// Rows come back in server order and are joined with a trailing space. For example, the
		// founder with status 1 and an invited mate with status 2 give "me=1 mate=2 ". Tests
		// compare the whole string, so both order and the trailing space matter. The assertions
		// read 1 as the creator, 2 as a plain member and 3 as a manager.
		JSONArray rows = EventsTest.server("/bms/group/members.do", "groupId", club, "userId", me, "type", "user")
				.getJSONArray("result");
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < rows.length(); i++) {
			sb.append(rows.getJSONObject(i).getString("userId")).append('=')
					.append(rows.getJSONObject(i).getString("userStatus")).append(' ');
		}
		return sb.toString();
	}

	/** The screen PageNavigator started, its list once the user's row came. */
	private ListView opened(int listId, String userId) throws Exception {
		// Takes whatever intent the app started last, so PageNavigator must have been called just
		// before this.
		Activity a = host.launch(shadowOf(AppHost.app()).getNextStartedActivity());
		// Rows live in the inner ListView of the PullToRefreshListView, not in the wrapper.
		ListView list = ((PullToRefreshListView) a.findViewById(listId)).getRefreshableView();
		// Returns only once the adapter is set and holds the user's row, so callers can use row()
		// straight away.
		Replies.until(() -> list.getAdapter() != null && row(list, userId) >= 0);
		return list;
	}

	/** The list position of the user's row (headers counted), or -1. */
	private static int row(ListView list, String userId) {
		// Starts past the header views because adapter positions count them. With one header and
		// rows for me and mate, this gives 1 and 2. Every non-header item is cast to InviteMember.
		for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount(); i++) {
			if (userId.equals(((InviteMember) list.getAdapter().getItem(i)).getUserId())) {
				return i;
			}
		}
		return -1;
	}

	private static void awaitDialog(String message) throws Exception {
		// Matches only when the newest alert dialog shows exactly this message; an older dialog
		// with other text does not count.
		Replies.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& message.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
	}

	@Test
	public void searchClubsByAWordAndOpenOne() throws Exception {
		// A second club whose name lacks "Go", so the search can be seen to leave it out.
		EventsTest.server("/bms/group/create.do", "userId", me, "groupName", "摄影社", "groupType", "association");
		Activity clubs = host.launch(new Intent(AppHost.app(), SchoolSocietyActivity.class));
		// The title's right button starts the search screen, whose intent is taken and launched
		// next.
		clubs.findViewById(R.id.title_rightLayout).performClick();
		Activity search = host.launch(shadowOf(AppHost.app()).getNextStartedActivity());
		((EditText) search.findViewById(R.id.et_outside_search_content)).setText("Go");
		search.findViewById(R.id.btn_search_outside).performClick();
		String found = page(web(search));
		assertTrue(found.contains("Go围棋社"));
		assertFalse(found.contains("摄影社"));
		assertTrue(web(search).isShown());

		Intent detail = tap(web(search), "Go围棋社"); // opened once the club's details came
		// A null from tap means the detail screen has not started yet, so awaitNext waits up to
		// 5000 ms for it.
		detail = detail != null ? detail : host.awaitNext(5000);
		assertEquals("com.sec.uskytecsec.bms.application.activity.SchoolSocietyDetailActivity",
				detail.getComponent().getClassName());
		// The detail screen's page URL must name this club's id.
		assertTrue(detail.getStringExtra("comUrl").contains("groupId=" + club));
	}

	@Test
	public void inviteASchoolmate() throws Exception {
		PageNavigator.toInviteFriends(AppHost.app(), me, club);
		ListView list = opened(R.id.plv_add_group_member, mate);
		Activity invite = (Activity) list.getContext();
		// Tapping mate's row selects him; the title's right button then sends the invite.
		list.performItemClick(null, row(list, mate), 0);
		invite.findViewById(R.id.title_rightLayout).performClick();
		awaitDialog("邀请成功");
		// Checked while the success dialog is still up: the invite has already put mate on the
		// server with status 2.
		assertEquals(me + "=1 " + mate + "=2 ", members());
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// A 10 ms idle lets the confirm click's queued work run before isFinishing is read.
		AppHost.idle(java.time.Duration.ofMillis(10));
		assertTrue(invite.isFinishing());
	}

	@Test
	public void theCreatorMakesAMemberAManager() throws Exception {
		// Mate is made a member on the server first, so the set-manager list has him to offer.
		EventsTest.server("/bms/group/invite.do", "groupId", club, "userId", me, "memberIds", mate);
		PageNavigator.toSetManager(AppHost.app(), me, club);
		ListView list = opened(R.id.plv_add_group_member, mate);
		assertEquals("the creator is not offered", -1, row(list, me));
		Activity set = (Activity) list.getContext();
		list.performItemClick(null, row(list, mate), 0);
		set.findViewById(R.id.title_rightLayout).performClick();
		// The screen finishing marks the save as done, so members() is read only after it.
		Replies.until(set::isFinishing);
		assertEquals(me + "=1 " + mate + "=3 ", members());
	}

	@Test
	public void theCreatorTakesAManagerBackToAPlainMember() throws Exception {
		EventsTest.server("/bms/group/invite.do", "groupId", club, "userId", me, "memberIds", mate);
		// Mate starts as a manager, so the tap below must bring his status from 3 back to 2.
		EventsTest.server("/bms/group/setAdmin.do", "groupId", club, "userId", me, "adminId", mate);
		PageNavigator.toSetManager(AppHost.app(), me, club);
		ListView list = opened(R.id.plv_add_group_member, mate);
		Activity set = (Activity) list.getContext();
		list.performItemClick(null, row(list, mate), 0); // he is ticked as a manager: the tap takes it off
		set.findViewById(R.id.title_rightLayout).performClick();
		Replies.until(set::isFinishing);
		assertEquals(me + "=1 " + mate + "=2 ", members());
	}

	@Test
	public void leavingTheMembersWhileTheyReloadIsNoCrash() throws Exception {
		// The standing is stored the way the club's page stores it before opening the member list.
		PrefUtils.putString("userStatus", "1");
		// The argument is userId^^^groupId, URL-encoded as UTF-8.
		PageNavigator.openGroupMember(AppHost.app(), URLEncoder.encode(me + "^^^" + club, "UTF-8"));
		// Built with an ActivityController rather than host.launch, so the test can drive pause,
		// stop, start and destroy itself.
		ActivityController<SchoolSocietyMemberActivity> c = Robolectric.buildActivity(SchoolSocietyMemberActivity.class,
				shadowOf(AppHost.app()).getNextStartedActivity()).setup();
		ListView list = ((PullToRefreshListView) c.get().findViewById(R.id.society_listview)).getRefreshableView();
		Replies.until(() -> list.getAdapter() != null && row(list, me) >= 0);
		c.pause().stop().start(); // back on the screen: its list reloads
		c.stop().destroy(); // and left before the reply came
		// Polls for 1.5 s of wall time so a reply arriving after destroy is handled. The test
		// passes if nothing throws in that window.
		long end = System.currentTimeMillis() + 1500;
		Replies.until(() -> System.currentTimeMillis() > end);
	}

	@Test
	public void aManagerRemovesAMember() throws Exception {
		EventsTest.server("/bms/group/invite.do", "groupId", club, "userId", me, "memberIds", mate);
		PrefUtils.putString("userStatus", "1"); // as the club's page keeps the user's standing
		PageNavigator.openGroupMember(AppHost.app(), URLEncoder.encode(me + "^^^" + club, "UTF-8"));
		ListView list = opened(R.id.society_listview, mate);
		int at = row(list, mate);
		// The long-press listener is called directly with mate's position; it opens the delete
		// dialog confirmed on the next line.
		list.getOnItemLongClickListener().onItemLongClick(list, null, at, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure_to_delete).performClick();
		// Done once a single row is left after the headers, which is the founder's.
		Replies.until(() -> list.getAdapter().getCount() == list.getHeaderViewsCount() + 1);
		assertEquals(me + "=1 ", members());
	}

	@Test
	public void aMemberLeavesTheClub() throws Exception {
		EventsTest.server("/bms/group/invite.do", "groupId", club, "userId", me, "memberIds", mate);
		// With standing "2" the page offers 退出社团 (leave the club).
		PrefUtils.putString("userStatus", "2"); // a plain member
		// Opened as mate, not as the founder.
		PageNavigator.openGroupMember(AppHost.app(), URLEncoder.encode(mate + "^^^" + club, "UTF-8"));
		Activity page = (Activity) opened(R.id.society_listview, mate).getContext();
		assertTrue(AppHost.texts(page).contains("退出社团"));
		page.findViewById(R.id.title_rightLayout).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel).performClick(); // its "确定"
		awaitDialog("已退出社团");
		// After mate leaves, only the founder remains on the server.
		assertEquals(me + "=1 ", members());
	}
}
