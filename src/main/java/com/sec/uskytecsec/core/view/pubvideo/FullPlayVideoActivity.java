/*
 * Shows one PubVideoView filling the screen and streams the URL passed in the url extra (mode 0).
 * While the activity exists the isFull preference reads Full, so controllers built meanwhile label
 * their button 退出 and a tap on it finishes this activity.
 */
package com.sec.uskytecsec.core.view.pubvideo;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.widget.RelativeLayout;

import com.sec.uskytecsec.bms.baseserver.application.GaldatiaApplication;
import com.sec.uskytecsec.core.utils.PrefUtils;

public class FullPlayVideoActivity extends Activity {
	Handler handler = new PlaybackHandler(FullPlayVideoActivity.this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Set before play() builds the controller, which reads this value when it picks its label.
		PrefUtils.putString("isFull", "Full");

		RelativeLayout rl = new RelativeLayout(GaldatiaApplication.appContext);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.FILL_PARENT);
		rl.setLayoutParams(params);
		PubVideoView video = new PubVideoView(GaldatiaApplication.appContext);

		// The video needs a RelativeLayout parent and an id before play(): addProgressBar casts
		// the parent, and findControls aligns the controller to this id.
		video.setId(Integer.parseInt("1023"));
		RelativeLayout.LayoutParams plp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.FILL_PARENT);
		plp.addRule(RelativeLayout.CENTER_IN_PARENT);

		rl.addView(video, plp);

		setContentView(rl);
		playVideo(video);
	}

	private void playVideo(PubVideoView video) {
		video.play(this, this.getIntent().getExtras()
				.getString("url"), 0, handler);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		handler = null;
		// Cleared so that a later tap on an inline player's button opens full screen instead of
		// finishing its activity.
		PrefUtils.putString("isFull", "");
	}

	/** Runs the player's delayed tasks on the main thread. */
	static class PlaybackHandler extends Handler {
		PlaybackHandler(FullPlayVideoActivity activity) {
			super(android.os.Looper.getMainLooper());
		}
	}
}
