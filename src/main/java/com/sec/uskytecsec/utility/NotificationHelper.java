/*
 * Builds and posts the app's status-bar notifications for chat messages and push items. The first
 * SecMessage overload filters messages: it skips the user's own messages, an open conversation in
 * the foreground, and events whose notifications are turned off. It then calls the
 * NotificationManager overload. The PushNews and mType overloads build their own Intent and choose
 * an Activity or UschoolService as the target. Each builder must set the shared flag
 * isStartActiviyt before it calls setNewAndMsg and showMessageNotificationLocal, because both read
 * that flag. The static name lists collect entries across calls, and showMessageNotificationLocal
 * uses their sizes for its combined summary text.
 */
package com.sec.uskytecsec.utility;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.sec.uskytecsec.R;
import com.sec.uskytecsec.domain.NearUser;
import com.sec.uskytecsec.domain.PushNews;
import com.sec.uskytecsec.domain.SchoolNews;
import com.sec.uskytecsec.domain.SecMessage;
import com.sec.uskytecsec.parser.BaseJSONParser;
import com.sec.uskytecsec.parser.ChatMessageParser;
import com.sec.uskytecsec.service.UschoolService;
import com.sec.uskytecsec.ui.ActionActivity;
import com.sec.uskytecsec.ui.EventCheckActivity;
import com.sec.uskytecsec.ui.FeedBackActivity;
import com.sec.uskytecsec.ui.InviteDetailActivity;
import com.sec.uskytecsec.ui.NotifySettingActivity;
import com.sec.uskytecsec.ui.UserDetailActivity;
import com.sec.uskytecsec.ui.UserLoginActivity;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.zip.Adler32;

import org.json.JSONException;

public class NotificationHelper {
	private static final String TAG = "NotificationHelper";
	/**
	 * Notification manager, fetched lazily from the Context passed to whichever entry point runs
	 * first and reused afterwards.
	 */
	private static NotificationManager mNm;
	private static HashMap<String, Integer> notificationType = new HashMap<String, Integer>();
	/**
	 * Holds the PendingIntent most recently built by setNewAndMsg. Each call overwrites it.
	 */
	private static PendingIntent contentIntent;
	public static int notificationCount = 0;
	/**
	 * True when the tap target is an Activity and false when it is UschoolService. If no branch of
	 * a builder sets it, it keeps the value from the previous call.
	 */
	private static boolean isStartActiviyt = false;
	/**
	 * Distinct chat titles and event names seen across calls. Its size counts conversations in the
	 * summary text.
	 */
	public static LinkedList<String> msgNames = new LinkedList<String>();
	/**
	 * Distinct news titles or sender names seen across calls. Its size counts news senders in the
	 * summary text.
	 */
	public static LinkedList<String> newNames = new LinkedList<String>();

	public static void dom(String jsonMessage,
			BaseJSONParser<? extends Object> objectParser)
			throws JSONException {
		// Casts to ChatMessageParser, so any other parser type throws ClassCastException. Nothing
		// is returned, so the parsed result stays in the parser.
		ChatMessageParser par = (ChatMessageParser) objectParser;
		par.parseJSON(jsonMessage);
	}

	public static void showMessageNotification(final Context context, SecMessage secMessage) {
		if (mNm == null) {
			mNm = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);
		}
		final String head = UrlBank.getLocalIp()+secMessage.getHeadUrl();
		String headPath=head;
		// Group chats show the event photo instead of the sender's avatar, and a "/" is inserted
		// between the IP prefix and the photo path.
		if("chatRoom".equals(secMessage.getType())||"class".equals(secMessage.getType())){
			headPath=UrlBank.getLocalIp()+"/"+secMessage.getEventPhoto();
		}
		LogUtil.debugI(TAG, "头像地址"+headPath);
		// The cached file name is the md5 of the full URL, so the same URL always maps to the same
		// file. A missing file falls back to the launcher icon.
		String imagePath = ImageUtil.getCacheImgPath().concat(ImageUtil.md5(headPath));
		Bitmap bitmap = ImageUtil.getImageFromLocal(imagePath);
		if (bitmap==null) {
			bitmap = BitmapFactory.decodeResource(context.getResources(),
					R.drawable.ic_launcher);
		}
		String nofiyStr = "";

		// Chooses the preview text: photo first, then voice, otherwise the text content. Only an
		// empty string counts as absent.
		if (!"".equals(secMessage.getPhoto())) {
			nofiyStr = "[" + "图片" + "]";
		} else if (!"".equals(secMessage.getVoice())) {
			nofiyStr = "[" + "声音" + "]";
		} else {
			nofiyStr = secMessage.getContent();
		}

		// Messages sent by the logged-in user never produce a notification.
		if (!GaldaTiaData.getUserData().getUserId().equals(secMessage.getUserId())) {
			String sendId = "";
			String type = secMessage.getType();
			if ("chat".equals(type)) {
				sendId = secMessage.getUserId();
			}else if("chatRoom".equals(type) || "class".equals(type)){
				sendId = secMessage.getReciever();
			}
			// Skips the notification when the same conversation is open and the app is in the
			// foreground. In the background it is always shown. For other types sendId stays ""
			// and neither branch below runs.
			if (!Config.current_chat_recieverid.equals(sendId)||Config.isBackground) {
				if ("chat".equals(type)) {
					showMessageNotification(context, mNm ,secMessage.getRecieverName(), nofiyStr, null, bitmap, secMessage);
				}else if("chatRoom".equals(type) || "class".equals(type)){
					//判断活动推送消息是否开启
					NotifySettingActivity.initKeys();
					// Both the global event switch and the per-event switch, keyed by receiver id,
					// default to true when unset.
					if(NoClearPersistTool.getBoolean(NotifySettingActivity.SET_EVENT_NOTIFY, true) && PersistTool.getBoolean(secMessage.getReciever()+"", true)){
						// Passed as the group argument, where it replaces the title and so also
						// sets the notification id.
						String eventName = "活动【"+secMessage.getEventName()+"】";
						showMessageNotification(context, mNm, secMessage.getRecieverName(), nofiyStr, eventName, bitmap, secMessage);
					}
				}
			}
		}
	}

    /**
     * The push object is cast according to mType: PushNews for check, checkUserRefuse, fans,
     * android_user and invite, and SchoolNews for UNEWS, USERVER and news. A mismatched object
     * throws ClassCastException. photo is an image URL, which selects the URL-loading overload of
     * showMessageNotificationLocal.
     */
    public static void showMessageNotification(final Context context, String title,String content, String photo,Object push, final String mType) {
        LogUtil.debugI(TAG, "showMessageNotification2---");
    	if (mNm == null) {
			mNm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		}
        Notification notification = null;
        Intent select = new Intent();
        PushNews secMessage = null;
        // Without a logged-in user id, every push type opens the login screen.
        if (TextUtils.isEmpty(GaldaTiaData.getUserData().getUserId())) {
            isStartActiviyt = true;
            select.setClass(context, UserLoginActivity.class);
        } else {
            if ("check".equals(mType)) {
                secMessage = (PushNews) push;
                isStartActiviyt = true;
                select.setClass(context, EventCheckActivity.class);
                select.putExtra("eventId", secMessage.getEventId());
                select.putExtra("event_image", "" + secMessage.getEventPhoto());
                select.putExtra("event_time", "" + secMessage.getCrtime());
                select.putExtra("event_content", "" + secMessage.getContent());
                select.putExtra("userId", secMessage.getUserId());
                select.putExtra("event_name", "" + secMessage.getEventName());
                select.putExtra("userName", secMessage.getUserName());
                select.putExtra("userPhoto", secMessage.getUserPhoto());
            } else if ("UNEWS".equals(mType) || "USERVER".equals(mType)) {
                SchoolNews schoolNews = (SchoolNews) push;
                // A news item from the "helper123456" sender opens feedback. Any other sender is
                // routed through UschoolService with the news details as extras.
                if(schoolNews.getUserId().equals("helper123456")){
                    isStartActiviyt = true;
                    select.setClass(context, FeedBackActivity.class);
                }else{
                	isStartActiviyt = false;
                    select.setClass(context, UschoolService.class);
        			if (!newNames.contains(title)) {
        				newNames.add(title);
        			}
        			select.putExtra("isNotification", true);
        			select.putExtra("NEWSDETAIL_TITLE", "" + schoolNews.getUserName());
                    select.putExtra("NEWSDETAIL_CONTENT", "" + schoolNews.getContent());
                    select.putExtra("NEWSDETAIL_TIME", "" + schoolNews.getCrtime());
                    select.putExtra("NEWSDETAIL_PHOTO", "" + schoolNews.getPhoto());
                    select.putExtra("NEWSDETAIL_BIGPHOTO", ""+ schoolNews.getBigPhoto());
                    // The "type" extra is a label chosen from mType.
                    if(mType.equals("UNEWS")){
                    	select.putExtra("type", "新闻");
                    }
                    if(mType.equals("USERVER")){
                    	select.putExtra("type", "服务信息");
                    }
                    if(mType.equals("news")){
                    	select.putExtra("type", "通知");
                    }
                }
            } else if("checkUserRefuse".equals(mType)){
                secMessage = (PushNews) push;
                isStartActiviyt = true;
                select.setClass(context, ActionActivity.class);
                select.putExtra("eventId", "" + secMessage.getEventId());
                select.putExtra("status", "2");
            } else if("fans".equals(mType)){
                secMessage = (PushNews) push;
                isStartActiviyt = true;
                select.setClass(context, UserDetailActivity.class);
                NearUser nearUser = new NearUser();
                nearUser.setUserId(secMessage.getUserId());
                nearUser.setUserName(secMessage.getUserName());
                nearUser.setPhoto(secMessage.getUserPhoto());
                nearUser.setEasyword("");
                nearUser.setIsAttention("");

                Bundle bundle = new Bundle();
                // Sets a static marker that the detail screen is reached from the news tab. This
                // side effect happens before the intent is built.
                StaticValues.preActivity = "TabNewsActivity";
                bundle.putBundle("bd", bundle);
                select.putExtra("user", nearUser);
            } else if("android_user".equals(mType)){
                secMessage = (PushNews) push;
                isStartActiviyt = true;
                select.setClass(context, FeedBackActivity.class);
            } else if("invite".equals(mType)){
            	secMessage = (PushNews) push;
            	isStartActiviyt = true;
				select.setClass(context, InviteDetailActivity.class);
				select.putExtra("eventId", "" + secMessage.getEventId());
				select.putExtra("recId", "" + secMessage.getUserId());
				select.putExtra("status", "2");
            }else if("news".equals(mType)){
            	SchoolNews schoolNews = (SchoolNews) push;
	    		isStartActiviyt = false;
	    		select.setClass(context, UschoolService.class);
	    		if(!newNames.contains(title)){
	    			newNames.add(title);
	    		}
	    		select.putExtra("isNotification", true);
	    		// The detail URL is built from the current user id and the notice id.
	    		select.putExtra("url", UrlBank.getNoticeDetalUrl(GaldaTiaData.getUserData().getUserId(),
	    				schoolNews.getNoticeId()) + "");
	    	}
        }

        // String concatenation turns a null content into "null" rather than failing.
        notification = new Notification(R.drawable.ic_launcher, "" + content, System.currentTimeMillis());
        // The id comes from the title, so a later notification with the same title reuses the same
        // id.
        int id = getNofiticationID(title);
        // Sets the tap action here. showMessageNotificationLocal then replaces the content view
        // with the custom layout.
        notification.setLatestEventInfo(context, title, content, setNewAndMsg(context, select));
        showMessageNotificationLocal(context, mNm, notification, id, photo, title, content);
    }

	public static void showMessageNotification(final Context context,
			String title, String content, final Bitmap bmp, PushNews pushNews) {
		LogUtil.debugI(TAG, "showMessageNotification3---");
		if (mNm == null) {
			mNm = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);
		}
		Notification notification = null;
		Intent select = new Intent();
		// The target screen is chosen by the push item's own type, and the bitmap arrives already
		// loaded.
		String mType = pushNews.getType();
		if (TextUtils.isEmpty(GaldaTiaData.getUserData().getUserId())) {
			isStartActiviyt = true;
			select.setClass(context, UserLoginActivity.class);
		} else {
				if ("check".equals(mType)) {
					isStartActiviyt = true;
					select.setClass(context, EventCheckActivity.class);
					select.putExtra("eventId", pushNews.getEventId());
					select.putExtra("event_image", ""
							+ pushNews.getEventPhoto());
					select.putExtra("event_time", "" + pushNews.getCrtime());
					select.putExtra("event_content", "" + pushNews.getContent());
					select.putExtra("userId", pushNews.getUserId());
					select.putExtra("event_name", "" + pushNews.getEventName());
					select.putExtra("userName", pushNews.getUserName());
					select.putExtra("userPhoto", pushNews.getUserPhoto());

				}else if("news".equals(mType)){
					if(!pushNews.getUserId().equals("helper123456")){
						isStartActiviyt = false;
						select.setClass(context, UschoolService.class);
						select.putExtra("isNotification", true);
						if(!newNames.contains(pushNews.getUserName())){
							newNames.add(pushNews.getUserName());
						}
						String str = pushNews.getEventName();
						LogUtil.debugI(TAG, "noticeId和msgID"+str);
						// eventName carries comma-separated ids, and the first one is used as the
						// notice id. For example, "12,34" gives the URL for notice "12".
						String[] newsIdArry = str.split(",");
					select.putExtra("url",
							UrlBank.getNoticeDetalUrl(GaldaTiaData
											.getUserData().getUserId(),
									newsIdArry[0] + "") + "");
					}else{
						isStartActiviyt = true;
						select.setClass(context, FeedBackActivity.class);
					}
				} else if ("checkUserRefuse".equals(mType)) {

					isStartActiviyt = true;
					select.setClass(context, ActionActivity.class);
					select.putExtra("eventId", "" + pushNews.getEventId());
					select.putExtra("status", "2");
				}else if ("fans".equals(mType)||"like".equals(mType)) {
					isStartActiviyt = true;
					select.setClass(context, UserDetailActivity.class);
					NearUser nearUser = new NearUser();
					nearUser.setUserId(pushNews.getUserId());
					nearUser.setUserName(pushNews.getUserName());
					nearUser.setPhoto(pushNews.getUserPhoto());
					nearUser.setEasyword("");
					nearUser.setIsAttention(pushNews.getEventName());

					Bundle bundle = new Bundle();
					StaticValues.preActivity = "TabNewsActivity";
					bundle.putBundle("bd", bundle);
					select.putExtra("user", nearUser);
				}else if("android_user".equals(mType)){
	                isStartActiviyt = true;
	                select.setClass(context, FeedBackActivity.class);
	            }else if("invite".equals(mType)){
					isStartActiviyt = true;
					select.setClass(context, InviteDetailActivity.class);
					select.putExtra("eventId", "" + pushNews.getEventId());
					select.putExtra("recId", "" + pushNews.getUserId());
					select.putExtra("status", "2");
				}
		}
		notification = new Notification(R.drawable.ic_launcher, "" + content,
				System.currentTimeMillis());
		int id = getNofiticationID(title);
		notification.setLatestEventInfo(context, title, content,
				setNewAndMsg(context, select));
		showMessageNotificationLocal(context, mNm, notification, id, bmp, title, content);
	}

	/**
	 * 显示消息内容在通知栏中，有头像
	 */
	public static void showMessageNotification(final Context context,
			NotificationManager nm, String title, String msgContent,
			String group, final Bitmap bmp, SecMessage mess) {
		// isGroup ends up true when no group label is given. Only when it is false does the label
		// replace the title below.
		boolean isGroup = false;
		if (group == null || group.length() == 0 || group.trim().length() == 0) {
			isGroup = true;
		}
		Notification notification = null;
		Intent select = new Intent();
		PendingIntent pendingIntent = null;
		String mType = mess.getType();
        // Whether or not the user is logged in, the target starts as UschoolService. Only check
        // and checkUserRefuse switch it to an Activity.
        if (TextUtils.isEmpty(GaldaTiaData.getUserData().getUserId())) {
			select.setClass(context, UschoolService.class);
			select.putExtra("isNotification", true);
			isStartActiviyt = false;
		} else {

			select.setClass(context, UschoolService.class);
			select.putExtra("isNotification", true);
			isStartActiviyt = false;
			if (mType.equals("chat")) {
				select.putExtra("recieverId", mess.getUserId());
				select.putExtra("chatType", "chat");
				select.putExtra("chatName", mess.getRecieverName());
				select.putExtra("chatPhoto", mess.getHeadUrl());
				LogUtil.debugI(TAG, "title--"+title);
				// One-to-one chats are counted by title and group chats by event name, so each
				// list holds distinct conversations.
				if (!msgNames.contains(title)) {
					msgNames.add(title);
				}
			} else if (mType.equals("chatRoom")||"class".equals(mType)) {

				select.putExtra("recieverId", mess.getReciever());
				select.putExtra("chatType", mType);
				select.putExtra("chatName", mess.getEventName());
				select.putExtra("chatPhoto", mess.getEventPhoto());
				LogUtil.debugI(TAG, "mess.getEventName()--"+mess.getEventName());
				if(!msgNames.contains(mess.getEventName())){
					msgNames.add(mess.getEventName());
				}
			}else if (mType.equals("check")) {
				select.setClass(context, EventCheckActivity.class);
				isStartActiviyt = true;
				// For check messages the receiver field carries the event id.
				select.putExtra("eventId", mess.getReciever());
				select.putExtra("event_image", "" + mess.getEventPhoto());
				select.putExtra("event_time", "" + mess.getCrtime());
				select.putExtra("event_content", "" + mess.getContent());
				select.putExtra("userId", mess.getUserId());
				select.putExtra("event_name", "" + mess.getEventName());
				select.putExtra("userName", mess.getRecieverName());
				select.putExtra("userPhoto", mess.getHeadUrl());
				LogUtil.debugI(TAG, "审核跳转");
			}else if (mType.equals("checkUserRefuse")) {
				LogUtil.debugI(TAG, "审核拒绝跳转跳转");
				select.setClass(context, ActionActivity.class);
				isStartActiviyt = true;
				select.putExtra("eventId", "" + mess.getReciever());
				LogUtil.debugI(TAG, "跳转的id"+mess.getReciever());
			}
		}
		notification = new Notification(R.drawable.ic_launcher, "" + msgContent,
				System.currentTimeMillis());
		// For example, the label 活动【X】 becomes the title, so all messages for one event share one
		// notification id.
		if (!isGroup) {
			title = group;
		}
		int id = getNofiticationID(title);
		pendingIntent = setNewAndMsg(context, select);
		notification.setLatestEventInfo(context, title, msgContent,
				pendingIntent
				);
		String content =msgContent;
		// In group chats the custom layout shows "sender:text", while setLatestEventInfo received
		// the text without the prefix.
		if("chatRoom".equals(mType) || "class".equals(mType)){
			content =mess.getRecieverName() +":"+ msgContent;
		}
		showMessageNotificationLocal(context, nm, notification, id, bmp, title,
				content);
	}

    /**
     * NEW_TASK is required to start an Activity from a non-Activity Context. The request code is
     * always 1 and FLAG_UPDATE_CURRENT is set, so a later notification with the same target class
     * replaces the extras of an earlier one, because PendingIntent matching ignores extras.
     */
    private static PendingIntent setNewAndMsg(Context context, Intent select) {
        select.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        LogUtil.debugI(TAG, "isStartActiviyt");
        if (!isStartActiviyt) {
            contentIntent = PendingIntent.getService(context, 1, select,
                    PendingIntent.FLAG_UPDATE_CURRENT);
        } else {
            contentIntent  = PendingIntent.getActivity(context, 1, select,
                    PendingIntent.FLAG_UPDATE_CURRENT);
        }
        return contentIntent;
    }

	/**
	 * id 为 uniqueGreoupName 的哈希值
	 */
	public static void showMessageNotificationLocal(Context context,NotificationManager nm, Notification notification, int id,
			Bitmap bitmap, String uniqueGreoupName, String content) {
		// Green LED blinking 300 ms on and 1000 ms off. FLAG_AUTO_CANCEL removes the notification
		// when it is tapped.
		notification.ledARGB = Color.GREEN;
		notification.ledOnMS = 300;
		notification.ledOffMS = 1000;
		notification.flags |= Notification.FLAG_SHOW_LIGHTS;
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		boolean needVibrate = Config.NOTIFICATION_NEED_VIBRATE;
		boolean needSound = Config.NOTIFICATION_NEED_SOUND;
		// DEFAULT_VIBRATE and DEFAULT_SOUND are separate bits, so += combines them like a bitwise
		// OR. When neither setting is on, defaults stays as constructed.
		if (needSound && needVibrate) {
			notification.defaults = Notification.DEFAULT_VIBRATE;
			notification.defaults += Notification.DEFAULT_SOUND;
			LogUtil.debugI(TAG, "震动+声音的消息通知");
		} else if (needSound) {
			notification.defaults = Notification.DEFAULT_SOUND;
		} else if (needVibrate) {
			notification.defaults = Notification.DEFAULT_VIBRATE;
		}
		// 通知的自定义布局
		RemoteViews contentView = new RemoteViews(context.getPackageName(),
				R.layout.usky_uschool_notification);
		LogUtil.debugI(TAG, "msgNames.size()---"+msgNames.size());
		// Shows a combined summary only when the service is the target and more than one entry is
		// recorded. For example, 2 chat names and 1 news name give 您有2个联系人发来新消息,1个联系人发来新通知 under
		// the app title.
		if ((msgNames.size()+newNames.size()) > 1 && !isStartActiviyt) {
			StringBuffer sb= new StringBuffer("");
			sb.append("您有");
			if (msgNames.size()!=0) {
				sb.append(msgNames.size() + "个联系人发来新消息,");
			}
			if (newNames.size()!=0) {
				sb.append(newNames.size() + "个联系人发来新通知");
			}
			contentView.setTextViewText(
					R.id.ushool_notification_content_TV, sb.toString());
			contentView.setTextViewText(
					R.id.ushool_notification_title_TV, "学生圈");
			contentView.setImageViewResource(
					R.id.uschool_notification_image_IV, R.drawable.ic_launcher);

		} else {
			contentView.setTextViewText(R.id.ushool_notification_title_TV,
					uniqueGreoupName);
			contentView.setTextViewText(R.id.ushool_notification_content_TV,
					content);
			contentView.setImageViewBitmap(R.id.uschool_notification_image_IV,
					bitmap);
		}
		notification.contentView = contentView;
		// Clears every notification of this app before posting, so only the newest one remains
		// visible. The summary text stands in for the earlier ones.
		nm.cancelAll();
		// 显示通知
		nm.notify(id, notification);
	}

	public static int getNofiticationID(String friend) {
		int nId = 0;
		// A null or empty name maps to id 0.
		if (TextUtils.isEmpty(friend)) {
			nId = 0;
		} else {
			Adler32 check = new Adler32();
			check.update(friend.getBytes());
			// The Adler32 checksum is an unsigned 32-bit value, so the int cast can be negative,
			// and the abs step makes it positive. The same name always gives the same id.
			nId = (int) check.getValue();
			if (nId < 0) {
				nId = Math.abs(nId);
			}
			if (nId < 0) {
				nId = Math.abs(nId);
			}
		}
		return nId;
	}

	/**
	 * 显示消息内容在通知栏中，有头像
	 */
	public static void showMessageNotificationLocal(Context context,
			NotificationManager nm, final Notification notification, int id,
			String imageUrl, String groupName, String content) {
		// Same setup as the Bitmap overload, except that the avatar is loaded here from imageUrl.
		notification.ledARGB = Color.GREEN;
		notification.ledOnMS = 300;
		notification.ledOffMS = 1000;
		notification.flags |= Notification.FLAG_SHOW_LIGHTS;
		notification.flags |= Notification.FLAG_AUTO_CANCEL;

		boolean needVibrate = Config.NOTIFICATION_NEED_VIBRATE;
		boolean needSound = Config.NOTIFICATION_NEED_SOUND;
		if (needSound && needVibrate) {
			notification.defaults = Notification.DEFAULT_VIBRATE;
			notification.defaults += Notification.DEFAULT_SOUND;
			LogUtil.debugI(TAG, "震动+声音的消息通知");

		} else if (needSound) {
			notification.defaults = Notification.DEFAULT_SOUND;
		} else if (needVibrate) {
			notification.defaults = Notification.DEFAULT_VIBRATE;
		}
		final RemoteViews contentView = new RemoteViews(context.getPackageName(), R.layout.usky_uschool_notification);
		final String urlHead =imageUrl;
		LogUtil.debugI(TAG, "头像地址"+urlHead);
		// Here the cache path is the cache directory plus the raw URL, with no md5 hashing.
		String imagePath = ImageUtil.getCacheImgPath().concat(new StringBuilder(
				String.valueOf(urlHead)).toString());
		// Returns a bitmap already available or null. The callback later sets the image on this
		// same RemoteViews when the load finishes.
		Bitmap bp = ImageUtil.loadImage(imagePath, new StringBuilder(
				String.valueOf(urlHead)).toString(), new ImageUtil.ImageCallback() {

			@Override
			public void loadImage(Bitmap bitmap, String imagePath) {
				contentView.setImageViewBitmap(
						R.id.uschool_notification_image_IV, bitmap);
			}
		});
		// Falls back to the launcher icon when no bitmap came back synchronously.
		if (bp==null) {
			bp = BitmapFactory.decodeResource(context.getResources(),
					R.drawable.ic_launcher);
		}
		LogUtil.debugI(TAG, "msgNames.size()---"+msgNames.size() + "newNames.size()--"+ newNames.size());
		if ((msgNames.size()+newNames.size()) > 1 && !isStartActiviyt) {
			StringBuffer sb= new StringBuffer("");
			sb.append("您有");
			if (msgNames.size()!=0) {
				sb.append(msgNames.size() + "个联系人发来新消息,");
			}
			if (newNames.size()!=0) {
				sb.append(newNames.size() + "个联系人发来新通知");
			}
			contentView.setTextViewText(
					R.id.ushool_notification_content_TV, sb.toString());
			contentView.setTextViewText(
					R.id.ushool_notification_title_TV, "学生圈");
			contentView.setImageViewResource(
					R.id.uschool_notification_image_IV, R.drawable.ic_launcher);

		} else {
			contentView.setTextViewText(R.id.ushool_notification_title_TV,
					groupName);
			contentView.setTextViewText(R.id.ushool_notification_content_TV,
					content);
			contentView.setImageViewBitmap(R.id.uschool_notification_image_IV,
					bp);
		}
		notification.contentView = contentView;
		// Clears this app's other notifications before posting, as in the Bitmap overload.
		nm.cancelAll();
		nm.notify(id, notification);
	}

	public static void cancelNotitycation(Context context){
		if (mNm == null) {
			mNm = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);
		}
		// Removes every notification posted by this app, not only those from this class.
		mNm.cancelAll();
	}
	/**
	 * 显示一条空通知，800毫秒后取消
	 * @param context
	 */
	public static void showNotity(final Context context){
		if (mNm == null) {
			mNm = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);
		}
		// Posts a blank notification only to trigger the configured light, sound and vibration.
		Notification notification = new Notification(R.drawable.ic_launcher, "收到一条新消息", System.currentTimeMillis());
		// A fixed string gives a constant id, so repeated calls reuse one slot.
		int id = getNofiticationID("学生圈测试111");
		notification.ledARGB = Color.GREEN;
		notification.ledOnMS = 300;
		notification.ledOffMS = 1000;
		notification.flags |= Notification.FLAG_SHOW_LIGHTS;
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		boolean needVibrate = Config.NOTIFICATION_NEED_VIBRATE;
		boolean needSound = Config.NOTIFICATION_NEED_SOUND;
		if (needSound && needVibrate) {
			notification.defaults = Notification.DEFAULT_VIBRATE;
			notification.defaults += Notification.DEFAULT_SOUND;
		} else if (needSound) {
			notification.defaults = Notification.DEFAULT_SOUND;
		} else if (needVibrate) {
			notification.defaults = Notification.DEFAULT_VIBRATE;
		}
		Intent select = new Intent();
		// An empty Intent is used only because setLatestEventInfo needs a PendingIntent.
		PendingIntent contentIntent = PendingIntent.getService(context, 1, select,PendingIntent.FLAG_UPDATE_CURRENT);
		notification.setLatestEventInfo(context, "", "", contentIntent);
		RemoteViews contentView = new RemoteViews(context.getPackageName(), R.layout.usky_uschool_notification);

		contentView.setTextViewText(R.id.ushool_notification_title_TV,"");
		contentView.setTextViewText(R.id.ushool_notification_content_TV,"");
		notification.contentView = contentView;
		mNm.notify(id, notification);
		// Blocks the calling thread for 800 ms, which would freeze the UI if run on the main
		// thread.
		SystemClock.sleep(800);
		// Cancels only this id, leaving other notifications in place.
		mNm.cancel(id);
	}
}
