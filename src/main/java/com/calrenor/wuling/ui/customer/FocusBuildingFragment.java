/*
 * Shows the buildings a single customer follows, as a paged list that the base list class loads
 * from "/cust/v1/concern/list" for the customer in customerId. The id is set on the public field
 * and kept across recreation under the "cid" key. Tapping the bottom add row opens
 * AddFocusBuildingActivity. When any result returns, onActivityResult records where the list
 * should scroll and reloads, and refreshList applies that scroll once and then clears it.
 */
package com.calrenor.wuling.ui.customer;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.calrenor.wuling.R;
import com.calrenor.wuling.adapter.BuildingFocusAdapter;
import com.calrenor.wuling.bean.BuildingFocusBean;
import com.calrenor.wuling.http.bean.RequestResultBean;
import com.calrenor.wuling.ui.base.BaseListFragment;
import com.calrenor.wuling.utils.ObjectUtil;
import com.calrenor.wuling.utils.UIUtils;

import java.util.List;

public class FocusBuildingFragment extends BaseListFragment<BuildingFocusBean>
		implements View.OnClickListener {

	/**
	 * Read by initRequestParams and copied into the adapter by initAdaper, so it must be set
	 * before those run.
	 */
	public String customerId;

	/**
	 * -1 means no scroll after the next refresh, -2 means scroll to the last row, and any other
	 * value is the row to select.
	 */
	private int curPosition = -1;

	@Override
	protected void initView(View v) {
		super.initView(v);
		
		txtNodata.setText("客户尚未关注楼盘哦，\n赶紧联系一下，了解客户关注的意向楼盘！");
		
		LinearLayout addView = (LinearLayout) UIUtils.findView(v, R.id.bottom_add);
		addView.setOnClickListener(this);
		((Button) UIUtils.findView(v, R.id.bottom_add_text)).setText("新增关注楼盘");
		((ImageView) UIUtils.findView(v, R.id.bottom_image))
				.setImageResource(R.drawable.add_visit_icon);
	}

	@Override
	protected int getLayout() {
		return R.layout.fragment_focus_building;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The saved id is used only when the field is still empty, so an id already set on the
		// fragment wins over the saved one.
		if(savedInstanceState != null){
			if(TextUtils.isEmpty(customerId)){
				customerId = savedInstanceState.getString("cid");
			}
		}
		getListData();
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putString("cid", customerId);
		super.onSaveInstanceState(outState);
	}

	@Override
	public void initRequestParams() {
		paramMap = ObjectUtil.newHashMap();
		// Every rebuild of the params restarts paging at page 1.
		pageindex = 1;
		url = "/cust/v1/concern/list";
		paramMap.put("custintentAdviserId", customerId);
	}

	@Override
	public void initAdaper() {
		adapter = new BuildingFocusAdapter(mContext, this);
		((BuildingFocusAdapter) adapter).customerId = customerId;
	}

	@Override
	protected void initData() {

	}

	@Override
	public List<BuildingFocusBean> parseStringToList(String result) {
		// An empty body yields null rather than an empty list.
		if (!TextUtils.isEmpty(result)) {
			return JSON.parseArray(result, BuildingFocusBean.class);
		} else{
			return null;
		}
	}

	@Override
	public List<BuildingFocusBean> parseResultToList(RequestResultBean resultInfo) {
		String result = resultInfo.getJsonObj().getString("data");
		// Only text that starts as a JSON array is parsed; an object, an empty value or other text
		// gives null.
		if (!TextUtils.isEmpty(result) 
				&& result.startsWith("[")) {
			return parseStringToList(result);
		}
		return null;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bottom_add:
			uMengOnEvent("click_watch_house");
			Intent intent = new Intent();
			intent.setClass(getActivity(), AddFocusBuildingActivity.class);
			intent.putExtra("focus_code", 1);
			intent.putExtra("customer_id", customerId);
			// The slot after the current last item, for example 4 when 3 buildings are listed.
			intent.putExtra("focus_position", adapter.getCount() + 1);
			startActivityForResult(intent, 1);
			break;
		default:
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request 1 always asks for a scroll to the end, whatever the result code. Request 2,
		// which this class never starts, scrolls only when data is present and resultCode is 1,
		// and uses row 0 if the extra is missing.
		switch (requestCode) {
		case 1:
			curPosition = -2;
			break;
		case 2: {
			if (data != null) {
				if (resultCode == 1) {
					curPosition = data.getIntExtra("focus_position", 0);
				}
			}
		}
			break;
		default:
			break;
		}
		// Reloads on every return, including cancelled and unknown requests.
		reLoadData();
	}

	@Override
	protected void refreshList(List<BuildingFocusBean> newlist) {
		super.refreshList(newlist);
		if (curPosition != -1) {
			if (curPosition == -2) {
				mPullToRefreshListView.getRefreshableView().setSelection(
						adapter.getCount() - 1);
			} else {
				mPullToRefreshListView.getRefreshableView().setSelection(
						curPosition);
			}

		}
		// Cleared after each refresh, so later pull-to-refresh loads keep the user's scroll
		// position.
		curPosition = -1;
	}

}
