package com.sec.uskytecsec.utility.image;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.LinearLayout;

import com.sec.uskytecsec.R;

public class ShowCutImgActivity extends Activity {
	private  CutView mView;
	private LinearLayout llBody;
	/**
	 * Must be set before this activity starts; onDestroy recycles and clears it, so each bitmap is
	 * shown once. A recreation (e.g. the device turns) keeps it for the new activity.
	 */
	public static Bitmap m_bmp;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.show_cutimg);
		setUpView();
		mView= new CutView(this);
		mView.SetImage(m_bmp, false);
		llBody.addView(mView);
	}
	private void setUpView(){
		llBody = (LinearLayout)findViewById(R.id.ll_body_show_cut);
	}
    @Override
    protected void onDestroy() {
    	// Recycling frees the pixel memory, and clearing the field keeps a later start from
    	// drawing a recycled bitmap. Not while recreating: the new activity shows the same bitmap.
    	if(m_bmp != null && !isChangingConfigurations()){
    		m_bmp.recycle();
    		m_bmp = null;
    	}
        super.onDestroy();
    }
}
