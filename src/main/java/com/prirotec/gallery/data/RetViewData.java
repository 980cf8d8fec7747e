package com.prirotec.gallery.data;

/**
 * The sizes a crop frame (RectView) is laid out from: the screen size and the height of the
 * image view under it, in pixels.
 */
public class RetViewData {

	private int screenWidth;
	private int screenHeight;
	private int imageViewHeight;

	public int getScreenWidth() {
		return screenWidth;
	}

	public void setScreenWidth(int screenWidth) {
		this.screenWidth = screenWidth;
	}

	public int getScreenHeight() {
		return screenHeight;
	}

	public void setScreenHeight(int screenHeight) {
		this.screenHeight = screenHeight;
	}

	public int getImageViewHeight() {
		return imageViewHeight;
	}

	public void setImageViewHeight(int imageViewHeight) {
		this.imageViewHeight = imageViewHeight;
	}
}
