package com.galdatia.bitmapfun.loader;

import android.content.Context;

/**
 * How a screen's pictures are put on their views: with or without a loading picture, a
 * placeholder and a fade-in.
 */
public class ImageWorker {

	private final Context context;
	private boolean showLoading = true;
	private boolean showPlaceholder = true;
	private boolean fadeIn = true;

	public ImageWorker(Context context) {
		this.context = context;
	}

	public void setShowLoading(boolean showLoading) {
		this.showLoading = showLoading;
	}

	public void setShowPlaceholder(boolean showPlaceholder) {
		this.showPlaceholder = showPlaceholder;
	}

	public void setFadeIn(boolean fadeIn) {
		this.fadeIn = fadeIn;
	}
}
