/*
 * Draws a column of index labels, giving each an equal slice of the view's height, and maps the
 * touch's y back to a label. The field choose links touch and drawing: touching sets it, which
 * colours that label and shades the bar, and lifting or cancelling resets it to -1. The listener
 * fires only when the touched label changes, not on every move event.
 */
package com.calrenor.wuling.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * A vertical bar of index letters beside a contact or city list. Touching or sliding over it
 * tells the listener each letter that the finger comes to; the bar is shaded while it is touched.
 */
public class MySideBar extends View {

	public interface OnTouchingLetterChangedListener {
		void onTouchingLetterChanged(String s);
	}

	private String[] index = { "#", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P",
			"Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z" };
	private OnTouchingLetterChangedListener listener;
	/** The letter under the finger, -1 when the bar is not touched. */
	private int choose = -1;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public MySideBar(Context context) {
		this(context, null);
	}

	public MySideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
		this.listener = listener;
	}

	/**
	 * Replaces the labels and redraws; from then on both drawing and touch mapping use the new
	 * array's length.
	 */
	public void setIndex(String[] index) {
		this.index = index;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (choose != -1) {
			canvas.drawColor(Color.parseColor("#33000000"));
		}
		float itemHeight = (float) getHeight() / index.length;
		for (int i = 0; i < index.length; i++) {
			paint.setColor(i == choose ? Color.parseColor("#3f8ce8") : Color.parseColor("#666666"));
			// Centres each label in its slot: ascent is negative, so subtracting half of descent
			// plus ascent moves the baseline to the middle; with a height of 270 and 27 labels the
			// slots are 10 px and label 0 is centred at 5.
			float y = itemHeight * i + itemHeight / 2 - (paint.descent() + paint.ascent()) / 2;
			canvas.drawText(index[i], getWidth() / 2f, y, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			// The fraction of the height times the label count: at a height of 540 with 27 labels,
			// y = 100 gives 100 / 540 * 27 = 5.0, label 5, "E"; a finger dragged past the bottom
			// gives a position past the end, which the check below ignores.
			int position = (int) (event.getY() / getHeight() * index.length);
			if (position >= 0 && position < index.length && position != choose) {
				choose = position;
				if (listener != null) {
					listener.onTouchingLetterChanged(index[position]);
				}
				invalidate();
			}
			// Taking ACTION_DOWN keeps the following move and up events coming to this view.
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			choose = -1;
			invalidate();
			return true;
		default:
			return true;
		}
	}
}
