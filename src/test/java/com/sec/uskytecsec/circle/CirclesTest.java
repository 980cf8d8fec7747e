/*
 * Covers the circle screens end to end under Robolectric and holds the helpers that the other
 * circle tests import. setUp prepares the app, registers three users and logs in the owner. logIn
 * switches users by marking the current user logged out before saving a new logged-in row. open
 * builds an activity from an intent and lets its requests answer through settle. shows, text, row,
 * index and list read what a screen displays. Robolectric only records started activities, so
 * tests take the next started intent from the shadow and open it themselves.
 */
package com.sec.uskytecsec.circle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.galdatia.bitmapfun.ui.ImageCutActivity;
import com.galdatia.bitmapfun.ui.LocalImageGalleryActivity;
import com.galdatia.http.request.MultipartRequest;
import com.galdatia.jackdb.JackDb;
import com.sec.uskytecsec.AppHost;
import com.sec.uskytecsec.R;
import com.sec.uskytecsec.StandIn;
import com.sec.uskytecsec.bms.application.bean.PubUsers;
import com.sec.uskytecsec.bms.application.circle.activity.AuditMemberActivity;
import com.sec.uskytecsec.bms.application.circle.activity.CityListActivity;
import com.sec.uskytecsec.bms.application.circle.activity.CreateCircleActivity;
import com.sec.uskytecsec.bms.application.circle.activity.GroupDetailActivity;
import com.sec.uskytecsec.bms.application.circle.activity.GroupOrSocietyActivity;
import com.sec.uskytecsec.bms.application.circle.activity.InviteGroupMemberActivity;
import com.sec.uskytecsec.bms.application.circle.activity.ProviceListActivity;
import com.sec.uskytecsec.bms.application.circle.activity.PubCircleActivity;
import com.sec.uskytecsec.bms.application.circle.activity.SearchCircleActivity;
import com.sec.uskytecsec.bms.application.circle.bean.BmsCircle;
import com.sec.uskytecsec.bms.application.publogic.config.ApiUrls;
import com.sec.uskytecsec.bms.application.publogic.user.UserManager;
import com.sec.uskytecsec.bms.baseserver.application.GaldatiaApplication;
import com.sec.uskytecsec.net.Replies;
import com.sec.uskytecsec.view.PullToRefreshListView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

/** The later generation's circles: browsing, creating and editing, joining and managing members. */
@RunWith(RobolectricTestRunner.class)
public class CirclesTest {

	/**
	 * Ids returned by registration, renewed by setUp before every test.
	 */
	String owner, friend, other;

	@Before
	public void setUp() throws Exception {
		StandIn.pointAppAtIt();
		ApiUrls.init();
		JackDb.clear();
		owner = Replies.register("13900000011", "pw", "s1").getString("userId");
		friend = Replies.register("13900000012", "pw", "s1").getString("userId");
		other = Replies.register("13900000013", "pw", "s1").getString("userId");
		logIn(owner);
	}

	/** The later generation's logged-in user: the PUB_USERS row with USERSTATUS 1001. */
	static void logIn(String userId) {
		// The current user, if any, is saved back as logged out first. That way the row saved
		// below is the only one this method has left logged in. The new PubUsers carries only an
		// id and the logged-in status.
		PubUsers user = UserManager.getInstance().getCurrentUser();
		if (user != null) {
			user.setUSERSTATUS(UserManager.STATUS_LOGGED_OUT);
			UserManager.getInstance().saveUser(user);
		}
		user = new PubUsers();
		user.setUSERID(userId);
		user.setUSERSTATUS(UserManager.STATUS_LOGGED_IN);
		UserManager.getInstance().saveUser(user);
	}

	/**
	 * setClass changes the caller's own intent before building. setup runs the activity through
	 * create and resume, and settle then lets its first requests come back.
	 */
	static <T extends Activity> T open(Class<T> screen, Intent intent) throws Exception {
		T a = Robolectric.buildActivity(screen, intent.setClass(AppHost.app(), screen)).setup().get();
		settle();
		return a;
	}

	/** Lets the requests under way come back. */
	static void settle() throws Exception {
		// Thirty rounds of idling AppHost for 10 ms and sleeping 10 ms take at least 300 ms of
		// real time. This gives replies from other threads time to be posted and handled; a check
		// made before that sees the screen as it was.
		for (int i = 0; i < 30; i++) {
			AppHost.idle(Duration.ofMillis(10));
			Thread.sleep(10);
		}
	}

	static boolean shows(Activity a, String text) {
		// All texts are joined with | and searched, so shows is a substring test over the whole
		// screen. For example, 读书 matches a screen showing 读书会.
		return String.join("|", AppHost.texts(a)).contains(text);
	}

	/** A circle as the create screen sends it; range 0 lets anyone in, 1 on approval. */
	static String circle(String name, String desc, String range) throws Exception {
		// The success callback sets the id from result.circleId, and Replies.until waits until it
		// is non-null. A reply without that field makes the callback throw IllegalStateException.
		// circleType is always 2 here.
		final String[] id = new String[1];
		new MultipartRequest(ApiUrls.getCreateCircleUrl()).addParam("circleName", name).addParam("circleDesc", desc)
				.addParam("range", range).addParam("circleType", "2")
				.addParam("userId", UserManager.getInstance().getUserId()).build()
				.execute(new MultipartRequest.Callback() {
					@Override
					public void onSuccess(String response) {
						try {
							id[0] = new JSONObject(response).getJSONObject("result").getString("circleId");
						} catch (Exception e) {
							throw new IllegalStateException(e);
						}
					}
				});
		Replies.until(() -> id[0] != null);
		return id[0];
	}

	static void tapRow(ListView list, int index) {
		// Passes a null view and id 0. Positions are adapter positions with headers counted, which
		// is what index returns.
		list.performItemClick(null, index, 0);
	}

	@Test
	public void browseMineAndRecommendedByPlaceAndSearch() throws Exception {
		circle("读书会", "一起读书", "0");
		circle("篮球队", "周末打球", "0");
		// With type 0 the owner sees their own circle. friend, who joined neither circle, finds
		// both only under type 1, the recommended list.
		assertTrue(shows(open(PubCircleActivity.class, new Intent().putExtra("type", "0")), "篮球队"));
		logIn(friend);
		PubCircleActivity recommended = open(PubCircleActivity.class, new Intent().putExtra("type", "1"));
		assertTrue(shows(recommended, "推荐群组") && shows(recommended, "读书会") && shows(recommended, "篮球队"));
		assertTrue(!shows(open(PubCircleActivity.class, new Intent().putExtra("type", "0")), "读书会"));

		// Searching 读书 matches only the first circle's description, so the second circle's 周末打球
		// stays off the results.
		SearchCircleActivity search = open(SearchCircleActivity.class, new Intent());
		((EditText) search.findViewById(R.id.et_search_content)).setText("读书");
		search.findViewById(R.id.btn_search).performClick();
		settle();
		assertTrue(shows(search, "一起读书") && !shows(search, "周末打球"));
		assertTrue("the word searched is a hot word now", shows(open(SearchCircleActivity.class, new Intent()), "读书"));

		// The province list is opened with a BmsCircle whose id is -1, which is also saved through
		// UserManager first.
		BmsCircle draft = new BmsCircle();
		draft.setCIRCLEID("-1");
		UserManager.getInstance().saveCircle(draft);
		ProviceListActivity provinces = open(ProviceListActivity.class, new Intent().putExtra("bmsCircle", draft));
		tapRow((ListView) provinces.findViewById(R.id.lv_provices), 3); // 浙江, of the app's regions
		// The province screen starts the city list for a result, and the test opens that intent
		// itself.
		Intent cities = shadowOf(provinces).getNextStartedActivityForResult().intent;
		CityListActivity cityList = open(CityListActivity.class, cities);
		assertTrue(shows(cityList, "杭州"));
		// Picking the first city finishes the city screen with its result intent.
		tapRow((ListView) cityList.findViewById(R.id.lv_provices), 0);
		settle();
		assertTrue(cityList.isFinishing());
		// That result is handed back to the province screen by hand. In reply it starts the circle
		// page for the chosen city.
		shadowOf(provinces).receiveResult(cities, Activity.RESULT_OK, shadowOf(cityList).getResultIntent());
		Intent page = shadowOf(provinces).getNextStartedActivity();
		assertEquals(GroupOrSocietyActivity.class.getName(), page.getComponent().getClassName());
		assertTrue("the city's circle", shows(open(GroupOrSocietyActivity.class, page), "杭州"));
	}

	/** What the gallery hands back for a picture (cut or taken): its path. */
	static File picture() throws Exception {
		// Only the path of this small temp file reaches the screens; its bytes are sent as they
		// are.
		File file = File.createTempFile("circle", ".jpg");
		FileOutputStream out = new FileOutputStream(file);
		out.write(new byte[] { (byte) 0xFF, (byte) 0xD8, 1, 2, 3 });
		out.close();
		return file;
	}

	@Test
	public void createCircleWithPictureAndEditIt() throws Exception {
		CreateCircleActivity create = open(CreateCircleActivity.class, new Intent().putExtra("type", "2"));
		((EditText) create.findViewById(R.id.pet_build_group)).setText("摄影社");
		((EditText) create.findViewById(R.id.pet_content_group)).setText("一起拍照");
		// Submitting a name and a description without a picture is refused with a toast.
		create.findViewById(R.id.btn_chuangjian).performClick();
		assertEquals("请选择群组头像", ShadowToast.getTextOfLatestToast());
		create.findViewById(R.id.iv_photo).performClick();
		Intent gallery = shadowOf(create).getNextStartedActivityForResult().intent;
		assertEquals(LocalImageGalleryActivity.class.getName(), gallery.getComponent().getClassName());
		// The picture comes back under CLIP_RESULT_CODE with its path under PATH_KEY, as after the
		// gallery's cut step.
		shadowOf(create).receiveResult(gallery, LocalImageGalleryActivity.CLIP_RESULT_CODE,
				new Intent().putExtra(ImageCutActivity.PATH_KEY, picture().getPath()));
		create.findViewById(R.id.btn_chuangjian).performClick();
		settle();
		// A successful create starts the circle page. Its circleId extra is used to look the
		// stored circle up in the database.
		Intent page = shadowOf(create).getNextStartedActivity();
		String id = page.getStringExtra("circleId");
		GroupOrSocietyActivity circlePage = open(GroupOrSocietyActivity.class, page);
		assertTrue(shows(circlePage, "摄影社") && shows(circlePage, "一起拍照"));
		BmsCircle stored = GaldatiaApplication.getDatabase().findById(id, BmsCircle.class);
		assertTrue("the picture was sent", stored.getCIRCLEPHOTO().startsWith("files/"));

		// The first member avatar on the circle page leads to the group detail. The detail's edit
		// entry reopens the create screen, prefilled with the circle.
		circlePage.findViewById(R.id.iv_group_member1).performClick();
		GroupDetailActivity detail = open(GroupDetailActivity.class, shadowOf(circlePage).getNextStartedActivity());
		detail.findViewById(R.id.ll_bianji).performClick();
		CreateCircleActivity edit = open(CreateCircleActivity.class, shadowOf(detail).getNextStartedActivity());
		assertEquals("摄影社", ((EditText) edit.findViewById(R.id.pet_build_group)).getText().toString());
		((EditText) edit.findViewById(R.id.pet_content_group)).setText("周末外拍");
		edit.findViewById(R.id.btn_chuangjian).performClick();
		settle();
		// The second settle lets the detail screen reload after the save, before its text is
		// checked.
		assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
		settle();
		assertTrue("the detail shows what was saved", shows(detail, "周末外拍"));
	}

	static String text(View v) {
		// A TextView gives its text followed by |. Any other ViewGroup is walked child by child,
		// depth first, and other views add nothing. For example, a row with TextViews a and b
		// gives a|b|.
		if (v instanceof android.widget.TextView) {
			return ((android.widget.TextView) v).getText() + "|";
		}
		StringBuilder out = new StringBuilder();
		for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++) {
			out.append(text(((android.view.ViewGroup) v).getChildAt(i)));
		}
		return out.toString();
	}

	static ListView list(Activity a, int id) {
		// The id must name a PullToRefreshListView, or the cast fails. The inner ListView holds
		// the adapter, headers and listeners that the tests use.
		return ((PullToRefreshListView) a.findViewById(id)).getRefreshableView();
	}

	static void confirmDialog() {
		// Goes ahead by clicking the latest dialog's btn_cancel view. In these screens' dialogs
		// that view is the one that confirms, as the success toasts after each call show.
		android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.btn_cancel).performClick();
	}

	/** The row of the list (in adapter order, headers counted) whose texts hold the name. */
	static View row(ListView list, String name) {
		// Each call builds every row anew through getView with no recycled view, so the returned
		// view stands outside the list. The first match in adapter order wins, and no match throws
		// AssertionError.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (text(row).contains(name)) {
				return row;
			}
		}
		throw new AssertionError("no row of " + name);
	}

	static int index(ListView list, String name) {
		// Does the same search as row but returns the adapter position, headers counted, or -1
		// when no row matches.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (text(list.getAdapter().getView(i, null, list)).contains(name)) {
				return i;
			}
		}
		return -1;
	}

	@Test
	public void joinReviewInviteAdminsRemoveQuitAndDissolve() throws Exception {
		// Range 1 puts applicants on approval, so after applying each applicant's join button
		// stays disabled.
		String id = circle("围棋社", "手谈", "1");
		Intent page = new Intent().putExtra("circleId", id);
		for (String applicant : new String[] { friend, other }) {
			logIn(applicant);
			GroupOrSocietyActivity circlePage = open(GroupOrSocietyActivity.class, page);
			circlePage.findViewById(R.id.iv_jiaru).performClick();
			settle();
			assertTrue("applied", !circlePage.findViewById(R.id.iv_jiaru).isEnabled());
		}

		logIn(owner);
		GroupOrSocietyActivity circlePage = open(GroupOrSocietyActivity.class, page);
		assertTrue(shows(circlePage, "待审核(2)"));
		circlePage.findViewById(R.id.daishenhe).performClick();
		AuditMemberActivity audit = open(AuditMemberActivity.class, shadowOf(circlePage).getNextStartedActivity());
		ListView applicants = list(audit, R.id.plv_search_member);
		// friend's row holds u13900000012, the number friend registered with. Selecting it raises
		// the confirm button to 确定(1), and the title button approves the selection.
		tapRow(applicants, index(applicants, "u13900000012"));
		assertTrue(shows(audit, "确定(1)"));
		audit.findViewById(R.id.title_rightLayout).performClick();
		settle();
		assertEquals("审核通过", ShadowToast.getTextOfLatestToast());
		// A long press on other's row, once confirmed, rejects the application. After that no
		// applicant rows remain besides headers and footers.
		applicants.getOnItemLongClickListener().onItemLongClick(applicants, null,
				index(applicants, "u13900000013"), 0);
		confirmDialog();
		settle();
		assertEquals("已拒绝", ShadowToast.getTextOfLatestToast());
		assertEquals(0, applicants.getAdapter().getCount() - applicants.getHeaderViewsCount() - applicants.getFooterViewsCount());
	
		// The owner now invites other, the user whose application was just rejected.
		InviteGroupMemberActivity invite = open(InviteGroupMemberActivity.class,
				new Intent().putExtra("circleId", id).putExtra("userId", owner));
		ListView friends = list(invite, R.id.plv_search_member);
		tapRow(friends, index(friends, "u13900000013"));
		invite.findViewById(R.id.title_rightLayout).performClick();
		settle();
		assertEquals("邀请成功", ShadowToast.getTextOfLatestToast());

		GroupDetailActivity detail = open(GroupDetailActivity.class, page);
		detail.findViewById(R.id.quanzi_detail_layout).performClick();
		// The detail's layout leads to the admin settings. The action button on friend's row makes
		// friend an admin, after which that row offers 取消管理员.
		Activity admins = open(com.sec.uskytecsec.bms.application.circle.activity.SettingAdminActivity.class,
				shadowOf(detail).getNextStartedActivity());
		ListView members = list(admins, R.id.search_admin_list);
		row(members, "u13900000012").findViewById(R.id.btn_item_action).performClick();
		settle();
		assertTrue(text(row(members, "u13900000012")).contains("取消管理员"));

		circlePage = open(GroupOrSocietyActivity.class, page);
		circlePage.findViewById(R.id.rl_member).performClick();
		settle();
		ListView memberList = list(circlePage, R.id.member_list);
		circlePage.findViewById(R.id.rl_post).performClick(); // back on the posts, all their rows show
		settle();
		ListView posts = list(circlePage, R.id.post_list);
		// getChildCount covers only the rows laid out, and each of them must be shown once the
		// posts tab is back.
		for (int i = 0; i < posts.getChildCount(); i++) {
			assertTrue(posts.getChildAt(i).isShown());
		}
		circlePage.findViewById(R.id.rl_member).performClick();
		settle();
		// Removing other by long press leaves friend in the member list.
		memberList.getOnItemLongClickListener().onItemLongClick(memberList, null,
				index(memberList, "u13900000013"), 0);
		confirmDialog();
		settle();
		assertTrue(index(memberList, "u13900000012") >= 0 && index(memberList, "u13900000013") < 0);

		logIn(friend);
		detail = open(GroupDetailActivity.class, page);
		assertTrue(shows(detail, "退出群组"));
		// For friend, a member, this button quits the circle. For the owner, below, the same
		// button dissolves it, and the circle then leaves the owner's list.
		detail.findViewById(R.id.btn_jiesan_quanzi).performClick();
		confirmDialog();
		settle();
		assertEquals("退出群组成功", ShadowToast.getTextOfLatestToast());

		logIn(owner);
		detail = open(GroupDetailActivity.class, page);
		detail.findViewById(R.id.btn_jiesan_quanzi).performClick();
		confirmDialog();
		settle();
		assertEquals("解散群组成功", ShadowToast.getTextOfLatestToast());
		assertTrue(!shows(open(PubCircleActivity.class, new Intent().putExtra("type", "0")), "围棋社"));
	}

	@Test
	public void approveTwoApplicantsOneAfterTheOther() throws Exception {
		String id = circle("象棋社", "楚河汉界", "1");
		Intent page = new Intent().putExtra("circleId", id);
		for (String applicant : new String[] { friend, other }) {
			logIn(applicant);
			open(GroupOrSocietyActivity.class, page).findViewById(R.id.iv_jiaru).performClick();
			settle();
		}
		logIn(owner);
		GroupOrSocietyActivity circlePage = open(GroupOrSocietyActivity.class, page);
		circlePage.findViewById(R.id.daishenhe).performClick();
		Intent auditPage = shadowOf(circlePage).getNextStartedActivity();
		AuditMemberActivity audit = open(AuditMemberActivity.class, auditPage);
		ListView applicants = list(audit, R.id.plv_search_member);
		// Each applicant is approved in its own round. index is looked up again each round, so
		// positions shifted by the first approval are still right.
		for (String name : new String[] { "u13900000012", "u13900000013" }) {
			tapRow(applicants, index(applicants, name));
			audit.findViewById(R.id.title_rightLayout).performClick();
			settle();
			assertEquals("审核通过", ShadowToast.getTextOfLatestToast());
		}
		// A fresh audit screen reloads the applicants, so the empty list reflects what remains
		// after both approvals.
		applicants = list(open(AuditMemberActivity.class, auditPage), R.id.plv_search_member);
		assertEquals(0, applicants.getAdapter().getCount() - applicants.getHeaderViewsCount() - applicants.getFooterViewsCount());
	}

	@Test
	public void publishTopicWithPictureInCircle() throws Exception {
		Intent page = new Intent().putExtra("circleId", circle("桥牌社", "周三打牌", "0"));
		GroupOrSocietyActivity circlePage = open(GroupOrSocietyActivity.class, page);
		// Publishing opens a dialog, and its rl_zhuti item starts the post builder.
		circlePage.findViewById(R.id.btn_fabu).performClick();
		org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.rl_zhuti).performClick();
		Activity builder = open(com.sec.uskytecsec.bms.application.circle.activity.BuilderPostActivity.class,
				shadowOf(circlePage).getNextStartedActivity());
		((EditText) builder.findViewById(R.id.edit_theme)).setText("本周赛程");
		((EditText) builder.findViewById(R.id.edit_content)).setText("周三晚七点");
		File photo = File.createTempFile("post", ".jpg");
		FileOutputStream out = new FileOutputStream(photo);
		android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888)
				.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		android.widget.GridView pictures = (android.widget.GridView) builder.findViewById(R.id.grid_post_img);
		// The grid's first cell opens the gallery. Its result returns as RESULT_CODE_GALLERY with
		// the photo's path under EXTRA_IMAGE_PATH.
		pictures.getAdapter().getView(0, null, pictures).performClick();
		shadowOf(builder).receiveResult(shadowOf(builder).getNextStartedActivityForResult().intent,
				LocalImageGalleryActivity.RESULT_CODE_GALLERY,
				new Intent().putExtra(ImageCutActivity.EXTRA_IMAGE_PATH, photo.getPath()));
		builder.findViewById(R.id.title_rightLayout).performClick();
		settle();
		assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
		assertTrue(builder.isFinishing());
		// A second settle lets the circle page refresh its posts after the builder finishes.
		settle();
		ListView posts = list(circlePage, R.id.post_list);
		assertTrue(text(row(posts, "本周赛程")).contains("周三晚七点"));
	}

	/** A circle of twelve: the admin screen shows a page of ten, and the list's end brings the other two. */
	@Test
	public void theAdminListLoadsItsNextPageAtItsEnd() throws Exception {
		String id = circle("象棋社", "楚河汉界", "0");
		// i runs from 20 to 30, so eleven members join through the server. Together with the
		// creator that makes twelve, of which the screen shows ten first.
		for (int i = 20; i < 31; i++) {
			String member = Replies.register("139000001" + i, "pw", "s1").getString("userId");
			com.sec.uskytecsec.ui.EventsTest.server("/bms/circle/join.do", "userId", member, "circleId", id);
		}
		Activity admins = open(com.sec.uskytecsec.bms.application.circle.activity.SettingAdminActivity.class,
				new Intent().putExtra("circleId", id));
		ListView members = list(admins, R.id.search_admin_list);
		assertEquals(10, members.getAdapter().getCount() - members.getHeaderViewsCount() - members.getFooterViewsCount());
		// The last position is selected, and the list's scroll listener is then told the list went
		// idle. The listener is read by reflection from AbsListView's private mOnScrollListener
		// field.
		members.setSelection(members.getAdapter().getCount() - 1);
		settle();
		java.lang.reflect.Field scroll = android.widget.AbsListView.class.getDeclaredField("mOnScrollListener");
		scroll.setAccessible(true);
		((android.widget.AbsListView.OnScrollListener) scroll.get(members)).onScrollStateChanged(members,
				android.widget.AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		settle();
		assertEquals(12, members.getAdapter().getCount() - members.getHeaderViewsCount() - members.getFooterViewsCount());
	}
}
