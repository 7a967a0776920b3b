/*
 * Shows the agent's paged customer list from "/cust/v1/list" and lets the user sort it by three
 * columns, filter it by conditions the server supplies, and switch into a selection mode to export
 * or message customers. initView wires the views, starts the fetches for filter options, user info
 * and city areas, and draws the sort arrows from orderBean. The initRequestParams override then
 * turns the current filters and sort into request parameters for each page. filters and orderBean
 * are written back into the hosting activity after they change. listMode, sendtype and selectCount
 * together hold the selection state; the adapter, the bottom bar and onActivityResult all read and
 * reset it.
 */
package com.calrenor.wuling.ui.customer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.internal.view.SupportMenuItem;
import android.support.v7.app.ActionBarActivity;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.calrenor.wuling.R;
import com.calrenor.wuling.WulingApplication;
import com.calrenor.wuling.adapter.FddBaseAdapter;
import com.calrenor.wuling.bean.CityAreaBean;
import com.calrenor.wuling.bean.CustomerBaseDataHelper;
import com.calrenor.wuling.bean.CustomerFilterBean;
import com.calrenor.wuling.bean.CustomerOrderBean;
import com.calrenor.wuling.bean.CustomerOrderTypeBean;
import com.calrenor.wuling.bean.SelectCustomerBean;
import com.calrenor.wuling.bean.UserInfo;
import com.calrenor.wuling.fragment.dialog.HttpResultDialog;
import com.calrenor.wuling.guide.CustomerItemGuide;
import com.calrenor.wuling.guide.FirstAddGuide;
import com.calrenor.wuling.http.HttpUtil;
import com.calrenor.wuling.http.RequestListener;
import com.calrenor.wuling.http.bean.RequestResultBean;
import com.calrenor.wuling.sql.table.Customer;
import com.calrenor.wuling.ui.MainActivity;
import com.calrenor.wuling.ui.base.BaseActivity;
import com.calrenor.wuling.ui.base.BaseListCustomerSlideFragment;
import com.calrenor.wuling.ui.base.BottomActivity;
import com.calrenor.wuling.ui.gesture.CheckLockActivity;
import com.calrenor.wuling.ui.sms.SendSmsActivity;
import com.calrenor.wuling.ui.user.UserInfoEditActivity;
import com.calrenor.wuling.utils.AndroidUtils;
import com.calrenor.wuling.utils.DateUtil;
import com.calrenor.wuling.utils.LogUtil;
import com.calrenor.wuling.utils.ObjectUtil;
import com.calrenor.wuling.utils.SharedPreferenceUtil;
import com.calrenor.wuling.utils.UIUtils;
import com.calrenor.wuling.widget.dialog.CustomerFilterDialog;
import com.calrenor.wuling.widget.slidelist.CustomerSlideView;
import com.calrenor.wuling.widget.slidelist.SlideView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class CustomersFragment extends BaseListCustomerSlideFragment {
    /**
     * These request codes tell onActivityResult which screen is returning.
     * REQUEST_CODE_ADDCUSTOMER and REQUEST_CODE_BIND have no branch of their own: they fall into
     * the final else, where only result 500 has an effect.
     */
    private final static int REQUESTCODE_FOR_EDIT_USERINFO = 0x01;
    private static final int REQUEST_CODE_SENDSMS = 300;
    private static final int REQUEST_CODE_ADDCUSTOMER = 301;
    private static final int REQUEST_CODE_EXPORT_CUSTOMER = 302;
    private static final int REQUEST_CODE_BIND = 303;

    /**
     * Holds one group per condition key returned by the server, each with its options in list. A
     * group whose id is not 0 is sent as that key's parameter. The field is public, so the host
     * can hand over a list it kept. When it is still null at initView, getFilterParas fetches it.
     */
    public ArrayList<CustomerFilterBean> filters;

    /**
     * NOMAL is the browse mode, where a row click opens the customer detail. SELECTABLE shows
     * check marks and the confirm bar, and a row click toggles the row's checked flag.
     */
    public enum ListMode {NOMAL, SELECTABLE};
    private Button btn_select_ok;
    private Button btn_filter_reset, btn_filter_finish;
    private View l_add_customer, v_select_customer;
    private TextView txt_nodata_tip;
    /**
     * Decides whether onCreateOptionsMenu adds the search and more items. Each change to it is
     * followed by supportInvalidateOptionsMenu so the menu gets rebuilt; it is false while in
     * selection mode.
     */
    private boolean isShowSendSms = true;
    /**
     * Holds the message text that the SMS screen returns with result 553. sendOperator hands it
     * back as "content" when it reopens that screen.
     */
    private String smsContent = "";

    private ImageView img_order_visit, img_order_alert, img_order_money;
    private TextView txt_order_visit, txt_order_alert, txt_order_money;

    private ImageView img_select_all;
    private PopupWindow popupWindow;
    private ImageView img_back;
    /**
     * Recomputed in initRequestParams, but only when filters is non-null. showNodataDialog shows
     * the first-add guide only while this is false.
     */
    boolean hasFilter = false;
    /**
     * Counts the adapter items whose checked flag is set. Row toggles, select-all and the recount
     * after an SMS result keep it in step. It is reset to 0 on reload, on a filter change and on
     * return from export, and it is compared with adapter.getCount() to pick the select-all icon.
     */
    private int selectCount = 0;
    /**
     * Flipped by v_select_all. setSelectButtonText clears it whenever selectCount drops to 0, so
     * the next select-all tap selects everything again.
     */
    private boolean isSelectAll = false;

    private int sendtype = 0; //0:默认，1：发短息 ，2：导出客户，3：绑定客户
	/**
	 * Remembers the row whose slide menu was last opened. onSlide shrinks it when a different row
	 * starts sliding, so the earlier row closes.
	 */
	private SlideView mLastSlideViewWithStatusOn;
	private ImageView img_filter;
	private BaseActivity baseActivity;
    private UserInfo userInfo = null; //用户信息
	private ListMode listMode;
    /**
     * Holds the alert, visit and totalmoney sort entries, and curOrder points at the active one.
     * Each entry keeps its own orderStatus even when it is not active; initOrderView reads that
     * status to draw the grey arrows.
     */
    public CustomerOrderTypeBean orderBean;
	@Override
	protected int getLayout() {
		return R.layout.fragment_customers;
	}

	@Override
	protected void initView(View view) {
		super.initView(view);

		//列表底部留白
        View bview = LayoutInflater.from(mContext).inflate(R.layout.view_bottom_empty, null);
        // The blank footer is added with null data and isSelectable false, so taps on it never
        // reach the item click listener.
        mPullToRefreshListView.getRefreshableView().addFooterView(bview, null, false);
		// A long press on a row opens menu_context_customer_item (onCreateContextMenu).
		registerForContextMenu(mPullToRefreshListView.getRefreshableView());

		// The fragment starts in browse mode. setViewByMode installs the matching row click
		// listener on the list.
		listMode = ListMode.NOMAL;
		setViewByMode(listMode);

		//设置点击监听
		view.findViewById(R.id.l_add_customer).setOnClickListener(this);
		view.findViewById(R.id.img_filter).setOnClickListener(this);
		view.findViewById(R.id.img_filter_1).setOnClickListener(this);
		view.findViewById(R.id.v_select_all).setOnClickListener(this);
		view.findViewById(R.id.v_alert_order).setOnClickListener(this);
		view.findViewById(R.id.v_visit_order).setOnClickListener(this);
		view.findViewById(R.id.v_totalmoney_order).setOnClickListener(this);
		
		img_order_money = (ImageView) UIUtils.findView(view, R.id.img_order_money);
		img_order_visit = (ImageView) UIUtils.findView(view, R.id.img_order_visit);
		img_order_alert = (ImageView) UIUtils.findView(view, R.id.img_order_alert);
		txt_order_alert = (TextView) UIUtils.findView(view, R.id.txt_order_alert);
		txt_order_visit = (TextView) UIUtils.findView(view, R.id.txt_order_visit);
		txt_order_money = (TextView) UIUtils.findView(view, R.id.txt_order_money);
		img_filter = (ImageView) UIUtils.findView(view, R.id.img_filter);
		// img_select_all and img_back are looked up through mContext, the activity, rather than
		// through the fragment's view.
		img_select_all = (ImageView) UIUtils.findView(mContext, R.id.img_select_all);
		img_back = (ImageView) UIUtils.findView(mContext, R.id.img_back);
		img_back.setOnClickListener(this);

		v_select_customer = view.findViewById(R.id.v_select_customer);
		l_add_customer = view.findViewById(R.id.l_add_customer);
		l_add_customer.setVisibility(View.VISIBLE);
		v_select_customer.setVisibility(View.GONE);
		btn_select_ok = (Button) view.findViewById(R.id.btn_select_ok);
		btn_select_ok.setOnClickListener(this);
		btn_filter_reset = (Button) view.findViewById(R.id.btn_filter_reset);
		btn_filter_reset.setOnClickListener(this);
		btn_filter_finish = (Button) view.findViewById(R.id.btn_filter_finish);
		btn_filter_finish.setOnClickListener(this);
		
		// Filters are fetched only when the host has not supplied them. The fetch is asynchronous,
		// so until it answers initRequestParams adds no filter parameters and the filter button
		// does nothing.
		if(filters == null) {
			getFilterParas();
		}

        // A fresh CustomerOrderTypeBean is created only when the host has not passed one in, so a
        // sort chosen earlier is kept when the host provides it.
        if(orderBean == null) {
            orderBean = new CustomerOrderTypeBean();
        }

		// The host must be a BaseActivity, otherwise this cast throws ClassCastException.
		// getCustomerPhoneList is called again after an add or bind screen returns 500.
		baseActivity = (BaseActivity) getActivity();

		baseActivity.getCustomerPhoneList();

		// Must run after orderBean is non-null and after the six sort views are found, because it
		// reads the first and sets images and colours on the second.
		initOrderView();

//获取客户区域
		getCustomerCityArea();
//获取用户信息
        queryUserInfo();

	}

	@Override
	public void initNodataView(View view) {
		txt_nodata_tip = (TextView) UIUtils.findView(view, R.id.txt_nodata_tip);
	}

	/**
	 * Item ids 1 and 2 are the ones matched in onOptionsItemSelected. When isShowSendSms is false
	 * nothing is added, so the selection mode shows an empty menu.
	 */
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		if(isShowSendSms) {
			SupportMenuItem item = (SupportMenuItem) menu.add(Menu.NONE, 1, 0, "搜索").setIcon(R.drawable.img_menu_search);
			item.setShowAsAction(SupportMenuItem.SHOW_AS_ACTION_ALWAYS);

			SupportMenuItem item1 = (SupportMenuItem) menu.add(Menu.NONE, 2, 0, "").setIcon(R.drawable.img_menu_more);
			item1.setShowAsAction(SupportMenuItem.SHOW_AS_ACTION_ALWAYS);
		}
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		// super.onOptionsItemSelected runs first, and its answer is replaced with true for the ids
		// handled here.
		boolean flag = super.onOptionsItemSelected(item);
		switch (item.getItemId()) {
			case 1:// 搜索
				Intent intent1 = new Intent(mContext, SearchCustomerActivity.class);
				startActivity(intent1);
				flag = true;
				break;

			case 2: //更多
				showPopMoreMenu();

				flag = true;
				break;

			// Enters export selection the same way the popup's export entry does, except that
			// selectCount is not reset to 0 first.
			case 3: //进入导出客户选择模式
				listMode = ListMode.SELECTABLE;
				sendtype = 2;
				showListViewByMode();
				adapter.notifyDataSetChanged();
				setSelectButtonText();
				isShowSendSms = false;

				mContext.supportInvalidateOptionsMenu();
				break;
		}
		return flag;
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		// The context menu is built from menu_context_customer_item each time a row is
		// long-pressed.
		MenuInflater inflater = new MenuInflater(mContext);
		inflater.inflate(R.menu.menu_context_customer_item, menu);

		super.onCreateContextMenu(menu, v, menuInfo);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		// List positions are one higher than adapter positions here; every row handler in this
		// class subtracts 1 before calling adapter.getItem.
		int position = info.position - 1;
		String cid = adapter.getItem(position).id;
		switch (item.getItemId()) {
			case R.id.action_customer_menu1: //添加回访记录
				Intent intent = new Intent(mContext, AddVisitRecordActivity.class);
				intent.putExtra("customer_id", cid);
				startActivity(intent);
				break;
			case R.id.action_customer_menu2: //客户提醒
                setClock(position, 1);
				break;
			case R.id.action_customer_menu3: //取消客户无效状态
                updateCustomerStatus(position);
				break;
		}
		return super.onContextItemSelected(item);
	}

	/**
	 * Each call builds a new PopupWindow and stores it in popupWindow, which the three entry
	 * clicks in onClick later dismiss. The entries send their clicks to this fragment's onClick.
	 */
	private void showPopMoreMenu() {
		View popView = LayoutInflater.from(mContext).inflate(R.layout.view_index_popmenu, null);
		View l_export_customer = UIUtils.findView(popView, R.id.l_export_customer);
		l_export_customer.setOnClickListener(this);
		View l_sendmsg = UIUtils.findView(popView, R.id.l_sendmsg);
		l_sendmsg.setOnClickListener(this);
		View l_bind_customer = UIUtils.findView(popView, R.id.l_bind_customer);
		l_bind_customer.setOnClickListener(this);

		popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		// A background drawable is set so that a touch outside the focusable popup dismisses it.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());

		// 状态栏高度
		Rect frame = new Rect();
		getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		// frame.top is the status bar height, because the visible frame starts below the status
		// bar. The popup's y offset adds the action bar height to it; for example 50 + 96 places
		// the popup 146 px from the top, aligned to the right edge.
		int statusBarHeight = frame.top;

		// 显示
		popupWindow.showAtLocation(popView, Gravity.RIGHT | Gravity.TOP, 0, statusBarHeight + ((ActionBarActivity)getActivity()).getSupportActionBar().getHeight());

	}

	/**
	 * Replaces the list's item click listener to match the mode. It must be called again on every
	 * mode change, which showListViewByMode does.
	 */
	private void setViewByMode(ListMode listMode) {
		if(listMode == ListMode.NOMAL) { //默认模式
			mPullToRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() { //监听点击事件
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					Customer customer = (Customer) adapter.getItem(position - 1);
					// A customer with available == 2 is treated as invalid: the detail screen is
					// not opened and a toast is shown instead.
					if (customer.available == 2) {
						AndroidUtils.showToastMsg(mContext, "无效客户无法查看详情");
					} else {
						uMengOnEvent("click_customer_detail");
						Intent intent = new Intent(mContext, CustomerDetailActivity.class);
						intent.putExtra("customerId", customer.id);
						startActivity(intent);
					}
				}
			});
		} else {
			mPullToRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() { //监听点击事件
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// In selection mode a row tap only toggles checked and adjusts selectCount by
					// one, then redraws the rows and the confirm button text.
					Customer item = (Customer) adapter.getItem(position - 1);
					item.checked = !item.checked;
					if (item.checked) {
						selectCount++;
					} else {
						selectCount--;
					}
					adapter.notifyDataSetChanged();
					setSelectButtonText();

					// The select-all icon shows as selected only when every adapter item is
					// checked, for example 5 of 5 but not 4 of 5.
					if (selectCount == adapter.getCount()) {
						img_select_all.setImageResource(R.drawable.icon_check_all_selected);
					} else {
						img_select_all.setImageResource(R.drawable.icon_check_all_unselect);
					}
				}
			});
		}
	}

	/**
	 * CustomerAdapter is an inner class, so its rows can read listMode and selectCount and post
	 * clicks to this fragment.
	 */
	public void initAdaper() {
		adapter = new CustomerAdapter(mContext);
	}

	@Override
	public void initRequestParams() {
		// The parameter map is rebuilt on every call. With pageindex 2 and PAGESIZE 20 it holds
		// pageNumber "2" and pageSize "20" before any filter or sort entry is added.
		url = "/cust/v1/list";

		paramMap = ObjectUtil.newHashMap();
		paramMap.put("pageNumber", ""+pageindex);
		paramMap.put("pageSize", ""+PAGESIZE);

		if(filters != null) {
			hasFilter = false;
			// Each group whose id is non-zero becomes one parameter. For example, a group with
			// keyName "intentionLevel" and id 2 adds intentionLevel="2"; groups left at id 0 add
			// nothing.
			for(CustomerFilterBean filterBean : filters) {
				if(filterBean.id != 0) {
					paramMap.put(filterBean.keyName, "" + filterBean.id);
					hasFilter = true;
				}
			}

			// Picks the empty-list text and the filter icon to match whether any filter was sent,
			// so an empty result under a filter suggests changing the conditions.
			if(hasFilter) {
				txt_nodata_tip.setText("没有符合条件的结果，换个条件试试");
				img_filter.setImageResource(R.drawable.img_filter_focus);
			} else {
				txt_nodata_tip.setText("您还没有客户哦~\n赶快去手动添加客户或从通讯录导入客户，\n有效的管理客户!");
				img_filter.setImageResource(R.drawable.img_filter_nomal);
			}
		}

		// Sort parameters are sent only while the active column is not NORMAL, so a column toggled
		// back to NORMAL falls back to the server's default order.
		if(orderBean.curOrder.orderStatus != CustomerOrderBean.OrderStatus.NORMAL) {
            paramMap.put("orderFiled", orderBean.curOrder.orderFiled);
            paramMap.put("orderType", orderBean.curOrder.orderStatus.getType());
        }

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			case R.id.v_alert_order: //设置提醒排序
				uMengOnEvent("click_remind_sort");
                // Alert sorting only uses ASC and NORMAL. Coming from another column, that
                // column's arrow and text turn grey and alert becomes ASC and active. Tapping
                // alert again flips between ASC and NORMAL.
                if(orderBean.curOrder != orderBean.alert) { //默认状态、从其他状态切换过来
                    if(orderBean.curOrder == orderBean.visit) {
                        if(orderBean.visit.orderStatus == CustomerOrderBean.OrderStatus.ASC) {
                            img_order_visit.setImageResource(R.drawable.icon_arrow_asc_normal);
                        } else if(orderBean.visit.orderStatus == CustomerOrderBean.OrderStatus.DESC) {
                            img_order_visit.setImageResource(R.drawable.icon_arrow_desc_normal);
                        }
                        txt_order_visit.setTextColor(getResources().getColor(R.color.font_color_666));
                    } else if(orderBean.curOrder == orderBean.totalmoney) {
                        if(orderBean.totalmoney.orderStatus == CustomerOrderBean.OrderStatus.ASC) {
                            img_order_money.setImageResource(R.drawable.icon_arrow_asc_normal);
                        } else if(orderBean.totalmoney.orderStatus == CustomerOrderBean.OrderStatus.DESC) {
                            img_order_money.setImageResource(R.drawable.icon_arrow_desc_normal);
                        }
                        txt_order_money.setTextColor(getResources().getColor(R.color.font_color_666));
                    }

                    orderBean.alert.orderStatus = CustomerOrderBean.OrderStatus.ASC;
                    img_order_alert.setImageResource(R.drawable.icon_arrow_asc_red);
                    txt_order_alert.setTextColor(getResources().getColor(R.color.font_color_red));

                    orderBean.curOrder = orderBean.alert;
                } else {
                    if (orderBean.alert.orderStatus == CustomerOrderBean.OrderStatus.ASC) {
                        orderBean.alert.orderStatus = CustomerOrderBean.OrderStatus.NORMAL;
                        img_order_alert.setImageResource(R.drawable.icon_arrow_asc_normal);
                        txt_order_alert.setTextColor(getResources().getColor(R.color.font_color_666));
                    } else {
                        orderBean.alert.orderStatus = CustomerOrderBean.OrderStatus.ASC;
                        img_order_alert.setImageResource(R.drawable.icon_arrow_asc_red);
                        txt_order_alert.setTextColor(getResources().getColor(R.color.font_color_red));
                    }
                }
				// The new sort state is stored on the host. Any host that is not a
				// CustomersListActivity is cast to MainActivity.
				Activity activity = getActivity();
				if(activity instanceof CustomersListActivity) {
					((CustomersListActivity)activity).orderBean = orderBean;
				} else {
					((MainActivity)activity).orderBean = orderBean;
				}
                // Reloads the list so that initRequestParams picks up the changed curOrder and
                // orderStatus.
                reLoadData();
				break;

			case R.id.v_visit_order: //回访排序
				uMengOnEvent("click_visit_sort");

				// Switching to visit keeps ASC if visit was already ASC and otherwise sets DESC.
				// While visit is active, taps cycle NORMAL to ASC, ASC to DESC and DESC to ASC, so
				// NORMAL is never re-entered from here.
				if(orderBean.curOrder != orderBean.visit) {
					if(orderBean.curOrder == orderBean.alert) {
						img_order_alert.setImageResource(R.drawable.icon_arrow_asc_normal);
						txt_order_alert.setTextColor(getResources().getColor(R.color.font_color_666));
					} else if(orderBean.curOrder == orderBean.totalmoney) {
						if(orderBean.totalmoney.orderStatus == CustomerOrderBean.OrderStatus.ASC) {
							img_order_money.setImageResource(R.drawable.icon_arrow_asc_normal);
						} else if(orderBean.totalmoney.orderStatus == CustomerOrderBean.OrderStatus.DESC) {
							img_order_money.setImageResource(R.drawable.icon_arrow_desc_normal);
						}
						txt_order_money.setTextColor(getResources().getColor(R.color.font_color_666));
					}

                    if(orderBean.visit.orderStatus == CustomerOrderBean.OrderStatus.ASC) {
                        img_order_visit.setImageResource(R.drawable.icon_arrow_asc_red);
                        txt_order_visit.setTextColor(getResources().getColor(R.color.font_color_red));
                    } else {
                        orderBean.visit.orderStatus = CustomerOrderBean.OrderStatus.DESC;
                        img_order_visit.setImageResource(R.drawable.icon_arrow_desc_blue);
                        txt_order_visit.setTextColor(getResources().getColor(R.color.font_color_blue));
                    }
					orderBean.curOrder = orderBean.visit;

				} else {
                    if (orderBean.visit.orderStatus == CustomerOrderBean.OrderStatus.NORMAL) {
                        orderBean.visit.orderStatus = CustomerOrderBean.OrderStatus.ASC;
                        img_order_visit.setImageResource(R.drawable.icon_arrow_asc_red);
                        txt_order_visit.setTextColor(getResources().getColor(R.color.font_color_red));
                    } else if (orderBean.visit.orderStatus == CustomerOrderBean.OrderStatus.ASC) {
                        orderBean.visit.orderStatus = CustomerOrderBean.OrderStatus.DESC;
                        img_order_visit.setImageResource(R.drawable.icon_arrow_desc_blue);
                        txt_order_visit.setTextColor(getResources().getColor(R.color.font_color_blue));
                    } else {
                        orderBean.visit.orderStatus = CustomerOrderBean.OrderStatus.ASC;
                        img_order_visit.setImageResource(R.drawable.icon_arrow_asc_red);
                        txt_order_visit.setTextColor(getResources().getColor(R.color.font_color_red));
                    }
				}
				
				Activity activity1 = getActivity();
				if(activity1 instanceof CustomersListActivity) {
					((CustomersListActivity)activity1).orderBean = orderBean;
				} else {
					((MainActivity)activity1).orderBean = orderBean;
				}
                reLoadData();
				break;

			case R.id.v_totalmoney_order: //总价排序
				uMengOnEvent("click_total_price_sort");
				// Switching to totalmoney keeps ASC if it was ASC and otherwise sets DESC. While
				// it is active, taps go NORMAL to ASC, DESC to ASC and ASC to DESC.
				if(orderBean.curOrder != orderBean.totalmoney) {
					if(orderBean.curOrder == orderBean.alert) {
						img_order_alert.setImageResource(R.drawable.icon_arrow_asc_normal);
						txt_order_alert.setTextColor(getResources().getColor(R.color.font_color_666));
					} else if(orderBean.curOrder == orderBean.visit) {
                        if(orderBean.visit.orderStatus == CustomerOrderBean.OrderStatus.ASC) {
                            img_order_visit.setImageResource(R.drawable.icon_arrow_asc_normal);
                        } else if(orderBean.visit.orderStatus == CustomerOrderBean.OrderStatus.DESC) {
                            img_order_visit.setImageResource(R.drawable.icon_arrow_desc_normal);
                        }
						txt_order_visit.setTextColor(getResources().getColor(R.color.font_color_666));
					}

                    if(orderBean.totalmoney.orderStatus == CustomerOrderBean.OrderStatus.ASC) {
                        img_order_money.setImageResource(R.drawable.icon_arrow_asc_red);
                        txt_order_money.setTextColor(getResources().getColor(R.color.font_color_red));
                    } else {
                        orderBean.totalmoney.orderStatus = CustomerOrderBean.OrderStatus.DESC;
                        img_order_money.setImageResource(R.drawable.icon_arrow_desc_blue);
                        txt_order_money.setTextColor(getResources().getColor(R.color.font_color_blue));
                    }

					orderBean.curOrder = orderBean.totalmoney;
				} else {
                    if (orderBean.totalmoney.orderStatus == CustomerOrderBean.OrderStatus.NORMAL) {
                        orderBean.totalmoney.orderStatus = CustomerOrderBean.OrderStatus.ASC;
                        img_order_money.setImageResource(R.drawable.icon_arrow_asc_red);
                        txt_order_money.setTextColor(getResources().getColor(R.color.font_color_red));
                    } else if (orderBean.totalmoney.orderStatus == CustomerOrderBean.OrderStatus.DESC) {
                        orderBean.totalmoney.orderStatus = CustomerOrderBean.OrderStatus.ASC;
                        img_order_money.setImageResource(R.drawable.icon_arrow_asc_red);
                        txt_order_money.setTextColor(getResources().getColor(R.color.font_color_red));
                    } else {
                        orderBean.totalmoney.orderStatus = CustomerOrderBean.OrderStatus.DESC;
                        img_order_money.setImageResource(R.drawable.icon_arrow_desc_blue);
                        txt_order_money.setTextColor(getResources().getColor(R.color.font_color_blue));
                    }
				}
				
				Activity activity2 = getActivity();
				if(activity2 instanceof CustomersListActivity) {
					((CustomersListActivity)activity2).orderBean = orderBean;
				} else {
					((MainActivity)activity2).orderBean = orderBean;
				}
                reLoadData();
				break;

			case R.id.img_filter: //筛选
				uMengOnEvent("click_screening");
				// The dialog gets the same filters list object, not a copy, so option choices made
				// in it change this list directly.
				if(filters != null) {
					CustomerFilterDialog cfDialog = CustomerFilterDialog.newInstance();
					cfDialog.filters = filters;
					cfDialog.show(mContext.getSupportFragmentManager(), "filter_tag");
				}
				break;

			case R.id.l_add_customer: //添加客户
				toAddCustomerPage();
				break;

			case R.id.btn_select_ok: //确定选择导出、发短信等
				// With nothing selected the confirm button only shows a toast; otherwise
				// sendOperator runs for the current sendtype.
				if(selectCount == 0) {
					AndroidUtils.showToastMsg(mContext, "请选择客户");
				} else {
                    sendOperator();
				}
				break;

			case R.id.v_select_all: //全部选择
				// Select-all does nothing on an empty list. Otherwise it sets every item's checked
				// flag to match isSelectAll and sets selectCount to the item count or to 0.
				if(adapter == null || adapter.getCount() == 0) return;
				isSelectAll = !isSelectAll;
				if(isSelectAll) {
					img_select_all.setImageResource(R.drawable.icon_check_all_selected);
					for(Customer bean : adapter.getItems()) {
						bean.checked = true;
					}
					selectCount = adapter.getCount(); //重置
				} else {
					img_select_all.setImageResource(R.drawable.icon_check_all_unselect);
					for(Customer bean : adapter.getItems()) {
						bean.checked = false;
					}
					selectCount = 0; //重置
				}
				adapter.notifyDataSetChanged();
				setSelectButtonText();
				break;

			case R.id.img_back: //返回
				// In export mode (sendtype 2) back leaves selection: the check marks are cleared,
				// selectCount returns to 0 and the menu is restored. In any other mode it calls
				// sendOperator, which starts the SMS screen only when sendtype is 1.
				if(sendtype == 2) { //导出模式下返回正常列表
					listMode = ListMode.NOMAL;
					showListViewByMode();
					if(adapter != null && adapter.getCount() > 0) {
						for(Customer bean : adapter.getItems()) {
							bean.checked = false;
						}
					}
					adapter.notifyDataSetChanged();
					selectCount = 0; //重置为默认状态，供其他地方调用
					isShowSendSms = true;
					mContext.supportInvalidateOptionsMenu();
				} else {
					sendOperator();
				}
				break;

			case R.id.l_sendmsg: //发消息
				sendtype = 1;

				// The SMS screen receives every customer in the list along with its checked flag,
				// not only the selected ones. Its answer comes back under REQUEST_CODE_SENDSMS.
				List<Customer> cs = adapter.getItems();
				if (cs == null || cs.size() == 0) {
					AndroidUtils.showToastMsg(mContext, "您还没添加客户，请先添加客户再来发消息哦！");
				} else {
					Intent intent6 = new Intent(mContext, SendSmsActivity.class);
					ArrayList<SelectCustomerBean> scs = new ArrayList<>();

					for (Customer customerBean : cs) {
						SelectCustomerBean scb = new SelectCustomerBean();
						scb.id = customerBean.id;
						scb.name = customerBean.custName;
						scb.phone = customerBean.custPhone;
						scb.addTime = customerBean.addTime;
						scb.followTime = customerBean.followTime;
						scb.buyArea = customerBean.buyArea;
						scb.buyBudget = customerBean.buyBudget;
						scb.buyHouseType = customerBean.buyHouseType;
						scb.buyCityId = customerBean.buyCityId;
						scb.emphasis = customerBean.emphasis;
						scb.intentionLevel = customerBean.intentionLevel;
						scb.intentionType = customerBean.intentionType;
						scb.checked = customerBean.checked;
						scs.add(scb);
					}

					intent6.putExtra("customers", scs);
					startActivityForResult(intent6, REQUEST_CODE_SENDSMS);
				}

				// The popup is dismissed in both branches, including when the toast is shown.
				popupWindow.dismiss();
				break;
			case R.id.l_export_customer: //导出客户
				// Export mode starts from a clean count. The checked flags on the items themselves
				// are not cleared here.
				selectCount = 0; //重置为默认状态
				setSelectButtonText();

				listMode = ListMode.SELECTABLE;
				sendtype = 2;
				showListViewByMode();

				adapter.notifyDataSetChanged(); //将数据集改变的通知发送给观察者，触发观察者更新数据
				setSelectButtonText();
				isShowSendSms = false;

				mContext.supportInvalidateOptionsMenu(); //隐藏菜单

				popupWindow.dismiss();
				break;

			case R.id.l_bind_customer:
				// The bind screen's answer lands in the final else of onActivityResult, where
				// result 500 reloads the list and the phone list.
				sendtype = 3;
				Intent intent = new Intent(mContext, CustomerBindOldActivity.class);
				startActivityForResult(intent, REQUEST_CODE_BIND);
				popupWindow.dismiss();
				break;

		}
	}

    /**
     * Copies every adapter item, checked or not, into a SelectCustomerBean list. Only sendtype 2
     * (export) and 1 (SMS) start a screen; any other value builds the list and returns.
     */
    private void sendOperator() {
        ArrayList<SelectCustomerBean> scs = new ArrayList<>();
        List<Customer> cs = adapter.getItems();
        for (Customer customerBean : cs) {
            SelectCustomerBean scb = new SelectCustomerBean();
            scb.id = customerBean.id;
            scb.name = customerBean.custName;
            scb.phone = customerBean.custPhone;
            scb.addTime = customerBean.addTime;
            scb.followTime = customerBean.followTime;
            scb.buyArea = customerBean.buyArea;
            scb.buyBudget = customerBean.buyBudget;
            scb.buyHouseType = customerBean.buyHouseType;
            scb.buyCityId = customerBean.buyCityId;
            scb.emphasis = customerBean.emphasis;
            scb.intentionLevel = customerBean.intentionLevel;
            scb.intentionType = customerBean.intentionType;
            scb.checked = customerBean.checked;
            scs.add(scb);
        }
        Intent intent;
        if(sendtype == 2) { //客户导出
            // When the "gesture_key" preference is true, the lock check screen opens first and
            // receives the same customers and filters extras as the export screen would.
            boolean isGestureOpen = SharedPreferenceUtil.getInstance(mContext).getBoolean("gesture_key", false);
            if(isGestureOpen) {
                intent = new Intent(mContext, CheckLockActivity.class);
            } else {
                intent = new Intent(mContext, CustomerExportActivity.class);
            }
            intent.putExtra("customers", scs);
            intent.putExtra("filters", filters);
            startActivityForResult(intent, REQUEST_CODE_EXPORT_CUSTOMER);
        } else if(sendtype == 1) { //客户发信
            intent = new Intent(mContext, SendSmsActivity.class);
            intent.putExtra("customers", scs);
            intent.putExtra("content", smsContent);
            startActivityForResult(intent, REQUEST_CODE_SENDSMS);
        }
    }

    /**
     * Replaces the filter list and clears the selection count before reloading, so the next
     * request carries the new filter ids.
     */
    public void filterChangeReload(ArrayList<CustomerFilterBean> filters) {
		this.filters = filters;

		selectCount = 0; //重置为默认状态
        reLoadData();
	}

    /**
     * For each column, a red or blue arrow is drawn only when that column is curOrder; otherwise
     * the arrow and text are grey. A NORMAL status always gets the grey arrow. The alert column
     * only has ascending icons.
     */
    private void initOrderView() {
        if(orderBean.alert.orderStatus == CustomerOrderBean.OrderStatus.ASC) {
            if(orderBean.curOrder == orderBean.alert) {
                img_order_alert.setImageResource(R.drawable.icon_arrow_asc_red);
                txt_order_alert.setTextColor(getResources().getColor(R.color.font_color_red));
            } else {
                img_order_alert.setImageResource(R.drawable.icon_arrow_asc_normal);
                txt_order_alert.setTextColor(getResources().getColor(R.color.font_color_666));
            }
        } else {
            img_order_alert.setImageResource(R.drawable.icon_arrow_asc_normal);
            txt_order_alert.setTextColor(getResources().getColor(R.color.font_color_666));
        }

        if(orderBean.visit.orderStatus == CustomerOrderBean.OrderStatus.ASC) {
            if(orderBean.curOrder == orderBean.visit) {
                img_order_visit.setImageResource(R.drawable.icon_arrow_asc_red);
                txt_order_visit.setTextColor(getResources().getColor(R.color.font_color_red));
            } else {
                img_order_visit.setImageResource(R.drawable.icon_arrow_asc_normal);
                txt_order_visit.setTextColor(getResources().getColor(R.color.font_color_666));
            }
        } else if(orderBean.visit.orderStatus == CustomerOrderBean.OrderStatus.DESC) {
            if(orderBean.curOrder == orderBean.visit) {
                img_order_visit.setImageResource(R.drawable.icon_arrow_desc_blue);
                txt_order_visit.setTextColor(getResources().getColor(R.color.font_color_blue));
            } else {
                img_order_visit.setImageResource(R.drawable.icon_arrow_desc_normal);
                txt_order_visit.setTextColor(getResources().getColor(R.color.font_color_666));
            }
        } else {
            img_order_visit.setImageResource(R.drawable.icon_arrow_desc_normal);
            txt_order_visit.setTextColor(getResources().getColor(R.color.font_color_666));
        }

        if(orderBean.totalmoney.orderStatus == CustomerOrderBean.OrderStatus.ASC) {
            if(orderBean.curOrder == orderBean.totalmoney) {
                img_order_money.setImageResource(R.drawable.icon_arrow_asc_red);
                txt_order_money.setTextColor(getResources().getColor(R.color.font_color_red));
            } else {
                img_order_money.setImageResource(R.drawable.icon_arrow_asc_normal);
                txt_order_money.setTextColor(getResources().getColor(R.color.font_color_666));
            }
        } else if(orderBean.totalmoney.orderStatus == CustomerOrderBean.OrderStatus.DESC) {
            if(orderBean.curOrder == orderBean.totalmoney) {
                img_order_money.setImageResource(R.drawable.icon_arrow_desc_blue);
                txt_order_money.setTextColor(getResources().getColor(R.color.font_color_blue));
            } else {
                img_order_money.setImageResource(R.drawable.icon_arrow_desc_normal);
                txt_order_money.setTextColor(getResources().getColor(R.color.font_color_666));
            }
        } else {
            img_order_money.setImageResource(R.drawable.icon_arrow_desc_normal);
            txt_order_money.setTextColor(getResources().getColor(R.color.font_color_666));
        }

    }

	private void setSelectButtonText() {
		// With selectCount 0 the button reads "确定" and the select-all state is cleared. With 3 it
		// reads "确定（3）".
		if(selectCount == 0) {
			btn_select_ok.setText("确定");
			img_select_all.setImageResource(R.drawable.icon_check_all_unselect);
			isSelectAll = false;
		} else {
			btn_select_ok.setText("确定（" + selectCount + "）");
		}
	}

	/**
	 * Switches the list listener and the surrounding bars to the mode. In SELECTABLE the
	 * activity's v_bottom is hidden and the select bar replaces the add-customer bar. Returning to
	 * NOMAL also resets sendtype to 0.
	 */
	private void showListViewByMode() {
		if(listMode == ListMode.SELECTABLE) {//选取模式
			setViewByMode(listMode);
			mContext.findViewById(R.id.v_bottom).setVisibility(View.GONE);
			v_select_customer.setVisibility(View.VISIBLE);
			l_add_customer.setVisibility(View.GONE);
		} else { //默认正常显示模式
			sendtype = 0; //重置为默认状态
			setViewByMode(listMode);
			mContext.findViewById(R.id.v_bottom).setVisibility(View.VISIBLE);
			v_select_customer.setVisibility(View.GONE);
			l_add_customer.setVisibility(View.VISIBLE);
		}
	}


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result 553 from the SMS screen sends the user back into selection mode with the choices
		// made there. Any other result from that screen leaves selection mode.
		if (requestCode == REQUEST_CODE_SENDSMS) { //发送短信页面返回
			//更新选择状态
			switch (resultCode) {
				case 553:
					// Rebuilds the selection from the returned list. Every checked flag is cleared
					// first, then copied from the matching returned bean by id, and selectCount is
					// recounted. For example, 10 customers with 3 returned as checked give
					// selectCount 3.
					listMode = ListMode.SELECTABLE;
					showListViewByMode();

					List<Customer> cutomers = adapter.getItems();
					Iterator<Customer> iterator = cutomers.iterator();
					while (iterator.hasNext()) { //默认清除选中状态
						Customer next = iterator.next();
						next.checked = false;
					}
					// This branch expects data to carry a "customers" list of SelectCustomerBean;
					// a missing intent or extra would throw here.
					List<SelectCustomerBean> cs = (List<SelectCustomerBean>) data.getSerializableExtra("customers");
					smsContent = data.getStringExtra("content"); //发短信内容

					for (SelectCustomerBean selectCustomerBean : cs) {
						for (Customer c : cutomers) {
							if (selectCustomerBean.id.equals(c.id)) {
								c.checked = selectCustomerBean.checked;
								break;
							}
						}
					}
					adapter.refreshItems(cutomers);

					int i = 0;
					for (Customer customerBean : cutomers) {
						if (customerBean.checked) i++;
					}
					selectCount = i;
					setSelectButtonText();

					isShowSendSms = false;
					mContext.supportInvalidateOptionsMenu();

					Activity activity = getActivity();
					// Outside CustomersListActivity the host is treated as MainActivity, and its
					// two right-hand title buttons are hidden while selecting.
					if(!(activity instanceof CustomersListActivity)) {
						((MainActivity)mContext).rightBtn1.setVisibility(View.GONE);
						((MainActivity)mContext).rightBtn2.setVisibility(View.GONE);
					}
					break;
				default:
					// showNormalListview runs only when the list is not already in browse mode, so
					// leaving the SMS screen from browse mode changes nothing.
					if(listMode != ListMode.NOMAL) {
						showNormalListview();
					}
					break;
			}
		} else if(requestCode == REQUEST_CODE_EXPORT_CUSTOMER) { //导出返回
			// Any return from export or the lock check, whatever the result code, resets the count
			// and restores the browse list.
			selectCount = 0; //重置为默认状态

			showNormalListview();
		} else if (requestCode == REQUESTCODE_FOR_EDIT_USERINFO) { //编辑资料返回
			// The edit screen answers RESULT_OK; the building binding may have changed there.
			queryUserInfo();
			reLoadData();
		} else {
			switch (resultCode) {
				// 500 is treated as data changed by the add and bind screens. It reloads the list
				// and the phone list. Other results from those screens are ignored.
				case 500:
					reLoadData();

					baseActivity.getCustomerPhoneList();
					break;
			}
		}
	}

	/**
	 * Leaves selection mode: it clears every item's checked flag, redraws the rows and rebuilds
	 * the options menu. It does not reset selectCount itself.
	 */
	private void showNormalListview() {
		listMode = ListMode.NOMAL;
		showListViewByMode();

		Iterator<Customer> iterator = adapter.getItems().iterator();
		while (iterator.hasNext()) {
			Customer next = iterator.next();
			next.checked = false;
		}
		adapter.notifyDataSetChanged();
		isShowSendSms = true;
		mContext.supportInvalidateOptionsMenu();
	}

	@Override
	public List<Customer> parseStringToList(String result){
		List<Customer> customers = JSON.parseArray(result, Customer.class);
        if(customers!= null && customers.size()>0){
            Calendar calendar = Calendar.getInstance();
            for (int ci = 0;ci< customers.size();ci++) {
                Customer custobj = customers.get(ci);

                String datestr = "";
                if(TextUtils.isEmpty(custobj.firstConfirmTime)){
                    datestr = "未访问";
                    custobj.firstConfirmTime = datestr;
                }else{
                    try {
                        // If firstConfirmTime is not a number, Long.valueOf throws, the trace is
                        // printed and the raw value is kept.
                        datestr = DateUtil.getDate(Long.valueOf(custobj.firstConfirmTime));
                        custobj.firstConfirmTime = datestr;
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }

                if(TextUtils.isEmpty(custobj.followTime)){
                    datestr = "未跟进";
                    custobj.followTime = datestr;
                }else{
                    try {
                        datestr = DateUtil.dateDiff(custobj.followTime,DateUtil.getDateTimeStr(new Date()));
                        custobj.followTime = datestr;
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }
        }
		return customers;
	}

	@Override
	public List<Customer> parseResultToList(RequestResultBean resultInfo) {
		return null;
	}
	/**
	 * 没有数据显示的对话框
	 */
	@Override
	protected void showNodataDialog(){
		// The first-add guide is shown only when the empty list was not caused by a filter and the
		// fragment is not destroyed. Any exception from showing it is caught and printed.
		try{
			if(!hasFilter && !isDestroyed) {
				FirstAddGuide faGuide = new FirstAddGuide();
				faGuide.show(getChildFragmentManager(), "first add");
			}
		}catch (Exception e){
			e.printStackTrace();
		}

	}
	/**
	 * 刷新列表，有数据时显示提示框
	 */
	@Override
	protected void refreshList(List<Customer> newlist) {
		// The item guide is shown after every refresh that returns rows. show can throw
		// IllegalStateException once the host's state is saved, and that case is ignored.
		super.refreshList(newlist);
		if(!isDestroyed && newlist != null && newlist.size() > 0){
			CustomerItemGuide ciGuide = new CustomerItemGuide();
			try {
				ciGuide.show(getChildFragmentManager(), "customer item");
			}catch(IllegalStateException ex){

			}

		}
	}

	/**
	 * Runs after a reload. It clears only the counter and the button text; the checked flags on
	 * the new items are whatever the parsed data holds.
	 */
	@Override
	protected void afterReLoadData() {
		//选中客户重置
		selectCount = 0;
		setSelectButtonText();
	}

	/**
	 * Fetches the filter conditions once. "data" is a JSON object keyed by condition name; each
	 * key becomes a group with id 0 (nothing chosen) and its array entries become options. The
	 * result is appended to filters and stored on the host.
	 */
	private void getFilterParas() {
		HashMap<String, String> paramMap = ObjectUtil.newHashMap();
		HttpUtil.exec("/cust/v1/filter_condition", paramMap, new RequestListener() {
			@Override
			public void requestCallback(RequestResultBean resultInfo) {
				if (resultInfo != null && resultInfo.getStatus() == 200) {
					LogUtil.i("result:"+resultInfo.getJsonObj().toString());

					String jarraystr = resultInfo.getJsonObj().getString("data");
					// The "data" value is read as a string and parsed again into a JSONObject, so
					// both a JSON object and a string holding one are accepted.
					JSONObject arrayobj = (JSONObject)JSONObject.parse(jarraystr);
					if(arrayobj!= null && arrayobj.size()>0){
						Iterator<String> iter = arrayobj.keySet().iterator();

						int jcount = 0;
						while (iter.hasNext()){
							String key = iter.next();
							JSONArray curobj = arrayobj.getJSONArray(key);
							CustomerFilterBean itemobj = new CustomerFilterBean();
							itemobj.list = new ArrayList<>();
							itemobj.id = 0;
							itemobj.keyName = key;
							itemobj.value = "";
							String itemname = "";
							// Maps the known keys to display labels. A key outside this list is
							// still added, with an empty name.
							if("area".equals(key)){
								itemname = "购房面积";
							}else if("buyBudget".equals(key)){
								itemname = "购房预算";
							}else if("firstStr".equals(key)){
								itemname = "首访时间";
							}else if("buyHouseType".equals(key)){
								itemname = "购买户型";
							}else if("intentionLevel".equals(key)){
								itemname = "意向级别";
							}else if("cityId".equals(key)){
								itemname = "购房区域";
							}
							itemobj.name = itemname;
							jcount++;

							// An option's id is its index in the array, so the first option has id
							// 0. Its keyName and name both hold the entry's "key", and value holds
							// the entry's "value".
							for(int vi = 0;vi < curobj.size();vi ++){
								JSONObject subitem = curobj.getJSONObject(vi);
								CustomerFilterBean subitemobj = new CustomerFilterBean();
								subitemobj.id = vi;
								subitemobj.keyName = subitem.getString("key");
								subitemobj.value = subitem.getString("value");
								subitemobj.name = subitemobj.keyName;
								itemobj.list.add(subitemobj);
							}
							if(filters == null)
								filters = new ArrayList<>();
							filters.add(itemobj);
						}
					}
					Activity activity = getActivity();
					// The callback can arrive after the fragment has left its activity, so the
					// host write-back is skipped when getActivity() returns null.
					if(activity != null){
						if(activity instanceof CustomersListActivity) {
							((CustomersListActivity)activity).filters = filters;
						} else {
							((MainActivity)activity).filters = filters;
						}
					}

				} else if (resultInfo != null) {
					toShowToast(resultInfo.getMsg());
				}
			}
		});
	}

	/**
	 * Closes a row that was opened earlier when another row slides. For status 0 the new view
	 * becomes the tracked row, and true is returned only if the old row already reported isShrink.
	 * For status 2 the new view is tracked and true is returned. Any other status returns false
	 * after the shrink.
	 */
	@Override
	public boolean onSlide(View view, int status) {
		uMengOnEvent("left_slide");
		if(mLastSlideViewWithStatusOn != null && mLastSlideViewWithStatusOn != view) {
			mLastSlideViewWithStatusOn.shrink();
		}
		if (mLastSlideViewWithStatusOn != null && mLastSlideViewWithStatusOn != view) {
			if (status == 0) {
				if(mLastSlideViewWithStatusOn.isShrink()) {
					mLastSlideViewWithStatusOn.shrink();
					mLastSlideViewWithStatusOn = (SlideView) view;
					return true;
				}
				mLastSlideViewWithStatusOn.shrink();
				mLastSlideViewWithStatusOn = (SlideView) view;
			}
		}
		boolean result = false;
		if (status == 2) {
			if(mLastSlideViewWithStatusOn != null && mLastSlideViewWithStatusOn != view) {
				mLastSlideViewWithStatusOn.shrink();
			}
			mLastSlideViewWithStatusOn = (SlideView) view;
			result = true;
		}
		return result;
	}

	/**
	 * When the host is a BottomActivity, its title icons are routed to titleClickAction, which
	 * handles icon_1 (search) and icon_2 (message).
	 */
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		if (activity instanceof BottomActivity)
			((BottomActivity) activity).setOnClickAction(titleClickAction);
	}

	/**
	 * Held in a field so that the same listener instance is handed to the BottomActivity in
	 * onAttach.
	 */
	private BottomActivity.TitleClickAction titleClickAction = new BottomActivity.TitleClickAction() {

		@Override
		public void onClickAction(View v) {
			switch (v.getId()) {
				case R.id.icon_1:
					uMengOnEvent("click_search");

					Intent intent1 = new Intent(mContext, SearchCustomerActivity.class);
					startActivity(intent1);
					break;
				case R.id.icon_2:
					uMengOnEvent("click_send_massage");
					sendtype = 1;

					// Unlike the popup's send entry, this path copies only id, name, phone and
					// checked into each SelectCustomerBean.
					List<Customer> cs = adapter.getItems();
					if (cs == null || cs.size() == 0) {
						AndroidUtils.showToastMsg(mContext, "您还没添加客户，请先添加客户再来发消息哦！");
					} else {
						Intent intent2 = new Intent(mContext, SendSmsActivity.class);
						ArrayList<SelectCustomerBean> scs = new ArrayList<>();

						for (Customer customerBean : cs) {
							SelectCustomerBean scb = new SelectCustomerBean();
							scb.id = customerBean.id;
							scb.name = customerBean.custName;
							scb.phone = customerBean.custPhone;
							scb.checked = customerBean.checked;
							scs.add(scb);
						}

						intent2.putExtra("customers", scs);
						startActivityForResult(intent2, REQUEST_CODE_SENDSMS);
					}

					break;
				default:
					break;
			}
		}
	};


    private void toAddCustomerPage(){
        // The confirm dialog appears only after userInfo has loaded and its status is not "2".
        // While userInfo is still null, because the request is pending, failed or was skipped
        // offline, the add screen opens directly.
        if(userInfo!=null && !userInfo.getStatus().equals("2")) { //未绑定
            showConfirmDialog();
        }else{
			uMengOnEvent("click_add_customer");
            Intent intent = new Intent(mContext, AddCustomerActivity.class);
            startActivityForResult(intent, REQUEST_CODE_ADDCUSTOMER);
        }
    }
    HttpResultDialog bindbuildingdialog;
    /**
     * Builds the yes/no prompt with a Bundle of labels; bindBuildingListener receives the button
     * clicks.
     */
    protected void showConfirmDialog() {
        bindbuildingdialog = new HttpResultDialog();
        bindbuildingdialog.setCancelable(true);
        bindbuildingdialog.setDevideVisible(true);
        bindbuildingdialog.setOnClickListener(bindBuildingListener);
        Bundle bundle = new Bundle();
        bundle.putString("titleTag", "提示");
        bundle.putString("messageTag", "请先绑定楼盘，是否现在绑定？");
        bundle.putString("okTag", "是");
        bundle.putString("cancelTag", "否");
        showDialog(bundle, bindbuildingdialog);
    }

    /**
     * The yes button dismisses the dialog and opens the user info editor. The no button only
     * dismisses.
     */
    View.OnClickListener bindBuildingListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.http_result_ok:
					bindbuildingdialog.dismiss();
					// The edit screen is started for a result; its return reloads the list.
					toEditUserInfo();
                    break;
                case R.id.http_result_cancel:
                    bindbuildingdialog.dismiss();
                    break;
            }
        }
    };

    private void queryUserInfo(){
        // The request runs only when toCheckNetWorkValid passes. userInfo is set later in the
        // callback, so toAddCustomerPage and toEditUserInfo may still see null right after this
        // returns.
        if (toCheckNetWorkValid()) {
            Map<String, String> paramMap = ObjectUtil.newHashMap();
            HttpUtil.exec("/adviser/v1/info", paramMap, new RequestListener() {
                @Override
                public void requestCallback(RequestResultBean resultInfo) {
                     if (resultInfo.getStatus() == 200) {
                        userInfo = JSON.parseObject(resultInfo.getJsonObj().getString("data"), UserInfo.class);
                    } else {
                        toShowToast(resultInfo.getMsg());
                    }
                }
            });
        }
    }
    /**
     * 编辑用户信息界面
     */
    private void toEditUserInfo() {
		// The extras are added only when userInfo has loaded; otherwise the edit screen opens
		// without any of them.
		uMengOnEvent("click_personal_data");
        Intent intent = new Intent(getActivity(), UserInfoEditActivity.class);
        if (userInfo != null) {
            intent.putExtra("nickName", userInfo.getNickName());
            intent.putExtra("name", userInfo.getName());
            intent.putExtra("phone", userInfo.getPhone());
            intent.putExtra("projectId", userInfo.getProjectId());
            intent.putExtra("projectName", userInfo.getProjectName());
            intent.putExtra("authStatus", userInfo.getAuthStatus());
            intent.putExtra("status", userInfo.getStatus());
        }

        startActivityForResult(intent, REQUESTCODE_FOR_EDIT_USERINFO);
    }

	/**
	 * Sends the "building_id" preference, defaulting to 0, as projectId. A 200 answer is parsed
	 * into CityAreaBean objects and stored with HttpUtil.setCityAreaList; other statuses are
	 * ignored.
	 */
	public void getCustomerCityArea() {
		HashMap<String, String> paramMap = ObjectUtil.newHashMap();
		SharedPreferenceUtil sp = SharedPreferenceUtil.getInstance(mContext);
		Long projectId = sp.getLong("building_id", 0L);
		paramMap.put("projectId",projectId + "");
		HttpUtil.exec("/city/v1/city/area", paramMap, new RequestListener() {
			@Override
			public void requestCallback(RequestResultBean resultInfo) {
				if (resultInfo.getStatus() == 200) {
					LogUtil.i("客户区域返回值:"+resultInfo);
					List<CityAreaBean> cityAreaList = JSON.parseArray(resultInfo.getJsonObj().getString("data"), CityAreaBean.class);
					HttpUtil.setCityAreaList(cityAreaList);
				}
			}
		});
	}

	/**
	 * Each row is a CustomerSlideView that wraps item_customer_content and reports slides to this
	 * fragment's onSlide.
	 */
	private class CustomerAdapter extends FddBaseAdapter<Customer> {
		public CustomerAdapter(Context context) {
			super(context);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled convertView is assumed to be a CustomerSlideView carrying a ViewHolder
			// tag. A new row builds both, and the holder searches the slide view's content.
			CustomerSlideView slideView = (CustomerSlideView) convertView;
			final ViewHolder holder;

			if (slideView == null) {
				View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_customer_content, null);

				slideView = new CustomerSlideView(mContext);
				slideView.setContentView(itemView);
				holder = new ViewHolder(slideView);
				slideView.setOnSlideListener(CustomersFragment.this);
				slideView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final Customer item = getItem(position);
			LogUtil.i(item.toString());
			if(item != null) {
				// The row view is stored on the item and shrunk on every bind, so a recycled row
				// never appears opened for a different customer.
				item.slideView = slideView;
				item.slideView.shrink();

				holder.txt_cutomer_name.setText(item.custName);
				// gender 0 shows nothing, 1 shows "先生", and any other value shows "女士".
				if (item.gender == 0) {
					holder.txt_sex.setText("");
				} else {
					holder.txt_sex.setText(item.gender == 1 ? "先生" : "女士");
				}
				holder.txt_phone.setText(item.custPhone);

				if(TextUtils.isEmpty(item.firstConfirmTime))
					item.firstConfirmTime = "未访问";
				holder.txt_visit_first_time.setText("首访：" + item.firstConfirmTime);

				holder.txt_visit_time.setText("回访：" + item.followTime);

				//购房意向
				CustomerBaseDataHelper baseDataHelper = new CustomerBaseDataHelper(mContext);
				String a = "", b = "";
				// buyBudget and buyHouseType are 1-based indexes into the global arrays, and 0
				// means unset; for example buyBudget 3 reads budgets[2].
				if(item.buyBudget != 0 && WulingApplication.globalContext.budgets != null) {
					a = WulingApplication.globalContext.budgets[item.buyBudget-1];
				}
				if(item.buyHouseType != 0 && WulingApplication.globalContext.types != null) {
					b = WulingApplication.globalContext.types[item.buyHouseType-1];
				}

				String purpose = a + " " + b;
				// When both parts are empty the string is a single space, which trims to empty and
				// is replaced by "不限".
				if(TextUtils.isEmpty(purpose.trim())) purpose = "不限";
				holder.txt_purpose.setText("意向：" + purpose);
				// Background and line colours are reset on every bind, because a recycled row may
				// still carry the reminder colours from its previous customer.
				holder.v_item_content.setBackgroundColor(getResources().getColor(R.color.white));
				holder.v_alert_content.setBackgroundColor(getResources().getColor(R.color.bg_customer_alert));
				holder.view_top.setBackgroundColor(getResources().getColor(R.color.line_color));
				holder.view_bottom.setBackgroundColor(getResources().getColor(R.color.line_color));
				((CustomerSlideView)item.slideView).view_top.setBackgroundColor(getResources().getColor(R.color.line_color));
				((CustomerSlideView)item.slideView).view_bottom.setBackgroundColor(getResources().getColor(R.color.line_color));
				//设置楼盘
				holder.img_hourse.setVisibility(View.GONE);
				// The house icon is hidden by default and shown only for intentionType 3, with a
				// disabled or normal image depending on validity.
				holder.img_hourse.setImageResource(R.drawable.img_customer_type_hourse_normal);

                holder.txt_phone.setVisibility(View.VISIBLE);
				// The source icon shows only when custSource is 1.
				holder.img_source.setVisibility(item.custSource==1?View.VISIBLE:View.GONE);
				// Invalid rows get disabled icons, and v_1 and v_2 lose their listeners. v_3 stays
				// clickable with its position tag, and its label reads "有效".
				if (item.available == 2) { //无效
					holder.v_alert_content.setBackgroundColor(getResources().getColor(R.color.white));
					holder.img_operate.setImageResource(R.drawable.img_tel_disable);
					holder.img_operate.setOnClickListener(null);
					holder.img_alert_clock.setImageResource(R.drawable.img_alert_clock_disable);
					holder.img_1.setImageResource(R.drawable.icon_visit_disable);
					holder.img_2.setImageResource(R.drawable.icon_alert_diable);
					holder.img_3.setImageResource(R.drawable.icon_status_1);
					holder.txt_3.setText("有效");

					holder.v_1.setOnClickListener(null);
					holder.v_2.setOnClickListener(null);
					holder.v_3.setOnClickListener(CustomersFragment.this);
					holder.v_3.setTag(Integer.valueOf(position));
					if (item.remindType == 0) {
						holder.img_2.setImageResource(R.drawable.icon_alert_diable);
						holder.txt_2.setText("提醒");
					} else {
						holder.img_2.setImageResource(R.drawable.icon_alert_cancel_diable);
						holder.txt_2.setText("取消提醒");
					}

					holder.txt_cutomer_name.setTextColor(getResources().getColor(R.color.font_color_666));
					holder.txt_sex.setTextColor(getResources().getColor(R.color.font_color_666));
					holder.txt_alert_time.setTextColor(getResources().getColor(R.color.font_color_666));

					//客户意向级别
						holder.img_cutomer_type.setVisibility(View.VISIBLE);
						switch (item.intentionLevel) {
							case 1:
								holder.img_cutomer_type.setImageResource(R.drawable.img_customer_type_a_outdate);
								break;
							case 2:
								holder.img_cutomer_type.setImageResource(R.drawable.img_customer_type_b_outdate);
								break;
							case 3:
								holder.img_cutomer_type.setImageResource(R.drawable.img_customer_type_c_outdate);
								break;
							default:
								holder.img_cutomer_type.setVisibility(View.GONE);
								break;
						}
					//设置楼盘
					if(item.intentionType==3){
						holder.img_hourse.setVisibility(View.VISIBLE);
						holder.img_hourse.setImageResource(R.drawable.img_customer_type_hourse_disable);
					}
				} else {
					// Valid rows enable the call icon and tag it with the phone, position and
					// name. v_1, v_2 and v_3 carry the adapter position as an Integer tag for the
					// click handler.
					holder.img_operate.setImageResource(R.drawable.img_tel_enable);
					holder.img_operate.setOnClickListener(CustomersFragment.this);
					holder.img_operate.setTag(R.id.customer_phone, item.custPhone);
                    holder.img_operate.setTag(R.id.customer_position, position);
					holder.img_operate.setTag(R.id.customer_liveness, item.custName);
					holder.img_alert_clock.setImageResource(R.drawable.img_alert_clock_enable);

					holder.img_1.setImageResource(R.drawable.icon_visit_normal);
						holder.img_3.setImageResource(R.drawable.icon_status_2);

					if (item.remindType == 0) {
						holder.img_2.setImageResource(R.drawable.icon_alert_normal);
						holder.txt_2.setText("提醒");
					} else {
						holder.img_2.setImageResource(R.drawable.icon_alert_cancel);
						holder.txt_2.setText("取消提醒");
					}
					holder.txt_3.setText("无效");

					holder.v_1.setOnClickListener(CustomersFragment.this);
					holder.v_1.setTag(Integer.valueOf(position));
					holder.v_2.setOnClickListener(CustomersFragment.this);
					holder.v_2.setTag(Integer.valueOf(position));
					holder.v_3.setOnClickListener(CustomersFragment.this);
					holder.v_3.setTag(Integer.valueOf(position));

					holder.txt_cutomer_name.setTextColor(getResources().getColor(R.color.font_color_444));
					holder.txt_sex.setTextColor(getResources().getColor(R.color.font_color_999));
					holder.txt_alert_time.setTextColor(getResources().getColor(R.color.font_color_444));
						holder.img_cutomer_type.setVisibility(View.VISIBLE);
						switch (item.intentionLevel) {
							case 1:
								holder.img_cutomer_type.setImageResource(R.drawable.img_customer_type_a);
								break;
							case 2:
								holder.img_cutomer_type.setImageResource(R.drawable.img_customer_type_b);
								break;
							case 3:
								holder.img_cutomer_type.setImageResource(R.drawable.img_customer_type_c);
								break;
							default:
								holder.img_cutomer_type.setVisibility(View.GONE);
								break;
						}

					//设置楼盘
					if(item.intentionType==3){
						holder.img_hourse.setVisibility(View.VISIBLE);
						holder.img_hourse.setImageResource(R.drawable.img_customer_type_hourse_normal);
					}
				}

				//提醒跟进设置
				if (item.remindType == 0) {
					// With remindType 0 the reminder strip and its divider are hidden. Otherwise
					// they are shown with the remind time, and for valid rows the lines turn blue
					// and the strip becomes clickable with its position tag.
					holder.view2.setVisibility(View.GONE);//分割线
					holder.v_alert_content.setVisibility(View.GONE);
				} else { //有提醒设置
					if (item.available == 2) {
						// Invalid rows keep a white background and an inert reminder strip even
						// when a reminder is set.
						holder.v_item_content.setBackgroundColor(mContext.getResources().getColor(R.color.white));
						holder.v_alert_content.setOnClickListener(null);
					}else {
                        holder.view_top.setBackgroundColor(mContext.getResources().getColor(R.color.line_color_blue));
                        holder.view_bottom.setBackgroundColor(mContext.getResources().getColor(R.color.line_color_blue));

                        ((CustomerSlideView)item.slideView).view_top.setBackgroundColor(getResources().getColor(R.color.line_color_blue));
                        ((CustomerSlideView)item.slideView).view_bottom.setBackgroundColor(getResources().getColor(R.color.line_color_blue));


                        holder.v_item_content.setBackgroundColor(mContext.getResources().getColor(R.color.font_color_eff));
						holder.v_alert_content.setOnClickListener(CustomersFragment.this);
						holder.v_alert_content.setTag(Integer.valueOf(position));
					}

					holder.view2.setVisibility(View.VISIBLE);
					holder.v_alert_content.setVisibility(View.VISIBLE);
					holder.txt_alert_time.setText("提醒：" + item.remindTime);

					// remindRemark 1 shows "打电话", 2 shows "约见面", and any other value leaves the
					// text empty.
					String remark = "";
					if(item.remindRemark == 1) {
						remark = "打电话";
					} else if(item.remindRemark == 2) {
						remark = "约见面";
					}
					holder.txt_alert_content.setText(remark);
				}

				//选择框显示与隐藏
				if(listMode == ListMode.SELECTABLE) {
					// This block comes last, so in selection mode it replaces the call icon's
					// image and listener that the branches above set.
					if(item.checked) {
						holder.img_operate.setImageResource(R.drawable.icon_check_selected);
					} else {
						holder.img_operate.setImageResource(R.drawable.icon_check_unselect);
					}

					// The click toggles the item bound to this row, keeps selectCount in step and
					// redraws the rows. The select-all icon is then checked against the item
					// count, as the row click in setViewByMode does.
					holder.img_operate.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
                            item.checked = !item.checked;

							if (item.checked) { //true
									selectCount++;
								} else {
									selectCount--;
								}
								CustomerAdapter.this.notifyDataSetChanged();
								setSelectButtonText();

								if (selectCount == CustomerAdapter.this.getCount()) {
									img_select_all.setImageResource(R.drawable.icon_check_all_selected);
								} else {
									img_select_all.setImageResource(R.drawable.icon_check_all_unselect);
								}
						}
					});
				}
			}

			return slideView;
		}

		/**
		 * Caches the row's child views once per created row, so rebinding a recycled row does no
		 * further lookups.
		 */
		class ViewHolder { //itemView
			View v_item_content, view2,v_alert_content;
			TextView txt_cutomer_name,txt_purpose, txt_sex, txt_phone, txt_visit_first_time, txt_visit_time, txt_alert_time, txt_alert_content;
			ImageView img_operate, img_alert_clock, img_cutomer_type, img_hourse, img_source;
			View v_1, v_2, v_3;
			View view_top;
			View view_bottom;
			ImageView img_3, img_2, img_1;
			TextView txt_1, txt_2, txt_3;

			public ViewHolder(View view) {
				this.v_item_content = view.findViewById(R.id.v_item_content);
				this.txt_cutomer_name = (TextView) view.findViewById(R.id.txt_cutomer_name);
				this.txt_sex = (TextView) view.findViewById(R.id.txt_sex);
				this.txt_phone = (TextView) view.findViewById(R.id.txt_phone);
				this.txt_visit_first_time = (TextView) view.findViewById(R.id.txt_visit_first_time);
				this.txt_visit_time = (TextView) view.findViewById(R.id.txt_visit_time);
				this.txt_purpose = (TextView) view.findViewById(R.id.txt_purpose);
				this.txt_alert_time = (TextView) view.findViewById(R.id.txt_alert_time);
				this.txt_alert_content = (TextView) view.findViewById(R.id.txt_alert_content);
				this.img_operate = (ImageView) view.findViewById(R.id.img_operate);
				this.img_alert_clock = (ImageView) view.findViewById(R.id.img_alert_clock);
				this.img_cutomer_type = (ImageView)view.findViewById(R.id.img_cutomer_type);
				this.img_hourse = (ImageView)view.findViewById(R.id.img_hourse);
				this.img_source = (ImageView)view.findViewById(R.id.img_source);
				this.view2 = view.findViewById(R.id.view2);//提醒跟进下面分割线
				this.v_alert_content = view.findViewById(R.id.v_alert_content);//提醒跟进内容

                this.v_1 = UIUtils.findView(view, R.id.v_1);
                this.v_2 = UIUtils.findView(view, R.id.v_2);
                this.v_3 = UIUtils.findView(view, R.id.v_3);
                this.view_top = UIUtils.findView(view, R.id.view_top);
                this.view_bottom = UIUtils.findView(view, R.id.view_bottom);

				this.img_1 = (ImageView)view.findViewById(R.id.img_1);
				this.img_2 = (ImageView)view.findViewById(R.id.img_2);
				this.img_3 = (ImageView)view.findViewById(R.id.img_3);

                this.txt_1 = (TextView)UIUtils.findView(view, R.id.txt_1);
                this.txt_2 = (TextView)UIUtils.findView(view, R.id.txt_2);
                this.txt_3 = (TextView)UIUtils.findView(view, R.id.txt_3);
			}

		}
	}
}
