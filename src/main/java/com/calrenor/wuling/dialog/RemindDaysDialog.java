/*
 * Bottom dialog that lists reminder lead times, one row per value in the remind_days resource
 * array, each shown as a "notify N days ahead" label. The checked row comes from the "remindDay"
 * argument, default 3. That argument is matched against the day values, not the row positions.
 * Tapping a row moves the check, reports the tapped day value to the listener and dismisses the
 * dialog.
 */
package com.calrenor.wuling.dialog;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.calrenor.wuling.R;
import com.calrenor.wuling.utils.SharedPreferenceUtil;
import com.calrenor.wuling.widget.dialog.BaseBottomDailogFragment;

/**
 * 日程提醒设置
 */
public class RemindDaysDialog extends BaseBottomDailogFragment implements
		AdapterView.OnItemClickListener {

	private ListView mListView;
	private int[] mData;
	private RemindDaysAdapter mAdapter;
	private SharedPreferenceUtil settingControl;
	private int sectionPos;

	public interface OnItemClickListener {
		public void onItemClick(int day);
	}

	private OnItemClickListener listener;

	public void setOnItemClickListener(OnItemClickListener l) {
		listener = l;
	}

	@Override
	public int getDailogLayout() {
		return R.layout.gesture_age_layout;
	}

	@Override
	public void initDailogView(View view) {
		settingControl = SharedPreferenceUtil
				.getInstance(getActivity());
		// getArguments must be non-null here. The value read is a day count, not a list position.
		sectionPos = getArguments().getInt("remindDay", 3);
		mListView = (ListView) view.findViewById(R.id.gesture_age_list);
		mData = getResources().getIntArray(R.array.remind_days);
		mAdapter = new RemindDaysAdapter(mData, sectionPos);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The day value stored at the tapped row, not the row index.
		int selectDay = mAdapter.getItem(position);
		mAdapter.updateAdapter(selectDay);
		if (listener != null) {
			listener.onItemClick(selectDay);
		}
		// Allows the dismiss to go through even after the host has saved its state, instead of
		// throwing.
		dismissAllowingStateLoss();
	}

	/**
	 * Adapter in which selectedPos holds the selected day value, despite its name.
	 */
	class RemindDaysAdapter extends BaseAdapter {

		private int[] mData = null;
		/**
		 * Replaced by the constructor argument and compared against each row's day value.
		 */
		private int selectedPos = 1;

		public RemindDaysAdapter(int[] data, int sectionPos) {
			mData = data;
			selectedPos = sectionPos;
		}

		@Override
		public int getCount() {
			return mData.length;
		}

		@Override
		public Integer getItem(int position) {
			int item = mData[position];
			return item;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(
						R.layout.gesture_age_item, null);
				holder = new ViewHolder();
				holder.txtView = (TextView) convertView
						.findViewById(R.id.age_txt);
				holder.imgView = (ImageView) convertView
						.findViewById(R.id.age_img);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			Integer item = getItem(position);
			holder.txtView.setText("提前"+item+"天通知");
			// Compares against the value: for example, with values {1, 3, 7} and a selection of 3,
			// only the second row shows the check; if no value matches, no row is checked.
			if (selectedPos == item) {
				holder.imgView.setVisibility(View.VISIBLE);
			} else {
				holder.imgView.setVisibility(View.GONE);
			}

			return convertView;
		}

		/**
		 * Takes a day value, not a position.
		 */
		public void updateAdapter(int select) {
			selectedPos = select;
			notifyDataSetChanged();
		}

		class ViewHolder {
			TextView txtView;
			ImageView imgView;
		}
	}

}
