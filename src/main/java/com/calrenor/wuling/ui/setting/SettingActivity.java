package com.calrenor.wuling.ui.setting;

import android.content.Intent;
import android.view.MenuItem;
import android.view.View;
import android.widget.ToggleButton;

import com.calrenor.wuling.R;
import com.calrenor.wuling.dialog.TimeSelectorDialog;
import com.calrenor.wuling.ui.base.BaseActivity;
import com.calrenor.wuling.ui.gesture.LockSetupActivity;
import com.calrenor.wuling.ui.more.ExportListActivity;
import com.calrenor.wuling.ui.more.FeedBackActivity;
import com.calrenor.wuling.ui.more.RecommendAppActivity;
import com.calrenor.wuling.utils.SharedPreferenceUtil;
import com.calrenor.wuling.widget.SettingItemView;

/**
 * 设置：手势密码开关、修改手势密码、锁屏时间、精品应用推荐、导出客户管理、意见反馈、退出登录。
 * The gesture rows show what LockSetupActivity stored in "gesture_key"; they are redrawn on
 * every resume, so returning from the setup screen shows its outcome.
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {

	private SettingItemView gestureView, gestureChangeView, lockTimeView;
	private ToggleButton gestureBox;

	@Override
	public int getLayout() {
		return R.layout.activity_setting;
	}

	@Override
	public void initView() {
		getSupportActionBar().setTitle("设置");
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		gestureView = (SettingItemView) findViewById(R.id.setting_gesture);
		gestureChangeView = (SettingItemView) findViewById(R.id.setting_gesture_change);
		lockTimeView = (SettingItemView) findViewById(R.id.setting_lock_time);
		gestureBox = gestureView.getItemBox();
		gestureBox.setOnClickListener(this);
		gestureChangeView.setOnClickListener(this);
		lockTimeView.setOnClickListener(this);
		findViewById(R.id.setting_recommend).setOnClickListener(this);
		findViewById(R.id.setting_export).setOnClickListener(this);
		findViewById(R.id.setting_feedback).setOnClickListener(this);
		findViewById(R.id.setting_logout).setOnClickListener(this);
	}

	@Override
	public void initData() {
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A screen sent on to the login page has no views to refresh.
		if (!isFinishing()) {
			refreshGestureViews();
		}
	}

	private void refreshGestureViews() {
		boolean isGestureOpen = SharedPreferenceUtil.getInstance(mContext).getBoolean("gesture_key", false);
		gestureBox.setChecked(isGestureOpen);
		gestureChangeView.setVisibility(isGestureOpen ? View.VISIBLE : View.GONE);
		lockTimeView.setVisibility(isGestureOpen ? View.VISIBLE : View.GONE);
		// The stored value is a position in R.array.gesture_age, whose items are minutes.
		int position = SharedPreferenceUtil.getInstance(mContext).getInt("gesture_age_key", 1);
		int minutes = getResources().getIntArray(R.array.gesture_age)[position];
		lockTimeView.setItemPrompt(minutes == 0 ? "立刻" : minutes + "分钟之后");
	}

	/**
	 * lock_action_key: 0 draws a new pattern, 1 confirms the saved one and turns the lock off, 2
	 * confirms the saved one before a new one is drawn.
	 */
	private void toLockSetup(int lockAction) {
		Intent intent = new Intent(mContext, LockSetupActivity.class);
		intent.putExtra("lock_action_key", lockAction);
		startActivity(intent);
	}

	private void showLockTimeDialog() {
		TimeSelectorDialog dialog = new TimeSelectorDialog();
		dialog.setOnItemClickListener(new TimeSelectorDialog.OnItemClickListener() {
			@Override
			public void onItemClick(int position) {
				refreshGestureViews();
			}
		});
		dialog.show(getSupportFragmentManager(), "lock time");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cItemBox:
			// The switch only changes once the pattern screen has finished, so it is put back
			// until then.
			boolean isGestureOpen = SharedPreferenceUtil.getInstance(mContext).getBoolean("gesture_key", false);
			gestureBox.setChecked(isGestureOpen);
			toLockSetup(isGestureOpen ? 1 : 0);
			break;
		case R.id.setting_gesture_change:
			toLockSetup(2);
			break;
		case R.id.setting_lock_time:
			showLockTimeDialog();
			break;
		case R.id.setting_recommend:
			startActivity(new Intent(mContext, RecommendAppActivity.class));
			break;
		case R.id.setting_export:
			startActivity(new Intent(mContext, ExportListActivity.class));
			break;
		case R.id.setting_feedback:
			startActivity(new Intent(mContext, FeedBackActivity.class));
			break;
		case R.id.setting_logout:
			loginOff();
			break;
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
}
