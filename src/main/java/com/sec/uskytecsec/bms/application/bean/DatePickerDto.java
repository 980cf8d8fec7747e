package com.sec.uskytecsec.bms.application.bean;

import android.view.View;

/**
 * What a date picker is opened with: the screen (class name) that gets the date picked, the date's
 * form (flag, e.g. "yyyyMMdd"), the date shown first (startTime, "yyyy-MM-dd") and the view it was
 * opened from; the picker reads the screen and the first date.
 */
public class DatePickerDto {
	private String clazz;
	private String flag;
	private String startTime;
	private View id;

	public String getClazz() {
		return clazz;
	}

	public void setClazz(String clazz) {
		this.clazz = clazz;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public void setId(View id) {
		this.id = id;
	}
}
