/*
 * Covers the profile and settings screens: the name and signature editors, the password change,
 * rebinding the phone, feedback, the invite and about screens, the sex wheel and the avatar
 * upload. setUp points the app at the server, clears JackDb and logs in a fresh user through
 * logIn. Each test opens a screen through PageNavigator, launches it with next(), fills its fields
 * and presses save, then checks a toast or reads the profile back from the server with profile(),
 * so the result does not rest on what the screen shows.
 */
package com.sec.uskytecsec.bms;

import static com.sec.uskytecsec.net.Replies.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jalsalor.http.params.RequestParams;
import com.sec.uskytecsec.AppHost;
import com.sec.uskytecsec.R;
import com.sec.uskytecsec.StandIn;
import com.sec.uskytecsec.bms.application.bean.PubUsers;
import com.sec.uskytecsec.bms.application.publogic.api.CircleApi;
import com.sec.uskytecsec.bms.application.publogic.config.ApiUrls;
import com.sec.uskytecsec.bms.application.publogic.data.DataManager;
import com.sec.uskytecsec.bms.application.publogic.navigation.PageNavigator;
import com.sec.uskytecsec.bms.application.publogic.user.UserManager;
import com.sec.uskytecsec.core.net.http.VolleyJsonResponseListener;
import com.sec.uskytecsec.core.utils.StringUtils;
import com.sec.uskytecsec.net.Replies;
import com.sec.uskytecsec.utility.WheelView;

import com.galdatia.bitmapfun.ui.ImageCutActivity;
import com.galdatia.bitmapfun.ui.LocalImageGalleryActivity;
import com.galdatia.jackdb.JackDb;

import java.io.File;
import java.io.FileOutputStream;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.StandInServer;

/** The later generation's people, profile and settings screens against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LaterPeopleTest {

	/** What the later login posts for the password secret1. */
	static final String PASSWORD = StringUtils.encode("secret1{SALT_PLACEHOLDER}");

	final AppHost host = new AppHost();
	String userId;

	@Before
	public void setUp() throws Exception {
		// pointAppAtIt comes before ApiUrls.init, as in LaterSession.login; JackDb is cleared
		// before logIn writes, so no user row from an earlier test is left.
		StandIn.pointAppAtIt();
		ApiUrls.init();
		JackDb.clear();
		userId = logIn("13900000001", "甲");
	}

	/**
	 * The logged-in step: a user registered at the stand-in, kept as UserManager's PUB_USERS row
	 * and as the main generation's user, as the two logins keep it (the main user first: the database
	 * follows it); returns its id.
	 */
	static String logIn(String mobile, String name) throws Exception {
		// Registers with the encoded password and no school, so the password screen's old password
		// secret1 matches and later logins can use PASSWORD.
		JSONObject r = Replies.register(mobile, PASSWORD, "");
		PubUsers user = new PubUsers();
		user.setUSERID(r.getString("userId"));
		user.setUSERKEY(r.getString("userKey"));
		user.setPICKNAME(name);
		user.setUSERSTATUS(UserManager.STATUS_LOGGED_IN);
		Replies.keep(r);
		UserManager.getInstance().saveUser(user);
		return r.getString("userId");
	}

	/** The screen that the app asked the platform to start last. */
	Activity next() throws Exception {
		// getNextStartedActivity removes the intent it returns, so each call opens the next screen
		// in the order they were started.
		Intent intent = shadowOf(AppHost.app()).getNextStartedActivity();
		return host.launch(intent);
	}

	static JSONObject profile(String id) throws Exception {
		// A one-element array lets the anonymous listener hand back the reply, since a local it
		// captures must be effectively final.
		final JSONObject[] answer = new JSONObject[1];
		RequestParams params = new RequestParams();
		params.put("userId", id);
		// Only onSuccess is handled; the tests read fields such as pickName, signature, sex and
		// photo from the reply's result object.
		CircleApi.getInstance().getUserProfile(params, new VolleyJsonResponseListener() {
			@Override
			public void onSuccess(JSONObject response) {
				answer[0] = response;
			}
		});
		until(() -> answer[0] != null);
		return answer[0].getJSONObject("result");
	}

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	@Test
	public void myNameAndSignatureAreSavedFromTheirEditors() throws Exception {
		// The third argument names the field the editor saves, pickName, and the fourth is the
		// text it starts with.
		PageNavigator.toEditText(AppHost.app(), "编辑姓名", "pickName", "甲");
		Activity name = next();
		type(name, R.id.pet_edit_name, "小明");
		name.findViewById(R.id.title_rightLayout).performClick();
		// The editor closes itself after saving, so waiting on isFinishing waits for the save.
		until(name::isFinishing);

		PageNavigator.toEditSign(AppHost.app(), "未选择");
		Activity sign = next();
		// The signature editor starts empty although 未选择 was passed, so that value counts as no
		// signature.
		assertEquals("", ((EditText) sign.findViewById(R.id.et_sign_content)).getText().toString());
		type(sign, R.id.et_sign_content, "天天向上");
		sign.findViewById(R.id.title_rightLayout).performClick();
		until(sign::isFinishing);

		// Both edits are checked on the server's profile, not on the screens.
		JSONObject me = profile(userId);
		assertEquals("小明", me.getString("pickName"));
		assertEquals("天天向上", me.getString("signature"));
	}

	@Test
	public void emptyNameIsNotSent() throws Exception {
		PageNavigator.toEditText(AppHost.app(), "编辑姓名", "pickName", "");
		Activity name = next();
		name.findViewById(R.id.title_rightLayout).performClick();
		// An empty name is refused before any request: the toast is there at once and the editor
		// stays open.
		assertEquals("编辑内容为空", ShadowToast.getTextOfLatestToast());
		assertFalse(name.isFinishing());
	}

	@Test
	public void passwordChangesOnlyWithTheRightOldOne() throws Exception {
		PageNavigator.toChangePassword(AppHost.app());
		Activity screen = next();
		type(screen, R.id.pet_old_password, "wrong1");
		type(screen, R.id.pet_new_password, "newpass1");
		screen.findViewById(R.id.title_rightLayout).performClick();
		// A wrong old password with a valid new one reaches the server, whose refusal comes back
		// later, hence the wait.
		until(() -> "旧密码错误".equals(ShadowToast.getTextOfLatestToast()));

		type(screen, R.id.pet_new_password, "new");
		screen.findViewById(R.id.title_rightLayout).performClick();
		// With the three-letter new password "new" the length rule (6 to 20) fails on the screen
		// itself, so the toast is checked without waiting.
		assertEquals("新密码长度应为6至20位", ShadowToast.getTextOfLatestToast());

		type(screen, R.id.pet_old_password, "secret1");
		type(screen, R.id.pet_new_password, "newpass1");
		screen.findViewById(R.id.title_rightLayout).performClick();
		until(screen::isFinishing);
		// Logging in with newpass1, encoded as PASSWORD is, checks that the server took the new
		// password.
		Replies.login("13900000001", StringUtils.encode("newpass1{SALT_PLACEHOLDER}"));
	}

	@Test
	public void phoneIsChangedFromTheBindScreen() throws Exception {
		DataManager.getInstance().loadUser(); // as the home does
		PageNavigator.toBindAccount(AppHost.app());
		Activity screen = next();
		type(screen, R.id.pet_input_phone_bind_set, "13900000002");
		until(() -> !StandInServer.lastCaptcha().isEmpty());
		type(screen, R.id.et_yanzheng, StandInServer.lastCaptcha());
		screen.findViewById(R.id.cb_get_bind_set).performClick();
		until(() -> StandInServer.smsCode("13900000002") != null);
		// A wrong code first: whichever of 000000 and 111111 is not the code sent is typed, so it
		// is wrong even when the real code is 000000.
		type(screen, R.id.pet_input_code_bind_set, "000000".equals(StandInServer.smsCode("13900000002")) ? "111111" : "000000");
		screen.findViewById(R.id.phone_btn_queding).performClick();
		until(() -> "短信验证码错误".equals(ShadowToast.getTextOfLatestToast()));
		type(screen, R.id.pet_input_code_bind_set, StandInServer.smsCode("13900000002"));
		screen.findViewById(R.id.phone_btn_queding).performClick();
		until(screen::isFinishing);
		// The local user now has the new mobile, and logging in with it still gives the same
		// userId, so the number was changed rather than a new user made.
		assertEquals("13900000002", UserManager.getInstance().getCurrentUser().getMOBILE());
		assertEquals(userId, Replies.login("13900000002", PASSWORD).getJSONObject("result").getString("userId"));
	}

	@Test
	public void feedbackIsSentAndTheInviteAndIntroductionScreensShow() throws Exception {
		PageNavigator.toSuggest(AppHost.app());
		Activity screen = next();
		type(screen, R.id.et_feedback_content, "很好用");
		// After typing 很好用, three characters, the counter shows 2997, which is 3000 minus 3.
		assertEquals("2997", ((TextView) screen.findViewById(R.id.tv_feedback_num)).getText().toString());
		screen.findViewById(R.id.title_rightLayout).performClick();
		until(screen::isFinishing);
		// The thanks toast is read after the screen has finished.
		assertEquals("谢谢您的反馈，我们会努力为您服务", ShadowToast.getTextOfLatestToast());

		PageNavigator.toInvite(AppHost.app());
		Activity invite = next();
		assertTrue(AppHost.texts(invite).contains("邀请同学"));
		invite.findViewById(R.id.title_leftLayout).performClick();
		// The back button closes the invite screen at once, with no wait.
		assertTrue(invite.isFinishing());

		PageNavigator.toAbout(AppHost.app());
		String texts = AppHost.texts(next()).toString();
		// The texts are passed as the message, so a failure shows what the about screen did show.
		assertTrue(texts, texts.contains("介绍") && texts.contains("校园通知"));
	}

	@Test
	public void mySexIsChangedOnTheProfilesWheel() throws Exception {
		PageNavigator.openMyInfo(AppHost.app(), "");
		Activity screen = next();
		TextView sex = (TextView) screen.findViewById(R.id.tv_profile_sex);
		// A freshly registered user's profile shows 女 before any change.
		until(() -> "女".equals(sex.getText().toString()));
		assertEquals("学生圈号", ((TextView) screen.findViewById(R.id.tv_cicle_no)).getText().toString()); // not "null号"
		screen.findViewById(R.id.user_sex_layout).performClick();
		((WheelView) screen.findViewById(R.id.wheelView_first)).setCurrentItem(0);
		// Item 0 on the wheel is 男, which the server stores as sex "0".
		screen.findViewById(R.id.btn_wheel_ok).performClick();
		until(() -> "男".equals(sex.getText().toString()));
		assertEquals("0", profile(userId).getString("sex"));
		assertEquals(View.GONE, screen.findViewById(R.id.ll_wheel).getVisibility());
	}

	@Test
	public void myAvatarIsUploadedFromTheGalleryAndTheProfileAnswersIt() throws Exception {
		PageNavigator.openMyInfo(AppHost.app(), "");
		Activity profile = next();
		profile.findViewById(R.id.user_head_photo_layout).performClick();
		Activity screen = next();
		screen.findViewById(R.id.btn_change_head).performClick();
		// A real 40x30 JPEG is written to the app's external files directory, since saving uploads
		// the file at that path.
		File picture = new File(AppHost.app().getExternalFilesDir(null), "head.jpg");
		try (FileOutputStream out = new FileOutputStream(picture)) {
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		// The gallery is not run; its result is handed to the head screen: the intent it started,
		// the gallery's CLIP_RESULT_CODE, and the image path under ImageCutActivity.PATH_KEY.
		shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent,
				LocalImageGalleryActivity.CLIP_RESULT_CODE, new Intent().putExtra(ImageCutActivity.PATH_KEY, picture.getPath()));
		// Runs the main looper so the screen handles the result before save is clicked.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		screen.findViewById(R.id.btn_save_head).performClick();
		until(screen::isFinishing);
		assertEquals("头像上传成功", ShadowToast.getTextOfLatestToast());
		// The server answers the photo as a path starting with files/, showing the upload was
		// stored.
		assertTrue(profile(userId).getString("photo").startsWith("files/"));
	}
}
