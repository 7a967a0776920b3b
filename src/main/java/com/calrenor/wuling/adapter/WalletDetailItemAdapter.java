/*
 * Binds wallet detail entries to rows showing an amount with its unit, an explanation, and a
 * creation time. That time arrives as a string of epoch milliseconds and is formatted by getDate.
 * Rows are reused through a Holder kept in the view tag.
 */
package com.calrenor.wuling.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calrenor.wuling.R;
import com.calrenor.wuling.bean.WalletItemBean;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class WalletDetailItemAdapter extends FddBaseAdapter<WalletItemBean> {
	
	public WalletDetailItemAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			convertView=LayoutInflater.from(mContext).inflate(R.layout.wallet_detail_item_layout,null);
			holder=new Holder();
			holder.item_content=(TextView) convertView.findViewById(R.id.item_content);
			holder.item_comments=(TextView) convertView.findViewById(R.id.item_comments);
			holder.item_time=(TextView) convertView.findViewById(R.id.item_time);
			holder.lay=convertView.findViewById(R.id.wallet_detail_lay);
			convertView.setTag(holder);
		}else{
			holder=(Holder) convertView.getTag();
		}
		WalletItemBean item=getItem(position);
		// An amount of 5 with unit "U" reads "5个U".
		holder.item_content.setText(item.getCoinsOrSycee()+"个"+item.getUnit());
		// String concatenation turns a null explanation into the text "null".
		holder.item_comments.setText(""+item.getExplain());
		holder.item_time.setText(""+getDate(item.getCreateTime()));
		return convertView;
	}
	
	class Holder{
		TextView item_content,item_time,item_comments;
		View lay;
	}

	/**
	 * The string must be a decimal count of milliseconds, such as "60000"; Long.valueOf throws
	 * NumberFormatException for null or non-numeric text. The result is local time to the minute.
	 */
	private String getDate(String milliseconds){
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		Calendar calendar=Calendar.getInstance();
		calendar.setTimeInMillis(Long.valueOf(milliseconds));
	   	String daatestr = df.format(calendar.getTime());
		return daatestr;
	}
}
