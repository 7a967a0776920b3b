package com.calrenor.wuling.widget.slidelist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;

/**
 * A list row that slides left to reveal its action views. The row content fills the width; the
 * actions (the subclass's own layout) sit to the right of it and are shown by scrolling the row.
 * A horizontal drag opens or closes the row; a tap on a closed row is an item click of the list
 * that holds it, a long press on it opens the list's context menu for it, and a tap on an open row
 * closes it.
 */
public class SlideView extends ViewGroup {

	/** onSlide status: the row came to rest closed. */
	private static final int SLIDE_STATUS_OFF = 0;
	/** onSlide status: the row came to rest open. */
	private static final int SLIDE_STATUS_ON = 1;
	/** onSlide status: the row started to slide. */
	private static final int SLIDE_STATUS_START_SCROLL = 2;

	public interface OnSlideListener {
		/**
		 * @param view the SlideView that moved
		 * @param status 0 came to rest closed, 1 came to rest open, 2 started to slide
		 */
		boolean onSlide(View view, int status);
	}

	private View mContentView;
	private final View mHolder;
	private OnSlideListener mOnSlideListener;
	/** false keeps the row closed: drags are not taken. */
	protected boolean mSlideEnabled = true;

	private final int mTouchSlop;
	private float mDownX, mDownY;
	private int mDownScrollX;
	private boolean mDragging;
	private boolean mLongPressed;
	private final Runnable mLongPress = new Runnable() {
		@Override
		public void run() {
			mLongPressed = isShrink() && showContextMenu();
		}
	};

	protected SlideView(Context context, int holderLayout) {
		super(context);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mHolder = LayoutInflater.from(context).inflate(holderLayout, this, false);
		addView(mHolder);
	}

	/**
	 * Puts the row content in front of the action views; ids of both are found through this view.
	 */
	public void setContentView(View view) {
		if (mContentView != null) {
			removeView(mContentView);
		}
		mContentView = view;
		addView(view, 0);
	}

	public void setOnSlideListener(OnSlideListener listener) {
		mOnSlideListener = listener;
	}

	/** Closes the row; closing a closed row does nothing. */
	public void shrink() {
		if (getScrollX() != 0) {
			scrollTo(0, 0);
		}
	}

	public boolean isShrink() {
		return getScrollX() == 0;
	}

	private void open() {
		scrollTo(mHolder.getMeasuredWidth(), 0);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = 0;
		if (mContentView != null) {
			LayoutParams lp = mContentView.getLayoutParams();
			mContentView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
					getChildMeasureSpec(heightMeasureSpec, 0, lp.height));
			height = mContentView.getMeasuredHeight();
		}
		// The actions are as wide as their own layout asks and as tall as the content.
		mHolder.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		int height = b - t;
		if (mContentView != null) {
			mContentView.layout(0, 0, width, height);
		}
		mHolder.layout(width, 0, width + mHolder.getMeasuredWidth(), height);
		// An open row stays fully open when its size changes.
		if (!isShrink()) {
			open();
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Children (the action views, clickable content) keep their taps; a horizontal drag is
		// taken from them.
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			startTouch(ev);
			break;
		case MotionEvent.ACTION_MOVE:
			return checkDragStart(ev);
		default:
			break;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			startTouch(ev);
			mLongPressed = false;
			postDelayed(mLongPress, ViewConfiguration.getLongPressTimeout());
			return true;
		case MotionEvent.ACTION_MOVE:
			if (mDragging || checkDragStart(ev)) {
				int x = mDownScrollX - (int) (ev.getX() - mDownX);
				scrollTo(Math.max(0, Math.min(x, mHolder.getMeasuredWidth())), 0);
			}
			return true;
		case MotionEvent.ACTION_UP:
			removeCallbacks(mLongPress);
			if (mLongPressed) {
				mLongPressed = false;
			} else if (mDragging) {
				endDrag();
			} else if (!isShrink()) {
				shrink();
				notifySlide(SLIDE_STATUS_OFF);
			} else {
				clickItem();
			}
			return true;
		case MotionEvent.ACTION_CANCEL:
			removeCallbacks(mLongPress);
			if (mDragging) {
				endDrag();
			}
			return true;
		default:
			return true;
		}
	}

	private void startTouch(MotionEvent ev) {
		mDownX = ev.getX();
		mDownY = ev.getY();
		mDownScrollX = getScrollX();
		mDragging = false;
	}

	private boolean checkDragStart(MotionEvent ev) {
		if (mDragging) {
			return true;
		}
		float dx = ev.getX() - mDownX;
		float dy = ev.getY() - mDownY;
		if (mSlideEnabled && Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(dy)) {
			mDragging = true;
			removeCallbacks(mLongPress);
			// The list and the pull-to-refresh frame must not take the rest of this gesture.
			ViewParent parent = getParent();
			if (parent != null) {
				parent.requestDisallowInterceptTouchEvent(true);
			}
			notifySlide(SLIDE_STATUS_START_SCROLL);
		}
		return mDragging;
	}

	/** The row comes to rest on the side that it was dragged more than half way to. */
	private void endDrag() {
		mDragging = false;
		if (getScrollX() > mHolder.getMeasuredWidth() / 2) {
			open();
			notifySlide(SLIDE_STATUS_ON);
		} else {
			shrink();
			notifySlide(SLIDE_STATUS_OFF);
		}
	}

	private void notifySlide(int status) {
		if (mOnSlideListener != null) {
			mOnSlideListener.onSlide(this, status);
		}
	}

	@SuppressWarnings("rawtypes")
	private void clickItem() {
		ViewParent parent = getParent();
		if (parent instanceof AdapterView) {
			AdapterView list = (AdapterView) parent;
			int position = list.getPositionForView(this);
			if (position != AdapterView.INVALID_POSITION) {
				list.performItemClick(this, position, list.getItemIdAtPosition(position));
			}
		} else {
			performClick();
		}
	}
}
