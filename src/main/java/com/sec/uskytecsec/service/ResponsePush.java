/*
 * Sends an incoming SecMessage either to the open chat screen or to the notification path, then
 * saves it. Both pushMessage variants derive a conversation id from the message type and compare
 * it with Config.current_chat_recieverid. On a match they send SEC_MSG to ChatActivity and 1104 to
 * UschoolService; otherwise they send 1100 to UschoolService. The Context variant runs the same
 * steps inside an AsyncDataLoader and first drops the user's own messages. isNeedNotify reads the
 * do-not-disturb settings to decide whether a notification sound may play.
 */
package com.sec.uskytecsec.service;

import android.content.Context;

import com.sec.uskytecsec.bms.baseserver.application.GaldatiaApplication;
import com.sec.uskytecsec.domain.SecMessage;
import com.sec.uskytecsec.task.AsyncDataLoader;
import com.sec.uskytecsec.task.MessageHandlerList;
import com.sec.uskytecsec.ui.ChatActivity;
import com.sec.uskytecsec.ui.DisturbActivity;
import com.sec.uskytecsec.utility.Config;
import com.sec.uskytecsec.utility.LogUtil;
import com.sec.uskytecsec.utility.PersistTool;
import com.sec.uskytecsec.utility.TextHelper;
import com.sec.uskytecsec.utility.GaldaTiaData;

/**
 * 服务返回消息处理,供用户交互
 * <p>有消息，分发到对应的界面或服务
 * <p>消息存到DB
 * 
 *
 */
public class ResponsePush {
	private static final String TAG = "ResponsePush";
	public static final String MSG_STATE_SUCCESS = "success";
	public static final String MSG_STATE_SEND = "sending";
	public static final String MSG_STATE_FAIL = "fail";
	
	public static final String CHAT_STATE_SUCCESS = "success";
	/**
	 * These are the what codes posted through MessageHandlerList; SEC_MSG is the code ChatActivity
	 * receives for a message that belongs to the open conversation.
	 */
	public static final int SEC_MSG = 1002;
	public static final int SEC_TEXTPIC_MODE = 1003;
	public static final int SEC_PHOTO_MODE = 1004;
	public static final int SEC_VOICE_MODE = 1005;
	public static final int SEC_JSONPARSE_FAIL = 1006;
	/**
	 * 发现新消息(解析SecMessage数据后得到)
	 * <p>判断当前窗口是否是对应的ChatActivity,是的话显示消息，向ChatActivity, UschoolService 发送消息
	 * <p>消息存到数据库
	 * @param secMessage
	 */
	public static void pushMessage(SecMessage secMessage) {
		if(secMessage == null) {
			return;
		}
		String mtype = secMessage.getType();
		String sendId = "";
		// A one-to-one chat is keyed by its sender, chatRoom and class by the group receiver. Any
		// other type leaves sendId empty, which matches only if current_chat_recieverid is itself
		// the empty string.
		if ("chat".equals(mtype)) {// SecMessage.CHAT
			sendId = secMessage.getUserId();
		} else if ("chatRoom".equals(mtype)|| "class".equals(mtype)) {
			sendId = secMessage.getReciever();
		}
		/**
		 * 判断当前聊天窗口的接受者和信息的发送者是否一致
		 * 若一致，则直接显示到窗口
		 * 若不一致，则通知UschoolService
		 */
        if(sendId.equals(Config.current_chat_recieverid)) {
            //显示信息到聊天界面
            MessageHandlerList.sendMessage(ChatActivity.class, ResponsePush.SEC_MSG, secMessage);
            MessageHandlerList.sendMessage(UschoolService.class, 1104, secMessage);
        } else {
            //发送通知
            MessageHandlerList.sendMessage(UschoolService.class, 1100, secMessage);
        }
		
		// The save runs after dispatch, so handlers get the message even when saving fails; that
		// failure is only logged.
		try {
			GaldatiaApplication.appDB().save(secMessage);
		}catch (Exception e) {
			LogUtil.debugE(TAG, ""+e);
		}
	}


	/**
	 * 收到的消息未必是当前聊天窗口
	 * <p>解析SecMessage数据得到消息，显示消息
	 * <p>消息存到数据库
	 * @param secMessage
	 */
	public static void pushMessage(final Context context, final SecMessage secMessage) {
		new AsyncDataLoader(new AsyncDataLoader.Callback() {
			@Override
			public void onStart() {
				// A message whose userId equals the logged-in user's id is the user's own, so it
				// is neither shown, notified nor saved.
				if(secMessage == null || GaldaTiaData.getUserData().getUserId().equals(secMessage.getUserId())) {
					//自己发的消息跳过，不处理
					return;
				}
				LogUtil.debugI(TAG, "不是我发的消息");
				String mtype = secMessage.getType();
				String sendId = "";
				if ("chat".equals(mtype)) {// SecMessage.CHAT
					sendId = secMessage.getUserId();
				} else if ("chatRoom".equals(mtype)|| "class".equals(mtype)) {
					sendId = secMessage.getReciever();
				}
				/**
				 * 判断当前聊天窗口的接受者和信息的发送者是否一致
				 * 若一致，则直接显示到窗口
				 * 若不一致，则通知UschoolService
				 */
				if(sendId.equals(Config.current_chat_recieverid)) {
					//显示信息到聊天界面
					MessageHandlerList.sendMessage(ChatActivity.class, ResponsePush.SEC_MSG, secMessage);
					MessageHandlerList.sendMessage(UschoolService.class, 1104, secMessage);
				} else {
					LogUtil.debugI(TAG, "Config.current_chat_recieverid=="+Config.current_chat_recieverid+";secMessage.getUserId()=="+secMessage.getUserId());
					//发送通知
					MessageHandlerList.sendMessage(UschoolService.class, 1100, secMessage);
				}
				try {
					GaldatiaApplication.appDB().save(secMessage);
				}catch (Exception e) {
					LogUtil.debugE(TAG, ""+e);
				}
				LogUtil.debugI(TAG, "secMessage持久化完成了");
			}

			@Override
			public void onPrepare() {}

			@Override
			public void onFinish() {}
		}).execute();
	}
	
	/**
	 * Returns false only when do-not-disturb is on and the current hour is inside the quiet
	 * window. Only whole hours are compared, parsed from the text before the colon of the stored
	 * "H:MM" values.
	 */
	public static boolean isNeedNotify() {
		DisturbActivity.initKeys();
		boolean isWork = PersistTool.getBoolean(DisturbActivity.IS_START, false);
		if ( isWork ) {
			int startTime = Integer.parseInt(PersistTool.getString(DisturbActivity.START_TIME, "0:00").split(":")[0]);
			int endTime = Integer.parseInt(PersistTool.getString("endTime", "23:00").split(":")[0]);
			int time = Integer.parseInt(TextHelper.getCurrentHours());
			LogUtil.debugI("ResponsePush", "勿扰时段设置信息"+"isWork="+isWork+",startTime="+startTime+",endTime="+endTime+",time="+time);
			LogUtil.debugI("ResponsePush", "判断-"+(startTime < time+1 &&time > endTime));
			int v = endTime - startTime;
			// A non-negative span means the window stays within one day: start 9, end 17 silences
			// hours 9 to 16. A negative span wraps past midnight: start 22, end 7 silences 22, 23
			// and 0 to 6. So hour 23 meets the first test, hour 3 the second, and hour 10 neither,
			// returning true.
			if(v >= 0) {
				if(time+1 > startTime && time <endTime) {
					return false;// 勿扰时段，所以不播放消息提示音
				}
			} else {
				if((time+1 > startTime && time <= 23) || (time >= 0 && time < endTime)) {
					return false;// 勿扰时段，所以不播放消息提示音
				}
			}

		}
		return true;
	}
}
