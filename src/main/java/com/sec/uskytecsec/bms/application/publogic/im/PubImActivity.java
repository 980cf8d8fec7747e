/*
 * Runs a chat screen that shows either a one-to-one or a group conversation, chosen by the
 * intent's "position" extra (0 or 1), over two static message lists that outlive any one screen.
 * Incoming messages arrive as Message objects with what 10000 through a Handler registered with
 * ActivityNavigator under the class name, and onMessage parses them with ChatSender and files them
 * by type into the matching list. Sending starts from the send button on a worker thread:
 * sendMessage queues the local copy onto the UI thread, then posts a form to the server, and
 * SendMessageCallback refreshes the list or reports the failure.
 */
package com.sec.uskytecsec.bms.application.publogic.im;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.sec.uskytecsec.R;
import com.sec.uskytecsec.bms.application.publogic.config.ApiUrls;
import com.sec.uskytecsec.bms.application.publogic.user.UserManager;
import com.sec.uskytecsec.bms.application.bean.BmsMessage;
import com.sec.uskytecsec.bms.application.bean.PubUsers;
import com.sec.uskytecsec.bms.application.publogic.im.adapter.ChatMessageAdapter;
import com.sec.uskytecsec.core.net.http.HttpClient;
import com.sec.uskytecsec.core.im.imapp.ImActivity;
import com.sec.uskytecsec.core.navigation.ActivityNavigator;
import com.sec.uskytecsec.core.net.http.Request;
import com.sec.uskytecsec.core.net.http.VolleyJsonResponseListener;
import com.sec.uskytecsec.core.utils.ErrorReporter;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

// 单聊/群聊消息界面
public class PubImActivity extends ImActivity implements View.OnClickListener {

	private Button backButton;
	private TextView titleText;
	private Button sendButton;
	EditText inputText;
	ListView listView;
	ChatMessageAdapter groupAdapter;
	ChatMessageAdapter chatAdapter;
	Handler handler;
	/**
	 * Static, so both lists and the counter are shared by every instance of this screen and keep
	 * their messages after a screen is destroyed.
	 */
	public static LinkedList<BmsMessage> chatMessages = new LinkedList<BmsMessage>();
	public static LinkedList<BmsMessage> groupMessages = new LinkedList<BmsMessage>();
	public static int unreadCount = 0;
	/**
	 * Which conversation is shown: 0 for one-to-one, 1 for group; any other value leaves the list
	 * without an adapter, and a send then posts as "chat" without adding a local copy.
	 */
	int position = 0;
	Handler uiHandler = new ChatUiHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.uschool_news_chat);
		initHandler();
		initViews();
	}

	private void initViews() {
		position = getIntent().getIntExtra("position", 0);
		backButton = (Button) findViewById(R.id.ii_title_left);
		sendButton = (Button) findViewById(R.id.uschool_news_chat_send_BT);
		titleText = (TextView) findViewById(R.id.ii_title_context);
		inputText = (EditText) findViewById(R.id.uschool_news_chat_ET);
		listView = (ListView) findViewById(R.id.list_view);
		unreadCount = 10;
		if (position == 0) {
			titleText.setText("单聊(" + "2050" + ")");
			chatAdapter = new ChatMessageAdapter(getApplicationContext(), chatMessages, listView);
			listView.setAdapter(chatAdapter);
		} else if (position == 1) {
			titleText.setText("群聊(" + "2050和2000" + ")");
			groupAdapter = new ChatMessageAdapter(getApplicationContext(), groupMessages, listView);
			listView.setAdapter(groupAdapter);
		}
		backButton.setOnClickListener(this);
		sendButton.setOnClickListener(this);

	}

	private void initHandler() {
		handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				onMessage(msg);
			}
		};
		// Registering under the class name lets code elsewhere reach this handler by that key; the
		// handler is built in onCreate on the main thread, so onMessage runs there.
		ActivityNavigator.getInstance().register(getClass().getName(), handler);
	}

	/**
	 * Only what 10000 is handled, and msg.obj must then be the raw message String; any other what
	 * is ignored.
	 */
	final void onMessage(Message msg) {
		switch (msg.what) {
		case 10000: {
			unreadCount = 20;
			String content = (String) msg.obj;
			try {
				ChatSender parser = ChatSender.getInstance();
				// The parsed type decides the list: "chat" goes to the one-to-one list and
				// "custom" to the group list, while any other type is only toasted.
				BmsMessage chatMessage = parser.toMessage(content, 0, UserManager.getInstance().getCurrentUser().getUSERID());
				Toast.makeText(getApplicationContext(), "收到消息: " + chatMessage.getContent(), 1).show();
				String type = chatMessage.getType();
				if (type.equals("chat")) {
					chatMessages.add(chatMessage);
					if (chatAdapter != null) {
						chatAdapter.notifyDataSetChanged();
					} else {
						// The adapter built here is not attached, so whatever the view shows stays
						// put; later chat messages take the notify path instead.
						chatAdapter = new ChatMessageAdapter(getApplicationContext(), chatMessages, listView);
						// This local shadows the field, so the scroll target is the list size,
						// e.g. setSelection(5) after the fifth message.
						int position = chatMessages.size();
						listView.setSelection(position);
					}
				} else if (type.equals("custom")) {
					groupMessages.add(chatMessage);
					if (groupAdapter != null) {
						groupAdapter.notifyDataSetChanged();
					} else {
						groupAdapter = new ChatMessageAdapter(getApplicationContext(), groupMessages, listView);
						// only the group screen shows the group list; the one-to-one screen keeps its own
						if (position == 1) {
							listView.setAdapter(groupAdapter);
						}
					}
					// Also a local shadowing the field; after either branch the view scrolls to
					// the group list's size, e.g. 3 after the third group message.
					int position = groupMessages.size();
					listView.setSelection(position);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		}
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ii_title_left:
			this.finish();
			break;
		case R.id.uschool_news_chat_send_BT:
			// The input is never cleared, so each tap starts its own thread and sends the current
			// text again.
			startSendThread();
			break;
		}
	}

	/**
	 * Runs on the worker thread from startSendThread, which is why toasts and list changes are
	 * posted through runOnUiThread.
	 */
	final void sendMessage() {
		try {
			if (inputText == null) {
				runOnUiThread(new EmptyInputToast(this));
				return;
			}
			String content = inputText.getText().toString();
			// Only an exactly empty string is refused; whitespace-only text is sent.
			if (null == content || "".equalsIgnoreCase(content)) {
				runOnUiThread(new EmptyInputToast(this));
			} else {
				// The message is added to the local list before the request is made, on the UI
				// thread that the adapters read the lists on, and the adapter is not notified here.
				if (position == 0) {
					final BmsMessage message = new BmsMessage();
					message.setContent(content);
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							chatMessages.add(message);
						}
					});
				} else if (position == 1) {
					final BmsMessage message = new BmsMessage();
					message.setContent(content);
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							groupMessages.add(message);
						}
					});
				}
				// sent as the user signed in; the receiver is the demo's fixed partner
				PubUsers me = UserManager.getInstance().getCurrentUser();
				// The "type" value must match what onMessage sorts by, and localMsgId is a fresh
				// random UUID per send, a 36-character string.
				Map<String, String> params = new HashMap<String, String>();
				params.put("userId", me.getUSERID());
				params.put("userName", me.getUSERNAME());
				params.put("appType", "android");
				params.put("reciever", "0cdfc7a1ec394f648a554acd0e578eb8");

				params.put("content", content);
				// the group screen sends a group message ("custom", as onMessage files it)
				params.put("type", position == 1 ? "custom" : "chat"); 
				params.put("localMsgId", UUID.randomUUID() + "");
				params.put("userPhoto", me.getPHOTO());
				Message.obtain();
				String url = ApiUrls.getBaseUrl()
						+ "/global/message/sendPosdata.do";
				HttpClient.getInstance().request(url, params, new SendMessageCallback(this));
			}
		} catch (Exception e) {
			e.printStackTrace();
			// An exception from reading the user or building the request is printed and passed to
			// ErrorReporter, with nothing shown on screen.
			ErrorReporter.getInstance().report(e);
		}
	}

	private void startSendThread() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				sendMessage();
			}
		}).start();
	}

	/** Hands the messages it gets to the screen's onMessage, while the screen lives. */
	static class ChatUiHandler extends Handler {

		/**
		 * Weak, so a pending message does not keep a destroyed screen alive; once it is collected,
		 * messages are dropped.
		 */
		private final WeakReference<PubImActivity> activityRef;

		ChatUiHandler(PubImActivity activity) {
			activityRef = new WeakReference<PubImActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			PubImActivity activity = activityRef.get();
			if (activity != null) {
				activity.onMessage(msg);
			}
		}
	}

	/**
	 * The server's answer to a sent message, on the main thread: once the server took it (code "0")
	 * the list shows the message added before the request; otherwise the screen says it failed.
	 */
	/** The empty input's warning, shown on the UI thread: the send runs on a worker. */
	static class EmptyInputToast implements Runnable {
		private final PubImActivity activity;

		EmptyInputToast(PubImActivity activity) {
			this.activity = activity;
		}

		@Override
		public void run() {
			// Duration 1 is Toast.LENGTH_LONG.
			Toast.makeText(activity.getApplicationContext(), "输入内容不为空", 1).show();
		}
	}

	static class SendMessageCallback extends VolleyJsonResponseListener {

		private final WeakReference<PubImActivity> activityRef;

		SendMessageCallback(PubImActivity activity) {
			activityRef = new WeakReference<PubImActivity>(activity);
		}

		@Override
		public void onSuccess(JSONObject response) {
			PubImActivity activity = activityRef.get();
			if (activity == null) {
				return;
			}
			// Any code other than the string "0", including a missing one (optString gives ""),
			// counts as a failure, and desc supplies the server's text.
			if (!"0".equals(response.optString("code"))) {
				Toast.makeText(activity.getApplicationContext(), "发送失败: " + response.optString("desc"), 1).show();
				return;
			}
			// The adapter is picked by the screen's position when the reply arrives; if that
			// adapter was never built, nothing refreshes.
			ChatMessageAdapter adapter = activity.position == 0 ? activity.chatAdapter : activity.groupAdapter;
			if (adapter != null) {
				adapter.notifyDataSetChanged();
				// Selecting the count, e.g. 4 with four messages, aims the view at the end of the
				// list.
				activity.listView.setSelection(adapter.getCount());
			}
		}

		@Override
		public void onFailure(Request request, Exception error) {
			PubImActivity activity = activityRef.get();
			if (activity != null) {
				Toast.makeText(activity.getApplicationContext(), "发送失败", 1).show();
			}
		}
	}
}
