/*
 * Tests a club's join requests and its space under Robolectric. Each test first calls clubOfMine,
 * which logs in a founder and creates a club, setting me and club. applicant adds a user and files
 * that user's join request. The review screen then accepts or refuses each request, and members()
 * returns the server's member rows as raw JSON. The space tests publish a topic and a reply
 * straight to the server, open the space list through PageNavigator, and follow the page links and
 * buttons to the compose and answer screens, checking the extras those screens receive.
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
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.ListView;

import com.sec.uskytecsec.AppHost;
import com.sec.uskytecsec.R;
import com.sec.uskytecsec.bms.application.publogic.config.ApiUrls;
import com.sec.uskytecsec.bms.application.publogic.navigation.PageNavigator;
import com.sec.uskytecsec.bms.application.publogic.user.UserManager;
import com.sec.uskytecsec.core.utils.PrefUtils;
import com.sec.uskytecsec.core.view.component.CommonTitle;
import com.sec.uskytecsec.net.Replies;
import com.sec.uskytecsec.ui.EventsTest;
import com.sec.uskytecsec.view.PullToRefreshListView;

import java.net.URLEncoder;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** A campus club's applicants, reviewed by its manager, and the topics of the club's space. */
@RunWith(RobolectricTestRunner.class)
public class ClubSpaceTest {

	private final AppHost host = new AppHost();
	private String me;
	private String club;

	@After
	public void tearDown() {
		LaterSession.end();
	}

	/** I log in and found a club. */
	private void clubOfMine() throws Exception {
		// Must run before any other step, since me and club stay null until it does.
		me = LaterSession.login("13900000041", "社长");
		club = EventsTest.server("/bms/group/create.do", "userId", me, "groupName", "围棋社", "introduce", "下棋",
				"groupType", "association").getJSONObject("result").getString("groupId");
	}

	private String applicant(String mobile, String name) throws Exception {
		// The user is added with STATUS_LOGGED_OUT, and the request goes to the circle apply call
		// with the club id as circleId.
		String id = LaterSession.user(mobile, name, UserManager.STATUS_LOGGED_OUT);
		EventsTest.server("/bms/circle/apply.do", "userId", id, "circleId", club);
		return id;
	}

	private Activity next() throws Exception {
		return host.launch(shadowOf(AppHost.app()).getNextStartedActivity());
	}

	private String members() throws Exception {
		// Returns the raw JSON text, which tests search with contains, so an id appearing anywhere
		// in the rows matches.
		JSONArray rows = EventsTest.server("/bms/group/members.do", "groupId", club).getJSONArray("result");
		return rows.toString();
	}

	@Test
	public void theManagerApprovesOneApplicantAndRefusesTheOther() throws Exception {
		clubOfMine();
		String a = applicant("13900000042", "甲");
		String b = applicant("13900000043", "乙");
		// what the club's page hands the bridge's checkAuditGroupMember: adminId^^^groupId, encoded
		PageNavigator.openAuditGroupMembers(AppHost.app(), URLEncoder.encode(me + "^^^" + club, "UTF-8"));
		Activity audit = next();
		final ListView list = ((PullToRefreshListView) audit.findViewById(R.id.society_listview)).getRefreshableView();
		// A count of 3 is one header plus the two applicants.
		Replies.until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3); // header + 2
		assertTrue(AppHost.texts(audit).contains("审核"));

		int header = list.getHeaderViewsCount();
		// Builds the first applicant's row view afresh from the adapter and clicks its action
		// button. The list then drops to the header plus one, and a appears among the members.
		list.getAdapter().getView(header, null, list).findViewById(R.id.btn_item_action).performClick();
		Replies.until(() -> list.getAdapter().getCount() == header + 1);
		assertTrue(members().contains(a));

		// The remaining applicant now sits at the header position; long-pressing it opens the
		// refuse dialog.
		list.getOnItemLongClickListener().onItemLongClick(list, null, header, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure_to_delete).performClick();
		Replies.until(() -> list.getAdapter().getCount() == header);
		// The refused applicant b must not be among the members.
		assertFalse(members().contains(b));
	}

	@Test
	public void aMemberReadsTheSpacesTopicsAndRepliesAndIsLedToWriteAndAnswer() throws Exception {
		clubOfMine();
		String topic = EventsTest.server("/bms/releaseGroupTopic.do", "userId", me, "groupId", club, "title", "周末对弈",
				"moContent", "周六下午活动室", "isLookUp", "1").getJSONObject("result").getString("topicId");
		String reply = EventsTest.server("/bms/addTopicReply.do", "userId", me, "topicId", topic, "moContent", "我来")
				.getJSONObject("result").getString("replyId");
		PrefUtils.putString("userStatus", "1"); // my standing, as the club's page keeps it
		String ids = "groupId=" + club + "&userId=" + me; // as the club's page links its space
		PageNavigator.openGroupWapList(AppHost.app(), ApiUrls.getServerUrl() + "/group/loadGroupWapList.do?" + ids
				+ "&appType=android");
		Activity space = next();
		assertTrue(page(web(space)).contains("周末对弈"));

		((CommonTitle) space.findViewById(R.id.title_school_society)).getRightLayout().performClick();
		Intent write = shadowOf(AppHost.app()).getNextStartedActivity();
		assertEquals("com.sec.uskytecsec.bms.application.activity.GroupSpaceReleaseActivity",
				write.getComponent().getClassName());
		assertEquals(club, write.getStringExtra("chatGroupId"));

		Activity detail = host.launch(tap(web(space), "周末对弈"));
		assertTrue(page(web(detail)).contains("周六下午活动室"));
		assertTrue(page(web(detail)).contains("我来"));
		detail.findViewById(R.id.show_your_topic_message).performClick();
		Intent answer = shadowOf(AppHost.app()).getNextStartedActivity();
		assertEquals("com.sec.uskytecsec.bms.application.activity.GroupSpaceCommentActivity",
				answer.getComponent().getClassName());
		assertEquals(topic, answer.getStringExtra("topicId"));
		// On the topic's own page the answer bar passes no replyId, so the answer goes to the
		// topic.
		assertEquals(null, answer.getStringExtra("replyId"));

		tap(web(detail), "回复"); // a reply's own page: the bar now answers that reply
		// The page changes in place, and the screen title now reads 评论.
		assertTrue(AppHost.texts(detail).contains("评论"));
		detail.findViewById(R.id.show_your_topic_message).performClick();
		answer = shadowOf(AppHost.app()).getNextStartedActivity();
		assertEquals(reply, answer.getStringExtra("replyId"));
		// Back leaves the reply's page and returns to the topic, whose title reads 话题详情.
		detail.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(AppHost.texts(detail).contains("话题详情"));
	}

	@Test
	public void whoHasNoStandingInTheClubGetsNoPublishButton() throws Exception {
		clubOfMine();
		// Standing "4" is neither 1 nor 2; with it the space shows no 发布 (publish) button.
		PrefUtils.putString("userStatus", "4");
		PageNavigator.openGroupWapList(AppHost.app(), ApiUrls.getServerUrl() + "/group/loadGroupWapList.do?groupId="
				+ club + "&userId=" + me + "&appType=android");
		assertFalse(AppHost.texts(next()).contains("发布"));
	}
}
