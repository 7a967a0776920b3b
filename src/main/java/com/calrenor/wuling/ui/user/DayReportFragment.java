package com.calrenor.wuling.ui.user;

import android.view.View;

/**
 * Paged list of daily work reports: the weekly list with report type "1" (DayWeekReportAdapter:
 * 1 daily, 2 weekly); opening and editing a report work the same way.
 */
public class DayReportFragment extends WeekReportFragment {

    @Override
    public void initList(View view) {
        super.initList(view);
        txtNodata.setText("暂无日报");
    }

    @Override
    public void initRequestParams() {
        super.initRequestParams();
        paramMap.put("type", "1");
    }
}
