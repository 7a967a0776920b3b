/*
 * Hosts WalletDetailFragment in the wallet_detail_content container, with an up arrow that
 * finishes the screen.
 */
package com.calrenor.wuling.ui.user;

import android.view.MenuItem;

import com.calrenor.wuling.R;
import com.calrenor.wuling.ui.base.BaseActivity;

/**
 * 钱包明细: hosts the paged coin and sycee records of WalletDetailFragment.
 */
public class WalletDetailActivity extends BaseActivity {

    @Override
    public int getLayout() {
        return R.layout.activity_wallet_detail;
    }

    @Override
    public void initView() {
        getSupportActionBar().setTitle("钱包明细");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // replace drops any fragment already in the container and adds a new one each time
        // initView runs. commit applies it asynchronously.
        getSupportFragmentManager().beginTransaction().replace(R.id.wallet_detail_content, new WalletDetailFragment()).commit();
    }

    @Override
    public void initData() {
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
