/*
 * Asks the user to redraw the saved gesture pattern before customer data is exported, and forwards
 * the customer and filter lists it was started with to CustomerExportActivity. onCreate reads
 * those two lists from the launching intent, then initView loads the saved pattern from
 * preferences and wires the pattern view and the alternative-login link. A matching drawing opens
 * the export screen directly and closes this one. The alternative link clears the session and
 * starts LoginActivity for a result, and onActivityResult opens the export screen only after a
 * successful login.
 */
package com.calrenor.wuling.ui.gesture;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.TextView;

import com.calrenor.wuling.R;
import com.calrenor.wuling.WulingApplication;
import com.calrenor.wuling.bean.CustomerFilterBean;
import com.calrenor.wuling.bean.SelectCustomerBean;
import com.calrenor.wuling.http.HttpUtil;
import com.calrenor.wuling.ui.ActivityManager;
import com.calrenor.wuling.ui.customer.CustomerExportActivity;
import com.calrenor.wuling.ui.gesture.LockPatternView.Cell;
import com.calrenor.wuling.ui.gesture.LockPatternView.DisplayMode;
import com.calrenor.wuling.ui.gesture.LockPatternView.OnPatternListener;
import com.calrenor.wuling.ui.login.LoginActivity;
import com.calrenor.wuling.utils.AndroidUtils;
import com.calrenor.wuling.utils.SharedPreferenceUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 导出客户信息前锁屏时使用的验证手势密码界面
 * 
 * @ClassName: CheckLockActivity
 */
public class CheckLockActivity extends FragmentActivity implements
		OnClickListener {
	private Context mContext;
	private long mExitTime;
	private WulingApplication application;
	/**
	 * Request code for the login screen started by toLoginPage; onActivityResult checks it to
	 * decide whether to continue to export.
	 */
	private static final int REQUEST_CODE_1 = 701; // 登录
	/**
	 * Request code used each time the export screen is started, both after a correct pattern and
	 * after a successful login.
	 */
	private static final int REQUEST_CODE_2 = 702; // 导出客户
	private LockPatternView lockView;
	private TextView txt_unlock_tip;
	private TextView otherLoginView;
	private SharedPreferenceUtil sPref = null;
	private String lockPattern;
	/**
	 * Saved pattern decoded from its stored string in initView; every finished drawing is compared
	 * with it.
	 */
	private List<Cell> lockPatternList;
	/**
	 * Both lists come from the launching intent and are forwarded unchanged to the export screen;
	 * they stay null when the intent does not carry them.
	 */
	private ArrayList<SelectCustomerBean> customers;
	private ArrayList<CustomerFilterBean> filters;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// requestWindowFeature has to run before setContentView, which Android enforces by
		// throwing if the order is reversed.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		mContext = this;
		setContentView(getLayout());
		// Registers this screen with the app's ActivityManager list; onDestroy removes it, so the
		// two calls must stay paired.
		ActivityManager.newInstance().addActivity(this);
		application = (WulingApplication) getApplication();
		Intent intent=getIntent();
		if(intent!=null){
			// The casts are unchecked, so they rely on the sender having stored ArrayLists of the
			// matching bean types under these keys.
			Serializable obj=intent.getSerializableExtra("customers");
			if(null!=obj){
				customers=(ArrayList<SelectCustomerBean>) obj;
			}
			obj=intent.getSerializableExtra("filters");
			if(null!=obj){
				filters=(ArrayList<CustomerFilterBean>) obj;
			}
		}
		initView();
	}

	/**
	 * layout实体
	 * 
	 */
	public int getLayout() {
		return R.layout.check_lock_activity;
	}

	/**
	 * 初始化
	 * 
	 * @return void
	 */
	public void initView() {
		sPref = SharedPreferenceUtil.getInstance(mContext);
		// The empty default is what stringToPattern receives when no pattern has been saved.
		lockPattern = sPref.getString("gesture_pattern_key", "");
		lockPatternList = LockPatternView.stringToPattern(lockPattern);
		txt_unlock_tip = (TextView) findViewById(R.id.txt_unlock_tip);
		txt_unlock_tip
				.setText("为防止客户信息泄露，避免个人损失\n请输入您的手势密码，以确认身份");
		lockView = (LockPatternView) findViewById(R.id.lock_pattern);
		lockView.setOnPatternListener(mOnPatternListener);
		otherLoginView = (TextView) findViewById(R.id.lock_other_login);
		otherLoginView.setOnClickListener(this);
	}

	/**
	 * 手势密码监听器回调方法的实现
	 */
	private OnPatternListener mOnPatternListener = new OnPatternListener() {

		@Override
		public void onPatternStart() {
		}

		@Override
		public void onPatternCleared() {
		}

		@Override
		public void onPatternCellAdded(List<Cell> pattern) {
		}

		@Override
		public void onPatternDetected(List<Cell> pattern) {
			// List.equals compares element by element in order, so the same dots drawn in a
			// different order do not match, and a null saved list never matches.
			if (pattern.equals(lockPatternList)) {
				Intent intent = new Intent(mContext,
						CustomerExportActivity.class);
				intent.putExtra("customers", customers);
				intent.putExtra("filters", filters);
				startActivityForResult(intent, REQUEST_CODE_2);
				// Finishing right after the launch removes this check from the back stack, so
				// leaving the export screen does not return here.
				finish();
			} else {
				lockView.setDisplayMode(DisplayMode.Wrong);
				toShowToast("手势密码错误，请重绘");
			}
		}
	};

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.lock_other_login:
			toLoginPage();
			break;
		}
	}

	/**
	 * 无法记得密码时，去登录重新设置手势密码接口
	 */
	private void toLoginPage() {
		((WulingApplication) getApplication()).setLocked(false);
		// Before login starts, the app's locked flag is cleared, the token is blanked in HttpUtil
		// and in preferences, and the preferences helper is cleared.
		Intent intent = new Intent(CheckLockActivity.this, LoginActivity.class);
		// 重新登录后重置token值
		HttpUtil.setAutoToken("");
		SharedPreferenceUtil.getInstance(mContext).setString(
				"token", "");
		// Extra that marks this login launch as coming from the pattern check.
		intent.putExtra("fromchecklock", "1");
		SharedPreferenceUtil.getInstance(mContext).clear();
		// Started for a result so that onActivityResult can continue to export when login returns
		// RESULT_OK.
		startActivityForResult(intent, REQUEST_CODE_1);
	}

	private void toShowToast(String msg) {
		AndroidUtils.showToastMsg(mContext, msg);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A successful login goes on to the export screen with the same customers and
		// filters; any other result closes this screen.
		if (requestCode == REQUEST_CODE_1 && resultCode == RESULT_OK) {
			Intent intent = new Intent(mContext, CustomerExportActivity.class);
			intent.putExtra("customers", customers);
			intent.putExtra("filters", filters);
			startActivityForResult(intent, REQUEST_CODE_2);
		} else {
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ActivityManager.newInstance().removeActivity(this);
	}

}
