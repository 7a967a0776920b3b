package com.calrenor.wuling;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSON;
import com.bugtags.library.Bugtags;
import com.calrenor.wuling.bean.UserInfo;
import com.calrenor.wuling.config.HttpConfig;
import com.calrenor.wuling.http.HttpUtil;
import com.calrenor.wuling.http.RequestListener;
import com.calrenor.wuling.http.bean.RequestResultBean;
import com.calrenor.wuling.ui.gesture.LockScreenReceiver;
import com.calrenor.wuling.utils.SharedPreferenceUtil;
import com.calrenor.wuling.utils.WulingManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.Arrays;

/**
 * The application: holds what every screen shares (the signed-in adviser's profile, the gesture
 * lock flag, the request's version and app values) and starts the services at launch.
 */
public class WulingApplication extends Application {
	public static final String ALARM_ALERT_ACTION = "com.calrenor.wuling.ALARM_ALERT";
	public static final String ALARM_DISMISS_ACTION = "com.calrenor.wuling.ALARM_DISMISS";
	public static final String ALARM_SNOOZE_ACTION = "com.calrenor.wuling.ALARM_SNOOZE";
	// Placeholder like HttpConfig's keys; the crash-report service is not reached here.
	private static final String BUGTAGS_APP_KEY = "YOUR_BUGTAGS_APP_KEY";

	public static WulingApplication globalContext;
	// Sent with every request as "version" and "app"
	public static String version;
	public static String app;
	private static UserInfo userInfo;

	// Labels of the customer's budget and house type codes, code 1 first (0 is unset)
	public String[] budgets;
	public String[] types;
	private boolean locked = false;

	@Override
	public void onCreate() {
		super.onCreate();
		globalContext = this;
		// A starting application holds no profile until queryUserInfo answers
		userInfo = null;
		version = BuildConfig.VERSION_NAME;
		app = BuildConfig.APPLICATION_ID;

		String[] budgetLabels = getResources().getStringArray(R.array.buy_budget);
		// buy_budget starts with the "unset" label of code 0
		budgets = Arrays.copyOfRange(budgetLabels, 1, budgetLabels.length);
		types = getResources().getStringArray(R.array.buid_type_room);

		// The tenant is the operator chosen at login, else this build's own operator.
		String tenantCode = SharedPreferenceUtil.getInstance(this).getString("operator_code",
				getString(R.string.operator_code));
		WulingManager.init(HttpConfig.APPKey, HttpConfig.APPSecret, version, tenantCode);

		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));

		JPushInterface.setDebugMode(BuildConfig.DEBUG);
		JPushInterface.init(this);
		Bugtags.start(BUGTAGS_APP_KEY, this, Bugtags.BTGInvocationEventNone);

		registerLockScreenReceiver();
		// 应用启动时: the receiver locks at once when the gesture lock is on
		sendBroadcast(new Intent(LockScreenReceiver.APP_START).setPackage(getPackageName()));
	}

	/**
	 * Screen on and off only reach receivers registered at run time.
	 */
	private void registerLockScreenReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		filter.addAction(Intent.ACTION_SCREEN_ON);
		filter.addAction(LockScreenReceiver.APP_START);
		filter.addAction(LockScreenReceiver.ACTION_LOCK_TIME);
		LockScreenReceiver receiver = new LockScreenReceiver(this);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(receiver, filter);
		}
	}

	public boolean isLocked() {
		return locked;
	}

	public void setLocked(boolean locked) {
		this.locked = locked;
	}

	/**
	 * The adviser's profile, null until queryUserInfo or a screen has set it.
	 */
	public static UserInfo getUserInfo() {
		return userInfo;
	}

	public static void setUserInfo(UserInfo info) {
		userInfo = info;
	}

	/**
	 * Reloads the adviser's profile in the background; a failed request keeps the one held.
	 */
	public static void queryUserInfo() {
		HttpUtil.exec(HttpConfig.USER_INFO, new RequestListener() {
			@Override
			public void requestCallback(RequestResultBean resultInfo) {
				if (resultInfo.getStatus() == 200) {
					setUserInfo(JSON.parseObject(resultInfo.getJsonObj().getString("data"), UserInfo.class));
				}
			}
		});
	}
}
