package com.calrenor.wuling.widget.dialog;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calrenor.wuling.R;
import com.calrenor.wuling.bean.CustomerAreaBean;
import com.calrenor.wuling.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom dialog of one group of multiple-choice customer attributes: each row shows its options,
 * ticked as their isChecked says. On OK each option's isChecked and each row's selectedIds take
 * the ticks, in the rows that were handed in.
 */
public class ShowEditCusomerArea2Dailog extends BaseBottomDailogFragment implements View.OnClickListener {

	private Context mContext;
	private List<CustomerAreaBean> items;
	private List<List<CheckBox>> boxes = new ArrayList<List<CheckBox>>();
	private OnButtonOkClickListener listener;

	public interface OnButtonOkClickListener {
		public void buttonOkClickCallback(List<CustomerAreaBean> items);
	}

	public static ShowEditCusomerArea2Dailog newInstance(Context context, List<CustomerAreaBean> items) {
		ShowEditCusomerArea2Dailog dailog = new ShowEditCusomerArea2Dailog();
		dailog.mContext = context;
		dailog.items = items;
		return dailog;
	}

	public void setOnButtonOkClickListener(OnButtonOkClickListener listener) {
		this.listener = listener;
	}

	@Override
	public int getDailogLayout() {
		return R.layout.view_customer_area_dialog;
	}

	@Override
	public void initDailogView(View view) {
		view.findViewById(R.id.btn_cancel).setOnClickListener(this);
		view.findViewById(R.id.btn_submit).setOnClickListener(this);
		LinearLayout content = (LinearLayout) view.findViewById(R.id.area_content);
		int padding = UIUtils.dipToPx(mContext, 15);
		for (CustomerAreaBean row : items) {
			TextView title = new TextView(mContext);
			title.setText(row.name);
			title.setTextColor(Color.parseColor("#666666"));
			title.setTextSize(15);
			title.setPadding(padding, padding, padding, 0);
			content.addView(title);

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
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_submit) {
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
			if (listener != null) {
				listener.buttonOkClickCallback(items);
			}
		}
		dismiss();
	}
}
