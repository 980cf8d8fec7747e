/*
 * Shows the tag screen (标签) from its layout, with a title bar whose back action closes it.
 */
package com.sec.uskytecsec.bms.application.activity;

import android.os.Bundle;

import com.sec.uskytecsec.R;
import com.sec.uskytecsec.core.utils.ErrorReporter;
import com.sec.uskytecsec.core.view.Activity.BaseActivity;
import com.sec.uskytecsec.core.view.component.CommonTitle;

public class BiaoqianActivity extends BaseActivity {
	private CommonTitle titleBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_biaoqian);
		// Sets context to this activity.
		context = this;
		initTitleBar();
		

	}


	private boolean initTitleBar() {
		try {
			titleBar = (CommonTitle) findViewById(R.id.biaoqian__title);
			// Sets the title text, the back label and its icon, and the close listener in one
			// call.
			titleBar.initTitle("标签", "返回", R.drawable.fanhui, new VoicePlaybackListener(this));

		} catch (Exception e) {
			e.printStackTrace();
			ErrorReporter.getInstance().report(e);
			// Any failure is reported and gives false; onCreate ignores the result.
			return false;
		}
		return true;
	}

	/** The title's back: the tag screen closes. */
	static class VoicePlaybackListener implements android.view.View.OnClickListener {
		private final BiaoqianActivity activity;

		VoicePlaybackListener(BiaoqianActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(android.view.View v) {
			activity.finish();
		}
	}
}
