/*
 * Posts the logged-in user's id to the server's history address through JackHttp and turns each
 * row of the answer's "result" array into a BmsMessage, copying only its ids, type, sender,
 * receiver, content and time. The callback given to the constructor gets one call per answer:
 * onLoaded with the list, or onFailed with a reason.
 */
package com.sec.uskytecsec.bms.application.publogic.im;

import com.jalsalor.http.JackHttp;
import com.jalsalor.http.params.RequestParams;
import com.jalsalor.http.task.AjaxCallBack;
import com.sec.uskytecsec.bms.application.bean.BmsMessage;
import com.sec.uskytecsec.bms.application.publogic.config.ApiUrls;
import com.sec.uskytecsec.bms.application.publogic.user.UserManager;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the user's messages that the server still holds (the history of his conversations) and
 * hands them, oldest first, to the callback on the main thread.
 */
public class HistoryLoadTask {

	/** Told of the messages read, or of the failure. */
	public interface Callback {
		void onLoaded(List<BmsMessage> messages);

		void onFailed(String reason);
	}

	private final Callback callback;

	public HistoryLoadTask(Callback callback) {
		this.callback = callback;
	}

	/**
	 * The arguments are ignored; each call sends a new request.
	 */
	public void execute(Void... none) {
		RequestParams params = new RequestParams();
		params.put("userId", UserManager.getInstance().getUserId());
		params.put("appType", "android");
		new JackHttp().post(ApiUrls.getBaseUrl() + "/bms/message/history.do", params, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String body) {
				List<BmsMessage> messages = new ArrayList<BmsMessage>();
				try {
					JSONArray rows = new JSONObject(body).optJSONArray("result");
					// A missing "result" array is not a failure: the loop does not run and
					// onLoaded gets an empty list.
					for (int i = 0; rows != null && i < rows.length(); i++) {
						// getJSONObject throws on a row that is not an object, so the catch
						// reports a failure and the rows already read are dropped.
						JSONObject m = rows.getJSONObject(i);
						BmsMessage message = new BmsMessage();
						message.setMsgid(m.optString("msgId"));
						message.setChatid(m.optString("chatId"));
						message.setType(m.optString("type"));
						message.setUserid(m.optString("userId"));
						message.setUsername(m.optString("userName"));
						message.setReciever(m.optString("reciever"));
						message.setContent(m.optString("content"));
						message.setCrtime(m.optString("crtime"));
						messages.add(message);
					}
				} catch (Exception e) {
					// The reason is the exception's text, such as the parse error of a body that
					// is not JSON.
					callback.onFailed(String.valueOf(e));
					return;
				}
				// onLoaded sits outside the try, so an exception thrown by the callback itself is
				// not turned into onFailed.
				callback.onLoaded(messages);
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				// Only the library's message is passed on; errorNo and the throwable are not.
				callback.onFailed(strMsg);
			}
		});
	}
}
