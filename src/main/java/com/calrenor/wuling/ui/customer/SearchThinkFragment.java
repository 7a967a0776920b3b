/*
 * Suggests customers while the user types on the search screen. SearchCustomerActivity builds a new
 * instance on every keystroke with the text in searchkey, and this one asks /cust/v1/search_lenovo
 * once for it. Tapping a suggestion records it in the local search-history table, as
 * SearchResultFragment does, and opens its detail screen.
 */
package com.calrenor.wuling.ui.customer;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.calrenor.wuling.R;
import com.calrenor.wuling.adapter.FddBaseAdapter;
import com.calrenor.wuling.config.HttpConfig;
import com.calrenor.wuling.http.bean.RequestResultBean;
import com.calrenor.wuling.ormlite.DAOHelper;
import com.calrenor.wuling.sql.table.Customer;
import com.calrenor.wuling.sql.table.SearchCustomerHistory;
import com.calrenor.wuling.ui.base.BaseListNOPageFragment;
import com.calrenor.wuling.utils.ObjectUtil;
import com.calrenor.wuling.utils.UIUtils;
import com.j256.ormlite.dao.RuntimeExceptionDao;

import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class SearchThinkFragment extends BaseListNOPageFragment<Customer> {
	/**
	 * Set by the caller before the fragment is committed.
	 */
	public String searchkey;

	@Override
	protected int getLayout() {
		return R.layout.fragment_search_think;
	}

	@Override
	protected void initView(View view) {
		super.initView(view);
		mPullToRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
				// List positions run one ahead of adapter indexes, so position 1 is item 0.
				Customer customer = adapter.getItem(position - 1);
				RuntimeExceptionDao<SearchCustomerHistory, Integer> dao = DAOHelper.getSearchCustomerHistoryDao(mContext);
				SearchCustomerHistory searchhistory = null;
				try {
					searchhistory = dao.queryBuilder().where().eq("c_id", customer.id).queryForFirst();
				} catch (SQLException e) {
					e.printStackTrace();
				}
				if (searchhistory == null) {
					searchhistory = new SearchCustomerHistory();
					searchhistory.cid = customer.id;
					searchhistory.name = customer.custName;
					searchhistory.phone = customer.custPhone;
				}
				searchhistory.updatetime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
				dao.createOrUpdate(searchhistory);

				Intent intent = new Intent(mContext, CustomerDetailActivity.class);
				intent.putExtra("customerId", customer.id);
				startActivity(intent);
			}
		});
	}

	@Override
	public void initRequestParams() {
		url = HttpConfig.CUSTOMER_SEARCH_THINK;
		paramMap = ObjectUtil.newHashMap();
		paramMap.put("custName", searchkey);
	}

	@Override
	public void initAdaper() {
		adapter = new ThinkAdapter(mContext);
	}

	@Override
	public List<Customer> parseStringToList(String json) {
		return JSON.parseArray(json, Customer.class);
	}

	@Override
	public List<Customer> parseResultToList(RequestResultBean resultInfo) {
		return null;
	}

	class ThinkAdapter extends FddBaseAdapter<Customer> {

		public ThinkAdapter(Context context) {
			super(context);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_customer_search, null);
			}
			Customer item = getItem(position);
			((TextView) UIUtils.findView(convertView, R.id.txt_name)).setText(item.custName);
			((TextView) UIUtils.findView(convertView, R.id.txt_phone)).setText(item.custPhone);
			return convertView;
		}
	}
}
