package com.sec.uskytecsec.adapter;

/**
 * Items of a wheel picker: the whole numbers from minValue to maxValue. Each number is shown with
 * a format ("%02d" gives "05"), or as an hour of the day ("7:00") for the time wheels.
 */
public class NumericWheelAdapter {

	private int minValue;
	private int maxValue;
	private String format;
	private boolean hourFormat;

	public NumericWheelAdapter(int minValue, int maxValue) {
		this(minValue, maxValue, null);
	}

	public NumericWheelAdapter(int minValue, int maxValue, String format) {
		this.minValue = minValue;
		this.maxValue = maxValue;
		this.format = format;
	}

	/**
	 * With hourFormat each number is an hour shown as "H:00", the form the quiet-hours setting
	 * stores ("23:00").
	 */
	public NumericWheelAdapter(int minValue, int maxValue, boolean hourFormat) {
		this(minValue, maxValue, null);
		this.hourFormat = hourFormat;
	}

	/**
	 * The text of the item at index, or null outside the range.
	 */
	public String getItem(int index) {
		if (index >= 0 && index < getItemsCount()) {
			int value = minValue + index;
			if (hourFormat) {
				return value + ":00";
			}
			return format != null ? String.format(format, value) : Integer.toString(value);
		}
		return null;
	}

	public int getItemsCount() {
		return maxValue - minValue + 1;
	}

	/**
	 * The length of the longest item text, so the wheel can size itself.
	 */
	public int getMaximumLength() {
		int max = Math.max(Math.abs(maxValue), Math.abs(minValue));
		int maxLen = Integer.toString(max).length();
		if (minValue < 0) {
			maxLen++;
		}
		if (hourFormat) {
			maxLen += 3;
		}
		return maxLen;
	}
}
