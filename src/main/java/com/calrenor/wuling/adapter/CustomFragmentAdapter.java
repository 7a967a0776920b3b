/*
 * Serves a fixed list of fragments to a pager: page i is fragments[i] with the title titles[i], so
 * the two must line up by index.
 */
package com.calrenor.wuling.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * Pages of fragments with a title each, for a ViewPager under a tab strip.
 */
public class CustomFragmentAdapter extends FragmentPagerAdapter {
	private final ArrayList<Fragment> fragments;
	private final String[] titles;

	public CustomFragmentAdapter(FragmentManager fm, ArrayList<Fragment> fragments, String[] titles) {
		super(fm);
		// The list is kept by reference, not copied.
		this.fragments = fragments;
		this.titles = titles;
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		// The page count follows the fragment list alone, so titles must be at least as long.
		return fragments.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return titles[position];
	}
}
