/*
 * Hosts two contact-picking pages in a ViewPager with a tab strip: page 0 is a TimeSortFragment
 * and page 1 a LetterSortFragment. One shared search box forwards each edit to whichever page is
 * showing, and the "all" control selects everything on the current page. Leaving while either
 * fragment still holds selected entries opens a confirm dialog. The dialog's buttons route back
 * into onClick, which either discards the selection and finishes or adds the selected contacts as
 * customers.
 */
package com.calrenor.wuling.ui.contact;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calrenor.wuling.R;
import com.calrenor.wuling.adapter.CustomFragmentAdapter;
import com.calrenor.wuling.bean.ContactBean;
import com.calrenor.wuling.fragment.dialog.HttpResultDialog;
import com.calrenor.wuling.ormlite.DAOHelper;
import com.calrenor.wuling.ui.base.BaseActivity;
import com.calrenor.wuling.utils.UIUtils;
import com.calrenor.wuling.widget.astuetz.PagerSlidingTabStrip;
import com.j256.ormlite.dao.RuntimeExceptionDao;

import java.util.ArrayList;

public class ContactActivity extends BaseActivity implements View.OnClickListener {

    private ViewPager pager;
    private PagerSlidingTabStrip tabs;
    private CustomFragmentAdapter pagerAdapter;
    private ArrayList<Fragment> fragments;
    private String[] titles;

    private TimeSortFragment timeFragment;
    private LetterSortFragment letterFragment;

    EditText search;
    TextView all;
    ImageView clearSearch;
    HttpResultDialog dialog;
    RuntimeExceptionDao<ContactBean, Integer> dao;
    RelativeLayout backLayout;

    @Override
    public int getLayout() {
        return R.layout.contact_layout;
    }

    @Override
    public void initView() {
        // init the layout
        pager = (ViewPager) findViewById(R.id.pager_c);
        dao = DAOHelper.getContactDao(mContext);
        // init the actionBar
        getSupportActionBar().hide();
        getSupportActionBar().setTitle("通讯录");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        backLayout = (RelativeLayout) UIUtils.findView(this, R.id.back_layout);
        backLayout.setOnClickListener(this);
        all = (TextView) UIUtils.findView(this, R.id.all);
        all.setOnClickListener(this);
        clearSearch = (ImageView) UIUtils.findView(this, R.id.contact_search_close);
        clearSearch.setOnClickListener(this);

        fragments = new ArrayList<Fragment>();
        timeFragment = new TimeSortFragment();
        letterFragment = new LetterSortFragment();

        search = (EditText) UIUtils.findView(this, R.id.contact_search);
        search.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            // Runs after every edit, including the clearing done by contact_search_close. A pager
            // index of 1 routes the text to letterFragment, anything else to timeFragment, and
            // clearSearch is handed over too.
            @Override
            public void afterTextChanged(Editable s) {
                if (pager.getCurrentItem() == 1) {
                    letterFragment.searchContact(s, clearSearch);
                } else {
                    timeFragment.searchCalls(s, clearSearch);
                }
            }
        });
        // Both fragments receive the same EditText. Their add order fixes their pager indices,
        // which every getCurrentItem() == 1 check in this class relies on.
        timeFragment.setSearch(search);
        fragments.add(timeFragment);
        letterFragment.setSearch(search);
        fragments.add(letterFragment);

        // The contact_title array supplies the tab labels, matched to the fragments list by
        // position.
        titles = getResources().getStringArray(R.array.contact_title);
        pagerAdapter = new CustomFragmentAdapter(getSupportFragmentManager(),
                fragments, titles);
        pager.setAdapter(pagerAdapter);
        tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs_c);
        tabs.setViewPager(pager);

        setTabsValue();
    }

    @Override
    public void initData() {

    }

    private void setTabsValue() {
        // 设置Tab是自动填充满屏幕的
        tabs.setShouldExpand(true);
        // 设置Tab的分割线是透明的
        tabs.setDividerColor(Color.TRANSPARENT);
        // 设置Tab底部线的高度
        tabs.setUnderlineHeight((int) getResources().getDimension(
                R.dimen.tab_line_height));
        tabs.setTextSize((int) getResources().getDimension(
                R.dimen.font_size_large_2));
        // 设置Tab底部线的颜色
        tabs.setUnderlineColorResource(R.color.line_color);
        // This second setUnderlineHeight call replaces the tab_line_height value set above, so the
        // underline ends up tab_underline_height tall.
        tabs.setUnderlineHeight((int) getResources().getDimension(
                R.dimen.tab_underline_height));
        // The selected-tab indicator uses tab_line_height, the value the underline no longer uses.
        tabs.setIndicatorHeight((int) getResources().getDimension(
                R.dimen.tab_line_height));
        tabs.setIndicatorColorResource(R.color.tab_underline_color);
        tabs.setIndicatorPaddingResoure(R.dimen.tab_height);
        // 设置被选中的Tab文字颜色
        tabs.setSelectedTextColorResource(R.color.white);
        // 设置Tab标题文字的颜色
        tabs.setTextColorResource(R.color.tab_text_color);
        // 设置Tab背景颜色
        tabs.setTabBackground(0);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.complete_menu, menu);
        // The single item from complete_menu is relabelled as select-all.
        menu.findItem(R.id.complete_menu).setTitle("全选");
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean b = true;

        switch (item.getItemId()) {
            case android.R.id.home:

                // Home checks only letterFragment's selections, while the back key and back_layout
                // check both fragments. When it shows the dialog, it returns true without calling
                // super.
                if (letterFragment.getContactJsons().size() > 0) {
                    showConfirmDialog();
                    return b;
                }
                finish();
                break;
            case R.id.complete_menu:
                int pageCount = pager.getCurrentItem();
                // Select-all from the menu acts only on the letter page; on page 0 nothing happens
                // before super handles the item.
                if (pageCount == 1) {
                    letterFragment.setAllSelect();
                }
                break;
            default:
                break;
        }

        b = super.onOptionsItemSelected(item);
        return b;
    }

    @Override
    public void onBackPressed() {
        // A pending selection in either fragment turns the back key into a prompt instead of
        // closing the screen.
        if (letterFragment.getContactJsons().size() > 0 || timeFragment.getCallJsons().size() > 0) {
            showConfirmDialog();
        } else {
            super.onBackPressed();
        }
    }

    protected void showConfirmDialog() {
        // A fresh dialog is built each time and kept in the field so onClick can dismiss it.
        // Because this activity is its click listener, the dialog's buttons arrive below as
        // http_result_ok and http_result_cancel.
        dialog = new HttpResultDialog();
        dialog.setCancelable(true);
        dialog.setDevideVisible(true);
        dialog.setOnClickListener(this);
        Bundle bundle = new Bundle();
        // The bundle supplies the title, message and button labels: ok reads 放弃 (discard) and
        // cancel reads 添加 (add).
        bundle.putString("titleTag", "提示");
        bundle.putString("messageTag", "是否要放弃选择的联系人");
        bundle.putString("okTag", "放弃");
        bundle.putString("cancelTag", "添加");
        showDialog(bundle, dialog);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_layout:
                if (letterFragment.getContactJsons().size() > 0 || timeFragment.getCallJsons().size() > 0) {
                    showConfirmDialog();
                } else {
                    finish();
                }
                break;
            case R.id.all:
                if (pager.getCurrentItem() == 1) {
                    letterFragment.setAllSelect();
                } else {
                    timeFragment.setAllSelect();
                }
                break;
            case R.id.contact_search_close:
                // Setting empty text fires afterTextChanged, so the current page reruns its search
                // with an empty query.
                search.setText("");
                break;
            case R.id.http_result_ok:
                // Discard path: close the dialog and leave without adding anything.
                dialog.dismiss();
                ContactActivity.this.finish();
                break;
            case R.id.http_result_cancel:
                // Add path: each fragment with a non-empty selection adds its contacts as
                // customers, and the activity stays open.
                dialog.dismiss();
                if (timeFragment.getCallJsons().size() > 0) {
                    timeFragment.addContactsCustomer();
                }
                if (letterFragment.getContactJsons().size() > 0) {
                    letterFragment.addContactsCustomer();
                }
                break;
        }
    }

    private void showKeyBorad() {
        // Hides the soft keyboard for the search field's window, and only when the input method
        // manager reports it active.
        InputMethodManager imm = (InputMethodManager) mContext
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(search.getApplicationWindowToken(), 0);
        }
    }

}
