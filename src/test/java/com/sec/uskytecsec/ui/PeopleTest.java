package com.sec.uskytecsec.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galdatia.bitmapfun.ui.GalleryListActivity;
import com.galdatia.bitmapfun.ui.ImageCutActivity;
import com.sec.uskytecsec.AppHost;
import com.sec.uskytecsec.R;
import com.sec.uskytecsec.StandIn;
import com.sec.uskytecsec.bms.baseserver.application.GaldatiaApplication;
import com.sec.uskytecsec.domain.Action;
import com.sec.uskytecsec.domain.NearUser;
import com.sec.uskytecsec.domain.SecMessage;
import com.sec.uskytecsec.domain.UserInfo;
import com.sec.uskytecsec.utility.RemarkService;
import com.jalsalor.http.task.AjaxCallBack;
import com.jalsalor.http.task.AjaxParams;
import com.sec.uskytecsec.net.Replies;
import com.sec.uskytecsec.net.RequestServerData;
import com.sec.uskytecsec.view.PullToRefreshListView;
import com.sec.uskytecsec.view.RemarkDialog;
import com.sec.uskytecsec.ui.reglogin.ConfirmSchoolCardActivity;
import com.sec.uskytecsec.service.ResponsePush;
import com.sec.uskytecsec.service.UschoolService;
import com.sec.uskytecsec.task.MessageHandlerList;
import com.sec.uskytecsec.utility.Config;
import com.sec.uskytecsec.utility.GaldaTiaData;
import com.sec.uskytecsec.utility.MessageUtil;
import com.sec.uskytecsec.utility.NotificationHelper;
import com.sec.uskytecsec.utility.WheelView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.time.LocalDate;
import java.time.Period;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import server.Freshmen;

/** Chat, contacts, other users' profiles, my profile and the settings, from the home screen after a login. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PeopleTest {

	private final AppHost host = new AppHost();
	private JSONObject me, other;

	@Before
	public void setUp() throws Exception {
		StandIn.pointAppAtIt();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		me = Replies.register("13900000001", "pw", "s1");
		other = Replies.register("13900000002", "pw", "s1");
		// the phone can play the app's message sound; the settings that other tests switch start as shipped
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + AppHost.app().getPackageName()
				+ "/" + R.raw.msg2), new ShadowMediaPlayer.MediaInfo(500, 0));
		MessageUtil.isCloseAudio = false;
		Config.isAppBackGround = true; // a screen resumed in an earlier case leaves it false, and no push line is started
		Config.NOTIFICATION_NEED_SOUND = true;
		Config.current_chat_recieverid = "";
	}

	// ------------------------------------------------------------------ the jobs

	/** Job 1: text, a face, a picture and a voice clip reach the other user's push line; history; customer service. */
	@Test
	public void chatOneToOne() throws Exception {
		List<String> pushed = pushLine(other);
		as(me, p -> send(p, other, "早上好")); // sent from my other phone: on the server only
		as(other, p -> send(p, me, "在吗")); // waits on the server for my phone
		TabActivity home = loggedIn();
		Robolectric.buildService(UschoolService.class).create();
		ChatActivity chat = openChatFromProfile(home);
		EditText text = (EditText) chat.findViewById(R.id.uschool_news_chat_ET);
		text.setText("你好");
		chat.findViewById(R.id.uschool_news_chat_send_BT).performClick();
		until(() -> pushed.toString().contains("\"content\":\"你好\""));

		chat.findViewById(R.id.uschool_news_chat_add_BT).performClick();
		clickItem(chat, R.id.uschool_news_chat_GV, 0); // faces
		clickItem(chat, R.id.uschool_news_face_GV, 0);
		String face = text.getText().toString();
		assertTrue(face, face.matches("\\[.+\\]"));
		chat.findViewById(R.id.uschool_news_chat_send_BT).performClick();
		until(() -> pushed.toString().contains("\"content\":\"" + face + "\""));

		clickItem(chat, R.id.uschool_news_chat_GV, 2); // the gallery hands back a picture
		Intent gallery = shadowOf(chat).getNextStartedActivityForResult().intent;
		assertEquals(GalleryListActivity.class.getName(), gallery.getComponent().getClassName());
		shadowOf(chat).receiveResult(gallery, GalleryListActivity.RESULT_CODE_RETURN_PIC_PATH,
				new Intent().putExtra(GalleryListActivity.RESULT_DATA_PIC_PATH, jpeg()));
		until(() -> pushed.toString().contains("\"photo\":\"files/"));
		until(() -> shows(shown(chat, R.id.message_iv_msgimage), 0xFF3366CC)); // the picture is seen in its row

		talk(chat, 2500); // a voice clip held 2.5 s: sent with its length, which its row shows
		until(() -> pushed.toString().matches("(?s).*\"voice\":\"files/[^\"]+\",\"voiceTimes\":\"[23]\".*"));
		until(() -> shown(chat, R.id.message_tv_time) != null
				&& ((TextView) shown(chat, R.id.message_tv_time)).getText().toString().matches("00:0[23]"));

		// history: a new chat screen shows what is stored, a pull brings the older text from the server
		chat.finish();
		ChatActivity again = openChatFromProfile(home);
		assertTrue(rows(again).toString(), rows(again).containsAll(Arrays.asList("在吗", "你好", face)));
		assertFalse(rows(again).contains("早上好"));
		pull(again.findViewById(R.id.uschool_tab2_news_LV));
		until(() -> rows(again).get(0).equals("早上好"));

		Activity meTab = tab(home, 4);
		drain();
		meTab.findViewById(R.id.rl_set2).performClick(); // customer service, from the me tab
		Activity service = next();
		assertEquals(ChatActivity.class, service.getClass());
		assertTrue(AppHost.texts(service).contains("阿鹿（学生圈客服...")); // the title shows 8 characters
	}

	/** Job 1: a voice press under 1.5 s sends nothing and gets the too-short message. */
	@Test
	public void shortVoicePressIsTooShort() throws Exception {
		ChatActivity chat = openChatFromProfile(loggedIn());
		talk(chat, 800);
		TextView notice = (TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tvNotice);
		assertEquals("您录制的声音很短啊！", notice.getText().toString());
		AppHost.idle(Duration.ofMillis(100));
		assertTrue("nothing is sent", rows(chat).isEmpty());
	}

	/** Job 1: a class chat is muted from its menu; a class message then does not buzz. */
	@Test
	public void muteClassChat() throws Exception {
		loggedIn();
		Intent classChat = new Intent(AppHost.app(), ChatActivity.class).putExtra("recieverId", "c1")
				.putExtra("chatType", "class").putExtra("chatName", "软件1班").putExtra("chatPhoto", "")
				.putExtra("chat_id", "c1");
		Vibrator vibrator = (Vibrator) AppHost.app().getSystemService(Context.VIBRATOR_SERVICE);
		ActivityController<ChatActivity> chat = Robolectric.buildActivity(ChatActivity.class, classChat).setup();
		toggleMute(chat.get());
		assertEquals(View.VISIBLE, chat.get().findViewById(R.id.ii_title_chat_bell_iv).getVisibility());
		chat.pause().stop().destroy(); // the chat is closed: its messages buzz unless muted
		MessageUtil.doMessage(AppHost.app(), classMessage("m1"));
		assertFalse(shadowOf(vibrator).isVibrating());

		chat = Robolectric.buildActivity(ChatActivity.class, classChat).setup();
		toggleMute(chat.get());
		chat.pause().stop().destroy();
		MessageUtil.doMessage(AppHost.app(), classMessage("m2"));
		assertTrue(shadowOf(vibrator).isVibrating());
	}

	/** Job 1: the same gallery picture picked twice is sent twice. */
	@Test
	public void samePictureSentAgain() throws Exception {
		List<String> pushed = pushLine(other);
		ChatActivity chat = openChatFromProfile(loggedIn());
		String picture = jpeg();
		chat.findViewById(R.id.uschool_news_chat_add_BT).performClick();
		for (int sent = 1; sent <= 2; sent++) {
			clickItem(chat, R.id.uschool_news_chat_GV, 2);
			shadowOf(chat).receiveResult(shadowOf(chat).getNextStartedActivityForResult().intent,
					GalleryListActivity.RESULT_CODE_RETURN_PIC_PATH,
					new Intent().putExtra(GalleryListActivity.RESULT_DATA_PIC_PATH, picture));
			int n = sent;
			until(() -> pushed.toString().split("\"photo\":\"files/", -1).length - 1 == n);
		}
	}

	/** Job 1: an activity's chat lists its messages once after the activity's details screen closes. */
	@Test
	public void eventChatAfterDetails() throws Exception {
		loggedIn();
		MessageUtil.doMessage(AppHost.app(), classMessage("m1").replace("\"class\"", "\"chatRoom\""));
		ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, new Intent(AppHost.app(), ChatActivity.class)
				.putExtra("recieverId", "c1").putExtra("chatType", "chatRoom").putExtra("chatName", "软件1班")
				.putExtra("chatPhoto", "").putExtra("chat_id", "c1")).setup().get();
		until(() -> rows(chat).equals(Arrays.asList("上课了")));
		Action event = new Action();
		event.setEventId("c1");
		event.setName("软件1班");
		MessageHandlerList.sendMessage(ChatActivity.class, 1110052, event); // as the details screen does when it closes
		for (long end = System.currentTimeMillis() + 500; System.currentTimeMillis() < end;) { // its local page is read
			AppHost.idle(Duration.ofMillis(10));
			Thread.sleep(10);
		}
		assertEquals(Arrays.asList("上课了"), rows(chat));
	}

	/** Job 1: a text the server refuses (it knows no such sender) is marked failed, and so is its resend answered with a page that is no JSON. */
	@Test
	public void refusedTextIsMarkedFailed() throws Exception {
		loggedIn();
		GaldaTiaData.getUserData().saveUserId("u0"); // an account the server no longer knows: it answers code 1010
		ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, new Intent(AppHost.app(), ChatActivity.class)
				.putExtra("recieverId", other.getString("userId")).putExtra("chatType", "chat").putExtra("chatName", "小王")
				.putExtra("chatPhoto", "").putExtra("chat_id", "")).setup().get();
		((EditText) chat.findViewById(R.id.uschool_news_chat_ET)).setText("你好");
		chat.findViewById(R.id.uschool_news_chat_send_BT).performClick();
		ListView list = ((PullToRefreshListView) chat.findViewById(R.id.uschool_tab2_news_LV)).getRefreshableView();
		SecMessage sent = (SecMessage) list.getAdapter().getItem(list.getAdapter().getCount() - 1); // the text's row, the last
		assertEquals("你好", sent.getContent());
		until(() -> !"sending".equals(sent.getState()));
		assertEquals("fail", sent.getState());
		HttpServer portal = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		portal.createContext("/", ex -> { // as a network's login page answers any address
			byte[] page = "<html>请先登录</html>".getBytes(StandardCharsets.UTF_8);
			ex.sendResponseHeaders(200, page.length);
			ex.getResponseBody().write(page);
			ex.close();
		});
		portal.start();
		String server = Config.USCHOOL_SERVER;
		Config.USCHOOL_SERVER = "http://" + portal.getAddress().getHostString() + ":" + portal.getAddress().getPort();
		try {
			shown(chat, R.id.chat_send_failed_IV).performClick(); // its row's resend
			assertEquals("sending", sent.getState());
			until(() -> !"sending".equals(sent.getState()));
			assertEquals("fail", sent.getState());
		} finally {
			Config.USCHOOL_SERVER = server;
			portal.stop(0);
		}
	}

	/** Job 2: a chat started from a user's profile (found from the contacts tab) goes to that user. */
	@Test
	public void chatFromProfile() throws Exception {
		ChatActivity chat = openChatFromProfile(loggedIn());
		assertEquals(other.getString("userId"), chat.getIntent().getStringExtra("recieverId"));
		assertEquals("chat", chat.getIntent().getStringExtra("chatType"));
		assertTrue(AppHost.texts(chat).contains(other.getString("pickName").substring(0, 8) + "...")); // the title shows 8 characters
	}

	/** Job 2: a class chat started from my class in the contacts reaches a classmate. */
	@Test
	public void chatFromClass() throws Exception {
		as(other, p -> joinClass(p, "c1"));
		as(me, p -> joinClass(p, "c1"));
		List<String> pushed = pushLine(other);
		Activity contacts = contacts(loggedIn());
		until(() -> rowTexts(contacts, R.id.lv_contacts_contacts_view).contains("软件1班"));
		clickRow(contacts, R.id.lv_contacts_contacts_view, "软件1班");
		Activity members = next();
		until(() -> rowTexts(members, R.id.lv_contacts_contact_info_view).contains(other.getString("pickName")));
		members.findViewById(R.id.ii_title_right).performClick();
		ChatActivity chat = (ChatActivity) next();
		((EditText) chat.findViewById(R.id.uschool_news_chat_ET)).setText("上课了");
		chat.findViewById(R.id.uschool_news_chat_send_BT).performClick();
		until(() -> pushed.toString().contains("\"type\":\"class\",\"chatId\":\"c1\""));
		assertTrue(pushed.toString(), pushed.toString().contains("\"content\":\"上课了\""));
	}

	/** Job 3: the contacts tab lists my class, my activities, friends, fans and followed users; an activity opens. */
	@Test
	public void browseContacts() throws Exception {
		JSONObject fan = Replies.register("13900000003", "pw", "s1");
		as(fan, p -> follow(p, me));
		as(other, p -> follow(p, me));
		as(me, p -> follow(p, other));
		as(me, p -> joinClass(p, "c1"));
		as(me, p -> makeEvent(p, "篮球赛"));
		Activity contacts = contacts(loggedIn());
		until(() -> rowTexts(contacts, R.id.lv_contacts_contacts_view).contains("篮球赛"));
		List<String> shown = rowTexts(contacts, R.id.lv_contacts_contacts_view);
		for (String s : new String[] { "软件1班", "活动", "好友", "粉丝", "关注" }) {
			assertTrue(s + " in " + shown, shown.contains(s));
		}
		assertFalse(shown.contains("课程")); // no courses: no heading
		// friends, fans and followed: the other user in all three, the fan only among fans
		assertEquals(3, shown.stream().filter(other.getString("pickName")::equals).count());
		assertEquals(1, shown.stream().filter(fan.getString("pickName")::equals).count());
		clickRow(contacts, R.id.lv_contacts_contacts_view, "篮球赛");
		Activity event = next();
		assertEquals(ActionActivity.class, event.getClass());
		until(() -> AppHost.texts(event).contains("篮球赛"));
	}

	/** Job 4: a user found by phone or nickname and followed; an unknown number gets an SMS invitation. */
	@Test
	public void findAddAndInvite() throws Exception {
		TabActivity home = loggedIn();
		Activity profile = findUser(home, other.getString("mobile"));
		assertTrue(AppHost.texts(profile).contains(other.getString("pickName")));
		profile.findViewById(R.id.userdetail_bottom_co).performClick();
		until(() -> "关注成功".equals(ShadowToast.getTextOfLatestToast()));
		profile.finish();
		Activity byName = findUser(home, other.getString("pickName"));
		assertEquals(UserDetailActivity.class, byName.getClass());
		assertEquals(other.getString("userId"), ((NearUser) byName.getIntent().getSerializableExtra("user")).getUserId());

		Activity add = tab(home, 3);
		add.findViewById(R.id.ii_title_right).performClick();
		add = next();
		((EditText) add.findViewById(R.id.et_search_Context)).setText("13900000099");
		add.findViewById(R.id.btn_searchFriend).performClick();
		View notRegistered = add.findViewById(R.id.layout_notRegister);
		until(() -> notRegistered.getVisibility() == View.VISIBLE);
		add.findViewById(R.id.tv_inviteFriend).performClick();
		Intent sms = shadowOf(AppHost.app()).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals("smsto:13900000099", sms.getDataString());
		assertTrue(sms.getStringExtra("sms_body").contains(me.getString("pickName")));
		// a later search by nickname opens a profile; the panel stays and still invites the number
		((EditText) add.findViewById(R.id.et_search_Context)).setText(other.getString("pickName"));
		add.findViewById(R.id.btn_searchFriend).performClick();
		assertEquals(UserDetailActivity.class, next().getClass());
		add.findViewById(R.id.tv_inviteFriend).performClick();
		assertEquals("smsto:13900000099", shadowOf(AppHost.app()).getNextStartedActivity().getDataString());
	}

	/** Job 5: another user's profile: follow, a remark name, unfollow. */
	@Test
	public void followRemarkUnfollow() throws Exception {
		Activity profile = findUser(loggedIn(), other.getString("pickName"));
		TextView button = (TextView) profile.findViewById(R.id.userdetail_attention);
		ArrayList<View> found = new ArrayList<View>();
		assertEquals("加关注", button.getText().toString());
		profile.findViewById(R.id.userdetail_bottom_co).performClick();
		until(() -> "取消关注".equals(button.getText().toString()));
		profile.findViewById(R.id.userdetail_tv_reMark).performClick();
		RemarkDialog remark = (RemarkDialog) ShadowDialog.getLatestDialog();
		remark.getEditText().setText("小王");
		remark.getWindow().getDecorView().findViewsWithText(found, "确定", View.FIND_VIEWS_WITH_TEXT);
		found.get(0).performClick();
		until(() -> "小王".equals(RemarkService.getMarkName(other.getString("userId"))));
		until(() -> AppHost.texts(profile).contains("小王"));

		profile.findViewById(R.id.userdetail_bottom_co).performClick();
		until(() -> "加关注".equals(button.getText().toString()));
		assertEquals("", RemarkService.getMarkName(other.getString("userId")));
	}

	/** Job 6: avatar, nickname, birthday, identity, school card and signature edited; kept after a new login. */
	@Test
	public void editMyProfile() throws Exception {
		TabActivity home = loggedIn();
		tab(home, 4).findViewById(R.id.rl_user_info).performClick();
		Activity info = next();
		until(() -> AppHost.texts(info).contains(me.getString("pickName")));
		info.findViewById(R.id.ii_title_right).performClick();
		Activity edit = next();
		((EditText) edit.findViewById(R.id.edit_user_nick_name)).setText("小明");
		((EditText) edit.findViewById(R.id.edit_sign_person_content)).setText("天天向上");

		edit.findViewById(R.id.edit_birthday_layout).performClick();
		Activity birthday = next();
		List<WheelView> ymd = wheels(birthday);
		ymd.get(0).setCurrentItem(1995 - 1900);
		ymd.get(1).setCurrentItem(6);
		ymd.get(2).setCurrentItem(13);
		birthday.findViewById(R.id.ii_title_left).performClick();
		returnTo(edit, birthday);
		assertEquals("1995-07-14", ((TextView) edit.findViewById(R.id.edit_birthday_content)).getText().toString());

		edit.findViewById(R.id.edit_identity_layout).performClick();
		Activity identity = next();
		until(() -> ((ListView) identity.findViewById(R.id.lv_main)).getAdapter() != null);
		clickItem(identity, R.id.lv_main, 2); // 研究生
		returnTo(edit, identity);

		edit.findViewById(R.id.edit_school_layout).performClick(); // school card: school, college, major, year, class
		Activity card = next();
		for (String pick : new String[] { "北方示范大学", "计算机学院", "软件工程", "2014", "软件1班" }) {
			Activity list = card;
			until(() -> rowTexts(list, R.id.lv_main).contains(pick));
			clickRow(list, R.id.lv_main, pick);
			card = next();
		}
		assertEquals(ConfirmSchoolCardActivity.class, card.getClass());
		card.findViewById(R.id.rl_submit_data).performClick();
		until(() -> AppHost.texts(edit).containsAll(Arrays.asList("计算机学院", "软件工程", "2014", "软件1班")));

		edit.findViewById(R.id.user_head_img).performClick(); // avatar: from the gallery, then cut
		ShadowDialog.getLatestDialog().findViewById(R.id.bt1).performClick();
		String picture = jpeg();
		shadowOf(edit).receiveResult(shadowOf(edit).getNextStartedActivityForResult().intent,
				GalleryListActivity.RESULT_CODE_RETURN_PIC_PATH,
				new Intent().putExtra(GalleryListActivity.RESULT_DATA_PIC_PATH, picture));
		shadowOf(edit).receiveResult(shadowOf(edit).getNextStartedActivityForResult().intent,
				ImageCutActivity.RESULT_CODE_PIC_PATH, new Intent().putExtra(ImageCutActivity.RESULT_DATA_PIC_PATH, picture));
		edit.findViewById(R.id.ii_title_right).performClick();
		until(() -> edit.isFinishing());

		// log out from the settings and in again: the profile shown comes from the server
		SetInformationActivity settings = (SetInformationActivity) settings(home);
		settings.exit(null);
		until(() -> GaldatiaApplication.appDB().findAll(UserInfo.class).isEmpty());
		Activity login = host.launch(new Intent(AppHost.app(), UserLoginActivity.class));
		((EditText) login.findViewById(R.id.et_user_name_in_login_view)).setText(me.getString("mobile"));
		((EditText) login.findViewById(R.id.et_password_in_login_view)).setText("pw");
		drain();
		login.findViewById(R.id.bt_login_in_login_view).performClick();
		tab((TabActivity) next(), 4).findViewById(R.id.rl_user_info).performClick();
		Activity shown = next();
		until(() -> AppHost.texts(shown).contains("小明"));
		List<String> texts = AppHost.texts(shown);
		int age = Period.between(LocalDate.of(1995, 7, 14), LocalDate.now()).getYears();
		assertTrue(texts.toString(), texts.containsAll(Arrays.asList("天天向上", "研究生", age + "岁", "巨蟹", "北方示范大学",
				"计算机学院", "软件工程", "2014", "软件1班")));
	}

	/** Job 6: the editor's header scrolled before any field was tapped. */
	@Test
	public void scrollingTheProfileEditorBeforeTypingKeepsItOpen() throws Exception {
		tab(loggedIn(), 4).findViewById(R.id.rl_user_info).performClick();
		Activity info = next();
		until(() -> AppHost.texts(info).contains(me.getString("pickName")));
		info.findViewById(R.id.ii_title_right).performClick();
		Activity edit = next();
		View header = edit.findViewById(R.id.pic_scroll_view);
		long t = SystemClock.uptimeMillis();
		header.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		header.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, 60, 0));
		assertFalse(edit.isFinishing());
	}

	/** Job 7: a new phone number; sound, notifications and do-not-disturb hours; a profile background. */
	@Test
	public void phoneSoundNotificationsBackground() throws Exception {
		Activity settings = settings(loggedIn());
		settings.findViewById(R.id.rl_my_phoneNum).performClick();
		Activity phone = next();
		((EditText) phone.findViewById(R.id.update_et_phonenumber)).setText("13900000009");
		phone.findViewById(R.id.ii_title_right).performClick();
		until(() -> phone.isFinishing());
		((SetInformationActivity) settings).onResume(); // back on the settings screen
		assertTrue(AppHost.texts(settings).contains("139****0009"));
		assertEquals("0", Replies.login("13900000009", "pw").getString("code"));

		settings.findViewById(R.id.iv_switch).performClick(); // message sound off
		assertTrue(MessageUtil.isCloseAudio);

		Activity notify = host.launch(new Intent(AppHost.app(), NotifySettingActivity.class));
		notify.findViewById(R.id.voice_IV).performClick();
		NotificationHelper.showMessageNotification(AppHost.app(), chatFrom(other));
		NotificationManager nm = (NotificationManager) AppHost.app().getSystemService(Context.NOTIFICATION_SERVICE);
		Notification n = shadowOf(nm).getAllNotifications().get(0);
		assertEquals(0, n.defaults & Notification.DEFAULT_SOUND);
		assertTrue((n.defaults & Notification.DEFAULT_VIBRATE) != 0);
		notify.findViewById(R.id.event_IV).performClick(); // group and class messages: no notification
		SecMessage classText = chatFrom(other);
		classText.setType("class");
		classText.setReciever("c1");
		NotificationHelper.showMessageNotification(AppHost.app(), classText);
		assertEquals(1, shadowOf(nm).getAllNotifications().size());

		int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
		Activity disturb = host.launch(new Intent(AppHost.app(), DisturbActivity.class));
		disturb.findViewById(R.id.iv_switch).performClick();
		wheels(disturb).get(0).setCurrentItem(Math.max(1, Math.min(hour, 22)) - 1);
		wheels(disturb).get(1).setCurrentItem(Math.max(2, Math.min(hour + 1, 23)) - 1);
		disturb.finish();
		// quiet from the start hour up to the end hour; hour 0 can't be picked on the 1..23 wheels
		assertEquals(hour == 0 || hour == 23, ResponsePush.isNeedNotify());

		Activity backgrounds = host.launch(new Intent(AppHost.app(), BackgroundSelectActivity.class));
		clickItem(backgrounds, R.id.gridview_bg_select, 2);
		assertEquals(2, GaldaTiaData.getUserData().getPhotoBackground());
		backgrounds.finish();
		until(() -> "2".equals(Replies.login("13900000009", "pw").getJSONObject("result").getString("bgPicture")));
	}

	/** Job 7: the notification switches are each user's; another user logging in on this phone gets his own. */
	@Test
	public void notificationSwitchesStayWithTheirUser() throws Exception {
		loggedIn();
		host.launch(new Intent(AppHost.app(), NotifySettingActivity.class)).findViewById(R.id.event_IV).performClick();
		Replies.keep(Replies.login(other.getString("mobile"), "pw").getJSONObject("result")); // the other user logs in here
		SecMessage classText = chatFrom(me);
		classText.setType("class");
		classText.setReciever("c1");
		NotificationHelper.showMessageNotification(AppHost.app(), classText);
		NotificationManager nm = (NotificationManager) AppHost.app().getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals(1, shadowOf(nm).getAllNotifications().size());
	}

	/** Job 8: feedback, About, and a scanned code. */
	@Test
	public void feedbackAboutScan() throws Exception {
		Freshmen.welcome("s1", "m1", ""); // my school checks its freshmen in: the home's check shows the scan row
		TabActivity home = loggedIn();
		until(() -> GaldaTiaData.getUserData().isShowDCode());
		Activity settings = settings(home);
		assertEquals(View.VISIBLE, settings.findViewById(R.id.rl_welcomeNew).getVisibility());
		settings.findViewById(R.id.rl_feedback).performClick();
		Activity feedback = next();
		feedback.findViewById(R.id.ii_title_right).performClick();
		assertEquals("提交内容不能为空", ShadowToast.getTextOfLatestToast());
		((EditText) feedback.findViewById(R.id.editfeedback)).setText("很好用");
		feedback.findViewById(R.id.ii_title_right).performClick();
		until(() -> feedback.isFinishing());
		assertEquals("提交成功.您的宝贵意见是对我们最大的支持", ShadowToast.getTextOfLatestToast());

		settings.findViewById(R.id.rl_about).performClick();
		String version = AppHost.app().getPackageManager().getPackageInfo(AppHost.app().getPackageName(), 0).versionName;
		assertTrue(AppHost.texts(next()).contains("学生圈  Version " + version));

		System.setProperty("zbar.code", "https://example.org/x");
		try {
			settings.findViewById(R.id.rl_welcomeNew).performClick();
			Activity scanner = next();
			assertTrue(scanner.isFinishing());
			assertEquals("https://example.org/x", ShadowToast.getTextOfLatestToast());
		} finally {
			System.clearProperty("zbar.code");
		}
	}

	// ------------------------------------------------------------------ steps

	/** The logged-in app: the first user logs in as the login screen keeps it, and the home screen shows. */
	private TabActivity loggedIn() throws Exception {
		Replies.keep(Replies.login(me.getString("mobile"), "pw").getJSONObject("result"));
		String version = AppHost.app().getPackageManager().getPackageInfo(AppHost.app().getPackageName(), 0).versionName;
		AppHost.app().getSharedPreferences("global_data", Context.MODE_PRIVATE).edit().putBoolean(version, false).commit();
		Activity home = host.start(AppHost.launcherIntent(), 2); // the launcher loads my profile and contacts
		assertEquals(ConversationActivity.class, home.getClass());
		return (TabActivity) home;
	}

	/** Selects a tab of the home screen and shows its screen (the host runs a tab's intent as the platform would). */
	private Activity tab(TabActivity home, int index) throws Exception {
		home.getTabHost().setCurrentTab(index);
		return host.launch(shadowOf(shadowOf(home.getTabHost()).getCurrentTabSpec()).getContentAsIntent());
	}

	/** The contacts tab, its list loaded as a pull on it asks (the login screen's load is not taken here). */
	private Activity contacts(TabActivity home) throws Exception {
		Activity contacts = tab(home, 3);
		pull(contacts.findViewById(R.id.lv_contacts_contacts_view));
		return contacts;
	}

	private Activity settings(TabActivity home) throws Exception {
		tab(home, 4).findViewById(R.id.rl_set1).performClick();
		return next();
	}

	/** Waits (really, for the stand-in's answers) until the app starts a screen, and shows it. */
	private Activity next() throws Exception {
		Intent[] found = new Intent[1];
		until(() -> (found[0] = shadowOf(AppHost.app()).getNextStartedActivity()) != null);
		return host.launch(found[0]);
	}

	/** Forgets the screens started before (the gallery, the camera): they are behind us. */
	private static void drain() {
		while (shadowOf(AppHost.app()).getNextStartedActivity() != null) {
			continue;
		}
	}

	/** Hands a finished screen's result back to the screen that started it. */
	private static void returnTo(Activity caller, Activity done) {
		assertTrue(done.isFinishing());
		shadowOf(caller).receiveResult(done.getIntent(), shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
	}

	private static void until(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 15000;
		while (!condition.call()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			AppHost.idle(Duration.ofMillis(10));
			Thread.sleep(10);
		}
	}

	/** Finds the other user on the add screen and opens the chat from the profile. */
	private ChatActivity openChatFromProfile(TabActivity home) throws Exception {
		Activity profile = findUser(home, other.getString("pickName"));
		profile.findViewById(R.id.userdetail_chat).performClick();
		return (ChatActivity) next();
	}

	/** The contacts tab's add button, a search, and the profile found. */
	private Activity findUser(TabActivity home, String query) throws Exception {
		drain();
		tab(home, 3).findViewById(R.id.ii_title_right).performClick();
		Activity add = next();
		((EditText) add.findViewById(R.id.et_search_Context)).setText(query);
		add.findViewById(R.id.btn_searchFriend).performClick();
		return next();
	}

	private static void toggleMute(ChatActivity chat) {
		chat.findViewById(R.id.ii_title_right).performClick();
		((ListView) chat.popWindow.popupWindow.getContentView()).performItemClick(null, 1, 1);
	}

	private static void clickItem(Activity a, int id, int position) {
		((AdapterView<?>) a.findViewById(id)).performItemClick(null, position, position);
		AppHost.idle(Duration.ofMillis(100));
	}

	private static ListView list(Activity a, int id) {
		View v = a.findViewById(id);
		return v instanceof ListView ? (ListView) v : ((PullToRefreshListView) v).getRefreshableView();
	}

	/** The texts of all the list's rows, shown or scrolled away. */
	private static List<String> rowTexts(Activity a, int id) {
		ListView list = list(a, id);
		List<String> out = new ArrayList<String>();
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			out.addAll(texts(list.getAdapter().getView(i, null, list)));
		}
		return out;
	}

	/** Clicks the list row that shows the text. */
	private static void clickRow(Activity a, int id, String text) {
		ListView list = list(a, id);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (texts(row).contains(text)) {
				list.performItemClick(row, i, i);
				return;
			}
		}
		throw new AssertionError("no row " + text);
	}

	private static List<String> texts(Activity a) {
		return texts(a.getWindow().getDecorView());
	}

	private static List<String> texts(View v) {
		List<String> out = new ArrayList<String>();
		if (v instanceof TextView && ((TextView) v).length() > 0) {
			out.add(((TextView) v).getText().toString());
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			out.addAll(texts(((ViewGroup) v).getChildAt(i)));
		}
		return out;
	}

	private static List<WheelView> wheels(Activity a) {
		List<WheelView> out = new ArrayList<WheelView>();
		collect(a.getWindow().getDecorView(), out);
		return out;
	}

	private static void collect(View v, List<WheelView> out) {
		if (v instanceof WheelView) {
			out.add((WheelView) v);
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			collect(((ViewGroup) v).getChildAt(i), out);
		}
	}

	/** Scrolls the list to its top, drags it down past its header and lets go, as a finger pulls to refresh. */
	private static void pull(View v) {
		ListView list = ((PullToRefreshListView) v).getRefreshableView();
		list.setSelection(0);
		AppHost.idle(Duration.ofMillis(100));
		float y = list.getTop() + list.getHeight() / 2f; // the finger lands on the list
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
		for (int d = 40; d <= 600; d += 40) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + d, MotionEvent.ACTION_MOVE, 10, y + d, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 700, MotionEvent.ACTION_UP, 10, y + 600, 0));
	}

	/** Holds the chat's talk button for ms as a finger does, the recorder writing a clip. */
	private static void talk(ChatActivity chat, long ms) throws Exception {
		chat.findViewById(R.id.uschool_news_chat_voice_BT).performClick();
		View talk = chat.findViewById(R.id.uschool_news_chat_rec_RL);
		talk.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 5, 5, 0));
		until(() -> chat.getAudioHelper().getRecordState());
		try (FileOutputStream out = new FileOutputStream(chat.getAudioHelper().getAudioFile())) {
			out.write(new byte[] { '#', '!', 'A', 'M', 'R', '\n', 1, 2, 3 }); // the recorder's shadow records nothing
		}
		for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end;) { // the app times it by the clock
			AppHost.idle(Duration.ofMillis(10));
			Thread.sleep(10);
		}
		talk.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5, 5, 0));
	}

	/** The last shown view of the id in the chat's rows, or null. */
	private static View shown(Activity chat, int id) {
		ListView list = ((PullToRefreshListView) chat.findViewById(R.id.uschool_tab2_news_LV)).getRefreshableView();
		for (int i = list.getChildCount() - 1; i >= 0; i--) {
			View v = list.getChildAt(i).findViewById(id);
			if (v != null && v.isShown()) {
				return v;
			}
		}
		return null;
	}

	/** Whether the view shows about the colour at its middle, as its user sees it (a view with no room shows nothing). */
	private static boolean shows(View v, int colour) {
		if (v == null || v.getWidth() < 2 || v.getHeight() < 2) {
			return false;
		}
		Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
		v.draw(new android.graphics.Canvas(b));
		int px = b.getPixel(v.getWidth() / 2, v.getHeight() / 2);
		for (int shift = 0; shift < 24; shift += 8) {
			if (Math.abs((px >> shift & 0xFF) - (colour >> shift & 0xFF)) > 16) {
				return false;
			}
		}
		return true;
	}

	/** The texts of the chat's rows, oldest first. */
	private static List<String> rows(Activity chat) {
		ListView list = ((PullToRefreshListView) chat.findViewById(R.id.uschool_tab2_news_LV)).getRefreshableView();
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (list.getAdapter().getItem(i) instanceof SecMessage) {
				out.add(((SecMessage) list.getAdapter().getItem(i)).getContent());
			}
		}
		return out;
	}

	/** A small JPEG in the app's storage, as the gallery and the cutter hand one back. */
	private static String jpeg() throws Exception {
		File f = new File(AppHost.app().getExternalFilesDir(null), "pick-" + System.nanoTime() + ".jpg");
		Bitmap b = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		b.eraseColor(0xFF3366CC);
		try (FileOutputStream out = new FileOutputStream(f)) {
			b.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		return f.getPath();
	}

	/** A chat text from the user, as the push line hands it to the app. */
	private static SecMessage chatFrom(JSONObject user) throws Exception {
		SecMessage m = new SecMessage();
		m.setType("chat");
		m.setUserId(user.getString("userId"));
		m.setRecieverName(user.getString("pickName"));
		m.setContent("在吗");
		m.setPhoto("");
		m.setVoice("");
		m.setHeadUrl("");
		return m;
	}

	/** A class message from the other user, as the push line carries it. */
	private String classMessage(String msgId) throws Exception {
		return "{\"type\":\"class\",\"chatId\":\"c1\",\"msgId\":\"" + msgId + "\",\"userId\":\"" + other.getString("userId")
				+ "\",\"userName\":\"王\",\"userPhoto\":\"\",\"reciever\":\"c1\",\"content\":\"上课了\",\"crtime\":\"2024-01-01 08:00:00\","
				+ "\"extParams\":{\"photo\":\"\",\"bigPhoto\":\"\",\"voice\":\"\",\"voiceTimes\":\"\",\"eventName\":\"软件1班\",\"eventPhoto\":\"\"}}";
	}

	// ------------------------------------------------------------------ other users, through the app's own requests

	/** Catches the answer of one of the app's requests. */
	static class Done extends AjaxCallBack<String> {
		static volatile int count;

		@Override
		public void onSuccess(String t) {
			count++;
		}

		@Override
		public void onFailure(Throwable t, int errorNo, String strMsg) {
			count++;
		}
	}

	/** Logs the user in (the app then asks as that user) and waits for the request made. */
	private static void as(JSONObject user, Consumer<AjaxParams> request) throws Exception {
		Replies.keep(Replies.login(user.getString("mobile"), "pw").getJSONObject("result"));
		int before = Done.count;
		request.accept(GaldaTiaData.getInstance().getDefaultParams());
		until(() -> Done.count > before);
	}

	/** ChatActivity's send. */
	private static void send(AjaxParams p, JSONObject to, String content) {
		try {
			p.put("reciever", to.getString("userId"));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		p.put("content", content);
		p.put("type", "chat");
		RequestServerData.sendMsg(p, new Done());
	}

	/** UserDetailActivity's follow. */
	private static void follow(AjaxParams p, JSONObject user) {
		try {
			p.put("followUserId", user.getString("userId"));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		p.put("type", "0");
		RequestServerData.followUser(p, new Done());
	}

	/** UserInfoEditActivity's save of a school card's class. */
	private static void joinClass(AjaxParams p, String classId) {
		p.put("classId", classId);
		RequestServerData.editNewUserInfo(p, new Done());
	}

	/** BuildAction's new activity. */
	private static void makeEvent(AjaxParams p, String name) {
		p.put("key", name);
		p.put("type", "txt");
		p.put("name", name);
		RequestServerData.RequestActionSecond(p, new Done());
	}

	/** The other user's phone: its push connection, each line decoded as the app decodes it. */
	private static List<String> pushLine(JSONObject user) throws Exception {
		List<String> lines = new CopyOnWriteArrayList<String>();
		URL url = new URL("http://" + Config.ALIVE_URL + "/aliveconnection.json?userId=" + user.getString("userId")
				+ "&userKey=" + user.getString("userKey"));
		Thread t = new Thread(() -> {
			try {
				HttpURLConnection c = (HttpURLConnection) url.openConnection();
				BufferedReader r = new BufferedReader(new InputStreamReader(c.getInputStream(), StandardCharsets.US_ASCII));
				String line;
				while ((line = r.readLine()) != null) {
					if (line.length() > 1) {
						lines.add(new String(Base64.getDecoder().decode(line), StandardCharsets.UTF_8));
					}
				}
			} catch (Exception e) {
				// the stand-in has stopped
			}
		});
		t.setDaemon(true);
		t.start();
		return lines;
	}
}
