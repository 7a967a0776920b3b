/*
 * Lists weekly work reports in a paged list and opens a report's detail screen on tap. The request
 * sends type "2" with the page parameters. When the detail screen returns an edited report, it
 * replaces the entry with the same id in the adapter's list and re-attaches the adapter so the row
 * shows the edit.
 */
package com.calrenor.wuling.ui.user;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.alibaba.fastjson.JSON;
import com.calrenor.wuling.R;
import com.calrenor.wuling.adapter.DayWeekReportAdapter;
import com.calrenor.wuling.bean.ReportBean;
import com.calrenor.wuling.config.CommonConfig;
import com.calrenor.wuling.http.bean.RequestResultBean;
import com.calrenor.wuling.ui.base.BaseListFragment;
import com.calrenor.wuling.utils.ObjectUtil;

import java.util.List;

public class WeekReportFragment extends BaseListFragment<ReportBean> implements AdapterView.OnItemClickListener {
    
    @Override
    protected int getLayout() {
        return R.layout.week_report_layout;
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The tapped position is shifted down by one before lookup, so list position 1 maps to
        // adapter item 0.
        ReportBean bean = adapter.getItem(position - 1);
        Intent intent = new Intent(mContext, ReportDetailActivity.class);
        intent.putExtra("reportBean", bean);
        // Request code 2 is what onActivityResult checks to pick out the returning edit.
        startActivityForResult(intent, 2);
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results for request code 2 that carry an intent are handled. The returned bean is
        // matched to the current list by id.
        if (requestCode == 2) {
            if (data != null) {
                ReportBean bean = (ReportBean)data.getSerializableExtra("editReportBean");
                List<ReportBean> list = adapter.getItems();
                for (int i = 0; i < list.size(); i++) {
                    long id = list.get(i).getId();
                    if (bean.getId() == id) {
                        // The item is removed and re-inserted at the same index, which keeps its
                        // place in the list. The adapter is then refilled and set again so the
                        // list redraws.
                        list.remove(i);
                        list.add(i, bean);
                        adapter.initItems(list);
                        mPullToRefreshListView.setAdapter(adapter);
                    }
                }
            }
        }
    }
    
    @Override
    public void initList(View view) {
        super.initList(view);
        // Item clicks are attached only after the base class has set up the list view.
        mPullToRefreshListView.setOnItemClickListener(this);
    }
    
    @Override
    public void initRequestParams() {
        url = "/workReport/v1/list";
        paramMap = ObjectUtil.newHashMap();
        // Type "2" selects the report kind this list shows, alongside the standard page number and
        // size.
        paramMap.put("type", "2");
        paramMap.put("pageNumber", pageindex + "");
        paramMap.put("pageSize", CommonConfig.PAGESIZE + "");
        
    }
    
    @Override
    public void initAdaper() {
        adapter = new DayWeekReportAdapter(mContext);
    }
    
    @Override
    public List<ReportBean> parseStringToList(String result) {
        List<ReportBean> list = JSON.parseArray(result, ReportBean.class);
        return list;
    }
    
    @Override
    public List<ReportBean> parseResultToList(RequestResultBean resultInfo) {
        List<ReportBean> list = JSON.parseArray(resultInfo.getJsonObj().getString("data"), ReportBean.class);
        return list;
    }
    
}
