package com.calrenor.wuling.widget.dialog;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.calrenor.wuling.R;
import com.calrenor.wuling.bean.CustomerAreaBean;
import com.calrenor.wuling.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom dialog of one group of single-choice customer attributes (the purchase region first in
 * the first group): each row shows its options and one is picked. On OK each row's selectedId
 * and selectValue take the picked option, in the rows that were handed in.
 */
public class ShowEditCusomerArea1Dailog extends BaseBottomDailogFragment implements View.OnClickListener {

	protected Context mContext;
	protected List<CustomerAreaBean> items;
	private List<RadioGroup> groups = new ArrayList<RadioGroup>();
	private OnButtonOkClickListener listener;

	public interface OnButtonOkClickListener {
		public void buttonOkClickCallback(List<CustomerAreaBean> items);
	}

	public static ShowEditCusomerArea1Dailog newInstance(Context context, List<CustomerAreaBean> items) {
		ShowEditCusomerArea1Dailog dailog = new ShowEditCusomerArea1Dailog();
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

			addOptions(content, row, padding);
		}
	}

	/** Adds the row's options below its title. */
	protected void addOptions(LinearLayout content, CustomerAreaBean row, int padding) {
		RadioGroup group = new RadioGroup(mContext);
		group.setPadding(padding, 0, padding, 0);
		content.addView(group);
		for (CustomerAreaBean option : row.list) {
			RadioButton button = new RadioButton(mContext);
			button.setText(option.name);
			button.setTextColor(Color.parseColor("#333333"));
			button.setTextSize(15);
			button.setTag(option);
			group.addView(button);
			// RadioGroup gives each added button its id, so a button is checked after it is added
			button.setChecked(option.id == row.selectedId);
		}
		groups.add(group);
	}

	/** Stores what is picked in the rows that were handed in. */
	protected void readOptions() {
		for (int i = 0; i < items.size(); i++) {
			RadioGroup group = groups.get(i);
			int checkedId = group.getCheckedRadioButtonId();
			if (checkedId != View.NO_ID) {
				CustomerAreaBean option = (CustomerAreaBean) group.findViewById(checkedId).getTag();
				items.get(i).selectedId = option.id;
				items.get(i).selectValue = option.name;
			}
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_submit) {
			readOptions();
			if (listener != null) {
				listener.buttonOkClickCallback(items);
			}
		}
		dismiss();
	}
}
