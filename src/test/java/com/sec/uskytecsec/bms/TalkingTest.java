/*
 * Tests the says feature against the server: posts are created straight through CircleApi, then
 * the other user's list, the detail page, the favourites and the user's own list are opened as
 * separate activity controllers. On them the tests read rows, click the comment, praise, collect
 * and delete controls, and wait for the toast each action shows. Every list screen follows one
 * pattern: it is built and set up, polled until its adapter holds the expected rows, used, then
 * taken through pause, stop and destroy before the next opens. setUp logs in the current user and
 * creates a second one, whose says fill the others' list.
 */
package com.sec.uskytecsec.bms;

import static com.sec.uskytecsec.net.Replies.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.jalsalor.http.params.RequestParams;
import com.sec.uskytecsec.AppHost;
import com.sec.uskytecsec.R;
import com.sec.uskytecsec.bms.application.activity.BmsTalkingWenZiActivity;
import com.sec.uskytecsec.bms.application.activity.CollectActivity;
import com.sec.uskytecsec.bms.application.activity.MyTalkingActivity;
import com.sec.uskytecsec.bms.application.activity.OtherTalkingActivity;
import com.sec.uskytecsec.bms.application.activity.TalkingDetailActivity;
import com.sec.uskytecsec.bms.application.publogic.api.CircleApi;
import com.sec.uskytecsec.bms.application.publogic.navigation.PageNavigator;
import com.sec.uskytecsec.core.net.http.VolleyJsonResponseListener;
import com.sec.uskytecsec.core.view.component.CommonTitle;
import com.sec.uskytecsec.view.PullToRefreshListView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The says (同学说): a post opened, commented, praised and collected; the lists; my say deleted. */
@RunWith(RobolectricTestRunner.class)
public class TalkingTest {

	/**
	 * Id of the logged-in user.
	 */
	private String me;
	/**
	 * Id of the second user created in setUp.
	 */
	private String other;

	@Before
	public void setUp() throws Exception {
		me = LaterSession.login("13900000031", "小明");
		other = LaterSession.user("13900000032", "小红", "1002");
	}

	@After
	public void tearDown() {
		LaterSession.end();
	}

	/** A text say that a user posts, as the text composer sends it. */
	static void say(String userId, String content) throws Exception {
		// Posts with sayType 3 and black text, then waits until the success callback has stored
		// the reply.
		RequestParams params = new RequestParams();
		params.put("userId", userId);
		params.put("sayType", "3");
		params.put("content", content);
		params.put("color", "#000000");
		// One-element array so the callback can hand its reply out of the anonymous class.
		final JSONObject[] answer = new JSONObject[1];
		CircleApi.getInstance().publish(params, new VolleyJsonResponseListener() {
			@Override
			public void onSuccess(JSONObject response) {
				answer[0] = response;
			}
		});
		until(() -> answer[0] != null);
	}

	/** A says list (the three share one layout), once loaded with n rows; closed with close(). */
	static <T extends Activity> ActivityController<T> list(Class<T> screen, Intent intent, int n) throws Exception {
		// setup takes the activity through create, start and resume, which starts its load.
		ActivityController<T> c = Robolectric.buildActivity(screen, intent).setup();
		// The adapter stays null until the list is filled, so it is checked before counting; with
		// n = 0 this waits for an empty list.
		until(() -> rows(c.get()).getAdapter() != null && size(rows(c.get())) == n);
		return c;
	}

	static ListView rows(Activity a) {
		// The screen holds a PullToRefreshListView; the plain ListView inside it is the one with
		// the adapter and header counts.
		return ((PullToRefreshListView) a.findViewById(R.id.collect_list)).getRefreshableView();
	}

	static View row(Activity a, int i) {
		ListAdapter adapter = rows(a).getAdapter();
		// Positions are shifted past the header views, so with one header row 0 is adapter
		// position 1.
		return adapter.getView(i + rows(a).getHeaderViewsCount(), null, rows(a));
	}

	/** The rows of a list, its header and footer views not counted. */
	static int size(ListView list) {
		// For example, an adapter count of 3 with one header and one footer gives 1 row.
		return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	static void close(ActivityController<?> c) {
		// Ends the controller's lifecycle so the next screen a test opens runs on its own.
		c.pause().stop().destroy();
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	static void toast(String text) throws Exception {
		// Polls because these toasts follow the server's reply, not the click itself.
		until(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void aPostIsOpenedCommentedPraisedCollectedAndMyOwnDeleted() throws Exception {
		// The other user's post fills the others' list; the current user's fills my list.
		say(other, "今天天气真好");
		say(me, "我的第一条");

		ActivityController<OtherTalkingActivity> others = list(OtherTalkingActivity.class,
				new Intent(AppHost.app(), OtherTalkingActivity.class).putExtra("otherId", other), 1);
		View post = row(others.get(), 0);
		assertEquals("今天天气真好", text(post, R.id.tv_talking_wenzi));
		assertEquals(View.GONE, post.findViewById(R.id.ll_delete).getVisibility()); // neither 删除 nor its button
		// The comment icon opens the detail; its intent is kept and the list closed before the
		// detail is built from it.
		post.findViewById(R.id.iv_talking_comment).performClick();
		Intent open = shadowOf(AppHost.app()).getNextStartedActivity();
		close(others);

		ActivityController<TalkingDetailActivity> c = Robolectric.buildActivity(TalkingDetailActivity.class, open)
				.setup();
		Activity detail = c.get();
		ListView comments = ((PullToRefreshListView) detail.findViewById(R.id.talk_detail_list)).getRefreshableView();
		until(() -> comments.getAdapter() != null);
		View head = comments.getAdapter().getView(comments.getHeaderViewsCount() - 1, null, comments); // the say, the list's last header
		assertEquals("今天天气真好", text(head, R.id.tv_talking_wenzi));
		((EditText) detail.findViewById(R.id.edit_write_comment)).setText("说得对");
		detail.findViewById(R.id.btn_submit_comment).performClick();
		toast("评论成功");
		// The new comment becomes the first row after the headers, and its name label ends with
		// the comment text.
		assertTrue(text(comments.getAdapter().getView(comments.getHeaderViewsCount(), null, comments), R.id.tv_comment_name).endsWith("说得对"));
		head.findViewById(R.id.iv_talking_zan).performClick();
		toast("点赞操作成功");
		head.findViewById(R.id.iv_talking_collect).performClick();
		toast("收藏成功");
		close(c);

		ActivityController<CollectActivity> favourites = list(CollectActivity.class,
				new Intent(AppHost.app(), CollectActivity.class), 1);
		View collected = row(favourites.get(), 0);
		assertEquals("今天天气真好", text(collected, R.id.tv_talking_wenzi));
		// The favourites row carries the praise count of 1 and the comment made on the detail
		// page.
		assertEquals("1", text(collected, R.id.tv_zan_num));
		assertTrue(text(collected, R.id.tv_comment_name).endsWith("说得对"));
		close(favourites);

		ActivityController<MyTalkingActivity> mine = list(MyTalkingActivity.class,
				new Intent(AppHost.app(), MyTalkingActivity.class), 1);
		View my = row(mine.get(), 0);
		assertEquals("我的第一条", text(my, R.id.tv_talking_wenzi));
		// Delete asks first; the answer is clicked on the latest dialog.
		my.findViewById(R.id.iv_talking_delete).performClick();
		Dialog ask = ShadowDialog.getLatestDialog();
		ask.findViewById(R.id.btn_cancel).performClick(); // labelled 确定
		// The row leaves the open list, and reopening my list below with n = 0 then checks the say
		// is gone from the server too.
		until(() -> size(rows(mine.get())) == 0);
		close(mine);
		close(list(MyTalkingActivity.class, new Intent(AppHost.app(), MyTalkingActivity.class), 0));
	}

	/** Job 28's path: my says stay open below the writer's page, whose says list shows his says. */
	@Test
	public void anotherUsersSaysShowOverMySays() throws Exception {
		say(other, "他的一条");
		say(me, "我的一条");
		ActivityController<MyTalkingActivity> mine = list(MyTalkingActivity.class,
				new Intent(AppHost.app(), MyTalkingActivity.class), 1);
		PageNavigator.openClassTalk(mine.get(), other); // as the writer's page does
		ActivityController<OtherTalkingActivity> others = list(OtherTalkingActivity.class,
				shadowOf(AppHost.app()).getNextStartedActivity(), 1);
		assertEquals("他的一条", text(row(others.get(), 0), R.id.tv_talking_wenzi));
		close(others);
		close(mine);
	}

	@Test
	public void aTextWithAnEmojiIsPostedInTheColourPicked() throws Exception {
		Activity composer = Robolectric.buildActivity(BmsTalkingWenZiActivity.class).setup().get();
		EditText content = (EditText) composer.findViewById(R.id.et_tw_content);
		content.setText("早上好");
		content.setSelection(3); // as after typing it
		// Opens the emoji grid; the pick goes in at the cursor, which was set to the end above.
		composer.findViewById(R.id.ll_tw_emoji_option).performClick();
		GridView emoji = (GridView) composer.findViewById(R.id.gv_tu_wen_emoji);
		emoji.performItemClick(null, 8, 8); // the thumb, after the text where the cursor is
		composer.findViewById(R.id.ll_tw_font_color_option).performClick();
		composer.findViewById(R.id.rb_tw_fcolor_item12).performClick(); // red
		// Idles the host for 100 ms between picking the colour and sending.
		AppHost.idle(java.time.Duration.ofMillis(100));
		((CommonTitle) composer.findViewById(R.id.ct_tu_wen)).getRightLayout().performClick();
		toast("发布成功");
		assertTrue(composer.isFinishing());

		ActivityController<MyTalkingActivity> mine = list(MyTalkingActivity.class,
				new Intent(AppHost.app(), MyTalkingActivity.class), 1);
		TextView text = (TextView) row(mine.get(), 0).findViewById(R.id.tv_talking_wenzi);
		// Three characters followed by one emoji, the emoji written as a UTF-16 surrogate pair.
		assertEquals("早上好\uD83D\uDC4D", text.getText().toString());
		// Compared as an opaque ARGB int against the colour option picked above.
		assertEquals(0xFFFF2B2A, text.getCurrentTextColor());
		close(mine);
	}

	@Test
	public void anEmptyCommentIsRefusedAndASecondTapTakesBackThePraiseAndTheCollection() throws Exception {
		say(other, "周末去爬山");
		ActivityController<OtherTalkingActivity> others = list(OtherTalkingActivity.class,
				new Intent(AppHost.app(), OtherTalkingActivity.class).putExtra("otherId", other), 1);
		// Tapping the text, not the comment icon, also opens the detail.
		row(others.get(), 0).findViewById(R.id.tv_talking_wenzi).performClick();
		Intent open = shadowOf(AppHost.app()).getNextStartedActivity();
		close(others);
		Activity detail = Robolectric.buildActivity(TalkingDetailActivity.class, open).setup().get();
		ListView comments = ((PullToRefreshListView) detail.findViewById(R.id.talk_detail_list)).getRefreshableView();
		until(() -> comments.getAdapter() != null);
		View head = comments.getAdapter().getView(comments.getHeaderViewsCount() - 1, null, comments); // the say, the list's last header

		((EditText) detail.findViewById(R.id.edit_write_comment)).setText("   ");
		detail.findViewById(R.id.btn_submit_comment).performClick();
		assertEquals("评论内容不能为空", ShadowToast.getTextOfLatestToast());
		head.findViewById(R.id.iv_talking_zan).performClick();
		toast("点赞操作成功");
		// A second tap undoes the first, with its own toast; the same holds for collecting below.
		head.findViewById(R.id.iv_talking_zan).performClick();
		toast("取消点赞操作成功");
		head.findViewById(R.id.iv_talking_collect).performClick();
		toast("收藏成功");
		head.findViewById(R.id.iv_talking_collect).performClick();
		toast("取消收藏成功");
		// Opening favourites with n = 0 checks that the collection was taken back on the server.
		close(list(CollectActivity.class, new Intent(AppHost.app(), CollectActivity.class), 0));
	}
}
