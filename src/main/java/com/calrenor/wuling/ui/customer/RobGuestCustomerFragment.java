/*
 * Shows a list of customers that can be claimed, loaded from /cust/v1/qiang_ke_list, and claims
 * one when its row is tapped. A java.util.Timer posts a message every second, and the handler
 * counts the shared time field down from 300, reloading the list when it reaches 1. Tapping a row
 * resets the countdown to 300 and sends the claim request. The claim callback reloads the list
 * whether or not the claim succeeded. A menu item also forces a reload.
 */
package com.calrenor.wuling.ui.customer;

import android.os.Handler;
import android.os.Message;
import android.support.v4.internal.view.SupportMenuItem;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;

import com.alibaba.fastjson.JSON;
import com.calrenor.wuling.R;
import com.calrenor.wuling.adapter.RobGuestAdapter;
import com.calrenor.wuling.bean.RobGuestCustomerBean;
import com.calrenor.wuling.http.HttpUtil;
import com.calrenor.wuling.http.RequestListener;
import com.calrenor.wuling.http.bean.RequestResultBean;
import com.calrenor.wuling.ui.base.BaseListNOPageFragment;
import com.calrenor.wuling.utils.ObjectUtil;

import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * @功能描述：
 *            <p>
 *            "抢客列表"
 */
public class RobGuestCustomerFragment extends BaseListNOPageFragment<RobGuestCustomerBean> implements AdapterView.OnItemClickListener{

	private Timer timer;
	private RefreshTimerTask task;
	/**
	 * Seconds left before the automatic reload. Only the handler counts it down; endTimer sets it
	 * to 0 and onItemClick sets it back to 300.
	 */
	private int time=300;           //倒计时时间

	@Override
	protected int getLayout() {
		return R.layout.fragment_robguest_customer;
	}

	@Override
	public void initRequestParams() {
		url="/cust/v1/qiang_ke_list";
		paramMap=ObjectUtil.newHashMap();
 
	}
	
	/**
	 * 启动定时器
	 */
	private void startTimer() {
		timer = new Timer();
		task = new RefreshTimerTask();
		// The first tick comes after 100 ms and then every 1000 ms on the timer's own thread. The
		// task only posts a message, so the countdown itself runs on the handler's thread.
		timer.schedule(task, 100, 1000);
	}
	
	@Override
	protected void showNodataDialog() {
		
	}
	
	/**
	 * 取消定时器，并将倒计时清零
	 */
	private void endTimer(){
		releaseTimer();
		// With time at 0 the handler's guard fails, so this message changes nothing and no reload
		// fires.
		time = 0;
		Message message = new Message();
		message.what = 1;
		handler.sendMessage(message);
	}
	
	/**
	 * 取消定时器
	 */
	private void releaseTimer() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}

		if (task != null) {
			task.cancel();
			task = null;
		}
	}

	@Override
	public void onDestroy() {
		// A left tab's timer would keep reloading a fragment that is gone.
		endTimer();
		super.onDestroy();
	}

	@Override
	public void initAdaper() {
		adapter=new RobGuestAdapter(mContext, this);
	}
	
	@Override
	public void initList(View view) {
		super.initList(view);
		startTimer();   //启动定时
		mPullToRefreshListView.setOnItemClickListener(this);
	}
	
	@Override
	public List<RobGuestCustomerBean> parseStringToList(String result) {
		List<RobGuestCustomerBean> list = JSON.parseArray(result, RobGuestCustomerBean.class);
		return list;
	}

	@Override
	public List<RobGuestCustomerBean> parseResultToList(
			RequestResultBean resultInfo) {
		List<RobGuestCustomerBean> list = JSON.parseArray(resultInfo.getJsonObj().getString("data"), RobGuestCustomerBean.class);
		return list;
	}
	class RefreshTimerTask extends TimerTask {
        public void run() {
            Message message = new Message();
            message.what = 1;
            handler.sendMessage(message);
        }
    }
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Starting at 300, the 299th tick brings time to 1 and triggers the reload. The next
            // tick takes it to 0, and after that the guard stops all counting until onItemClick
            // sets it back to 300.
            if (time >=1) {
            	time--;
                if(time ==1){
                	// 倒计时结束，刷新列表
                	handRefresh();
                }
            }
        }
    };
	@Override
	public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
		
		if(adapter.getCount()==0){
			return;
		}
		// Subtracts one to turn the list position into an adapter index, so the row at position 1
		// is item 0.
		final RobGuestCustomerBean robGuestCustomerBean = adapter.getItem(position-1);
		
		time = 300;
		// 抢客
		doRobGuest(robGuestCustomerBean);
		
	}
	
	public void handRefresh() {
		  
		reLoadData();
	}
	
	private void doRobGuest(RobGuestCustomerBean robGuestCustomerBean) {

		Map<String, String> param = ObjectUtil.newHashMap();
		// The claim is keyed by the bean's id, sent as a string.
		param.put("custintentAgentId", "" + robGuestCustomerBean.getId());
		
		HttpUtil.exec("/cust/v1/qiang_ke", param, new RequestListener() {
			
			@Override
			public void requestCallback(RequestResultBean resultInfo) {
				// Both branches reload the list; only the toast differs, a fixed success text or
				// the server's message.
				if(resultInfo.getStatus()==200){
					toShowToast("抢客成功");
					handRefresh();
				}else{
					toShowToast(resultInfo.getMsg());
					handRefresh();
				}
			}
		});
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		MenuItem menuItem = menu.add(Menu.NONE, Menu.FIRST, Menu.NONE,
				"刷新");
		menuItem.setIcon(R.drawable.img_menu_refresh);
		((SupportMenuItem) menuItem).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean isChildHandle = super.onOptionsItemSelected(item);
		switch (item.getItemId()) {
		// Menu.FIRST matches the id given to the refresh item in onCreateOptionsMenu.
		case Menu.FIRST:
			handRefresh();// 重新加载新的数据
			break;
		}
		return isChildHandle;
	}
}
