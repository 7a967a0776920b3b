/*
 * Hosts the work report screen: a ViewPager with daily, weekly and settings pages, linked to a
 * PagerSlidingTabStrip. initView attaches the adapter to the pager, links and styles the tab
 * strip, then opens the page index passed in the "curItem" intent extra, defaulting to 0.
 * ReportPageAdapter creates its three fragments once in its constructor and returns those same
 * instances from getItem. It takes titles by index from a parallel array.
 */
package com.calrenor.wuling.ui.user;

import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.MenuItem;

import com.calrenor.wuling.R;
import com.calrenor.wuling.ui.base.BaseActivity;
import com.calrenor.wuling.widget.astuetz.PagerSlidingTabStrip;

import java.util.ArrayList;

public class WorkReportActivity extends BaseActivity {

    private PagerSlidingTabStrip tabs;
    private DisplayMetrics dm;
    /**
     * Page to open at start, read from the intent in initView.
     */
    private int currentItem = 0;
    private ReportPageAdapter pagerAdapter;

    @Override
    public int getLayout() {
        return R.layout.work_report_layout;
    }

    @Override
    public void initView() {
        setActionBarTitle();
        dm = getResources().getDisplayMetrics();

        ViewPager pager = (ViewPager) findViewById(R.id.pager_c);
        tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs_c);
        pagerAdapter = new ReportPageAdapter(getSupportFragmentManager());

        pager.setAdapter(pagerAdapter);

        // With three pages, a limit of 2 keeps every page alive from any position, so swiping
        // never tears down a report page.
        pager.setOffscreenPageLimit(2);
        // The adapter is attached before the strip is linked, so the pager already has pages when
        // the strip reads it.
        tabs.setViewPager(pager);
        setTabsValue();

        // 打开时定位到传入的页
        currentItem = getIntent().getIntExtra("curItem", 0);
        // ViewPager clamps the index to its page range, so an out-of-range "curItem" does not
        // throw.
        pager.setCurrentItem(currentItem);
    }

    private void setActionBarTitle() {
        getSupportActionBar().setTitle("工作报告");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Turns off the logo next to the title and up arrow.
        getSupportActionBar().setDisplayUseLogoEnabled(false);
    }

    @Override
    public void initData() {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    private void setTabsValue() {
        // 设置Tab是自动填充满屏幕的
        tabs.setShouldExpand(true);
        // 设置Tab的分割线是透明的
        tabs.setDividerColor(Color.TRANSPARENT);
        // 设置Tab文字大小及底部线的颜色和高度
        tabs.setTextSize((int) getResources().getDimension(R.dimen.font_size_large_2));
        // getDimension returns pixels as a float; the int casts around it drop the fraction, for
        // example 2.5 becomes 2.
        tabs.setUnderlineColorResource(R.color.line_color);
        tabs.setUnderlineHeight((int) getResources().getDimension(R.dimen.tab_underline_height));
        // 设置Tab Indicator的高度
        tabs.setIndicatorHeight((int) getResources().getDimension(R.dimen.tab_line_height));
        // 设置Tab Indicator的颜色
        tabs.setIndicatorColorResource(R.color.tab_underline_color);
        // Indicator padding is passed as a dimension resource id, not a pixel value.
        tabs.setIndicatorPaddingResoure(R.dimen.tab_height);
        // 设置选中Tab文字的颜色
        tabs.setSelectedTextColorResource(R.color.white);
        tabs.setTextColorResource(R.color.tab_text_color);
        // Tab background is given as resource id 0 rather than a drawable.
        tabs.setTabBackground(0);
    }


    class ReportPageAdapter extends FragmentPagerAdapter {
        /**
         * Must stay the same length and order as mFragments; getPageTitle indexes this array
         * directly, so a fourth fragment without a fourth title would throw
         * ArrayIndexOutOfBoundsException.
         */
        private final String[] PAGE_TITLE = {"日报", "周报", "设置"};
        private ArrayList<Fragment> mFragments = new ArrayList<>();

        public ReportPageAdapter(final FragmentManager fm) {
            super(fm);

            // FragmentPagerAdapter calls getItem only when the FragmentManager has no fragment for
            // that position, so after the activity is recreated the restored fragments may be used
            // instead of these.
            mFragments.add(new DayReportFragment());
            mFragments.add(new WeekReportFragment());
            mFragments.add(new ReportSettingFragment());
        }

        /**
         * 返回每一项主题
         */
        @Override
        public CharSequence getPageTitle(final int position) {
            return PAGE_TITLE[position];
        }

        @Override
        public Fragment getItem(final int position) {
            return mFragments.get(position);
        }

        @Override
        public int getCount() {
            // The page count comes from the fragment list, 3 here, which is also the highest valid
            // title index plus one.
            return this.mFragments.size();
        }
    }
}
