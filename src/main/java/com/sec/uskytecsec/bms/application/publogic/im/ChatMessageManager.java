package com.sec.uskytecsec.bms.application.publogic.im;

import com.sec.uskytecsec.bms.application.bean.BmsMessage;
import com.sec.uskytecsec.bms.application.fragment.MessageEventTarget;
import com.sec.uskytecsec.bms.baseserver.application.GaldatiaApplication;
import com.sec.uskytecsec.core.navigation.ActivityNavigator;

import cons.sql.SqlExecutor;

/**
 * Keeps the chat messages (BMS_MESSAGE rows, by msgid) on the phone.
 */
public class ChatMessageManager {

	private static final ChatMessageManager instance = new ChatMessageManager();

	public static ChatMessageManager getInstance() {
		return instance;
	}

	/**
	 * Stores the message, replacing the row of its msgid. A message of the chat that is open
	 * (openChatId) counts as read; notify tells the message tab to read its list anew.
	 */
	public void saveMessage(BmsMessage message, boolean notify, String openChatId) {
		if (openChatId != null && openChatId.length() > 0 && openChatId.equals(message.getChatid())) {
			message.setReadedflag(1);
		}
		SqlExecutor db = GaldatiaApplication.getDatabase();
		if (message.getMsgid() != null && db.findById(message.getMsgid(), BmsMessage.class) != null) {
			db.update(message);
		} else {
			db.save(message);
		}
		if (notify) {
			ActivityNavigator.getInstance().sendMessage(MessageEventTarget.class, 11111234);
		}
	}
}
