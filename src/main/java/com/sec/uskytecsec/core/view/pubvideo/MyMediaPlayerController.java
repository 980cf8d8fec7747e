/*
 * Builds in code the bar of playback controls that PubVideoView lays over the bottom of its video:
 * a play button, the current time, a seek bar, the total time and a full-screen label, all placed
 * by RelativeLayout rules. PubVideoView finds each widget by the ids set here (1025 to 1029), so
 * any change to an id needs the same change in its findControls. Nothing here handles clicks or
 * time updates; PubVideoView attaches those.
 */
package com.sec.uskytecsec.core.view.pubvideo;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.sec.uskytecsec.core.utils.ErrorReporter;
import com.sec.uskytecsec.core.utils.PrefUtils;

public class MyMediaPlayerController extends RelativeLayout {

	public MyMediaPlayerController(Context context) {
		this(context, null);
	}

	public MyMediaPlayerController(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MyMediaPlayerController(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		// If building fails, the bar keeps only the widgets added before the failure; the boolean
		// result is not read here.
		initControls(context);
	}

	/**
	 * Add the play btn, time texts, expand btn and seekBar to the mediaController.
	 */
	private boolean initControls(Context context) {
		try {
			// create the playBtn
			ImageButton playBtn = new ImageButton(context);
			RelativeLayout.LayoutParams playBtnLayoutParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			playBtn.setId(Integer.parseInt("1025"));
			playBtnLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
			// A fully transparent background, so only the icon shows over the bar's own
			// background.
			playBtn.setBackgroundColor(Color.parseColor("#00000000"));
			playBtn.setImageResource(android.R.drawable.ic_media_play);
			this.addView(playBtn, playBtnLayoutParams);

			// create the current time
			TextView currentTime = new TextView(context);
			RelativeLayout.LayoutParams currentTimeParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			currentTime.setId(Integer.parseInt("1026"));
			// The id is read when the rule is added, so each widget gets its id before another
			// widget's rule refers to it.
			currentTimeParams.addRule(RelativeLayout.RIGHT_OF, playBtn.getId());
			currentTimeParams.addRule(RelativeLayout.CENTER_VERTICAL);
			currentTime.setTextSize(15);
			currentTime.setTextColor(Color.WHITE);
			currentTime.setText("00:00");
			this.addView(currentTime, currentTimeParams);

			// create the expand btn
			TextView expand = new TextView(context);
			RelativeLayout.LayoutParams expandLayoutParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);

			expand.setId(Integer.parseInt("1029"));
			expandLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			expandLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
			expandLayoutParams.setMargins(20, 0, 40, 0);
			expand.setTextSize(15);
			expand.setTextColor(Color.WHITE);
			
			// The label is chosen once, from the isFull preference when the bar is built: inside
			// FullPlayVideoActivity it reads 退出, elsewhere 全屏.
			if ("Full".equalsIgnoreCase(PrefUtils.getString("isFull",""))) {
				expand.setText("退出");
			} else {
				expand.setText("全屏");
			}
			
			this.addView(expand, expandLayoutParams);

			// create the total time
			TextView totalTime = new TextView(context);
			RelativeLayout.LayoutParams totalTimeParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			totalTime.setId(Integer.parseInt("1027"));
			totalTimeParams.addRule(RelativeLayout.LEFT_OF, expand.getId());
			totalTimeParams.addRule(RelativeLayout.CENTER_VERTICAL);
			totalTime.setTextSize(15);
			totalTime.setTextColor(Color.WHITE);
			totalTime.setText("00:00");
			this.addView(totalTime, totalTimeParams);

			// create the seekbar layout
			LinearLayout seekBarlayout = new LinearLayout(context);
			// The seek bar sits in a LinearLayout stretched between the two time texts, so it
			// takes whatever width they leave.
			seekBarlayout.setId(Integer.parseInt("1030"));
			LayoutParams seekBarlParams = new LayoutParams(
					LayoutParams.FILL_PARENT,
					LayoutParams.WRAP_CONTENT);
			seekBarlParams.addRule(RelativeLayout.CENTER_VERTICAL);
			seekBarlParams.addRule(RelativeLayout.RIGHT_OF, currentTime.getId());
			seekBarlParams.addRule(RelativeLayout.LEFT_OF, totalTime.getId());
			this.addView(seekBarlayout, seekBarlParams);

			// seekBar
			SeekBar seekBar = new SeekBar(context);
			LinearLayout.LayoutParams seekBarParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			seekBar.setId(Integer.parseInt("1028"));
			// The range is 0 to 100, so progress is a percentage of the video's length;
			// PubVideoView's progress and seek code both assume this.
			seekBar.setMax(100);
			seekBarParams.gravity = Gravity.CENTER;
			seekBar.setThumbOffset(2);
			seekBar.setFocusable(false);
			seekBarlayout.addView(seekBar, seekBarParams);

			return true;
		} catch (Exception e) {
			e.printStackTrace();
			ErrorReporter.getInstance().report(e);
			return false;
		} catch (Throwable t) {
			return false;
		}
	}

}
