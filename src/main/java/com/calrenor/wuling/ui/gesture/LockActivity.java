/*
 * Full-screen gate that unlocks the app when the user redraws the gesture pattern saved in
 * preferences. onCreate calls initView, which runs initExtra to decode the saved pattern,
 * initContent to bind the views, and the empty afterView hook, in that order. A matching drawing
 * returns RESULT_OK, clears the application's locked flag and closes the screen, while a wrong one
 * is marked and a toast asks for a redraw. The alternative-login link instead closes every
 * registered activity, clears the session, stops push delivery and opens LoginActivity. Back needs
 * two presses within two seconds and then exits the app.
 */
package com.calrenor.wuling.ui.gesture;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.calrenor.wuling.R;
import com.calrenor.wuling.WulingApplication;
import com.calrenor.wuling.http.HttpUtil;
import com.calrenor.wuling.ui.ActivityManager;
import com.calrenor.wuling.ui.gesture.LockPatternView.Cell;
import com.calrenor.wuling.ui.gesture.LockPatternView.DisplayMode;
import com.calrenor.wuling.ui.gesture.LockPatternView.OnPatternListener;
import com.calrenor.wuling.ui.login.LoginActivity;
import com.calrenor.wuling.utils.AndroidUtils;
import com.calrenor.wuling.utils.SharedPreferenceUtil;

import java.util.List;

/**
 * 手势密码解锁界面
 * 
 * @ClassName: LockActivity
 */
public class LockActivity extends FragmentActivity implements OnClickListener {
	private Context mContext;
	/**
	 * Time of the last Back press that showed the exit toast; it starts at 0, so the first press
	 * always shows the toast.
	 */
	private long mExitTime;
	private WulingApplication application;
	private List<Cell> lockPatternList;
	private LockPatternView lockView;
	private ImageView photoView;
	private TextView nameView;
	private TextView otherLoginView;
	private SharedPreferenceUtil sPref = null;
	private String lockPattern;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		mContext = this;
		setContentView(R.layout.lock_layout);
		ActivityManager.newInstance().addActivity(this);
		application = (WulingApplication) getApplication();
		initView();
	}

	protected void hideInputMethod() {

		// "input_method" is the value of Context.INPUT_METHOD_SERVICE, and flag 2 passed below is
		// InputMethodManager.HIDE_NOT_ALWAYS.
		InputMethodManager im = (InputMethodManager) getSystemService("input_method");

		if (getCurrentFocus().getWindowToken() != null) {
			im.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 2);
		}
	}

	public void initView() {
		// initExtra runs first so lockPatternList is set before the listener wired in initContent
		// compares any drawing.
		initExtra();
		initContent();
		afterView();
	}

	private void afterView() {

	}

	private void initExtra() {
		sPref = SharedPreferenceUtil.getInstance(mContext);
		lockPattern = sPref.getString(
				"gesture_pattern_key", "");
		lockPatternList = LockPatternView.stringToPattern(lockPattern);
	}

	private void initContent() {
		photoView = (ImageView) findViewById(R.id.lock_photo);
		// The photo is hidden, and the name view is bound here but not filled.
		photoView.setVisibility(View.GONE);
		nameView = (TextView) findViewById(R.id.lock_name);
		lockView = (LockPatternView) findViewById(R.id.lock_pattern);
		lockView.setOnPatternListener(mOnPatternListener);
		otherLoginView = (TextView) findViewById(R.id.lock_other_login);
		otherLoginView.setOnClickListener(this);
	}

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
			// Order-sensitive List.equals, so only the saved cells in the saved order unlock.
			if (pattern.equals(lockPatternList)) {
				// The result is set before finish so the caller receives RESULT_OK, and the
				// application's locked flag is then cleared.
				setResult(RESULT_OK);
				((WulingApplication) getApplication()).setLocked(false);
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

	private void toLoginPage() {
		((WulingApplication) getApplication()).setLocked(false);
		// Unlike CheckLockActivity, this path closes every activity registered with
		// ActivityManager instead of waiting for a login result.
		ActivityManager.newInstance().finishAllActivity();
		// 重新登录后重置token值
		HttpUtil.setAutoToken("");
		SharedPreferenceUtil.getInstance(mContext).setString(
				"token", "");
		SharedPreferenceUtil.getInstance(mContext).clear();
		// Stops JPush push delivery along with the cleared session.
		JPushInterface.stopPush(this);
		startActivity(new Intent(LockActivity.this, LoginActivity.class));
		finish();
	}

	private void toShowToast(String msg) {
		AndroidUtils.showToastMsg(mContext, msg);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ActivityManager.newInstance().removeActivity(this);
	}
	   @Override
	    public boolean onKeyDown(int keyCode, KeyEvent event) {
	        if (keyCode == KeyEvent.KEYCODE_BACK) {
	            // Example: with mExitTime at 0, a press at 10000 ms shows the toast and stores
	            // 10000; a press at 11500 ms gives 1500, which is not above 2000, so the app
	            // exits; a press at 12500 ms instead gives 2500 and shows the toast again.
	            if (System.currentTimeMillis() - mExitTime > 2000) {
	            	Toast.makeText(LockActivity.this, getResources().getString(R.string.app_exist_tip), Toast.LENGTH_SHORT).show();
	                mExitTime = System.currentTimeMillis();
	            } else {
	                ActivityManager.newInstance().AppExit();
	            }
	            // Returning true consumes Back, so the default behaviour of closing this screen
	            // never runs.
	            return true;
	        }

	        return super.onKeyDown(keyCode, event);
	    }
}
