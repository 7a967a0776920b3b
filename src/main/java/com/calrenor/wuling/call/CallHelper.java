/*
 * Starts phone calls to customers and reports call activity to the app server, through one lazily
 * created instance that holds the application context. Callback requests never block the main
 * thread: the SDK request runs in an AsyncTask whose result is only logged, and the server
 * requests go through HttpUtil with listeners that only log. addCallPhoneLiveness is a separate
 * report that first checks the network and the id.
 */
package com.calrenor.wuling.call;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.cloopen.rest.sdk.CCPRestSDK;
import com.calrenor.wuling.R;
import com.calrenor.wuling.WulingApplication;
import com.calrenor.wuling.config.HttpConfig;
import com.calrenor.wuling.http.HttpUtil;
import com.calrenor.wuling.http.RequestListener;
import com.calrenor.wuling.http.bean.RequestResultBean;
import com.calrenor.wuling.sql.table.Customer;
import com.calrenor.wuling.ui.call.CallBackActivity;
import com.calrenor.wuling.utils.AndroidUtils;
import com.calrenor.wuling.utils.LogUtil;
import com.calrenor.wuling.utils.ObjectUtil;
import com.calrenor.wuling.utils.SharedPreferenceUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class CallHelper {
	private static CallHelper sInstance = null;
	private Context context;

	/**
	 * WulingApplication.globalContext must already be set on the first call, since the instance is
	 * built from it.
	 */
	public static CallHelper getInstance() {
		if (sInstance == null) {
			sInstance = new CallHelper(WulingApplication.globalContext
					.getApplicationContext());
		}
		return sInstance;
	}

	private CallHelper(Context context) {
		this.context = context;
	}

	public String getString(int id) {
		return context.getResources().getString(id);
	}

	/**
	 * 自定义回拨方式
	 * 
	 * @param src
	 *            主叫电话号码
	 * @param des
	 *            被叫电话号码
	 * @param srcName
	 *            主叫姓名
	 * @param desName
	 *            被叫姓名
	 * @param custId
	 *            客户id
	 */
	public void makeCallBack(String src, String des, String srcName,
			String desName, String custId) {
		final CCPRestSDK restAPI = new CCPRestSDK();
		restAPI.init("app.cloopen.com", "8883");// 初始化服务器地址和端口，服务器地址不需要写https://
		restAPI.setSubAccount(getString(R.string.dc_subcount),
				getString(R.string.dc_subcount_pass));// 初始化子帐号名称和子帐号令牌
		restAPI.setAppId(getString(R.string.dc_app_id));// 初始化应用ID

		// The id goes in unquoted: custId "42" gives {"custintentAdviserId":42}, which is passed
		// as the request's user data.
		final String json = "{\"custintentAdviserId\":" + custId + "}";

		new AsyncTask() {
			// Written in doInBackground and read in onPostExecute; AsyncTask runs the second on
			// the main thread after the first returns.
			HashMap<String, Object> result = null;

			@Override
			protected Object doInBackground(Object[] objects) {
				// src is the calling side and des the called side; apart from them only the user
				// data json is set.
				result = restAPI.callback(src, des, null, null, null, null,
						null, json, null, null, null, null, null, null);
				return null;
			}

			@Override
			protected void onPostExecute(Object o) {
				super.onPostExecute(o);
				// Only the status code "000000" counts as success; then each entry of the returned
				// data map is logged as "key = value".
				if ("000000".equals(result.get("statusCode"))) {
					// 正常返回输出data包体信息（map）
					HashMap<String, Object> data = (HashMap<String, Object>) result
							.get("data");
					Set<String> keySet = data.keySet();
					for (String key : keySet) {
						Object object = data.get(key);
						LogUtil.i(key + " = " + object);
					}
				} else {
					// 异常返回输出错误码和错误信息
					LogUtil.i("错误码=" + result.get("statusCode") + " 错误信息= " + result.get("statusMsg"));
				}
			}
		}.execute();
	}

	/**
	 * 自定义回拨方式
	 */
	public void makeCallBack(String customerId) {
		// Only the customer id is sent; no phone numbers are passed from here.
		Map<String, String> paramMap = ObjectUtil.newHashMap();

		paramMap.put("custintentAdviserId",customerId );
		HttpUtil.exec(HttpConfig.MAKE_CALLBACK, paramMap, new RequestListener() {
			@Override
			public void requestCallback(RequestResultBean resultInfo) {
				LogUtil.i("拨打电话返回值为:"+resultInfo);
			}
		});

	}
	/**
	 * 拨打电话
	 */
	public void makeCall(Customer customer){
		// A customer with a call supplier is called back: 1 through the server, 2 through this
		// app's Cloopen account; the phone rings while CallBackActivity waits. Else the dialer
		// gets the customer's stored phone number.
		if (customer.callSupplier == 0) {
			// Supplier 0 goes straight to the dialer and skips the waiting screen.
			AndroidUtils.call(context, customer.custPhone);
			return;
		}
		if (customer.callSupplier == 2) {
			// The caller number comes from the preference "user_phone", the same key as
			// CommonConfig.USER_PHONE, and is empty when nothing is stored; the caller name stays
			// null.
			makeCallBack(SharedPreferenceUtil.getInstance(context).getString("user_phone", ""),
					customer.custPhone, null, customer.custName, customer.id);
		} else {
			makeCallBack(customer.id);
		}
		// Opened as soon as the request is sent, without waiting for its result; NEW_TASK is
		// needed because context is the application context, not an Activity.
		Intent intent = new Intent(context, CallBackActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("custName", customer.custName);
		intent.putExtra("custHead", customer.headImg);
		intent.putExtra("custGender", customer.gender);
		context.startActivity(intent);
	}

	/**
	 * 添加打电话活跃度
	 * @param custId custId
	 */
	public void addCallPhoneLiveness(String custId){
		if(!AndroidUtils.isNetworkValid(context)){
			AndroidUtils.showToastMsg(context, "网络不可用");
			return;
		}
		// A bad id such as "" or "12a" returns silently, with no toast, unlike the network case.
		if(TextUtils.isEmpty(custId)||!TextUtils.isDigitsOnly(custId)||Integer.valueOf(custId)<0){
			return;
		}
		Map paramMap = ObjectUtil.newHashMap();
		paramMap.put("custintentAdviserId",""+custId);
		HttpUtil.exec(HttpConfig.ADD_CALL_PHONE_LIVENESS, paramMap, new RequestListener() {
			@Override
			public void requestCallback(RequestResultBean resultInfo) {
				// Only status 200 is logged as success; either way the user sees nothing.
				if(resultInfo.getStatus()==200){
					LogUtil.i("增加活跃度成功,custintentAdviserId:"+custId);
				}else {
					LogUtil.i("增加活跃度失败,custintentAdviserId:"+custId);
				}
			}
		});
	}
}
