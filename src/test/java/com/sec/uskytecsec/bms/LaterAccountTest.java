package com.sec.uskytecsec.bms;

import static com.sec.uskytecsec.net.Replies.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.galdatia.bitmapfun.ui.ImageCutActivity;
import com.galdatia.bitmapfun.ui.LocalImageGalleryActivity;
import com.galdatia.jackdb.JackDb;
import com.sec.uskytecsec.AppHost;
import com.sec.uskytecsec.R;
import com.sec.uskytecsec.StandIn;
import com.sec.uskytecsec.bms.application.activity.GaldatiaHomeActivity;
import com.sec.uskytecsec.bms.application.activity.MyProfileActivity;
import com.sec.uskytecsec.bms.application.activity.InceptActivity;
import com.sec.uskytecsec.bms.application.activity.LetOtherKnowUserActivity;
import com.sec.uskytecsec.bms.application.activity.LoginActivity;
import com.sec.uskytecsec.bms.application.activity.RegGenderSelectOtherActivity;
import com.sec.uskytecsec.bms.application.activity.RegGenderSelectSexActivity;
import com.sec.uskytecsec.bms.application.activity.RegistStepOneActivity;
import com.sec.uskytecsec.bms.application.activity.TuShuoActivity;
import com.sec.uskytecsec.bms.application.activity.UserStudentCardActivity;
import com.sec.uskytecsec.bms.application.activity.WelcomeActivity;
import com.sec.uskytecsec.bms.application.activity.login.LostPassWordActivity;
import com.sec.uskytecsec.bms.application.activity.me.SettingActivity;
import com.sec.uskytecsec.bms.application.bean.PubUsers;
import com.sec.uskytecsec.bms.application.fragment.CenterFragment;
import com.sec.uskytecsec.bms.application.fragment.ChatListTarget;
import com.sec.uskytecsec.bms.application.fragment.ChatUnreadTarget;
import com.sec.uskytecsec.bms.application.fragment.MessageEventTarget;
import com.sec.uskytecsec.bms.application.login.activity.Activationactivity;
import com.sec.uskytecsec.bms.application.login.activity.PasswordActivity;
import com.sec.uskytecsec.bms.application.login.activity.YanZhengActivity;
import com.sec.uskytecsec.bms.application.publogic.config.ApiUrls;
import com.sec.uskytecsec.bms.application.publogic.navigation.PageNavigator;
import com.sec.uskytecsec.bms.application.publogic.user.UserManager;
import com.sec.uskytecsec.bms.baseserver.service.PubService;
import com.sec.uskytecsec.core.navigation.ActivityNavigator;
import com.sec.uskytecsec.core.im.client.ImClient;
import com.sec.uskytecsec.core.view.component.CommonTitle;
import com.sec.uskytecsec.domain.ListItemData;
import com.sec.uskytecsec.utility.StringUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;

import server.StandInServer;

/**
 * The later generation's account and home jobs, each begun at InceptActivity started by its
 * intent. Its signature check stops the flow there (no test build carries the release
 * certificate), so each test then starts the screen Incept would have opened, by the intent its
 * PageNavigator call makes.
 */
@RunWith(RobolectricTestRunner.class)
public class LaterAccountTest {

	private final AppHost host = new AppHost();

	@Before
	public void setUp() throws Exception {
		ImClient.getInstance().disconnect();
		StandIn.pointAppAtIt();
		ApiUrls.init();
		// the id this phone gives as its login token (RequestFactory.getToken)
		android.provider.Settings.Secure.putString(AppHost.app().getContentResolver(), android.provider.Settings.Secure.ANDROID_ID,
				"this-phone");
	}

	/** What outlives a test here: the push connection, the opened database, the screens' and tabs' message handlers. */
	@After
	public void tearDown() {
		ImClient.getInstance().disconnect();
		JackDb.clear();
		for (Activity a : host.screens) {
			ActivityNavigator.getInstance().unregister(a.getClass().getName());
		}
		for (Class<?> c : new Class<?>[] { CenterFragment.class, ChatListTarget.class, ChatUnreadTarget.class,
				MessageEventTarget.class, PubService.class }) {
			ActivityNavigator.getInstance().unregister(c.getName());
		}
	}

	/** Job 1: the guide, then login at a picked school; a wrong password is refused. */
	@Test
	public void guideThenLoginAtSchool() throws Exception {
		seedUser("13900000001", "laowang", "pass1234");
		PageNavigator.toFirstLaunch(incept()); // a first start goes to the guide
		Activity guide = host.launch(host.awaitNext(5000));
		ViewPager pager = (ViewPager) guide.findViewById(R.id.contentPager);
		assertEquals(3, pager.getAdapter().getCount());
		pager.setCurrentItem(2);
		guide.findViewById(R.id.cbtn_welcome).performClick();
		Activity login = host.launch(host.awaitNext(5000));
		assertEquals(LoginActivity.class, login.getClass());
		login.findViewById(R.id.iv_school).performClick();
		Intent toSchools = host.awaitNext(5000);
		Activity schools = host.launch(toSchools);
		pickSchool(schools, "北方示范大学");
		shadowOf(login).receiveResult(toSchools, shadowOf(schools).getResultCode(), shadowOf(schools).getResultIntent());
		assertEquals("北方示范大学", ((EditText) login.findViewById(R.id.et_school)).getText().toString());
		assertNull(logIn(login, "laowang", "wrong999"));
		assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
		assertEquals(GaldatiaHomeActivity.class, logIn(login, "laowang", "pass1234").getClass());
		assertEquals("laowang", UserManager.getInstance().getCurrentUser().getUSERNAME());
	}

	/** Job 2: phone, picture code and SMS code; sex and photo; the roster's school card; then a login. */
	@Test
	public void registerWithCaptchaThenLogIn() throws Exception {
		incept();
		StandInServer.enrol("s1", "c1", "", "小明", "13900000002", "0");
		// nothing in the later generation starts it (see README): started by its intent
		Activity a = host.launch(new Intent(AppHost.app(), RegistStepOneActivity.class));
		((EditText) a.findViewById(R.id.et_phonenumber)).setText("13900000002");
		((EditText) a.findViewById(R.id.et_yanzheng)).setText(awaitCaptcha());
		a.findViewById(R.id.bt_getVcode).performClick();
		String sms = awaitSms("13900000002");
		((EditText) a.findViewById(R.id.et_vcode)).setText(sms + "1"); // a wrong code: the server says so
		settle();
		a.findViewById(R.id.bt_reg_step1_next).performClick();
		assertNull(host.awaitNext(1000));
		assertEquals("短信验证码错误或者已过期，请重新验证", ShadowToast.getTextOfLatestToast());
		((EditText) a.findViewById(R.id.et_vcode)).setText(sms);
		a.findViewById(R.id.bt_reg_step1_next).performClick();
		a = host.launch(host.awaitNext(5000));
		assertEquals(RegGenderSelectSexActivity.class, a.getClass());
		a.findViewById(R.id.rl_male_teacher).performClick();
		assertEquals("请选择您的头像", ShadowToast.getTextOfLatestToast());
		pickPhoto(a, R.id.civ_reg_gender_head);
		a.findViewById(R.id.rl_male_teacher).performClick();
		a = host.launch(host.awaitNext(5000));
		((EditText) a.findViewById(R.id.et_user_name)).setText("xiaoming");
		((EditText) a.findViewById(R.id.et_password)).setText("secret123");
		a.findViewById(R.id.rl_inschool).performClick();
		assertEquals(GaldatiaHomeActivity.class.getName(), host.awaitNext(5000).getComponent().getClassName());
		PubUsers user = UserManager.getInstance().getCurrentUser();
		assertEquals("c1", user.getCLASSID());
		UserManager.getInstance().clearLogin();
		assertEquals(GaldatiaHomeActivity.class, logIn(schoolLogin(), "xiaoming", "secret123").getClass());
	}

	/**
	 * Job 2b: a phone on no school's roster (the stand-in answers userType "2"): its code is checked
	 * at once, then identity and photo, the province "其他" (no school), name and password.
	 */
	@Test
	public void registerUnlistedPhoneWithoutSchool() throws Exception {
		incept();
		Activity a = host.launch(new Intent(AppHost.app(), RegistStepOneActivity.class));
		((EditText) a.findViewById(R.id.et_phonenumber)).setText("13900000010");
		((EditText) a.findViewById(R.id.et_yanzheng)).setText(awaitCaptcha());
		a.findViewById(R.id.bt_getVcode).performClick();
		((EditText) a.findViewById(R.id.et_vcode)).setText(awaitSms("13900000010"));
		settle();
		a.findViewById(R.id.bt_reg_step1_next).performClick();
		a = host.launch(host.awaitNext(5000));
		assertEquals(RegGenderSelectOtherActivity.class, a.getClass());
		pickPhoto(a, R.id.civ_reg_gender_head);
		a.findViewById(R.id.rl_male_student).performClick();
		a = host.launch(host.awaitNext(5000));
		ListView provinces = (ListView) a.findViewById(R.id.lv_main);
		for (int i = 0; i < 100 && provinces.getAdapter() == null; i++) {
			host.awaitNext(50);
		}
		int other = provinces.getAdapter().getCount() - 1;
		assertEquals("其他", ((ListItemData) provinces.getAdapter().getItem(other)).getItemName());
		provinces.performItemClick(null, other, other);
		a = host.launch(host.awaitNext(5000));
		((EditText) a.findViewById(R.id.et_user_name)).setText("xiaohong");
		((EditText) a.findViewById(R.id.et_password)).setText("secret456");
		a.findViewById(R.id.rl_inschool).performClick();
		assertEquals(GaldatiaHomeActivity.class.getName(), host.awaitNext(5000).getComponent().getClassName());
		assertEquals("xiaohong", UserManager.getInstance().getCurrentUser().getUSERNAME());
		JSONObject kept = new JSONObject(post("/bms/user/login.do", "userName", "xiaohong", "password", hash("secret456"), "token",
				"this-phone")).getJSONObject("result").getJSONObject("userInfo");
		assertEquals("13900000010 0 0 ", kept.getString("mobile") + " " + kept.getString("sex") + " " + kept.getString("userType")
				+ " " + kept.getString("schoolId"));
	}

	/**
	 * Job 2c: a phone on no roster registers at a school: province, university, department, major,
	 * year and class are picked, the card confirmed, then name and password; the server keeps the card.
	 */
	@Test
	public void registerUnlistedPhoneAtSchool() throws Exception {
		incept();
		Activity a = host.launch(new Intent(AppHost.app(), RegistStepOneActivity.class));
		((EditText) a.findViewById(R.id.et_phonenumber)).setText("13900000011");
		((EditText) a.findViewById(R.id.et_yanzheng)).setText(awaitCaptcha());
		a.findViewById(R.id.bt_getVcode).performClick();
		((EditText) a.findViewById(R.id.et_vcode)).setText(awaitSms("13900000011"));
		settle();
		a.findViewById(R.id.bt_reg_step1_next).performClick();
		a = host.launch(host.awaitNext(5000));
		pickPhoto(a, R.id.civ_reg_gender_head);
		a.findViewById(R.id.rl_male_student).performClick();
		a = host.launch(host.awaitNext(5000));
		for (String pick : new String[] { "北京", "北方示范大学", "计算机学院", "软件工程", "2014", "软件1班" }) {
			a = host.launch(pickRow(a, pick));
		}
		assertTrue(AppHost.texts(a).containsAll(java.util.Arrays.asList("北方示范大学", "计算机学院", "软件工程", "2014", "软件1班")));
		a.findViewById(R.id.rl_submit_data).performClick();
		a = host.launch(host.awaitNext(5000));
		((EditText) a.findViewById(R.id.et_user_name)).setText("xiaogang");
		((EditText) a.findViewById(R.id.et_password)).setText("secret789");
		a.findViewById(R.id.rl_inschool).performClick();
		assertEquals(GaldatiaHomeActivity.class.getName(), host.awaitNext(5000).getComponent().getClassName());
		JSONObject kept = new JSONObject(post("/bms/user/login.do", "userName", "xiaogang", "password", hash("secret789"), "token",
				"this-phone")).getJSONObject("result").getJSONObject("userInfo");
		assertEquals("s1 d1 m1 c1", kept.getString("schoolId") + " " + kept.getString("departmentId") + " "
				+ kept.getString("specialtyId") + " " + kept.getString("classId"));
	}

	/** Job 3: a school's account is activated: school, names, SMS code, password and photo. */
	@Test
	public void activateSchoolAccount() throws Exception {
		StandInServer.enrol("s1", "c1", "zhangsan", "张三", "", "0");
		PageNavigator.toAccountPage(incept(), 0); // Incept's 激活
		Activity schools = host.launch(host.awaitNext(5000));
		pickSchool(schools, "北方示范大学");
		Activity a = host.launch(host.awaitNext(5000));
		assertEquals(Activationactivity.class, a.getClass());
		((EditText) a.findViewById(R.id.login_name_edittext)).setText("zhangsan");
		((EditText) a.findViewById(R.id.name_edittext)).setText("李四");
		a.findViewById(R.id.btn_xiayibu).performClick();
		host.awaitNext(500);
		assertEquals("学校没有该账号,请核对用户名和真实姓名", ShadowToast.getTextOfLatestToast());
		((EditText) a.findViewById(R.id.name_edittext)).setText("张三");
		a.findViewById(R.id.btn_xiayibu).performClick();
		a = host.launch(host.awaitNext(5000));
		assertEquals(YanZhengActivity.class, a.getClass());
		((EditText) a.findViewById(R.id.phone_editext)).setText("13900000003");
		((EditText) a.findViewById(R.id.image_editext)).setText(awaitCaptcha());
		a.findViewById(R.id.yanzheng_check).performClick();
		((EditText) a.findViewById(R.id.duanxin_editext)).setText(awaitSms("13900000003"));
		settle();
		a.findViewById(R.id.yanzheng_xiayibu).performClick();
		a = host.launch(host.awaitNext(5000));
		assertEquals(PasswordActivity.class, a.getClass());
		pickPhoto(a, R.id.jihuo_head);
		((EditText) a.findViewById(R.id.password_edittext)).setText("zhang123");
		a.findViewById(R.id.check_layout).performClick();
		a.findViewById(R.id.pass_btn).performClick();
		assertEquals(GaldatiaHomeActivity.class.getName(), host.awaitNext(5000).getComponent().getClassName());
		PubUsers user = UserManager.getInstance().getCurrentUser();
		assertEquals("zhangsan", user.getUSERNAME());
		assertTrue(user.getPHOTO().startsWith("files/"));
	}

	/** Job 3: a roster teacher with no class logs in and is on his home. */
	@Test
	public void teacherWithNoClassLogsIn() throws Exception {
		activateByServer("s1", "", "laoma", "马老师", "13900000015", "ma123456", "1");
		incept();
		assertEquals(GaldatiaHomeActivity.class, logIn(schoolLogin(), "laoma", "ma123456").getClass());
	}

	/** Job 4: a new user completes his profile, sees his student card and enters. */
	@Test
	public void completeProfileAndSeeStudentCard() throws Exception {
		activateByServer("s1", "c1", "wangwu", "王五", "13900000004", "wang1234", "0");
		incept();
		assertEquals(GaldatiaHomeActivity.class, logIn(schoolLogin(), "wangwu", "wang1234").getClass());
		Activity profile = host.launch(host.awaitNext(5000));
		assertEquals(LetOtherKnowUserActivity.class, profile.getClass());
		settle(); // home's sync of the new user's data (his school) is answered
		((EditText) profile.findViewById(R.id.pet_input_sign_know)).setText("好好学习");
		profile.findViewById(R.id.next_step_know).performClick();
		Activity card = host.launch(host.awaitNext(5000));
		assertEquals(UserStudentCardActivity.class, card.getClass());
		assertEquals("王五", ((TextView) card.findViewById(R.id.tv_name_student_card)).getText().toString());
		assertEquals("北方示范大学", ((TextView) card.findViewById(R.id.tv_school_student_card)).getText().toString());
		card.findViewById(R.id.join_friends_Quan).performClick();
		host.awaitNext(300);
		assertEquals("1", UserManager.getInstance().getCurrentUser().getISREGISTER());
	}

	/**
	 * Jobs 5, 13 and 15: home's tabs; chat messages pushed by the stand-in show as a notification and in the 消息 tab, a
	 * row per conversation under its shown name; a tap opens the chat or 与我相关.
	 */
	@Test
	public void homeTabsAndPushedMessage() throws Exception {
		seedUser("13900000005", "laozhao", "pass1234");
		seedUser("13900000006", "laoqian", "pass1234");
		seedUser("13900000016", "laozhu", "pass1234");
		incept();
		Activity home = logIn(schoolLogin(), "laozhao", "pass1234");
		home.findViewById(R.id.layout_my).performClick();
		host.awaitNext(200);
		assertTrue(AppHost.texts(home).contains("laozhao"));
		home.findViewById(R.id.rl_me_info).performClick();
		assertEquals(MyProfileActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		home.findViewById(R.id.layout_message).performClick();
		String me = UserManager.getInstance().getUserId();
		post("/message/sendPosdata.do", "userId", idOf("13900000006"), "reciever", me, "content", "在吗", "type", "chat");
		post("/message/sendPosdata.do", "userId", idOf("13900000006"), "reciever", me, "content", "晚上一起吃饭", "type", "chat");
		post("/message/sendPosdata.do", "userId", idOf("13900000016"), "reciever", me, "content", "好的", "type", "chat");
		post("/user/followUser.do", "userId", idOf("13900000016"), "followUserId", me, "type", "0");
		assertNotNull(notification("晚上一起吃饭"));
		ListView tab = (ListView) home.findViewById(R.id.lv_message);
		for (int i = 0; i < 200 && !rows(tab).contains("与我相关: 看你不错就关注了你~求关注~"); i++) {
			host.awaitNext(50); // runs the service the follow starts, as the system would
		}
		assertEquals(java.util.Arrays.asList("与我相关: 看你不错就关注了你~求关注~", "laozhu: 好的", "laoqian: 晚上一起吃饭"), rows(tab));
		tab.performItemClick(null, rows(tab).indexOf("laoqian: 晚上一起吃饭"), 0);
		Activity chat = host.launch(host.awaitNext(2000));
		until(() -> LaterChatTest.shown(chat).size() == 2);
		LaterChatTest.say(chat, "来了");
		chat.finish();
		until(() -> rows(tab).contains("laoqian: 来了"));
		tab.performItemClick(null, rows(tab).indexOf("与我相关: 看你不错就关注了你~求关注~"), 0);
		Activity withMe = host.launch(host.awaitNext(2000));
		assertEquals(java.util.Arrays.asList("关注了你"), AppHost.texts(withMe));
	}

	/** Followed from another phone: the notification says so. */
	@Test
	public void followFromAnotherPhoneIsNotified() throws Exception {
		seedUser("13900000008", "laozheng", "pass1234");
		seedUser("13900000009", "laowu", "pass1234");
		incept();
		logIn(schoolLogin(), "laozheng", "pass1234");
		post("/user/followUser.do", "userId", idOf("13900000009"), "followUserId", UserManager.getInstance().getUserId(), "type", "0");
		assertNotNull(notification("关注了你"));
	}

	/** Job 50 from the 我 tab: the name changed in my profile is the tab's name when I come back. */
	@Test
	public void nameChangedInMyProfileShowsOnTheMeTab() throws Exception {
		seedUser("13900000007", "laosun", "pass1234");
		incept();
		Activity home = logIn(schoolLogin(), "laosun", "pass1234");
		home.findViewById(R.id.layout_my).performClick();
		settle();
		home.findViewById(R.id.rl_me_info).performClick();
		host.launch(host.awaitNext(5000)).findViewById(R.id.user_name_layout).performClick();
		Activity name = host.launch(host.awaitNext(5000));
		((EditText) name.findViewById(R.id.pet_edit_name)).setText("孙悟空");
		name.findViewById(R.id.title_rightLayout).performClick();
		settle();
		assertTrue(AppHost.texts(home).contains("孙悟空"));
	}

	/**
	 * 首页 of a new student and a new teacher: the school's functions, each opening its screen by a
	 * tap, and its departments in the sliding menu; only the teacher's notices have the send button.
	 */
	@Test
	public void homeFunctionsAndSchoolMenuOpenTheirScreens() throws Exception {
		String[] aliases = { "activity.NoticeActivity", "activity.SchoolNewsActivity", "activity.SchoolServiceActivity",
				"activity.LightActivity", "activity.QueryResultsActivity", "activity.CurriculumActivity", "activity.GameActivity",
				"activity.ClassRoomActivity", "activity.FilesListActivity", "sign.activity.SignListActivity",
				"activity.ClassAttendanceActivity", "activity.WelcomeFreshmanActivity", "activity.ConfirmFreshmanActivity",
				"activity.SchoolInformationActivity" };
		for (String alias : aliases) { // the web page (H5URL) the last one shows: the faculty of languages'
			StandInServer.function("s1", alias.substring(alias.lastIndexOf('.') + 1), alias, "h5/department.do?departId=d2");
		}
		activateByServer("s1", "c1", "xiaoli", "小李", "13900000012", "li123456", "0");
		activateByServer("s1", "c1", "laoliu", "刘老师", "13900000013", "liu12345", "1");
		for (String[] who : new String[][] { { "xiaoli", "li123456" }, { "laoliu", "liu12345" } }) {
			JackDb.clear(); // each on his own phone
			AppHost.app().deleteDatabase("uschool4.db");
			AppHost.app().onCreate();
			incept();
			Activity home = logIn(schoolLogin(), who[0], who[1]);
			host.awaitNext(5000); // the profile to complete
			LinearLayout grid = (LinearLayout) home.findViewById(R.id.ll_center_functions);
			LinearLayout menu = (LinearLayout) home.findViewById(R.id.schoolContent);
			com.sec.uskytecsec.net.Replies.until(() -> grid.getChildCount() == aliases.length && menu.getChildCount() == 2);
			for (int i = 0; i < aliases.length; i++) {
				grid.getChildAt(i).performClick();
				assertEquals("com.sec.uskytecsec.bms.application." + aliases[i],
						shadowOf(AppHost.app()).getNextStartedActivity().getComponent().getClassName());
			}
			grid.getChildAt(0).performClick();
			CommonTitle title = (CommonTitle) host.launch(host.awaitNext(5000)).findViewById(R.id.pubTitle);
			assertEquals(who[0].equals("laoliu"), title.getRightButton().getVisibility() == View.VISIBLE);
			grid.getChildAt(aliases.length - 1).performClick();
			assertTrue(LaterSession.page(LaterSession.web(host.launch(host.awaitNext(5000)))).contains("英语1班"));
			menu.getChildAt(0).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
			assertTrue(LaterSession.page(LaterSession.web(host.launch(host.awaitNext(5000)))).contains("软件工程"));
		}
	}

	/** Job 13: a registered student logs in (on a new phone): 首页 lists his school's functions, the menu its departments. */
	@Test
	public void registeredStudentsHomeListsHisSchoolsFunctions() throws Exception {
		StandInServer.function("s1", "通知", "activity.NoticeActivity", "");
		seedUser("13900000014", "laozheng", "pass1234");
		incept();
		Activity home = logIn(schoolLogin(), "laozheng", "pass1234");
		LinearLayout grid = (LinearLayout) home.findViewById(R.id.ll_center_functions);
		LinearLayout menu = (LinearLayout) home.findViewById(R.id.schoolContent);
		com.sec.uskytecsec.net.Replies.until(() -> grid.getChildCount() == 1 && menu.getChildCount() == 2);
		assertEquals("通知", ((TextView) grid.getChildAt(0)).getText().toString());
	}

	/** Job 22 from the home: its publish menu's 图说 picks a picture and opens the picture talk on it. */
	@Test
	public void tuShuoFromTheHomesPublishMenu() throws Exception {
		seedUser("13900000012", "laozhou", "pass1234");
		incept();
		Activity home = logIn(schoolLogin(), "laozhou", "pass1234");
		home.findViewById(R.id.tv_frame).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.ll_item_tushuo).performClick();
		Intent picker = shadowOf(home).getNextStartedActivityForResult().intent;
		assertEquals(LocalImageGalleryActivity.class.getName(), picker.getComponent().getClassName());
		shadowOf(home).receiveResult(picker, LocalImageGalleryActivity.CLIP_RESULT_CODE, // taken and cut
				new Intent().putExtra(ImageCutActivity.PATH_KEY, ComposersTest.picture()));
		Activity talk = host.launch(host.awaitNext(5000));
		assertEquals(TuShuoActivity.class, talk.getClass());
		assertTrue(new File(talk.getIntent().getStringExtra("imgPath")).exists());
	}

	/** Job 6: logging out from the settings; and being sent back to login when the account logs in elsewhere. */
	@Test
	public void logOutAndLoggedInElsewhere() throws Exception {
		seedUser("13900000007", "laosun", "pass1234");
		incept();
		Activity home = logIn(schoolLogin(), "laosun", "pass1234");
		home.findViewById(R.id.layout_my).performClick();
		host.awaitNext(200);
		home.findViewById(R.id.rl_me_setting).performClick();
		Activity settings = host.launch(host.awaitNext(5000));
		assertEquals(SettingActivity.class, settings.getClass());
		settings.findViewById(R.id.layout_exit).performClick();
		for (int i = 0; i < 100 && !home.isFinishing(); i++) {
			host.awaitNext(50);
		}
		assertTrue(home.isFinishing() && settings.isFinishing());
		assertNull(UserManager.getInstance().getCurrentUser());

		home = logIn(schoolLogin(), "laosun", "pass1234");
		settle(); // home's push service connects
		post("/bms/user/login.do", "schoolId", "s1", "userName", "laosun", "password", hash("pass1234"), "token", "another-phone");
		offlineDialog("尝试在另一部手机上登录").findViewById(R.id.bt_ok_offline).performClick();
		assertEquals(LoginActivity.class.getName(), host.awaitNext(5000).getComponent().getClassName());
		assertNull(UserManager.getInstance().getCurrentUser());
	}

	/** The SMS receiver puts the code of a tagged message into the waiting SMS check's field; an untagged one is passed over. */
	@Test
	public void smsCodeFillsWaitingScreen() throws Exception {
		incept();
		String userId = StandInServer.enrol("s1", "c1", "zhaoliu", "赵六", "", "0");
		// as Activationactivity opens it for an account the school knows
		Activity a = host.launch(new Intent(AppHost.app(), YanZhengActivity.class).putExtra("schoolId", "s1")
				.putExtra("userId", userId).putExtra("userName", "zhaoliu"));
		((EditText) a.findViewById(R.id.phone_editext)).setText("13900000008");
		((EditText) a.findViewById(R.id.image_editext)).setText(awaitCaptcha());
		a.findViewById(R.id.yanzheng_check).performClick();
		String code = awaitSms("13900000008");
		EditText field = (EditText) a.findViewById(R.id.duanxin_editext);
		sms("您的验证码是987654，请勿告诉他人");
		assertEquals("", field.getText().toString());
		sms("【学生圈】您的验证码是" + code + "，请勿告诉他人");
		assertEquals(code, field.getText().toString());
		a.findViewById(R.id.yanzheng_xiayibu).performClick();
		assertEquals(PasswordActivity.class.getName(), host.awaitNext(5000).getComponent().getClassName());
	}

	/** A lost password: the login's 忘记密码, picture and SMS codes, a new password; the login then takes it. */
	@Test
	public void lostPasswordIsSetAnewBySms() throws Exception {
		incept();
		seedUser("13900000009", "xiaohong", "pass1234");
		schoolLogin().findViewById(R.id.bt_lost_psw_in_login_view).performClick();
		Activity lost = host.launch(host.awaitNext(5000));
		assertEquals(LostPassWordActivity.class, lost.getClass());
		((EditText) lost.findViewById(R.id.et_phonenumber)).setText("13900000009");
		((EditText) lost.findViewById(R.id.et_yanzheng)).setText(awaitCaptcha());
		lost.findViewById(R.id.bt_getVcode).performClick();
		com.sec.uskytecsec.net.Replies.until(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
		((EditText) lost.findViewById(R.id.et_vcode)).setText(StandInServer.smsCode("13900000009"));
		assertTrue(lost.findViewById(R.id.bt_next).isEnabled());
		lost.findViewById(R.id.bt_next).performClick();
		Activity set = host.launch(host.awaitNext(5000));
		((EditText) set.findViewById(R.id.et_phonenumber)).setText("newpass99");
		set.findViewById(R.id.bt_next).performClick();
		for (int i = 0; i < 100 && !lost.isFinishing(); i++) {
			host.awaitNext(50);
		}
		assertTrue(set.isFinishing() && lost.isFinishing());
		assertNull(logIn(schoolLogin(), "xiaohong", "pass1234"));
		assertEquals(GaldatiaHomeActivity.class, logIn(schoolLogin(), "xiaohong", "newpass99").getClass());
	}

	/** The school list's nearby schools, nearest to the phone's fix (StandIn's, in Hangzhou) first. */
	@Test
	public void nearbySchoolsComeNearestFirst() throws Exception {
		shadowOf((android.location.LocationManager) AppHost.app().getSystemService(Context.LOCATION_SERVICE))
				.setProviderEnabled(android.location.LocationManager.GPS_PROVIDER, true);
		PageNavigator.toAccountPage(incept(), 0);
		Activity schools = host.launch(host.awaitNext(5000));
		android.widget.LinearLayout nearby = (android.widget.LinearLayout) schools.findViewById(R.id.ll_location_result);
		com.sec.uskytecsec.net.Replies.until(() -> nearby.getChildCount() > 0);
		assertEquals("东海示范大学", // in Shanghai
				((TextView) nearby.getChildAt(0).findViewById(R.id.tv_school)).getText().toString());
	}

	// ------------------------------------------------------------------ helpers

	/**
	 * Starts InceptActivity by its intent: its signature check stops it with a dialog. The
	 * database, its tables and regions are the application's, made before any screen.
	 */
	private Activity incept() throws Exception {
		Activity incept = host.launch(new Intent(AppHost.app(), InceptActivity.class));
		offlineDialog("安装包异常,请从正规途径下载应用");
		return incept;
	}

	/** The rows a list shows. */
	private static java.util.List<Object> rows(ListView list) {
		java.util.List<Object> rows = new java.util.ArrayList<Object>();
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			rows.add(list.getAdapter().getItem(i));
		}
		return rows;
	}

	/** The notification the app shows with that text, waiting for it up to 10 s. */
	private android.app.Notification notification(String text) throws Exception {
		NotificationManager nm = (NotificationManager) AppHost.app().getSystemService(Context.NOTIFICATION_SERVICE);
		for (int i = 0; i < 200; i++) {
			for (android.app.Notification n : shadowOf(nm).getAllNotifications()) {
				CharSequence t = n.extras.getCharSequence(android.app.Notification.EXTRA_TEXT);
				if (t != null && text.equals(t.toString())) {
					return n;
				}
			}
			host.awaitNext(50);
		}
		return null;
	}

	/** Waits for a shown dialog of the offline layout whose text holds words. */
	private Dialog offlineDialog(String words) throws Exception {
		for (int i = 0; i < 200; i++) {
			for (Dialog d : ShadowDialog.getShownDialogs()) {
				TextView desc = (TextView) d.findViewById(R.id.tv_desc_offline);
				if (d.isShowing() && desc != null && desc.getText().toString().contains(words)) {
					return d;
				}
			}
			host.awaitNext(50);
		}
		throw new AssertionError("no dialog saying " + words);
	}

	/** Gives the app's requests time to be answered. */
	private void settle() throws Exception {
		host.awaitNext(300);
	}

	private String awaitCaptcha() throws Exception {
		for (int i = 0; i < 100 && StandInServer.lastCaptcha().isEmpty(); i++) {
			host.awaitNext(50);
		}
		return StandInServer.lastCaptcha();
	}

	/** The login screen at the school 北方示范大学, as the school list opens it (PageNavigator.openSchool). */
	private Activity schoolLogin() throws Exception {
		PageNavigator.openSchool(AppHost.app(), "s1", "北方示范大学");
		return host.launch(host.awaitNext(5000));
	}

	/** Types the name and password into the login screen and presses login; the screen it leads to, or null. */
	private Activity logIn(Activity login, String name, String password) throws Exception {
		((EditText) login.findViewById(R.id.et_user_name_in_login_view)).setText(name);
		((EditText) login.findViewById(R.id.et_password_in_login_view)).setText(password);
		login.findViewById(R.id.bt_login_in_login_view).performClick();
		Intent next = host.awaitNext(3000);
		return next == null ? null : host.launch(next);
	}

	/** Clicks the row named name of a later directory list once it is loaded; the screen it opens. */
	private Intent pickRow(Activity list, String name) throws Exception {
		ListView rows = (ListView) list.findViewById(R.id.lv_main);
		for (int i = 0; i < 100 && (rows.getAdapter() == null || rows.getAdapter().getCount() == 0); i++) {
			host.awaitNext(50);
		}
		for (int p = 0; p < rows.getAdapter().getCount(); p++) {
			if (name.equals(((ListItemData) rows.getAdapter().getItem(p)).getItemName())) {
				rows.performItemClick(null, p, p);
				return host.awaitNext(5000);
			}
		}
		throw new AssertionError(name + " not listed on " + list.getClass().getSimpleName());
	}

	private void pickSchool(Activity schools, String name) throws Exception {
		((EditText) schools.findViewById(R.id.school_editext)).setText(name.substring(0, 2));
		ListView list = (ListView) schools.findViewById(R.id.school_list);
		for (int i = 0; i < 100 && (list.getAdapter() == null || list.getAdapter().getCount() == 0); i++) {
			host.awaitNext(50);
		}
		for (int p = 0; p < list.getAdapter().getCount(); p++) {
			if (list.getAdapter().getItem(p).toString().contains(name)) {
				list.performItemClick(list.getAdapter().getView(p, null, list), p, p);
				return;
			}
		}
		throw new AssertionError(name + " not listed");
	}

	/** Answers the picture picker that the head photo starts with a cut picture. */
	private void pickPhoto(Activity a, int head) throws Exception {
		a.findViewById(head).performClick();
		Intent picker = host.awaitNext(5000);
		File jpg = new File(a.getCacheDir(), "head.jpg");
		FileOutputStream out = new FileOutputStream(jpg);
		android.graphics.Bitmap.createBitmap(120, 120, android.graphics.Bitmap.Config.ARGB_8888)
				.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		shadowOf(a).receiveResult(picker, ImageCutActivity.CUT_REQUEST_CODE,
				new Intent().putExtra(ImageCutActivity.PATH_KEY, jpg.getPath()));
		host.awaitNext(200);
	}

	private String awaitSms(String mobile) throws Exception {
		for (int i = 0; i < 100 && StandInServer.smsCode(mobile) == null; i++) {
			host.awaitNext(50);
		}
		return StandInServer.smsCode(mobile);
	}

	private static String hash(String password) {
		return StringUtils.encrypt(password + "{SALT_PLACEHOLDER}");
	}

	/** Another client registers an account (its password as the later login sends it) through the stand-in's paths. */
	private static void seedUser(String mobile, String name, String password) throws Exception {
		JSONObject sms = new JSONObject(post("/system/checkMobile.do", "mobile", mobile)).getJSONObject("result");
		String code = new String(android.util.Base64.decode(sms.getString("smsCode"), android.util.Base64.DEFAULT));
		String uniq = new JSONObject(post("/system/checkCode.do", "mobile", mobile, "code", code)).getJSONObject("result").getString("uniq");
		post("/system/registerNew.do", "mobile", mobile, "userName", name, "password", hash(password), "uniq", uniq,
				"schoolId", "s1", "token", "seed");
	}

	/** A school's account activated by another client (so it still has its profile to complete). */
	private static void activateByServer(String school, String cls, String name, String realName, String mobile, String password,
			String userType) throws Exception {
		String userId = StandInServer.enrol(school, cls, name, realName, "", userType);
		post("/bms/vcode.do", "token", "t");
		post("/bms/sendSms.do", "mobile", mobile, "token", "t", "code", StandInServer.lastCaptcha());
		post("/bms/register.do", "userId", userId, "mobile", mobile, "password", hash(password), "token", "seed");
	}

	private static String idOf(String mobile) throws Exception {
		return new JSONObject(post("/bms/user/login.do", "userName", mobile, "password", hash("pass1234"), "token", "seed"))
				.getJSONObject("result").getJSONObject("userInfo").getString("userId");
	}

	private static String post(String path, String... kv) throws Exception {
		StringBuilder body = new StringBuilder();
		for (int i = 0; i < kv.length; i += 2) {
			body.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
		}
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + StandIn.port + path).openConnection();
		c.setDoOutput(true);
		OutputStream out = c.getOutputStream();
		out.write(body.toString().getBytes("UTF-8"));
		out.close();
		Scanner in = new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A");
		String answer = in.hasNext() ? in.next() : "";
		in.close();
		return answer;
	}

	/** Broadcasts an SMS as the platform does: SMS_RECEIVED with one GSM SMS-DELIVER PDU (UCS-2 text) in "pdus". */
	private void sms(String body) throws Exception {
		byte[] text = body.getBytes("UTF-16BE");
		java.io.ByteArrayOutputStream pdu = new java.io.ByteArrayOutputStream();
		// no SMSC; SMS-DELIVER; sender 106900 (6 digits, swapped BCD); PID; DCS UCS-2; time stamp 26-12-16 08:00:00
		pdu.write(new byte[] { 0x00, 0x04, 0x06, (byte) 0x81, 0x01, (byte) 0x96, 0x00, 0x00, 0x08, 0x62, 0x21, 0x61, (byte) 0x80,
				0x00, 0x00, 0x00, (byte) text.length });
		pdu.write(text);
		AppHost.app().sendBroadcast(new Intent(android.provider.Telephony.Sms.Intents.SMS_RECEIVED_ACTION)
				.putExtra("pdus", new Object[] { pdu.toByteArray() }).putExtra("format", "3gpp"));
		host.awaitNext(100);
	}
}
