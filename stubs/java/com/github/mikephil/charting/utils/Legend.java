// Stand-in for the MPAndroidChart 1.x chart library, which no registry serves: the legend a chart draws beside itself.
package com.github.mikephil.charting.utils;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.List;

/**
 * Form size, text size and the form-to-text space are in dp; the entry space and top offset in
 * pixels, as the callers read them from dimensions.
 */
public class Legend {
	public enum LegendPosition {
		RIGHT_OF_CHART
	}

	public enum LegendForm {
		CIRCLE
	}

	private final float density = Resources.getSystem().getDisplayMetrics().density;
	private LegendPosition position;
	private LegendForm form;
	private float formSize = 8f;
	private float formToTextSpace = 6f;
	private float textSize = 9f;
	private float yEntrySpace;
	private float offsetTop;
	private int textColor = Color.BLACK;

	public void setPosition(LegendPosition position) {
		this.position = position;
	}

	public void setForm(LegendForm form) {
		this.form = form;
	}

	public void setFormSize(float formSize) {
		this.formSize = formSize;
	}

	public void setFormToTextSpace(float formToTextSpace) {
		this.formToTextSpace = formToTextSpace;
	}

	public void setTextSize(float textSize) {
		this.textSize = textSize;
	}

	public void setYEntrySpace(float yEntrySpace) {
		this.yEntrySpace = yEntrySpace;
	}

	public void setOffsetTop(float offsetTop) {
		this.offsetTop = offsetTop;
	}

	public void setTextColor(String color) {
		textColor = Color.parseColor(color);
	}

	/** The width the legend takes at the chart's right; 0 when it is placed nowhere. */
	public float getWidth(List<String> labels) {
		if (position != LegendPosition.RIGHT_OF_CHART) {
			return 0;
		}
		Paint paint = textPaint();
		float widest = 0;
		for (String label : labels) {
			widest = Math.max(widest, paint.measureText(label));
		}
		return (formSize + formToTextSpace) * density + widest + 8 * density;
	}

	/** One row per label from the top: a form in the slice's colour, then the label. */
	public void draw(Canvas canvas, float left, List<String> labels, int[] colors) {
		if (position != LegendPosition.RIGHT_OF_CHART) {
			return;
		}
		Paint text = textPaint();
		Paint shape = new Paint(Paint.ANTI_ALIAS_FLAG);
		float size = formSize * density;
		float rowHeight = Math.max(size, text.getTextSize()) + yEntrySpace;
		float top = offsetTop;
		for (int i = 0; i < labels.size(); i++) {
			shape.setColor(colors[i % colors.length]);
			float centerY = top + rowHeight / 2;
			if (form == LegendForm.CIRCLE) {
				canvas.drawCircle(left + size / 2, centerY, size / 2, shape);
			} else {
				canvas.drawRect(left, centerY - size / 2, left + size, centerY + size / 2, shape);
			}
			canvas.drawText(labels.get(i), left + size + formToTextSpace * density,
					centerY - (text.ascent() + text.descent()) / 2, text);
			top += rowHeight;
		}
	}

	private Paint textPaint() {
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(textColor);
		paint.setTextSize(textSize * density);
		return paint;
	}
}
