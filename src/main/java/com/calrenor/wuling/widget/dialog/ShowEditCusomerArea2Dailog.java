package com.calrenor.wuling.widget.dialog;

import android.content.Context;
import android.graphics.Color;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.calrenor.wuling.bean.CustomerAreaBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom dialog of one group of multiple-choice customer attributes: each row shows its options,
 * ticked as their isChecked says. On OK each option's isChecked and each row's selectedIds take
 * the ticks, in the rows that were handed in.
 */
public class ShowEditCusomerArea2Dailog extends ShowEditCusomerArea1Dailog {

	private List<List<CheckBox>> boxes = new ArrayList<List<CheckBox>>();

	public static ShowEditCusomerArea2Dailog newInstance(Context context, List<CustomerAreaBean> items) {
		ShowEditCusomerArea2Dailog dailog = new ShowEditCusomerArea2Dailog();
		dailog.mContext = context;
		dailog.items = items;
		return dailog;
	}

	@Override
	protected void addOptions(LinearLayout content, CustomerAreaBean row, int padding) {
		List<CheckBox> rowBoxes = new ArrayList<CheckBox>();
		for (CustomerAreaBean option : row.list) {
			CheckBox box = new CheckBox(mContext);
			box.setText(option.name);
			box.setTextColor(Color.parseColor("#333333"));
			box.setTextSize(15);
			box.setPadding(box.getPaddingLeft(), 0, padding, 0);
			box.setChecked(option.isChecked);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			params.leftMargin = padding;
			content.addView(box, params);
			rowBoxes.add(box);
		}
		boxes.add(rowBoxes);
	}

	@Override
	protected void readOptions() {
		for (int i = 0; i < items.size(); i++) {
			CustomerAreaBean row = items.get(i);
			row.selectedIds = new ArrayList<Integer>();
			for (int j = 0; j < row.list.size(); j++) {
				CustomerAreaBean option = row.list.get(j);
				option.isChecked = boxes.get(i).get(j).isChecked();
				if (option.isChecked) {
					row.selectedIds.add(option.id);
				}
			}
		}
	}
}
