/*
 * Lists the follow-up records of one customer. customerId is a public field set by the host and
 * kept across re-creation through saved state. getRecordList fetches the first 15 records into the
 * adapter each time the view is created. The add button opens AddVisitRecordActivity for a result,
 * and any result triggers another fetch.
 */
package com.calrenor.wuling.ui.customer;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.calrenor.wuling.R;
import com.calrenor.wuling.adapter.CustomerVisitAdapter;
import com.calrenor.wuling.bean.RecordBean;
import com.calrenor.wuling.http.HttpUtil;
import com.calrenor.wuling.http.RequestListener;
import com.calrenor.wuling.http.bean.RequestResultBean;
import com.calrenor.wuling.ui.base.BaseFragment;
import com.calrenor.wuling.utils.ObjectUtil;
import com.calrenor.wuling.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CustomerVisitFragment extends BaseFragment implements View.OnClickListener {
    ListView list;
    CustomerVisitAdapter adapter;
    List<RecordBean> datas = new ArrayList<>();
    public String customerId;
    LinearLayout add;
    protected View v_nodata;

    @Override
    protected int getLayout() {
        return R.layout.fragment_customer_visit;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Restores the saved id only when the field is still empty, so a value set by the host
        // takes precedence.
        if (savedInstanceState != null && TextUtils.isEmpty(customerId)) {
            customerId = savedInstanceState.getString("cid");
        }

        getRecordList();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString("cid", customerId);
        super.onSaveInstanceState(outState);
    }

    /**
     * Reloads on every result, whatever the request or result code.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        getRecordList();
    }

    @Override
    protected void initView(View view) {
        list = UIUtils.findView(view, R.id.follow_list);
        adapter = new CustomerVisitAdapter(mContext);
        list.setAdapter(adapter);

        v_nodata = UIUtils.findView(view, R.id.v_nodata);
        ((TextView) UIUtils.findView(v_nodata, R.id.txt_nodata)).setText("暂无跟进记录，经常保持客户联系，\n及时更新跟进记录哟！");
        // The empty view appears whenever the adapter holds no items, including after a failed
        // request.
        list.setEmptyView(v_nodata);

        add = UIUtils.findView(view, R.id.bottom_add);
        add.setOnClickListener(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bottom_add:
                Intent intent = new Intent();
                intent.setClass(mContext, AddVisitRecordActivity.class);
                intent.putExtra("customer_id", customerId);
                intent.putExtra("from", 2);
                // Request code 100 is not checked in onActivityResult.
                startActivityForResult(intent, 100);
                break;
        }
    }


    /**
     * Only page 1 with 15 records is requested, so later records are not fetched here.
     */
    protected void getRecordList() {
        Map<String, String> paramMap = ObjectUtil.newHashMap();
        paramMap.put("custintentAdviserId", customerId);
        paramMap.put("pageNumber", "1");
        paramMap.put("pageSize", "15");
        HttpUtil.exec("/followRecord/v1/list", paramMap, listListener);
    }

    private RequestListener listListener = new RequestListener() {
        @Override
        public void requestCallback(RequestResultBean resultInfo) {
            // On status 200 the "data" array replaces datas and fills the adapter; otherwise the
            // adapter is cleared and the empty view shows.
            if (resultInfo.getStatus() == 200) {
                String data = resultInfo.getJsonObj().getString("data");
                datas = JSON.parseArray(data, RecordBean.class);
                adapter.initItems(datas);
                adapter.notifyAdapter();
            } else {
                adapter.initItems(null);
                adapter.notifyAdapter();
            }
        }
    };
}
