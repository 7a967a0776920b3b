/*
 * Binds withdrawal records to rows showing the amount in yuan, a status name, and the apply date,
 * which getDate formats with no time of day. Rows are reused through a Holder kept in the view
 * tag.
 */
package com.calrenor.wuling.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calrenor.wuling.R;
import com.calrenor.wuling.bean.WithdrawItemBean;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class WithdrawDetailItemAdapter extends FddBaseAdapter<WithdrawItemBean> {

	public WithdrawDetailItemAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.withdraw_detail_item_layout, null);
			holder = new Holder();
			holder.item_content = (TextView) convertView.findViewById(R.id.item_content);
			holder.item_status = (TextView) convertView.findViewById(R.id.item_status);
			holder.item_date = (TextView) convertView.findViewById(R.id.item_date);
			holder.lay = convertView.findViewById(R.id.withdraw_detail_lay);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		WithdrawItemBean item = getItem(position);
		// An amount of 50 reads "50元".
		holder.item_content.setText(item.getGrain() + "元");
		holder.item_status.setText(item.getStatusName());
		holder.item_date.setText(getDate(item.getApplyTime()));
		return convertView;
	}

	class Holder {
		TextView item_content, item_date, item_status;
		View lay;
	}

	/**
	 * The Long is unboxed, so a null apply time throws NullPointerException. Otherwise the epoch
	 * milliseconds become a local date in year年month月day日 form, with two-digit month and day and
	 * the time of day dropped.
	 */
	private String getDate(Long milliseconds) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(milliseconds);
		SimpleDateFormat df = new SimpleDateFormat("yyyy年MM月dd日");
		String daatestr = df.format(calendar.getTime());
		return daatestr;
	}
}
