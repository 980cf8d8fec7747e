/*
 * Stand-in for the standard list video player of the JieCao video player library that the app
 * carried as its own copy under this package (the library on Maven Central, fm.jiecao, lives in
 * another package and needs its own resources). Called members only: the cover picture the list
 * shows and the video that the player is set up with.
 */
package com.sec.uskytecsec.core.view.video;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class JCVideoPlayerStandard extends FrameLayout {

	public ImageView thumbImageView;

	private String url;

	public JCVideoPlayerStandard(Context context) {
		this(context, null);
	}

	public JCVideoPlayerStandard(Context context, AttributeSet attrs) {
		super(context, attrs);
		thumbImageView = new ImageView(context);
		thumbImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		addView(thumbImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/** The video to play and its title and options, as the library takes them. */
	public boolean setUp(String url, Object... objects) {
		this.url = url;
		return true;
	}
}
