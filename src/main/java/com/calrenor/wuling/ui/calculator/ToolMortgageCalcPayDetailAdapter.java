package com.calrenor.wuling.ui.calculator;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calrenor.wuling.R;
import com.calrenor.wuling.adapter.FddBaseAdapter;

import java.util.List;

/**
 * The month-by-month payments of an equal-principal loan, one row a month: the month and its
 * amount. An entry is "1234.5 元", or "第3月 1234.5 元" for a combined loan.
 */
public class ToolMortgageCalcPayDetailAdapter extends FddBaseAdapter<String> {

	public ToolMortgageCalcPayDetailAdapter(Context context) {
		super(context);
	}

	public void loadMore(List<String> details) {
		appendItem(details);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.tool_pay_detail_item, parent, false);
		}
		TextView month = (TextView) convertView.findViewById(R.id.pay_detail_month);
		TextView amount = (TextView) convertView.findViewById(R.id.pay_detail_amount);
		String detail = getItem(position);
		month.setText("第" + (position + 1) + "月");
		amount.setText(detail.substring(detail.indexOf("月") + 1).trim());
		return convertView;
	}
}
