/*
 * Screen base that sets an animation theme after super.onCreate and plays one fixed enter/exit
 * transition pair whenever the screen closes, whether through finish or through the back key.
 */
package com.sec.uskytecsec.core.view.Activity;

import android.os.Bundle;

import com.sec.uskytecsec.R;

public class BaseAnimationActivity  extends BaseActivity{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setTheme(R.style.AnimationActivityTheme);
	}
	
	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.enter_gallery2_activity, R.anim.exit_gallery2_activity);
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.enter_gallery2_activity, R.anim.exit_gallery2_activity);
	}
}
