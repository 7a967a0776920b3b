/*
 * Edits three follow-up timeout tiers, A, B and C, each with an on/off switch and a seek bar of
 * days. A bar's progress maps to days with a fixed offset (progress + 1, + 3 and + 5), so the
 * defaults in day1 to day3 match progress 0. The current setting is fetched from
 * "/adviser/v1/switch_out_time_config" into timeoutSetting, and initSetting then copies it into
 * the day fields and switches and re-runs initSeekBar. The submit menu item posts the days and
 * switch states to "/adviser/v1/switch_out_time_update" and closes the screen only on status 200.
 * Turning a switch off hides every view of its tier.
 */
package com.calrenor.wuling.ui.customer;

import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.alibaba.fastjson.JSON;
import com.calrenor.wuling.R;
import com.calrenor.wuling.bean.CustomerTimeoutSettingBean;
import com.calrenor.wuling.http.HttpUtil;
import com.calrenor.wuling.http.RequestListener;
import com.calrenor.wuling.http.bean.RequestResultBean;
import com.calrenor.wuling.ui.base.BaseActivity;
import com.calrenor.wuling.utils.LogUtil;
import com.calrenor.wuling.utils.ObjectUtil;

import java.util.HashMap;

public class OutdateSettingActivity extends BaseActivity {

	private SeekBar seekbar1, seekbar2, seekbar3;

	private ToggleButton switch1, switch2, switch3;

	private View l_day_tip1, l_day_tip2, l_day_tip3;

	private View v_a_line, v_b_line, v_c_line;

	private TextView txt_tip1, txt_tip2, txt_tip3;

	/**
	 * The values that setSetting submits. They start at each tier's offset, so each bar starts at
	 * progress 0.
	 */
	private int day1 = 1, day2 = 3, day3 = 5;
	/**
	 * Stays null until getSetting succeeds; initSetting reads it.
	 */
	private CustomerTimeoutSettingBean timeoutSetting;

	@Override
	public int getLayout() {
		return R.layout.activity_outdate_setting;
	}

	@Override
	public void initView() {
		getSupportActionBar().setTitle("超期客户设置");
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		l_day_tip1 = findViewById(R.id.l_day_tip1);
		l_day_tip2 = findViewById(R.id.l_day_tip2);
		l_day_tip3 = findViewById(R.id.l_day_tip3);

		v_a_line = findViewById(R.id.v_a_line);
		v_b_line = findViewById(R.id.v_b_line);
		v_c_line = findViewById(R.id.v_c_line);

		txt_tip1 = (TextView) findViewById(R.id.txt_tip1);
		txt_tip2 = (TextView) findViewById(R.id.txt_tip2);
		txt_tip3 = (TextView) findViewById(R.id.txt_tip3);

		initSwitchButton();
		initSeekBar();
		// The load is asynchronous; until it returns the thresholds stay at their minimums, so the
		// seek bars start at progress 0.
		getSetting();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_customer_outdate_setting, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The superclass result is kept unless this activity handles the item.
		boolean r = super.onOptionsItemSelected(item);
		switch (item.getItemId()) {
		case android.R.id.home:
			onBackPressed();
			r = true;
			break;
		case R.id.action_customer_timeout_setting_submit:
			setSetting();
			r = true;
			break;
		default:
			break;
		}

		return r;
	}

	private void initSwitchButton() {
		switch1 = (ToggleButton) findViewById(R.id.switch1);
		// Each switch is checked before its listener is attached, so no callback runs while the
		// seek bar fields are still unassigned.
		switch1.setChecked(true);

		switch2 = (ToggleButton) findViewById(R.id.switch2);
		switch2.setChecked(true);

		switch3 = (ToggleButton) findViewById(R.id.switch3);
		switch3.setChecked(true);

		switch1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// The seek bar, tip layout, line and text of tier A appear or are GONE together.
				if (isChecked) {
					seekbar1.setVisibility(View.VISIBLE);
					l_day_tip1.setVisibility(View.VISIBLE);
					v_a_line.setVisibility(View.VISIBLE);
					txt_tip1.setVisibility(View.VISIBLE);
				} else {
					seekbar1.setVisibility(View.GONE);
					l_day_tip1.setVisibility(View.GONE);
					v_a_line.setVisibility(View.GONE);
					txt_tip1.setVisibility(View.GONE);
				}
			}
		});

		switch2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					seekbar2.setVisibility(View.VISIBLE);
					l_day_tip2.setVisibility(View.VISIBLE);
					v_b_line.setVisibility(View.VISIBLE);
					txt_tip2.setVisibility(View.VISIBLE);
				} else {
					seekbar2.setVisibility(View.GONE);
					l_day_tip2.setVisibility(View.GONE);
					v_b_line.setVisibility(View.GONE);
					txt_tip2.setVisibility(View.GONE);
				}
			}
		});

		switch3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					seekbar3.setVisibility(View.VISIBLE);
					l_day_tip3.setVisibility(View.VISIBLE);
					v_c_line.setVisibility(View.VISIBLE);
					txt_tip3.setVisibility(View.VISIBLE);
				} else {
					seekbar3.setVisibility(View.GONE);
					l_day_tip3.setVisibility(View.GONE);
					v_c_line.setVisibility(View.GONE);
					txt_tip3.setVisibility(View.GONE);
				}
			}
		});
	}

	private void initSeekBar() {
		seekbar1 = (SeekBar) findViewById(R.id.seekBar1);
		seekbar2 = (SeekBar) findViewById(R.id.seekBar2);
		seekbar3 = (SeekBar) findViewById(R.id.seekBar3);

		// Progress is the day value minus the tier's offset; for example, day2 = 7 gives seekbar2
		// progress 4.
		seekbar1.setProgress(day1-1);
		seekbar2.setProgress(day2-3);
		seekbar3.setProgress(day3-5);
		// The labels are set directly because setProgress calls no listener when the progress does
		// not change.
		txt_tip1.setText(day1 + "天及以上未跟踪");
		txt_tip2.setText(day2 + "天及以上未跟踪");
		txt_tip3.setText(day3 + "天及以上未跟踪");

		// When initSeekBar runs again from initSetting, each bar gets a new listener that replaces
		// the previous one.
		seekbar1.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// Progress 0 gives 1 day. The upper limit depends on the bar's max in the layout.
				day1 = seekBar.getProgress() + 1;
				txt_tip1.setText(day1 + "天及以上未跟踪");
			}
		});

		seekbar2.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// The offset is 3, so progress 2 gives 5 days.
				day2 = seekBar.getProgress() + 3;
				txt_tip2.setText(day2 + "天及以上未跟踪");
			}
		});

		seekbar3.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// The offset is 5, so progress 0 gives 5 days.
				day3 = seekBar.getProgress() + 5;
				txt_tip3.setText(day3 + "天及以上未跟踪");
			}
		});

	}

	@Override
	public void initData() {

	}
	
	/**
	 * Needs timeoutSetting to be non-null and initView to have run. The day fields are assigned
	 * before initSeekBar so that the bars and labels show the loaded values.
	 */
	public void initSetting(){
		day1 = timeoutSetting.timeoutA;
		day2 = timeoutSetting.timeoutB;
		day3 = timeoutSetting.timeoutC;
		
		// Only 1 means on. Changing the checked state fires the listeners above, which update the
		// tier's visibility.
		switch1.setChecked(timeoutSetting.switchA==1);
		switch2.setChecked(timeoutSetting.switchB==1);
		switch3.setChecked(timeoutSetting.switchC==1);
		
		initSeekBar();
	}
	
	private void getSetting(){
		HashMap<String, String> paramMap = ObjectUtil.newHashMap();
		HttpUtil.exec("/adviser/v1/switch_out_time_config", paramMap, new RequestListener() {
			
			@Override
			public void requestCallback(RequestResultBean resultInfo) {
				// On any other status nothing is applied, and the screen keeps its defaults
				// without notice.
				if(resultInfo.getStatus() == 200){
					LogUtil.i("result:" + resultInfo.getJsonObj().toString());
					// The "data" object is parsed into the bean, and initSetting applies it.
					timeoutSetting = JSON.parseObject(resultInfo.getJsonObj().getJSONObject("data").toString(), CustomerTimeoutSettingBean.class);
					initSetting();
				}
			}
		});
	}
	
	private void setSetting(){
		HashMap<String, String> paramMap = ObjectUtil.newHashMap();
		// Each tier's days are sent even when its switch is off.
		paramMap.put("timeoutA", day1+"");
		paramMap.put("timeoutB", day2+"");
		paramMap.put("timeoutC", day3+"");
		// Checked switches are sent as "1" and unchecked ones as "0", matching how initSetting
		// reads them.
		paramMap.put("switchA", switch1.isChecked()?"1" : "0");
		paramMap.put("switchB", switch2.isChecked()?"1" : "0");
		paramMap.put("switchC", switch3.isChecked()?"1" : "0");
		HttpUtil.exec("/adviser/v1/switch_out_time_update", paramMap, new RequestListener() {
			
			@Override
			public void requestCallback(RequestResultBean resultInfo) {
				// The screen stays open when the update does not return 200.
				if(resultInfo.getStatus() == 200){
					LogUtil.i("result:" + resultInfo.getJsonObj().toString());
					finish();
				}
			}
		});
	}

}
