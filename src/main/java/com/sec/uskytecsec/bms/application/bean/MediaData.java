package com.sec.uskytecsec.bms.application.bean;

/**
 * A video found on the device (FileStorage.scanVideos): its file and whether it is picked for
 * upload in the attachment picker.
 */
public class MediaData {

	private String path;
	private boolean isChecked;

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public boolean getIsChecked() {
		return isChecked;
	}

	public void setIsChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}
}
