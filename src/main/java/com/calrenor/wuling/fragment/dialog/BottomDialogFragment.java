/*
 * Shows a bottom sheet dialog holding a ListView as wide as the screen, using the BaseActionSheet
 * theme. The adapter and item click listener must be set before the view is created, because
 * setupView reads them only once.
 */
package com.calrenor.wuling.fragment.dialog;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.calrenor.wuling.R;
import com.calrenor.wuling.utils.UIUtils;

public class BottomDialogFragment extends BaseDialogFragment {
	AdapterView.OnItemClickListener itemClickListener;
	ListAdapter adapter;
	ListView list;

	public void setItemClickListener(AdapterView.OnItemClickListener itemClickListener) {
		this.itemClickListener = itemClickListener;
	}

	public ListAdapter getAdapter() {
		return adapter;
	}

	public void setAdapter(ListAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void setupView(View rootView, Bundle bundle) {
		list = (ListView) UIUtils.findView(rootView, R.id.status_list);
		if (getAdapter() != null) {
			list.setAdapter(adapter);
		}
		if (itemClickListener != null) {
			list.setOnItemClickListener(itemClickListener);
		}
	}

	/**
	 * Nothing to load here; all content comes from the adapter in setupView.
	 */
	@Override
	public void setupData(Bundle bundle) {
	}

	@Override
	public int getDialogId() {
		return R.layout.bottom_dialog_layout;
	}

	@Override
	public int displayWindowLocation() {
		return Gravity.BOTTOM;
	}

	@Override
	public int getDialogWidth() {
		// Uses mActivity, so it is valid only while the fragment is attached. setDialogLocation
		// calls it from onActivityCreated, which runs after onAttach has set the field.
		DisplayMetrics dm = new DisplayMetrics();
		mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		int width = dm.widthPixels;
		return width;
	}

	@Override
	public int getDialogTheme() {
		return R.style.BaseActionSheet;
	}

}
