/*
 * Shows one work report from the intent and lets its two text parts be edited and saved. initView
 * fills the title, the time and both parts from the bean. It also sets a result at once, so the
 * caller gets one even when nothing is saved. saveReport posts the id and both texts. On a 200 it
 * writes them into the bean, sets the result again and finishes. On failure the screen stays with
 * the edits and shows the server's message.
 */
package com.calrenor.wuling.ui.user;

import android.content.Intent;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.calrenor.wuling.R;
import com.calrenor.wuling.bean.ReportBean;
import com.calrenor.wuling.config.HttpConfig;
import com.calrenor.wuling.http.HttpUtil;
import com.calrenor.wuling.http.RequestListener;
import com.calrenor.wuling.http.bean.RequestResultBean;
import com.calrenor.wuling.ui.base.BaseActivity;
import com.calrenor.wuling.utils.ObjectUtil;

import java.text.SimpleDateFormat;
import java.util.Map;

/**
 * Shows the report of the extra "reportBean" and saves its edited parts. The result always
 * carries "editReportBean", the saved report or the unchanged one, which the calling list puts
 * in place of the item with the same id.
 */
public class ReportDetailActivity extends BaseActivity {

    /**
     * Changed only after a successful save, so the result never carries unsaved text.
     */
    private ReportBean reportBean;
    private EditText todayContent, tomorrowContent;

    @Override
    public int getLayout() {
        return R.layout.activity_report_detail;
    }

    @Override
    public void initView() {
        reportBean = (ReportBean) getIntent().getSerializableExtra("reportBean");
        TextView todayTitle = (TextView) findViewById(R.id.today_title);
        TextView tomorrowTitle = (TextView) findViewById(R.id.tomorrow_title);
        todayContent = (EditText) findViewById(R.id.today_content);
        tomorrowContent = (EditText) findViewById(R.id.tomorrow_content);
        //1日报，2周报
        if (reportBean.getReportType() == 2) {
            getSupportActionBar().setTitle("周报");
            todayTitle.setText("本周总结");
            tomorrowTitle.setText("下周计划");
        } else {
            // Every type other than 2, not only 1, gets the daily wording.
            getSupportActionBar().setTitle("日报");
            todayTitle.setText("今日总结");
            tomorrowTitle.setText("明日计划");
        }
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((TextView) findViewById(R.id.title)).setText(reportBean.getTitle());
        // createTime is epoch milliseconds, shown as the list shows it.
        SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss");
        ((TextView) findViewById(R.id.time)).setText(format.format(Long.valueOf(reportBean.getCreateTime())));
        todayContent.setText(reportBean.getTodayContent());
        tomorrowContent.setText(reportBean.getTomorrowContent());
        findViewById(R.id.report_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveReport();
            }
        });
        // setResult only records the result, and the result is delivered when the screen finishes.
        // saveReport's later call replaces it with the edited bean.
        returnReport();
    }

    @Override
    public void initData() {
    }

    private void returnReport() {
        Intent data = new Intent();
        data.putExtra("editReportBean", reportBean);
        setResult(RESULT_OK, data);
    }

    private void saveReport() {
        if (!toCheckNetWorkValid()) {
            return;
        }
        // The texts are captured now and written to the bean only in the callback, so the bean
        // gets what was sent, not anything typed while the request runs.
        final String today = todayContent.getText().toString();
        final String tomorrow = tomorrowContent.getText().toString();
        Map<String, String> paramMap = ObjectUtil.newHashMap();
        // Only the id and the two texts are sent; the title and type cannot be edited here.
        paramMap.put("id", reportBean.getId() + "");
        paramMap.put("todayContent", today);
        paramMap.put("tomorrowContent", tomorrow);
        // Dismissed in the callback for both outcomes.
        showProgressDialog("正在保存…");
        HttpUtil.exec(HttpConfig.WORK_REPORT_EDIT, paramMap, new RequestListener() {
            @Override
            public void requestCallback(RequestResultBean resultInfo) {
                dismisssProgressDialog();
                if (resultInfo.getStatus() == 200) {
                    reportBean.setTodayContent(today);
                    reportBean.setTomorrowContent(tomorrow);
                    returnReport();
                    toShowToast("保存成功");
                    finish();
                } else {
                    toShowToast(resultInfo.getMsg());
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
