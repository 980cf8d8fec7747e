package com.sec.uskytecsec.circle;

import static com.sec.uskytecsec.circle.CirclesTest.list;
import static com.sec.uskytecsec.circle.CirclesTest.open;
import static com.sec.uskytecsec.circle.CirclesTest.row;
import static com.sec.uskytecsec.circle.CirclesTest.settle;
import static com.sec.uskytecsec.circle.CirclesTest.shows;
import static com.sec.uskytecsec.circle.CirclesTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galdatia.bitmapfun.ui.ImageCutActivity;
import com.galdatia.bitmapfun.ui.LocalImageGalleryActivity;
import com.galdatia.http.request.MultipartRequest;
import com.galdatia.jackdb.JackDb;
import com.sec.uskytecsec.R;
import com.sec.uskytecsec.StandIn;
import com.sec.uskytecsec.bms.application.circle.activity.GroupOrSocietyActivity;
import com.sec.uskytecsec.bms.application.circle.activity.PostDetailActivity;
import com.sec.uskytecsec.bms.application.circle.activity.SecondCommentMoreActivity;
import com.sec.uskytecsec.bms.application.publogic.config.ApiUrls;
import com.sec.uskytecsec.bms.application.publogic.constant.UrlConfig;
import com.sec.uskytecsec.bms.application.publogic.data.DataManager;
import com.sec.uskytecsec.bms.application.publogic.user.UserManager;
import com.sec.uskytecsec.net.Replies;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/** A circle's post page: replies with a picture, more replies, praise, top and delete. */
@RunWith(RobolectricTestRunner.class)
public class CirclePostsTest {

	String owner;

	@Before
	public void setUp() throws Exception {
		StandIn.pointAppAtIt();
		ApiUrls.init();
		// Cleared so nothing kept by an earlier test is read back.
		JackDb.clear();
		owner = Replies.register("13900000021", "pw", "s1").getString("userId");
		CirclesTest.logIn(owner);
		DataManager.getInstance().loadUser(); // as the home screen does after a login
	}

	/** A topic post as the builder sends it. */
	static void post(String circleId, String theme, String content) throws Exception {
		// A one-element array the callback sets; until waits for the server's answer, so the post
		// exists before the circle page opens.
		final boolean[] done = new boolean[1];
		// The author is whoever is logged in when post runs.
		new MultipartRequest(UrlConfig.getBuildPostUrl()).addParam("circleId", circleId).addParam("theme", theme)
				.addParam("content", content).addParam("userId", UserManager.getInstance().getUserId()).build()
				.execute(new MultipartRequest.Callback() {
					@Override
					public void onSuccess(String response) {
						done[0] = true;
					}
				});
		Replies.until(() -> done[0]);
	}

	static void comment(PostDetailActivity page, String text) throws Exception {
		((EditText) page.findViewById(R.id.edit_write_comment)).setText(text);
		page.findViewById(R.id.btn_submit_comment).performClick();
		// Waits for the submission's work to finish before the caller reads toasts or rows.
		settle();
	}

	@Test
	public void replyWithPhotoSeeMoreRepliesPraiseTopAndDelete() throws Exception {
		// The intent carries only the circle's id and is reused each time the circle page is
		// reopened.
		Intent circle = new Intent().putExtra("circleId", CirclesTest.circle("桥牌社", "周三打牌", "0"));
		post(circle.getStringExtra("circleId"), "本周赛程", "周三晚七点");
		GroupOrSocietyActivity circlePage = open(GroupOrSocietyActivity.class, circle);
		row(list(circlePage, R.id.post_list), "本周赛程").performClick();
		// The row's click starts the post page; its intent is kept so the page can be opened again
		// after topping.
		Intent postIntent = shadowOf(circlePage).getNextStartedActivity();
		PostDetailActivity page = open(PostDetailActivity.class, postIntent);
		assertTrue(shows(page, "本周赛程") && shows(page, "周三晚七点"));

		page.findViewById(R.id.iv_post_zan).performClick();
		settle();
		assertEquals("1", ((TextView) page.findViewById(R.id.tv_post_zan)).getText().toString());

		// An 8 by 8 JPEG written to a temporary file, as the reply's picture.
		File photo = File.createTempFile("reply", ".jpg");
		FileOutputStream out = new FileOutputStream(photo);
		android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888)
				.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		page.findViewById(R.id.ibtn_select_image).performClick();
		// Answers the gallery that the picture button started with the file's path under PATH_KEY,
		// so the next comment carries it.
		shadowOf(page).receiveResult(shadowOf(page).getNextStartedActivityForResult().intent,
				LocalImageGalleryActivity.PICK_REQUEST_CODE, new Intent().putExtra(ImageCutActivity.PATH_KEY, photo.getPath()));
		comment(page, "我来");
		assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
		ListView comments = list(page, R.id.talk_detail_list);
		assertEquals(View.VISIBLE, row(comments, "我来").findViewById(R.id.iv_comment_pic).getVisibility());
		// Each answer starts from the reply link of the first comment, so all three are filed
		// under it.
		for (String reply : new String[] { "一", "二", "三" }) {
			row(comments, "我来").findViewById(R.id.tv_comment_reply).performClick();
			settle();
			comment(page, reply);
		}
		TextView more = (TextView) row(comments, "我来").findViewById(R.id.tv_more_reply);
		assertEquals("更多回复(3)", more.getText().toString());
		more.performClick();
		SecondCommentMoreActivity replies = open(SecondCommentMoreActivity.class, shadowOf(page).getNextStartedActivity());
		ListView replyList = list(replies, R.id.second_more_list);
		// The more-replies screen must list exactly those three, with headers and footers left
		// out.
		assertTrue(text(row(replyList, "三")).contains("三")
				&& replyList.getAdapter().getCount() - replyList.getHeaderViewsCount() - replyList.getFooterViewsCount() == 3);

		page.findViewById(R.id.title_rightLayout).performClick();
		settle();
		assertEquals("帖子置顶成功", ShadowToast.getTextOfLatestToast());
		// Reopened from the kept intent, where the same title button now untops the post.
		page = open(PostDetailActivity.class, postIntent);
		page.findViewById(R.id.title_rightLayout).performClick();
		settle();
		assertEquals("topped posts are untopped", "取置顶成功", ShadowToast.getTextOfLatestToast());

		page.findViewById(R.id.iv_post_delete).performClick();
		settle();
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		// The page closes itself, and the circle page opened afresh no longer shows the post.
		assertTrue(page.isFinishing() && !shows(open(GroupOrSocietyActivity.class, circle), "本周赛程"));
	}

	/** A member who manages nothing praises a post and answers the comment under it. */
	@Test
	public void aMemberPraisesAPostAndAnswersItsComment() throws Exception {
		Intent circle = new Intent().putExtra("circleId", CirclesTest.circle("桥牌社", "周三打牌", "0"));
		post(circle.getStringExtra("circleId"), "本周赛程", "周三晚七点");
		GroupOrSocietyActivity circlePage = open(GroupOrSocietyActivity.class, circle);
		row(list(circlePage, R.id.post_list), "本周赛程").performClick();
		Intent postIntent = shadowOf(circlePage).getNextStartedActivity();
		// The owner comments first, so the member has a comment to answer.
		comment(open(PostDetailActivity.class, postIntent), "我来");

		String member = Replies.register("13900000022", "pw", "s1").getString("userId");
		// The member joins through the server's join path directly, not through a screen.
		com.sec.uskytecsec.ui.EventsTest.server("/bms/circle/join.do", "userId", member, "circleId", circle.getStringExtra("circleId"));
		CirclesTest.logIn(member);
		// Reloads the user data for the member, as setUp does for the owner.
		DataManager.getInstance().loadUser();
		circlePage = open(GroupOrSocietyActivity.class, circle);
		row(list(circlePage, R.id.post_list), "本周赛程").performClick();
		PostDetailActivity page = open(PostDetailActivity.class, shadowOf(circlePage).getNextStartedActivity());
		page.findViewById(R.id.iv_post_zan).performClick();
		settle();
		assertEquals("1", ((TextView) page.findViewById(R.id.tv_post_zan)).getText().toString());
		ListView comments = list(page, R.id.talk_detail_list);
		row(comments, "我来").findViewById(R.id.tv_comment_reply).performClick();
		settle();
		comment(page, "我也来");
		// The answer shows inside the comment's own row.
		assertTrue(text(row(comments, "我来")).contains("我也来"));
	}
}
