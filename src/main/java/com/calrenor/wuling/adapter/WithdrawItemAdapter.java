/*
 * Binds withdrawable-money items to rows built with the shared ViewHolder. Each row shows the
 * amount and then, depending on the item's source status, either the customer with a room address
 * or a plain source status name.
 */
package com.calrenor.wuling.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.calrenor.wuling.R;
import com.calrenor.wuling.bean.WithdrawMoneyItemBean;

public class WithdrawItemAdapter extends FddBaseAdapter<WithdrawMoneyItemBean> {

	public WithdrawItemAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.withdraw_item_layout, null);
			holder = new ViewHolder();
			holder.item_content = (TextView) convertView.findViewById(R.id.item_content);
			holder.item_status = (TextView) convertView.findViewById(R.id.item_status);
			holder.item_cb = (CheckBox) convertView.findViewById(R.id.item_cb);
			holder.item_address = (TextView) convertView.findViewById(R.id.item_address);
			holder.lay = convertView.findViewById(R.id.withdraw_detail_lay);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		WithdrawMoneyItemBean item = getItem(position);
		holder.item_content.setText(item.getGrain() + "元");
		// Source status 2 selects the customer line plus an address: project "P", building 3, unit
		// 2, room 501 gives "P3栋2单元501室". The address visibility is set in both branches because
		// recycled rows may still show it.
		if (item.getSourceStatus() == 2) {
			holder.item_status.setText(item.getCustName() + " " + item.getCustPhone());
			holder.item_address.setText(item.getProjectName() + item.getBuilding() + "栋" + item.getUnit() + "单元"
					+ item.getRoom() + "室");
			holder.item_address.setVisibility(View.VISIBLE);
		} else {
			holder.item_status.setText(item.getSourceStatusName());
			holder.item_address.setVisibility(View.GONE);
		}
		return convertView;
	}
}
