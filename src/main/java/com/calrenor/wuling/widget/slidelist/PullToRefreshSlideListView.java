package com.calrenor.wuling.widget.slidelist;

import android.content.Context;
import android.util.AttributeSet;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

/**
 * Pull-to-refresh list for SlideView rows. A row that starts a horizontal drag keeps the rest of
 * the gesture (it asks its parents not to intercept), so the list and the pull frame still take
 * vertical drags and item clicks reach the list's OnItemClickListener.
 */
public class PullToRefreshSlideListView extends PullToRefreshListView {

	public PullToRefreshSlideListView(Context context) {
		super(context);
	}

	public PullToRefreshSlideListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
