/*
 * The host must assign filters and orderBean before initView runs, because their references are
 * handed to the new fragment only once. The fragment is registered under a tag so that later
 * filter changes can find it and be forwarded to it.
 */
package com.calrenor.wuling.ui.customer;

import android.view.MenuItem;

import com.calrenor.wuling.R;
import com.calrenor.wuling.bean.CustomerFilterBean;
import com.calrenor.wuling.bean.CustomerOrderTypeBean;
import com.calrenor.wuling.ui.base.BaseActivity;
import com.calrenor.wuling.widget.dialog.CustomerFilterDialog;

import java.util.ArrayList;

/**
 * Hosts CustomersFragment and hands it the filters and sort order set on this activity's public
 * fields; CustomerFilterDialog's finish reloads it, as on the home screen.
 */
public class CustomersListActivity extends BaseActivity implements CustomerFilterDialog.OnFilterChangeListener {
    /**
     * Assigning a new object to these fields after initView does not change the fragment, which
     * keeps the references it was given.
     */
    public CustomerOrderTypeBean orderBean;
    public ArrayList<CustomerFilterBean> filters;

    @Override
    public int getLayout() {
        return R.layout.customers_list_layout;
    }

    @Override
    public void initView() {
        setActionBarTitle();
        CustomersFragment f = new CustomersFragment();
        f.filters = filters;
        f.orderBean = orderBean;
        // filterChangeListener looks the fragment up by this same tag string, so the two must
        // match.
        getSupportFragmentManager().beginTransaction().replace(R.id.frame_content, f, "customers_fragment_tag").commit();
    }

    @Override
    public void initData() {

    }

    /**
     * Forwards the new filter list to the fragment's filterChangeReload instead of recreating the
     * fragment.
     */
    @Override
    public void filterChangeListener(ArrayList<CustomerFilterBean> filters) {
        ((CustomersFragment) getSupportFragmentManager().findFragmentByTag("customers_fragment_tag")).filterChangeReload(filters);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Keeps the superclass result, except that the up arrow is always reported as handled.
        boolean flag = super.onOptionsItemSelected(item);
        switch (item.getItemId()) {
            case android.R.id.home://返回键
                onBackPressed();
                flag = true;
                break;
        }
        return flag;
    }

    private void setActionBarTitle() {
        getSupportActionBar().setTitle("客户列表");
        // Shows the up arrow, whose taps arrive as android.R.id.home in onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayUseLogoEnabled(false);
    }
}
