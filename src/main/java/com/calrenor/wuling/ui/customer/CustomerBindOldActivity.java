package com.calrenor.wuling.ui.customer;

import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.calrenor.wuling.R;
import com.calrenor.wuling.adapter.OldCusomterAdapter;
import com.calrenor.wuling.config.HttpConfig;
import com.calrenor.wuling.http.HttpUtil;
import com.calrenor.wuling.http.RequestListener;
import com.calrenor.wuling.http.bean.RequestResultBean;
import com.calrenor.wuling.ui.base.BaseListActivity;
import com.calrenor.wuling.ui.bean.OldCustomer;
import com.calrenor.wuling.utils.AndroidUtils;
import com.calrenor.wuling.utils.ObjectUtil;
import com.calrenor.wuling.utils.RegexUtil;
import com.calrenor.wuling.utils.UIUtils;

import java.util.List;
import java.util.Map;

/**
 * Binds an old customer to the adviser by phone number and lists the old customers already bound,
 * page by page, with how many customers each has recommended. The phone icon of a row calls that
 * number. A bind sets result 500, the customer list's "data changed" code.
 */
public class CustomerBindOldActivity extends BaseListActivity<OldCustomer> implements View.OnClickListener {
	public static final int RESULT_CODE = 500;
	private EditText edt_phone;

	@Override
	public int getLayout() {
		return R.layout.activity_customer_bind_old;
	}

	@Override
	public void initView() {
		getSupportActionBar().setTitle("绑定老客户");
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		super.initView();
		edt_phone = (EditText) findViewById(R.id.edt_phone);
		findViewById(R.id.btn_bind).setOnClickListener(this);
	}

	@Override
	public void initAdaper() {
		adapter = new OldCusomterAdapter(this);
	}

	@Override
	public void initRequestParams() {
		url = HttpConfig.BIND_OLD_CUSTOMER_LIST;
		paramMap = ObjectUtil.newHashMap();
		paramMap.put("pageNumber", "" + pageindex);
		paramMap.put("pageSize", "" + PAGESIZE);
	}

	@Override
	public List<OldCustomer> parseResultToList(RequestResultBean resultInfo) {
		return parseStringToList(resultInfo.getJsonObj().getString("data"));
	}

	@Override
	public List<OldCustomer> parseStringToList(String data) {
		return JSON.parseArray(data, OldCustomer.class);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// A row has no action of its own; its phone icon calls the number.
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_bind:
			bindCustomer();
			break;
		case R.id.imgPhone:
			// OldCusomterAdapter tags the icon with the row's phone number.
			AndroidUtils.call(mContext, (String) v.getTag());
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	private void bindCustomer() {
		String phone = UIUtils.getViewText(edt_phone);
		if (TextUtils.isEmpty(phone)) {
			UIUtils.showToast(this, "请输入手机号码");
		} else if (!RegexUtil.isCellPhone(phone)) {
			UIUtils.showToast(this, "手机号格式不正确");
		} else {
			Map<String, String> paramMap = ObjectUtil.newHashMap();
			paramMap.put("phone", phone);
			HttpUtil.exec(HttpConfig.BIND_OLD_CUSTOMER, paramMap, new RequestListener() {
				@Override
				public void requestCallback(RequestResultBean resultInfo) {
					if (resultInfo.getStatus() == 200) {
						toShowToast("绑定成功");
						edt_phone.setText("");
						setResult(RESULT_CODE);
						reLoadData();
					} else {
						toShowToast(resultInfo.getMsg());
					}
				}
			});
		}
	}
}
