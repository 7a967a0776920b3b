/*
 * Lets the user write one text message and send it by SMS, either to every checked customer in a
 * list (type 1) or to one customer (type 2), then tracks how each send turns out. initView reads
 * the intent extras to pick the mode, registers the send-result receiver, wires the views and
 * builds the recipient chips, and initData then counts the recipients. sendSms works out how many
 * result broadcasts to expect and calls sendContent for each recipient, which attaches its own
 * broadcast PendingIntent. SMSSendResultReceiver counts successes and failures, logs each success
 * to the server, and updateSendResult shows the progress on the send button. Tapping the add icon
 * returns the current list and draft to the caller with RESULT_CODE_2.
 */
package com.calrenor.wuling.ui.sms;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.telephony.SmsManager;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calrenor.wuling.R;
import com.calrenor.wuling.bean.SelectCustomerBean;
import com.calrenor.wuling.http.HttpUtil;
import com.calrenor.wuling.http.RequestListener;
import com.calrenor.wuling.http.bean.RequestResultBean;
import com.calrenor.wuling.ui.base.BaseActivity;
import com.calrenor.wuling.utils.AndroidUtils;
import com.calrenor.wuling.utils.ObjectUtil;
import com.calrenor.wuling.utils.UIUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SendSmsActivity extends BaseActivity implements View.OnClickListener {
	private LinearLayout v_sendto;
	private ImageView img_add;
	private TextView txt_customer_nums;
	private EditText edt_content;
	private TextView txt_font_count;
	private Button btn_send;

	/**
	 * The PendingIntents built in sendContent use this action, and mSMSResultFilter listens for
	 * it, so both must use the same string.
	 */
	public static final String SENT_SMS_ACTION = "SENT_SMS_ACTION";
	/**
	 * Extra key that carries the customer id from the PendingIntent in sendContent to onReceive.
	 */
	private static final String KEY_CID = "KEY_CID";
	public static final int RESULT_CODE_2 = 553;
	public static final int RESULT_CODE_1 = 552;
	
	/**
	 * Used as the PendingIntent request code and incremented on every use. PendingIntents that
	 * differ only in their extras count as the same intent, so without a new code each recipient
	 * would reuse the first recipient's KEY_CID.
	 */
	private int pend_times = 0;
	
	private ArrayList<SelectCustomerBean> customers;
	/**
	 * Number of checked recipients. initData sets it, and each chip delete lowers it by one.
	 */
	private int customer_count;
	/**
	 * Number of result broadcasts that updateSendResult counts up to before it shows the finished
	 * label.
	 */
	private int smsCount = 0;

	private int sendSmsSuc = 0;
	private int sendSmsFaild = 0;
	private boolean isSendSms = false;
	
	private SMSSendResultReceiver mSMSReceiver = new SMSSendResultReceiver();
	private IntentFilter mSMSResultFilter = new IntentFilter(SENT_SMS_ACTION);

	private SelectCustomerBean customer;

	// 1: several customers, 2: a single customer
	private int type = 1;

	@Override
	public int getLayout() {
		return R.layout.activity_send_sms;
	}

	@Override
	public void initView() {
		String content = "";
		Intent intent = getIntent();
		if (intent != null) {
			content = intent.getStringExtra("content");
			Serializable cs = intent.getSerializableExtra("customers");
			// A non-null "customers" extra selects list mode. Otherwise a single "customer" extra
			// is read and type becomes 2.
			if (cs != null) {
				customers = (ArrayList<SelectCustomerBean>) cs;
				type = 1;
			} else {
				customer = (SelectCustomerBean) intent.getSerializableExtra("customer");
				type = 2;
			}
		}

		getSupportActionBar().setTitle("新消息");
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		//注册短信接收器
		registerReceiver(mSMSReceiver, mSMSResultFilter);

		v_sendto = (LinearLayout) UIUtils.findView(this, R.id.v_sendto);
		img_add = (ImageView) UIUtils.findView(this, R.id.img_add);
		img_add.setOnClickListener(this);
		txt_customer_nums = (TextView) UIUtils.findView(this, R.id.txt_customer_nums);

		edt_content = (EditText) UIUtils.findView(this, R.id.edt_content);
		txt_font_count = (TextView) UIUtils.findView(this, R.id.txt_font_count);
		btn_send = (Button) UIUtils.findView(this, R.id.btn_send);
		btn_send.setOnClickListener(this);
		edt_content.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Shows how many characters are left out of 70, the single-part limit for UCS-2
				// SMS. It reads the whole field, so 25 characters shows "45" and 80 characters
				// shows "-10".
				int lenght = UIUtils.getViewText(edt_content).length();
				txt_font_count.setText((70 - lenght)+"");
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		// Runs after the watcher is attached, so the counter also updates for the prefilled text.
		edt_content.setText(content);
		
		// Puts the cursor at the end of the prefilled text.
		CharSequence text = edt_content.getText();
		if (text instanceof Spannable) {
			Spannable spanText = (Spannable)text;
			Selection.setSelection(spanText, text.length());
		}		
		
		// Needs type and customers or customer, which are set at the top of this method.
		addSendCustomers();
		
	}

	@Override
	public void initData() {
		if (type == 1) {
			// Only entries whose checked flag is set count as recipients.
			for (SelectCustomerBean customer : customers) {
				if (customer.checked) {
					customer_count++;
				}
			}
			showCustomerCount();
		} else {
			//单选
			customer_count = 1;
			img_add.setVisibility(View.GONE);
			txt_customer_nums.setVisibility(View.GONE);
		}
	}

	private void showCustomerCount() {
		// When no one is selected, the badge is hidden instead of showing "0人".
		if (customer_count > 0) {
			txt_customer_nums.setVisibility(View.VISIBLE);
			txt_customer_nums.setText(customer_count + "人");
		} else {
			txt_customer_nums.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_add:
			// Sends the full list, including any chips the user removed, and the draft text back
			// to the caller so the selection can be edited.
			Intent intent = new Intent();
			intent.putExtra("customers", customers);
			intent.putExtra("content", UIUtils.getViewText(edt_content));
			setResult(SendSmsActivity.RESULT_CODE_2, intent);
			finish();
			break;
		case R.id.btn_send:
			if (!isSendSms) {
				sendSms();
			}
			break;
		}
	}

	private void sendSms() {
		String sms_content = UIUtils.getViewText(edt_content);
		// Empty text and zero recipients each show their own toast and send nothing.
		if (TextUtils.isEmpty(sms_content)) {
			AndroidUtils.showToastMsg(mContext, "请输入要发送的内容");
		} else if (customer_count > 0) {
			// Text over 70 characters is split by divideMessage, and every recipient gets every
			// part. For example, 3 recipients and a 2-part message give smsCount 6.
			if (sms_content.length() > 70) {
				SmsManager smsManager = SmsManager.getDefault();
				List<String> contents = smsManager.divideMessage(sms_content);
				smsCount = customer_count * contents.size();
			} else {
				smsCount = customer_count;
			}
			if (type == 1) {
				for (SelectCustomerBean customer : customers) {
					if (customer.checked) {
						sendContent(customer, sms_content);
					}
				}
			} else {
				sendContent(customer, sms_content);
			}
			// Blocks further taps. updateSendResult later replaces this label with progress text.
			btn_send.setClickable(false);
			btn_send.setText("正在发送中...");
		} else {
			AndroidUtils.showToastMsg(mContext, "请选择要发送的客户");
		}
	}

	private void sendContent(SelectCustomerBean customer, String sms_content) {
		Intent itSend = new Intent(SENT_SMS_ACTION);
		itSend.putExtra(KEY_CID, customer.id);
		SmsManager smsManager = SmsManager.getDefault();
		// Uses the same 70-character threshold as sendSms, so the number of parts sent matches the
		// part count used for smsCount. Each part gets its own one-shot PendingIntent, so each
		// part reports its result.
		if (sms_content.length() > 70) {
			List<String> contents = smsManager.divideMessage(sms_content);
			for (String sms : contents) {
				smsManager.sendTextMessage(customer.phone, null, sms, PendingIntent.getBroadcast(getApplicationContext(),
						pend_times++, itSend, PendingIntent.FLAG_ONE_SHOT), null);
			}
		} else {
			PendingIntent mSendPI = PendingIntent.getBroadcast(getApplicationContext(), pend_times++,
					itSend, PendingIntent.FLAG_ONE_SHOT);
			smsManager.sendTextMessage(customer.phone, null, sms_content, mSendPI, null);
		}
	}

	// Lays out the checked customers three to a row
	private void addSendCustomers() {
		LinearLayout l_containt = null;
		if (type == 1) {
			int j = 0;
			// j counts chips in the current row, from 0 to 2. A new row is created whenever j is
			// 0, but it is attached only when its first checked chip is added, so unchecked
			// entries never produce empty rows. Four checked customers give rows of 3 and 1.
			for (int i = 0; i < customers.size(); i++) {
				if (j == 0) {
					l_containt = createContaint();
				}
				SelectCustomerBean customer = customers.get(i);
				if (customer.checked) {
					// i is the index in the full customers list, not among checked entries, so the
					// delete handler can clear the right entry.
					LinearLayout l_customer = createCustomer(customer, i);
					l_containt.addView(l_customer);
				} else {
					continue;
				}
				j++;
				if (j == 1) {
					v_sendto.addView(l_containt);
				}
				if (j == 3) {
					j = 0;
				}
			}
		} else {
			l_containt = createContaint();
			// -1 is never read, because single mode adds no delete icon.
			LinearLayout l_customer = createCustomer(customer, -1);
			l_containt.addView(l_customer);
			v_sendto.addView(l_containt);
		}
	}

	private LinearLayout createContaint() {
		LinearLayout l_containt = new LinearLayout(mContext);
		LinearLayout.LayoutParams lp_c = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// Adds a 5dp gap above each row.
		lp_c.setMargins(0, AndroidUtils.dip2px(mContext, 5), 0, 0);
		l_containt.setLayoutParams(lp_c);
		l_containt.setOrientation(LinearLayout.HORIZONTAL);
		return l_containt;
	}

	private LinearLayout createCustomer(SelectCustomerBean customer, int position) {
		LinearLayout l_customer = new LinearLayout(mContext);
		LinearLayout.LayoutParams lp_c = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		lp_c.setMargins(AndroidUtils.dip2px(mContext, 5), 0, 0, 0);
		l_customer.setLayoutParams(lp_c);
		l_customer.setGravity(Gravity.CENTER_VERTICAL);
		l_customer.setOrientation(LinearLayout.HORIZONTAL);
		l_customer.setPadding(AndroidUtils.dip2px(mContext, 5),
				AndroidUtils.dip2px(mContext, 3),
				AndroidUtils.dip2px(mContext, 5),
				AndroidUtils.dip2px(mContext, 3));
		l_customer.setBackgroundResource(R.drawable.bg_sms_send_customer);
		TextView txtCustomer = new TextView(mContext);
		txtCustomer.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		txtCustomer.setTextColor(0xff666666);
		txtCustomer.setText(customer.name);
		l_customer.addView(txtCustomer);

		ImageView img_delete = new ImageView(mContext);
		img_delete.setImageResource(R.drawable.icon_send_sms_delete);
		// Stores the index into customers, which the delete handler parses back.
		img_delete.setTag(position);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.setMargins(AndroidUtils.dip2px(mContext, 5), 0, 0, 0);
		img_delete.setLayoutParams(lp);
		if (type == 1) {
			img_delete.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Unchecks the entry, then rebuilds every row from scratch, because removing
					// one chip changes how the remaining chips pack three to a row.
					customer_count--;
					showCustomerCount();
					int position = Integer.parseInt(v.getTag().toString());
					customers.get(position).checked = false;
					v_sendto.removeAllViews();
					addSendCustomers();
					v_sendto.invalidate();
				}
			});
		}
		if (type == 1) {
			l_customer.addView(img_delete);
		}

		return l_customer;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_send_sms, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean b = false;
		switch (item.getItemId()) {
		case android.R.id.home:
			onBackPressed();
			b = true;
			break;
		case R.id.action_sms_template:
			// The picked template comes back with SmsTemplateActivity.RESLUT_CODE.
			startActivityForResult(new Intent(mContext, SmsTemplateActivity.class), SmsTemplateActivity.REQUEST_CODE);
			b = true;
			break;
		default:
			b = super.onOptionsItemSelected(item);
			break;
		}
		return b;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the template screen's result code is handled, and its content replaces the current
		// text. requestCode is ignored.
		switch (resultCode) {
		case SmsTemplateActivity.RESLUT_CODE:
			edt_content.setText(data.getStringExtra("content"));
			break;
		}
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(mSMSReceiver);
		super.onDestroy();
	}

	class SMSSendResultReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String cid = intent.getStringExtra(KEY_CID);
			// The result code is the one SmsManager set on the sent broadcast. RESULT_OK logs the
			// send and counts it as a success, and every other code counts as a failure.
			switch (getResultCode()) {
			case Activity.RESULT_OK:
				addSendSmsLog(cid);
				sendSmsSuc++;
				updateSendResult();
				break;
			case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
			case SmsManager.RESULT_ERROR_RADIO_OFF:
			case SmsManager.RESULT_ERROR_NULL_PDU:
			default:
				sendSmsFaild++;
				updateSendResult();
				break;
			}
		}
	}

	private void updateSendResult() {
		// Shows progress until every expected result has arrived. With smsCount 6, four successes
		// and one failure show "已发送(5/6)", and the sixth result switches the label to "发送完成".
		if (sendSmsSuc + sendSmsFaild < smsCount) {
			btn_send.setText("已发送(" + (sendSmsSuc + sendSmsFaild) + "/" + smsCount + "),成功：" + sendSmsSuc + ",失败："
					+ sendSmsFaild);
		} else {
			btn_send.setText("发送完成");
		}
		// The button stays disabled even after sending finishes.
		btn_send.setEnabled(false);
	}

	private void addSendSmsLog(String cid) {
		HashMap<String, String> paramMap = ObjectUtil.newHashMap();
		// Sends the customer id to the server's send log. The response is not acted on.
		paramMap.put("custintentAdviserId", cid);
		HttpUtil.exec("/adviser/v1/add_send_message", paramMap, new RequestListener() {

			@Override
			public void requestCallback(RequestResultBean resultInfo) {
				if (resultInfo.getStatus() == 200) {
				}
			}
		});
	}

}
