package com.calrenor.wuling.widget.timepicker;

/**
 * The items of a WheelView.
 */
public interface WheelAdapter {

	int getItemsCount();

	/** The text shown for the item at index (0 to getItemsCount() - 1). */
	String getItem(int index);

	/** The length, in characters, of the longest item; the wheel's width follows it. */
	int getMaximumLength();
}
