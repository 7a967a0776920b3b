package com.calrenor.wuling.ui.customer;

import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;

import com.calrenor.wuling.R;
import com.calrenor.wuling.config.HttpConfig;
import com.calrenor.wuling.http.HttpUtil;
import com.calrenor.wuling.http.RequestListener;
import com.calrenor.wuling.http.bean.RequestResultBean;
import com.calrenor.wuling.ui.base.BaseActivity;
import com.calrenor.wuling.utils.ObjectUtil;
import com.calrenor.wuling.utils.UIUtils;

import java.util.Map;

/**
 * Adds one follow-up record to the customer named by the extra "customer_id". A saved record
 * finishes the screen with RESULT_OK; the follow-up tab reloads on any return.
 */
public class AddVisitRecordActivity extends BaseActivity {
	private EditText edt_remark;
	private String customerId;

	@Override
	public int getLayout() {
		return R.layout.activity_add_visit_record;
	}

	@Override
	public void initView() {
		getSupportActionBar().setTitle("添加跟进记录");
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		customerId = getIntent().getStringExtra("customer_id");
		edt_remark = (EditText) findViewById(R.id.edt_remark);
	}

	@Override
	public void initData() {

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
			addRecord();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	private void addRecord() {
		String remark = UIUtils.getViewText(edt_remark);
		if (TextUtils.isEmpty(remark)) {
			UIUtils.showToast(this, "请输入跟进内容");
			return;
		}
		Map<String, String> paramMap = ObjectUtil.newHashMap();
		paramMap.put("custintentAdviserId", customerId);
		paramMap.put("remark", remark);
		HttpUtil.exec(HttpConfig.ADD_RECORD, paramMap, new RequestListener() {
			@Override
			public void requestCallback(RequestResultBean resultInfo) {
				if (resultInfo.getStatus() == 200) {
					toShowToast("跟进记录添加成功");
					setResult(RESULT_OK);
					finish();
				} else {
					toShowToast(resultInfo.getMsg());
				}
			}
		});
	}
}
