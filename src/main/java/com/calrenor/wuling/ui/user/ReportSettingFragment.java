/*
 * Shows and edits two report schedules: a daily time and a weekly day plus time. initData loads
 * the stored configuration into bean and fills the two prompt texts. Tapping a row opens a picker
 * dialog seeded from bean, or from the current clock if nothing has loaded yet. The pick is posted
 * to configuration_update keyed by bean's id. On success bean takes the new values; on failure the
 * text is reset from bean, so bean always holds the last value the server accepted.
 */
package com.calrenor.wuling.ui.user;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.calrenor.wuling.R;
import com.calrenor.wuling.bean.UserSettingBean;
import com.calrenor.wuling.http.HttpUtil;
import com.calrenor.wuling.http.RequestListener;
import com.calrenor.wuling.http.bean.RequestResultBean;
import com.calrenor.wuling.ui.base.BaseFragment;
import com.calrenor.wuling.utils.ObjectUtil;
import com.calrenor.wuling.widget.SettingItemView;
import com.calrenor.wuling.widget.dialog.DayPickerDialog;
import com.calrenor.wuling.widget.dialog.WeekPickerDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

/**
 * 日报周报设置Fragment
 *
 */
public class ReportSettingFragment extends BaseFragment implements View.OnClickListener{

	/**
	 * Clickable rows; each one's cItemPrompt child holds the value it displays.
	 */
	private SettingItemView dayRule, weekDateRule;
	
	@Override
	public int getLayout() {
		return R.layout.report_setting_layout;
	}

	@Override
	protected void initView(View view) {
		dayRule = (SettingItemView)view.findViewById(R.id.report_day_rule);
		weekDateRule = (SettingItemView)view.findViewById(R.id.report_week_date_rule);
		
		// Both rows contain a view with the id cItemPrompt, so the lookup is made inside each row
		// rather than in the root view to get the right one.
		dayReportTime = (TextView)dayRule.findViewById(R.id.cItemPrompt);
		weekReportTime = (TextView)weekDateRule.findViewById(R.id.cItemPrompt);
		
		dayRule.setOnClickListener(this);
		weekDateRule.setOnClickListener(this);
	}

	@Override
	public void initData() {
		readUserSettingData();

	}

	/**
	 * Loads the stored report settings once on entry. Until this succeeds, bean stays null and
	 * a pick is shown but not submitted.
	 */
	private void readUserSettingData() {
		if (toCheckNetWorkValid()) {
			Map<String, String> paramMap = ObjectUtil.newHashMap();
			HttpUtil.exec("/workReport/v1/configuration", paramMap, new RequestListener() {
				@Override
				public void requestCallback(RequestResultBean resultInfo) {
					if (resultInfo.getStatus() == 200) {
						bean = JSON.parseObject(resultInfo.getJsonObj().getString("data"),UserSettingBean.class);
						dayReportTime.setText(bean.getDayReportTime());
						String date;
						// Maps the server's 0..6 code to a Sunday-first label, for example 3 gives
						// 周三; any other code falls back to 周日, as weekLabel does.
						switch (bean.getWeekReportDate()) {
						case 0:
							date="周日";
							break;
						case 1:
							date="周一";
							break;
						case 2:
							date="周二";
							break;
						case 3:
							date="周三";
							break;
						case 4:
							date="周四";
							break;
						case 5:
							date="周五";
							break;
						case 6:
							date="周六";
							break;
						default:
							date="周日";
							break;
						}
						// Label and time are joined with a tab here and in the failure reset of
						// doSubmitWeekAction.
						weekReportTime.setText(date+"\t"+bean.getWeekReportTime());
					} else {
						toShowToast(resultInfo.getMsg());
					}
				}
			});
		}
	}

	/**
	 * Saved configuration: it seeds the pickers, supplies the id for updates and is the value the
	 * text returns to when a submit fails.
	 */
	private UserSettingBean bean;

	private TextView dayReportTime, weekReportTime;
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.report_day_rule:
			showDayPickerDialog();
			break;
		case R.id.report_week_date_rule:
			showWeekPickerDialog();
			break;
		default:
			break;
		}
	}

	private String dayTime;
	private void showDayPickerDialog() {
		DayPickerDialog dpd = new DayPickerDialog();
		Bundle args = new Bundle();
		// Seeds the picker with the saved time, or with the current time as HH:mm (for example
		// 09:05) when no configuration has loaded.
		args.putString("time", bean==null? (new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date())) : bean.getDayReportTime());
		dpd.setArguments(args);
		dpd.setOnSelectDateListener(new DayPickerDialog.OnSelectDateListener() {
			@Override
			public void OnSelectDateCallback(String time) {
				// The pick is shown at once, before the server confirms it. On failure a toast
				// appears and the text goes back to the saved value.
				dayTime = time;
				dayReportTime.setText(time);
				doSubmitDayAction(time);
			}
		});
		// Shown through the child fragment manager so the dialog is tied to this fragment.
		dpd.show(getChildFragmentManager(), "dpd");
	} 
	
	private String weekDay, weekTime;
	private void showWeekPickerDialog() {
		WeekPickerDialog wpd = new WeekPickerDialog();
		Bundle args = new Bundle();
		args.putString("time",  bean==null? (new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date())) : bean.getWeekReportTime());
		// With no loaded configuration the day picker starts at code 1, which the label table maps
		// to 周一.
		args.putInt("date", bean==null? 1 : bean.getWeekReportDate());
		wpd.setArguments(args);
		wpd.setOnSelectDateListener(new WeekPickerDialog.OnSelectDateListener() {
			@Override
			public void OnSelectDateCallback(String week, String time) {
				weekTime = time;
				weekDay = week;
				weekReportTime.setText(week + "  " + time);
				/**
				 * 上传服务器
				 */
				doSubmitWeekAction(week, time);
			}
		});
		wpd.show(getChildFragmentManager(), "wpd");
	}
	
	/**
	 * Returns the Sunday-first label for a 0..6 code; out-of-range codes such as -1 or 7 give 周日.
	 */
	private String weekLabel(int code) {
		String[] labels = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};
		return (code >= 0 && code < labels.length) ? labels[code] : labels[0];
	}

	protected void doSubmitDayAction(final String time) {
		// Sends only when the network check passes and a configuration is loaded; otherwise the
		// picked text stays shown and nothing is sent.
		if (toCheckNetWorkValid() && bean != null) {
			Map paramMap = ObjectUtil.newHashMap();
			// The update is keyed by the configuration id from readUserSettingData, not by the
			// user.
			paramMap.put("id", ""+bean.getId());
			paramMap.put("dayReportTime", time);
			HttpUtil.exec("/workReport/v1/configuration_update", paramMap, new RequestListener() {
				@Override
				public void requestCallback(RequestResultBean resultInfo) {
					if (resultInfo.getStatus() == 200) {
						// A reopened picker starts at the saved value.
						bean.setDayReportTime(time);
						toShowToast("修改日报生成时间生效");
					} else {
						toShowToast(resultInfo.getMsg());
						// Resets the text to the last saved time so the screen does not show a
						// value the server rejected.
						dayReportTime.setText(bean.getDayReportTime());
					}
				}
			});
		}
	}
	
	protected void doSubmitWeekAction(String week, final String time) {
		if (toCheckNetWorkValid() && bean != null) {
			// Turns the picked label back into the server code, for example 周五 gives 5; a label
			// not in the list leaves 0 (Sunday).
			int weekDay = 0;
			if (week.equals("周日"))
				weekDay = 0;
			else if(week.equals("周一"))
				weekDay = 1;
			else if(week.equals("周二"))
				weekDay = 2;
			else if(week.equals("周三"))
				weekDay = 3;
			else if(week.equals("周四"))
				weekDay = 4;
			else if(week.equals("周五"))
				weekDay = 5;
			else if(week.equals("周六"))
				weekDay = 6;
			
			Map paramMap = ObjectUtil.newHashMap();
			paramMap.put("id", ""+bean.getId());
			// Values go out as strings, so day 5 is sent as "5".
			paramMap.put("weekReportDate", ""+weekDay);
			paramMap.put("weekReportTime", time);
			// Copied into a final local so the anonymous callback can capture it.
			final int date = weekDay;
			
			HttpUtil.exec("/workReport/v1/configuration_update", paramMap, new RequestListener() {
				@Override
				public void requestCallback(RequestResultBean resultInfo) {
					if (resultInfo.getStatus() == 200) {
						// Both fields are stored only after the server accepts them, so the next
						// picker opens at the confirmed day and time.
						bean.setWeekReportDate(date);
						bean.setWeekReportTime(time);
						toShowToast("修改周报生成时间生效");
					} else {
						toShowToast(resultInfo.getMsg());
						// Rebuilds the text from the saved code through weekLabel, which gives the
						// same form as the initial load.
						weekReportTime.setText(weekLabel(bean.getWeekReportDate())+"\t"+bean.getWeekReportTime());
					}
				}
			});
		}
	}
}
