/*
 * Hosts RobGuestCustomerFragment in frame_content under an action bar with a fixed title and an up
 * arrow; pressing the up arrow acts like the back key.
 */
package com.calrenor.wuling.ui.customer;

import android.view.MenuItem;

import com.calrenor.wuling.R;
import com.calrenor.wuling.bean.CustomerOrderTypeBean;
import com.calrenor.wuling.ui.base.BaseActivity;

/**
 * @功能描述：
 *            <p>
 *            "抢客列表"
 */
public class RobGuestListActivity extends BaseActivity {
	public CustomerOrderTypeBean orderBean;

	@Override
	public int getLayout() {
		return R.layout.robguest_list_layout;
	}

	@Override
	public void initView() {
		setActionBarTitle();
		getSupportFragmentManager()
				.beginTransaction()
				.replace(R.id.frame_content, new RobGuestCustomerFragment())
				.commit();
	}

	@Override
	public void initData() {

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean isChildHandle = super.onOptionsItemSelected(item);
		switch (item.getItemId()) {
		// The up arrow is reported as handled whatever the base class returned.
		case android.R.id.home:
			onBackPressed();
			isChildHandle = true;
			break;
		}
		return isChildHandle;
	}

	private void setActionBarTitle() {
		getSupportActionBar().setTitle("抢客列表");
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayUseLogoEnabled(false);
	}

}
