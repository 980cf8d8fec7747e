package com.galdatia.bitmapfun.model;

/**
 * One picture folder of the gallery list: its name, how many pictures it holds and the path of
 * the first one, which is shown as the folder's cover.
 */
public class ImageFolder {

	private String name;
	private int count;
	private String firstImage;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public String getFirstImage() {
		return firstImage;
	}

	public void setFirstImage(String firstImage) {
		this.firstImage = firstImage;
	}
}
