package com.calrenor.wuling.ui.customer;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.calrenor.wuling.R;
import com.calrenor.wuling.adapter.SearchBuildingAdapter;
import com.calrenor.wuling.bean.BuildingFocusBean;
import com.calrenor.wuling.bean.SearchBuildingBean;
import com.calrenor.wuling.config.HttpConfig;
import com.calrenor.wuling.http.HttpUtil;
import com.calrenor.wuling.http.RequestListener;
import com.calrenor.wuling.http.bean.RequestResultBean;
import com.calrenor.wuling.ormlite.DAOHelper;
import com.calrenor.wuling.ui.base.BaseActivity;
import com.calrenor.wuling.utils.ObjectUtil;
import com.calrenor.wuling.utils.SharedPreferenceUtil;
import com.calrenor.wuling.utils.UIUtils;
import com.j256.ormlite.dao.RuntimeExceptionDao;

import java.util.List;
import java.util.Map;

/**
 * Adds (extra focus_code 1) or edits (2, with the row's bean in focus_room) one building that the
 * customer in customer_id follows. The focus is saved under its sort: focus_position for a new one,
 * the bean's sort for an edited one. Typing a name asks the server for buildings of the adviser's
 * city; an empty name shows the buildings chosen before, kept in table_search_building. A saved
 * focus returns result 1 with focus_position, the row that FocusBuildingFragment scrolls to.
 */
public class AddFocusBuildingActivity extends BaseActivity implements View.OnClickListener {
	private int focusCode;
	private int focusPosition;
	private String customerId;
	private BuildingFocusBean focusRoom;
	private EditText edt_building;
	private EditText edt_remark;
	private ListView list_building;
	private SearchBuildingAdapter adapter;
	private RuntimeExceptionDao<SearchBuildingBean, Integer> historyDao;
	/**
	 * Set while a picked name is written into the field, so that the text change starts no search.
	 */
	private boolean isPicking = false;

	@Override
	public int getLayout() {
		return R.layout.activity_add_focus_building;
	}

	@Override
	public void initView() {
		focusCode = getIntent().getIntExtra("focus_code", 1);
		focusPosition = getIntent().getIntExtra("focus_position", 0);
		customerId = getIntent().getStringExtra("customer_id");
		focusRoom = (BuildingFocusBean) getIntent().getSerializableExtra("focus_room");
		getSupportActionBar().setTitle(focusCode == 2 ? "编辑关注楼盘" : "新增关注楼盘");
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		edt_building = (EditText) findViewById(R.id.edt_building);
		edt_remark = (EditText) findViewById(R.id.edt_remark);
		list_building = (ListView) findViewById(R.id.list_building);
		((TextView) findViewById(R.id.txt_focus_title)).setText("关注" + getSort());
		if (focusCode == 2 && focusRoom != null) {
			edt_building.setText(focusRoom.getProjectName());
			edt_remark.setText(focusRoom.getRemark());
		}
		adapter = new SearchBuildingAdapter(this);
		list_building.setAdapter(adapter);
		list_building.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				pickBuilding(adapter.getItem(position).getName());
			}
		});
		edt_building.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (isPicking) {
					return;
				}
				String key = s.toString().trim();
				if (TextUtils.isEmpty(key)) {
					showHistory();
				} else {
					searchBuilding(key);
				}
			}
		});
	}

	@Override
	public void initData() {
		createOrUpdateTable(SearchBuildingBean.class);
		historyDao = DAOHelper.getSearchBuildingDao(mContext);
		if (TextUtils.isEmpty(UIUtils.getViewText(edt_building))) {
			showHistory();
		}
	}

	/**
	 * The sort the focus is saved under, shown as "关注N".
	 */
	private int getSort() {
		if (focusCode == 2 && focusRoom != null) {
			return focusRoom.getSort();
		}
		return focusPosition;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.complete_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			onBackPressed();
			return true;
		case R.id.complete_menu:
			saveFocus();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * The history row's "clear" entry of SearchBuildingAdapter.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.search_item_history_layout:
			historyDao.delete(historyDao.queryForAll());
			showBuildings(null, true);
			break;
		default:
			break;
		}
	}

	private void showHistory() {
		showBuildings(historyDao.queryForAll(), true);
	}

	/**
	 * @param isHistory true shows the clear-history entry under the last row
	 */
	private void showBuildings(List<SearchBuildingBean> buildings, boolean isHistory) {
		adapter.setFlag(isHistory);
		adapter.refreshItems(buildings);
		list_building.setVisibility(adapter.getCount() > 0 ? View.VISIBLE : View.GONE);
	}

	private void searchBuilding(final String key) {
		Map<String, String> paramMap = ObjectUtil.newHashMap();
		paramMap.put("cityId", "" + SharedPreferenceUtil.getInstance(mContext).getInt("user_city", 0));
		paramMap.put("projectName", key);
		HttpUtil.exec(HttpConfig.LENOVO_BUILDING, paramMap, new RequestListener() {
			@Override
			public void requestCallback(RequestResultBean resultInfo) {
				// An answer for a text that has changed since is dropped.
				if (resultInfo.getStatus() == 200 && key.equals(UIUtils.getViewText(edt_building))) {
					String data = resultInfo.getJsonObj().getString("data");
					showBuildings(JSON.parseArray(data, SearchBuildingBean.class), false);
				}
			}
		});
	}

	private void pickBuilding(String name) {
		isPicking = true;
		edt_building.setText(name);
		edt_building.setSelection(edt_building.length());
		isPicking = false;
		list_building.setVisibility(View.GONE);
	}

	/**
	 * Keeps a chosen building name once in the search history.
	 */
	private void saveHistory(String name) {
		if (historyDao.queryForEq("c_name", name).size() == 0) {
			SearchBuildingBean bean = new SearchBuildingBean();
			bean.setName(name);
			historyDao.create(bean);
		}
	}

	private void saveFocus() {
		final String projectName = UIUtils.getViewText(edt_building);
		if (TextUtils.isEmpty(projectName)) {
			UIUtils.showToast(this, "请输入楼盘名称");
			return;
		}
		Map<String, String> paramMap = ObjectUtil.newHashMap();
		paramMap.put("custintentAdviserId", customerId);
		if (focusCode == 2 && focusRoom != null) {
			// An edit names the focus it changes.
			paramMap.put("id", focusRoom.getId());
		}
		paramMap.put("sort", "" + getSort());
		paramMap.put("projectName", projectName);
		paramMap.put("remark", UIUtils.getViewText(edt_remark));
		HttpUtil.exec(HttpConfig.ADD_PROJECT, paramMap, new RequestListener() {
			@Override
			public void requestCallback(RequestResultBean resultInfo) {
				if (resultInfo.getStatus() == 200) {
					saveHistory(projectName);
					toShowToast("保存成功");
					Intent intent = new Intent();
					intent.putExtra("focus_position", focusPosition);
					setResult(1, intent);
					finish();
				} else {
					toShowToast(resultInfo.getMsg());
				}
			}
		});
	}
}
