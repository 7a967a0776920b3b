/*
 * Shows customers from /cust/v1/list, optionally filtered by name and project, one page at a time.
 * parseStringToList turns each customer's raw first-confirm time and follow time into display text
 * before the adapter gets them. Tapping a customer records it in the local search-history table,
 * the same table SearchHistoryFragment lists, and opens its detail screen. Customers whose
 * available field is 2 only get a toast.
 */
package com.calrenor.wuling.ui.customer;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.alibaba.fastjson.JSON;
import com.calrenor.wuling.R;
import com.calrenor.wuling.adapter.CustomerSlideAdapter;
import com.calrenor.wuling.http.bean.RequestResultBean;
import com.calrenor.wuling.ormlite.DAOHelper;
import com.calrenor.wuling.sql.table.Customer;
import com.calrenor.wuling.sql.table.SearchCustomerHistory;
import com.calrenor.wuling.ui.base.BaseListCustomerSlideFragment;
import com.calrenor.wuling.utils.AndroidUtils;
import com.calrenor.wuling.utils.DateUtil;
import com.calrenor.wuling.utils.ObjectUtil;
import com.j256.ormlite.dao.RuntimeExceptionDao;

import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class SearchResultFragment extends BaseListCustomerSlideFragment {
	/**
	 * Set by the caller before the fragment is committed, and read in initRequestParams as the
	 * custName filter.
	 */
	public String	searchkey;
	public String	projectId;

	@Override
	protected int getLayout() {
		return R.layout.fragment_search_result;
	}

	@Override
	protected void initView(View view) {
		super.initView(view);
		// 点击客户：记录搜索历史并打开详情
		mPullToRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
				final Customer customer = adapter.getItem(position - 1);
				// Customers marked 2 are neither recorded nor opened.
				if (customer.available==2){
					AndroidUtils.showToastMsg(mContext,"无效客户无法查看详情");
				}else {
					RuntimeExceptionDao<SearchCustomerHistory, Integer> dao = DAOHelper.getSearchCustomerHistoryDao(mContext);
					SearchCustomerHistory searchhistory=null;
					try {
						// If the lookup fails, searchhistory stays null and takes the create path
						// below, so the customer is still recorded.
						searchhistory = dao.queryBuilder().where().eq("c_id", customer.id).queryForFirst();
					} catch (SQLException e) {
						e.printStackTrace();
					}
					// A first visit builds a new row from the customer's id, name and phone. A
					// repeat visit keeps the stored row, and only its time changes.
					if (searchhistory==null) {
						searchhistory=new SearchCustomerHistory();
						searchhistory.cid=customer.id;
						searchhistory.name=customer.custName;
						searchhistory.phone=customer.custPhone;
					}
					SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					Date tdate = new Date();
					String curTime = df.format(tdate);
					searchhistory.updatetime = curTime;
					dao.createOrUpdate(searchhistory);

					Intent intent = new Intent(mContext, CustomerDetailActivity.class);
					intent.putExtra("customerId", customer.id);
					startActivity(intent);
				}
			}
		});
	}

	@Override
	public void initRequestParams() {
		url = "/cust/v1/list";
		paramMap = ObjectUtil.newHashMap();
		// Empty or null filters are left out rather than sent blank.
		if (!TextUtils.isEmpty(searchkey)) {
			paramMap.put("custName", searchkey);
		}
		if (!TextUtils.isEmpty(projectId)) {
			paramMap.put("projectId", projectId);
		}
		paramMap.put("pageSize", "" + PAGESIZE);
		paramMap.put("pageNumber", "" + pageindex);
	}

	@Override
	public void initAdaper() {
		adapter = new CustomerSlideAdapter(mContext, this);
	}

	@Override
	public List<Customer> parseStringToList(String result) {
		List<Customer> customers = JSON.parseArray(result, Customer.class);
		if (customers != null && customers.size() > 0) {
			// 系统时间
			Date curDate = new Date();
			Calendar systemcalendar = Calendar.getInstance();
			for (int ci = 0; ci < customers.size(); ci++) {
				Customer custobj = customers.get(ci);
				// An empty time becomes a placeholder label. Otherwise firstConfirmTime is parsed
				// as a long and formatted by DateUtil.getDate, and followTime becomes
				// DateUtil.dateDiff from that time to now. If parsing throws, the raw value is
				// kept.
				if (TextUtils.isEmpty(custobj.firstConfirmTime)) {
					custobj.firstConfirmTime = "未访问";
				} else {
					try {
						String datestr = DateUtil.getDate(Long.valueOf(custobj.firstConfirmTime));
						custobj.firstConfirmTime = datestr;
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				if (TextUtils.isEmpty(custobj.followTime)) {
					custobj.followTime = "未跟进";
				} else {
					try {
						String datestr = DateUtil.dateDiff(custobj.followTime, DateUtil.getDateTimeStr(curDate));
						custobj.followTime = datestr;
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
		return customers;
	}

	@Override
	public List<Customer> parseResultToList(RequestResultBean resultInfo) {
		// Only parseStringToList builds customers here; this method returns null.
		return null;
	}

}
