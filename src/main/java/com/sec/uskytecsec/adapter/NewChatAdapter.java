/*
 * Shows chat messages by building a MessageItem for each SecMessage. The MessageItem picks and
 * fills the row view for that message's type. getView ignores convertView and creates a new item
 * every time. A ChatDialogListen passed to each item handles dialog actions on a message: copying
 * its text to the clipboard, or removing it. Removal takes the message out of the list, asks
 * UschoolService to delete it from the database, and refreshes the list. mDatas, mContext and
 * mAudioHelper are inherited from BaseObjectListAdapter.
 */
package com.sec.uskytecsec.adapter;

import android.content.Context;
import android.text.ClipboardManager;
import android.view.View;
import android.view.ViewGroup;

import com.sec.uskytecsec.domain.SecMessage;
import com.sec.uskytecsec.message.MessageItem;
import com.sec.uskytecsec.service.UschoolService;
import com.sec.uskytecsec.task.MessageHandlerList;
import com.sec.uskytecsec.utility.AudioHelper;
import com.sec.uskytecsec.utility.LogUtil;
import com.sec.uskytecsec.utility.UiUtil;
import com.sec.uskytecsec.view.JackDialog;

import java.util.List;

/**
 * 描述：聊天消息显示的adapter，根据消息类型返回不同类型的item的view
 */
public class NewChatAdapter extends BaseObjectListAdapter {

	private static final String TAG = "NewChatAdapter";

	/**
	 * Fetched from the system service the first time a message is copied, then kept for later
	 * copies.
	 */
	private ClipboardManager clipboardManager;

	public NewChatAdapter(Context context, List<? extends Object> datas, AudioHelper mAudio) {
		super(context, datas, mAudio);

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SecMessage msg = (SecMessage) getItem(position);
		// Every row gets its own new listener. The listener reads the message by the position the
		// dialog reports, not by this position.
		MessageItem messageItem = MessageItem.getInstance(msg, mContext, mAudioHelper, new ChatDialogListen());
		messageItem.fillContent();
		return messageItem.getRootView();
	}

	/** 使用dialog的监听 */
	private class ChatDialogListen implements JackDialog.MyDialogListener {
		SecMessage sMsg;

		@Override
		public void refreshActivity(String remarksnames, String weiboToken, int shareSNS) {
		}

		@Override
		public void refreshActivity(String string, int uiPosition) {
			// uiPosition must be a valid index into mDatas when the callback runs. The message is
			// read before any removal so it can be sent for deletion.
			sMsg = (SecMessage) mDatas.get(uiPosition);

			if ("msg_copy".equals(string)) {
				LogUtil.debugI(TAG, "复制内容到剪贴板" + sMsg.getContent());
				if (clipboardManager == null) {
					clipboardManager = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
				}
				// Copies only when the content is non-null, non-empty and not the literal text
				// "null". Otherwise the toast says the content can't be copied.
				if (!"".equals(sMsg.getContent()) && null != sMsg.getContent() && !"null".equals(sMsg.getContent())) {
					clipboardManager.setText(sMsg.getContent());
					UiUtil.showToast("内容已复制到剪贴板");
				} else {
					UiUtil.showToast("无法复制此内容");
				}

			} else if ("msg_replay".equals(string)) {
				LogUtil.debugI(TAG, "转发内容到好友");

			} else if ("msg_delete".equals(string)) {
				LogUtil.debugI(TAG, "删除该条内容");
				// Order matters: the row leaves the in-memory list, then the removed message goes
				// to UschoolService with DELETE_MESSAGE_FROMDB, and finally the list is redrawn
				// without it.
				mDatas.remove(uiPosition);
				MessageHandlerList.sendMessage(UschoolService.class, UschoolService.DELETE_MESSAGE_FROMDB, sMsg);
				NewChatAdapter.this.notifyDataSetChanged();
			}
		}

	}
}
