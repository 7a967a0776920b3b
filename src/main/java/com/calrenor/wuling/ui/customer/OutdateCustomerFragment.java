/*
 * Shows a paged list of customers from "/cust/v1/time_out_list", where paging values come from
 * pageindex and PAGESIZE. Before display, parseStringToList rewrites each customer's first-confirm
 * and follow-up fields from raw values into readable text. Tapping a row opens
 * CustomerDetailActivity, except for customers whose available value is 2. Both the options menu
 * item and the BottomActivity title icon open OutdateSettingActivity. The title action works only
 * if the hosting activity is a BottomActivity, because onAttach registers it there.
 */
package com.calrenor.wuling.ui.customer;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;

import com.alibaba.fastjson.JSON;
import com.calrenor.wuling.R;
import com.calrenor.wuling.adapter.CustomerSlideAdapter;
import com.calrenor.wuling.http.bean.RequestResultBean;
import com.calrenor.wuling.sql.table.Customer;
import com.calrenor.wuling.ui.base.BaseListCustomerSlideFragment;
import com.calrenor.wuling.ui.base.BottomActivity;
import com.calrenor.wuling.utils.AndroidUtils;
import com.calrenor.wuling.utils.DateUtil;
import com.calrenor.wuling.utils.ObjectUtil;
import com.calrenor.wuling.widget.slidelist.CustomerSlideView;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class OutdateCustomerFragment extends BaseListCustomerSlideFragment
		implements View.OnClickListener, CustomerSlideView.OnSlideListener {

	@Override
	protected int getLayout() {
		return R.layout.fragment_outdate_customer;
	}

	@Override
	protected void initView(View view) {
		super.initView(view);
		mPullToRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position - 1：加载的是列表头， 根据逻辑position从1开始计数
				Customer customer = (Customer) adapter.getItem(position - 1);
				if(customer.available == 2){
					//无效客户不可查看详情
					AndroidUtils.showToastMsg(mContext, "无效客户无法查看详情");
					return ;
				}
				Intent intent = new Intent(mContext, CustomerDetailActivity.class);
				intent.putExtra("customerId", customer.id);
				startActivity(intent);
			}
		});
	}

	@Override
	public void initRequestParams() {
		url = "/cust/v1/time_out_list";
		paramMap = ObjectUtil.newHashMap();
		// The page number is copied from pageindex when the params are built, so the map reflects
		// only the page current at that moment.
		paramMap.put("pageNumber", pageindex + "");
		paramMap.put("pageSize", PAGESIZE + "");
	}

	@Override
	public void initAdaper() {
		adapter = new CustomerSlideAdapter(mContext, this);
	}

	@Override
	public List<Customer> parseStringToList(String result) {
		List<Customer> list = null;
		// Null input or the literal empty array returns null without parsing.
		if (result != null && !result.equals("[]")) {
			list = JSON.parseArray(result, Customer.class);
			if (list != null && list.size() > 0) {
				Customer customer;
				// Taken once per parse, so every customer's follow-up gap is measured against the
				// same moment.
				Date curDate = new Date();
				Calendar cal = Calendar.getInstance();
				String dateStr = "";
				for (int i = 0; i < list.size(); i++) {
					customer = list.get(i);

					// A non-empty value is treated as epoch milliseconds. If Long.valueOf throws,
					// the raw value is left unchanged.
					if (TextUtils.isEmpty(customer.firstConfirmTime)) {
						customer.firstConfirmTime = "未访问";
					} else {
						try {
							dateStr = DateUtil.getDate(Long
									.valueOf(customer.firstConfirmTime));
							// The bean field is overwritten in place, so afterwards it holds
							// display text rather than the timestamp.
							customer.firstConfirmTime = dateStr;
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					// An empty value becomes the "not followed up" label. Otherwise the field is
					// replaced by DateUtil.dateDiff between it and now, and a failure keeps the
					// original string.
					if (TextUtils.isEmpty(customer.followTime)) {
						customer.followTime = "未跟进";
					} else {
						try {
							dateStr = DateUtil.dateDiff(customer.followTime,
									DateUtil.getDateTimeStr(curDate));
							customer.followTime = dateStr;
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}

			}
		}
		return list;
	}

	@Override
	public List<Customer> parseResultToList(RequestResultBean resultInfo) {
		List<Customer> list = null;
		// The raw "data" text goes straight to parseStringToList, with no array check of the kind
		// the other list fragments make.
		String result = resultInfo.getJsonObj().getString("data").toString();
		list = parseStringToList(result);
		return list;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.menu_outdate, menu);
	}

	/**
	 * Handles the title bar icon_2 exactly like the action_outdate_setting menu item: it logs the
	 * same event and opens the same screen.
	 */
	private BottomActivity.TitleClickAction titleClickAction = new BottomActivity.TitleClickAction() {
		@Override
		public void onClickAction(View v) {
			switch (v.getId()) {
			case R.id.icon_2:
				uMengOnEvent("click_extend_set");
				Intent intent = new Intent(mContext, OutdateSettingActivity.class);
				startActivity(intent);
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		if (activity instanceof BottomActivity) {
			((BottomActivity) activity).setOnClickAction(titleClickAction);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The superclass result is returned unless this fragment handles the item itself.
		boolean r = super.onOptionsItemSelected(item);
		switch (item.getItemId()) {
		case R.id.action_outdate_setting:
			uMengOnEvent("click_extend_set");
			Intent intent = new Intent(mContext, OutdateSettingActivity.class);
			startActivity(intent);
			r = true;
			break;
		default:
			break;
		}
		return r;
	}

}
