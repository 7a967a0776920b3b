// Stand-in for the MPAndroidChart 1.x chart library, which no registry serves: how the y labels are drawn.
package com.github.mikephil.charting.utils;

import android.graphics.Typeface;

public class YLabels {
	private Typeface typeface;
	private int labelCount = 6;

	public Typeface getTypeface() {
		return typeface;
	}

	public void setTypeface(Typeface typeface) {
		this.typeface = typeface;
	}

	public int getLabelCount() {
		return labelCount;
	}

	public void setLabelCount(int labelCount) {
		this.labelCount = labelCount;
	}
}
