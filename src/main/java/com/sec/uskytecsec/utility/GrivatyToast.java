/*
 * Shows short centred toasts through one static Toast shared by both show methods, so whichever
 * method runs first decides how that toast is built.
 */
package com.sec.uskytecsec.utility;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.sec.uskytecsec.R;
import com.sec.uskytecsec.bms.baseserver.application.GaldatiaApplication;

public class GrivatyToast {
	private static Toast toast = null;
	private static String oldMsg;
	private static View view = null;
	private static TextView tv1 = null;
	
	private static long oneTime = 0;
	private static long twoTime = 0;
	
	/**
	 * Inflates custom_toast and looks up tv1 only when no toast exists, so it relies on having
	 * created the shared toast itself; only msg1 reaches the screen.
	 */
	private static void show(int icon,String msg, String msg1, Context context){
		if (toast == null) {
			toast = new Toast(context);
			view = View.inflate(context, R.layout.custom_toast, null);
			tv1 = (TextView) view.findViewById(R.id.tv_toast_msg1);
		}
		tv1.setText(msg1);
		toast.setView(view);
		// The current offsets are divided by ten on each call, so a y offset of 50 becomes 5 and
		// then 0 on later calls.
		toast.setGravity(Gravity.CENTER, toast.getXOffset() /10, toast.getYOffset() /  10);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.show();
	}
	
	public static void show(String s){
		if(toast == null){
			toast = Toast.makeText(GaldatiaApplication.mContext,s,Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
			oneTime = System.currentTimeMillis();
		}else{
			twoTime = System.currentTimeMillis();
			// A repeat of the last text is shown again only if the clock moved past the stored
			// time; new text replaces the toast's message and is remembered.
			if(s.equals(oldMsg)){
				if(twoTime - oneTime>0){
					toast.show();
				}
			}else{
				oldMsg = s;
				toast.setText(s);
				toast.show();
			}
		}
		oneTime=twoTime;
	}
}
