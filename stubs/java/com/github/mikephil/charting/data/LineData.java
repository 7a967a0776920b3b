// Stand-in for the MPAndroidChart 1.x chart library, which no registry serves: the lines of a line chart.
package com.github.mikephil.charting.data;

import java.util.List;

public class LineData extends ChartData {
	private final List<LineDataSet> dataSets;

	public LineData(List<String> xVals, List<LineDataSet> dataSets) {
		super(xVals);
		this.dataSets = dataSets;
	}

	public List<LineDataSet> getDataSets() {
		return dataSets;
	}
}
