/*
 * Runs three gesture flows chosen by the lock_action_key intent extra: 0 records a new pattern by
 * drawing it twice, 1 checks the saved pattern and then turns the gesture lock off, and 2 checks
 * the saved pattern and then continues into recording. The activity is its own pattern listener,
 * so onPatternDetected receives every drawing. It rejects drawings under four cells and then
 * branches on lockAction; in recording it advances step and calls updateSetupView, which sets the
 * prompt, button and input state for that step. A confirmed recording saves the pattern string,
 * enables gesture_key and returns RESULT_OK.
 */
package com.calrenor.wuling.ui.gesture;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;
import android.widget.Toast;

import com.calrenor.wuling.R;
import com.calrenor.wuling.ui.ActivityManager;
import com.calrenor.wuling.ui.gesture.LockPatternView.Cell;
import com.calrenor.wuling.ui.gesture.LockPatternView.DisplayMode;
import com.calrenor.wuling.ui.gesture.LockPatternView.OnPatternListener;
import com.calrenor.wuling.utils.AndroidUtils;
import com.calrenor.wuling.utils.LogUtil;
import com.calrenor.wuling.utils.SharedPreferenceUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 手势密码的设置；重绘；取消；手势解锁页面
 * 
 * @ClassName: LockSetupActivity
 */
public class LockSetupActivity extends Activity implements OnPatternListener, OnClickListener {

	private static final String TAG = "LockSetupActivity";
	/**
	 * STEP_1 waits for the first drawing, STEP_2 has recorded it, STEP_3 waits for the confirming
	 * drawing, and STEP_4 judges the comparison.
	 */
	private static final int STEP_1 = 1;
	private static final int STEP_2 = 2;
	private static final int STEP_3 = 3;
	private static final int STEP_4 = 4;
	private long mExitTime;
	private LockPatternView lockPatternView;
	/**
	 * Saved pattern, compared against drawings in modes 1 and 2.
	 */
	private List<Cell> lockPatternList;
	/**
	 * First drawing of the recording flow; null means none yet, and STEP_1 resets it to null.
	 */
	private List<Cell> choosePattern;
	private TextView promptView;
	private TextView leftButton;
	private int step;
	/**
	 * Whether the second drawing equalled choosePattern; only STEP_4 reads it.
	 */
	private boolean confirm = false;
	/**
	 * Mode from the intent extra; mode 2 becomes 0 once the saved pattern is matched.
	 */
	private int lockAction;
	private SharedPreferenceUtil sPref = null;
	private String lockPattern;
	private Context mContext;

	private void initExtra() {
		lockAction = getIntent().getIntExtra("lock_action_key", 0);
		sPref = SharedPreferenceUtil.getInstance(mContext);
		lockPattern = sPref.getString(
				"gesture_pattern_key", "");
		lockPatternList = LockPatternView.stringToPattern(lockPattern);
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getLayout());
		// Assigned before initView, since initExtra passes it to SharedPreferenceUtil.
		mContext = this;
		initView();
		ActivityManager.newInstance().addActivity(this);
	}

	/**
	 * layout实例
	 * 
	 */
	public int getLayout() {
		return R.layout.lock_setup_layout;
	}

	public void initView() {
		setActionBarTitle();
		// initExtra must run before lockAction is read below.
		initExtra();
		lockPatternView = ((LockPatternView) findViewById(R.id.lock_pattern));
		lockPatternView.setOnPatternListener(this);

		leftButton = ((TextView) findViewById(R.id.left_btn));
		leftButton.setOnClickListener(this);

		promptView = (TextView) findViewById(R.id.lock_setup_prompt);
		// Modes 1 and 2 hide the left button and leave step at 0 until the saved pattern is
		// matched.
		if (lockAction == 1) {
			leftButton.setVisibility(View.GONE);
			promptView.setText("确认已保存的图案");
		} else if (lockAction == 2) {
			leftButton.setVisibility(View.GONE);
			promptView.setText("确认已保存的图案");
		} else {
			leftButton.setVisibility(View.VISIBLE);
			promptView.setText("绘制解锁图案，请至少连接4个点");
			step = STEP_1;
			updateSetupView();
		}
	}

	/**
	 * Action Bar适配(需要包含Action Bar的Activity)
	 * 
	 */
	private void setActionBarTitle() {
	}

	/**
	 * Action Bar的回调函数(内容托管)
	 * 
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * 清理解锁图案
	 * 
	 * @return void
	 */
	private void updateCancelView() {
		// After a wrong drawing in mode 1, clears it and re-enables input for another try.
		lockPatternView.clearPattern();
		lockPatternView.enableInput();
	}

	/**
	 * 清理解锁图案
	 * 
	 * @return void
	 */
	private void updateChangeView() {
		// Same reset, used after a wrong drawing in mode 2.
		lockPatternView.clearPattern();
		lockPatternView.enableInput();
	}

	/**
	 * 设置解锁图案
	 * 
	 * @return void
	 */
	private void updateSetupView() {
		switch (step) {
		case STEP_1:
			leftButton.setText("取消");
			choosePattern = null;
			confirm = false;
			lockPatternView.clearPattern();
			lockPatternView.enableInput();
			break;
		case STEP_2:
			promptView.setText("已记录新图案");
			leftButton.setText("重试");
			lockPatternView.disableInput();
			// In the recording flow lockAction is already 0 here, so STEP_2 passes straight on to
			// STEP_3 within the same call.
			if (lockAction != 2) {
				step = STEP_3;
				updateSetupView();
			}
			break;
		case STEP_3:
			promptView.setText("再次绘制图案进行确认");
			leftButton.setText("取消");
			lockPatternView.clearPattern();
			lockPatternView.enableInput();
			break;
		case STEP_4:
			leftButton.setText("取消");
			if (confirm) {
				promptView.setText("您的新解锁图案");
				lockPatternView.disableInput();
				if (lockAction != 2) {
					SharedPreferenceUtil preferences = SharedPreferenceUtil
							.getInstance(mContext);
					// Saved with patternToString under the key that initExtra decodes with
					// stringToPattern.
					preferences.setString(
							"gesture_pattern_key",
							LockPatternView.patternToString(choosePattern));
					preferences.setBoolean(
							"gesture_key", true);

					setResult(RESULT_OK);
					finish();
				}
			} else {
				// A mismatched confirmation restarts at STEP_1, which also clears choosePattern,
				// so both drawings must be made again.
				AndroidUtils.showToastMsg(this, "与之前记录不匹配，请重绘");
				promptView.setText("绘制解锁图案，请至少连接4个点");
				step = STEP_1;
				updateSetupView();
			}
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_btn:
			// Ignored in mode 2; in steps 1, 3 and 4 it cancels with RESULT_CANCELED, and in step
			// 2 it restarts the drawing.
			if (lockAction != 2) {
				if (step == STEP_1 || step == STEP_3 || step == STEP_4) {
					setResult(RESULT_CANCELED);
					finish();
				} else if (step == STEP_2) {
					step = STEP_1;
					updateSetupView();
				}
			}
		}
	}

	@Override
	public void onPatternStart() {
		if (lockAction == 0) {
			promptView.setText("完成后，请松开手指");
		}
	}

	@Override
	public void onPatternCleared() {
	}

	@Override
	public void onPatternCellAdded(List<Cell> pattern) {
	}

	@Override
	public void onPatternDetected(List<Cell> pattern) {

		// Checked before any mode logic, so a drawing of three or fewer cells is never compared or
		// recorded in any mode.
		if (pattern.size() < 4) {
			Toast.makeText(this, "至少连接4个点，请重试", Toast.LENGTH_LONG).show();
			lockPatternView.setDisplayMode(DisplayMode.Wrong);
		} else if (lockAction == 2) {
			if (pattern.equals(lockPatternList)) {
				// Switching to mode 0 sends later drawings to the recording branch and shows the
				// left button again.
				lockAction = 0;
				leftButton.setVisibility(View.VISIBLE);
				promptView.setText("绘制解锁图案，请至少连接4个点");
				step = STEP_1;
				updateSetupView();
			} else {
				AndroidUtils.showToastMsg(mContext, "手势密码错误，请重绘");
				updateChangeView();
			}
		} else if (lockAction == 1) {
			if (pattern.equals(lockPatternList)) {
				sPref.setBoolean("gesture_key", false);
				// Disabling gesture_key and storing a null pattern turns the lock off.
				sPref.setString("gesture_pattern_key", null);
				setResult(RESULT_OK);
				finish();
			} else {
				AndroidUtils.showToastMsg(mContext, "手势密码错误，请重绘");
				updateCancelView();
			}
		} else {
			if (choosePattern == null) {
				// Copied so the recorded first drawing is held in its own list rather than the one
				// the view passed in.
				choosePattern = new ArrayList<Cell>(pattern);
				LogUtil.d(TAG, "choosePattern recorded");
				step = STEP_2;
				updateSetupView();
			} else {
				// Example: first drawing of five cells, then the same five in the same order gives
				// confirm true and STEP_4 saves; any other second drawing gives false and STEP_4
				// restarts.
				if (choosePattern.equals(pattern)) {
					LogUtil.d(TAG, "pattern confirmed");
					confirm = true;
				} else {
					confirm = false;
				}

				step = STEP_4;
				updateSetupView();
			}
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Same double-press rule as LockActivity: a second Back within 2000 ms of the toast
			// exits the whole app.
			if (System.currentTimeMillis() - mExitTime > 2000) {
				Toast.makeText(LockSetupActivity.this, getResources().getString(R.string.app_exist_tip), Toast.LENGTH_SHORT).show();
				mExitTime = System.currentTimeMillis();
			} else {
				ActivityManager.newInstance().AppExit();
			}
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		ActivityManager.newInstance().removeActivity(this);
	}
}
