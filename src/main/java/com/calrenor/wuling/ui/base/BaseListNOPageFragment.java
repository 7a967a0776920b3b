/*
 * Loads a whole list in one go, without paging, from either a web request or a subclass's local
 * query, and switches the screen between the list, a loading view and a load-failed view. initView
 * picks the data source, has the subclass build the adapter, then finds the state views and sets
 * up pull-to-refresh. initData and every pull call getListData. The isloading flag lets only one
 * load run at a time. A web load has the subclass fill url and paramMap, then calls
 * requestListData. A SQL load runs getDataFromSql on a worker thread and posts the result to
 * sqlHandler. Each path ends in refreshList or afterReLoadData, which stop the refresh indicator
 * and clear isloading.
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
import com.calrenor.wuling.http.HttpUtil;
import com.calrenor.wuling.http.SimpleRequestListener;
import com.calrenor.wuling.http.bean.RequestResultBean;
import com.calrenor.wuling.utils.NetworkUtil;
import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 列表Fragment父类（不分页）
 *
 */
public abstract class BaseListNOPageFragment<T> extends BaseFragment {

	/**
	 * 界面状态数组
	 */
	protected ArrayList<View> views;
	/**
	 * 列表适配器
	 */
	protected FddBaseAdapter<T> adapter;
	/**
	 * 刷新列表对象
	 */
	public PullToRefreshAdapterViewBase<ListView> mPullToRefreshListView;
	/**
	 * 默认内容（列表）View
	 */
	protected View v_content;
	/**
	 * 无内容View
	 */
	protected View v_nodata;
	protected TextView txtNodata;
	protected ImageView imgNodata;
	/**
	 * 载入失败View
	 */
	protected View v_loadfailed;
	protected Button btnReLoad;
	/**
	 * 正在载入View
	 */
	protected View v_loading;

	/**
	 * 是否正在载入数据，载入中不再发起新的请求
	 */
	protected boolean isloading = false;
	/**
	 * 获得数据方式
	 */
	private GetdataMode getdataMode;

	/**
	 * Stays true until the first refreshList. While it is true, getListData shows the loading
	 * view; reLoadData sets it back to true.
	 */
	protected boolean isfirstload = true;

	/**
	 * Sent by requestListData. initRequestParams runs just before each web request and is where
	 * these get their values.
	 */
	protected Map<String, String> paramMap;
	protected String url;

	/**
	 * WEB goes through HttpUtil in requestListData; SQL calls getDataFromSql on a background
	 * thread.
	 */
	public static enum GetdataMode {
		WEB, SQL
	}

	@Override
	protected void initView(View view) {
		// The mode is set before initData triggers the first load. initAdaper must run before
		// initList, because initList hands the adapter to the list.
		getdataMode = getDefaultDataMode();
		initAdaper();
		initList(view);
	}

	/**
	 * Hook called only when the layout has a no_data view, before the list itself is looked up.
	 */
	public void initNodataView(View view){
		
	}

	protected GetdataMode getDefaultDataMode() {
		return GetdataMode.WEB;

	}

	protected void setDataMode(GetdataMode model) {
		getdataMode = model;
	}

	@Override
	protected void initData() {
		getListData();
	}

	/**
	 * 初始化列表
	 */
	public void initList(View view) {
		v_content = view.findViewById(R.id.content);
		v_nodata = view.findViewById(R.id.no_data);
		v_loading = view.findViewById(R.id.v_loading);
		v_loadfailed = view.findViewById(R.id.v_load_failed);

		// Holds only the state views found in the layout, and showOnlyView hides these. v_nodata
		// is not added, so the ListView's empty-view handling decides when it shows.
		views = new ArrayList<View>();
		if (v_content != null)
			views.add(v_content);
		if(v_nodata!=null)
			initNodataView(view);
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
		// The layout's R.id.list must be a pull-to-refresh ListView wrapper, or this cast throws.
		mPullToRefreshListView = (PullToRefreshAdapterViewBase<ListView>) view.findViewById(R.id.list);
	
		if (v_nodata != null)
			mPullToRefreshListView.getRefreshableView().setEmptyView(v_nodata);
		
		// Both pull directions are allowed at first; refreshList narrows this once the first
		// answer arrives.
		mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		mPullToRefreshListView.setAdapter(adapter);
		/** 刷新监听 */
		mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				getListData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				getListData();
			}

		});
	}

	/**
	 * Clears the shown items and resets isfirstload, so the loading view covers the screen again
	 * during the refetch.
	 */
	public void reLoadData() {
		isfirstload = true;
		adapter.clearItems();
		getListData();
	}

	/**
	 * 获取列表数据
	 */
	protected void getListData() {
		// isloading acts as a single-flight guard; it is cleared by afterReLoadData or sqlHandler.
		if (!isloading) {
			isloading = true;
		} else {
			return;
		}
		// Only the first load blanks the screen; later pulls keep the list visible behind the
		// refresh indicator.
		if (isfirstload)
			showOnlyView(v_loading);

		if (getdataMode == GetdataMode.WEB) {
			// With no network nothing is requested: the failed view offers a reload.
			if (NetworkUtil.isAccessNetwork(mContext)) {
				initRequestParams();
				requestListData();
			} else {
				afterReLoadData();
				showOnlyView(v_loadfailed);
			}

		} else {
			// The query runs off the UI thread; only the Handler touches views.
			new Thread() {
				public void run() {
					List<T> items = getDataFromSql();
					Message msg = new Message();
					msg.obj = items;
					sqlHandler.sendMessage(msg);
				}
			}.start();
		}

	}

	/**
	 * Clears isloading here, because an empty result does not go through refreshList.
	 */
	Handler sqlHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			mPullToRefreshListView.onRefreshComplete();
			isloading = false;
			List<T> list = (List<T>) msg.obj;
			// A null or empty result shows the no-data view and calls the hint hook; any other
			// result goes to refreshList.
			if (list == null || list.size() == 0) {
				showOnlyView(v_nodata);
				showNodataDialog();
			}
			else
				refreshList(list);
		}

	};

	/**
	 * 无数据时的提示，子类可重写
	 */
	protected void showNodataDialog() {

	}

	/**
	 * The default returns null, so SQL mode without an override always ends in the no-data branch.
	 */
	protected List<T> getDataFromSql() {
		return null;
	};

	/**
	 * 请求网络获取列表数据
	 */
	public void requestListData() {

		HttpUtil.exec(url, paramMap, new SimpleRequestListener(mContext, new SimpleRequestListener.RequestSuccessListener() {
			@Override
			public void onBefore() {

			}

			@Override
			public void onSuccess(RequestResultBean resultInfo) {
				// The subclass's own parse is tried first. If it returns null, the "data" string
				// of the response JSON is parsed instead.
				List<T> newItems = parseResultToList(resultInfo);
				if (newItems == null) {
					String datastr = resultInfo.getJsonObj().getString("data");
					newItems = parseStringToList(datastr);
				}
				refreshList(newItems);
			}

			@Override
			public void onFailure(RequestResultBean resultInfo) {
				// A server-side failure is handled like an empty list: pulling is disabled and the
				// adapter is emptied.
				refreshList(null);
			}

			@Override
			public void onNetError(RequestResultBean resultInfo) {
				// A network error shows the failed view, whose reload button calls reLoadData.
				afterReLoadData();
				showOnlyView(v_loadfailed);
			}
		}));
	}

	public abstract List<T> parseStringToList(String json);

	public abstract List<T> parseResultToList(RequestResultBean resultInfo);

	public abstract void initAdaper();

	public abstract void initRequestParams();

	protected void getCountFromJson(String json) {

	}

	protected void refreshList(List<T> newlist) {
		// Every answer, empty or failed too, ends the load.
		afterReLoadData();
		if (newlist != null && newlist.size() > 0) {
			adapter.refreshItems(newlist);
			// Once data has loaded, only pull-down refresh is offered.
			mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

		} else {
			// With no data, both pull gestures are turned off.
			mPullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
			adapter.refreshItems(null);
			showOnlyView(v_content);
			showNodataDialog();
		}
		// Replaces the loading or failed view with the list after any answer.
		if (v_content.getVisibility() != View.VISIBLE)
			showOnlyView(v_content);
		if (isfirstload)
			isfirstload = false;
	}

	/**
	 * Every path that ends a web load passes through here, so a new getListData can start again.
	 */
	protected void afterReLoadData() {
		mPullToRefreshListView.onRefreshComplete();
		isloading = false;
	}

	/**
	 * 仅显示其中1/layout，其他view为GONE
	 * 
	 * @param v
	 *            VISIBLE
	 */
	protected void showOnlyView(View v) {
		// A null view, meaning the layout lacks that state, leaves every visibility unchanged.
		if (v != null) {
			for (View tv : views)
				tv.setVisibility(View.GONE);
			v.setVisibility(View.VISIBLE);
		}
	}

}
