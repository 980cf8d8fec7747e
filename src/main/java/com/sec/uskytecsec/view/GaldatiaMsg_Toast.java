/*
 * Shows a long-duration toast built from the message_chat_toast layout, with the given text and an
 * optional icon, centred on screen.
 */
package com.sec.uskytecsec.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.sec.uskytecsec.R;

/**
 * 自定义Toast 填充view  message_chat_toast
 **/
public class GaldatiaMsg_Toast {
	
	public static void show(int icon,String msg,Context context){
			Toast toast = new Toast(context);
			View view=View.inflate(context, R.layout.message_chat_toast, null);
			TextView tv=(TextView)view.findViewById(R.id.tvNotice);
			ImageView iv=(ImageView)view.findViewById(R.id.ivClock);
			tv.setText(msg);
			// Zero means no icon, so the layout's default image stays.
			if(icon!=0)
				iv.setImageResource(icon);
			
			// The custom view replaces the toast's default view; the centring offsets are a tenth
			// of the toast's current offsets.
			toast.setView(view);
			//设置显示的位置
			toast.setGravity(Gravity.CENTER, toast.getXOffset()/10, toast.getYOffset()/10);
			toast.setDuration(Toast.LENGTH_LONG);
			toast.show();
	}
}
