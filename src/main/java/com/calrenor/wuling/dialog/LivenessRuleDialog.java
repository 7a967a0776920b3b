/*
 * Shows a centred dialog listing activity actions and the points each one adds. The list starts
 * with five built-in rows. It is then replaced by the server's list when the request succeeds and
 * returns at least one entry. onCreateDialog builds the view and the adapter, then calls getData,
 * whose callback hands parsed rows to setDataToViews and so into the adapter. One static instance
 * is shared through newInstance and released in onDestroy.
 */
package com.calrenor.wuling.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.calrenor.wuling.R;
import com.calrenor.wuling.bean.LivenessRuleBean;
import com.calrenor.wuling.http.HttpUtil;
import com.calrenor.wuling.http.RequestListener;
import com.calrenor.wuling.http.bean.RequestResultBean;
import com.calrenor.wuling.utils.AndroidUtils;
import com.calrenor.wuling.utils.ObjectUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class LivenessRuleDialog extends DialogFragment {

	/**
	 * Cached dialog handed out by newInstance; it stays set until onDestroy of that same object
	 * clears it.
	 */
	private static LivenessRuleDialog mInstance;
	private ListView list;
	private View delete;
	private LivenessRuleAdapter adapter;
	
	/**
	 * Returns the cached dialog when one exists, so repeated calls before it is destroyed give the
	 * same object; otherwise creates and caches a new one.
	 */
	public static LivenessRuleDialog newInstance() {
		if (mInstance == null) {
			mInstance = new LivenessRuleDialog();
		}
		return mInstance;
	}
	
	/**
	 * Sends nothing when the network check fails, because that check has already shown its toast.
	 * On status 200 the "data" string of the response JSON is parsed as a list of
	 * LivenessRuleBean; any other status shows the server's message instead.
	 */
	private void getData() {
		if (toCheckNetWorkValid()) {
			Map<String, String> paramMap = ObjectUtil.newHashMap();
			HttpUtil.exec("/adviser/v1/active_list", paramMap, new RequestListener() {
				
				@Override
				public void requestCallback(RequestResultBean resultInfo) {
					if(resultInfo.getStatus() == 200){//业务处理成功
						List<LivenessRuleBean> data = JSON.parseArray(resultInfo.getJsonObj().getString("data"), LivenessRuleBean.class);
						setDataToViews(data);
					} else {
						toShowToast(resultInfo.getMsg());
					}
				}
			});
		}
	}
	
	/**
	 * A null or empty list leaves the built-in rows in place; otherwise the given list becomes the
	 * adapter's data.
	 */
	protected void setDataToViews(List<LivenessRuleBean> data) {
		if(data != null && data.size() != 0) {
			adapter.refreshAdapter(data);
		}
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = new Dialog(getActivity(), R.style.BaseActionSheet);
		LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.liveness_rule_layout, null, false);
		delete = view.findViewById(R.id.delete);
		delete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
				
			}
		});
		list = (ListView)view.findViewById(R.id.list);
		// The adapter must exist before getData runs, since the response callback writes into it.
		adapter = new LivenessRuleAdapter();
		list.setAdapter(adapter);
		getData();
		dialog.setContentView(view);
		dialog.setCanceledOnTouchOutside(true);
		Window window = dialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.gravity = Gravity.CENTER;
		// The 300 dp width is converted to pixels for the device; the height follows the content.
		lp.width = AndroidUtils.dip2px(getActivity(), 300);
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		window.setAttributes(lp);
		return dialog;
	}
	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clears the cache only when it still refers to this dialog, so destroying any other
		// instance leaves the cached one untouched.
		if (mInstance == this) {
			mInstance = null;
		}
	}
	
	public void toShowToast(String msg) {
		AndroidUtils.showToastMsg(getActivity(), msg);
	}

	/**
	 * Returns true when the network is usable; otherwise shows a toast and returns false.
	 */
	public boolean toCheckNetWorkValid(){
		boolean flag = true;
		if (!AndroidUtils.isNetworkValid(getActivity())) {
			toShowToast("网络不给力");
			flag = false;
		}
		return flag;
	}
	
	class LivenessRuleAdapter extends BaseAdapter {

		/**
		 * Preloaded with rows so the list has content before any server data arrives.
		 */
		private List<LivenessRuleBean> dataList = new ArrayList<LivenessRuleBean>();
		
		public LivenessRuleAdapter() {
			dataList.add(new LivenessRuleBean("活跃动作", "活跃度"));
			dataList.add(new LivenessRuleBean("打电话", "+1"));
			dataList.add(new LivenessRuleBean("发短信", "+1"));
			dataList.add(new LivenessRuleBean("新增客户", "+1"));
			dataList.add(new LivenessRuleBean("签到", "+5"));
		}

		public List<LivenessRuleBean> getData() {
			return dataList;
		}

		/**
		 * Keeps the caller's list object itself rather than a copy, then redraws the rows.
		 */
		public void refreshAdapter(List<LivenessRuleBean> data) {
			this.dataList = data;
			this.notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return dataList.size();
		}

		@Override
		public LivenessRuleBean getItem(int position) {
			return dataList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row position doubles as the item id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder = null;
			// A new row is inflated, and its two text views are cached in a Holder tag, only when
			// no recycled view is passed in.
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.livenewss_rule_item_layout, null);
				holder = new Holder();
				holder.key = (TextView)convertView.findViewById(R.id.key);
				holder.value = (TextView)convertView.findViewById(R.id.value);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			
			LivenessRuleBean item = getItem(position);
			holder.key.setText(item.getKey());
			holder.value.setText(item.getValue());
			return convertView;
		}

		class Holder {
			TextView key, value;
		}

	}
}
