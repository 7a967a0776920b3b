/*
 * Binds rob-guest customer entries to rows, showing the customer name and a recommend time
 * formatted by getDate. getView fills only those two texts. The header, operate and lay views are
 * looked up into the Holder once for each inflated row.
 */
package com.calrenor.wuling.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrenor.wuling.R;
import com.calrenor.wuling.bean.RobGuestCustomerBean;
import com.calrenor.wuling.ui.customer.RobGuestCustomerFragment;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class RobGuestAdapter extends FddBaseAdapter<RobGuestCustomerBean> {
	private RobGuestCustomerFragment fragment;

	public RobGuestAdapter(Context context, RobGuestCustomerFragment fragment) {
		super(context);
		this.fragment = fragment;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		// Inflation and lookups happen only for a fresh row; recycled rows bring their Holder in
		// the tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_robguest_content, null);
			holder = new Holder();
			holder.img_robguest_header = (ImageView) convertView.findViewById(R.id.img_robguest_header);
			holder.txt_robguest_name = (TextView) convertView.findViewById(R.id.txt_robguest_name);
			holder.txt_robguest_regdate = (TextView) convertView.findViewById(R.id.txt_robguest_regdate);
			holder.img_robguest_operate = convertView.findViewById(R.id.img_robguest_operate);
			holder.lay = convertView.findViewById(R.id.message_lay);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		RobGuestCustomerBean item = getItem(position);
		holder.txt_robguest_name.setText(item.getCustName());
		// getTuijianTime is passed on as a Long, so a missing time shows as an empty string
		// instead of failing.
		holder.txt_robguest_regdate.setText(getDate(item.getTuijianTime()));
		return convertView;
	}

	class Holder {
		ImageView img_robguest_header;
		TextView txt_robguest_name, txt_robguest_regdate;
		View img_robguest_operate;
		View lay;
	}

	/**
	 * Formats epoch milliseconds in the device's default time zone as year-month-day hour:minute,
	 * dropping seconds, and returns "" for null. A new SimpleDateFormat is built on each call.
	 */
	private String getDate(Long milliseconds) {
		String s = "";
		if (milliseconds == null) {
		} else {
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			Calendar calendar = Calendar.getInstance();
			calendar.setTimeInMillis(milliseconds);
			s = df.format(calendar.getTime());
		}
		return s;
	}
}
