/*
 * Base activity for a paged, pull-to-refresh list: a subclass supplies the adapter, the request
 * URL and parameters, and the parsing of the server result into items. getListData guards against
 * a missing network and overlapping requests, then calls initRequestParams. requestListData sends
 * the request, and its callback feeds refreshList, which replaces or appends items, sets the pull
 * modes and advances pageindex. Up to four state views (content, no data, loading, load failed)
 * are collected in views, and showOnlyView makes one of them visible.
 */
package com.calrenor.wuling.ui.base;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.calrenor.wuling.R;
import com.calrenor.wuling.adapter.FddBaseAdapter;
import com.calrenor.wuling.config.CommonConfig;
import com.calrenor.wuling.http.HttpUtil;
import com.calrenor.wuling.http.RequestListener;
import com.calrenor.wuling.http.bean.RequestResultBean;
import com.calrenor.wuling.utils.NetworkUtil;
import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 列表抽象Activity类
 *
 * @param <T> 列表项类型
 */
public abstract class BaseListActivity<T> extends BaseActivity implements
		AdapterView.OnItemClickListener {

	protected PullToRefreshAdapterViewBase<ListView> mPullToRefreshListView;
	protected TextView txtNodata;
	protected ImageView imgNodata;

	/** 当前页码 */
	protected int pageindex = 1;
	/** 每页显示数量 */
	protected static int PAGESIZE = CommonConfig.PAGESIZE;

	/** 提交请求的地址 */
	protected String url;
	protected Map<String, String> paramMap;
	/** 是否正在提交请求 */
	protected boolean isloading = false;

	/** 列表 View Adapter */
	protected FddBaseAdapter<T> adapter;

	protected boolean isfirstload = true;

	/**
	 * State views; any the layout lacks stay null and are not added to views.
	 */
	protected View v_content, v_nodata, v_loading, v_loadfailed;

	private Button btnReLoad;
	protected ArrayList<View> views;

	@Override
	public void initView() {
		// The adapter is built first because initList hands it to the list.
		initAdaper();
		initList();
	}

	@Override
	public void initData() {
		getListData();
	}

	/**
	 * 初始化列表
	 */
	public void initList() {
		v_content = findViewById(R.id.content);
		v_nodata = findViewById(R.id.v_nodata);
		v_loading = findViewById(R.id.v_loading);
		v_loadfailed = findViewById(R.id.v_load_failed);
		views = new ArrayList<View>();
		if (v_content != null)
			views.add(v_content);
		if (v_nodata != null) {
			views.add(v_nodata);
			imgNodata = (ImageView) findViewById(R.id.img_nodata);
			txtNodata = (TextView) findViewById(R.id.txt_nodata);
		}
		if (v_loading != null) {

			views.add(v_loading);
		}
		if (v_loadfailed != null) {
			views.add(v_loadfailed);
			btnReLoad = (Button) findViewById(R.id.btnReLoad);
			// Retrying restarts from page 1 through reLoadData.
			btnReLoad.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					reLoadData();
				}
			});
		}
		mPullToRefreshListView = (PullToRefreshAdapterViewBase<ListView>) findViewById(R.id.list);
		if (v_nodata != null) {
			mPullToRefreshListView.getRefreshableView().setEmptyView(v_nodata);
		}
		mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		mPullToRefreshListView.setAdapter(adapter);

		mPullToRefreshListView.setOnItemClickListener(this);
		mPullToRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							final PullToRefreshBase<ListView> refreshView) {
						// Pull-down restarts at page 1, so refreshList replaces the items; pull-up
						// asks for the current pageindex, which refreshList has already advanced.
						pageindex = 1;
						getListData();
					}

					@Override
					public void onPullUpToRefresh(
							final PullToRefreshBase<ListView> refreshView) {

						getListData();
					}
				});

	}

	/**
	 * 查找列表时，验证。<br/>
	 * 正在提交数据的时候，不能提交请求。<br/>
	 */
	protected void getListData() {

		if (NetworkUtil.isAccessNetwork(mContext)) {
			// isloading blocks a second request until the callback clears it; initRequestParams
			// must fill url and paramMap before requestListData reads them.
			if (!isloading) {
				isloading = true;
				initRequestParams();
			} else {
				return;
			}
			if (isfirstload) {

				this.showOnlyView(v_loading);
			}
			requestListData();

		} else {

			// With no network, the pending refresh animation is ended and the load-failed view
			// shown; pageindex is unchanged.
			mPullToRefreshListView.onRefreshComplete();
			this.showOnlyView(v_loadfailed);
		}

	}

	// 请求前初始化请求参数
	public abstract void initRequestParams();

	public void requestListData() {
		HttpUtil.exec(url, paramMap, new RequestListener() {
			@Override
			public void requestCallback(RequestResultBean resultInfo) {
				// Any response ends the refresh and clears isloading.
				mPullToRefreshListView.onRefreshComplete();
				isloading = false;
				if (resultInfo.getStatus() == 200) {
					List<T> newItems = parseResultToList(resultInfo);
					// When parseResultToList returns null, the items are parsed from the list
					// string under the data object of the JSON result.
					if (newItems == null) {
						String data = resultInfo.getJsonObj()//
								.getJSONObject("data")//
								.getString("list");
						newItems = parseStringToList(data);
					}
					refreshList(newItems);
				} else if (adapter.getCount() == 0) {
					List<T> newItems = new ArrayList<T>();
					refreshList(newItems);
				}

			}
		});
	}

	protected void refreshList(List<T> newlist) {

		if (v_content.getVisibility() != View.VISIBLE) {
			this.showOnlyView(v_content);

		}
		if (newlist != null && newlist.size() > 0) {
			if (pageindex == 1) {
				adapter.refreshItems(newlist);
				// A full page keeps pull-up enabled: with a page size of 20, 20 items allow
				// loading page 2, while 7 items leave only pull-down.
				if (newlist.size() == PAGESIZE) {
					mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
				} else {
					mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				}

			} else {
				if (newlist != null && newlist.size() > 0) {
					adapter.appendItem(newlist);
				}

			}
		} else {
			// An empty later page after items exist means the end was reached; otherwise the adapter
			// is cleared and the list's empty view shows.
			if (adapter.getCount() > 0 && pageindex > 1) {
				mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				Toast.makeText(mContext,
						getString(R.string.all_data_loaded),
						Toast.LENGTH_SHORT).show();
			} else {
				mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				adapter.refreshItems(null);
			}

		}
		// pageindex is then incremented after every refresh, even an empty one, so once page 1
		// loads the next pull-up asks for page 2.
		if (isfirstload) {
			isfirstload = false;
		}
		// 载入下一页数据
		pageindex++;

	}

	public abstract void initAdaper();

	public abstract List<T> parseResultToList(RequestResultBean resultInfo);
	
	public abstract List<T> parseStringToList(String data);

	protected void reLoadData() {
		// Setting isfirstload makes getListData show the loading view again.
		isfirstload = true;
		pageindex = 1;
		adapter.clearItems();
		getListData();
		// Runs right after the request is started, not after its result arrives.
		afterReLoadData();
	}

	protected void afterReLoadData() {
	}

	private void showOnlyView(View view) {

		// A null view leaves all visibility unchanged.
		if (view != null) {
			for (View view2 : views) {
				view2.setVisibility(View.GONE);
			}
			view.setVisibility(View.VISIBLE);
		}
	}

}
