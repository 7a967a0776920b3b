// Stand-in for the MPAndroidChart 1.x chart library, which no registry serves: the slices of a pie and their colours.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import java.util.List;

public class PieDataSet {
	private final List<Entry> entries;
	private final String label;
	private float sliceSpace;
	private int[] colors = { Color.DKGRAY };

	public PieDataSet(List<Entry> entries, String label) {
		this.entries = entries;
		this.label = label;
	}

	public List<Entry> getEntries() {
		return entries;
	}

	public String getLabel() {
		return label;
	}

	/** Degrees left empty between two slices. */
	public float getSliceSpace() {
		return sliceSpace;
	}

	public void setSliceSpace(float sliceSpace) {
		this.sliceSpace = sliceSpace;
	}

	public int[] getColors() {
		return colors;
	}

	public void setColors(int[] colors) {
		this.colors = colors;
	}
}
