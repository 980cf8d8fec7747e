/*
 * Tests a chat group's space and its info screen through LaterSession, which logs a user in before
 * each test and ends the session after it. setUp creates a group for that user on the server.
 * fromChat opens the group chat and picks an item of its title menu to reach the members, space or
 * info screen. next launches whatever the app started through the shared AppHost. Space pages are
 * web views read and tapped with LaterSession's web, page and tap. Pictures come back from the
 * gallery as an imgPath extra that picture writes.
 */
package com.sec.uskytecsec.circle;

import static com.sec.uskytecsec.bms.LaterSession.page;
import static com.sec.uskytecsec.bms.LaterSession.tap;
import static com.sec.uskytecsec.bms.LaterSession.web;
import static com.sec.uskytecsec.circle.CirclesTest.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.galdatia.bitmapfun.ui.LocalImageGalleryActivity;
import com.sec.uskytecsec.AppHost;
import com.sec.uskytecsec.R;
import com.sec.uskytecsec.bms.LaterSession;
import com.sec.uskytecsec.bms.application.activity.GroupActivity;
import com.sec.uskytecsec.bms.application.activity.GroupMemberActivity;
import com.sec.uskytecsec.bms.application.publogic.navigation.PageNavigator;
import com.sec.uskytecsec.ui.EventsTest;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** A chat group's space (topics, replies with a picture, answers to a reply) and its name and picture. */
@RunWith(RobolectricTestRunner.class)
public class GroupSpaceTest {

	/**
	 * One host per test; next and the tests launch started intents through it.
	 */
	final AppHost host = new AppHost();
	String me;
	String group;

	@Before
	public void setUp() throws Exception {
		me = LaterSession.login("13900000071", "小明");
		group = EventsTest.server("/bms/group/create.do", "userId", me, "groupName", "读书会").getJSONObject("result")
				.getString("groupId");
	}

	@After
	public void tearDown() {
		LaterSession.end();
	}

	Activity next() throws Exception {
		// Takes the next activity started on the application and launches it, so it must follow
		// the action that started that activity.
		return host.launch(shadowOf(AppHost.app()).getNextStartedActivity());
	}

	/** The group's chat, as my groups open it, and the item of its group menu. */
	Activity fromChat(int item) throws Exception {
		// The group id goes in twice, and me as the user. The title button then shows the group
		// menu, where the tests use item 0 for members, 1 for the space and 2 for the info screen.
		PageNavigator.openGroupChat(AppHost.app(), group, "读书会", "", "custom", group, me);
		next().findViewById(R.id.title_rightLayout).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
		return next();
	}

	/** The gallery the screen opened hands back a picture under imgPath with that result. */
	static void pickPicture(Activity a, int result) throws Exception {
		Intent gallery = shadowOf(a).getNextStartedActivityForResult().intent;
		// The result code tells the screen which kind of pick came back; the path travels under
		// imgPath.
		shadowOf(a).receiveResult(gallery, result, new Intent().putExtra("imgPath", picture()));
	}

	/** A picture on the phone: a small JPEG the composers can scale down. */
	static String picture() throws Exception {
		java.io.File file = java.io.File.createTempFile("space", ".jpg");
		// ImageIO writes a real 8x8 RGB JPEG, so the screens can decode and scale it.
		javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(8, 8, java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", file);
		return file.getPath();
	}

	static int count(String text, String part) {
		// Splitting with the quoted part and limit -1 keeps trailing empty pieces, so every
		// occurrence counts. For example, a|b| split on | gives three pieces, hence 2.
		return text.split(java.util.regex.Pattern.quote(part), -1).length - 1;
	}

	@Test
	public void publishATopicForTheGroupAndReplyWithAPhoto() throws Exception {
		// Item 1 is the space; its title button starts the release screen.
		Activity space = fromChat(1);
		space.findViewById(R.id.title_rightLayout).performClick();
		Activity release = next();
		// Publishing with an empty theme is refused with a toast, and the release screen stays
		// open.
		release.findViewById(R.id.title_rightLayout).performClick();
		assertEquals("主题不能为空", ShadowToast.getTextOfLatestToast());
		((EditText) release.findViewById(R.id.et_group_space_release_theme)).setText("新书推荐");
		((EditText) release.findViewById(R.id.et_group_space_release_tolerant)).setText("三体");
		((android.widget.GridView) release.findViewById(R.id.gv_group_space_release_emoji)).performItemClick(null, 0, 0);
		release.findViewById(R.id.ibtn_group_space_release_img).performClick();
		pickPicture(release, LocalImageGalleryActivity.RESULT_SELECTED);
		release.findViewById(R.id.iv_group_space_release_kj).performClick(); // seen in the group only
		release.findViewById(R.id.title_rightLayout).performClick();
		settle();
		assertTrue(release.isFinishing());

		// Tapping the title in the space's web page opens the topic. Its page holds the content,
		// the emoji name and the uploaded picture's /files/ path.
		Activity details = host.launch(tap(web(space), "新书推荐"));
		assertTrue(page(web(details)).contains("三体" + com.sec.uskytecsec.core.utils.EmojiList.NAMES[0] + "<img src=\"/files/"));
		details.findViewById(R.id.show_your_topic_message).performClick();
		// The reply screen is started for a result. Its result is handed back by hand below, which
		// raises the reply count to 1.
		Intent reply = shadowOf(details).getNextStartedActivityForResult().intent;
		Activity comment = host.launch(reply);
		((EditText) comment.findViewById(R.id.edit_content)).setText("好书");
		comment.findViewById(R.id.send_group_photo).performClick();
		pickPicture(comment, LocalImageGalleryActivity.RESULT_IMAGE_SELECTED);
		assertEquals(View.VISIBLE, comment.findViewById(R.id.choose_photo).getVisibility());
		comment.findViewById(R.id.title_rightLayout).performClick();
		settle();
		assertTrue(comment.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(comment).getResultCode());
		shadowOf(details).receiveResult(reply, Activity.RESULT_OK, shadowOf(comment).getResultIntent());
		assertEquals("1", ((TextView) details.findViewById(R.id.tv_conment_num)).getText().toString());
		assertEquals("the topic's and the reply's pictures", 2, count(page(web(details)), "<img src=\"/files/"));

		assertTrue(page(web(space)).contains("新书推荐"));
		// A second user, who is not in the group, opens the same space: it shows the group's name
		// but not the topic that was kept to the group.
		LaterSession.switchTo(LaterSession.user("13900000072", "小红", "1002"), "小红");
		PageNavigator.openGroupSpace(AppHost.app(), group);
		String outside = page(web(next()));
		assertTrue(outside.contains("读书会") && !outside.contains("新书推荐"));
	}

	@Test
	public void answersToAReplyShowTwoOnTheTopicAndAllOnTheReplysPage() throws Exception {
		// The topic and one reply are created on the server directly, so the test starts from the
		// space.
		String topic = EventsTest.server("/bms/releaseGroupTopic.do", "groupId", group, "title", "周末读书", "moContent",
				"来吗", "isLookUp", "1").getJSONObject("result").getString("topicId");
		EventsTest.server("/bms/addTopicReply.do", "userId", me, "topicId", topic, "moContent", "来");
		PageNavigator.openGroupSpace(AppHost.app(), group);
		Activity details = host.launch(tap(web(next()), "周末读书"));
		// The topic page's URL is kept so it can be reloaded after the answers.
		String topicUrl = shadowOf(web(details)).getLastLoadedUrl();
		tap(web(details), "回复");
		assertEquals(View.VISIBLE, details.findViewById(R.id.reply_sencond).getVisibility());
		EditText answer = (EditText) details.findViewById(R.id.chat_edit_write);
		// The empty text goes first, so its refusal shows in the <li> count checked below.
		for (String text : new String[] { "", "一楼", "二楼", "三楼" }) {
			answer.setText(text);
			details.findViewById(R.id.btn_reply_send).performClick();
			settle();
		}
		String all = page(web(details));
		assertTrue(all.contains("一楼") && all.contains("二楼") && all.contains("三楼") && !all.contains("更多回复"));
		assertEquals("an empty answer is refused", 4, count(all, "<li>"));

		// Reloaded, the topic shows only the first two answers; tapping 更多回复 then brings in the
		// third.
		web(details).loadUrl(topicUrl);
		String shown = page(web(details));
		assertTrue(shown.contains("二楼") && !shown.contains("三楼"));
		assertTrue(tap(web(details), "更多回复") == null && page(web(details)).contains("三楼"));
	}

	@Test
	public void editTheGroupsNameAndPicture() throws Exception {
		// Item 0 opens the member list and passes me as builderId, since me created the group.
		Activity members = fromChat(0);
		assertTrue(members instanceof GroupMemberActivity);
		assertEquals(me, members.getIntent().getStringExtra("builderId"));

		Activity info = fromChat(2);
		EditText name = (EditText) info.findViewById(R.id.pet_group_information);
		assertEquals("读书会", name.getText().toString());
		info.findViewById(R.id.civ_head_photo_group_information).performClick();
		Intent pick = shadowOf(info).getNextStartedActivityForResult().intent;
		// The head photo pick returns with result code 1 and the new path under imgPath.
		shadowOf(info).receiveResult(pick, 1, new Intent().putExtra("imgPath", picture()));
		name.setText("读书俱乐部");
		info.findViewById(R.id.title_rightLayout).performClick();
		settle();
		assertTrue(info.isFinishing());

		// The first of my groups on the server now carries the new name and an uploaded photo
		// path.
		JSONObject mine = EventsTest.server("/bms/group/mine.do", "userId", me).getJSONArray("result").getJSONObject(0);
		assertEquals("读书俱乐部", mine.getString("CIRCLENAME"));
		assertTrue(mine.getString("CIRCLEPHOTO").startsWith("files/"));
		GroupActivity groups = CirclesTest.open(GroupActivity.class, new Intent());
		assertTrue(CirclesTest.index(CirclesTest.list(groups, R.id.plv_group), "读书俱乐部") > 0);
	}
}
