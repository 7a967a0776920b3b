package com.calrenor.wuling.call;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.calrenor.wuling.R;
import com.calrenor.wuling.bean.CustomerPhoneBean;
import com.calrenor.wuling.ormlite.DAOHelper;
import com.calrenor.wuling.ui.customer.AddCustomerActivity;
import com.calrenor.wuling.ui.customer.AddVisitRecordActivity;
import com.calrenor.wuling.utils.SharedPreferenceUtil;

import java.util.List;

/**
 * Follows the phone's calls (the outgoing number, then the call state). When a call that was
 * answered ends, it offers in a notification to add the number as a customer, or to add a
 * follow-up record when the number is a customer's, as the two switches of the "more" tab say.
 */
public class CallReceiver extends BroadcastReceiver {
	private static final int NOTIFICATION_ID = 1001;
	// Each broadcast of a call comes to a new receiver, so what they told is kept here
	private static String number;
	private static boolean answered;

	@Override
	public void onReceive(Context context, Intent intent) {
		if (Intent.ACTION_NEW_OUTGOING_CALL.equals(intent.getAction())) {
			number = intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER);
			return;
		}
		String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
		String incoming = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);
		if (!TextUtils.isEmpty(incoming)) {
			number = incoming;
		}
		if (TelephonyManager.EXTRA_STATE_OFFHOOK.equals(state)) {
			answered = true;
		} else if (TelephonyManager.EXTRA_STATE_IDLE.equals(state)) {
			if (answered && !TextUtils.isEmpty(number)) {
				afterCall(context, number.replaceAll(" ", "").replaceAll("-", ""));
			}
			answered = false;
			number = null;
		}
	}

	private void afterCall(Context context, String phone) {
		SharedPreferenceUtil settings = SharedPreferenceUtil.getInstance(context);
		List<CustomerPhoneBean> customers = DAOHelper.getCustomerPhoneDao(context).queryForEq("c_phone", phone);
		if (customers.isEmpty()) {
			if (settings.isSwitchAddCustomerRemindOpen()) {
				Intent intent = new Intent(context, AddCustomerActivity.class);
				intent.putExtra("custPhone", phone);
				offer(context, "通话结束，是否将" + phone + "添加为客户？", intent);
			}
		} else if (settings.isSwitchAddRecordRemindOpen()) {
			// A customer added on this phone has no id until the phone list comes again
			CustomerPhoneBean customer = customers.get(0);
			for (CustomerPhoneBean bean : customers) {
				if (bean.getId() > customer.getId()) {
					customer = bean;
				}
			}
			Intent intent = new Intent(context, AddVisitRecordActivity.class);
			intent.putExtra("customer_id", "" + customer.getId());
			String name = TextUtils.isEmpty(customer.getCustName()) ? phone : customer.getCustName();
			offer(context, "通话结束，是否为客户" + name + "添加跟进记录？", intent);
		}
	}

	private void offer(Context context, String text, Intent intent) {
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		PendingIntent pending = PendingIntent.getActivity(context, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		Notification notification = new Notification.Builder(context)
				.setSmallIcon(R.drawable.icon_launcher)
				.setContentTitle(context.getString(R.string.app_name))
				.setContentText(text)
				.setContentIntent(pending)
				.setAutoCancel(true)
				.build();
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		manager.notify(NOTIFICATION_ID, notification);
	}
}
