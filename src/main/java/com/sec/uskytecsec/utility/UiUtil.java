/*
 * Shows toast messages for the app. Plain text goes through GrivatyToast, and the icon toast
 * reuses one static Toast whose layout is inflated once and then updated. The static fields toast,
 * oldMsg, oneTime and twoTime carry state between calls, so repeated messages reuse the same
 * toast. showNickToast builds a new toast on every call.
 */
package com.sec.uskytecsec.utility;

import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.sec.uskytecsec.R;
import com.sec.uskytecsec.bms.baseserver.application.GaldatiaApplication;

public class UiUtil {

	private static Toast toast = null;
	private static String oldMsg;

	public static long oneTime = 0;

	public static long twoTime = 0;

	public static void showToast(String msg) {
		GrivatyToast.show(msg);
	}

	/**
	 * msg must not be null once the shared toast exists, because it is compared with equals.
	 */
	public static void showIconToast(int icon,String msg,String msg1) {
		View view = View.inflate(GaldatiaApplication.mContext,R.layout.my_toast,null);
		TextView tv = (TextView) view.findViewById(R.id.tv_toast_msg);
		// Only the first call builds the shared toast with icon and msg1. Later calls update the
		// icon and msg1 on it, and the first text line when msg changes.
		if (toast == null) {
			toast = new Toast(GaldatiaApplication.mContext);
			TextView tv1 = (TextView) view.findViewById(R.id.tv_toast_msg1);
			ImageView view1 = (ImageView) view.findViewById(R.id.iv_toast_icon);
			tv.setText(msg);
			tv1.setText(msg1);
			if(icon != 0){
				view1.setImageResource(icon);
			}
			toast.setView(view);
			// Dividing the default offsets by 10 keeps the toast close to the screen centre.
			toast.setGravity(Gravity.CENTER, toast.getXOffset() / 10, toast.getYOffset() / 10);
			toast.setDuration(Toast.LENGTH_SHORT);
			toast.show();
			oneTime = System.currentTimeMillis();
		} else {
			twoTime = System.currentTimeMillis();
			View shown = toast.getView();
			((TextView) shown.findViewById(R.id.tv_toast_msg1)).setText(msg1);
			if(icon != 0){
				((ImageView) shown.findViewById(R.id.iv_toast_icon)).setImageResource(icon);
			}
			if (msg.equals(oldMsg)) {
				// A repeated message is shown again only when the clock has moved past the stamp
				// kept from the previous call.
				if (twoTime - oneTime > 0) {
					toast.show();
				}
			} else {
				oldMsg = msg;
				((TextView) toast.getView().findViewById(R.id.tv_toast_msg)).setText(msg);
				toast.show();
			}
		}
		// After the first call this replaces the fresh stamp with twoTime's earlier value, which
		// is 0 if no later call has happened yet.
		oneTime = twoTime;
	}
	
	/**
	 * 显示气泡  隐式带有显示频率控制提示框，并包含表情图标
	 * @param icon
	 * @param msg
	 */
	public static void showIconToast(int icon,String msg) {
		showIconToast(icon, msg, "");
	}

	/***
	 * 显示失败图标信息
	 * @param msg
	 */
	public static void showSadToast(String msg) {	
		showIconToast(R.drawable.toast_sad,msg);
	}

	public static void showNickToast() {
		Toast toast = new Toast(GaldatiaApplication.mContext);
		View view = View.inflate(GaldatiaApplication.mContext,R.layout.nick_toast,null);
		toast.setView(view);
		// Centred, then raised 100 pixels above the middle.
		toast.setGravity(Gravity.CENTER, 0, -100);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.show();
	}
}
