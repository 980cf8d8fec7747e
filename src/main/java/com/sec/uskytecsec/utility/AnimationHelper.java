/*
 * Plays a short pulse on a view: it scales about its own center up to 1.5 times and back again,
 * and does nothing when given null.
 */
package com.sec.uskytecsec.utility;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

/**
 * 界面动画
 */
public class AnimationHelper {

	/**
	 * 以控件中心放大到 1.5 倍再缩回原样，点赞等操作的反馈。
	 */
	public static void scaleEnlarge(View view) {
		if (view == null) {
			return;
		}
		ScaleAnimation animation = new ScaleAnimation(1.0f, 1.5f, 1.0f, 1.5f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		// One 150 ms forward pass plus one reversed repeat, so the pulse lasts about 300 ms and
		// ends at the original size.
		animation.setDuration(150);
		animation.setRepeatCount(1);
		animation.setRepeatMode(Animation.REVERSE);
		view.startAnimation(animation);
	}
}
