package com.calrenor.wuling.ui.customer;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.calrenor.wuling.R;
import com.calrenor.wuling.fragment.dialog.BaseDialogFragment;
import com.calrenor.wuling.fragment.dialog.MapOverlayDialog;
import com.calrenor.wuling.ui.base.BaseActivity;
import com.calrenor.wuling.utils.SharedPreferenceUtil;

/**
 * Shows a place, or lets the user choose an address for a customer. The map renderer is not part
 * of the app: the plain view v_map stands in for it and shows the point as numbers.
 * With the extra request_code (1 work address, 2 home address) the user types or picks an address
 * through SearchHistoryActivity and confirms it in MapOverlayDialog; the screen then finishes with
 * request_code as its result code and the extras address, latitude and longitude. Without it the
 * screen only shows the point of the extras latitude and longitude.
 */
public class SiteMapActivity extends BaseActivity implements View.OnClickListener {
	private static final int REQUEST_CODE_SEARCH = 3;
	private int addressType;
	private double latitude;
	private double longitude;
	private String address;
	private TextView txt_address;
	private MapOverlayDialog dialog;

	@Override
	public int getLayout() {
		return R.layout.activity_site_map;
	}

	@Override
	public void initView() {
		addressType = getIntent().getIntExtra("request_code", 0);
		latitude = getIntent().getDoubleExtra("latitude", 0);
		longitude = getIntent().getDoubleExtra("longitude", 0);
		// An address without a point starts from the adviser's last located position.
		if (latitude == 0 && longitude == 0) {
			SharedPreferenceUtil sp = SharedPreferenceUtil.getInstance(mContext);
			latitude = parseDouble(sp.getString("latitude", ""));
			longitude = parseDouble(sp.getString("longitude", ""));
		}
		getSupportActionBar().setTitle(addressType == 0 ? "客户位置" : "选择地址");
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		((TextView) findViewById(R.id.txt_point)).setText("纬度 " + latitude + "\n经度 " + longitude);
		txt_address = (TextView) findViewById(R.id.txt_address);
		if (addressType != 0) {
			View addressView = findViewById(R.id.v_address);
			addressView.setVisibility(View.VISIBLE);
			addressView.setOnClickListener(this);
		}
	}

	@Override
	public void initData() {

	}

	private double parseDouble(String value) {
		try {
			return Double.parseDouble(value);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.v_address:
			startActivityForResult(new Intent(mContext, SearchHistoryActivity.class), REQUEST_CODE_SEARCH);
			break;
		case R.id.dialog_ok:
			dialog.dismiss();
			Intent intent = new Intent();
			intent.putExtra("address", address);
			intent.putExtra("latitude", latitude);
			intent.putExtra("longitude", longitude);
			setResult(addressType, intent);
			finish();
			break;
		case R.id.dialog_cancel:
			dialog.dismiss();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// SearchHistoryActivity answers 1 with the typed or picked place under "position".
		if (requestCode == REQUEST_CODE_SEARCH && resultCode == 1 && data != null) {
			address = data.getStringExtra("position");
			if (!TextUtils.isEmpty(address)) {
				txt_address.setText(address);
				showConfirmDialog();
			}
		}
	}

	private void showConfirmDialog() {
		dialog = new MapOverlayDialog();
		dialog.setCancelable(true);
		dialog.setOnClickListener(this);
		Bundle bundle = new Bundle();
		bundle.putString(BaseDialogFragment.MESSAGE, "使用地址：" + address);
		bundle.putString(BaseDialogFragment.OK, "确定");
		bundle.putString(BaseDialogFragment.CANCEL, "取消");
		showDialog(bundle, dialog);
	}
}
