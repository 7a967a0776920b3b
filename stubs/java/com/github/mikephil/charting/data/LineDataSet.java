// Stand-in for the MPAndroidChart 1.x chart library, which no registry serves: one line and how it is drawn.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import java.util.List;

public class LineDataSet {
	private final List<Entry> entries;
	private final String label;
	private float lineWidth = 1f;
	private float circleSize = 4f;
	private int circleColor = Color.DKGRAY;
	private int color = Color.DKGRAY;
	private boolean drawFilled;

	public LineDataSet(List<Entry> entries, String label) {
		this.entries = entries;
		this.label = label;
	}

	public List<Entry> getEntries() {
		return entries;
	}

	public String getLabel() {
		return label;
	}

	public float getLineWidth() {
		return lineWidth;
	}

	/**
	 * Stores the width as given; MPAndroidChart's setLineWidth clamps it to a range and converts
	 * it from dp to pixels.
	 */
	public void setLineWidth(float lineWidth) {
		this.lineWidth = lineWidth;
	}

	public float getCircleSize() {
		return circleSize;
	}

	public void setCircleSize(float circleSize) {
		this.circleSize = circleSize;
	}

	public int getCircleColor() {
		return circleColor;
	}

	public void setCircleColor(int circleColor) {
		this.circleColor = circleColor;
	}

	public int getColor() {
		return color;
	}

	public void setColor(int color) {
		this.color = color;
	}

	public boolean isDrawFilled() {
		return drawFilled;
	}

	public void setDrawFilled(boolean drawFilled) {
		this.drawFilled = drawFilled;
	}
}
