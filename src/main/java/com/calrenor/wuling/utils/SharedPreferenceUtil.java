package com.calrenor.wuling.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app-wide settings file: session, user, city, gesture lock, switches and the remote
 * configuration values all live in it.
 */
public class SharedPreferenceUtil {
	private static final String FILE_NAME = "wuling_settings";
	private static final SharedPreferenceUtil instance = new SharedPreferenceUtil();
	private SharedPreferences preferences;

	private SharedPreferenceUtil() {
	}

	/**
	 * The one instance, reading the settings file of the application it was last asked for, so a
	 * reference kept by a caller (WulingManager) follows a newly started application too.
	 */
	public static synchronized SharedPreferenceUtil getInstance(Context context) {
		instance.preferences = context.getApplicationContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
		return instance;
	}

	public String getString(String key, String defValue) {
		return preferences.getString(key, defValue);
	}

	public void setString(String key, String value) {
		preferences.edit().putString(key, value).commit();
	}

	public int getInt(String key, int defValue) {
		return preferences.getInt(key, defValue);
	}

	public void setInt(String key, int value) {
		preferences.edit().putInt(key, value).commit();
	}

	public long getLong(String key, long defValue) {
		return preferences.getLong(key, defValue);
	}

	public void setLong(String key, long value) {
		preferences.edit().putLong(key, value).commit();
	}

	public boolean getBoolean(String key, boolean defValue) {
		return preferences.getBoolean(key, defValue);
	}

	public void setBoolean(String key, boolean value) {
		preferences.edit().putBoolean(key, value).commit();
	}

	public void clear() {
		preferences.edit().clear().commit();
	}

	/**
	 * 通话后提醒添加客户, set in the "more" tab; on until the user turns it off.
	 */
	public boolean isSwitchAddCustomerRemindOpen() {
		return getBoolean("add_customer_after_call", true);
	}

	/**
	 * 通话后提醒添加跟进记录, set in the "more" tab; on until the user turns it off.
	 */
	public boolean isSwitchAddRecordRemindOpen() {
		return getBoolean("add_record_after_call", true);
	}
}
