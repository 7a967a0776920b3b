package com.calrenor.wuling.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calrenor.wuling.R;
import com.calrenor.wuling.bean.BuildingStoreBean;

/**
 * Rows of the buildings of a city in the building picker, one name a row.
 */
public class BuildingSelectAdapter extends FddBaseAdapter<BuildingStoreBean> {

	public BuildingSelectAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.tool_spn_text, parent, false);
		}
		((TextView) convertView).setText(getItem(position).getName());
		return convertView;
	}
}
