package com.sec.uskytecsec.bms;

import static com.sec.uskytecsec.net.Replies.until;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.DataSetObserver;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.sec.uskytecsec.AppHost;
import com.sec.uskytecsec.R;
import com.sec.uskytecsec.bms.application.bean.BmsMessage;
import com.sec.uskytecsec.bms.application.publogic.action.ActionTypeResolver;
import com.sec.uskytecsec.bms.application.publogic.im.ChatSender;
import com.sec.uskytecsec.bms.application.publogic.im.PubImActivity;
import com.sec.uskytecsec.bms.application.publogic.navigation.PageNavigator;
import com.sec.uskytecsec.bms.application.publogic.user.UserManager;
import com.sec.uskytecsec.bms.baseserver.service.PubService;
import com.sec.uskytecsec.core.im.client.ImClient;
import com.sec.uskytecsec.core.navigation.ActivityNavigator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.StandInServer;

/** The chat library's demo screen: a message it sends reaches its receiver; a pushed one shows in its list. */
@RunWith(RobolectricTestRunner.class)
public class PubImTest {

	/** The account the screen sends to. */
	static final String RECEIVER = "0cdfc7a1ec394f648a554acd0e578eb8";

	/**
	 * Launches the screens a test drives; JUnit makes a new test instance, and so a new host, for
	 * each test.
	 */
	final AppHost host = new AppHost();
	String me;

	@Before
	public void setUp() throws Exception {
		// The shared client is disconnected before the login so that no connection from an earlier
		// test is still open when this test's user signs in.
		ImClient.getInstance().disconnect();
		me = LaterSession.login("13900000071", "小明");
		// The lists are static, so an earlier test's messages would stay in them and shift the row
		// that text(list, 0) reads.
		PubImActivity.chatMessages.clear();
		PubImActivity.groupMessages.clear();
	}

	@After
	public void tearDown() {
		ImClient.getInstance().disconnect();
		// Both class names are unregistered from the navigator singleton, so what a test
		// registered under them does not reach the next test.
		for (Class<?> c : new Class<?>[] { PubImActivity.class, PubService.class }) {
			ActivityNavigator.getInstance().unregister(c.getName());
		}
		LaterSession.end();
	}

	Activity chatScreen() throws Exception {
		return host.launch(new Intent(AppHost.app(), PubImActivity.class).putExtra("position", 0));
	}

	/** Types the text and sends it; once the server took it. */
	static void send(Activity im, String text) throws Exception {
		ListView list = (ListView) im.findViewById(R.id.list_view);
		// A one-element array, since the anonymous observer cannot assign a captured local; it is
		// registered before the click so a change raised during the send is not missed.
		final boolean[] shown = new boolean[1];
		list.getAdapter().registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				shown[0] = true;
			}
		});
		((EditText) im.findViewById(R.id.uschool_news_chat_ET)).setText(text);
		im.findViewById(R.id.uschool_news_chat_send_BT).performClick();
		// Returns only once the adapter has reported a data change after the click.
		until(() -> shown[0]);
	}

	static String text(ListView list, int i) {
		return ((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.chat_item_text)).getText().toString();
	}

	@Test
	public void aMessageSentReachesTheOtherSide() throws Exception {
		StandInServer.enrolAs(RECEIVER, LaterSession.SCHOOL, LaterSession.CLASS, "im2000", "二零零零", "", "0");
		final List<Thread> addedOn = new ArrayList<Thread>();
		// Replaced before chatScreen runs, so the launched screen works on this instance; each add
		// records the thread it ran on.
		PubImActivity.chatMessages = new LinkedList<BmsMessage>() { // the list the screen's adapter reads
			@Override
			public boolean add(BmsMessage m) {
				addedOn.add(Thread.currentThread());
				return super.add(m);
			}
		};
		Activity im = chatScreen();
		assertEquals("单聊(2050)", ((TextView) im.findViewById(R.id.ii_title_context)).getText().toString());
		ListView list = (ListView) im.findViewById(R.id.list_view);
		im.findViewById(R.id.uschool_news_chat_send_BT).performClick(); // nothing typed: it says so
		until(() -> "输入内容不为空".equals(ShadowToast.getTextOfLatestToast()));
		send(im, "你好2000");
		assertEquals("你好2000", text(list, 0));
		// Exactly one add, made on the main looper's thread; a second add or one on another thread
		// fails this.
		assertEquals(Arrays.asList(Looper.getMainLooper().getThread()), addedOn); // not on the send's worker

		LaterSession.switchTo(RECEIVER, "二零零零"); // it came from the user signed in
		PageNavigator.openChat(AppHost.app(), "", "小明", "", "chat", me, "");
		Activity his = host.launch(shadowOf(AppHost.app()).getNextStartedActivity());
		until(() -> LaterChatTest.shown(his).size() == 1);
		// A shown row reads sender name, colon, text; the sender's name here is u followed by the
		// phone used at login.
		assertEquals("u13900000071:你好2000", LaterChatTest.shown(his).get(0));
	}

	@Test
	public void theGroupScreenSendsAGroupMessage() throws Exception {
		Activity im = host.launch(new Intent(AppHost.app(), PubImActivity.class).putExtra("position", 1));
		send(im, "大家好");
		assertEquals("大家好", text((ListView) im.findViewById(R.id.list_view), 0));
		// Opens the chat under RECEIVER's id with type custom, where the group message is
		// expected.
		PageNavigator.openChat(AppHost.app(), RECEIVER, "群聊", "", "custom", RECEIVER, "");
		Activity group = host.launch(shadowOf(AppHost.app()).getNextStartedActivity());
		until(() -> LaterChatTest.shown(group).size() == 1); // filed under the group, not a one-to-one chat
		assertEquals("u13900000071:大家好", LaterChatTest.shown(group).get(0));
	}

	@Test
	public void aPushedMessageShows() throws Exception {
		// The first user's login is cleared and his id kept as other, the sender of the pushed
		// message.
		UserManager.getInstance().clearLogin();
		String other = me;
		me = LaterPeopleTest.logIn("13900000072", "小红"); // with the key her push connection gives
		Robolectric.buildService(PubService.class).create(); // as home starts it
		Activity im = chatScreen();
		BmsMessage m = new BmsMessage();
		m.setUserid(other);
		m.setUsername("小明");
		m.setReciever(me);
		m.setType("chat");
		m.setMsgtype("txt");
		m.setContent("晚上见");
		// Sent to me through ChatSender while the screen is open; the screen must then show it as
		// its only row and toast it.
		ChatSender.getInstance().send(AppHost.app(), m, 0, null, null);
		ListView list = (ListView) im.findViewById(R.id.list_view);
		until(() -> list.getAdapter().getCount() == 1);
		assertEquals("晚上见", text(list, 0));
		assertEquals("收到消息: 晚上见", ShadowToast.getTextOfLatestToast());

		// A push of type custom for chat g1; only the toast may change, as the next lines check.
		ActionTypeResolver.resolve(AppHost.app(), "{\"type\":\"custom\",\"chatId\":\"g1\",\"msgId\":\"9\",\"content\":\"开会了\"}");
		until(() -> "收到消息: 开会了".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, list.getAdapter().getCount()); // a group message leaves the one-to-one list in place
		assertEquals("晚上见", text(list, 0));
	}
}
