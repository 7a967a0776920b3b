// Stand-in for the MPAndroidChart 1.x chart library, which no registry serves: the x labels every chart's data has.
package com.github.mikephil.charting.data;

import java.util.List;

public abstract class ChartData {
	private final List<String> xVals;

	ChartData(List<String> xVals) {
		this.xVals = xVals;
	}

	public List<String> getXVals() {
		return xVals;
	}
}
