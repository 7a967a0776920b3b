/*
 * Base list screen for customers whose rows slide open to show actions: call, open the follow-up
 * tab, set or cancel a reminder, and toggle the customer between valid and invalid. All clicks
 * come through onClick, which reads the row position from view tags. Reminder and status changes
 * go to the server through HttpUtil. Only on status 200 is the adapter's Customer changed in
 * place, the list redrawn, and a local alarm keyed by the numeric customer id saved through
 * AlarmUtils. A call goes through a confirm dialog, and once the line goes off hook a liveness
 * record is added for the customer at the saved position.
 */
package com.calrenor.wuling.ui.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;

import com.calrenor.wuling.R;
import com.calrenor.wuling.alarm.AlarmUtils;
import com.calrenor.wuling.bean.AlarmBean;
import com.calrenor.wuling.call.CallHelper;
import com.calrenor.wuling.fragment.dialog.HttpResultDialog;
import com.calrenor.wuling.http.HttpUtil;
import com.calrenor.wuling.http.RequestListener;
import com.calrenor.wuling.http.bean.RequestResultBean;
import com.calrenor.wuling.sql.table.Customer;
import com.calrenor.wuling.ui.customer.CustomerDetailActivity;
import com.calrenor.wuling.utils.ObjectUtil;
import com.calrenor.wuling.widget.dialog.SetClockDialog;
import com.calrenor.wuling.widget.slidelist.CustomerSlideView;
import com.calrenor.wuling.widget.slidelist.SlideView;

import java.util.HashMap;

public abstract class BaseListCustomerSlideFragment extends
		BaseListFragment<Customer> implements View.OnClickListener ,
		CustomerSlideView.OnSlideListener {
	/**
	 * The call-confirm dialog, replaced by a new instance on every showCallDialog; onClick only
	 * dismisses it.
	 */
	private HttpResultDialog dialog;
	/**
	 * Row last recorded as slid open; onSlide shrinks it when a different row reports a slide.
	 */
	private SlideView mLastSlideViewWithStatusOn;
	/**
	 * Position saved when the call icon is tapped and read again by the dialog button and the
	 * off-hook listener, so tapping another row before the call connects moves the liveness record
	 * to that row.
	 */
	private int tempPos;
	private String tempPhone;
	TelephonyManager tm;
	/**
	 * Taken from the customer_liveness tag and shown as the dialog message.
	 */
	private String tempName ;
	@Override
	public void onStart() {
		super.onStart();
		// The TelephonyManager is fetched once and reused on later starts. The listener registered
		// on it for a call stops listening once that call goes off hook, or when this screen is
		// destroyed.
		if(tm==null)
			tm = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
	}

	@Override
	public void onDestroy() {
		// Stops call-state callbacks, which read adapter and tempPos, once the fragment is gone.
		if(tm!=null)
			tm.listen(listener, PhoneStateListener.LISTEN_NONE);
		super.onDestroy();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The dialog's labels are swapped relative to the ids: okTag carries the "cancel" text and
		// cancelTag carries the "call" text, so this button only closes the dialog.
		case R.id.http_result_ok:
			if(dialog!=null)
				dialog.dismiss();
			break;
		// This is the button labelled "call", so it places the call.
		case R.id.http_result_cancel:
			if(dialog!=null)
				dialog.dismiss();
			
				uMengOnEvent("click_call");
			try{
				// Any exception from placing the call or registering the listener ends in the
				// server-wrong toast, and no listener is left waiting.
				CallHelper.getInstance().makeCall(adapter.getItem(tempPos));
				tm.listen(listener, PhoneStateListener.LISTEN_CALL_STATE);
			}catch (Exception e) {
				toShowToast(getString(R.string.server_wrong));
			}
			break;
		case R.id.img_operate:
			// The phone, position and name come from tags on the tapped icon and are kept for the
			// dialog buttons and the call listener.
			tempPhone = v.getTag(R.id.customer_phone).toString();
			tempPos = (Integer)v.getTag(R.id.customer_position);
			tempName = v.getTag(R.id.customer_liveness).toString();
			showCallDialog(tempName);
			break;
		// Type 2 always opens the reminder dialog, even when a reminder exists.
		case R.id.v_alert_content:// 设置提醒内容
			int position = Integer.parseInt(v.getTag().toString());
			setClock(position,2);
			break;
		case R.id.v_1:
				uMengOnEvent("click_follow");
				// Opens the customer's detail screen on tab index 2 for the tagged position.
				Intent intent = new Intent(mContext,CustomerDetailActivity.class);
				position = Integer.parseInt(v.getTag().toString());
				intent.putExtra("customerId", adapter.getItem(position).id);
				intent.putExtra("tabIndex", 2);
				startActivity(intent);
			break;
		case R.id.v_2:// 设置提醒
			 position = Integer.parseInt(v.getTag().toString());
			// Type 1 cancels an existing reminder and opens the dialog only when the customer has
			// no reminder time.
			setClock(position,1);
			break;
		case R.id.v_3:// 有效、无效客户
			position = Integer.parseInt(v.getTag().toString());
			updateCustomerStatus(position);
			break;
		default:
			break;
		}
	}
	/**
	 * Registered only after a call is placed from the dialog.
	 */
	PhoneStateListener listener = new PhoneStateListener() {
		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			super.onCallStateChanged(state, incomingNumber);
			switch (state) {
			case  TelephonyManager.CALL_STATE_OFFHOOK:
				// Only the call started here counts: later calls are not the customer's.
				tm.listen(this, PhoneStateListener.LISTEN_NONE);
				// Uses tempPos as it stands at off-hook time, not as it was when the call was
				// placed.
				CallHelper.getInstance().addCallPhoneLiveness(adapter.getItem(tempPos).id);
				break;
			default:
				break;
			}
		}
	};
	
	private void showCallDialog(String msg){
		dialog  = new HttpResultDialog();
		dialog.setCancelable(true);
		dialog.setDevideVisible(true);
		dialog.setOnClickListener(this);
		Bundle bundle = new Bundle();
		bundle.putString("titleTag", getString(R.string.make_call));
		bundle.putString("messageTag", msg);
		bundle.putString("okTag", getString(R.string.cancel_to_make_call));
		bundle.putString("cancelTag", getString(R.string.call));
		
		showDialog(bundle, dialog);
	}

	/**
	 * 设置提醒
	 * 
	 * @param type
	 *            1:已有提醒时取消提醒 2：弹出提醒窗口
	 */
	protected void setClock(final int position, int type) {
		uMengOnEvent("click_remind_time");
		final Customer customer = adapter.getItem(position);

		if (type == 1 && !TextUtils.isEmpty(customer.remindTime)) {
			cancelAlert(position);
			uMengOnEvent("click_cancel_remind");
		} else {
			SetClockDialog dailog = (SetClockDialog) mContext
					.getSupportFragmentManager().findFragmentByTag(
							"dailog_set_alert");
			if (dailog == null) {
				dailog = SetClockDialog.newInstance(customer.remindTime,
						customer.remindType, customer.remindRemark);
				dailog.setOnSubmitClickListener(new SetClockDialog.OnSubmitClickListener() {
					@Override
					public void submitClickListener(String alertTime, int beforalerttype,
							int alertType, int remark) {
						uMengOnEvent("click_remind");
						// A zero from the dialog becomes 2. For example, alertType 0 is sent as 2,
						// which then makes the success branch schedule a local alarm.
						alertType = (alertType == 0 ? 2 : alertType);
						remark = (remark == 0 ? 2 : remark);
						modifyCustomerAlert(position, alertTime, beforalerttype,
								alertType, remark);
					}
				});
			}
			if (!dailog.isAdded()) {
				dailog.show(mContext.getSupportFragmentManager(),
						"dailog_set_alert");
			}
		}
	}

	/**
	 * 修改客户提醒设置
	 * 
	 * @param position
	 * @param alertTime
	 * @param alertType
	 * @param remark
	 */
	private void modifyCustomerAlert(final int position,
			final String alertTime,final int beforalerttype, final int alertType, final int remark) {
		// Sends the previous and the new remind type together, so the success branch can tell a
		// switch from 2 to 1 apart from other changes.
		final Customer customer = adapter.getItem(position);
		String cid = customer.id;
		HashMap<String, String> paramMap = ObjectUtil.newHashMap();
		paramMap.put("id", cid);
		paramMap.put("beforeRemindType", beforalerttype+"");
		paramMap.put("remindType", alertType+"");
		paramMap.put("remindTime", alertTime);
		paramMap.put("remindRemark", remark + "");
		HttpUtil.exec("/cust/v1/edit_remind", paramMap, new RequestListener() {
			@Override
			public void requestCallback(RequestResultBean resultInfo) {
				if (resultInfo.getStatus() == 200) {
					toShowToast(getString(R.string.edit_success));
					Customer cb = adapter.getItem(position);
					cb.remindTime = alertTime;
					cb.remindType = alertType;
					cb.remindRemark = remark;
					adapter.notifyDataSetChanged();
					// Remind type 2 sets up a local alarm, and a change from 2 to 1 disables the
					// existing one. Any other pair leaves local alarms untouched.
					if (alertType == 2) {
						setLocalAlert(customer,alertTime, remark);
					}else if(beforalerttype==2 && alertType==1){
						AlarmBean alarm = new AlarmBean();
						// Integer.parseInt requires the customer id to be numeric; otherwise this
						// throws inside the callback.
						alarm.setId(Integer.parseInt(customer.id));
						alarm.setEnabled(false);
						AlarmUtils.saveOrUpdateAlarm(mContext, alarm);
					}
				} else {
					toShowToast(getString(R.string.edit_fail));
				}

			}
		});
	}

	/**
	 * 添加到本地数据通知栏的提醒
	 * 
	 * @param customer
	 * @param alertTime
	 * @param remark
	 */
	private void setLocalAlert(Customer customer,String alertTime, int remark) {
		AlarmBean alarm = new AlarmBean();
		alarm.setId(Integer.parseInt(customer.id));
		alarm.setName(customer.custName);
		alarm.setPhone(customer.custPhone);
		alarm.setTime(alertTime);
		// Remark 1 shows the make-call text, and any other value shows the arrange-to-see text.
		alarm.setRemark(remark == 1 ? getString(R.string.makecall)
				: getString(R.string.arrange_to_see));

		AlarmUtils.saveOrUpdateAlarm(mContext, alarm);
	}

	/**
	 * Asks the server to drop the reminder. There is no failure branch, so a failed cancel leaves
	 * the row as it was and shows no message. On success the row's type is set to 0 and its time
	 * to null, and the local alarm is disabled unless the customer's available value is 2.
	 */
	protected void cancelAlert(final int position) {
		final Customer customer = adapter.getItem(position);
		String cid = customer.id;
		HashMap<String, String> paramMap = ObjectUtil.newHashMap();
		paramMap.put("id", cid);
		HttpUtil.exec("/cust/v1/cancle_remind", paramMap, new RequestListener() {

			@Override
			public void requestCallback(RequestResultBean resultInfo) {
				if (resultInfo.getStatus() == 200) {
					toShowToast(getString(R.string.cancel_prompt_success));
					adapter.getItem(position).remindType = 0;
					adapter.getItem(position).remindTime = null;
					adapter.notifyDataSetChanged();
					if(customer.available!=2){
						AlarmBean alarm = new AlarmBean();
						alarm.setId(Integer.parseInt(customer.id));
						alarm.setEnabled(false);
						AlarmUtils.saveOrUpdateAlarm(mContext, alarm);
					}
				}
			}
		});
	}

	/**
	 * Toggles available between 1 and 2: the server is sent the opposite of the current value, and
	 * the row takes that value only after status 200.
	 */
	protected void updateCustomerStatus(final int position) {
		final Customer customer = adapter.getItem(position);
		if(customer.available==2){
			uMengOnEvent("click_effective");
		}else{
			uMengOnEvent("click_invalid");
		}
		String cid = customer.id;
		HashMap<String, String> paramMap = ObjectUtil.newHashMap();
		paramMap.put("id", cid);
		paramMap.put("available", customer.available == 2 ? "1" : "2");
		HttpUtil.exec("/cust/v1/edit", paramMap, new RequestListener() {
			@Override
			public void requestCallback(RequestResultBean resultInfo) {
				if (resultInfo.getStatus() == 200) {
					toShowToast(getString(R.string.edit_status_success));
					adapter.getItem(position).available = customer.available == 2 ? 1
							: 2;
					adapter.notifyDataSetChanged();
					// Local alarms change only for customers with a reminder time: the alarm is
					// either disabled, or rebuilt from the stored reminder time and remark.
					if(!TextUtils.isEmpty(customer.remindTime)){
						AlarmBean alarm = new AlarmBean();
						alarm.setId(Integer.parseInt(customer.id));
						if (customer.available == 2) {
							alarm.setEnabled(false); 
						} else {
							alarm.setName(customer.custName);
							alarm.setPhone(customer.custPhone);
							alarm.setTime(customer.remindTime);
							alarm.setRemark(customer.remindRemark == 1 ? getString(R.string.makecall)
									: getString(R.string.arrange_to_see));
						}
						AlarmUtils.saveOrUpdateAlarm(mContext, alarm);
					}
				}
			}
		});
	}

	/**
	 * Status 2 records the view as the open row and returns true. With status 0 and a different
	 * open row, that row is shrunk and replaced, and the call returns true only if isShrink
	 * reports it shrunk. Every other case returns false.
	 */
	@Override
	public boolean onSlide(View view, int status) {

		if (mLastSlideViewWithStatusOn != null
				&& mLastSlideViewWithStatusOn != view) {
			mLastSlideViewWithStatusOn.shrink();
		}
        if (mLastSlideViewWithStatusOn != null && mLastSlideViewWithStatusOn != view&& status == 0) {	
        	if(mLastSlideViewWithStatusOn.isShrink()){		        		
        		mLastSlideViewWithStatusOn.shrink();
        		mLastSlideViewWithStatusOn = (SlideView) view;
        		return true;
        	}else{          		
        		mLastSlideViewWithStatusOn.shrink();
        		mLastSlideViewWithStatusOn = (SlideView) view;
        	}
        }
		if (status == 2) {
			if (mLastSlideViewWithStatusOn != null
					&& mLastSlideViewWithStatusOn != view) {
				mLastSlideViewWithStatusOn.shrink();
			}
			mLastSlideViewWithStatusOn = (SlideView) view;
		}
		return status == 2 ? true : false;
	}

}
