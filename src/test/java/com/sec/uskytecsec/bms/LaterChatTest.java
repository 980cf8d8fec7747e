package com.sec.uskytecsec.bms;

import static com.sec.uskytecsec.net.Replies.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalsalor.http.params.RequestParams;
import com.sec.uskytecsec.AppHost;
import com.sec.uskytecsec.R;
import com.sec.uskytecsec.bms.application.bean.PubUsers;
import com.sec.uskytecsec.bms.application.publogic.api.CircleApi;
import com.sec.uskytecsec.bms.application.publogic.config.ApiUrls;
import com.sec.uskytecsec.bms.application.publogic.im.ChooseChatTargetActivity;
import com.sec.uskytecsec.bms.application.publogic.im.PubChatActivity;
import com.sec.uskytecsec.bms.application.publogic.navigation.PageNavigator;
import com.sec.uskytecsec.bms.application.publogic.user.UserManager;
import com.sec.uskytecsec.bms.baseserver.service.PubService;
import com.sec.uskytecsec.core.im.client.ImClient;
import com.sec.uskytecsec.core.net.http.HttpClient;
import com.sec.uskytecsec.core.net.http.VolleyJsonResponseListener;
import com.sec.uskytecsec.core.utils.EmojiList;
import com.sec.uskytecsec.net.Replies;
import com.sec.uskytecsec.view.PullToRefreshListView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Chat: a text with an emoji and a picture to a user, a recorded voice, a text in a group picked; the other side reads them.
 * A pull brings only the older messages not shown yet.
 */
@RunWith(RobolectricTestRunner.class)
public class LaterChatTest {

	final AppHost host = new AppHost();
	String me;
	String other;

	@Before
	public void setUp() throws Exception {
		me = LaterSession.login("13900000061", "小明");
		other = LaterSession.user("13900000062", "小红", "1002");
		Robolectric.buildService(PubService.class).create(); // as home starts it
	}

	@After
	public void tearDown() {
		ImClient.getInstance().disconnect();
		LaterSession.end();
	}

	Activity next() throws Exception {
		return host.launch(shadowOf(AppHost.app()).getNextStartedActivity());
	}

	static ListView rows(Activity chat) {
		return ((PullToRefreshListView) chat.findViewById(R.id.pull_refresh_view)).getRefreshableView();
	}

	/** The texts of the chat's rows (a picture's row shows as "[图]"), once none is being sent. */
	static List<String> shown(Activity chat) {
		ListView list = rows(chat);
		List<String> out = new ArrayList<String>();
		for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount(); i++) {
			android.view.View row = list.getAdapter().getView(i, null, list);
			String name = ((TextView) row.findViewById(R.id.chat_item_name)).getText().toString();
			TextView text = (TextView) row.findViewById(R.id.chat_item_text);
			out.add(name + ":" + (text.getVisibility() == android.view.View.VISIBLE ? text.getText() : "[图]"));
		}
		return out;
	}

	@Test
	public void textWithEmojiAndPictureReachTheOtherSide() throws Exception {
		PageNavigator.openUserInfo(AppHost.app(), "", "", "", "", other, "");
		Activity page = next();
		until(() -> ((TextView) page.findViewById(R.id.otherprofile_name)).getText().length() > 0);
		page.findViewById(R.id.ll_otherprofile_talk).performClick();
		Activity chat = next();
		assertTrue(chat instanceof PubChatActivity);

		((EditText) chat.findViewById(R.id.chat_edit_write)).setText("你好");
		((EditText) chat.findViewById(R.id.chat_edit_write)).setSelection(2);
		chat.findViewById(R.id.show_more_face).performClick();
		((GridView) chat.findViewById(R.id.face_gridview)).performItemClick(null, 0, 0);
		chat.findViewById(R.id.btn_voice_and_send).performClick();
		until(() -> shown(chat).toString().contains(":你好" + EmojiList.items[0]));

		// a picture from the gallery
		chat.findViewById(R.id.show_more_function).performClick();
		((GridView) chat.findViewById(R.id.show_function_gridview)).performItemClick(null, 0, 0);
		ShadowActivity.IntentForResult gallery = shadowOf(chat).getNextStartedActivityForResult();
		File pic = new File(AppHost.app().getCacheDir(), "chat.jpg");
		FileOutputStream out = new FileOutputStream(pic);
		Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		shadowOf(chat).receiveResult(gallery.intent, 10011, new Intent().putExtra("path", pic.getPath()));
		until(() -> shown(chat).size() == 2 && !shown(chat).toString().contains("发送中"));

		// the other side opens the chat with me: both messages are there
		LaterSession.switchTo(other, "小红");
		PageNavigator.openChat(AppHost.app(), "", "小明", "", "chat", me, "");
		Activity his = next();
		until(() -> shown(his).size() == 2);
		assertEquals("u13900000061:你好" + EmojiList.items[0], shown(his).get(0));
		assertEquals("u13900000061:[图]", shown(his).get(1));
	}

	@Test
	public void theVoiceWorkerEndsWithTheChat() throws Exception {
		PageNavigator.openChat(AppHost.app(), "", "小红", "", "chat", other, "");
		org.robolectric.android.controller.ActivityController<PubChatActivity> c = Robolectric
				.buildActivity(PubChatActivity.class, shadowOf(AppHost.app()).getNextStartedActivity()).setup();
		Thread worker = org.robolectric.util.ReflectionHelpers.getField(c.get(), "voiceWorker");
		assertTrue(worker.isAlive());
		c.pause().stop().destroy();
		until(() -> !worker.isAlive());
	}

	/** A text sent into an empty chat, then a pull for older messages: the text is not shown again. */
	@Test
	public void aPullAfterTheFirstTextDoesNotBringItTwice() throws Exception {
		PageNavigator.openChat(AppHost.app(), "", "小红", "", "chat", other, "");
		Activity chat = next();
		say(chat, "在吗");
		AppHost.idle(java.time.Duration.ofMillis(100));
		pull(chat);
		assertEquals(1, shown(chat).size());
	}

	/** With 12 older messages: the first page, two sent and a pull bring the two oldest, no row twice. */
	@Test
	public void aPullAfterTwoSentBringsTheOlderRowsOnce() throws Exception {
		for (int i = 1; i <= 12; i++) {
			write(other, me, "旧" + i);
		}
		PageNavigator.openChat(AppHost.app(), "", "小红", "", "chat", other, "");
		Activity chat = next();
		until(() -> shown(chat).size() == 10);
		say(chat, "一");
		say(chat, "二");
		pull(chat);
		assertEquals("[u13900000062:旧1, u13900000062:旧2, u13900000062:旧3]", shown(chat).subList(0, 3).toString());
		assertEquals(14, shown(chat).size());
	}

	/** The other writes while my chat with him is open, I answer twice and pull: each row once. */
	@Test
	public void aPullAfterOneWrittenAndTwoAnsweredBringsNoneAgain() throws Exception {
		UserManager.getInstance().clearLogin();
		JSONObject account = Replies.register("13900000063", "pw", LaterSession.SCHOOL);
		PubUsers mine = new PubUsers(); // with the key his push connection gives
		mine.setUSERID(account.getString("userId"));
		mine.setUSERKEY(account.getString("userKey"));
		mine.setUSERSTATUS(UserManager.STATUS_LOGGED_IN);
		UserManager.getInstance().saveUser(mine);
		Robolectric.buildService(PubService.class).create();
		PageNavigator.openChat(AppHost.app(), "", "小红", "", "chat", other, "");
		Activity chat = next();
		AppHost.idle(java.time.Duration.ofMillis(400)); // the first page (none) is asked
		write(other, mine.getUSERID(), "有空吗");
		until(() -> shown(chat).size() == 1);
		say(chat, "有");
		say(chat, "什么事");
		pull(chat);
		assertEquals(3, shown(chat).size());
	}

	/**
	 * A text sent at once after opening the chat (as a ClassmateActivity row opens it), its answer
	 * handled only after the first page is asked: the page carries it, it shows once.
	 */
	@Test
	public void aTextSentAsTheFirstPageIsAskedShowsOnce() throws Exception {
		write(other, me, "旧");
		PageNavigator.openChat(AppHost.app(), "", "小红", "", "chat", other, "");
		Activity chat = next();
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle(); // the first page is due in 300 ms
		((EditText) chat.findViewById(R.id.chat_edit_write)).setText("在吗");
		chat.findViewById(R.id.btn_voice_and_send).performClick();
		ShadowSystemClock.advanceBy(java.time.Duration.ofMillis(400)); // the page is due before the send's answer is in
		Thread.sleep(300);
		until(() -> !shown(chat).toString().contains("发送中") && shown(chat).size() >= 2);
		AppHost.idle(java.time.Duration.ofMillis(300));
		assertEquals("[u13900000062:旧, null:在吗]", shown(chat).toString());
	}

	/** Another phone's user writes to a user (the stand-in pushes it to him). */
	static void write(String from, String to, String text) throws Exception {
		RequestParams params = new RequestParams();
		params.put("userId", from);
		params.put("reciever", to);
		params.put("type", "chat");
		params.put("content", text);
		final boolean[] done = new boolean[1];
		HttpClient.getInstance().request(ApiUrls.getBaseUrl() + "/bms/message/sendPosdata.do", params,
				new VolleyJsonResponseListener() {
					@Override
					public void onSuccess(JSONObject response) {
						done[0] = true;
					}
				});
		until(() -> done[0]);
	}

	/** Types the text and sends it; once it is sent. */
	static void say(Activity chat, String text) throws Exception {
		((EditText) chat.findViewById(R.id.chat_edit_write)).setText(text);
		chat.findViewById(R.id.btn_voice_and_send).performClick();
		until(() -> shown(chat).toString().contains(":" + text) && !shown(chat).toString().contains("发送中"));
	}

	/** Pulls the list down from its top for older messages (again while its first page is read); once they are in. */
	static void pull(Activity chat) throws Exception {
		PullToRefreshListView pull = (PullToRefreshListView) chat.findViewById(R.id.pull_refresh_view);
		until(() -> {
			rows(chat).scrollListBy(-100000);
			pull.scrollTo(0, 0); // where the header goes back to after a pull that ended at once
			AppHost.idle(java.time.Duration.ofMillis(100));
			long t = SystemClock.uptimeMillis();
			pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
			for (int d = 40; d <= 600; d += 40) {
				pull.dispatchTouchEvent(MotionEvent.obtain(t, t + d, MotionEvent.ACTION_MOVE, 10, 10 + d, 0));
			}
			pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 700, MotionEvent.ACTION_UP, 10, 610, 0));
			return pull.isRefreshing();
		});
		until(() -> !pull.isRefreshing());
	}

	@Test
	public void aGroupPickedForAChat() throws Exception {
		RequestParams params = new RequestParams();
		params.put("userId", me);
		params.put("groupName", "篮球队");
		final JSONObject[] made = new JSONObject[1];
		CircleApi.getInstance().createGroup(params, new VolleyJsonResponseListener() {
			@Override
			public void onSuccess(JSONObject response) {
				made[0] = response;
			}
		});
		until(() -> made[0] != null);
		String group = made[0].getJSONObject("result").getString("groupId");

		Activity choose = host.launch(new Intent(AppHost.app(), ChooseChatTargetActivity.class));
		choose.findViewById(R.id.choose_group).performClick();
		Activity groups = next();
		ListView list = ((PullToRefreshListView) groups.findViewById(R.id.plv_group)).getRefreshableView();
		until(() -> list.getAdapter().getCount() - list.getHeaderViewsCount() == 1);
		list.performItemClick(null, list.getHeaderViewsCount(), 0);
		Activity chat = next();
		((EditText) chat.findViewById(R.id.chat_edit_write)).setText("今晚训练");
		chat.findViewById(R.id.btn_voice_and_send).performClick();
		until(() -> shown(chat).toString().contains(":今晚训练") && !shown(chat).toString().contains("发送中"));

		LaterSession.switchTo(other, "小红");
		PageNavigator.openChat(AppHost.app(), group, "篮球队", "", "custom", group, "");
		Activity his = next();
		until(() -> shown(his).size() == 1);
		assertEquals("u13900000061:今晚训练", shown(his).get(0));
	}

	/**
	 * A voice message: the record button held for over 3 s (the app times a take by the wall clock
	 * and sends none of 2 s or less) and let go. While it records, the take's counter re-posts
	 * itself every 10 ms and each count it shows asks for a frame, which moves the looper's clock on:
	 * the main looper never runs dry, so it is run task by task, a bounded number at a time.
	 */
	@Test
	public void aRecordedVoiceReachesTheOtherSide() throws Exception {
		PageNavigator.openChat(AppHost.app(), "", "小红", "", "chat", other, "");
		Activity chat = next();
		chat.findViewById(R.id.btn_voice_and_send).performClick(); // nothing typed: the voice area
		AppHost.idle(java.time.Duration.ofMillis(100));
		View button = chat.findViewById(R.id.voice_default);
		int[] at = new int[2];
		button.getLocationOnScreen(at);
		float x = at[0] + button.getWidth() / 2f;
		float y = at[1] + button.getHeight() / 2f;
		long down = SystemClock.uptimeMillis();
		chat.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
		long end = System.currentTimeMillis() + 3300;
		while (System.currentTimeMillis() < end) {
			for (int i = 0; i < 20; i++) {
				shadowOf(Looper.getMainLooper()).runOneTask();
			}
			Thread.sleep(50);
		}
		assertTrue(((TextView) chat.findViewById(R.id.chat_voice_text)).getText().toString().matches("[34]\""));
		// what the microphone would have put in the take's file
		File take = null;
		for (File f : new File(UserManager.getInstance().getVoiceDir()).listFiles()) {
			take = take == null || f.lastModified() > take.lastModified() ? f : take;
		}
		try (FileOutputStream mic = new FileOutputStream(take, true)) {
			mic.write("#!AMR\n".getBytes("US-ASCII"));
		}
		chat.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
		until(() -> shown(chat).size() == 1 && !shown(chat).get(0).contains("发送中"));

		LaterSession.switchTo(other, "小红");
		PageNavigator.openChat(AppHost.app(), "", "小明", "", "chat", me, "");
		Activity his = next();
		until(() -> shown(his).size() == 1);
		assertTrue(shown(his).get(0), shown(his).get(0).matches("u13900000061:\\[语音\\] [34]\""));
	}
}
