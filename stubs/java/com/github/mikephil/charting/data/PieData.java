// Stand-in for the MPAndroidChart 1.x chart library, which no registry serves: the data of a pie chart.
package com.github.mikephil.charting.data;

import java.util.List;

public class PieData extends ChartData {
	private final PieDataSet dataSet;

	public PieData(List<String> xVals, PieDataSet dataSet) {
		super(xVals);
		this.dataSet = dataSet;
	}

	public PieDataSet getDataSet() {
		return dataSet;
	}
}
