/*
 * Tests the club screens: clubs are created straight at the server with club(), and members are
 * added through /bms/group/invite.do. The test then drives the my-clubs list, a club's member list
 * and its paging, the join request flow and the manager's edit screen as a user would. clubPage
 * opens a club through the school's clubs web page and LaterSession.tap, and waits until the
 * auditsStatus preference, cleared first, is filled in as the club page loads. Each test logs in
 * its own users through LaterSession, and tearDown clears the stores after each.
 */
package com.sec.uskytecsec.bms;

import static com.sec.uskytecsec.bms.LaterSession.tap;
import static com.sec.uskytecsec.bms.LaterSession.web;
import static com.sec.uskytecsec.ui.EventsTest.server;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.sec.uskytecsec.AppHost;
import com.sec.uskytecsec.R;
import com.sec.uskytecsec.bms.application.activity.SchoolSocietyActivity;
import com.sec.uskytecsec.bms.application.publogic.navigation.PageNavigator;
import com.sec.uskytecsec.core.utils.PrefUtils;
import com.sec.uskytecsec.net.Replies;
import com.sec.uskytecsec.view.PullToRefreshListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The later generation's clubs of mine: browsing them and their members, joining one, editing one. */
@RunWith(RobolectricTestRunner.class)
public class MyClubsTest {

	private final AppHost host = new AppHost();

	@After
	public void tearDown() {
		LaterSession.end();
	}

	/**
	 * Returns result.groupId from the reply; introduce is always 简介, which the edit test reads
	 * back.
	 */
	private static String club(String owner, String name, String type) throws Exception {
		return server("/bms/group/create.do", "userId", owner, "groupName", name, "introduce", "简介",
				"groupType", type).getJSONObject("result").getString("groupId");
	}

	private Activity next() throws Exception {
		return host.launch(shadowOf(AppHost.app()).getNextStartedActivity());
	}

	private static boolean shows(Activity a, String text) {
		// Joining the texts with | keeps a match from running across two separate texts.
		return String.join("|", AppHost.texts(a)).contains(text);
	}

	/** A club's page as the clubs of my school open it, once it has the club as I stand in it. */
	private Activity clubPage(String name) throws Exception {
		// Clearing auditsStatus first makes the wait below end only once this page has written a
		// status, not on one left from an earlier page.
		PrefUtils.putString("auditsStatus", "");
		Activity clubs = host.launch(new Intent(AppHost.app(), SchoolSocietyActivity.class));
		Activity page = host.launch(tap(web(clubs), name));
		Replies.until(() -> !PrefUtils.getString("auditsStatus", "").isEmpty());
		return page;
	}

	@Test
	public void myClubsListMyClubsAndARowOpensItsMembers() throws Exception {
		String me = LaterSession.login("13900000071", "社长");
		String other = LaterSession.user("13900000072", "别人", "1002");
		// Of these three clubs only 摄影社 is both mine and of type association; the list checked
		// below ends up with exactly that one row.
		club(me, "摄影社", "association");
		club(me, "读书群", "");
		club(other, "棋社", "association");

		PageNavigator.openClubList(AppHost.app(), "", "0"); // as the contacts' 社团 opens it
		Activity mine = next();
		ListView list = (ListView) mine.findViewById(R.id.my_shetuan_provices);
		Replies.until(() -> list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount());
		assertEquals(list.getHeaderViewsCount() + 1, list.getAdapter().getCount());
		// getView(1) is the first data row only when the list has exactly one header.
		assertEquals("摄影社", ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.tv_item_name))
				.getText().toString());

		list.performItemClick(null, list.getHeaderViewsCount(), 0);
		Activity members = next();
		ListView people = ((PullToRefreshListView) members.findViewById(R.id.my_shetuan_member_list)).getRefreshableView();
		Replies.until(() -> people.getAdapter() != null && people.getAdapter().getCount() > people.getHeaderViewsCount());
		assertEquals(people.getHeaderViewsCount() + 1, people.getAdapter().getCount());
		// The only member is me, marked as the creator.
		assertTrue(shows(members, "创建者"));
	}

	@Test
	public void aClubsMembersPastTenLoadAtTheEndOfTheList() throws Exception {
		String me = LaterSession.login("13900000076", "社长");
		String id = club(me, "合唱社", "association");
		StringBuilder ids = new StringBuilder();
		// Adds 11 users, i from 10 to 20, with mobiles 13900000110 to 13900000120 built by
		// appending i; with the owner that makes 12 members.
		for (int i = 10; i < 21; i++) {
			ids.append(LaterSession.user("139000001" + i, "成员" + i, "1002")).append(',');
		}
		// Makes the owner the logged-in user again after the eleven stored rows.
		LaterSession.switchTo(me, "社长");
		// memberIds is the comma list built above, ending in a comma.
		server("/bms/group/invite.do", "userId", me, "circleId", id, "memberIds", ids.toString());

		PageNavigator.openClubList(AppHost.app(), "", "0");
		Activity mine = next();
		ListView list = (ListView) mine.findViewById(R.id.my_shetuan_provices);
		Replies.until(() -> list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount());
		list.performItemClick(null, list.getHeaderViewsCount(), 0);
		Activity members = next();
		ListView people = ((PullToRefreshListView) members.findViewById(R.id.my_shetuan_member_list)).getRefreshableView();
		// The first page holds 10 of the 12 members.
		Replies.until(() -> people.getAdapter() != null && people.getAdapter().getCount() == people.getHeaderViewsCount() + 10);
		// Scrolls to the last row and runs the looper before the scroll listener is called.
		people.setSelection(people.getAdapter().getCount() - 1);
		AppHost.idle(java.time.Duration.ofMillis(100));
		((android.widget.AbsListView.OnScrollListener) org.robolectric.util.ReflectionHelpers.getField(people, "mOnScrollListener"))
				.onScrollStateChanged(people, android.widget.AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		// The list's own scroll listener, read by reflection, is called with SCROLL_STATE_IDLE as
		// when a scroll stops at the end; it loads the remaining 2, 12 in all.
		Replies.until(() -> people.getAdapter().getCount() == people.getHeaderViewsCount() + 12);
	}

	@Test
	public void joiningAClubWaitsForItsManagerThenOpensItsChat() throws Exception {
		String owner = LaterSession.login("13900000073", "社长");
		String id = club(owner, "围棋社", "association");
		String me = LaterSession.user("13900000074", "新人", "1002");
		// The owner made the club; the newcomer is the logged-in user from here on.
		LaterSession.switchTo(me, "新人");

		Activity page = clubPage("围棋社");
		assertFalse("only its managers edit it", shows(page, "编辑"));
		page.findViewById(R.id.rl_suspension_dialog).performClick();
		// The floating button first sends a join request; pressed again while it waits, it only
		// shows a toast.
		Replies.until(() -> shows(page, "审核中..."));
		page.findViewById(R.id.rl_suspension_dialog).performClick();
		assertEquals("正在审核,请耐心等待", ShadowToast.getTextOfLatestToast());

		server("/bms/group/invite.do", "userId", owner, "circleId", id, "memberIds", me); // its manager lets me in
		// The page is opened anew, so it reads the new membership.
		Activity again = clubPage("围棋社");
		Replies.until(() -> shows(again, "群聊"));
		again.findViewById(R.id.rl_suspension_dialog).performClick();
		Intent chat = shadowOf(AppHost.app()).getNextStartedActivity();
		assertEquals("com.sec.uskytecsec.bms.application.publogic.im.PubChatActivity", chat.getComponent().getClassName());
		// Now a member, the same button opens the club's group chat, whose extras carry the club
		// id.
		assertTrue(chat.getExtras().toString().contains(id));
	}

	@Test
	public void itsManagerEditsAClubFromItsPage() throws Exception {
		String owner = LaterSession.login("13900000075", "社长");
		club(owner, "书法社", "association");
		Activity page = clubPage("书法社");
		// The owner sees 编辑 once the page knows the owner's place in the club.
		Replies.until(() -> shows(page, "编辑"));
		page.findViewById(R.id.title_rightLayout).performClick();
		Activity edit = next();
		EditText name = (EditText) edit.findViewById(R.id.edit_name);
		assertEquals("书法社", name.getText().toString());
		assertEquals("简介", ((EditText) edit.findViewById(R.id.edit_introduce)).getText().toString());

		name.setText("");
		edit.findViewById(R.id.title_rightLayout).performClick();
		// An empty name is refused on the screen before any request.
		assertEquals("请输入社团名称", ShadowToast.getTextOfLatestToast());
		name.setText("墨香社");
		((EditText) edit.findViewById(R.id.edit_contact)).setText("QQ 12345");
		edit.findViewById(R.id.title_rightLayout).performClick();
		// The editor closes itself after the save, so this waits for it.
		Replies.until(edit::isFinishing);
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		Activity clubs = host.launch(new Intent(AppHost.app(), SchoolSocietyActivity.class));
		// The new name shows on the school's clubs page as fetched from the server.
		assertTrue(LaterSession.page(web(clubs)).contains("墨香社"));
	}
}
