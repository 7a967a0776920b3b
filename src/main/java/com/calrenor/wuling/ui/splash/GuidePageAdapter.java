/*
 * Pages over a list of ready-made views, in which each page's key is the view itself.
 * instantiateItem adds a view to the pager, and destroyItem removes that same View object, so the
 * pages are reused and not rebuilt.
 */
package com.calrenor.wuling.ui.splash;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the guide's page views in the pager, in their list order.
 */
public class GuidePageAdapter extends PagerAdapter {
	/**
	 * Empty until initItems, so the pager shows no pages. initItems keeps the caller's list
	 * itself, not a copy.
	 */
	private List<View> items = new ArrayList<View>();

	public void initItems(List<View> items) {
		this.items = items;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Holds because instantiateItem returns the view as its page key.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = items.get(position);
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
