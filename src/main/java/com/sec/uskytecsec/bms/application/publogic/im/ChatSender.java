package com.sec.uskytecsec.bms.application.publogic.im;

import android.content.Context;

import com.jalsalor.http.params.RequestParams;
import com.sec.uskytecsec.bms.application.bean.BmsMessage;
import com.sec.uskytecsec.bms.application.publogic.config.ApiUrls;
import com.sec.uskytecsec.core.navigation.ActivityNavigator;
import com.sec.uskytecsec.core.net.http.HttpClient;
import com.sec.uskytecsec.core.net.http.Request;
import com.sec.uskytecsec.core.net.http.VolleyJsonResponseListener;
import com.sec.uskytecsec.core.utils.ErrorReporter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Sends the chat screen's messages to the server (a text, or a voice or a picture as a file) and
 * reads a chat's older messages back. The chat screen is told of each answer: 3000001 a message
 * sent (65681 with the chat's id; it keeps the server's msgId, also as its version), 3000002 one that failed;
 * 10002112 a page of older messages, newest first, 10002113 none could be read; 10007 the version
 * the first page counted back from, which the next pages count back from too.
 */
public class ChatSender {

	private static final ChatSender instance = new ChatSender();

	public static ChatSender getInstance() {
		return instance;
	}

	/** Sends the message; voice or photo is its file, when it has one. */
	public void send(Context context, final BmsMessage message, int retries, File voice, File photo) {
		RequestParams params = new RequestParams();
		params.put("userId", message.getUserid());
		params.put("appType", "android");
		params.put("type", message.getType());
		params.put("chatId", message.getChatid() == null ? "" : message.getChatid());
		params.put("reciever", message.getReciever());
		params.put("userName", message.getUsername());
		params.put("content", "txt".equals(message.getMsgtype()) ? message.getContent() : "");
		try {
			if (voice != null) {
				params.put("voice", voice);
				params.put("voiceTimes", message.getTimes());
			}
			if (photo != null) {
				params.put("photo", photo);
			}
		} catch (Exception e) {
			ErrorReporter.getInstance().logException(e);
			failed(message);
			return;
		}
		HttpClient.getInstance().request(ApiUrls.getBaseUrl() + "/bms/message/sendPosdata.do", params,
				new VolleyJsonResponseListener() {
					@Override
					public void onSuccess(JSONObject response) {
						JSONObject result = response.optJSONObject("result");
						if (!"0".equals(response.optString("code")) || result == null) {
							failed(message);
							return;
						}
						message.setState("sent");
						message.setChatid(result.optString("chatId"));
						message.setMsgid(result.optString("msgId"));
						message.setVersion(message.getMsgid()); // the answer's "version" is the send time
						message.setReadedflag(1);
						ChatMessageManager.getInstance().saveMessage(message, true, message.getChatid());
						ActivityNavigator.getInstance().sendMessage(PubChatActivity.class, 65681, message.getChatid());
						ActivityNavigator.getInstance().sendMessage(PubChatActivity.class, 3000001, message);
					}

					@Override
					public void onFailure(Request request, Exception error) {
						failed(message);
					}
				});
	}

	private static void failed(BmsMessage message) {
		message.setState("fail");
		ActivityNavigator.getInstance().sendMessage(PubChatActivity.class, 3000002, message);
	}

	/** Asks for a page of the chat's older messages (the params say which); false when it cannot. */
	public boolean loadHistory(Context context, RequestParams params, String version, String type, String chatId,
			String userId, String receiverId, int size, int offset, String chatName, String chatPhoto) {
		HttpClient.getInstance().request(ApiUrls.getBaseUrl() + "/bms/message/loadHistory.do", params,
				new VolleyJsonResponseListener() {
					@Override
					public void onSuccess(JSONObject response) {
						JSONArray rows = response.optJSONArray("result");
						if (!"0".equals(response.optString("code")) || rows == null) {
							ActivityNavigator.getInstance().sendMessage(PubChatActivity.class, 10002113);
							return;
						}
						List<BmsMessage> page = new ArrayList<BmsMessage>();
						for (int i = 0; i < rows.length(); i++) {
							page.add(toMessage(rows.optJSONObject(i)));
						}
						Collections.reverse(page);
						if ("0".equals(version)) {
							ActivityNavigator.getInstance().sendMessage(PubChatActivity.class, 10007, response.optString("version"));
						}
						ActivityNavigator.getInstance().sendMessage(PubChatActivity.class, 10002112, page);
					}

					@Override
					public void onFailure(Request request, Exception error) {
						ActivityNavigator.getInstance().sendMessage(PubChatActivity.class, 10002113);
					}
				});
		return true;
	}

	/**
	 * A message as the server gives it (a pushed one or one of a chat's history): a picture's and a
	 * voice's file are in extParams; a voice's content is its file.
	 */
	public static BmsMessage toMessage(JSONObject m) {
		JSONObject ext = m.optJSONObject("extParams");
		String photo = ext == null ? "" : ext.optString("photo");
		String voice = ext == null ? "" : ext.optString("voice");
		BmsMessage message = new BmsMessage();
		message.setMsgid(m.optString("msgId"));
		message.setLocalmessageid(m.optString("msgId"));
		message.setChatid(m.optString("chatId"));
		message.setType(m.optString("type"));
		message.setUserid(m.optString("userId"));
		message.setIsown(m.optString("userId"));
		message.setUsername(m.optString("userName"));
		message.setHeadurl(m.optString("userPhoto"));
		message.setReciever(m.optString("reciever"));
		message.setRecievername(m.optString("userName"));
		message.setCrtime(m.optString("crtime"));
		message.setPhoto(photo);
		message.setBigphoto(ext == null ? "" : ext.optString("bigPhoto"));
		message.setTimes(ext == null ? "" : ext.optString("voiceTimes"));
		message.setMsgtype(photo.length() > 0 ? "photo" : voice.length() > 0 ? "voice" : "txt");
		message.setContent(voice.length() > 0 ? voice : m.optString("content"));
		message.setState("sent");
		return message;
	}

	/**
	 * A pushed message as the push connection hands it on (its JSON text), kept on this phone for
	 * ownerId, its user, with the read flag given.
	 */
	public BmsMessage toMessage(String json, int readedflag, String ownerId) throws JSONException {
		BmsMessage message = toMessage(new JSONObject(json));
		message.setReadedflag(readedflag);
		message.setIsown(ownerId);
		return message;
	}
}
