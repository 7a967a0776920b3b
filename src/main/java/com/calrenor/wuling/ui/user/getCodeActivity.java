/*
 * Base for screens that request a verification code for a phone number, by SMS or by voice call,
 * with a countdown while the user waits. Subclasses set url and implement getCodeWaiting and
 * getCodeFinished; getCodeOrLanguage is the entry point. It sends SMS until count reaches 3, then
 * offers a dialog to choose voice or SMS. Each request starts a Timer whose task posts a message
 * to handler about once a second. The handler calls getCodeWaiting and decrements time on each
 * tick; when time runs out it stops the timer, resets time to 60 and calls getCodeFinished. A
 * failed request ends the countdown at once through endTimer.
 */
package com.calrenor.wuling.ui.user;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.calrenor.wuling.R;
import com.calrenor.wuling.fragment.dialog.HttpResultDialog;
import com.calrenor.wuling.http.HttpUtil;
import com.calrenor.wuling.http.RequestListener;
import com.calrenor.wuling.http.bean.RequestResultBean;
import com.calrenor.wuling.ui.base.BaseActivity;
import com.calrenor.wuling.utils.ObjectUtil;
import com.calrenor.wuling.utils.RegexUtil;
import com.calrenor.wuling.utils.UIUtils;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public abstract class getCodeActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Endpoint set by the subclass; SMS and voice requests both go here and differ only in
     * sendType, "1" or "2".
     */
    protected String url;
    protected Timer timer;
    protected MyTimerTask task;
    /**
     * Counts countdowns that got down to time 1; a countdown cut short by endTimer jumps straight
     * to 0 and is not counted.
     */
    protected int count = 0;
    /**
     * Seconds left. A full run makes 60 getCodeWaiting calls, then getCodeFinished on the 61st
     * tick.
     */
    protected int time = 60;
    protected HttpResultDialog dialog;

    /**
     * Runs on the Timer's own thread, so it only posts a message; all UI work is done by handler.
     */
    public class MyTimerTask extends TimerTask {
        @Override
        public void run() {
            Message message = new Message();
            message.what = 1;
            handler.sendMessage(message);
        }
    }

    /**
     * Created without a Looper argument, so it uses the looper of the thread that builds the
     * activity and handles ticks there.
     */
    Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            // Trace: the tick that sees time 2 lowers it to 1 and bumps count; the tick that sees
            // 1 lowers it to 0; the next tick takes the finish branch.
            if (time >= 1) { // 更新等待text
                getCodeWaiting();
                time--;
                if (time==1) {
                    count++;
                }
            } else { // 完成操作
                releaseTimer();
                // Reset before getCodeFinished so the next request starts from a full 60.
                time = 60;
                getCodeFinished();
            }
        }
    };


    /**
     * Only failures are handled; on success the countdown keeps running.
     */
    protected RequestListener getCodeListener = new RequestListener() {
        @Override
        public void requestCallback(RequestResultBean resultInfo) {
            if (resultInfo.getStatus() != 200) {
                // Uses the server's errorMsg when the response has one, otherwise falls back to
                // "未知错误！" on the next lines.
                String data = resultInfo.getJsonObj() != null ? resultInfo.getJsonObj().getString("errorMsg") : null;
                if (resultInfo.getJsonObj() != null && resultInfo.getJsonObj().getString("errorMsg") != null) {
                    resultInfo.setMsg(data);
                } else {
                    resultInfo.setMsg("未知错误！");
                }
                if (resultInfo.getStatus() != 0) {
                    UIUtils.showToast(getCodeActivity.this, resultInfo.getMsg());
                } else {
                    UIUtils.showToast(getCodeActivity.this, resultInfo.getMsg());
                }
                // Stops the countdown and finishes it at once, so the user can ask again right
                // away.
                endTimer();
            }
        }
    };


    /**
     * Stopping the timer first means no more ticks arrive; with time set to 0, the posted message
     * goes straight to the finish branch, which puts time back to 60.
     */
    protected void endTimer() {
        releaseTimer();
        time = 0;
        Message message = new Message();
        message.what = 1;
        handler.sendMessage(message);
    }

    abstract protected void getCodeWaiting();

    abstract protected void getCodeFinished();

    protected void releaseTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (task != null) {
            task.cancel();
            task = null;
        }
    }

    protected void startTimer() {
        timer = new Timer();
        task = new MyTimerTask();
        // First tick after 100 ms, then every 1000 ms.
        timer.schedule(task, 100, 1000);
    }

    protected void getCode(String phone, String operatorCode) {
        // The click event is recorded even if the phone check below fails.
        uMengOnEvent("click_code");
        // An invalid phone shows a toast and starts neither the timer nor the request.
        if (checkPhone(phone)) {
            startTimer();
            Map<String, String> paramMap = ObjectUtil.newHashMap();
            paramMap.put("phone", phone);
            paramMap.put("sendType", "1");
            paramMap.put("tenantCode", operatorCode);
            HttpUtil.exec(url, paramMap, getCodeListener);
        }
    }

    /**
     * Returns true only for a non-empty number that passes RegexUtil.isCellPhone; each failure
     * shows its own toast.
     */
    protected boolean checkPhone(String phone) {
        if (TextUtils.isEmpty(phone)) {
            UIUtils.showToast(this, "请输入你的手机号码");
        } else {
            if (!RegexUtil.isCellPhone(phone)) {
                UIUtils.showToast(this, "手机号格式不正确");
            } else {
                return true;
            }
        }
        return false;
    }

    protected void showHttpDialog(String msg) {
        dialog = new HttpResultDialog();
        dialog.setCancelable(false);
        dialog.setDevideVisible(false);
        // Clicks go to this activity's onClick, so a subclass must handle the dialog's confirm
        // button there.
        dialog.setOnClickListener(this);
        Bundle bundle = new Bundle();
        bundle.putString("messageTag", msg);
        bundle.putString("okTag", "确定");
        showDialog(bundle, dialog);
    }

    /**
     * A success tells the user a voice call is coming; a failure ends the countdown, showing a
     * dialog when the status is non-zero and a toast when it is 0.
     */
    protected RequestListener getLanguageCodeListener = new RequestListener() {
        @Override
        public void requestCallback(RequestResultBean resultInfo) {
            if (resultInfo.getStatus() == 200) {
                UIUtils.showToast(getCodeActivity.this, "马上会接到400语音播报");
            } else {
                endTimer();
                if (resultInfo.getStatus() != 0) {
                    showHttpDialog(resultInfo.getMsg());
                } else {
                    UIUtils.showToast(getCodeActivity.this, resultInfo.getMsg());
                }
            }
        }
    };

    /**
     * There is no phone check on this path; it is reached only through showCodeSelect.
     */
    protected void getLanguageCode(String phone, String operatorCode) {
        startTimer();
        Map<String, String> paramMap = ObjectUtil.newHashMap();
        paramMap.put("phone", phone);
        paramMap.put("sendType", "2");
        paramMap.put("tenantCode", operatorCode);
        HttpUtil.exec(url, paramMap, getLanguageCodeListener);
    }

    /**
     * The confirm button requests a voice code and any other button sends SMS; the dialog closes
     * either way. It replaces whatever dialog the field held before.
     */
    protected void showCodeSelect(final String phone, final String operatorCode) {
        dialog = new HttpResultDialog();
        dialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.http_result_ok) {
                    getLanguageCode(phone, operatorCode);
                } else {
                    getCode(phone, operatorCode);
                }
                dialog.dismiss();
            }
        });
        dialog.setCancelable(false);
        dialog.setDevideVisible(true);
        Bundle bundle = new Bundle();
        bundle.putString("messageTag", "收不到短信？\n试试全新语音播报验证码");
        bundle.putString("okTag", "语音获取");
        bundle.putString("cancelTag", "短信获取");
        showDialog(bundle, dialog);
    }

    protected void getCodeOrLanguage(String phone, String operatorCode) {
        // After three countdowns that reached time 1, the user is offered voice or SMS instead of
        // getting another SMS directly.
        if (count >= 3) {
            showCodeSelect(phone, operatorCode);
        } else {
            getCode(phone, operatorCode);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Cancelling the timer stops further ticks being posted to the destroyed activity.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
}
