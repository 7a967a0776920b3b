/*
 * Binds building search results to rows showing a name and treats the last row specially. It swaps
 * the ordinary divider for a closing one and, while flag is true, shows a history layout whose
 * clicks go to the hosting AddFocusBuildingActivity. Callers toggle the history layout through
 * setFlag, and the change shows on the next bind.
 */
package com.calrenor.wuling.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calrenor.wuling.R;
import com.calrenor.wuling.bean.SearchBuildingBean;
import com.calrenor.wuling.ui.customer.AddFocusBuildingActivity;
import com.calrenor.wuling.utils.UIUtils;

public class SearchBuildingAdapter extends FddBaseAdapter<SearchBuildingBean> {

	// 是否显示历史记录
	private boolean flag = true;

	public SearchBuildingAdapter(Context context) {
		super(context);
	}

	public boolean isFlag() {
		return flag;
	}

	public void setFlag(boolean flag) {
		this.flag = flag;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.focus_building_item, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		SearchBuildingBean item = getItem(position);
		holder.name.setText(item.getName());
		// With getCount() of 5, only position 4 takes this branch. Both branches set all three
		// views because recycled rows keep the state of whatever position they showed before.
		if (position == this.getCount() - 1) {// 最后一条数据
			holder.devide1.setVisibility(View.GONE);
			holder.devide2.setVisibility(View.VISIBLE);
			if (isFlag()) {
				holder.hostoryLayout.setVisibility(View.VISIBLE);
				// The context is cast to AddFocusBuildingActivity here, so this branch throws
				// ClassCastException if the adapter was built with any other context.
				holder.hostoryLayout
						.setOnClickListener((AddFocusBuildingActivity) mContext);
			} else {
				holder.hostoryLayout.setVisibility(View.GONE);
			}
		} else {
			holder.devide2.setVisibility(View.GONE);
			holder.devide1.setVisibility(View.VISIBLE);
			holder.hostoryLayout.setVisibility(View.GONE);
		}
		return convertView;
	}

	class ViewHolder {
		TextView name;
		RelativeLayout hostoryLayout;// 历史记录 只在 最后一条显示
		ImageView deleteImage;
		View devide1;// 每一项的分隔线
		View devide2;// 最后一项的分割线

		public ViewHolder(View view) {
			name = (TextView) UIUtils.findView(view, R.id.name);
			hostoryLayout = (RelativeLayout) UIUtils.findView(view,
					R.id.search_item_history_layout);
			devide1 = UIUtils.findView(view, R.id.focus_item_devide1);
			devide2 = UIUtils.findView(view, R.id.focus_item_devide2);
			deleteImage = (ImageView) UIUtils.findView(view, R.id.search_item_delete);
		}

	}
}
