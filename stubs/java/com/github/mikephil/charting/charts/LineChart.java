// Stand-in for the MPAndroidChart 1.x chart library, which no registry serves: a plain view that draws each data set as a line.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.utils.XLabels;
import com.github.mikephil.charting.utils.YLabels;

import java.util.List;

/**
 * Unlike the library's chart, this view handles no touches, so there is no dragging, zooming or
 * value highlighting.
 */
public class LineChart extends View {
	private final float density = getResources().getDisplayMetrics().density;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final XLabels xLabels = new XLabels();
	private final YLabels yLabels = new YLabels();
	private LineData data;
	private boolean drawYValues = true;
	private boolean drawVerticalGrid = true;
	private boolean drawGridBackground = true;
	private String description = "";
	private String noDataText = "";

	public LineChart(Context context) {
		super(context);
	}

	public LineChart(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setDrawYValues(boolean drawYValues) {
		this.drawYValues = drawYValues;
		invalidate();
	}

	public void setDescription(String description) {
		this.description = description;
		invalidate();
	}

	public void setDrawVerticalGrid(boolean drawVerticalGrid) {
		this.drawVerticalGrid = drawVerticalGrid;
		invalidate();
	}

	public void setDrawGridBackground(boolean drawGridBackground) {
		this.drawGridBackground = drawGridBackground;
		invalidate();
	}

	public void setNoDataText(String noDataText) {
		this.noDataText = noDataText;
		invalidate();
	}

	public XLabels getXLabels() {
		return xLabels;
	}

	public YLabels getYLabels() {
		return yLabels;
	}

	public void setData(LineData data) {
		this.data = data;
		invalidate();
	}

	/** The stand-in draws the data at once. */
	public void animateX(int durationMillis) {
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		paint.setTextSize(10 * density);
		paint.setTypeface(null);
		paint.setStyle(Paint.Style.FILL);
		paint.setStrokeWidth(0);
		paint.setColor(Color.DKGRAY);
		List<String> xVals = data == null ? null : data.getXVals();
		if (xVals == null || xVals.isEmpty()) {
			paint.setTextAlign(Paint.Align.CENTER);
			canvas.drawText(noDataText, getWidth() / 2f, getHeight() / 2f, paint);
			return;
		}
		float min = 0;
		float max = 0;
		for (LineDataSet set : data.getDataSets()) {
			for (Entry entry : set.getEntries()) {
				min = Math.min(min, entry.getVal());
				max = Math.max(max, entry.getVal());
			}
		}
		if (max == min) {
			max = min + 1;
		}
		int labelCount = Math.max(2, yLabels.getLabelCount());
		float textHeight = paint.getTextSize();
		float pad = 8 * density;
		paint.setTypeface(yLabels.getTypeface());
		float labelWidth = 0;
		for (int i = 0; i < labelCount; i++) {
			labelWidth = Math.max(labelWidth, paint.measureText(format(min + (max - min) * i / (labelCount - 1))));
		}
		float left = pad + labelWidth + pad;
		paint.setTypeface(xLabels.getTypeface());
		float right = getWidth() - pad - paint.measureText(xVals.get(xVals.size() - 1)) / 2;
		paint.setTypeface(yLabels.getTypeface());
		boolean labelsBottom = xLabels.getPosition() == XLabels.XLabelPosition.BOTTOM;
		float top = pad + (labelsBottom ? 0 : textHeight + pad);
		float bottom = getHeight() - pad - (labelsBottom ? textHeight + pad : 0);
		float step = (right - left) / Math.max(1, xVals.size() - 1);

		if (drawGridBackground) {
			paint.setColor(Color.rgb(240, 240, 240));
			canvas.drawRect(left, top, right, bottom, paint);
		}
		paint.setTextAlign(Paint.Align.RIGHT);
		for (int i = 0; i < labelCount; i++) {
			float value = min + (max - min) * i / (labelCount - 1);
			float y = bottom - (bottom - top) * i / (labelCount - 1);
			paint.setColor(Color.LTGRAY);
			canvas.drawLine(left, y, right, y, paint);
			paint.setColor(Color.DKGRAY);
			canvas.drawText(format(value), left - pad, y + textHeight / 3, paint);
		}
		paint.setTypeface(xLabels.getTypeface());
		paint.setTextAlign(Paint.Align.CENTER);
		float labelY = labelsBottom ? bottom + pad + textHeight : top - pad;
		float labelShift = xLabels.isCenterXLabelText() ? step / 2 : 0;
		for (int i = 0; i < xVals.size(); i++) {
			float x = left + step * i;
			if (drawVerticalGrid) {
				paint.setColor(Color.LTGRAY);
				canvas.drawLine(x, top, x, bottom, paint);
			}
			paint.setColor(Color.DKGRAY);
			canvas.drawText(xVals.get(i), x + labelShift, labelY, paint);
		}

		paint.setTypeface(null);
		for (LineDataSet set : data.getDataSets()) {
			List<Entry> entries = set.getEntries();
			if (entries.isEmpty()) {
				continue;
			}
			Path line = new Path();
			for (int i = 0; i < entries.size(); i++) {
				Entry entry = entries.get(i);
				float x = left + step * entry.getXIndex();
				float y = bottom - (bottom - top) * (entry.getVal() - min) / (max - min);
				if (i == 0) {
					line.moveTo(x, y);
				} else {
					line.lineTo(x, y);
				}
			}
			if (set.isDrawFilled()) {
				Path fill = new Path(line);
				fill.lineTo(left + step * entries.get(entries.size() - 1).getXIndex(), bottom);
				fill.lineTo(left + step * entries.get(0).getXIndex(), bottom);
				fill.close();
				paint.setStyle(Paint.Style.FILL);
				paint.setColor(set.getColor());
				paint.setAlpha(70);
				canvas.drawPath(fill, paint);
			}
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(set.getLineWidth() * density);
			paint.setColor(set.getColor());
			canvas.drawPath(line, paint);
			paint.setStyle(Paint.Style.FILL);
			for (Entry entry : entries) {
				float x = left + step * entry.getXIndex();
				float y = bottom - (bottom - top) * (entry.getVal() - min) / (max - min);
				paint.setColor(set.getCircleColor());
				canvas.drawCircle(x, y, set.getCircleSize() * density / 2, paint);
				if (drawYValues) {
					paint.setColor(Color.DKGRAY);
					canvas.drawText(format(entry.getVal()), x, y - set.getCircleSize() * density, paint);
				}
			}
		}
		if (description != null && description.length() > 0) {
			paint.setColor(Color.DKGRAY);
			paint.setTextAlign(Paint.Align.RIGHT);
			canvas.drawText(description, right, getHeight() - pad / 2, paint);
		}
	}

	private static String format(float value) {
		return value == Math.round(value) ? String.valueOf(Math.round(value)) : String.format("%.1f", value);
	}
}
