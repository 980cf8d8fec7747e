package com.sec.uskytecsec.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.util.Base64;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.sec.uskytecsec.AppHost;
import com.sec.uskytecsec.R;
import com.sec.uskytecsec.StandIn;
import com.sec.uskytecsec.domain.ListItemData;
import com.sec.uskytecsec.domain.SchoolCard;
import com.sec.uskytecsec.ui.reglogin.ConfirmSchoolCardActivity;
import com.sec.uskytecsec.ui.reglogin.MyUniversityActivity;
import com.sec.uskytecsec.ui.reglogin.RegGenderSelectActivity;
import com.sec.uskytecsec.ui.reglogin.RegGenderSelectOtherActivity;
import com.sec.uskytecsec.ui.reglogin.RegInputUnPswActivity;
import com.sec.uskytecsec.ui.reglogin.RegSchoolProvinceList;
import com.sec.uskytecsec.utility.Config;
import com.sec.uskytecsec.utility.GaldaTiaData;
import com.sec.uskytecsec.utility.StaticValues;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;
import java.util.concurrent.atomic.AtomicInteger;

import server.StandInServer;

/** The account jobs, driven through the app's own screens against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	private final AppHost host = new AppHost();

	@Before
	public void setUp() throws Exception {
		StandIn.pointAppAtIt();
	}

	/** Job 1: the guide on a first run, a swipe past its last page to login; once logged in, a run goes home. */
	@Test
	public void firstRunGuideLeadsToLoginThenHome() throws Exception {
		seedUser("13800000001", "laowang", "pass1234");
		host.start(AppHost.launcherIntent(), 2);
		Activity guide = last();
		assertEquals(WelcomeNewActivity.class, guide.getClass());
		ViewPager pager = (ViewPager) guide.findViewById(R.id.contentPager);
		pager.setCurrentItem(pager.getAdapter().getCount() - 1);
		touch(pager, MotionEvent.ACTION_DOWN, 500);
		touch(pager, MotionEvent.ACTION_MOVE, 350);
		Activity login = host.launch(host.awaitNext(5000));
		assertEquals(UserLoginActivity.class, login.getClass());
		assertEquals(ConversationActivity.class, logIn(login, "laowang", "pass1234").getClass());
		assertEquals(ConversationActivity.class, host.start(AppHost.launcherIntent(), 10).getClass());
	}

	/** Job 2: phone and SMS code, identity with a photo, the school card chain, user name and password, then home and a login. */
	@Test
	public void registerWithSchoolCardThenLogIn() throws Exception {
		Activity a = phoneAndCode("18600161234");
		assertEquals(RegGenderSelectOtherActivity.class, a.getClass());
		a.findViewById(R.id.rl_male_student).performClick();
		assertEquals("请选择您的头像", ShadowToast.getTextOfLatestToast());
		takePhoto(a);
		a.findViewById(R.id.rl_male_student).performClick();
		for (String item : new String[] { "北京", "北方示范大学", "计算机学院", "软件工程", "2014", "软件1班" }) {
			a = host.launch(host.awaitNext(5000));
			pick(a, item);
		}
		a = host.launch(host.awaitNext(5000));
		assertTrue(AppHost.texts(a).contains("北方示范大学"));
		a.findViewById(R.id.rl_select_year).performClick(); // the year and class edited on the card
		a = host.launch(host.awaitNext(5000));
		pick((AbsListView) a.findViewById(R.id.gv_years), "2014");
		pick((AbsListView) a.findViewById(R.id.lv_class), "软件2班");
		a = host.launch(host.awaitNext(5000));
		assertTrue(AppHost.texts(a).contains("软件2班"));
		a.findViewById(R.id.rl_submit_data).performClick();
		a = host.launch(host.awaitNext(5000));
		((EditText) a.findViewById(R.id.et_user_name)).setText("xiaoming");
		((EditText) a.findViewById(R.id.et_password)).setText("secret123");
		a.findViewById(R.id.rl_inschool).performClick();
		assertEquals(ConversationActivity.class, host.launch(host.awaitNext(5000)).getClass());
		Activity login = host.launch(new Intent(AppHost.app(), UserLoginActivity.class));
		assertEquals(ConversationActivity.class, logIn(login, "xiaoming", "secret123").getClass());
		assertEquals("s1", GaldaTiaData.getUserData().getSchoolId());
	}

	/** Job 2: a camera opened after a photo was chosen and then cancelled leaves that photo to go on with. */
	@Test
	public void cancelledCameraKeepsTheChosenPhoto() throws Exception {
		Activity a = phoneAndCode("18600169876");
		takePhoto(a);
		a.findViewById(R.id.iv_head).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.bt2).performClick();
		Intent camera = shadowOf(a).getNextStartedActivityForResult().intent;
		shadowOf(a).receiveResult(camera, Activity.RESULT_CANCELED, null);
		a.findViewById(R.id.rl_male_student).performClick();
		Intent next = host.awaitNext(5000);
		assertNotNull(ShadowToast.getTextOfLatestToast(), next);
		assertEquals(RegSchoolProvinceList.class.getName(), next.getComponent().getClassName());
	}

	/** Job 6: once 院校 put another school on the card, its 院系 and 专业 rows list that school's choices. */
	@Test
	public void cardsRowsListTheReselectedSchoolsChoices() throws Exception {
		StaticValues.schoolCard.setSchoolName("北方示范大学", "s1");
		StaticValues.schoolCard.setDeptName("计算机学院", "d1");
		StaticValues.schoolCardReSelect.setSchoolName("东海示范大学", "s3"); // as the school list leaves it
		try {
			Activity card = host.launch(new Intent(AppHost.app(), ConfirmSchoolCardActivity.class));
			card.findViewById(R.id.rl_select_dept).performClick();
			pick((AbsListView) host.launch(host.awaitNext(5000)).findViewById(R.id.lv_department), "经济管理学院");
			host.awaitNext(5000); // the majors that the pick goes on to
			card.findViewById(R.id.rl_select_major).performClick();
			pick((AbsListView) host.launch(host.awaitNext(5000)).findViewById(R.id.lv_major), "会计学");
		} finally { // the cards are the app's statics, which the next test's registration fills anew
			StaticValues.schoolCard = new SchoolCard();
			StaticValues.schoolCardReSelect = new SchoolCard();
		}
	}

	/** Jobs 6, 50: the school list that the card's school row opens shows its title and one button, back, which leaves it. */
	@Test
	public void schoolListFromTheCardGoesBack() throws Exception {
		Activity list = host.launch(new Intent(AppHost.app(), MyUniversityActivity.class)
				.putExtra(MyUniversityActivity.ISRESELECT, true).putExtra(MyUniversityActivity.PREACT, "ConfirmAct"));
		assertTrue(AppHost.texts(list).contains("我的大学"));
		assertFalse(AppHost.texts(list).contains("确定"));
		list.findViewById(R.id.ii_title_left).performClick();
		assertTrue(list.isFinishing());
	}

	@Test
	public void universityListLeftUnchosenKeepsTheCardsSchool() throws Exception {
		StaticValues.schoolCard.setProvinceId("p1");
		StaticValues.schoolCard.setSchoolName("北方示范大学", "s1");
		try {
			host.launch(new Intent(AppHost.app(), AllUnivercityListActivity.class)).onBackPressed();
			assertEquals("s1", StaticValues.schoolCard.getSchoolId());
			assertEquals("p1", StaticValues.schoolCard.getProvinceId());
		} finally {
			StaticValues.schoolCard = new SchoolCard();
		}
	}

	/** Job 2: the head photo's upload after a registration, failing each time, is sent again a few times and then left. */
	@Test
	public void failingPhotoUploadIsNotSentForever() throws Exception {
		ServerSocket down = new ServerSocket(0, 50, InetAddress.getLoopbackAddress()); // closes each request unanswered
		AtomicInteger tries = new AtomicInteger();
		Thread door = new Thread(() -> {
			while (true) {
				try (Socket s = down.accept()) {
					tries.incrementAndGet();
				} catch (IOException e) {
					return;
				}
			}
		});
		door.setDaemon(true);
		door.start();
		File photo = File.createTempFile("head", ".jpg");
		StaticValues.schoolCard.setPhoto(photo.getPath());
		Activity a = host.launch(new Intent(AppHost.app(), RegInputUnPswActivity.class));
		String server = Config.USCHOOL_SERVER;
		Config.USCHOOL_SERVER = "http://" + down.getInetAddress().getHostAddress() + ":" + down.getLocalPort();
		try {
			Method upload = RegInputUnPswActivity.class.getDeclaredMethod("uploadLargePic", String.class);
			upload.setAccessible(true);
			upload.invoke(a, "u1"); // as a registration's answer starts it
			host.awaitNext(3000);
			assertEquals("the upload and three more", 4, tries.get());
		} finally {
			down.close();
			Config.USCHOOL_SERVER = server;
			StaticValues.schoolCard = new SchoolCard();
		}
	}

	/** Job 5: a phone that a school put on its roster as a student registers as that school's student. */
	@Test
	public void rosterPhoneRegistersAsItsStudent() throws Exception {
		StandInServer.enrol("s1", "c1", "", "小明", "18600165678", "0");
		Activity a = phoneAndCode("18600165678");
		assertEquals(RegGenderSelectActivity.class, a.getClass());
		assertTrue(AppHost.texts(a).contains("男学生"));
		takePhoto(a);
		a.findViewById(R.id.rl_male).performClick();
		assertEquals(StaticValues.STUDENT, StaticValues.schoolCard.getUserType());
		a = host.launch(host.awaitNext(5000));
		((EditText) a.findViewById(R.id.et_user_name)).setText("xiaoming2");
		((EditText) a.findViewById(R.id.et_password)).setText("secret123");
		a.findViewById(R.id.rl_inschool).performClick();
		assertEquals(ConversationActivity.class, host.launch(host.awaitNext(5000)).getClass());
		assertEquals("s1", GaldaTiaData.getUserData().getSchoolId());
	}

	/** Job 3: an empty field is caught on the screen, a wrong password is refused, the right one leads home. */
	@Test
	public void logInChecksFieldsAndPassword() throws Exception {
		seedUser("13800000002", "laoli", "pass1234");
		Activity login = host.launch(new Intent(AppHost.app(), UserLoginActivity.class));
		login.findViewById(R.id.bt_login_in_login_view).performClick();
		assertEquals("用户名不能为空", ((EditText) login.findViewById(R.id.et_user_name_in_login_view)).getError());
		assertEquals(null, logIn(login, "laoli", "wrong99"));
		assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
		assertEquals(ConversationActivity.class, logIn(login, "laoli", "pass1234").getClass());
	}

	/** Job 4: lost password by SMS code, a new password, and a login with it. */
	@Test
	public void lostPasswordSetsNewOne() throws Exception {
		seedUser("13800000003", "laozhao", "oldpass1");
		new File(Environment.getExternalStorageDirectory(), "dev2.txt").createNewFile();
		Activity login = host.launch(new Intent(AppHost.app(), UserLoginActivity.class));
		login.findViewById(R.id.bt_lost_psw_in_login_view).performClick();
		Activity lost = host.launch(host.awaitNext(5000));
		((EditText) lost.findViewById(R.id.et_phonenumber)).setText("13800000003");
		lost.findViewById(R.id.bt_getVcode).performClick();
		EditText code = (EditText) lost.findViewById(R.id.et_vcode);
		for (int i = 0; i < 100 && code.length() == 0; i++) {
			host.awaitNext(50);
		}
		lost.findViewById(R.id.bt_next).performClick();
		Activity set = host.launch(host.awaitNext(5000));
		((EditText) set.findViewById(R.id.et_set_password_one)).setText("newpass1");
		set.findViewById(R.id.bt_ok).performClick();
		for (int i = 0; i < 100 && !set.isFinishing(); i++) {
			host.awaitNext(50);
		}
		assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
		assertEquals(null, logIn(login, "laozhao", "oldpass1"));
		assertEquals(ConversationActivity.class, logIn(login, "laozhao", "newpass1").getClass());
	}

	/** Job 5: the licence link of the registration screen opens the bundled licence page. */
	@Test
	public void licencePageOpensFromRegistration() throws Exception {
		Activity login = host.launch(new Intent(AppHost.app(), UserLoginActivity.class));
		login.findViewById(R.id.ii_title_right).performClick();
		Activity reg = host.launch(host.awaitNext(5000));
		TextView protocol = (TextView) reg.findViewById(R.id.tv_protocol);
		((Spanned) protocol.getText()).getSpans(0, protocol.length(), ClickableSpan.class)[0].onClick(protocol);
		Activity help = host.launch(host.awaitNext(5000));
		assertEquals("学生圈许可协议", ((TextView) help.findViewById(R.id.ii_title_context)).getText().toString());
		String url = shadowOf((android.webkit.WebView) help.findViewById(R.id.wv_help)).getLastLoadedUrl();
		assertNotNull(AppHost.app().getAssets().open(url.substring("file:///android_asset/".length())));
	}

	/** The change-city picker lists the bundled provinces; a province leads to its universities. */
	@Test
	public void changeCityListsTheBundledProvinces() throws Exception {
		Activity schools = host.launch(new Intent(AppHost.app(), AllSchoolListActivity.class));
		schools.findViewById(R.id.ii_title_right).performClick();
		Activity provinces = host.launch(shadowOf(schools).getNextStartedActivityForResult().intent);
		ListView list = (ListView) provinces.findViewById(R.id.lv_main);
		int beijing = -1;
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if ("北京".equals(((ListItemData) list.getAdapter().getItem(i)).getItemName())) {
				beijing = i;
			}
		}
		assertTrue(beijing >= 0);
		list.performItemClick(null, beijing, 0);
		Intent universities = shadowOf(provinces).getNextStartedActivityForResult().intent;
		assertEquals("11", universities.getStringExtra(com.sec.uskytecsec.ui.list.UniversityListActivity.PARENTID));
	}

	/** Touching a letter of the province picker's side bar shows the first province of that letter. */
	@Test
	public void provinceLetterBarJumpsToTheLettersFirstProvince() throws Exception {
		Activity provinces = host.launch(new Intent(AppHost.app(), com.sec.uskytecsec.ui.list.ProvinceListActivity.class));
		ListView list = (ListView) provinces.findViewById(R.id.lv_main);
		int firstS = -1; // 上海, before 四川
		for (int i = list.getAdapter().getCount() - 1; i >= 0; i--) {
			if ("S".equals(((ListItemData) list.getAdapter().getItem(i)).getItemortLetter())) {
				firstS = i;
			}
		}
		android.view.View bar = provinces.findViewById(R.id.letterlistView);
		long t = SystemClock.uptimeMillis();
		MotionEvent e = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, bar.getHeight() * 18.5f / 26, 0);
		bar.dispatchTouchEvent(e); // "S", the 19th of the bar's 26 letters
		e.recycle();
		AppHost.idle(java.time.Duration.ofMillis(100));
		assertTrue(firstS >= 0);
		assertEquals(firstS, list.getSelectedItemPosition());
	}

	/** Job 6: logging out from the settings tab clears the account, and the next start shows login. */
	@Test
	public void logOutFromSettings() throws Exception {
		seedUser("13800000004", "laosun", "pass1234");
		Activity home = logIn(host.launch(new Intent(AppHost.app(), UserLoginActivity.class)), "laosun", "pass1234");
		// the settings tab, with the intent the home tab host gives it (the host's LocalActivityManager does not run here)
		Activity tab = host.launch(new Intent(home, TabSettingActivity.class));
		tab.findViewById(R.id.rl_set1).performClick();
		Activity set = host.launch(host.awaitNext(5000));
		findButton(set, "退出登录").performClick();
		for (int i = 0; i < 100 && !set.isFinishing(); i++) {
			host.awaitNext(50);
		}
		assertEquals("", GaldaTiaData.getUserData().getUserId());
		// the settings screens are closed; home comes to the front again and checks the account
		new android.app.Instrumentation().callActivityOnStart(home);
		android.app.Dialog d = offlineDialog("您的帐号不存在或您尚未登录");
		d.findViewById(R.id.bt_ok_offline).performClick();
		assertEquals(UserLoginActivity.class, host.launch(host.awaitNext(5000)).getClass());
	}

	/** Job 6: the same account logging in on another phone pushes this one back to login. */
	@Test
	public void loginElsewhereSendsBackToLogin() throws Exception {
		seedUser("13800000005", "laozhou", "pass1234");
		seenGuide();
		Activity login = host.start(AppHost.launcherIntent(), 2);
		logIn(login, "laozhou", "pass1234");
		post("/system/login.do", "userName", "laozhou", "password", "pass1234", "token", "another-phone");
		Activity home = host.launch(host.awaitNext(10000));
		assertEquals(ConversationActivity.class, home.getClass());
		android.app.Dialog d = offlineDialog("另一部手机上登录");
		d.findViewById(R.id.bt_ok_offline).performClick();
		assertEquals(UserLoginActivity.class, host.launch(host.awaitNext(5000)).getClass());
	}

	// ------------------------------------------------------------------ helpers

	private Activity last() {
		return host.screens.get(host.screens.size() - 1);
	}

	/** Types the name and password into the login screen and presses login; the screen it leads to, or null. */
	private Activity logIn(Activity login, String name, String password) throws Exception {
		((EditText) login.findViewById(R.id.et_user_name_in_login_view)).setText(name);
		((EditText) login.findViewById(R.id.et_password_in_login_view)).setText(password);
		login.findViewById(R.id.bt_login_in_login_view).performClick();
		Intent next = host.awaitNext(5000);
		return next == null ? null : host.launch(next);
	}

	/** From login to registration: the phone, its SMS code (filled in as dev.txt makes it) and the next step. */
	private Activity phoneAndCode(String mobile) throws Exception {
		new File(Environment.getExternalStorageDirectory(), "dev.txt").createNewFile();
		Activity a = host.launch(new Intent(AppHost.app(), UserLoginActivity.class));
		a.findViewById(R.id.ii_title_right).performClick();
		a = host.launch(host.awaitNext(5000));
		((EditText) a.findViewById(R.id.et_phonenumber)).setText(mobile);
		a.findViewById(R.id.bt_getVcode).performClick();
		EditText code = (EditText) a.findViewById(R.id.et_vcode);
		for (int i = 0; i < 100 && code.length() == 0; i++) {
			host.awaitNext(50);
		}
		a.findViewById(R.id.bt_next).performClick();
		return host.launch(host.awaitNext(5000));
	}

	private void seenGuide() throws Exception {
		String version = AppHost.app().getPackageManager().getPackageInfo(AppHost.app().getPackageName(), 0).versionName;
		AppHost.app().getSharedPreferences("global_data", 0).edit().putBoolean(version, false).commit();
	}

	/** Waits for home's dialog that sends the user back to login, with a text that holds words. */
	private android.app.Dialog offlineDialog(String words) throws Exception {
		for (int i = 0; i < 100; i++) {
			for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
				TextView desc = (TextView) d.findViewById(R.id.tv_desc_offline);
				if (d.isShowing() && desc != null && desc.getText().toString().contains(words)) {
					return d;
				}
			}
			host.awaitNext(50);
		}
		throw new AssertionError("no dialog saying " + words);
	}

	private static void touch(android.view.View v, int action, float x) {
		long t = SystemClock.uptimeMillis();
		MotionEvent e = MotionEvent.obtain(t, t, action, x, 300, 0);
		v.dispatchTouchEvent(e);
		e.recycle();
	}

	/** Answers the camera that the head dialog starts with a picture, and backs out of the crop. */
	private void takePhoto(Activity a) throws Exception {
		a.findViewById(R.id.iv_head).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.bt2).performClick();
		ShadowActivity.IntentForResult camera = shadowOf(a).getNextStartedActivityForResult();
		shadowOf(AppHost.app()).getNextStartedActivity();
		android.net.Uri out = camera.intent.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
		android.graphics.Bitmap photo = android.graphics.Bitmap.createBitmap(120, 120, android.graphics.Bitmap.Config.ARGB_8888);
		FileOutputStream file = new FileOutputStream(out.getPath());
		photo.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, file);
		file.close();
		shadowOf(a).receiveResult(camera.intent, Activity.RESULT_OK, null);
		Intent cut = host.awaitNext(5000);
		shadowOf(a).receiveResult(cut, Activity.RESULT_CANCELED, null);
	}

	/** Waits for the list of the screen to hold the item and clicks it. */
	private void pick(Activity a, String name) throws Exception {
		pick((AbsListView) a.findViewById(R.id.lv_main), name);
	}

	/** Waits for the list to hold the item (or a row showing its name) and clicks it. */
	private void pick(AbsListView list, String name) throws Exception {
		for (int i = 0; i < 100; i++) {
			ListAdapter items = list.getAdapter();
			for (int p = 0; items != null && p < items.getCount(); p++) {
				Object item = items.getItem(p);
				String text = item instanceof ListItemData ? ((ListItemData) item).getItemName() : String.valueOf(item);
				java.util.ArrayList<android.view.View> shown = new java.util.ArrayList<android.view.View>();
				items.getView(p, null, list).findViewsWithText(shown, name, android.view.View.FIND_VIEWS_WITH_TEXT);
				if (name.equals(text) || !shown.isEmpty()) {
					list.performItemClick(items.getView(p, null, list), p, p);
					return;
				}
			}
			host.awaitNext(50);
		}
		throw new AssertionError(name + " not listed");
	}

	private static android.view.View findButton(Activity a, String text) {
		java.util.ArrayList<android.view.View> found = new java.util.ArrayList<android.view.View>();
		a.getWindow().getDecorView().findViewsWithText(found, text, android.view.View.FIND_VIEWS_WITH_TEXT);
		return found.get(0);
	}

	/** Another client registers an account through the stand-in's own paths. */
	private static void seedUser(String mobile, String name, String password) throws Exception {
		JSONObject sms = new JSONObject(post("/system/checkMobile.do", "mobile", mobile)).getJSONObject("result");
		String code = new String(Base64.decode(sms.getString("smsCode"), Base64.DEFAULT));
		String uniq = new JSONObject(post("/system/checkCode.do", "mobile", mobile, "code", code)).getJSONObject("result").getString("uniq");
		post("/system/registerNew.do", "mobile", mobile, "userName", name, "password", password, "uniq", uniq,
				"schoolId", "s1", "token", "seed");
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
}
