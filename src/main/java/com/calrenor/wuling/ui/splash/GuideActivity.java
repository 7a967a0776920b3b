/*
 * Shows the first-run guide as four swipeable pages with a circle indicator under them, full
 * screen with the action bar hidden. The pages are created here in display order and handed to the
 * adapter. The same list is kept so the page-change listener can look up the page by its position.
 * Selecting a page calls its startAnim, so its animation replays each time the user swipes to it.
 */
package com.calrenor.wuling.ui.splash;

import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.calrenor.wuling.R;
import com.calrenor.wuling.ui.base.BaseActivity;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * 第一次进入界面得导航界面
 */
public class GuideActivity extends BaseActivity {
    /**
     * 控件
     */
    private ViewPager page;
    /**
     * 导航页视图
     */
    private List<View> items;
    /**
     * 指示器
     */
    private CirclePageIndicator indicator;

    @Override
    public int getLayout() {
        return R.layout.guide_layout;
    }

    @Override
    public void initView() {
        // 隐藏标题，使全屏
        getSupportActionBar().hide();
        // 获得Viewpager控件
        page = (ViewPager) findViewById(R.id.vpPager);
        // 获得指示器控件
        indicator = (CirclePageIndicator) findViewById(R.id.cpiIndicator);
        // Filled and outlined dots use the same colour, so the current page dot and the outline of
        // the others match.
        indicator.setFillColor(Color.parseColor("#ff9a00"));
        indicator.setStrokeColor(Color.parseColor("#ff9a00"));
        // 导航页列表
        items = new ArrayList<>();
        // 添加导航栏
        items.add(new GuideViewPagerOne(mContext));
        items.add(new GuideViewPagerTwo(mContext));
        items.add(new GuideViewPageThree(mContext));
        items.add(new GuideViewPageFour(mContext));
        // The adapter receives the same list the listener reads below, so adapter positions and
        // items indices refer to the same page.
        GuidePageAdapter adapter = new GuidePageAdapter();
        adapter.initItems(items);
        // 设置适配器
        page.setAdapter(adapter);
        // The indicator is bound to the pager, and the listener is then set on the indicator
        // rather than on the pager, so page changes reach both the dots and this listener.
        indicator.setViewPager(page);

        indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // The first page is not reported here when the guide opens; GuideViewPagerOne
                // starts its own animation from init for that case.
                View view = items.get(position);
                if (view instanceof BaseGuideViewPager) {
                    BaseGuideViewPager viewPager = (BaseGuideViewPager) view;
                    viewPager.startAnim();
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void initData() {

    }
}
