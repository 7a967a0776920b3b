/*
 * Base activity for the main screen, with a five-tab bottom menu: customers, outdated customers,
 * rob guest, self and more. Each tab replaces the fragment in frame_content and sets the action
 * bar title, the title TextView, the two right title buttons and the unread marker. curMenuIndex
 * stops a tap on the current tab from rebuilding it, and setCurrentMenu swaps the tab icons
 * between focus and normal. OnMenuClick maps a tapped tab view's id to its tab. Title button
 * clicks go to the TitleClickAction registered through setOnClickAction. A back press shows a tip,
 * and a second press within two seconds exits the app.
 */
package com.calrenor.wuling.ui.base;

import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrenor.wuling.R;
import com.calrenor.wuling.bean.CustomerFilterBean;
import com.calrenor.wuling.bean.CustomerOrderTypeBean;
import com.calrenor.wuling.guide.OutdataGuide;
import com.calrenor.wuling.ui.ActivityManager;
import com.calrenor.wuling.ui.customer.CustomersFragment;
import com.calrenor.wuling.ui.customer.OutdateCustomerFragment;
import com.calrenor.wuling.ui.customer.RobGuestCustomerFragment;
import com.calrenor.wuling.ui.more.MoreFragment;
import com.calrenor.wuling.ui.user.MyProfileFragment;

import java.util.ArrayList;

/**
 * 底部菜单Activity
 *
 */
public abstract class BottomActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * initView registers each tab view with this activity as click listener.
	 */
	private View v_customer, v_outdate, v_robguest, v_self, v_more;
	private ImageView img_customer, img_outdate, img_robguest, img_self, img_more;
	private View v_msgtip;

	protected TextView title;
	public ImageView rightBtn1, rightBtn2;
	public ImageView msgImage;

	/**
	 * orderBean and filters are handed to a new CustomersFragment each time that tab is shown.
	 */
	public CustomerOrderTypeBean orderBean;
	public ArrayList<CustomerFilterBean> filters;
	/**
	 * Time of the last back press that showed the exit tip.
	 */
	private long mExitTime;

	/**
	 * Tabs are numbered 1 to 5: customers, outdate, robguest, self, more. 0 means no tab has been
	 * chosen yet.
	 */
	private int curMenuIndex = 0;
	private int lastMenuIndex = 0;

	/**
	 * Read by refreshMsgTip to show or hide both unread markers.
	 */
	public boolean hasNoReadMsg = false;
	/**
	 * Null until setOnClickAction is called; while null, title button taps do nothing.
	 */
	protected TitleClickAction actionListener;

	public void setOnClickAction(TitleClickAction actionListener) {
		this.actionListener = actionListener;
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The extra is taken once, so a later return to the activity keeps the tab that was chosen.
		boolean isGoToRob = getIntent().getBooleanExtra("isGoToRob", false);
		if (isGoToRob) {
			getIntent().removeExtra("isGoToRob");
			showRobGuest();
		}
	}

	@Override
	public void initView() {
		getSupportActionBar().setDisplayHomeAsUpEnabled(false);
		getSupportActionBar().setDisplayShowHomeEnabled(false);
		getSupportActionBar().setDisplayUseLogoEnabled(false);
		getSupportActionBar().setLogo(R.drawable.abc_ic_ab_back_holo_dark_small);
		v_customer = findViewById(R.id.v_customer);
		v_outdate = findViewById(R.id.v_outdate);
		v_robguest = findViewById(R.id.v_robguest);
		v_self = findViewById(R.id.v_self);
		v_more = findViewById(R.id.v_more);
		v_customer.setOnClickListener(this);
		v_outdate.setOnClickListener(this);
		v_robguest.setOnClickListener(this);
		v_self.setOnClickListener(this);
		v_more.setOnClickListener(this);
		v_msgtip = findViewById(R.id.v_msgtip);
		img_customer = (ImageView) findViewById(R.id.img_customer);
		img_outdate = (ImageView) findViewById(R.id.img_outdate);
		img_robguest = (ImageView) findViewById(R.id.img_robguest);
		img_self = (ImageView) findViewById(R.id.img_self);
		img_more = (ImageView) findViewById(R.id.img_more);
		title = (TextView) findViewById(R.id.title);
		rightBtn1 = (ImageView) findViewById(R.id.icon_1);
		rightBtn2 = (ImageView) findViewById(R.id.icon_2);
		msgImage = (ImageView) findViewById(R.id.unread_message);
		// Both right buttons share one listener; the receiver tells them apart by the view passed
		// in.
		rightBtn1.setOnClickListener(titleBtnClickListener);
		rightBtn2.setOnClickListener(titleBtnClickListener);
	}

	private View.OnClickListener titleBtnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (actionListener != null)
				actionListener.onClickAction(v);
		}
	};

	// 标题栏按钮点击回调
	public interface TitleClickAction {
		public void onClickAction(View v);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isback = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Example: a first press at time t shows the tip and records t. A press at t+1500 ms
			// exits through AppExit, while a press at t+2500 ms shows the tip again and records
			// the new time. Returning true keeps the back key from finishing the activity.
			if (System.currentTimeMillis() - mExitTime > 2000) {
				toShowToast(getResources().getString(R.string.app_exist_tip));
				mExitTime = System.currentTimeMillis();
			} else {
				ActivityManager.newInstance().AppExit();
			}
			isback = true;
		} else
			isback = super.onKeyDown(keyCode, event);
		return isback;
	}

	protected void OnMenuClick(View v) {
		switch (v.getId()) {
		case R.id.v_customer:
			// Each case rebuilds its tab only when it is not the current one.
			if (curMenuIndex != 1)
				showCustomers();
			break;
		case R.id.v_outdate:
			if (curMenuIndex != 2) {
				// The outdate tab shows the action bar again if it is hidden.
				if (!getSupportActionBar().isShowing())
					getSupportActionBar().show();
				showOutdateCustomer();
			}

			break;
		case R.id.v_robguest:
			if (curMenuIndex != 3)
				showRobGuest();
			break;
		case R.id.v_self:
			if (curMenuIndex != 4) {
				// The self tab is built inline. refreshMsgTip runs before the button icons are
				// set, so the unread markers follow hasNoReadMsg.
				getSupportActionBar().setTitle(getString(R.string.my_space));
				title.setText(getString(R.string.my_space));
				rightBtn1.setVisibility(View.VISIBLE);
				rightBtn2.setVisibility(View.VISIBLE);
				refreshMsgTip();
				rightBtn1.setImageResource(R.drawable.img_menu_sms);
				rightBtn2.setImageResource(R.drawable.ic_userinfo_report);

				FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
				// commitAllowingStateLoss lets the swap go through even after the state has been
				// saved, at the cost of losing it if the activity is restored.
				transaction.replace(R.id.frame_content, new MyProfileFragment()).commitAllowingStateLoss();
				setCurrentMenu(4);
			}

			break;
		case R.id.v_more:
			if (curMenuIndex != 5) {
				getSupportActionBar().setTitle(getString(R.string.more));
				title.setText(getString(R.string.more));
				rightBtn1.setVisibility(View.GONE);
				rightBtn2.setVisibility(View.GONE);
				// The more tab hides the title buttons and the title unread image, but leaves
				// v_msgtip as it is.
				msgImage.setVisibility(View.GONE);
				FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
				transaction.replace(R.id.frame_content, new MoreFragment()).commitAllowingStateLoss();
				setCurrentMenu(5);
			}
			break;
		}
	}

	/**
	 * Shows or hides the title-bar unread image and the bottom tip together.
	 */
	public void refreshMsgTip() {
		if (hasNoReadMsg) {
			msgImage.setVisibility(View.VISIBLE);
			v_msgtip.setVisibility(View.VISIBLE);
		} else {
			msgImage.setVisibility(View.GONE);
			v_msgtip.setVisibility(View.GONE);
		}
	}

	protected void showCustomers() {
		getSupportActionBar().setTitle(getString(R.string.customer_list));
		title.setText(getString(R.string.customer_list));
		rightBtn1.setVisibility(View.VISIBLE);
		rightBtn2.setVisibility(View.VISIBLE);
		msgImage.setVisibility(View.GONE);
		rightBtn1.setImageResource(R.drawable.img_menu_search);
		rightBtn2.setImageResource(R.drawable.img_title_send_msg);
		CustomersFragment fragment = new CustomersFragment();
		// Set as fields on the new fragment, not passed through arguments.
		fragment.filters = filters;
		fragment.orderBean = orderBean;
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		// The tag lets this fragment be found later with findFragmentByTag.
		transaction.replace(R.id.frame_content, fragment, "customers_fragment_tag").commitAllowingStateLoss();
		setCurrentMenu(1);
	}

	protected void showOutdateCustomer() {
		getSupportActionBar().setTitle(getString(R.string.outdate_customer));
		title.setText(getString(R.string.outdate_customer));
		rightBtn1.setVisibility(View.VISIBLE);
		rightBtn2.setVisibility(View.VISIBLE);
		msgImage.setVisibility(View.GONE);
		rightBtn1.setImageResource(R.drawable.img_menu_search);
		rightBtn2.setImageResource(R.drawable.img_title_send_msg);
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.replace(R.id.frame_content, new OutdateCustomerFragment()).commitAllowingStateLoss();
		setCurrentMenu(2);
		// The guide dialog is shown each time this tab is built.
		OutdataGuide oGuide = new OutdataGuide();
		oGuide.show(getSupportFragmentManager(),"out data");
	}

	protected void showRobGuest() {
		getSupportActionBar().setTitle(getString(R.string.seize_customer_list));
		title.setText(getString(R.string.seize_customer_list));
		rightBtn1.setVisibility(View.GONE);
		rightBtn2.setVisibility(View.GONE);
		msgImage.setVisibility(View.GONE);
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.replace(R.id.frame_content, new RobGuestCustomerFragment()).commitAllowingStateLoss();
		setCurrentMenu(3);
	}

	/**
	 * Example: moving from tab 1 to tab 3 sets tab 1's icon to normal, sets tab 3's icon to focus,
	 * and records 3. On the first call lastMenuIndex is 0, so no icon is reset.
	 */
	protected void setCurrentMenu(int menuIndex) {
		curMenuIndex = menuIndex;
		if (lastMenuIndex != 0)
			changeMenuState(0, lastMenuIndex);
		changeMenuState(1, menuIndex);
		lastMenuIndex = menuIndex;
	}

	/**
	 * type 0 sets the normal icon and any other type sets the focus icon; an index outside 1 to 5
	 * changes nothing.
	 */
	private void changeMenuState(int type, int menuIndex) {
		switch (menuIndex) {
		case 1:
			if (type == 0)
				img_customer.setImageResource(R.drawable.img_menu_customer_normal);
			else
				img_customer.setImageResource(R.drawable.img_menu_customer_focus);
			break;
		case 2:
			if (type == 0)
				img_outdate.setImageResource(R.drawable.img_menu_outdate_normal);
			else
				img_outdate.setImageResource(R.drawable.img_menu_outdate_focus);
			break;
		case 3:
			if (type == 0)
				img_robguest.setImageResource(R.drawable.img_menu_robguest_normal);
			else
				img_robguest.setImageResource(R.drawable.img_menu_robguest_normal);
			break;
		case 4:
			if (type == 0)
				img_self.setImageResource(R.drawable.img_menu_self_normal);
			else
				img_self.setImageResource(R.drawable.img_menu_self_focus);
			break;
		case 5:
			if (type == 0)
				img_more.setImageResource(R.drawable.img_menu_more_normal);
			else
				img_more.setImageResource(R.drawable.img_menu_more_focus);
			break;
		}
	}
}
