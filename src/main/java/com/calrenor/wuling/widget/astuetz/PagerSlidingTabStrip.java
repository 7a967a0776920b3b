/*
 * Keeps a row of TextView tabs in a horizontally scrolling container, built from the ViewPager's
 * adapter by notifyDataSetChanged. A PageListener registered in setViewPager feeds currentPosition
 * and currentPositionOffset, which onDraw uses to slide the indicator between tabs and
 * scrollToChild uses to keep the active tab in view; selectedPosition only picks the text colour
 * in updateTabStyles. Setters that change tab layout or text rerun updateTabStyles, while those
 * that only change the drawn lines just invalidate. setViewPager has to be called before
 * notifyDataSetChanged, since that reads the pager's adapter.
 */
package com.calrenor.wuling.widget.astuetz;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Tabs over a ViewPager, one per page with the adapter's page title. The selected tab has its own
 * text colour and an indicator line under it that follows the pager while it scrolls; an underline
 * runs under all tabs and dividers separate them. Tapping a tab shows its page.
 */
@SuppressWarnings("deprecation")
public class PagerSlidingTabStrip extends HorizontalScrollView {

	private final LinearLayout tabsContainer;
	private ViewPager pager;
	private int tabCount;
	/** The page that the indicator is on, and how far (0 to 1) it has moved towards the next. */
	private int currentPosition = 0;
	private float currentPositionOffset = 0f;
	private int selectedPosition = 0;

	private final Paint rectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private boolean shouldExpand = false;
	private int indicatorColor = Color.parseColor("#3f8ce8");
	private int underlineColor = Color.parseColor("#dddddd");
	private int dividerColor = Color.parseColor("#dddddd");
	private int indicatorHeight;
	private int underlineHeight;
	/** Space left free of the indicator at each side of the selected tab. */
	private int indicatorPadding = 0;
	private final int dividerPadding;
	private final int tabPadding;
	private final int scrollOffset;
	private int tabTextSize;
	private int tabTextColor = Color.parseColor("#666666");
	private int selectedTabTextColor = Color.parseColor("#3f8ce8");
	private int tabBackgroundResId = 0;

	public PagerSlidingTabStrip(Context context) {
		this(context, null);
	}

	public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Fill-viewport lets the tabs stretch to the full width when they are narrower than it;
		// setWillNotDraw(false) is needed for onDraw to run, because a ViewGroup skips its own
		// drawing by default.
		setFillViewport(true);
		setWillNotDraw(false);
		setHorizontalScrollBarEnabled(false);

		tabsContainer = new LinearLayout(context);
		tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
		tabsContainer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(tabsContainer);

		DisplayMetrics dm = getResources().getDisplayMetrics();
		indicatorHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, dm);
		underlineHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, dm);
		dividerPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, dm);
		tabPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, dm);
		scrollOffset = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 52, dm);
		tabTextSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, dm);
		dividerPaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, dm));
	}

	public void setViewPager(ViewPager pager) {
		this.pager = pager;
		pager.addOnPageChangeListener(new PageListener());
		notifyDataSetChanged();
	}

	/** Builds one tab per page of the pager's adapter. */
	public void notifyDataSetChanged() {
		// Old tabs are removed first, so calling this again after the adapter changes rebuilds the
		// row instead of appending to it.
		tabsContainer.removeAllViews();
		PagerAdapter adapter = pager.getAdapter();
		// With no adapter the strip has no tabs, and onDraw and scrollToChild then return without
		// drawing or scrolling.
		tabCount = adapter == null ? 0 : adapter.getCount();
		for (int i = 0; i < tabCount; i++) {
			// The index is copied into a final local so each click listener keeps its own page.
			final int position = i;
			TextView tab = new TextView(getContext());
			tab.setText(adapter.getPageTitle(i));
			tab.setGravity(Gravity.CENTER);
			tab.setSingleLine();
			tab.setFocusable(true);
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					pager.setCurrentItem(position);
				}
			});
			tabsContainer.addView(tab);
		}
		// Starts the indicator on the pager's current page with no offset, so a rebuild never
		// shows it mid-slide.
		currentPosition = selectedPosition = pager.getCurrentItem();
		currentPositionOffset = 0f;
		updateTabStyles();
	}

	private void updateTabStyles() {
		for (int i = 0; i < tabCount; i++) {
			TextView tab = (TextView) tabsContainer.getChildAt(i);
			// With shouldExpand every tab has width 0 and weight 1, sharing the width equally with
			// no side padding; otherwise each tab wraps its text plus tabPadding on each side.
			tab.setLayoutParams(shouldExpand
					? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f)
					: new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
			tab.setPadding(shouldExpand ? 0 : tabPadding, 0, shouldExpand ? 0 : tabPadding, 0);
			// Passing null clears any background from an earlier call when the resource id is set
			// back to 0.
			if (tabBackgroundResId != 0) {
				tab.setBackgroundResource(tabBackgroundResId);
			} else {
				tab.setBackgroundDrawable(null);
			}
			tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, tabTextSize);
			tab.setTextColor(i == selectedPosition ? selectedTabTextColor : tabTextColor);
		}
		invalidate();
	}

	private void scrollToChild(int position, int offset) {
		if (tabCount == 0) {
			return;
		}
		// Puts the tab's left edge plus the drag offset at the left of the view, then backs off by
		// scrollOffset so part of the previous tab stays visible; the first tab at rest (position
		// 0, offset 0) scrolls to 0 with no back-off, and HorizontalScrollView clamps values
		// outside its range.
		int newScrollX = tabsContainer.getChildAt(position).getLeft() + offset;
		if (position > 0 || offset > 0) {
			newScrollX -= scrollOffset;
		}
		scrollTo(newScrollX, 0);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (isInEditMode() || tabCount == 0) {
			return;
		}
		final int height = getHeight();

		rectPaint.setColor(underlineColor);
		// The underline spans the whole container, which can be wider than the view when the tabs
		// scroll.
		canvas.drawRect(0, height - underlineHeight, tabsContainer.getWidth(), height, rectPaint);

		View currentTab = tabsContainer.getChildAt(currentPosition);
		float lineLeft = currentTab.getLeft();
		float lineRight = currentTab.getRight();
		// Moves both edges linearly toward the next tab: a current tab at 0–100 and a next tab at
		// 100–180 with offset 0.5 give a line from 50 to 140. The last tab has no next one, so it
		// is never read past the end.
		if (currentPositionOffset > 0f && currentPosition < tabCount - 1) {
			View nextTab = tabsContainer.getChildAt(currentPosition + 1);
			lineLeft += currentPositionOffset * (nextTab.getLeft() - lineLeft);
			lineRight += currentPositionOffset * (nextTab.getRight() - lineRight);
		}
		rectPaint.setColor(indicatorColor);
		canvas.drawRect(lineLeft + indicatorPadding, height - indicatorHeight, lineRight - indicatorPadding, height, rectPaint);

		dividerPaint.setColor(dividerColor);
		// One divider fewer than tabs, at the right edge of each tab but the last, inset by
		// dividerPadding at top and bottom.
		for (int i = 0; i < tabCount - 1; i++) {
			View tab = tabsContainer.getChildAt(i);
			canvas.drawLine(tab.getRight(), dividerPadding, tab.getRight(), height - dividerPadding, dividerPaint);
		}
	}

	private class PageListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			// Ignores pages that have no tab, as when the adapter grew but notifyDataSetChanged
			// has not rebuilt the row yet.
			if (position >= tabCount) {
				return;
			}
			currentPosition = position;
			currentPositionOffset = positionOffset;
			// Offset times the tab's width turns the pager's 0–1 progress into pixels, so the
			// strip scrolls in step with the drag.
			scrollToChild(position, (int) (positionOffset * tabsContainer.getChildAt(position).getWidth()));
			invalidate();
		}

		@Override
		public void onPageSelected(int position) {
			selectedPosition = position;
			// While a drag is under way the offset is non-zero and onPageScrolled owns
			// currentPosition, so only the text colours change here; the indicator settles when
			// scrolling goes idle.
			if (currentPositionOffset == 0f) {
				currentPosition = position;
			}
			updateTabStyles();
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			// At rest the pager's current item is taken as given: the indicator and the scroll
			// snap to it and any leftover fractional offset is cleared.
			if (state == ViewPager.SCROLL_STATE_IDLE) {
				currentPosition = pager.getCurrentItem();
				currentPositionOffset = 0f;
				scrollToChild(currentPosition, 0);
				invalidate();
			}
		}
	}

	public void setShouldExpand(boolean shouldExpand) {
		this.shouldExpand = shouldExpand;
		updateTabStyles();
	}

	public void setDividerColor(int dividerColor) {
		this.dividerColor = dividerColor;
		invalidate();
	}

	public void setUnderlineHeight(int underlineHeightPx) {
		this.underlineHeight = underlineHeightPx;
		invalidate();
	}

	public void setUnderlineColorResource(int resId) {
		// Resources.getColor(int) and setBackgroundDrawable are deprecated, which the class-level
		// @SuppressWarnings covers.
		this.underlineColor = getResources().getColor(resId);
		invalidate();
	}

	public void setTextSize(int textSizePx) {
		this.tabTextSize = textSizePx;
		updateTabStyles();
	}

	public void setIndicatorHeight(int indicatorLineHeightPx) {
		this.indicatorHeight = indicatorLineHeightPx;
		invalidate();
	}

	public void setIndicatorColorResource(int resId) {
		this.indicatorColor = getResources().getColor(resId);
		invalidate();
	}

	/** The space, in pixels, left free of the indicator at each side of the selected tab. */
	public void setIndicatorPadding(int paddingPx) {
		this.indicatorPadding = paddingPx;
		invalidate();
	}

	/** As setIndicatorPadding, with the size taken from a dimension resource. */
	public void setIndicatorPaddingResoure(int dimenResId) {
		setIndicatorPadding(getResources().getDimensionPixelSize(dimenResId));
	}

	public void setTextColorResource(int resId) {
		this.tabTextColor = getResources().getColor(resId);
		updateTabStyles();
	}

	public void setSelectedTextColorResource(int resId) {
		this.selectedTabTextColor = getResources().getColor(resId);
		updateTabStyles();
	}

	/** The background of each tab; 0 gives none. */
	public void setTabBackground(int resId) {
		this.tabBackgroundResId = resId;
		updateTabStyles();
	}
}
