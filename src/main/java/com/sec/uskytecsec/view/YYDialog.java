/*
 * Confirmation dialog whose layout, message and button labels come from the constructor, while
 * subclasses supply the action for the yes button. showDialog builds and shows a fresh AlertDialog
 * on every call.
 */
package com.sec.uskytecsec.view;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.sec.uskytecsec.R;

public abstract class YYDialog {

	private Context context;
	private AlertDialog.Builder builder;
	private AlertDialog dialog ;
	private View view ;
	private int LayoutId;
	private TextView dialog_context;
	private Button btn_sure;
	private Button btn_cancel;
	
	private String content ;
	private String yes ;
	private String no ;

	/**
	 * The layout must contain dialog_context, yes and no views; nothing is inflated until
	 * showDialog runs.
	 */
	public YYDialog(Context context , int LayoutId , String yes , String no , String content){
		this.context = context ;
		this.LayoutId = LayoutId ;
		this.yes = yes ;
		this.no = no ;
		this.content =content ;
	}
	
	
	public void showDialog(){
		view = null ;
		builder = new AlertDialog.Builder(context);
		dialog = builder.create();
		// A final local copy lets each listener dismiss the dialog from this call, even if a later
		// call reassigns the field.
		final AlertDialog shownDialog = dialog;
		view = View.inflate(context, LayoutId ,null);
		
		dialog_context = (TextView) view.findViewById(R.id.dialog_context);
		btn_sure = (Button) view.findViewById(R.id.yes);
		btn_cancel = (Button) view.findViewById(R.id.no);
		//赋值
		dialog_context.setText(content);
		btn_sure.setText(yes);
		btn_cancel.setText(no);
		//监听
		btn_sure.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// The dialog is dismissed before the subclass action runs; the no button only
				// dismisses.
				shownDialog.dismiss();
				whenYesWeNeedToDo();
			}
		});

		btn_cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				shownDialog.dismiss();
			}
		});
		
		dialog.setView(view, 0, 0, 0, 0);
		dialog.show();
	}
	public abstract void whenYesWeNeedToDo() ;
}
