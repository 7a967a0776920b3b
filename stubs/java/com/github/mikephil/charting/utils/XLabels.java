// Stand-in for the MPAndroidChart 1.x chart library, which no registry serves: how the x labels are drawn.
package com.github.mikephil.charting.utils;

import android.graphics.Typeface;

public class XLabels {
	public enum XLabelPosition {
		BOTTOM
	}

	private boolean centerXLabelText;
	private XLabelPosition position;
	private Typeface typeface;

	/** True puts each label between its x position and the next one. */
	public boolean isCenterXLabelText() {
		return centerXLabelText;
	}

	public void setCenterXLabelText(boolean centerXLabelText) {
		this.centerXLabelText = centerXLabelText;
	}

	/** Null (not set) draws the labels above the chart. */
	public XLabelPosition getPosition() {
		return position;
	}

	public void setPosition(XLabelPosition position) {
		this.position = position;
	}

	public Typeface getTypeface() {
		return typeface;
	}

	public void setTypeface(Typeface typeface) {
		this.typeface = typeface;
	}
}
