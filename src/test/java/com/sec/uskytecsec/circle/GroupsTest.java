/*
 * Drives the group screens under Robolectric for a user who is registered and logged in during
 * setUp, so every group created here has that user as its maker. The first test creates a group in
 * BuildGroupActivity and opens the Intent it starts in MyselfGroupMemberActivity. It then checks
 * that choosing the same group in MyselfGruopActivity passes on the same circleId. The second test
 * finds the group in GroupActivity and opens GroupMemberActivity for it, naming the current user
 * as builderId. Both tests rely on CirclesTest's open, list, index and settle helpers.
 */
package com.sec.uskytecsec.circle;

import static com.sec.uskytecsec.circle.CirclesTest.list;
import static com.sec.uskytecsec.circle.CirclesTest.open;
import static com.sec.uskytecsec.circle.CirclesTest.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.galdatia.jackdb.JackDb;
import com.sec.uskytecsec.R;
import com.sec.uskytecsec.StandIn;
import com.sec.uskytecsec.bms.application.activity.BuildGroupActivity;
import com.sec.uskytecsec.bms.application.activity.GroupActivity;
import com.sec.uskytecsec.bms.application.activity.GroupMemberActivity;
import com.sec.uskytecsec.bms.application.activity.MyselfGroupMemberActivity;
import com.sec.uskytecsec.bms.application.activity.MyselfGruopActivity;
import com.sec.uskytecsec.bms.application.bean.InviteMember;
import com.sec.uskytecsec.bms.application.publogic.config.ApiUrls;
import com.sec.uskytecsec.bms.application.publogic.user.UserManager;
import com.sec.uskytecsec.net.Replies;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Chat groups: creating one and seeing its members, from the new group and from my groups. */
@RunWith(RobolectricTestRunner.class)
public class GroupsTest {

	@Before
	public void setUp() throws Exception {
		StandIn.pointAppAtIt();
		// ApiUrls.init() runs after pointAppAtIt(), so any settings that call makes are in place
		// before the URLs are set up.
		ApiUrls.init();
		// The database is cleared before the login, so rows stored by an earlier test cannot carry
		// over into this one.
		JackDb.clear();
		// A fresh phone number is registered on each run, and its userId is logged in for the rest
		// of the test.
		CirclesTest.logIn(Replies.register("13900000041", "pw", "s1").getString("userId"));
	}

	@Test
	public void createAGroupAndSeeItsMembers() throws Exception {
		BuildGroupActivity build = open(BuildGroupActivity.class, new Intent().putExtra("fromTab", "0"));
		// With the name field still empty, the title's right button must be refused with the
		// empty-name toast.
		build.findViewById(R.id.title_rightLayout).performClick();
		assertEquals("群组名称不能为空", ShadowToast.getTextOfLatestToast());
		((EditText) build.findViewById(R.id.pet_build_group)).setText("读书会");
		build.findViewById(R.id.title_rightLayout).performClick();
		// settle() runs before the toast and the started Intent are read, so the create request
		// has had time to complete.
		settle();
		assertEquals("创建成功", ShadowToast.getTextOfLatestToast());
		// This Intent is used twice: it opens the member screen, and its circleId is the reference
		// for the last assertion.
		Intent members = shadowOf(build).getNextStartedActivity();
		ListView people = list(open(MyselfGroupMemberActivity.class, members), R.id.my_group_member_list);
		// The adapter count includes the header views, so a count of headers plus one means
		// exactly one member row.
		assertEquals(people.getHeaderViewsCount() + 1, people.getAdapter().getCount());
		// An index at or past the header count puts the creator label in a data row rather than in
		// a header.
		assertTrue("its maker is its creator", CirclesTest.index(people, "创建者") >= people.getHeaderViewsCount());

		MyselfGruopActivity mine = open(MyselfGruopActivity.class, new Intent().putExtra("type", "0"));
		ListView groups = (ListView) mine.findViewById(R.id.my_group_list);
		// The click uses the adapter position that index() found, and that position counts the
		// headers as well.
		groups.performItemClick(null, CirclesTest.index(groups, "读书会"), 0);
		// Both paths must reach the same group: the circleId passed on from my groups matches the
		// one BuildGroupActivity started with.
		assertEquals(members.getStringExtra("circleId"),
				shadowOf(mine).getNextStartedActivity().getStringExtra("circleId"));
	}

	@Test
	public void myGroupListsItAndItsMembersScreenListsMe() throws Exception {
		BuildGroupActivity build = open(BuildGroupActivity.class, new Intent().putExtra("fromTab", "0"));
		((EditText) build.findViewById(R.id.pet_build_group)).setText("棋友");
		build.findViewById(R.id.title_rightLayout).performClick();
		settle();
		GroupActivity mine = open(GroupActivity.class, new Intent());
		ListView groups = list(mine, R.id.plv_group);
		int row = CirclesTest.index(groups, "棋友");
		// The group row must fall among the data rows, that is, after the headers.
		assertTrue("my group is listed", row >= groups.getHeaderViewsCount());
		groups.performItemClick(null, row, 0);
		Intent chat = shadowOf(mine).getNextStartedActivity();
		String me = UserManager.getInstance().getUserId();
		// putExtra changes the Intent the row click started, so the member screen gets that
		// Intent's extras plus builderId.
		ListView members = list(open(GroupMemberActivity.class, chat.putExtra("builderId", me)),
				R.id.groupmember_pullListView);
		assertEquals(members.getHeaderViewsCount() + 1, members.getAdapter().getCount());
		// The first data row sits at the header count, and it must be the current user.
		assertEquals(me, ((InviteMember) members.getAdapter().getItem(members.getHeaderViewsCount())).getUserId());
	}
}
