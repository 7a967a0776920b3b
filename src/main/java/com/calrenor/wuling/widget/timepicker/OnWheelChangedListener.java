package com.calrenor.wuling.widget.timepicker;

/**
 * Told each time the current item of a WheelView changes, while it is scrolled or when it is set.
 */
public interface OnWheelChangedListener {

	void onChanged(WheelView wheel, int oldValue, int newValue);
}
