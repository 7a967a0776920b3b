package com.calrenor.wuling.ui.customer;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MenuItem;

import com.calrenor.wuling.R;
import com.calrenor.wuling.ui.base.BaseActivity;
import com.calrenor.wuling.widget.astuetz.PagerSlidingTabStrip;

import java.util.ArrayList;

/**
 * One customer in three tabs: info (0), focused buildings (1) and follow-up records (2). The extra
 * "customerId" is handed to each tab before it shows; the extra "tabIndex" picks the tab opened
 * first, defaulting to the info tab.
 */
public class CustomerDetailActivity extends BaseActivity {

	@Override
	public int getLayout() {
		return R.layout.activity_customer_detail;
	}

	@Override
	public void initView() {
		getSupportActionBar().setTitle("客户详情");
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayUseLogoEnabled(false);

		String customerId = getIntent().getStringExtra("customerId");
		ViewPager pager = (ViewPager) findViewById(R.id.pager);
		PagerSlidingTabStrip tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
		pager.setAdapter(new DetailPageAdapter(getSupportFragmentManager(), customerId));
		// Keeps all three tabs alive: the info tab looks up its own rows through the activity.
		pager.setOffscreenPageLimit(2);
		tabs.setViewPager(pager);
		tabs.setShouldExpand(true);
		pager.setCurrentItem(getIntent().getIntExtra("tabIndex", 0));
	}

	@Override
	public void initData() {

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	class DetailPageAdapter extends FragmentPagerAdapter {
		/**
		 * Titles follow the order of the fragments added below.
		 */
		private final String[] PAGE_TITLE = {"基本信息", "关注楼盘", "跟进记录"};
		private ArrayList<Fragment> mFragments = new ArrayList<>();

		public DetailPageAdapter(FragmentManager fm, String customerId) {
			super(fm);
			CustomerInfoFragment info = new CustomerInfoFragment();
			info.customerId = customerId;
			FocusBuildingFragment focus = new FocusBuildingFragment();
			focus.customerId = customerId;
			CustomerVisitFragment visit = new CustomerVisitFragment();
			visit.customerId = customerId;
			mFragments.add(info);
			mFragments.add(focus);
			mFragments.add(visit);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return PAGE_TITLE[position];
		}

		@Override
		public Fragment getItem(int position) {
			return mFragments.get(position);
		}

		@Override
		public int getCount() {
			return mFragments.size();
		}
	}
}
