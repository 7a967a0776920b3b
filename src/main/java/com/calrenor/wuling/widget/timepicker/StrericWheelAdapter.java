/*
 * Gives a WheelView its items from an array of strings: the count is the array length, an index
 * outside the array gives null, and null entries add nothing to the maximum length.
 */
package com.calrenor.wuling.widget.timepicker;

/**
 * Wheel items from an array of strings.
 */
public class StrericWheelAdapter implements WheelAdapter {
	private String[] items;

	public StrericWheelAdapter(String[] items) {
		this.items = items;
	}

	@Override
	public int getItemsCount() {
		return items.length;
	}

	@Override
	public String getItem(int index) {
		if (index < 0 || index >= items.length) {
			return null;
		}
		return items[index];
	}

	@Override
	public int getMaximumLength() {
		// An empty array, or one holding only nulls, gives a maximum length of 0.
		int max = 0;
		for (String item : items) {
			if (item != null && item.length() > max) {
				max = item.length();
			}
		}
		return max;
	}
}
