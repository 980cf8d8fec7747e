package com.sec.uskytecsec.view;

/**
 * Maps a vertical drag to the new bottom of SXListView's header image: half the drag distance
 * below the start, kept between start and end.
 */
public class TouchTool {

	private final int startY;
	private final int endY;

	public TouchTool(int startX, int startY, int endX, int endY) {
		this.startY = startY;
		this.endY = endY;
	}

	public int getScrollY(float dy) {
		int y = (int) (startY + dy / 2);
		return Math.max(startY, Math.min(y, endY));
	}
}
