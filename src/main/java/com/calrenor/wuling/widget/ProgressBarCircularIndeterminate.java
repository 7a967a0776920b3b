/*
 * A self-animating spinner: each draw puts a 270-degree arc at an angle taken from the uptime
 * clock and, while the view is visible, asks for another frame. It measures to 32 dp unless the
 * layout constrains it.
 */
package com.calrenor.wuling.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * A spinning arc that shows that work is going on, for as long as the view is visible.
 */
public class ProgressBarCircularIndeterminate extends View {
	/** Milliseconds for one turn. */
	private static final int TURN_DURATION = 1000;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();

	public ProgressBarCircularIndeterminate(Context context) {
		this(context, null);
	}

	public ProgressBarCircularIndeterminate(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(Color.parseColor("#3f8ce8"));
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, getResources().getDisplayMetrics()));
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 32, getResources().getDisplayMetrics());
		// resolveSize keeps 32 dp for wrap_content, caps it at an AT_MOST limit and takes an
		// EXACTLY size as given.
		setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The oval is the largest centred square, inset by one stroke width so the round-capped
		// stroke stays inside the view.
		float inset = paint.getStrokeWidth();
		float size = Math.min(getWidth(), getHeight());
		oval.set((getWidth() - size) / 2 + inset, (getHeight() - size) / 2 + inset,
				(getWidth() + size) / 2 - inset, (getHeight() + size) / 2 - inset);
		// The angle comes from the clock rather than a frame counter, so the speed stays steady at
		// any frame rate: 250 ms into a turn gives 90 degrees.
		float start = (SystemClock.uptimeMillis() % TURN_DURATION) * 360f / TURN_DURATION;
		canvas.drawArc(oval, start, 270, false, paint);
		if (getVisibility() == VISIBLE) {
			postInvalidateOnAnimation();
		}
	}
}
