/*
 * Wraps MobclickAgent so screens can report page timing, session pause and resume, and custom
 * events through one instance bound to a Context. Page start and end calls are keyed by a page
 * name. That name is either an Activity's simple class name or a string passed in, so a start and
 * its matching end must use the same name. Every custom event is sent with a shared set of fields
 * merged into its parameters: device, version, device id, staff id and time.
 */
package com.calrenor.wuling.umeng.analytics;

import android.app.Activity;
import android.content.Context;

import com.calrenor.wuling.utils.AndroidUtils;
import com.calrenor.wuling.utils.LogUtil;
import com.calrenor.wuling.utils.SharedPreferenceUtil;
import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.onlineconfig.UmengOnlineConfigureListener;

import java.util.Date;
import java.util.HashMap;

import org.json.JSONObject;

public class FDMAnalyticsUtils {
    private static final String TAG = "FDDAnalyticsUtils";
    private Context context;

    public FDMAnalyticsUtils(Context context){
        this.context = context;
    }

    /**
     * 统计界面 时间分析，页面名称取Activity的类名
     */
    public void onPageStart(Activity activity){
        // Uses getSimpleName, so two Activities with the same simple name in different packages
        // are reported as one page.
        MobclickAgent.onPageStart(activity.getClass().getSimpleName());
    }

    /**
     * 统计界面 时间分析
     * @param page 页面的名称 例如com.umeng.analytics.activity
     */
    public void onPageStart(String page){
        MobclickAgent.onPageStart(page);
    }

    public void onPageEnd(Activity activity){
        MobclickAgent.onPageEnd(activity.getClass().getSimpleName());
    }

    /**
     * 统计界面 时间分析
     * @param page 页面的名称 例如com.umeng.analytics.activity
     */
    public void onPageEnd(String page){
        MobclickAgent.onPageEnd(page);
    }


    public void onPause(){
        // 页面数据采集，可选
        MobclickAgent.onPause(context);
    }

    public void onResume(){
        // 页面数据采集，可选
        MobclickAgent.onResume(context);
    }

    public void setDebugMode(){
        MobclickAgent.setDebugMode(true);
    }

    public void updateOnlineConfig(){
        MobclickAgent.updateOnlineConfig(context);
        // The listener is registered after the update request is issued, and it only logs the data
        // it receives.
        MobclickAgent.setOnlineConfigureListener(new UmengOnlineConfigureListener() {
            @Override
            public void onDataReceived(JSONObject jsonObject) {
                LogUtil.d(TAG,"onDataReceived="+jsonObject);
            }
        });
    }

    private HashMap<String,String> getDefaultValue(){
        HashMap<String,String> params = new HashMap<>();

        params.put("device", "android");
        params.put("version", AndroidUtils.getCurrentAppVersionName(context));
        params.put("deviceId", AndroidUtils.getDeviceId(context));
        params.put("staffId", SharedPreferenceUtil.getInstance(context).getString("staffId",""));
        params.put("time", new Date(System.currentTimeMillis()).toString());
        return params;
    }

    public void onEvent(String eventId){
        onEvent(eventId,getDefaultValue());
    }

    public void onEvent(String eventId,HashMap<String,String> map){
        // The defaults are merged into the caller's own map, so the map is changed after the call.
        // Any caller keys named device, version, deviceId, staffId or time are overwritten.
        map.putAll(getDefaultValue());
        MobclickAgent.onEvent(context,eventId,map);
    }
}
