/*
 * Robolectric tests for the student-circle tab: the feed, the school board of ads, comments,
 * praises, unread notices and the user's own posts. Users are registered through Replies.
 * Server-side state is made with the app's own RequestServerData calls, either as a named user
 * through as() or as the logged-in user with param(). square() logs in and opens the tab through
 * the single host, and the tests then tap its screens while until() polls Callable conditions such
 * as shows() and listed(). Picture picking is driven by handing results for the gallery and cut
 * intents back by hand, with newest() and asked tracking which request is pending.
 */
package com.sec.uskytecsec.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.AdapterView;
import android.widget.PopupWindow;

import com.galdatia.bitmapfun.ui.GalleryListActivity;
import com.galdatia.bitmapfun.ui.ImageCutActivity;
import com.jalsalor.http.task.AjaxParams;
import com.sec.uskytecsec.AppHost;
import com.sec.uskytecsec.R;
import com.sec.uskytecsec.StandIn;
import com.sec.uskytecsec.bms.baseserver.application.GaldatiaApplication;
import com.sec.uskytecsec.domain.CommentNotice;
import com.sec.uskytecsec.domain.NearSchool;
import com.sec.uskytecsec.domain.Praise;
import com.sec.uskytecsec.domain.SelectInfo;
import com.sec.uskytecsec.domain.StudentSquare;
import com.sec.uskytecsec.domain.TalkingInfo;
import com.sec.uskytecsec.net.Replies;
import com.sec.uskytecsec.net.Replies.Reply;
import com.sec.uskytecsec.net.RequestServerData;
import com.sec.uskytecsec.parser.TalkingParser;
import com.sec.uskytecsec.service.UschoolService;
import com.sec.uskytecsec.utility.AliveUtil;
import com.sec.uskytecsec.utility.Config;
import com.sec.uskytecsec.utility.GaldaTiaData;
import com.sec.uskytecsec.utility.ImageUtil;
import com.sec.uskytecsec.view.xlistview.XListView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

/** Feeds, the message board and posts, from the student-circle tab of a logged-in app. */
@RunWith(RobolectricTestRunner.class)
public class FeedsTest {

	/**
	 * JUnit makes a new instance per test, so each test starts with its own host; screens.get(0)
	 * later refers to the home screen that square() launched first.
	 */
	private final AppHost host = new AppHost();

	@Before
	public void setUp() throws Exception {
		StandIn.pointAppAtIt();
	}

	/** Registers a user of the school; returns the user id. */
	private static String user(String mobile, String school) throws Exception {
		return Replies.register(mobile, "pw", school).getString("userId");
	}

	/** Logs the user in as UserLoginActivity keeps it, opens home and its student-circle tab. */
	private Activity square(String mobile) throws Exception {
		// Home is launched directly rather than from the launcher intent, after the login is kept.
		Replies.keep(Replies.login(mobile, "pw").getJSONObject("result"));
		TabActivity home = (TabActivity) host.launch(new Intent(AppHost.app(), ConversationActivity.class));
		// the tab host starts its tab's activity from the intent that home gave it
		return host.launch(shadowOf(shadowOf(home.getTabHost()).getSpecByTag("view3")).getContentAsIntent());
	}

	/** A request of the app's, sent as the given user with the key-value parameters. */
	private static String as(String userId, String path, String... kv) throws Exception {
		// Starts from the default parameters for the given user id, then adds kv, which alternates
		// keys and values.
		AjaxParams params = GaldaTiaData.getInstance().getDefaultParams(userId);
		for (int i = 0; i < kv.length; i += 2) {
			params.put(kv[i], kv[i + 1]);
		}
		Reply<String> reply = new Reply<String>();
		// path is a short name that picks which request to send, not a server path.
		switch (path) {
		case "wall":
			RequestServerData.makeSqureInfo(params, reply);
			break;
		case "feed":
			RequestServerData.makeNewsFeed(params, reply);
			break;
		case "follow":
			RequestServerData.followUser(params, reply);
			break;
		case "comment":
			RequestServerData.sendComments(params, reply);
			break;
		case "praise":
			RequestServerData.getSchoolSquarePraiseData(params, reply);
			break;
		}
		// Returns only the reply's code; the tests treat "0" as success.
		return new JSONObject(reply.await().value).getString("code");
	}

	/** My request's parameters. */
	private static AjaxParams param(String... kv) {
		// Without a user id these are the logged-in user's default parameters, so they follow
		// whoever square() or Replies.keep logged in.
		AjaxParams params = GaldaTiaData.getInstance().getDefaultParams();
		for (int i = 0; i < kv.length; i += 2) {
			params.put(kv[i], kv[i + 1]);
		}
		return params;
	}

	/** Runs the main looper, letting worker threads go on, until done says so (10 s at most). */
	private static void until(Callable<Boolean> done) throws Exception {
		for (long end = System.currentTimeMillis() + 10000; !done.call() && System.currentTimeMillis() < end;) {
			AppHost.idle(Duration.ofMillis(50));
			Thread.sleep(20);
		}
		assertTrue("timed out", done.call());
	}

	private static Callable<Boolean> shows(Activity a, String text) {
		// Matches a substring of the texts' string form, so "体育" would also match "体育馆". The
		// result is a condition, either passed to until() or called once.
		return () -> AppHost.texts(a).toString().contains(text);
	}

	/** Whether the list holds a post (feed, ad) of the text, shown or further down. */
	private static Callable<Boolean> listed(Activity a, int list, String text) {
		// Looks at adapter items rather than laid-out rows, so posts scrolled out of view still
		// count. Each item needs a getContent method, or the reflective call throws out of
		// until().
		return () -> {
			AdapterView<?> posts = (AdapterView<?>) a.findViewById(list);
			for (int i = 0; posts.getAdapter() != null && i < posts.getAdapter().getCount(); i++) {
				Object post = posts.getAdapter().getItem(i);
				if (post != null && text.equals(post.getClass().getMethod("getContent").invoke(post))) {
					return true;
				}
			}
			return false;
		};
	}

	/** Starts what caller asked for last with startActivityForResult; the request goes to asked. */
	private Activity startAsked(Activity caller) throws Exception {
		// The intent is kept in asked so the result can later be delivered against it with
		// receiveResult.
		asked = newest(caller);
		return host.launch(asked);
	}

	private Intent asked;

	/** The intent that the app started last (the platform keeps them newest first); forgets the others. */
	private static Intent newest(Activity caller) {
		// Takes the newest request and drains the rest, so a later call sees only requests started
		// after this one.
		Intent last = shadowOf(caller).getNextStartedActivityForResult().intent;
		while (shadowOf(caller).getNextStartedActivityForResult() != null) {
		}
		return last;
	}

	/** A JPEG that the test writes where the gallery's cut screen would leave one; its bytes. */
	private static byte[] cutPicture(File file) throws Exception {
		// Writes a 40x30 blue JPEG at quality 90. The bytes are read back from the file so they
		// match what an upload of that file carries.
		file.getParentFile().mkdirs();
		Bitmap b = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		b.eraseColor(Color.BLUE);
		FileOutputStream out = new FileOutputStream(file);
		b.compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		return Files.readAllBytes(file.toPath());
	}

	/** The picked picture goes to the cut screen, whose cut comes back to the screen; the cut's bytes. */
	private byte[] pickAndCut(Activity screen) throws Exception {
		Intent gallery = newest(screen);
		// The photo button must start the gallery screen for a result.
		assertEquals(GalleryListActivity.class.getName(), gallery.getComponent().getClassName());
		String picked = ImageUtil.SDCARD_CACHE_IMG_PATH + "/picked.jpg";
		cutPicture(new File(picked));
		shadowOf(screen).receiveResult(gallery, GalleryListActivity.RESULT_CODE_RETURN_PIC_PATH,
				new Intent().putExtra(GalleryListActivity.RESULT_DATA_PIC_PATH, picked));
		// Handing back the pick makes the app start the cut screen, whose "path" extra must be the
		// picked file.
		Intent cut = newest(screen);
		assertEquals(picked, cut.getStringExtra("path"));
		File cutFile = new File(ImageUtil.SDCARD_CACHE_IMG_PATH, "cut.jpg");
		// The returned bytes are those of cut.jpg, the file whose path comes back as the cut
		// result.
		byte[] bytes = cutPicture(cutFile);
		shadowOf(screen).receiveResult(cut, ImageCutActivity.RESULT_CODE_PIC_PATH,
				new Intent().putExtra(ImageCutActivity.RESULT_DATA_PIC_PATH, cutFile.getPath()));
		return bytes;
	}

	/** The bytes that the server gives for a picture's address. */
	private static byte[] download(String url) throws Exception {
		InputStream in = new URL(url).openStream();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Reads one byte at a time until the end of the stream.
		for (int c; (c = in.read()) != -1;) {
			out.write(c);
		}
		return out.toByteArray();
	}

	@Test
	public void browsesTheFeedAndTheBoardOfASchool() throws Exception {
		String me = user("13900000001", "s1");
		// The second user belongs to school s2, so that school's board ad tells the roaming filter
		// apart from the own school's board.
		String other = user("13900000002", "s2");
		assertEquals("0", as(other, "feed", "content", "同学的动态"));
		// Following the other user is what brings that user's feed onto this user's square.
		assertEquals("0", as(me, "follow", "followUserId", other));
		assertEquals("0", as(me, "wall", "content", "本校二手书", "schoolId", "s1", "type", "4", "allSchool", "0"));
		assertEquals("0", as(other, "wall", "content", "外校兼职", "schoolId", "s2", "type", "2", "allSchool", "0"));

		Activity square = square("13900000001");
		until(shows(square, "同学的动态"));
		until(shows(square, "本校二手书"));
		// Before roaming, the board shows only the own school's ads.
		assertFalse(shows(square, "外校兼职").call());

		// the board's filter: roam to another school, picked from the school list
		square.findViewById(R.id.ii_title_left).performClick();
		PopupWindow filter = shadowOf(AppHost.app()).getLatestPopupWindow();
		AdapterView<?> grid = (AdapterView<?>) filter.getContentView().findViewById(R.id.ugv_popgird_bottom);
		int roam = -1;
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			// Keeps the last grid cell whose filter type is 7; if no cell matches, roam stays -1.
			if (((SelectInfo) grid.getAdapter().getItem(i)).getFilterType() == 7) {
				roam = i;
			}
		}
		grid.performItemClick(null, roam, roam);
		final Activity schools = startAsked(square);
		assertEquals(AllSchoolListActivity.class, schools.getClass());
		final AdapterView<?> list = (AdapterView<?>) schools.findViewById(R.id.lv_allschoollist);
		until(() -> list.getAdapter() != null && list.getAdapter().getCount() > 2);
		// Scans upward until the school with id s2; the loop has no bound, so the list must hold
		// that school.
		int s2 = 1; // after the list's header
		while (!"s2".equals(((NearSchool) list.getAdapter().getItem(s2)).getSchoolId())) {
			s2++;
		}
		list.performItemClick(null, s2, s2);
		// Tapping a school sets result code 300; the test delivers it to the square with the
		// intent stored in asked.
		assertEquals(300, shadowOf(schools).getResultCode());
		shadowOf(square).receiveResult(asked, 300, shadowOf(schools).getResultIntent());
		// After roaming, the other school's ad shows and the own school's ad is gone.
		until(shows(square, "外校兼职"));
		assertFalse(shows(square, "本校二手书").call());
	}

	@Test
	public void postsAFeedWithAPictureAndRefusesAnEmptyOne() throws Exception {
		user("13900000003", "s1");
		Activity square = square("13900000003");
		Activity send = composer(square);
		assertEquals(SendFeedsActivity.class, send.getClass());

		// Sending with no text shows the empty-content toast and keeps the composer open.
		send.findViewById(R.id.ii_title_right).performClick();
		assertEquals("发送内容不能为空", ShadowToast.getTextOfLatestToast());
		assertFalse(send.isFinishing());

		send.findViewById(R.id.newsfeed_send_photo_IV).performClick();
		byte[] picture = pickAndCut(send);
		((EditText) send.findViewById(R.id.newsfeeds_send_ET)).setText("今天的晚霞");
		send.findViewById(R.id.ii_title_right).performClick();
		until(send::isFinishing);
		assertEquals("动态发送成功", ShadowToast.getTextOfLatestToast());
		StudentSquare posted = posted(square, "今天的晚霞");
		assertEquals("今天的晚霞", posted.getContent());
		// The uploaded picture's big-photo address must serve exactly the bytes of the cut file.
		assertArrayEquals(picture, download(posted.getBigPhoto()));
	}

	@Test
	public void aPlaceShownThenHiddenIsNotPosted() throws Exception {
		user("13900000013", "s1");
		Activity square = square("13900000013");
		Activity send = composer(square);
		send.findViewById(R.id.newsfeed_send_location_IV).performClick();
		// The first tap shows the place; the second hides it again before sending.
		until(shows(send, "浙江省杭州市西湖区"));
		send.findViewById(R.id.newsfeed_send_location_IV).performClick();
		((EditText) send.findViewById(R.id.newsfeeds_send_ET)).setText("不说在哪");
		send.findViewById(R.id.ii_title_right).performClick();
		// A place that was hidden must be sent as an empty address.
		assertEquals("", posted(square, "不说在哪").getAddress());
	}

	@Test
	public void aPictureGoneBeforePublishingIsNotPostedWithout() throws Exception {
		user("13900000015", "s1");
		Activity send = composer(square("13900000015"));
		send.findViewById(R.id.newsfeed_send_photo_IV).performClick();
		pickAndCut(send);
		// The cut file is deleted after being picked, so publishing fails with a toast and the
		// composer stays open.
		new File(ImageUtil.SDCARD_CACHE_IMG_PATH, "cut.jpg").delete();
		((EditText) send.findViewById(R.id.newsfeeds_send_ET)).setText("照片呢");
		send.findViewById(R.id.ii_title_right).performClick();
		assertEquals("动态发送失败", ShadowToast.getTextOfLatestToast());
		assertFalse(send.isFinishing());
	}

	/** The feed composer that the square's publish button opens. */
	private Activity composer(Activity square) throws Exception {
		square.findViewById(R.id.ii_title_right).performClick();
		// The publish button starts the composer with startActivity, not for a result.
		return host.launch(shadowOf(square).getNextStartedActivity());
	}

	/** The square's newest feed, once the text shows there. */
	private static StudentSquare posted(Activity square, String text) throws Exception {
		until(shows(square, text));
		ListView feeds = (ListView) square.findViewById(R.id.StuCircle_Dynamic_list_XLV);
		// The first item after the header views is the newest feed.
		return (StudentSquare) feeds.getAdapter().getItem(feeds.getHeaderViewsCount());
	}

	/** Writes a board ad on BuildSqureInfoActivity, opened from the board's publish button. */
	private void publishAd(Activity square, String text, int tag, boolean allSchools) throws Exception {
		// Switches the square to the board before the board's publish button opens the ad builder.
		square.findViewById(R.id.title_context_right).performClick();
		square.findViewById(R.id.ii_title_right).performClick();
		final Activity build = host.launch(shadowOf(square).getNextStartedActivity());
		assertEquals(BuildSqureInfoActivity.class, build.getClass());
		// Waits until the builder shows the nearby school before the form is filled.
		until(shows(build, "北方示范大学")); // the school nearby, as the school list gives it
		((EditText) build.findViewById(R.id.newsfeeds_send_ET)).setText(text);
		// tag is the id of the tag view to tap; a second tap on it clears it, as
		// aTagTappedAgainIsNotTheAdsType checks.
		build.findViewById(tag).performClick();
		if (allSchools) {
			// Toggles the switch that sends the ad to all schools.
			build.findViewById(R.id.mCheckSwithcButton).performClick();
		}
		build.findViewById(R.id.ii_title_right).performClick();
		until(build::isFinishing);
	}

	@Test
	public void publishesBoardAdsToMySchoolOrToAll() throws Exception {
		user("13900000004", "s1");
		String other = user("13900000005", "s2");
		Activity square = square("13900000004");
		publishAd(square, "招聘家教", R.id.tags_02, false);
		publishAd(square, "转让自行车", R.id.tags_04, true);
		until(listed(square, R.id.lv_InterViewTion, "转让自行车"));
		assertTrue(listed(square, R.id.lv_InterViewTion, "招聘家教").call());

		// another school's board has the ad to all schools only
		AjaxParams params = GaldaTiaData.getInstance().getDefaultParams(other);
		params.put("type", "0");
		params.put("isAll", "0");
		Reply<String> board = new Reply<String>();
		RequestServerData.getTalkThingData(params, board);
		// The parser's first element is the list of ads. Only the ad sent to all schools reaches
		// the other school's board, with type "4" from tags_04 and allSchool "1".
		List<?> ads = (List<?>) new TalkingParser().parseJSON(board.await().value).get(0);
		assertEquals(1, ads.size());
		TalkingInfo ad = (TalkingInfo) ads.get(0);
		assertEquals("转让自行车", ad.getContent());
		assertEquals("4", ad.getType());
		assertEquals("1", ad.getAllSchool());
	}

	@Test
	public void aTagTappedAgainIsNotTheAdsType() throws Exception {
		user("13900000016", "s1");
		Activity square = square("13900000016");
		square.findViewById(R.id.title_context_right).performClick();
		square.findViewById(R.id.ii_title_right).performClick();
		Activity build = host.launch(shadowOf(square).getNextStartedActivity());
		until(shows(build, "北方示范大学"));
		((EditText) build.findViewById(R.id.newsfeeds_send_ET)).setText("捡到一把伞");
		build.findViewById(R.id.tags_03).performClick();
		// A second tap on the same tag clears it, so the saved ad has type "0".
		build.findViewById(R.id.tags_03).performClick();
		build.findViewById(R.id.ii_title_right).performClick();
		until(build::isFinishing);
		Reply<String> board = new Reply<String>();
		RequestServerData.getTalkThingData(param("type", "0", "isAll", "0"), board);
		List<?> ads = (List<?>) new TalkingParser().parseJSON(board.await().value).get(0);
		assertEquals("0", ((TalkingInfo) ads.get(0)).getType());
	}

	/** The first row view of a list that holds the given view id. */
	private static View row(Activity a, int list, int id) throws Exception {
		ViewGroup rows = (ViewGroup) a.findViewById(list);
		// Works on laid-out child views rather than adapter items, and waits until one of them
		// holds the id.
		until(() -> {
			for (int i = 0; i < rows.getChildCount(); i++) {
				if (rows.getChildAt(i).findViewById(id) != null) {
					return true;
				}
			}
			return false;
		});
		// The second loop has no bound because the wait above has already found such a child.
		for (int i = 0;; i++) {
			if (rows.getChildAt(i).findViewById(id) != null) {
				return rows.getChildAt(i);
			}
		}
	}

	@Test
	public void commentsOnAPostPraisesItAndSeesWhoPraised() throws Exception {
		String me = user("13900000006", "s1");
		String other = user("13900000007", "s1");
		as(other, "feed", "content", "周末去爬山");
		as(me, "follow", "followUserId", other);
		Activity square = square("13900000006");
		until(shows(square, "周末去爬山"));
		// Tapping the row's root view opens the feed's detail screen.
		row(square, R.id.StuCircle_Dynamic_list_XLV, R.id.feed_item_layout_root).findViewById(R.id.feed_item_layout_root).performClick();
		Activity post = host.launch(shadowOf(square).getNextStartedActivity());
		assertEquals(NewsFeedDetailActivity.class, post.getClass());

		((EditText) post.findViewById(R.id.uschool_news_chat_ET)).setText("算我一个");
		post.findViewById(R.id.uschool_news_chat_send_BT).performClick();
		until(shows(post, "算我一个"));

		final AdapterView<?> list = (AdapterView<?>) post.findViewById(R.id.newsfeed_detail_LV);
		final TextView count = (TextView) post.findViewById(R.id.praise_count);
		post.findViewById(R.id.feed_item_layout_good).performClick();
		until(() -> "1".equals(count.getText().toString())); // the praise is stored before the list is asked for
		// Switches the detail list to the praisers, whose first item must be this user's Praise.
		post.findViewById(R.id.praise_ly).performClick();
		until(() -> list.getAdapter().getItem(0) instanceof Praise);
		assertEquals(me, ((Praise) list.getAdapter().getItem(0)).getUserId());
	}

	@Test
	public void praisesMyOwnPostAfterLookingAtMyProfile() throws Exception {
		String me = user("13900000014", "s1");
		as(me, "feed", "content", "我的小狗");
		Activity square = square("13900000014");
		until(shows(square, "我的小狗"));
		row(square, R.id.StuCircle_Dynamic_list_XLV, R.id.feed_item_layout_root).findViewById(R.id.feed_item_layout_root).performClick();
		Activity post = host.launch(shadowOf(square).getNextStartedActivity());
		// The avatar on one's own post must open UserInfoActivity.
		post.findViewById(R.id.feed_item_iv_avatar).performClick();
		assertEquals(UserInfoActivity.class.getName(), shadowOf(post).getNextStartedActivity().getComponent().getClassName());

		final TextView count = (TextView) post.findViewById(R.id.praise_count);
		post.findViewById(R.id.feed_item_layout_good).performClick();
		until(() -> "1".equals(count.getText().toString()));
		Reply<String> praised = new Reply<String>();
		// The feed id comes from the detail screen's intent; the server's praise list for it must
		// start with this user.
		RequestServerData.getSchoolSquarePraiseDataList(param("feedId", post.getIntent().getStringExtra("feedId"),
				"pageSize", "30", "pageIndex", "0", "version", "0"), praised);
		assertEquals(me, new JSONObject(praised.await().value).getJSONArray("result").getJSONObject(0).getString("userId"));
	}

	@Test
	public void seesUnreadPraiseAndCommentNotices() throws Exception {
		user("13900000008", "s1");
		String other = user("13900000009", "s1");
		Activity square = square("13900000008");
		Replies.Reply<String> sent = new Replies.Reply<String>();
		// Posted through param() as the user that square() has already logged in; the new feed's
		// id is in the reply's result.
		RequestServerData.makeNewsFeed(param("content", "我的新动态"), sent);
		String feedId = new JSONObject(sent.await().value).getJSONObject("result").getString("id");
		// the phone's service runs and keeps the push connection open
		Robolectric.buildService(UschoolService.class).create();
		AliveUtil.openAlive();
		try {
			as(other, "praise", "feedId", feedId, "status", "0");
			as(other, "comment", "feedId", feedId, "content", "拍得真好");
			// Exactly one Praise row and one CommentNotice row must be stored before the test goes
			// on.
			until(() -> GaldatiaApplication.appDB().findAll(Praise.class).size() == 1
					&& GaldatiaApplication.appDB().findAll(CommentNotice.class).size() == 1);
		} finally {
			// Closed in finally, so the push connection is not left open if the wait times out.
			AliveUtil.closeAlive();
		}
		// A 500 ms idle lets work queued by the notice handling run before the square's header
		// buttons are tapped.
		AppHost.idle(Duration.ofMillis(500));

		square.findViewById(R.id.quare_head_good_ly).performClick();
		Activity praises = host.launch(shadowOf(square).getNextStartedActivity());
		assertEquals(UnReaderPraisesActivity.class, praises.getClass());
		AdapterView<?> praiseList = (AdapterView<?>) praises.findViewById(R.id.uschool_sqaure_list_LV);
		until(() -> praiseList.getAdapter() != null && praiseList.getAdapter().getCount() > 0);
		Praise praise = (Praise) praiseList.getAdapter().getItem(0);
		assertEquals(other, praise.getUserId());
		assertEquals("我的新动态", praise.getContent());

		square.findViewById(R.id.quare_head_say_ly).performClick();
		Activity comments = host.launch(shadowOf(square).getNextStartedActivity());
		assertEquals(UnReaderSquareActivity.class, comments.getClass());
		until(shows(comments, "拍得真好"));
	}

	@Test
	public void aPraiseNoticeGoneOnReturnLeavesNoRowToTap() throws Exception {
		String me = user("13900000015", "s1");
		// Only the login is kept; no home screen is opened, because the notices screen is built
		// directly.
		Replies.keep(Replies.login("13900000015", "pw").getJSONObject("result"));
		Praise notice = new Praise();
		notice.setMsgId("n1");
		notice.setUserId("u2");
		notice.setUserName("小林");
		notice.setFeedUserId(me);
		notice.setContent("我的新动态");
		notice.setPraiseTime("2024-05-01 10:00:00");
		notice.setUnreadNum("1");
		// The notice is saved into the local database directly rather than pushed.
		GaldatiaApplication.appDB().save(notice);
		ActivityController<UnReaderPraisesActivity> praises = Robolectric.buildActivity(UnReaderPraisesActivity.class).setup();
		final AdapterView<?> list = (AdapterView<?>) praises.get().findViewById(R.id.uschool_sqaure_list_LV);
		until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);

		// the notice goes while the user is away; back on the list, it reloads
		GaldatiaApplication.appDB().delete(notice);
		// Walking through pause, stop, restart, start and resume simulates returning to the
		// screen, which must reload the list without the deleted notice.
		praises.pause().stop().restart().start().resume();
		// Either no adapter or an empty one passes.
		until(() -> list.getAdapter() == null || list.getAdapter().getCount() == 0);
	}

	@Test
	public void seesMyPostsAndAnothersAndDeletesMine() throws Exception {
		String me = user("13900000010", "s1");
		String other = user("13900000011", "s1");
		as(other, "feed", "content", "他的动态");
		as(me, "follow", "followUserId", other);
		as(me, "feed", "content", "我的第一条");
		as(me, "feed", "content", "我的第二条");
		Activity square = square("13900000010");

		// another user's posts: from the avatar on the feed to the user's page
		final ListView feeds = (ListView) square.findViewById(R.id.StuCircle_Dynamic_list_XLV);
		// The adapter count includes header and footer views as well as the 3 feeds.
		until(() -> feeds.getAdapter().getCount() == feeds.getHeaderViewsCount() + 3 + feeds.getFooterViewsCount());
		int at = feeds.getHeaderViewsCount() + 2; // newest first: mine, mine, his
		assertEquals(other, ((StudentSquare) feeds.getAdapter().getItem(at)).getUserId());
		// Selecting the row and idling lays it out, so its child index is its position minus the
		// first visible position.
		feeds.setSelection(at);
		AppHost.idle(Duration.ofMillis(100));
		feeds.getChildAt(at - feeds.getFirstVisiblePosition()).findViewById(R.id.feed_item_iv_avatar).performClick();
		Activity his = host.launch(shadowOf(square).getNextStartedActivity());
		assertEquals(UserDetailActivity.class, his.getClass());
		until(listed(his, R.id.user_detail_list, "他的动态"));
		assertFalse(listed(his, R.id.user_detail_list, "我的第一条").call());

		// my posts, from the settings tab; the newest first, with its delete button
		TabActivity home = (TabActivity) host.screens.get(0);
		Activity settings = host.launch(shadowOf(shadowOf(home.getTabHost()).getSpecByTag("view5")).getContentAsIntent());
		settings.findViewById(R.id.rl_my_class).performClick();
		Activity mine = host.launch(shadowOf(settings).getNextStartedActivity());
		assertEquals(MyNewsFeedActivity.class, mine.getClass());
		until(shows(mine, "我的第二条"));
		// Deletes the newest own post through its delete button and the confirmation dialog.
		row(mine, R.id.otherfeedlist_mmrlv_list, R.id.feed_item_iv_delete).findViewById(R.id.feed_item_iv_delete).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btOk).performClick();
		until(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(shows(mine, "我的第二条").call());
		assertTrue(shows(mine, "我的第一条").call());
		Reply<String> left = new Reply<String>();
		RequestServerData.getMyNewsFeed(param("otherId", me), left);
		// After the deletion, the server must also hold only one of this user's posts.
		assertEquals(1, new JSONObject(left.await().value).getJSONArray("result").length());
	}

	@Test
	public void theBoardRefreshesAgainAfterARequestFailed() throws Exception {
		String me = user("13900000014", "s1");
		as(me, "wall", "content", "旧台灯", "schoolId", "s1", "type", "4", "allSchool", "0");
		Activity square = square("13900000014");
		until(listed(square, R.id.lv_InterViewTion, "旧台灯"));

		// a filter tap while the server can't be reached
		Config.USCHOOL_SERVER = "http://127.0.0.1:1";
		square.findViewById(R.id.ii_title_left).performClick();
		PopupWindow filter = shadowOf(AppHost.app()).getLatestPopupWindow();
		AdapterView<?> grid = (AdapterView<?>) filter.getContentView().findViewById(R.id.ugv_popgird_bottom);
		grid.performItemClick(null, 0, 0);
		View loading = square.findViewById(R.id.school_pd_loading);
		// The loading view must be hidden again after the failed request.
		until(() -> loading.getVisibility() == View.GONE);

		// Restored before the next request so that the refresh reaches the server again.
		Config.USCHOOL_SERVER = "http://127.0.0.1:" + StandIn.port;
		as(me, "wall", "content", "新台灯", "schoolId", "s1", "type", "4", "allSchool", "0");
		((XListView) square.findViewById(R.id.lv_InterViewTion)).startRefresh();
		until(listed(square, R.id.lv_InterViewTion, "新台灯"));
	}

	@Test
	public void aCommentStillOffersDeletionAfterThePostIsPraised() throws Exception {
		String me = user("13900000015", "s1");
		as(me, "wall", "content", "出售台灯", "schoolId", "s1", "type", "4", "allSchool", "0");
		Activity square = square("13900000015");
		until(listed(square, R.id.lv_InterViewTion, "出售台灯"));
		AdapterView<?> board = (AdapterView<?>) square.findViewById(R.id.lv_InterViewTion);
		int at = 1; // after the list's header
		TalkingInfo ad = (TalkingInfo) board.getAdapter().getItem(at);
		// The ad's id is sent as the feedId of the comment.
		assertEquals("0", as(me, "comment", "feedId", ad.getId(), "content", "还在吗"));
		// Tapping the ad's row opens SqureDetailActivity.
		board.performItemClick(null, at, at);
		Activity post = host.launch(shadowOf(square).getNextStartedActivity());
		assertEquals(SqureDetailActivity.class, post.getClass());
		until(shows(post, "还在吗"));

		// praising from the comments tab reloads the praise list behind it
		TextView count = (TextView) post.findViewById(R.id.praise_count);
		post.findViewById(R.id.squre_praise_status).performClick();
		until(() -> "1".equals(count.getText().toString()));
		// Waits 20 rounds of a 50 ms idle and a 20 ms sleep, at least 1.4 s; no condition is
		// polled here.
		for (int i = 0; i < 20; i++) { // the reloaded praise list arrives meanwhile
			AppHost.idle(Duration.ofMillis(50));
			Thread.sleep(20);
		}
		((AdapterView<?>) post.findViewById(R.id.newsfeed_detail_LV)).performItemClick(null, 0, 0);
		assertTrue(ShadowDialog.getLatestDialog() instanceof AlertDialog);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}
}
