/*
 * Lets the user enter SMS template text and send it to the server, either as a new template or as
 * a change to an existing one. initView reads the "tid" and "tcontent" extras, and a non-empty tid
 * puts the screen in edit mode: it changes the title, fills in the old text in initData and makes
 * submit send the id to the edit endpoint. The button and the menu's submit item both call
 * submitSmsTemplate. That method stops empty text with a toast and closes the screen only when the
 * server reports status 200.
 */
package com.calrenor.wuling.ui.sms;

import android.content.Intent;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.calrenor.wuling.R;
import com.calrenor.wuling.http.HttpUtil;
import com.calrenor.wuling.http.RequestListener;
import com.calrenor.wuling.http.bean.RequestResultBean;
import com.calrenor.wuling.ui.base.BaseActivity;
import com.calrenor.wuling.utils.AndroidUtils;
import com.calrenor.wuling.utils.LogUtil;
import com.calrenor.wuling.utils.ObjectUtil;
import com.calrenor.wuling.utils.UIUtils;

import java.util.HashMap;

public class SmsTemplateAddActivity extends BaseActivity implements View.OnClickListener {
    private String tid;
    private String tcontent;

    /*短信模板*/
    private EditText edt_content;

    /*添加*/
    private Button btn_add;

    @Override
    public int getLayout() {
        return R.layout.activity_sms_template_add;
    }

    @Override
    public void initView() {
        Intent intent = getIntent();
        if (intent != null) {
            // The extras are cast to String; when they are absent tid stays null, which
            // TextUtils.isEmpty treats as add mode just like an empty string.
            tid = (String) intent.getSerializableExtra("tid");
            tcontent = (String) intent.getSerializableExtra("tcontent");
        }
        if (TextUtils.isEmpty(tid)) {
            getSupportActionBar().setTitle("添加模板");
        } else {
            getSupportActionBar().setTitle("修改模板");
        }
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        this.edt_content = (EditText) UIUtils.findView(this, R.id.edt_content);
        this.btn_add = (Button) UIUtils.findView(this, R.id.btn_add);

        this.btn_add.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // The text is filled in only in edit mode, so a stray "tcontent" without a "tid" is
        // ignored.
        if (!TextUtils.isEmpty(tid)) {
            edt_content.setText(tcontent);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_add:
                submitSmsTemplate();
                break;
        }
    }

    private void submitSmsTemplate() {
        String content = UIUtils.getViewText(edt_content);

        if (TextUtils.isEmpty(content)) {
            AndroidUtils.showToastMsg(mContext, "请输入短信模板内容");
        } else {
            HashMap<String, String> paramMap = ObjectUtil.newHashMap();
            paramMap.put("content", content);

            // In add mode only "content" is sent; in edit mode "id" is also put into the same map
            // before the call.
            String method = null;
            if (TextUtils.isEmpty(tid)) {
                method = "/messageTemplate/add";
            } else {
                paramMap.put("id", tid);
                method = "/messageTemplate/edit";
            }

            HttpUtil.exec(method, paramMap, new RequestListener() {

                @Override
                public void requestCallback(RequestResultBean resultInfo) {
                    // On any other status nothing happens and the screen stays open with the text,
                    // so the user can submit again.
                    if (resultInfo.getStatus() == 200) {
                        LogUtil.i("result:" + resultInfo.getJsonObj().toString());
                        onBackPressed();

                    }
                }
            });
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_sms_template_add, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow is marked as handled. The submit item leaves result false, so after
        // submitting the superclass still gets to handle it.
        boolean result = false;

        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            result = true;
        } else if (item.getItemId() == R.id.action_sms_template_submit) {
            submitSmsTemplate();
        }

        result = result || super.onOptionsItemSelected(item);

        return result;
    }
}
