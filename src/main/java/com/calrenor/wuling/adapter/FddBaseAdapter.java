/*
 * Base adapter that keeps items in a List and answers count and item lookups from it, with helpers
 * to replace or extend the list. appendItem, addItemAtFirst and refreshItems notify observers.
 * clearItems and initItems swap the list without notifying, so the view redraws only after
 * notifyAdapter or a later notifying call.
 */
package com.calrenor.wuling.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import com.calrenor.wuling.umeng.analytics.FDMAnalyticsUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter基类
 * 
 * @param <T>
 */
public abstract class FddBaseAdapter<T> extends BaseAdapter {

	protected Context mContext;
	protected List<T> items;
	protected FDMAnalyticsUtils fddAnalytics;
	
	public FddBaseAdapter(Context context) {
		mContext = context;
		items = new ArrayList<T>();
		if (fddAnalytics == null) {
			fddAnalytics = new FDMAnalyticsUtils(mContext);
		}
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public T getItem(int position) {
		// Throws if position is outside the list, as List.get does.
		return items.get(position);
	}

	public List<T> getItems() {
		return items;
	}

	@Override
	public long getItemId(int position) {
		// Every item reports id 0.
		return 0;
	}

	public void clearItems() {
		items = new ArrayList<T>();
	}

	public void appendItem(List<T> datas) {
		items.addAll(datas);
		notifyDataSetChanged();
	}

	public void addItemAtFirst(T data) {
		items.add(0, data);
		notifyDataSetChanged();
	}

	public void initItems(List<T> datas) {
		// The caller's list is stored, not copied, so the caller's later changes and this
		// adapter's appends act on the same list.
		items = datas;
	}

	public void refreshItems(List<T> datas) {
		items = datas;
		// 强制刷新
		notifyDataSetChanged();
	}

	public void notifyAdapter() {
		notifyDataSetChanged();
	}

	protected void uMengOnEvent(String action){
		fddAnalytics.onEvent(action);
	}
}
