package com.sec.uskytecsec.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Window;
import android.widget.TextView;

import com.sec.uskytecsec.R;

/**
 * 自定义 dialog
 */
public class GaldatiaDialog extends Dialog{

	private XXButton btOk;
	private XXButton btCancel;
	private TextView tvTitle;
	private TextView tvContent;
	private int res = R.layout.alert_dialog_delete_dynamic;


	
/**
 * The layout is inflated here, so setTitle, setContent and the button setters work only on dialogs
 * built with this constructor or the one-argument constructor, or after setView.
 */
public GaldatiaDialog(Context context, int theme) {
		super(context, theme);
		setContentView(res);
		btOk = (XXButton) findViewById(R.id.btOk);
		btCancel = (XXButton) findViewById(R.id.btCancel);
		tvTitle = (TextView) findViewById(R.id.tv_title);
		tvContent = (TextView) findViewById(R.id.tv_delete_dynamic);
	}


/**
 * No layout is set here, so the button and text fields stay null.
 */
public GaldatiaDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
	super(context, cancelable, cancelListener);
}

public GaldatiaDialog(Context context) {
	this(context,R.style.pdDialog);
	
}

/**
 * 设置标题
 * @param str
 */
public void setTitle(String str) {
	tvTitle.setText(str);
	
}


/**
 * 设置内容
 * @param str
 */
public void setContent(String str) {
	tvContent.setText(str);
}



/**
 * requestWindowFeature must run before content is added, or Android throws. That is why it comes
 * first in this override.
 */
@Override
public void setContentView(int layoutResID) {
	//去掉头
	requestWindowFeature(Window.FEATURE_NO_TITLE);
	super.setContentView(layoutResID);
	
}


/**
 * Replaces the layout and finds the buttons and texts in it again, so texts and listeners set
 * before this call are lost: set them after it.
 */
public void setView(int resLayout) {
	this.res = resLayout;
	super.setContentView(res);
	btOk = (XXButton) findViewById(R.id.btOk);
	btCancel = (XXButton) findViewById(R.id.btCancel);
	tvTitle = (TextView) findViewById(R.id.tv_title);
	tvContent = (TextView) findViewById(R.id.tv_delete_dynamic);
}


public void setOnCancelClickListener(android.view.View.OnClickListener listener) {
	btCancel.setOnClickListener(listener);
}


public void setOnOKClickListener(android.view.View.OnClickListener listener) {
	btOk.setOnClickListener(listener);
	
}


public void setRightButtonTextAndListener(String btText,
		android.view.View.OnClickListener l) {
	btOk.setText(btText);
	btOk.setOnClickListener(l);
}


public void setLeftButtonTextAndListener(String btText,
		android.view.View.OnClickListener l) {
	btCancel.setText(btText);
	btCancel.setOnClickListener(l);
}

}
