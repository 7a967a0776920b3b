/*
 * Handles JPush broadcasts and, when the user opens a notification, reports the open to JPush and
 * routes the user to a screen chosen by the JSON payload. onReceive parses the extra field into a
 * PushMessage; gotoPageOnPush maps its type to an activity and extras, and for each known type
 * first calls readPushMessage, which marks the message read on the server using the stored login
 * token.
 */
package com.calrenor.wuling.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSON;
import com.calrenor.wuling.bean.PushMessage;
import com.calrenor.wuling.http.HttpUtil;
import com.calrenor.wuling.http.RequestListener;
import com.calrenor.wuling.http.bean.RequestResultBean;
import com.calrenor.wuling.ui.MainActivity;
import com.calrenor.wuling.ui.customer.CustomerDetailActivity;
import com.calrenor.wuling.ui.user.WorkReportActivity;
import com.calrenor.wuling.utils.LogUtil;
import com.calrenor.wuling.utils.ObjectUtil;
import com.calrenor.wuling.utils.SharedPreferenceUtil;
import com.calrenor.wuling.utils.StringUtils;

import java.util.Map;

public class JpushReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		String extra = bundle.getString(JPushInterface.EXTRA_EXTRA);
		int notifactionId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
		if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
			String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
		}
		else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction()))
		{

		} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
			notifactionId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
			JPushInterface.reportNotificationOpened(context, bundle.getString(JPushInterface.EXTRA_MSG_ID));
			// Only JSON extras are parsed; a non-JSON extra or a failed parse leaves ms null, and
			// then no page is opened.
			if(StringUtils.isJson(extra)){
				PushMessage ms = null;
				try {
					ms = JSON.parseObject(extra,PushMessage.class);
				} catch (Exception e) {
					e.printStackTrace();
				}
				if(null != ms){
					gotoPageOnPush(context, ms);
				} 
			}
		} else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {

		}
	}
	
	// 打印所有的 intent extra 数据
	private static String printBundle(Bundle bundle) {
		StringBuilder sb = new StringBuilder();
		for (String key : bundle.keySet()) {
			if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
				sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
			}else {
				sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
			}
		}
		return sb.toString();
	}
	
	/*根据推送消息跳转至相应页面*/
	private void gotoPageOnPush(Context context,PushMessage pushMsg){
		Intent intent = new Intent();
		// NEW_TASK is needed because the activity is started from a receiver's context rather than
		// an activity; CLEAR_TOP drops activities above an existing instance of the target.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TOP);
		LogUtil.i("xyl", "jpush type"+pushMsg.getType());
		// Types 2 and 3 open WorkReportActivity on page 0 or 1, types 4 and 6 open the customer
		// detail on its first tab, type 5 opens MainActivity with isGoToRob, and type 7 opens
		// MainActivity at index 1 with the customer id; any other type does nothing and does not
		// mark the message read.
		switch (pushMsg.getType()) {
		case 2:
			readPushMessage(context, pushMsg.getMsgId());
			intent.setClass(context, WorkReportActivity.class);
			intent.putExtra("curItem", 0);
			context.startActivity(intent);

			break;
		case 3:
			readPushMessage(context, pushMsg.getMsgId());
			intent.setClass(context, WorkReportActivity.class);
			intent.putExtra("curItem", 1);
			context.startActivity(intent);
			break;
		case 4:
		case 6:
			readPushMessage(context, pushMsg.getMsgId());
			intent.setClass(context, CustomerDetailActivity.class);
			intent.putExtra("customerId", pushMsg.getCustomerId());
			intent.putExtra("tabIndex", 0);
			context.startActivity(intent);
			break;
		case 5:
			readPushMessage(context, pushMsg.getMsgId());
			intent.setClass(context, MainActivity.class);
			intent.putExtra("isGoToRob", true);
			context.startActivity(intent);
			break;
		case 7:
			readPushMessage(context, pushMsg.getMsgId());
			intent.setClass(context, MainActivity.class);
			intent.putExtra("customerId", pushMsg.getCustomerId());
			intent.putExtra("currentIndex", 1);
			context.startActivity(intent);
		default:
			break;
		}
	}
	
	/**从推送信息跳转过来时，自动将该条消息置为已读状态
	 * @param context 上下文
	 * @param id	消息id
	 */
	private void readPushMessage(Context context,String id) {
		String token = SharedPreferenceUtil.getInstance(context).getString(
				"token", "");
		// The log shows only whether a token exists, never its value.
		LogUtil.e("JpushReceiver的token值:"+(TextUtils.isEmpty(token) ? "" : "***"));
		String autoToken = HttpUtil.getAutoToken();
		// If HttpUtil has no token yet, the saved token is installed so the read request is sent
		// with it.
		if (TextUtils.isEmpty(autoToken) && !TextUtils.isEmpty(token)) {
			HttpUtil.setAutoToken(token);
		}
		Map<String, String> param = ObjectUtil.newHashMap();
		param.put("id", id);
		// The callback ignores the result, so a failed read request is neither retried nor
		// reported.
		HttpUtil.exec("/message/v1/read", param, new RequestListener() {
			@Override
			public void requestCallback(RequestResultBean info) {
				if (info.getStatus() == 200) {
				}
			}
		});
	}
}
