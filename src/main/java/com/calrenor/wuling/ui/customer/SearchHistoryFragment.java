/*
 * Lists customers opened from earlier searches, read page by page from a local table through
 * OrmLite rather than the network, because getDefaultDataMode picks SQL. A footer below the list
 * clears the whole table and reloads. Tapping a row stamps that history row with the current time,
 * saves it, and opens CustomerDetailActivity for its customer id. SearchResultFragment writes rows
 * to the same table, also reusing the row found by c_id.
 */
package com.calrenor.wuling.ui.customer;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.calrenor.wuling.R;
import com.calrenor.wuling.adapter.FddBaseAdapter;
import com.calrenor.wuling.http.bean.RequestResultBean;
import com.calrenor.wuling.ormlite.DAOHelper;
import com.calrenor.wuling.sql.table.SearchCustomerHistory;
import com.calrenor.wuling.ui.base.BaseListFragment;
import com.calrenor.wuling.utils.UIUtils;
import com.j256.ormlite.dao.RuntimeExceptionDao;

import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class SearchHistoryFragment extends BaseListFragment<SearchCustomerHistory> implements View.OnClickListener {

	@Override
	protected int getLayout() {
		return R.layout.fragment_search_history;
	}

	@Override
	protected void initView(View view) {
		super.initView(view);
		// Inflated with no parent and added as a footer, so it scrolls with the list and is not an
		// adapter item.
		View deleteview = LayoutInflater.from(mContext).inflate(R.layout.view_searchcustomer_history_delete, null);
		View v = deleteview.findViewById(R.id.v_delete_history);
		v.setOnClickListener(this);
		mPullToRefreshListView.getRefreshableView().addFooterView(deleteview);
		mPullToRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
				// List positions run one ahead of adapter indexes, so position 1 is item 0.
				final SearchCustomerHistory item = adapter.getItem(position - 1);
				RuntimeExceptionDao<SearchCustomerHistory, Integer> dao = DAOHelper.getSearchCustomerHistoryDao(mContext);
				try {
					// Fetches the stored row again by c_id, then rewrites its updatetime as
					// "yyyy-MM-dd HH:mm:ss" text taken from the device clock. A SQLException skips
					// the save, but the detail screen still opens.
					SearchCustomerHistory searchhistory = dao.queryBuilder().where().eq("c_id", item.cid)
							.queryForFirst();
					SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					Date tdate = new Date();
					String curTime = df.format(tdate);
					searchhistory.updatetime = curTime;
					dao.createOrUpdate(searchhistory);
				} catch (SQLException e) {
					e.printStackTrace();
				}
				Intent intent = new Intent(mContext, CustomerDetailActivity.class);
				intent.putExtra("customerId", item.cid);
				startActivity(intent);
			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.v_delete_history:
			deleteHistorySearch();
			break;
		default:
			break;
		}
	}

	@Override
	protected GetdataMode getDefaultDataMode() {
		// SQL mode makes getDataFromSql, not a request, the source of each page.
		return GetdataMode.SQL;
	}

	@Override
	protected List<SearchCustomerHistory> getDataFromSql() {
		RuntimeExceptionDao<SearchCustomerHistory, Integer> dao = DAOHelper.getSearchCustomerHistoryDao(mContext);
		List<SearchCustomerHistory> list = null;
		try {
			// Pages are 1-based: with a page size of 20, pageindex 2 gives offset 20 and reads the
			// 21st to 40th rows. On SQLException the method returns null.
			list = dao.queryBuilder().limit(PAGESIZE).offset(PAGESIZE * (pageindex - 1)).query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return list;
	}

	@Override
	public void initRequestParams() {
	}

	@Override
	public void initAdaper() {
		adapter = new SearchAdapter(mContext);
	}

	@Override
	public List<SearchCustomerHistory> parseStringToList(String result) {
		// This screen reads from the database, so neither parse method builds a list.
		return null;
	}

	@Override
	public List<SearchCustomerHistory> parseResultToList(RequestResultBean resultInfo) {
		return null;
	}

	/**
	 * @功能描述：
	 *            <p>
	 *            清除搜索记录
	 */
	private void deleteHistorySearch() {
		RuntimeExceptionDao<SearchCustomerHistory, Integer> dao = DAOHelper.getSearchCustomerHistoryDao(mContext);
		// Raw SQL removes every row at once; reLoadData then redraws the now empty list.
		dao.executeRaw("delete from table_search_customer_history");
		reLoadData();
	}

	class SearchAdapter extends FddBaseAdapter<SearchCustomerHistory> {

		public SearchAdapter(Context context) {
			super(context);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_customer_search, null);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			SearchCustomerHistory item = getItem(position);
			holder.txt_name.setText(item.name);
			// The phone is set when the row has one, and cleared otherwise.
			if (!TextUtils.isEmpty(item.phone)) {
				holder.txt_phone.setText(item.phone);
			} else {
				holder.txt_phone.setText("");
			}
			return convertView;
		}

		class ViewHolder {
			TextView	txt_name;	// 搜索客户姓名
			TextView	txt_phone;	// 搜索客户电话

			public ViewHolder(View view) {
				txt_name = (TextView) UIUtils.findView(view, R.id.txt_name);
				txt_phone = (TextView) UIUtils.findView(view, R.id.txt_phone);
			}
		}
	}

}
