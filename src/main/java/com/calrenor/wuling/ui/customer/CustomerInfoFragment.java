/*
 * Loads one customer's record from the server by customerId and shows it, with actions for
 * calling, SMS, reminders, sharing, adding a follow-up, visit confirmation and opening a map.
 * getCustomerInfo fetches the record when the view is created and again when the edit screen
 * returns 551. initData fills the fixed fields and flattens the customer into string maps with
 * convertCustomerToMap. It then calls initCustomerItems, which downloads a JSON list of attribute
 * groups and builds one read-only ListView per group; AreaAdapter turns the stored values in those
 * rows into labels through valueHelper. A Timer posts ticks to a main-thread Handler to run the
 * countdown on the visit-confirmation button.
 */
package com.calrenor.wuling.ui.customer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calrenor.wuling.R;
import com.calrenor.wuling.alarm.AlarmUtils;
import com.calrenor.wuling.bean.AlarmBean;
import com.calrenor.wuling.bean.CityAreaBean;
import com.calrenor.wuling.bean.CustomerAreaBean;
import com.calrenor.wuling.bean.CustomerBaseDataHelper;
import com.calrenor.wuling.bean.CustomerStatusBean;
import com.calrenor.wuling.bean.SelectCustomerBean;
import com.calrenor.wuling.call.CallHelper;
import com.calrenor.wuling.fragment.dialog.HttpResultDialog;
import com.calrenor.wuling.guide.CustomerDetailGuide;
import com.calrenor.wuling.http.HttpUtil;
import com.calrenor.wuling.http.RequestListener;
import com.calrenor.wuling.http.bean.RequestResultBean;
import com.calrenor.wuling.sql.table.Customer;
import com.calrenor.wuling.ui.base.BaseFragment;
import com.calrenor.wuling.ui.sms.SendSmsActivity;
import com.calrenor.wuling.utils.AndroidUtils;
import com.calrenor.wuling.utils.DateUtil;
import com.calrenor.wuling.utils.ImageUtils;
import com.calrenor.wuling.utils.LogUtil;
import com.calrenor.wuling.utils.ObjectUtil;
import com.calrenor.wuling.utils.UIUtils;
import com.calrenor.wuling.widget.dialog.SetClockDialog;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;
import org.json.JSONException;

@SuppressLint("ResourceAsColor")
public class CustomerInfoFragment extends BaseFragment implements View.OnClickListener{

	/**
	 * Attribute groups parsed from the downloaded JSON; also the source for CustomerItemsHelper.
	 */
	List<CustomerStatusBean> list;
	/**
	 * Items of each group, at the same index as that group's entry in areaItemsList and listViews.
	 */
	List<List<CustomerStatusBean.GroupItemsEntity>> customerItemsLists;
	TelephonyManager tm;
	private CustomerBaseDataHelper helper;
	private Customer customer;
	private CustomerItemsHelper valueHelper;
	/**
	 * Row beans for each group; index 0 also holds the purchase-city row, which initCustomerAreas
	 * adds first and initAreas hides again.
	 */
	private List<List<CustomerAreaBean>> areaItemsList;
	/**
	 * One ListView per group, in group order: index 0 is the list already in the layout, the
	 * others are inflated.
	 */
	private List<ListView> listViews;
	private LinearLayout customerItemsSelectLinearLayout;
	private TextView txt_project_name, txt_customer_home, txt_customer_education,txt_customer_residence;
	private TextView txt_customer_name, txt_customer_phone, txt_custome_status,
			txt_set_alert, txt_area,txt_birthday;
	private ImageView img_customer_header;
	private LinearLayout purchase_area;
	private TextView txt_home_address, txt_work_address, txt_remark,txt_source,txt_tenantname;
	private LinearLayout workLayout, homeLayout;
	/**
	 * Address of the attribute-group JSON; the system property wuling.attributes replaces the
	 * default when set.
	 */
	public static final String url = System.getProperty("wuling.attributes", "https://coding.net/u/sample_user/p/global_config/git/raw/master/jpgw_genjin_new.json");
	/**
	 * Static, so every instance of this fragment shares one HTTP client.
	 */
	private static final AsyncHttpClient client = new AsyncHttpClient();
	/**
	 * Every public Customer field whose JSON value is a string or an integer, as text and keyed by
	 * field name; initCustomerAreas reads selected values from it.
	 */
	Map<String, String> map;
	public String customerId;
	private static final int REQUEST_CODE = 101;
	private static final int REQUEST_CODE_ADDRECODE = 102;
	/**
	 * Fields whose string value has a comma and so holds several selections, e.g. "2,5";
	 * AreaAdapter shows all of them.
	 */
	Map<String, String> dulplicatedSelectedFieldsMap;
	private TextView txt_confirm_custvisit;
	private LinearLayout btn_confirm_custvisit;
	private HttpResultDialog dialog;
	/**
	 * Both are null when no countdown runs; releaseTimer cancels and clears them together.
	 */
	private Timer timer;
	private MyConfirmTimerTask task;
	/**
	 * After a call from this screen goes off hook, call liveness is recorded once for the customer
	 * and the listener unregisters itself until the next call from this screen registers it again.
	 */
	PhoneStateListener listener = new PhoneStateListener() {
		public void onCallStateChanged(int state, String incomingNumber) {
			super.onCallStateChanged(state, incomingNumber);
			switch (state) {
			case TelephonyManager.CALL_STATE_OFFHOOK:
				CallHelper.getInstance().addCallPhoneLiveness(customer.id);
				if (tm != null) {
					tm.listen(listener, PhoneStateListener.LISTEN_NONE);
				}
				break;
			}
		}
	};

	@Override
	public void onDestroy() {
		// Stops call-state callbacks before the fragment goes away, in case a call started here
		// never went off hook.
		if (tm != null)
			tm.listen(listener, PhoneStateListener.LISTEN_NONE);
		super.onDestroy();
	}

	private class ViewHolder {
		TextView tv_name;
		TextView tv_value;
	}

	/**
	 * Binds one group's rows: the attribute name on the left and the label of its stored value on
	 * the right.
	 */
	private class AreaAdapter extends BaseAdapter {
		List<CustomerAreaBean> list;

		AreaAdapter(List<CustomerAreaBean> list) {
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int i) {
			return list.get(i);
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup viewGroup) {
			if (convertView == null) {
				convertView = View.inflate(getActivity(), R.layout.area_item,
						null);
				ViewHolder holder = new ViewHolder();
				holder.tv_name = (TextView) convertView
						.findViewById(R.id.txt_area_condition);
				holder.tv_value = (TextView) convertView
						.findViewById(R.id.txt_area_condition_value);
				convertView.setTag(holder);
			}
			ViewHolder holder = (ViewHolder) convertView.getTag();
			CustomerAreaBean bean = list.get(position);
			holder.tv_name.setText(bean.name);
			// A multi-select value is split on commas and each part is looked up separately, e.g.
			// "2,5" shows the labels of 2 and 5 joined by spaces, with a trailing space. Each part
			// must be an integer, or Integer.parseInt throws here.
			if (dulplicatedSelectedFieldsMap.containsKey(bean.keyName)) {
				String[] values = dulplicatedSelectedFieldsMap.get(bean.keyName)
						.split(",");
				StringBuilder sb = new StringBuilder();
				for (int i = 0; i < values.length; i++) {
					LogUtil.i("wode:"+valueHelper.getValue(bean.keyName,
							Integer.parseInt(values[i]))+"");
					sb.append(valueHelper.getValue(bean.keyName,
							Integer.parseInt(values[i])) + " ");
				}
				holder.tv_value.setText(sb.toString());
			} else {
				// A single value uses selectedId, which initCustomerAreas sets to 0 when the field
				// is empty or missing.
				holder.tv_value.setText(valueHelper.getValue(bean.keyName,
						bean.selectedId));
			}
			return convertView;
		}
	}

	@Override
	protected int getLayout() {
		return R.layout.fragment_customer_info;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// An id already set by the host is kept; the saved one is used only when the field came
		// back empty after recreation.
		if (savedInstanceState != null) {
			if (TextUtils.isEmpty(customerId)) {
				customerId = savedInstanceState.getString("cid");
			}
		}
		getCustomerInfo(true);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Saving the id lets a recreated fragment fetch the same customer again.
		outState.putString("cid", customerId);
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void initView(View view) {
		// Needed for onCreateOptionsMenu to add the edit action.
		setHasOptionsMenu(true);
		helper = new CustomerBaseDataHelper(mContext);
		btn_confirm_custvisit = (LinearLayout) view
				.findViewById(R.id.btn_confirm_custvisit);
		txt_confirm_custvisit = (TextView) view
				.findViewById(R.id.txt_confirm_custvisit);
		view.findViewById(R.id.btn_add_custvisit).setOnClickListener(this);
		view.findViewById(R.id.btn_confirm_custvisit).setOnClickListener(this);
		view.findViewById(R.id.v_set_alert).setOnClickListener(this);
		view.findViewById(R.id.v_share).setOnClickListener(this);
		view.findViewById(R.id.img_send_sms).setOnClickListener(this);
		view.findViewById(R.id.img_tel).setOnClickListener(this);
		img_customer_header = (ImageView) UIUtils.findView(view,
				R.id.img_customer_header);
		txt_customer_name = (TextView) view
				.findViewById(R.id.txt_customer_name);
		txt_customer_phone = (TextView) view
				.findViewById(R.id.txt_customer_phone);
		txt_custome_status = (TextView) view
				.findViewById(R.id.txt_custome_status);
		txt_set_alert = (TextView) UIUtils.findView(view, R.id.txt_set_alert);
		txt_project_name = (TextView) view.findViewById(R.id.txt_project_name);
		txt_customer_home = (TextView) view
				.findViewById(R.id.txt_customer_home);
		txt_customer_education = (TextView) view
				.findViewById(R.id.txt_customer_education);
		txt_customer_residence = (TextView) view
				.findViewById(R.id.txt_customer_residence);
		purchase_area = (LinearLayout) view.findViewById(R.id.purchase_area);
		customerItemsSelectLinearLayout = (LinearLayout) view
				.findViewById(R.id.customer_item_select);
		txt_home_address = (TextView) view.findViewById(R.id.txt_home_address);
		txt_work_address = (TextView) view.findViewById(R.id.txt_work_address);
		txt_birthday = (TextView) view.findViewById(R.id.txt_birthday);
		txt_area = (TextView) view.findViewById(R.id.txt_area_condition_value);
		txt_remark = (TextView) view.findViewById(R.id.txt_remark);
		txt_source = (TextView) view.findViewById(R.id.txt_source);
		txt_tenantname = (TextView) view.findViewById(R.id.txt_tenantname);
		workLayout = (LinearLayout) UIUtils.findView(view, R.id.v_work_address);
		homeLayout = (LinearLayout) UIUtils.findView(view, R.id.v_home_address);
		workLayout.setOnClickListener(this);
		homeLayout.setOnClickListener(this);
		// The guide is a child dialog, so it is shown every time this view is built.
		CustomerDetailGuide cdGuide = new CustomerDetailGuide();
		cdGuide.show(getChildFragmentManager(), "cd guide");
	}

	@Override
	protected void initData() {
		// customer stays null until getCustomerInfo gets a 200 response; before that nothing is
		// drawn.
		if (customer != null) {
			// Must run before initCustomerItems, because the adapters built later read map and
			// dulplicatedSelectedFieldsMap.
			convertCustomerToMap(customer);
			customer.cityList = HttpUtil.getCityAreaList();
			txt_customer_name.setText(customer.custName);
			txt_customer_phone.setText(customer.custPhone);
			// Status is 1-based while the helper's table is 0-based, e.g. status 1 reads index 0.
			txt_custome_status.setText(helper.getStatus(customer.status - 1));
			txt_project_name.setText(customer.projectName);
			if (TextUtils.isEmpty(customer.nativePlace)) {
				txt_customer_home.setVisibility(View.GONE);
			} else {
				txt_customer_home.setVisibility(View.VISIBLE);
				txt_customer_home.setText(customer.nativePlace);
			}
			if (TextUtils.isEmpty(customer.education)) {
				txt_customer_education.setVisibility(View.GONE);
			} else {
				txt_customer_education.setVisibility(View.VISIBLE);
				txt_customer_education.setText(customer.education);
			}
			if (TextUtils.isEmpty(customer.residenceStatus)) {
				txt_customer_residence.setVisibility(View.GONE);
			} else {
				txt_customer_residence.setVisibility(View.VISIBLE);
				txt_customer_residence.setText(customer.residenceStatus);
			}
			// remindTime may hold epoch milliseconds or text that is already formatted; if it does
			// not parse as a number, the raw text is shown.
			if (!TextUtils.isEmpty(customer.remindTime)) {
				try {
					txt_set_alert.setText(DateUtil.getDateTime(Long
							.valueOf(customer.remindTime)));
				} catch (Exception e) {
					txt_set_alert.setText(customer.remindTime);
				}
			}
			String cityName = "";
			// A buyCityId of 0 means no city. Otherwise the name is found by comparing the id as a
			// string, e.g. buyCityId 12 matches an entry with id "12"; with no match the field is
			// left empty.
			if (customer.buyCityId != 0 && customer.cityList != null) {
				for (CityAreaBean ca : customer.cityList) {
					if (ca.id.equals("" + customer.buyCityId)) {
						cityName = ca.name;
						break;
					}
				}
			}
			txt_area.setText(cityName);
			// Asynchronous: the attribute rows appear only when the JSON download finishes.
			initCustomerItems();
			txt_home_address.setText(customer.liveAddress);
			txt_work_address.setText(customer.workAddress);
			// birthday is expected to hold epoch milliseconds; a null or non-numeric value is
			// shown as it is.
			try {
				Date curDate = new Date(Long.parseLong(customer.birthday));
				String birthstr = DateUtil.DATE_F.format(curDate);
				txt_birthday.setText(birthstr);
			} catch (Exception e) {
				txt_birthday.setText(customer.birthday);
			}
			txt_remark.setText(customer.remark);
			// custSource is 1-based against a 0-based table, as with status.
			txt_source.setText(helper.getCustSource(customer.custSource-1));
			txt_tenantname.setText(customer.tenantName);
			// Visit confirmation can be pressed only when the source is 1 or 2 and grabStatus is
			// 2; in every other case it is greyed and disabled.
			if (customer.custSource == 1 || customer.custSource == 2) {
				if (customer.grabStatus == 2) {
					btn_confirm_custvisit.setEnabled(true);
					btn_confirm_custvisit
							.setBackgroundResource(R.color.bg_color_blue_71b);
				} else {
					btn_confirm_custvisit.setEnabled(false);
					btn_confirm_custvisit
							.setBackgroundResource(R.color.font_color_light_gray);
				}
			} else {
				btn_confirm_custvisit.setEnabled(false);
				btn_confirm_custvisit
						.setBackgroundResource(R.color.font_color_light_gray);
			}
			if (!TextUtils.isEmpty(customer.headImg)) {
				DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.displayer(
						new RoundedBitmapDisplayer(5))
				.build();
				// When loading finishes, the rounded image is replaced by an oval copy made by
				// ImageUtils.
				ImageLoader.getInstance().displayImage(customer.headImg,
						img_customer_header, options, new SimpleImageLoadingListener(){
							@Override
			                public void onLoadingComplete(String imageUri, View view,
			                        Bitmap loadedImage) {								
								Bitmap circleBimap = ImageUtils.buildOvalBitmap(loadedImage);
								img_customer_header.setImageBitmap(circleBimap);
							}
				});
			} else {
				// With no image, gender 1 gets the male placeholder and any other value the female
				// one.
				if (customer.gender == 1) {
					img_customer_header
							.setImageResource(R.drawable.img_header_male_big);
				} else {
					img_customer_header
							.setImageResource(R.drawable.img_header_female_big);
				}
			}
		}
	}
	/**
	 * Created on the thread that builds the fragment, so timer ticks update views on that thread.
	 * While time is 1 or more, each tick shows the seconds left and then decrements. At 0 it stops
	 * the timer, resets time to 60 and re-enables the button. Starting from 60, ticks at 0.1 s,
	 * 1.1 s … 59.1 s show 60 down to 1, and the tick at 60.1 s restores the button.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if (time >= 1) {
				btn_confirm_custvisit.setEnabled(false);
				txt_confirm_custvisit
						.setTextColor(Color.LTGRAY);
				txt_confirm_custvisit.setText("重新获取(" + time
						+ "s)");
				time--;
				if (time == 1) {
					codeFlag = true;
				}
			} else {
				releaseTimer();
				time = 60;
				btn_confirm_custvisit.setEnabled(true);
				txt_confirm_custvisit.setTextColor(Color.WHITE);
				txt_confirm_custvisit.setEnabled(true);
				txt_confirm_custvisit.setText("到访确认");
			}
		}
	};

	/**
	 * Runs on the Timer's own thread, so it only posts a message and leaves all view work to the
	 * handler.
	 */
	class MyConfirmTimerTask extends TimerTask {

		@Override
		public void run() {
			Message message = new Message();
			message.what = 1;
			handler.sendMessage(message);

		}
	}
	
		
	/**
	 * Serializes the customer to JSON and reads it back with org.json, then walks Customer's
	 * public fields. A string value is stored as it is, and also in the multi-select map when it
	 * has a comma, e.g. "1,4". If the cast to String fails, Integer is tried. Values that are
	 * neither, and keys absent from the JSON, are skipped by the inner catch blocks. cityList and
	 * downPaymentApply are left out of the generic path.
	 */
	private void convertCustomerToMap(Customer customer) {
		Field[] fields = Customer.class.getFields();
		map = new HashMap<String, String>();
		dulplicatedSelectedFieldsMap = new HashMap<String, String>();
		String json = JSONObject.toJSONString(customer);
		try {
			org.json.JSONObject object = new org.json.JSONObject(json);
			String name;
			String value;
			for (int i = 0; i < fields.length; i++) {
				name = fields[i].getName();
				if (!name.equals("cityList") && !name.equals("downPaymentApply")) {
					try {
						value = (String) object.get(name);
						String[] values = value.split(",");
						if (values != null && values.length > 1)
							dulplicatedSelectedFieldsMap.put(name, value);
						map.put(name, value);
					} catch (Exception e) {
						try {
							Integer v = (Integer) object.get(name);
							map.put(name, v + "");
						} catch (Exception e1) {
							continue;
						}
					}
				}
				// The boolean flag is stored as "1" for true and "0" for false.
				if (name.equals("downPaymentApply")) {
					Boolean bool = (Boolean) object.get("downPaymentApply");
					if (!bool)
						map.put("downPaymentApply", "0");
					else
						map.put("downPaymentApply", "1");
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void initCustomerItems() {
		
		// The handler is created on the main thread, so onSuccess and onFailure run there and may
		// touch views.
		client.get(url,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] bytes) {
						// The response can arrive after the fragment is detached, when getActivity
						// and its views are no longer usable.
						if (!isAdded()) {
							return;
						}
						// Decoded with the platform default charset.
						String json = new String(bytes);
						list = JSONObject.parseArray(json, CustomerStatusBean.class);
						customerItemsLists = new ArrayList<List<CustomerStatusBean.GroupItemsEntity>>();
						areaItemsList = new ArrayList<List<CustomerAreaBean>>();
						listViews = new ArrayList<ListView>();
						ListView listView;
						int size = list.size();
						int childCount = customerItemsSelectLinearLayout
								.getChildCount();
						// Child 0 is kept and the others are removed, always at index 1 because
						// the later children shift down. This stops a reload after editing from
						// duplicating group views; e.g. 4 children means three removeViewAt(1)
						// calls.
						if (childCount > 1) {
							for (int i = 1; i < childCount; i++) {
								customerItemsSelectLinearLayout
										.removeViewAt(1);
							}
						}
						for (int i = 0; i < size; i++) {
							customerItemsLists
									.add(list.get(i).getGroupItems());
							List<CustomerAreaBean> areaItems = new ArrayList<CustomerAreaBean>();
							areaItemsList.add(areaItems);
							// The first group uses the list already in the activity's layout.
							// Every later group gets a new inflated container inserted at position
							// i, after the earlier groups.
							if (i == 0) {
								listView = UIUtils
										.findView(
												UIUtils
														.<LinearLayout> findView(
																getActivity(),
																R.id.v_content_1),
												R.id.txt_area1_listview);
							} else {
								LinearLayout viewArea = (LinearLayout) View
										.inflate(getActivity(),
												R.layout.view_customer_area_2,
												null);
								LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
										LinearLayout.LayoutParams.MATCH_PARENT,
										LinearLayout.LayoutParams.WRAP_CONTENT);
								layoutParams.setMargins(0, 0, 0,
										UIUtils.dipToPx(getActivity(), 20));
								viewArea.setLayoutParams(layoutParams);
								customerItemsSelectLinearLayout.addView(
										viewArea, i);
								listView = UIUtils.findView(viewArea,
										R.id.txt_area2_listview);
							}
							// Display only: the rows do not react to touch or take focus.
							listView.setEnabled(false);
							listView.setFocusable(false);
							listViews.add(listView);
						}
						// Order matters: valueHelper must exist before adapters call getValue, and
						// initCustomerAreas must fill areaItemsList before initAreas binds it.
						initCustomerItemsHelper();
						initCustomerAreas();
						initAreas();
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] bytes, Throwable throwable) {
						toShowToast("请求出现问题，请稍后再试");
					}
				});
	}

	/**
	 * Binds each group's row beans to its ListView, in order.
	 */
	private void initAreas() {
		List<CustomerAreaBean> areaItems;
		int size = areaItemsList.size();
		ListView listView;
		for (int i = 0; i < size; i++) {
			areaItems = areaItemsList.get(i);
			listView = listViews.get(i);
			if (i == 0) {
				initCityArea();
				// The city row at index 0 is dropped from the list because purchase_area and
				// txt_area already show it, e.g. the city row plus 3 items shows 3 rows. subList
				// returns a view backed by the stored list.
				areaItems = areaItems.subList(1, areaItems.size());
			}
			initArea(listView, areaItems);
		}
	}

	private void initCityArea() {
		purchase_area.setVisibility(View.VISIBLE);
	}

	/**
	 * The list height is fixed at 40 dp per row so every row shows without the list scrolling,
	 * e.g. 5 rows gives 200 dp converted to pixels.
	 */
	private void initArea(ListView listView, List<CustomerAreaBean> areaItems) {
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		int count = areaItems.size();
		params.height = UIUtils.dpToPx(count * 40, getResources());
		listView.setLayoutParams(params);
		AreaAdapter adapter2 = new AreaAdapter(areaItems);
		listView.setAdapter(adapter2);
	}

	/**
	 * Builds the row beans. First comes the city row, with one option per known city. Then, for
	 * every group, each element becomes a bean whose selected value comes from map under the
	 * element key and whose options come from the element's items.
	 */
	private void initCustomerAreas() {
		CustomerAreaBean item0 = new CustomerAreaBean();
		item0.id = 0;
		item0.keyName = "cityId";
		item0.name = "购房区域";
		item0.selectedId = 0;
		item0.selectValue = "";
		item0.list = new ArrayList<CustomerAreaBean>();

		// 设置城市区域
		List<CityAreaBean> cityAreaList = HttpUtil.getCityAreaList();
		if (cityAreaList != null && cityAreaList.size() > 0) {
			for (CityAreaBean cityAreaBean : cityAreaList) {
				CustomerAreaBean areaobj = new CustomerAreaBean();
				areaobj.id = Integer.valueOf(cityAreaBean.getId());
				areaobj.name = cityAreaBean.getName();
				areaobj.keyName = cityAreaBean.getName();
				areaobj.value = Integer.valueOf(cityAreaBean.getId());
				item0.list.add(areaobj);
			}
			// selectedId stays 0 when there is no city list or buyCityId is not positive.
			if (customer.buyCityId > 0)
				item0.selectedId = customer.buyCityId;
		}
		areaItemsList.get(0).add(item0);

		// 设置网络json地址包里定义的获取属性
		List<CustomerStatusBean.GroupItemsEntity> customerItemsList;
		List<CustomerAreaBean> areaItems;
		int size = areaItemsList.size();
		for (int z = 0; z < size; z++) {
			customerItemsList = customerItemsLists.get(z);
			areaItems = areaItemsList.get(z);
			for (int i = 0; i < customerItemsList.size(); i++) {
				CustomerStatusBean.GroupItemsEntity groupItemsEntity = customerItemsList
						.get(i);
				CustomerStatusBean.GroupItemsEntity.ElementEntity element = groupItemsEntity
						.getElement();
				List<CustomerStatusBean.GroupItemsEntity.ElementItemsEntity> items = groupItemsEntity
						.getElementItems();
				String key = element.getEleKey();
				String valueStr = map.get(key);
				Integer value = null;
				List<Integer> values = null;
				// A missing or empty value gives 0 and a single number is parsed. A comma list
				// throws NumberFormatException and is split instead, e.g. "3" sets selectedId to
				// 3, while "2,5" sets selectedIds to [2, 5] and leaves selectedId at 0.
				try {
					value = (valueStr == null || valueStr.equals("")) ? 0
							: Integer.parseInt(valueStr);
				} catch (NumberFormatException e) {
					String[] valuesStr = valueStr.split(",");
					values = new ArrayList<Integer>();
					for (int k = 0; k < valuesStr.length; k++) {
						values.add(Integer.parseInt(valuesStr[k]));
					}
				}
				CustomerAreaBean bean = new CustomerAreaBean();
				// 1-based position of the element within its group.
				bean.id = i + 1;
				bean.keyName = key;
				bean.name = element.getEleName();
				bean.selectedId = value == null ? 0
							: value;
				bean.selectedIds = values;
				bean.list = new ArrayList<CustomerAreaBean>();

				for (int j = 0; j < items.size(); j++) {
					CustomerStatusBean.GroupItemsEntity.ElementItemsEntity itemsEntity = items
							.get(j);
					CustomerAreaBean bean1 = new CustomerAreaBean();
					// The option's value arrives as a string and is parsed, so it must be numeric.
					bean1.id = Integer.valueOf(itemsEntity.getValue());
					bean1.value = Integer.valueOf(itemsEntity.getValue());
					bean1.selectValue = itemsEntity.getName();
					bean1.keyName = itemsEntity.getName();
					bean1.name = itemsEntity.getName();
					bean.list.add(bean1);
				}
				areaItems.add(bean);
			}
		}
	}

	private void initCustomerItemsHelper() {
		// Built from the whole parsed group list; AreaAdapter uses it to turn stored values into
		// labels.
		valueHelper = new CustomerItemsHelper(list);

	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.menu_customer_detail, menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Keeps the base class's result for other items and returns true only when the edit screen
		// was opened.
		boolean flag = super.onOptionsItemSelected(item);
		switch (item.getItemId()) {
		case R.id.action_customer_edit:
			uMengOnEvent("click_edit");
			// Editing is ignored until the record has loaded.
			if (customer == null) {
				break;
			}
			Intent intent = new Intent(mContext, CustomerEditActivity.class);
			intent.putExtra("customer", customer);
			startActivityForResult(intent, REQUEST_CODE);
			flag = true;
			break;
		}
		return flag;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case REQUEST_CODE:
			switch (resultCode) {
			// The edit screen returns 551 after a change, so the record is fetched and drawn
			// again.
			case 551:
				getCustomerInfo(false);
				break;
			}
			break;
		case REQUEST_CODE_ADDRECODE:
			// The follow-up tab beside this one shows the new record.
			for (Fragment f : getFragmentManager().getFragments()) {
				if (f instanceof CustomerVisitFragment) {
					((CustomerVisitFragment) f).getRecordList();
				}
			}
			break;
		}
	}

	/**
	 * 事件监听
	 * **/
	@Override
	public void onClick(View view) {
		// Also receives the call dialog's buttons, because showCallDialog registers this fragment
		// as that dialog's listener.
		switch (view.getId()) {
		case R.id.img_tel: // 拨打电话
			uMengOnEvent("click_call");
			if (customer != null) {
				showCallDialog(customer.custName);
			}
			break;
		case R.id.img_send_sms: // 发送短信
			uMengOnEvent("click_massege");
			// The SMS screen opens even without a loaded customer; the bean is then sent empty.
			Intent intent = new Intent(mContext, SendSmsActivity.class);
			SelectCustomerBean c = new SelectCustomerBean();
			if (customer != null) {
				c.id = customer.id;
				c.name = customer.custName;
				c.phone = customer.custPhone;
			}
			intent.putExtra("customer", c);
			startActivity(intent);
			break;
		case R.id.v_set_alert: // 提醒设置
			uMengOnEvent("click_set_remind");
			if (customer == null) {
				break;
			}
			// An existing dialog is found by tag and reused, and a new one with its submit
			// listener is built only when none exists, so rotation or repeated taps do not stack
			// copies.
			SetClockDialog dailog = (SetClockDialog) mContext
					.getSupportFragmentManager().findFragmentByTag(
							"dailog_set_alert");
			if (dailog == null) {
				// A null remindTime or the text "null" is passed as it is. Otherwise it is
				// formatted from epoch milliseconds, falling back to the raw text when it is not
				// numeric.
				if (customer.remindTime == null
						|| "null".equals(customer.remindTime)) {
					dailog = SetClockDialog.newInstance(customer.remindTime,
							customer.remindType, customer.remindRemark);
				} else {
					try {

						dailog = SetClockDialog.newInstance(DateUtil
								.getDateTime(Long
										.valueOf(customer.remindTime)),
								customer.remindType, customer.remindRemark);
					} catch (NumberFormatException e) {
						dailog = SetClockDialog.newInstance(customer.remindTime,
								customer.remindType, customer.remindRemark);
					}
				}

				dailog.setOnSubmitClickListener(new SetClockDialog.OnSubmitClickListener() {

					@Override
					public void submitClickListener(String alertTime,
							int beforalerttype, int alertType, int remark) {
						// A 0 from the dialog for alert type or remark is sent as 2.
						alertType = (alertType == 0) ? 2 : alertType;
						remark = (remark == 0) ? 2 : remark;
						modifyCustomerAlert(alertTime, beforalerttype,
								alertType, remark);
					}
				});

			}
			if (!dailog.isAdded()) {
				dailog.show(mContext.getSupportFragmentManager(),
						"dailog_set_alert");
			}
			break;
		case R.id.v_share: // 客户转发
			shareUser();
			break;
		case R.id.btn_add_custvisit: { // 添加跟进
			uMengOnEvent("click_follow_customer");
			Intent intentACR = new Intent(mContext,
					AddVisitRecordActivity.class);
			intentACR.putExtra("customer_id", customerId); // 客户ID
			intentACR.putExtra("from", 1);
			startActivityForResult(intentACR, REQUEST_CODE_ADDRECODE);
			break;
		}
		case R.id.btn_confirm_custvisit: { // 到访确认
			uMengOnEvent("click_confirm_visit");
			confirm_customerVisit();
			break;
		}
		// In showCallDialog this button carries the cancel label, so it only closes the dialog.
		case R.id.http_result_ok:
			dialog.dismiss();
			break;
		// This button carries the call label. It places the call, then listens for call state so
		// that going off hook records liveness; tm comes from onStart.
		case R.id.http_result_cancel:
			dialog.dismiss();
			if (customer != null) {
				try {
					CallHelper.getInstance().makeCall(customer);
					tm.listen(listener, PhoneStateListener.LISTEN_CALL_STATE);
				} catch (Exception e) {
					toShowToast("服务器出现异常,程序员哥哥正在疯狂抢修中..");
				}
			}
			break;
		// Opens a map at the stored work coordinates, or shows a message when they are missing.
		case R.id.v_work_address: // 访问地图;工作地点
			if (customer != null) {
				accessMap(customer.workAdd_latitude,
						customer.workAdd_longitude);
			}
			break;
		case R.id.v_home_address: // 访问地图;居住地址
			if (customer != null) {
				accessMap(customer.liveAdd_latitude,
						customer.liveAdd_longitude);
			}
			break;
		}

	}
	
	@Override
	public void onStart() {
		super.onStart();
		// Looked up once and kept for the call listener and for onDestroy.
		if (tm == null) {
			tm = (TelephonyManager) getActivity().getSystemService(
					Context.TELEPHONY_SERVICE);
		}
	}

	boolean codeFlag = false;
	private int time = 60;

	/**
	 * First tick after 100 ms, then one every second.
	 */
	private void startTimer() {
		timer = new Timer();
		task = new MyConfirmTimerTask();
		timer.schedule(task, 100, 1000);
	}

	/**
	 * Stops the ticks and forces time to 0 so the message sent here restores the button at once;
	 * the handler then resets time to 60.
	 */
	private void endTimer() {
		releaseTimer();
		time = 0;
		Message message = new Message();
		message.what = 1;
		handler.sendMessage(message);
	}

	/**
	 * Stops any running countdown.
	 */
	private void releaseTimer() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		if (task != null) {
			task.cancel();
			task = null;
		}
	}

	/**
	 * Needs a phone number. The countdown starts before the request. On 200 the button stays
	 * disabled; any other status shows the server's errorMsg and ends the countdown so the button
	 * comes back.
	 */
	private void confirm_customerVisit() {
		Map paramMap = ObjectUtil.newHashMap();
		if (customer == null) {
			return;
		}
		if (TextUtils.isEmpty(customer.custPhone)) {
			AndroidUtils.showToastMsg(mContext, "客户手机号码不正确");
			return;
		} else {
			// The countdown runs only when the SMS is sent.
			startTimer();
			paramMap.put("phone", customer.custPhone);
			paramMap.put("sendType", "1");
			paramMap.put("custintentAdviserId", "" + customer.id);
			HttpUtil.exec("/cust/v1/send_dao_fang", paramMap,
					new RequestListener() {
						@Override
						public void requestCallback(RequestResultBean resultInfo) {
							if (resultInfo.getStatus() == 200) {
								UIUtils.showToast(mContext, "到访确认短信发送成功！");
								btn_confirm_custvisit.setEnabled(false);
								txt_confirm_custvisit.setEnabled(false);
								txt_confirm_custvisit.setText("到访确认");
							} else {
								// With no JSON body or no errorMsg, a generic message is shown
								// instead.
								if (resultInfo.getJsonObj() == null
										|| resultInfo.getJsonObj().getString(
												"errorMsg") == null) {
									resultInfo.setMsg("未知错误！");
								} else {
									String data = resultInfo.getJsonObj()
											.getString("errorMsg");
									resultInfo.setMsg(data);
								}
								UIUtils.showToast(mContext, resultInfo.getMsg());
								endTimer();
							}
						}
					});
		}

	}

	// **弹出拨打电话对话框*//*
	private void showCallDialog(String msg) {
		// A new dialog each time, kept in a field so onClick can dismiss it. The ok slot carries
		// the cancel label and the cancel slot carries the call label.
		dialog = new HttpResultDialog();
		dialog.setCancelable(true);
		dialog.setDevideVisible(true);
		dialog.setOnClickListener(this);
		Bundle bundle = new Bundle();
		bundle.putString("titleTag", "拨打电话");
		bundle.putString("messageTag", msg);
		bundle.putString("okTag", "取消");
		bundle.putString("cancelTag", "呼叫");
		showDialog(bundle, dialog);
	}

	// **客户转发 *//*
	private void shareUser() {
		// Shares the name and phone, with null shown as empty, plus the app name and download
		// address; nothing happens until the record has loaded.
		uMengOnEvent("click_send_customer");
		if (customer == null) {
			return;
		}
		ShareSDK.initSDK(mContext);
		OnekeyShare oks = new OnekeyShare();
		oks.disableSSOWhenAuthorize();
		oks.setNotification(R.drawable.icon_launcher,
				getString(R.string.app_name));
		oks.setTitle(getString(R.string.app_name));
		String shareContent;
		shareContent = "姓名：";
		shareContent += customer.custName == null ? "" : customer.custName;
		shareContent += "\n手机：";
		shareContent += customer.custPhone == null ? "" : customer.custPhone;
		shareContent += "\n";
		shareContent += "来自" + getString(R.string.app_name) + "，下载地址：";
		shareContent += getString(R.string.downloadurl);
		oks.setText(shareContent);
		oks.setUrl(getString(R.string.downloadurl));
		oks.setNeedPic(false);
		oks.show(mContext);
	}

	// **访问地图 *//*
	private void accessMap(String latitude, String longitude) {
		// Only latitude is checked, so longitude must also be numeric whenever latitude is set, or
		// Double.parseDouble throws.
		if (TextUtils.isEmpty(latitude)) {
			UIUtils.showToast(mContext, "客户的地址还没有添加，请先编添加客户的地址");
		} else {
			Intent intent = new Intent();
			intent.setClass(mContext, SiteMapActivity.class);
			intent.putExtra("latitude", Double.parseDouble(latitude));
			intent.putExtra("longitude", Double.parseDouble(longitude));
			startActivity(intent);
		}
	}

	// **获取客户详情信息////
	private void getCustomerInfo(boolean isFirst) {
		// The progress dialog closes on every callback. Only a 200 response replaces customer and
		// redraws; any other status leaves the previous data on screen.
		showProgressDialog("正在请求中。。。");
		HashMap<String, String> paramMap = ObjectUtil.newHashMap();
		paramMap.put("id", customerId + "");
		HttpUtil.exec("/cust/v1/info", paramMap, new RequestListener() {
			@Override
			public void requestCallback(RequestResultBean resultInfo) {
				dismisssProgressDialog();
				if (resultInfo.getStatus() == 200) {
					String result = resultInfo.getJsonObj()
							.getJSONObject("data").toString();
					LogUtil.i("客户详情页面返回的结果"+result);
					customer = JSON.parseObject(result, Customer.class);
					initData();
				}
			}
		});
	}

	// **修改
	private void modifyCustomerAlert(final String alertTime,
			final int beforalerttype, final int alertType, final int remark) {
		// The local copy is changed only after the server accepts the change. Alert type 2
		// schedules a local alarm, and switching from 2 to 1 disables the stored one.
		HashMap<String, String> paramMap = ObjectUtil.newHashMap();
		paramMap.put("id", customer.id);
		paramMap.put("beforeRemindType", beforalerttype + "");
		paramMap.put("remindType", alertType + "");
		paramMap.put("remindTime", alertTime);
		paramMap.put("remindRemark", remark + "");
		HttpUtil.exec("/cust/v1/edit_remind", paramMap, new RequestListener() {
			@Override
			public void requestCallback(RequestResultBean resultInfo) {
				if (resultInfo.getStatus() == 200) {
					customer.remindTime = alertTime;
					customer.remindType = alertType;
					customer.remindRemark = remark;
					AndroidUtils.showToastMsg(mContext, "提醒修改成功");
					txt_set_alert.setText(alertTime);
					LogUtil.i("xyl", "提醒参数为:" + "alertTime:" + alertTime
							+ "beforalerttype:" + beforalerttype + "alertType:"
							+ alertType + "remark:" + remark);
					if (alertType == 2) {
						setLocalAlert(customer, alertTime, remark);
					} else if (beforalerttype == 2 && alertType == 1) {
						AlarmBean alarm = new AlarmBean();
						alarm.setId(Integer.parseInt(customer.id));
						alarm.setEnabled(false);
						AlarmUtils.saveOrUpdateAlarm(mContext, alarm);
					}
				} else {
					AndroidUtils.showToastMsg(mContext, "提醒修改失败,请检查您的网络");
				}
			}
		});
	}

	/**
	 * The alarm id is the customer id parsed as an int, so each customer has one alarm and saving
	 * again replaces it. Remark 1 chooses the call label; any other value chooses the meeting
	 * label.
	 */
	private void setLocalAlert(Customer customer, String alertTime, int remark) {
		AlarmBean alarm = new AlarmBean();
		alarm.setId(Integer.parseInt(customer.id));
		alarm.setName(customer.custName);
		alarm.setPhone(customer.custPhone);
		alarm.setTime(alertTime);
		alarm.setRemark(remark == 1 ? "打电话" : "约见面");
		AlarmUtils.saveOrUpdateAlarm(mContext, alarm);
		
	}
}
