/*
 * Shows a short-duration toast from the my_toast layout, carrying two lines of text and an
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
import com.sec.uskytecsec.bms.baseserver.application.GaldatiaApplication;

/**
 * 自定义Toast 自带两行描述 填充view  my_toast
 **/
public class GaldatiaToast {
	
	public static void show(int icon,String msg,String msg1,Context context){
			// The toast is created on the application context, while its view is inflated with the
			// caller's context.
			Toast toast = new Toast(GaldatiaApplication.mContext);
			View view=View.inflate(context, R.layout.my_toast, null);
			TextView tv=(TextView)view.findViewById(R.id.tv_toast_msg);
			TextView tv1=(TextView)view.findViewById(R.id.tv_toast_msg1);
			ImageView iv=(ImageView)view.findViewById(R.id.iv_toast_icon);
			
			tv.setText(msg);
			tv1.setText(msg1);
			// An icon of 0 keeps the layout's default image.
			if(icon!=0)
				iv.setImageResource(icon);
			
			toast.setView(view);
			//设置显示的位置
			toast.setGravity(Gravity.CENTER, toast.getXOffset()/10, toast.getYOffset()/10);
			toast.setDuration(Toast.LENGTH_SHORT);
			toast.show();
	}
}
