/*
 * Pages the user's messages through BaseListActivity, which gets its request from
 * initRequestParams and its rows from parseResultToList. Clicking an unread row marks that one
 * message read on the server. The menu's read-all action marks every message read. Both change the
 * loaded beans and redraw the adapter only when the server answers 200; any other answer leaves
 * the rows as they were and toasts the server's message. The list and read-all requests both carry
 * the tags and alias from shared preferences.
 */
package com.calrenor.wuling.ui.message;

import android.support.v4.internal.view.SupportMenuItem;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;

import com.alibaba.fastjson.JSON;
import com.calrenor.wuling.R;
import com.calrenor.wuling.adapter.MessageAdapter;
import com.calrenor.wuling.bean.MessageBean;
import com.calrenor.wuling.config.CommonConfig;
import com.calrenor.wuling.config.HttpConfig;
import com.calrenor.wuling.guide.MessageGuide;
import com.calrenor.wuling.http.HttpUtil;
import com.calrenor.wuling.http.RequestListener;
import com.calrenor.wuling.http.bean.RequestResultBean;
import com.calrenor.wuling.ui.base.BaseListActivity;
import com.calrenor.wuling.utils.ObjectUtil;
import com.calrenor.wuling.utils.SharedPreferenceUtil;

import java.util.List;
import java.util.Map;

/**
 * 消息列表：分页读取消息，点击未读消息置为已读，菜单“全部已读”。
 * The unread tip of the home screen and the "me" tab counts again on resume, so it follows the
 * reads made here.
 */
public class MessageManagerActivity extends BaseListActivity<MessageBean> {

	/**
	 * Item id of the read-all action; onOptionsItemSelected matches the selected item against it.
	 */
	private static final int MENU_READ_ALL = 1;

	@Override
	public int getLayout() {
		return R.layout.system_msg_layout;
	}

	@Override
	public void initView() {
		getSupportActionBar().setTitle("消息");
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		super.initView();
	}

	@Override
	public void initData() {
		super.initData();
		// Shown once; the guide dismisses itself when its key is already set.
		new MessageGuide().show(getSupportFragmentManager(), "message guide");
	}

	/**
	 * Messages are addressed to the push alias and tags, as the unread count asks for them.
	 */
	private Map<String, String> newUserParams() {
		// A new map on each call, so the list request can add its paging keys without those keys
		// reaching the read-all request.
		Map<String, String> params = ObjectUtil.newHashMap();
		// A missing preference is sent as an empty string, so the key is never left out.
		params.put("tags", SharedPreferenceUtil.getInstance(mContext).getString("tags", ""));
		params.put("alias", SharedPreferenceUtil.getInstance(mContext).getString("alias", ""));
		return params;
	}

	@Override
	public void initRequestParams() {
		// The params are rebuilt from pageindex each time this runs, so they carry whatever page
		// is current at that moment.
		url = HttpConfig.MESSAGE_LIST;
		paramMap = newUserParams();
		paramMap.put("pageNumber", pageindex + "");
		paramMap.put("pageSize", CommonConfig.PAGESIZE + "");
	}

	@Override
	public void initAdaper() {
		adapter = new MessageAdapter(mContext);
	}

	@Override
	public List<MessageBean> parseStringToList(String data) {
		return JSON.parseArray(data, MessageBean.class);
	}

	@Override
	public List<MessageBean> parseResultToList(RequestResultBean resultInfo) {
		// The page's rows are the JSON array under the response's "data" key.
		return parseStringToList(resultInfo.getJsonObj().getString("data"));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The pull-to-refresh list counts a header row before the adapter items.
		final MessageBean item = adapter.getItem(position - 1);
		// A row already read sends nothing, and nothing is sent when toCheckNetWorkValid reports
		// no network.
		if (item.isReadFlag() || !toCheckNetWorkValid()) {
			return;
		}
		Map<String, String> params = ObjectUtil.newHashMap();
		params.put("id", item.getId() + "");
		HttpUtil.exec(HttpConfig.MESSAGE_READ, params, new RequestListener() {
			@Override
			public void requestCallback(RequestResultBean resultInfo) {
				// Only a 200 sets the flag. The bean taken from the adapter is changed in place
				// and the adapter is redrawn, with no reload of the page.
				if (resultInfo.getStatus() == 200) {
					item.setReadFlag(true);
					adapter.notifyAdapter();
				} else {
					toShowToast(resultInfo.getMsg());
				}
			}
		});
	}

	private void readAll() {
		if (!toCheckNetWorkValid()) {
			return;
		}
		HttpUtil.exec(HttpConfig.MESSAGE_READ_ALL, newUserParams(), new RequestListener() {
			@Override
			public void requestCallback(RequestResultBean resultInfo) {
				if (resultInfo.getStatus() == 200) {
					// Only rows already loaded into the adapter are marked here.
					for (MessageBean item : adapter.getItems()) {
						item.setReadFlag(true);
					}
					adapter.notifyAdapter();
				} else {
					toShowToast(resultInfo.getMsg());
				}
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Group 0 and order 0. SHOW_AS_ACTION_ALWAYS keeps the action on the bar instead of in the
		// overflow.
		SupportMenuItem item = (SupportMenuItem) menu.add(0, MENU_READ_ALL, 0, "全部已读");
		item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// The up arrow enabled in initView closes the screen.
		case android.R.id.home:
			finish();
			return true;
		case MENU_READ_ALL:
			readAll();
			return true;
		}
		// Other items go to the base handling.
		return super.onOptionsItemSelected(item);
	}
}
