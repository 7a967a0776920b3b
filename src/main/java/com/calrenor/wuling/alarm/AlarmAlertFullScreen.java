package com.calrenor.wuling.alarm;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrenor.wuling.R;
import com.calrenor.wuling.WulingApplication;
import com.calrenor.wuling.ui.customer.CustomerDetailActivity;
import com.calrenor.wuling.utils.UIUtils;

/**
 * Full screen alarm alert which shows over the lock screen.
 */
public class AlarmAlertFullScreen extends Activity {

	private static final String DEFAULT_VOLUME_BEHAVIOR = "2";
	static final String KEY_VOLUME_BEHAVIOR = "volume_button_setting";
	static final String KEY_ALARM_SNOOZE = "snooze_duration";
	protected static final String SCREEN_OFF = "screen_off";

	protected Alarm mAlarm;
	private int mVolumeBehavior;
	private HomeWatcher mHomeWatcher;
	private PowerKeyObserver mPowerKeyObserver;

	/**
	 * Any broadcast other than dismiss ("alarm_killed" or snooze) finishes this screen only when
	 * it carries the alarm being shown; it is then treated as killed, so the alert service is not
	 * stopped again.
	 */
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals(WulingApplication.ALARM_DISMISS_ACTION)) {
				dismiss(false);
			} else {
				Alarm alarm = intent.getParcelableExtra("intent.extra.alarm");
				// mAlarm keeps the alarm from the launch intent if the stored alarm was deleted
				// before onCreate reloaded it.
				if (alarm != null && mAlarm.id == alarm.id) {
					dismiss(true);
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// onCreate fails if the launch intent has no alarm extra, because mAlarm.id is read right
		// after it is fetched.
		super.onCreate(savedInstanceState);
		// Get the alarm from the intent
		mAlarm = getIntent().getParcelableExtra("intent.extra.alarm");

		// Reload the stored alarm by its id
		Alarm stored = Alarms.getAlarm(this, mAlarm.id);
		if (stored != null) {
			mAlarm = stored;
		}

		final SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(this);
		// The preference is stored as a string, so a value that is not a plain integer makes
		// parseInt throw and onCreate fails.
		String vol = prefs.getString(KEY_VOLUME_BEHAVIOR, DEFAULT_VOLUME_BEHAVIOR);
		mVolumeBehavior = Integer.parseInt(vol);

		// Turn on the screen unless we are being launched
		// as a result of the screen turning off.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		final Window win = getWindow();
		win.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
				| WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
		// When launched because the screen went off, the screen is left dark; the alert still
		// shows over the keyguard.
		if (!getIntent().getBooleanExtra(SCREEN_OFF, false)) {
			win.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
					| WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON
					| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
		updateLayout();

		IntentFilter filter = new IntentFilter("alarm_killed");
		filter.addAction(WulingApplication.ALARM_SNOOZE_ACTION);
		filter.addAction(WulingApplication.ALARM_DISMISS_ACTION);
		// Registered here and unregistered in onDestroy; both lifecycle calls must stay paired, or
		// onDestroy throws for an unregistered receiver.
		registerReceiver(mReceiver, filter);

		// 监听home事件
		mHomeWatcher = new HomeWatcher(this);
		mHomeWatcher
				.setOnHomePressedListener(new HomeWatcher.OnHomePressedListener() {
					@Override
					public void onHomePressed() {
						dismiss(false);
					}

					@Override
					public void onHomeLongPressed() {
						dismiss(false);
					}
				});
		mHomeWatcher.startWatch();
		// 监听电源键
		mPowerKeyObserver = new PowerKeyObserver(this);
		mPowerKeyObserver
				.setHomeKeyListener(new PowerKeyObserver.OnPowerKeyListener() {
					@Override
					public void onPowerKeyPressed() {
						dismiss(false);
					}
				});
		mPowerKeyObserver.startListen();
	}

	ImageView imageLeft,imageRight,imageShake;
	TextView message;
	Button buttonLook,buttonClose;
	private void updateLayout() {
		View clockView = LayoutInflater.from(this).inflate(R.layout.clock_layout, null);
		setContentView(clockView);
		imageLeft = (ImageView) findViewById(R.id.clock_left);
		imageRight = (ImageView) findViewById(R.id.clock_right);
		imageShake = (ImageView) findViewById(R.id.clock_shake);
		message = (TextView) UIUtils.findView(this, R.id.clock_messgae);
		// The empty-string prefix turns a null label into the text "null" instead of throwing.
		message.setText(""+mAlarm.label);
		buttonLook = (Button) findViewById(R.id.clock_look);
		buttonClose = (Button) findViewById(R.id.clock_close);
		buttonLook.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//阅读
				accessCustomerDetailActivity();
				dismiss(false);
			}
		});
		buttonClose.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss(false);
			}
		});
		clockShake();
	}

	/**
	 * this is called when a second alarm is triggered while a previous alert
	 * window is still active.
	 */
	@Override
	protected void onNewIntent(Intent newIntent) {
		super.onNewIntent(newIntent);

		// The screen shows the new alarm, whose customer 查看 opens.
		mAlarm = newIntent.getParcelableExtra("intent.extra.alarm");
		updateLayout();
	}

	/**
	 * killed is true when the broadcast came from the alert service itself, which then needs no
	 * stop request.
	 */
	private void dismiss(boolean killed) {
		// The service told us that the alarm has been killed, do not
		// stop the service.
		if (!killed) {
			// Kill the service; a service intent names its package since Android 5
			stopService(new Intent(WulingApplication.ALARM_ALERT_ACTION).setPackage(getPackageName()));
		}

		finish();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Receiver and both watchers were all started in onCreate; if onCreate threw before
		// registering them, these calls fail.
		unregisterReceiver(mReceiver);
		mPowerKeyObserver.stopListen();
		mHomeWatcher.stopWatch();
	}

	@Override
	public void onBackPressed() {
		// Don't allow back to dismiss.
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// Do NOT close the system dialogs when this activity is focused
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		switch (keyCode) {
		// These hardware keys all dismiss the alert; mVolumeBehavior is read in onCreate but not
		// consulted here.
		case KeyEvent.KEYCODE_VOLUME_UP:
		case KeyEvent.KEYCODE_VOLUME_DOWN:
		case KeyEvent.KEYCODE_CAMERA:
		case KeyEvent.KEYCODE_FOCUS:
			handled = true;
			break;
		}
		if (handled) {
			dismiss(false);
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
	
	private void clockShake(){
		Animation shake = AnimationUtils.loadAnimation(this, R.anim.clock_shake_anim);
		imageShake.startAnimation(shake);
		// One rotate animation object drives both side images, so they swing in step.
		Animation rotate = AnimationUtils.loadAnimation(this, R.anim.clock_left_anim);
		imageLeft.startAnimation(rotate);
		imageRight.startAnimation(rotate);
	}
	
	private void accessCustomerDetailActivity(){
		Intent intent = new Intent(this, CustomerDetailActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// The alarm id is passed as the customer id, so saved alarms must use the customer's id.
		intent.putExtra("customerId", ""+mAlarm.id);
		startActivity(intent);
	}
	
}
