/*
 * Draws a vertical picker and moves it with the finger, keeping two pieces of state: currentItem,
 * the item in the middle row, and scrollOffset, how far the rows are moved off their rest place.
 * On a touch down the view cancels any settle animation and keeps its parent from taking the
 * gesture. Each move goes through scrollBy, which turns whole items of offset into changes of
 * currentItem and notifies the changing listeners through changeCurrentItem. On release, settle
 * animates the leftover offset back to 0. setAdapter and setCurrentItem reset the offset to 0, so
 * the middle row rests centred after either of them.
 */
package com.calrenor.wuling.widget.timepicker;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.view.animation.Interpolator;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical wheel picker: five rows show, the middle one is the current item. Dragging moves the
 * items; each time an item passes the middle it becomes the current one and the changing
 * listeners are told. On release the wheel settles on the current item.
 */
public class WheelView extends View {
	/**
	 * Sets both the measured height (five row heights) and, through half in onDraw, how many rows
	 * are drawn.
	 */
	private static final int VISIBLE_ITEMS = 5;
	/**
	 * Length of the settle animation, in milliseconds.
	 */
	private static final int SETTLE_DURATION = 300;

	private WheelAdapter adapter;
	private int currentItem = 0;
	private boolean cyclic = false;
	private Interpolator interpolator;
	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();

	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint linePaint = new Paint();
	/**
	 * Fixed at construction as 2.2 times the text size in pixels; for example, a 36 px text size
	 * gives (int) 79.2 = 79 px rows.
	 */
	private final int itemHeight;
	/** How far, in pixels, the items are moved up from their rest place. */
	private float scrollOffset = 0;
	private float lastTouchY;
	private ValueAnimator settleAnimator;

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, getResources().getDisplayMetrics());
		textPaint.setTextSize(textSize);
		textPaint.setTextAlign(Paint.Align.CENTER);
		linePaint.setColor(Color.parseColor("#3f8ce8"));
		linePaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics()));
		itemHeight = (int) (textSize * 2.2f);
	}

	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		int count = getItemsCount();
		// Keeps currentItem inside the new adapter. For example, with current item 5 and a new
		// adapter of 3 items, it becomes 2 and the listeners are told. An empty adapter gives 0.
		if (currentItem >= count) {
			changeCurrentItem(Math.max(count - 1, 0));
		}
		scrollOffset = 0;
		requestLayout();
		invalidate();
	}

	public void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
		invalidate();
	}

	/** The interpolator of the settling move after a drag. */
	public void setInterpolator(Interpolator interpolator) {
		this.interpolator = interpolator;
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	/**
	 * Makes index the current item and tells the changing listeners when it changes. A cyclic
	 * wheel wraps the index; on another wheel an index out of range is ignored.
	 */
	public void setCurrentItem(int index) {
		int count = getItemsCount();
		if (count == 0) {
			return;
		}
		if (cyclic) {
			// Wraps into 0..count-1 for negative indexes too. With 12 items, -1 becomes 11 and 13
			// becomes 1.
			index = ((index % count) + count) % count;
		} else if (index < 0 || index >= count) {
			return;
		}
		// Stops a running settle so its later frames cannot write an old offset over the reset
		// below.
		if (settleAnimator != null) {
			settleAnimator.cancel();
		}
		scrollOffset = 0;
		changeCurrentItem(index);
		invalidate();
	}

	/** The adapter's text of the current item. */
	public String getCurrentItemValue() {
		return adapter == null ? null : adapter.getItem(currentItem);
	}

	private int getItemsCount() {
		return adapter == null ? 0 : adapter.getItemsCount();
	}

	private void changeCurrentItem(int index) {
		// Setting the same item again tells no one, so listeners only hear real changes.
		if (index == currentItem) {
			return;
		}
		int old = currentItem;
		currentItem = index;
		// currentItem is already updated when each listener runs; listeners run in the order they
		// were added.
		for (OnWheelChangedListener listener : changingListeners) {
			listener.onChanged(this, old, index);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int length = adapter == null ? 0 : adapter.getMaximumLength();
		// Width is (longest item length + 1) times the width of one wide CJK glyph, plus padding.
		// For example, 4 characters give 5 glyph widths. resolveSize lets an exact size from the
		// parent win.
		int width = (int) (textPaint.measureText("中") * (length + 1)) + getPaddingLeft() + getPaddingRight();
		int height = itemHeight * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int count = getItemsCount();
		float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
		float centerX = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
		// The two lines bracket the middle row. They are drawn even when there are no items.
		canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, linePaint);
		canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, linePaint);
		if (count == 0) {
			return;
		}
		// ascent is negative, so this is half the glyph's vertical extent about the baseline.
		// Subtracting it from y centres the text on y.
		float textShift = (textPaint.descent() + textPaint.ascent()) / 2f;
		// half is 3, so rows -3..3 are drawn: one more than the five visible rows at each edge. A
		// row sliding in during a drag is therefore already drawn.
		int half = VISIBLE_ITEMS / 2 + 1;
		for (int i = -half; i <= half; i++) {
			int index = currentItem + i;
			if (cyclic) {
				index = ((index % count) + count) % count;
			} else if (index < 0 || index >= count) {
				continue;
			}
			String text = adapter.getItem(index);
			if (text == null) {
				continue;
			}
			// Row i sits i row heights from the centre, and all rows are moved up together by
			// scrollOffset.
			float y = centerY + i * itemHeight - scrollOffset;
			textPaint.setColor(i == 0 ? Color.parseColor("#333333") : Color.parseColor("#aaaaaa"));
			canvas.drawText(text, centerX, y - textShift, textPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning false on a disabled or empty wheel leaves the gesture to other views.
		if (!isEnabled() || getItemsCount() == 0) {
			return false;
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			if (settleAnimator != null) {
				settleAnimator.cancel();
			}
			lastTouchY = event.getY();
			ViewParent parent = getParent();
			if (parent != null) {
				// Without this, a scrolling parent could take the vertical drag away from the
				// wheel.
				parent.requestDisallowInterceptTouchEvent(true);
			}
			return true;
		case MotionEvent.ACTION_MOVE:
			// A finger moving up makes the distance positive, which moves the rows up so that
			// later items come to the middle.
			scrollBy(lastTouchY - event.getY());
			lastTouchY = event.getY();
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			settle();
			return true;
		default:
			return true;
		}
	}

	/** Moves the items up by distance pixels (down when negative). */
	private void scrollBy(float distance) {
		int count = getItemsCount();
		scrollOffset += distance;
		int index = currentItem;
		// Each loop step takes one row height off the offset. With 80 px rows, offset 0 and
		// distance 130: 130 > 40 gives index+1 and offset 50; 50 > 40 gives index+2 and offset
		// -30, which stops both loops. On a wheel that is not cyclic, the loops stop at the ends.
		while (scrollOffset > itemHeight / 2f && (cyclic || index < count - 1)) {
			index++;
			scrollOffset -= itemHeight;
		}
		while (scrollOffset < -itemHeight / 2f && (cyclic || index > 0)) {
			index--;
			scrollOffset += itemHeight;
		}
		// A wheel that is not cyclic stops at its first and last items.
		if (!cyclic && ((index == 0 && scrollOffset < 0) || (index == count - 1 && scrollOffset > 0))) {
			scrollOffset = 0;
		}
		// The loops can run past the ends on a cyclic wheel, so the index is wrapped only
		// afterwards.
		if (cyclic) {
			index = ((index % count) + count) % count;
		}
		// Listeners are told once per move, with the net change. Items passed over within a single
		// move are not reported.
		changeCurrentItem(index);
		invalidate();
	}

	private void settle() {
		// With nothing left to move, no animator is made, and settleAnimator keeps any earlier
		// one.
		if (scrollOffset == 0) {
			return;
		}
		// Animates only back to the current item's rest place; the release never moves on to
		// another item. Without an interpolator, the animator keeps its own default.
		settleAnimator = ValueAnimator.ofFloat(scrollOffset, 0);
		settleAnimator.setDuration(SETTLE_DURATION);
		if (interpolator != null) {
			settleAnimator.setInterpolator(interpolator);
		}
		settleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				// Each frame writes the offset and redraws. A touch down cancels the animation at
				// its current value.
				scrollOffset = (Float) animation.getAnimatedValue();
				invalidate();
			}
		});
		settleAnimator.start();
	}
}
