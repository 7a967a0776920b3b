/*
 * Turns an AlarmBean into an Alarm and stores it through Alarms. It adds the alarm when no alarm
 * has the bean's id, and otherwise overwrites the stored one.
 */
package com.calrenor.wuling.alarm;

import android.content.Context;

import com.calrenor.wuling.bean.AlarmBean;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class AlarmUtils {

	static String formatRemark = "您计划于%s和客户%s约见面，提前准备一下，祝您成功!";
	static String formatRemark2 = "您计划于%s和客户%s打电话，赶紧去下电话，祝您成功!";
	
	/**
	 * If the bean's time does not parse, the current time of day is used. The label is built only
	 * for enabled beans: for example, 9:07 gives "09:07" as the first argument and phone followed
	 * by name as the second. The remark "约见面" picks formatRemark, and any other remark picks
	 * formatRemark2.
	 */
	public static void saveOrUpdateAlarm(Context context, AlarmBean clock){
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		long millionSeconds = System.currentTimeMillis();
		try {
			millionSeconds = sdf.parse(clock.getTime()).getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(millionSeconds);
		Alarm alarm = new Alarm();
		alarm.id = clock.getId();
		alarm.hour = c.get(Calendar.HOUR_OF_DAY);
		alarm.minutes = c.get(Calendar.MINUTE);
		String message = "";
		if(clock.isEnabled()){
			if("约见面".equals(clock.getRemark())){
				message = String.format(formatRemark, ""+(alarm.hour<10?"0":"")+alarm.hour+":"+(alarm.minutes<10?"0":"")+alarm.minutes
						, clock.getPhone()+clock.getName());
				alarm.time = c.getTimeInMillis();
			}else{
				message = String.format(formatRemark2, ""+(alarm.hour<10?"0":"")+alarm.hour+":"+(alarm.minutes<10?"0":"")+alarm.minutes
						, clock.getPhone()+clock.getName());
				alarm.time = c.getTimeInMillis();
			}
		}
		alarm.enabled = clock.isEnabled();
		alarm.label = message;
		//查询alarm是否已经存在
		Alarm mAlarm = Alarms.getAlarm(context, alarm.id);
		if(mAlarm != null){
			//存在，覆盖
			if(!alarm.enabled){
				mAlarm.enabled = alarm.enabled;
				Alarms.setAlarm(context, mAlarm);
			}else{
				Alarms.setAlarm(context, alarm);
			}
		}else{
			Alarms.addAlarm(context, alarm);
		}
	}
	
	//删除所有
	public static void deleteAllAlarm(Context context){
		Alarms.deleteAlarm(context);
	}
}
