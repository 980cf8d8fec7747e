/*
 * Inflates the bottombutton layout into itself and applies its label text, label color, click
 * listener and background to the inflated child views rather than to this layout. Only the
 * two-argument constructor exists.
 */
package com.sec.uskytecsec.core.view.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sec.uskytecsec.R;

public class BottomButton extends RelativeLayout {
	
	private RelativeLayout buttonLayout;
	private TextView bottomText;
	private LinearLayout topLayout;
	private ImageView bottomIcon;
	private TextView notifyText;
	private Context context;
	
	public BottomButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		LayoutInflater.from(context).inflate(R.layout.bottombutton, this, true);
		
		buttonLayout = (RelativeLayout) findViewById(R.id.bottom_btnLayout);
		topLayout = (LinearLayout) findViewById(R.id.pic_top);
		// The top area is forced visible whatever the layout file sets.
		topLayout.setVisibility(View.VISIBLE);
		bottomIcon = (ImageView) findViewById(R.id.iv_bottomBtn);
		notifyText = (TextView) findViewById(R.id.tv_notify);
		bottomText = (TextView) findViewById(R.id.tv_bottomBtn);
		
		this.setClickable(true);
		this.setFocusable(true);
	}
	
	public void setBottomText(String txt) {
		bottomText.setVisibility(View.VISIBLE);
		bottomText.setText(txt);
	}
	
	
	
	/**
	 * The listener goes on the inner button layout, not on this view, although this view itself is
	 * made clickable and focusable above.
	 */
	public void setButtonClickListener(OnClickListener listener) {
		buttonLayout.setOnClickListener(listener);
	}
	
	/**
	 * The int is used as a resource id on the inner layout, not as a color value, so pass a
	 * drawable or color resource id.
	 */
	@Override
	public void setBackgroundColor(int res){
		buttonLayout.setBackgroundResource(res);
	}
	
	public void setBottomTextColor(int color){
		bottomText.setTextColor(color);
	}
}
