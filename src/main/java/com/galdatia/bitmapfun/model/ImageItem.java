package com.galdatia.bitmapfun.model;

/**
 * One picture of the device's gallery grid: its file path and whether it is picked. The camera
 * cell at the head of a grid is an item without a path.
 */
public class ImageItem {

	private String path;
	private boolean selected;

	public ImageItem(String path) {
		this.path = path;
	}

	public String getPath() {
		return path;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
