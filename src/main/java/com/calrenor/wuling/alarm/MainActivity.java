/*
 * Lets the user pick a time of day in a TimePickerDialog and saves it as a new enabled, vibrating
 * alarm through Alarms.addAlarm. The picker opens at the last chosen hour and minute, starting
 * from a fresh Alarm's defaults. Home and power key watchers are started in onCreate and stopped
 * in onDestroy.
 */
package com.calrenor.wuling.alarm;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.net.Uri;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.calrenor.wuling.R;

public class MainActivity extends Activity implements TimePickerDialog.OnTimeSetListener {

	Button clock;
	TextView timeText;
    ImageView imageLeft,imageRight,imageShake;
    Button buttonLook;
    Uri defaultAlarm;
    
    private Alarm mOriginalAlarm;
    private int mId;
    private int mHour;
    private int mMinutes;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.clock_test);
		
		clock = (Button)findViewById(R.id.clock_btn);
		timeText = (TextView) findViewById(R.id.clock_text);
		
		clock.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
					showTimePicker();
			}
		});
		
		// The dialog's first opening shows whatever hour and minutes a new Alarm holds.
		Alarm alarm = new Alarm();
		mOriginalAlarm = alarm;
		mHour = mOriginalAlarm.hour;
        mMinutes = mOriginalAlarm.minutes;
		
        // Listen for Home button.
        mHomeWatcher = new HomeWatcher(this);
        // A home press closes the screen; a long press and the power key are observed but do
        // nothing.
        mHomeWatcher.setOnHomePressedListener(new HomeWatcher.OnHomePressedListener() {
            @Override
            public void onHomePressed() {
                finish();
            }
            @Override
            public void onHomeLongPressed() {
            }
        });
        mHomeWatcher.startWatch();
        mPowerKeyObserver = new PowerKeyObserver(this);
        mPowerKeyObserver.setHomeKeyListener(new PowerKeyObserver.OnPowerKeyListener(){
			@Override
			public void onPowerKeyPressed() {
			}
        });
        mPowerKeyObserver.startListen();
	}
	
	@Override
    public void onTimeSet(TimePicker timePicker, int hour, int minute) {
        mHour = hour;
        mMinutes = minute;
        updateTime();
        saveAlarmAndEnableRevert();
    }

	private void updateTime() {
        new Alarm.DaysOfWeek(-1);
    }

    private long saveAlarmAndEnableRevert() {
        return saveAlarm();
    }

    /**
     * mId is not assigned in this class, so each save passes id 0 to addAlarm, together with a
     * DaysOfWeek built from -1 and the fixed label "ABC". The value addAlarm returns is passed
     * back, and onTimeSet ignores it.
     */
    private long saveAlarm() {
        final Alarm alarm = new Alarm();
        alarm.id = mId;
        alarm.enabled = true;
        alarm.hour = mHour;
        alarm.minutes = mMinutes;
        alarm.daysOfWeek = new Alarm.DaysOfWeek(-1);
        alarm.vibrate = true;
        alarm.label = "ABC";
        long time = Alarms.addAlarm(this, alarm);
        return time;
    }

    /**
     * The last argument follows the device's 24-hour setting, so the picker shows AM/PM only when
     * that setting is off.
     */
    private void showTimePicker() {
        new TimePickerDialog(this, this, mHour,
                mMinutes, DateFormat.is24HourFormat(this)).show();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
    
    
    private HomeWatcher mHomeWatcher;
    private PowerKeyObserver mPowerKeyObserver;
    /**
     * Stopping both watchers here matches the startWatch and startListen calls made in onCreate.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mHomeWatcher.stopWatch();
        mPowerKeyObserver.stopListen();
    }

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}
	
	private void clockShake(){
		Animation shake = AnimationUtils.loadAnimation(this, R.anim.clock_shake_anim);
		imageShake.startAnimation(shake);
		Animation rotate = AnimationUtils.loadAnimation(this, R.anim.clock_left_anim);
		imageLeft.startAnimation(rotate);
		imageRight.startAnimation(rotate);
	}
	
	
}
