// Stand-in for the MPAndroidChart 1.x chart library, which no registry serves: a plain view that draws pie slices and their legend.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.utils.Legend;

import java.util.List;

/**
 * Unlike the library's pie chart, this view handles no touches, so slices can neither be rotated
 * nor highlighted.
 */
public class PieChart extends View {
	private final float density = getResources().getDisplayMetrics().density;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Legend legend = new Legend();
	private PieData data;
	private Typeface valueTypeface;
	private Typeface centerTextTypeface;
	private String description = "";
	private String noDataText = "";
	private String centerText = "";
	private float centerTextSize = 12f;
	// Both radii are percent of the pie's radius.
	private float holeRadius = 50f;
	private float transparentCircleRadius = 55f;
	private boolean drawXValues = true;
	private boolean usePercentValues;
	private boolean drawYValues = true;

	public PieChart(Context context) {
		super(context);
	}

	public PieChart(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Whether each slice shows its value. */
	public void setDrawYValues(boolean drawYValues) {
		this.drawYValues = drawYValues;
		invalidate();
	}

	public void setValueTypeface(Typeface valueTypeface) {
		this.valueTypeface = valueTypeface;
		invalidate();
	}

	public void setDescription(String description) {
		this.description = description;
		invalidate();
	}

	public void setNoDataText(String noDataText) {
		this.noDataText = noDataText;
		invalidate();
	}

	public void setHoleRadius(float holeRadius) {
		this.holeRadius = holeRadius;
		invalidate();
	}

	public void setTransparentCircleRadius(float transparentCircleRadius) {
		this.transparentCircleRadius = transparentCircleRadius;
		invalidate();
	}

	public void setCenterText(String centerText) {
		this.centerText = centerText;
		invalidate();
	}

	public void setCenterTextTypeface(Typeface centerTextTypeface) {
		this.centerTextTypeface = centerTextTypeface;
		invalidate();
	}

	/** In dp. */
	public void setCenterTextSize(float centerTextSize) {
		this.centerTextSize = centerTextSize;
		invalidate();
	}

	public void setDrawXValues(boolean drawXValues) {
		this.drawXValues = drawXValues;
		invalidate();
	}

	public void setUsePercentValues(boolean usePercentValues) {
		this.usePercentValues = usePercentValues;
		invalidate();
	}

	public void setData(PieData data) {
		this.data = data;
		invalidate();
	}

	public Legend getLegend() {
		return legend;
	}

	/** The stand-in draws the data at once. */
	public void animateXY(int durationMillisX, int durationMillisY) {
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		paint.setStyle(Paint.Style.FILL);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(10 * density);
		paint.setTypeface(null);
		paint.setColor(Color.DKGRAY);
		PieDataSet set = data == null ? null : data.getDataSet();
		float total = 0;
		if (set != null) {
			for (Entry entry : set.getEntries()) {
				total += entry.getVal();
			}
		}
		if (set == null) {
			canvas.drawText(noDataText, getWidth() / 2f, getHeight() / 2f, paint);
			return;
		}
		List<String> labels = data.getXVals();
		int[] colors = set.getColors();
		float pad = 8 * density;
		float legendWidth = legend.getWidth(labels);
		float chartWidth = getWidth() - legendWidth;
		float radius = Math.max(0, Math.min(chartWidth, getHeight()) / 2f - pad);
		float cx = chartWidth / 2f;
		float cy = getHeight() / 2f;
		RectF oval = new RectF(cx - radius, cy - radius, cx + radius, cy + radius);

		float angle = 270;
		List<Entry> entries = set.getEntries();
		for (int i = 0; i < entries.size(); i++) {
			float sweep = 360f * entries.get(i).getVal() / total;
			if (sweep > set.getSliceSpace()) {
				paint.setColor(colors[i % colors.length]);
				canvas.drawArc(oval, angle + set.getSliceSpace() / 2, sweep - set.getSliceSpace(), true, paint);
			}
			angle += sweep;
		}
		paint.setColor(Color.WHITE);
		paint.setAlpha(100);
		canvas.drawCircle(cx, cy, radius * transparentCircleRadius / 100f, paint);
		paint.setAlpha(255);
		canvas.drawCircle(cx, cy, radius * holeRadius / 100f, paint);

		if (drawYValues || drawXValues) {
			paint.setColor(Color.WHITE);
			paint.setTypeface(valueTypeface);
			float textRadius = radius * (1 + Math.min(1f, holeRadius / 100f)) / 2;
			angle = 270;
			for (int i = 0; i < entries.size(); i++) {
				float value = entries.get(i).getVal();
				float middle = (float) Math.toRadians(angle + 180f * value / total);
				angle += 360f * value / total;
				if (value <= 0) {
					continue;
				}
				String text = drawYValues ? format(usePercentValues ? value * 100 / total : value)
						+ (usePercentValues ? "%" : "") : "";
				if (drawXValues && i < labels.size()) {
					text = (text + " " + labels.get(i)).trim();
				}
				canvas.drawText(text, cx + textRadius * (float) Math.cos(middle),
						cy + textRadius * (float) Math.sin(middle), paint);
			}
		}
		if (centerText != null && centerText.length() > 0) {
			paint.setColor(Color.DKGRAY);
			paint.setTypeface(centerTextTypeface);
			paint.setTextSize(centerTextSize * density);
			canvas.drawText(centerText, cx, cy - (paint.ascent() + paint.descent()) / 2, paint);
		}
		if (description != null && description.length() > 0) {
			paint.setColor(Color.DKGRAY);
			paint.setTypeface(null);
			paint.setTextSize(10 * density);
			paint.setTextAlign(Paint.Align.RIGHT);
			canvas.drawText(description, getWidth() - pad, getHeight() - pad / 2, paint);
		}
		legend.draw(canvas, chartWidth, labels, colors);
	}

	private static String format(float value) {
		return value == Math.round(value) ? String.valueOf(Math.round(value)) : String.format("%.1f", value);
	}
}
