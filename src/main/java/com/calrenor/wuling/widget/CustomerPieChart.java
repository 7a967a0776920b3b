package com.calrenor.wuling.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.github.mikephil.charting.charts.PieChart;

/**
 * The pie of CustomerPieChartEx (layout customer_piechart_layout, id chart): the chart library's
 * pie, with a switch for the values drawn on the slices.
 */
public class CustomerPieChart extends PieChart {

	public CustomerPieChart(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Whether each slice shows its value. */
	public void setCanDrawValues(boolean canDrawValues) {
		setDrawYValues(canDrawValues);
	}
}
