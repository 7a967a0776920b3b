/*
 * Base for paged pull-to-refresh lists whose subclass supplies the adapter, the request url and
 * params, and the parsers. getListData is guarded by isloading and loads either over HttpUtil or,
 * in SQL mode, on a background thread that posts its rows to sqlHandler. Both paths end in
 * refreshList, which replaces the list on page 1, appends on later pages, sets the pull mode and
 * advances pageindex. Content, loading and failed views are switched with showOnlyView.
 */
package com.calrenor.wuling.ui.base;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.calrenor.wuling.R;
import com.calrenor.wuling.adapter.FddBaseAdapter;
import com.calrenor.wuling.config.CommonConfig;
import com.calrenor.wuling.http.HttpUtil;
import com.calrenor.wuling.http.SimpleRequestListener;
import com.calrenor.wuling.http.bean.RequestResultBean;
import com.calrenor.wuling.utils.LogUtil;
import com.calrenor.wuling.utils.NetworkUtil;
import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class BaseListFragment<T> extends BaseFragment {
	public PullToRefreshAdapterViewBase<ListView> mPullToRefreshListView;
	protected FddBaseAdapter<T> adapter;
	/**
	 * Next page to load, starting at 1. refreshList advances it after every result, and pull-down
	 * and reLoadData reset it to 1.
	 */
	protected int pageindex = 1;
	protected static int PAGESIZE = CommonConfig.PAGESIZE;
	protected String url;
	protected Map<String, String> paramMap;
	protected View v_content, v_loading, v_nodata, v_loadfailed;
	protected Button btnReLoad;
	protected ArrayList<View> views;
	/**
	 * isloading drops a getListData call while one is pending. isfirstload limits the full loading
	 * view to the first load and to reloads.
	 */
	protected boolean isloading = false, isfirstload = true;
	protected TextView txtNodata;
	protected ImageView imgNodata;

	/**
	 * Must set adapter, because initList hands it to the list right after.
	 */
	public abstract void initAdaper();

	@Override
	protected void initView(View view) {
		// Order matters: the data mode is read by getListData, and initList needs the adapter.
		getdataMode = getDefaultDataMode();
		initAdaper();
		initList(view);
	}

	public void initNodataView(View view) {
	}

	protected GetdataMode getDefaultDataMode() {
		return GetdataMode.WEB;
	}

	protected void setDataMode(GetdataMode model) {
		getdataMode = model;
	};

	@Override
	protected void initData() {
		getListData();
	}

	public enum GetdataMode {
		WEB, SQL
	}

	private GetdataMode getdataMode;

	public void initList(View view) {
		v_content = view.findViewById(R.id.content);
		v_nodata = view.findViewById(R.id.v_nodata);
		v_loading = view.findViewById(R.id.v_loading);
		v_loadfailed = view.findViewById(R.id.v_load_failed);
		// The no-data view is left out of this list, so showOnlyView never hides it. It is shown
		// through the ListView's empty view.
		views = new ArrayList<View>();
		if (v_content != null) {
			views.add(v_content);
		}
		if (v_nodata != null) {
			imgNodata = (ImageView) view.findViewById(R.id.img_nodata);
			txtNodata = (TextView) view.findViewById(R.id.txt_nodata);
			initNodataView(view);
		}
		if (v_loading != null)
			views.add(v_loading);
		if (v_loadfailed != null) {
			views.add(v_loadfailed);
			btnReLoad = (Button) view.findViewById(R.id.btnReLoad);
			btnReLoad.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					reLoadData();
				}
			});
		}
		mPullToRefreshListView = (PullToRefreshAdapterViewBase<ListView>) view
				.findViewById(R.id.list);
		if (v_nodata != null)
			mPullToRefreshListView.getRefreshableView().setEmptyView(v_nodata);
		// Starts with both pulls on; refreshList narrows the mode once the first page arrives.
		mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		mPullToRefreshListView.setAdapter(adapter);

		mPullToRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						pageindex = 1;
						getListData();
						// 刷新列表
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// 加载更多
						getListData();
					}
				});
	}

	protected void getListData() {
		if (!isloading) {
			isloading = true;
			if (isfirstload) {
				showOnlyView(v_loading);
			}
			if (getdataMode == GetdataMode.WEB) {
				// With no network no request is made: the failed view offers a reload.
				if (NetworkUtil.isAccessNetwork(mContext)) {
					initRequestParams();
					requestListData();
				} else {
					mPullToRefreshListView.onRefreshComplete();
					isloading = false;
					showOnlyView(v_loadfailed);
				}
			} else {
				// In SQL mode the query runs off the main thread, and the rows come back through
				// sqlHandler, bound to the looper of the thread that built this fragment.
				new Thread() {
					public void run() {
						List<T> items = getDataFromSql();
						Message msg=new Message();
						msg.obj=items;
						sqlHandler.sendMessage(msg);
					};
				}.start();

			}
		}

	}
	Handler sqlHandler=new Handler(){
		public void handleMessage(android.os.Message msg) {
			mPullToRefreshListView.onRefreshComplete();
			isloading = false;
			List<T> list = (List<T>) msg.obj;
			if (list == null || list.size() == 0) {
				// An empty result shows the no-data view only when pageindex is 0; otherwise it
				// goes through refreshList(null).
				if (pageindex == 0) {
					showOnlyView(v_nodata);
					showNodataDialog();
				} else {
					refreshList(null);
				}
			} else {
				refreshList(list);
			}
		};	
		};

	protected void showNodataDialog() {

	}

	/**
	 * SQL-mode subclasses override this; the default null takes the empty-result path.
	 */
	protected List<T> getDataFromSql() {
		return null;
	}

	public void requestListData() {
		HttpUtil.exec(url, paramMap, new SimpleRequestListener(mContext,
				new SimpleRequestListener.RequestSuccessListener() {

					@Override
					public void onBefore() {
						// Clears the pending state so the next pull can start a load.
						mPullToRefreshListView.onRefreshComplete();
						isloading = false;
					}

					@Override
					public void onSuccess(RequestResultBean resultInfo) {
						LogUtil.i("数据返回成功" + resultInfo);
						// Uses the subclass's parse of the whole result first, and falls back to
						// parsing the "data" string only when that gives null.
						List<T> newItems = parseResultToList(resultInfo);
						if (resultInfo != null
								&& resultInfo.getJsonObj() != null
								&& resultInfo.getJsonObj().getString("data") != null) {
							LogUtil.i("xyl", resultInfo.getJsonObj().getString(
									"data"));
						}
						if (newItems == null) {
							String datastr = resultInfo.getJsonObj().getString(
									"data");
							newItems = parseStringToList(datastr);
						}
						refreshList(newItems);
					}

					@Override
					public void onFailure(RequestResultBean resultInfo) {
						LogUtil.i("数据返回失败" + resultInfo);
						// A failure changes the screen only when nothing is shown yet, so rows
						// already loaded stay visible.
						if (adapter.getCount() == 0)
							refreshList(null);
					}

					@Override
					public void onNetError(RequestResultBean resultInfo) {
						LogUtil.i("网络错误" + resultInfo);
						showOnlyView(v_loadfailed);
					}

				}));
	}
	/**
	 * 刷新列表
	 * @param newlist
	 */
	protected void refreshList(List<T> newlist) {
		// Bring the content view back first, since a load may have left the loading or failed view
		// showing.
		if (v_content.getVisibility() != View.VISIBLE) {
			showOnlyView(v_content);
		}
		if (newlist == null || newlist.size() <= 0) {
			// An empty page with nothing loaded yet disables pulling and clears the adapter.
			if (adapter.getCount() > 0 && pageindex > 1) { 
				// An empty later page after earlier data means the end of the list was reached. Only
				// pull-down refresh stays enabled.
				mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);// 全部加载完成，可见item小于设置值
				toShowToast(getString(R.string.all_data_loaded));
			} else {
				mPullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);// 不能重新加载
				adapter.refreshItems(null);
				showOnlyView(v_content);
				showNodataDialog();
			}
		} else {
			// Page 1 replaces all rows. For example, if PAGESIZE were 20, then 20 rows keep
			// pull-up on, while 13 rows mean no further page and only pull-down stays.
			if (pageindex == 1) {
				afterReLoadData();
				adapter.refreshItems(newlist);
				
				if (newlist.size() == PAGESIZE) {
					mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
				} else {
					mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				}
			} else if (newlist != null && newlist.size() > 0) {
				// Later pages append and leave the pull mode as it was.
				adapter.appendItem(newlist);
			} 
		}
		if (isfirstload) {
			isfirstload = false;
		}
		// Advances even after an empty page, so the next pull-up asks for the page after it.
		pageindex++;
	}

	/**
	 * Clears the rows and restarts from page 1 with the loading view shown.
	 */
	protected void reLoadData() {
		isfirstload = true;
		pageindex = 1;
		adapter.clearItems();
		getListData();
		afterReLoadData();
	}

	protected void afterReLoadData() {

	}

	/**
	 * A null view is ignored and leaves every visibility as it was.
	 */
	protected void showOnlyView(View view) {
		if (view != null) {
			for (View view1 : views) {
				view1.setVisibility(View.GONE);
			}
			view.setVisibility(View.VISIBLE);
		}
	}

	public abstract void initRequestParams();

	public abstract List<T> parseStringToList(String datastr);

	public abstract List<T> parseResultToList(RequestResultBean resultInfo);
}
