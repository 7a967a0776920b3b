/*
 * Binds old-customer entries to rows showing the phone, a bind time taken from the create time,
 * and the recommend count. Each row's phone icon is wired to the hosting activity as its click
 * listener, with the phone number as its tag.
 */
package com.calrenor.wuling.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrenor.wuling.R;
import com.calrenor.wuling.ui.bean.OldCustomer;
import com.calrenor.wuling.ui.customer.CustomerBindOldActivity;
import com.calrenor.wuling.utils.DateUtil;

import java.util.Date;

public class OldCusomterAdapter extends FddBaseAdapter<OldCustomer> {
	private CustomerBindOldActivity activity;

	public OldCusomterAdapter(Context context) {
		super(context);
		// The context must be a CustomerBindOldActivity or this cast throws ClassCastException;
		// that activity then listens to every phone icon.
		this.activity = (CustomerBindOldActivity) context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.old_customer_item, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		OldCustomer item = getItem(position);
		// A null item leaves the row's views as they were.
		if (item != null) {
			holder.txtPhone.setText(item.getPhone());
			Date curDate = new Date(item.getCreateTime());
			String bindTime = DateUtil.MD_F.format(curDate);
			holder.txtTime.setText(bindTime);
			// A recommend count of 3 gives "已推荐客户3位".
			holder.txtCustomers.setText("已推荐客户" + item.getRecommendNum() + "位");
			
			holder.imgPhone.setOnClickListener(activity);
			// The tag is rewritten on each bind, so a recycled icon always carries the number of
			// its current row.
			holder.imgPhone.setTag(item.getPhone());
		}
		return convertView;
	}

	class ViewHolder {

		TextView txtPhone;

		TextView txtTime;

		TextView txtCustomers;

		ImageView imgPhone;

		public ViewHolder(View view) {
			txtPhone = (TextView) view.findViewById(R.id.txtPhone);
			txtTime = (TextView) view.findViewById(R.id.txtTime);
			txtCustomers = (TextView) view.findViewById(R.id.txtCustomers);
			imgPhone = (ImageView) view.findViewById(R.id.imgPhone);
		}
	}
}
