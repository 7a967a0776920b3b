/*
 * Runs the launch screen and then hands off to login or the main screen (to the guide on the first
 * open of a version, which stores it). initView records the
 * start time and reads the "start_image" URL from WulingManager. With a URL, a Handler loads that
 * image into img_hi after 1000 ms and navigates after waitTime. Without one, it navigates after
 * 1000 ms. Navigation uses the token in HttpUtil, falling back to the stored "token" preference,
 * and finishes this activity.
 */
package com.calrenor.wuling.ui.splash;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.calrenor.wuling.R;
import com.calrenor.wuling.http.HttpUtil;
import com.calrenor.wuling.ui.MainActivity;
import com.calrenor.wuling.ui.login.LoginActivity;
import com.calrenor.wuling.utils.AndroidUtils;
import com.calrenor.wuling.utils.LogUtil;
import com.calrenor.wuling.utils.SharedPreferenceUtil;
import com.calrenor.wuling.utils.UIUtils;
import com.calrenor.wuling.utils.WulingManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.Date;

public class WelcomeActivity extends Activity {
    protected Context mContext;
    private ImageView img_hi;
    /**
     * Used only when a start image URL exists, and measured from when getBgUrl posts its messages.
     */
    private int waitTime = 3000;// 欢迎页面等待的时间
    private Date startTime, endtime;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(getLayout());
        mContext = this;
        // initView, and so getBgUrl, runs before the two WulingManager calls below, so the
        // "start_image" lookup sees whatever WulingManager holds at that moment.
        initView();
        WulingManager.getConfig();
        WulingManager.getFile("wulingapatch.shtml");
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    public int getLayout() {
        return R.layout.welcome_layout;
    }

    public void initView() {
        img_hi = UIUtils.findView(this, R.id.img_hi);
        startTime = new Date();
        getBgUrl();
    }

    /**
     * 是否第一次打开APP
     * 
     * @return
     */
    private boolean isFirstOpen() {
        // Returns true whenever the stored version_code (0 if never saved) differs from the
        // installed app's version code. That covers a fresh install as well as any version change.
        int current_version_code = SharedPreferenceUtil.getInstance(mContext).getInt(
                "version_code", 0);
        int app_version_code = AndroidUtils.getCurrentAppVersionCode(mContext);
        if (current_version_code != app_version_code) {
            return true;
        }
        return false;
    }

    // 欢迎页面后跳转：没有token则跳转到登录界面，否则跳转主界面
    private void gotoNextActivity() {
        // Checks the in-memory token first and falls back to SharedPreferences. The fallback value
        // is copied into HttpUtil even when it is empty.
        String token = HttpUtil.getAutoToken();
        LogUtil.e("WelcomeActivity的HttpUtil token empty:" + TextUtils.isEmpty(token));
        if (TextUtils.isEmpty(token)) {
            token = SharedPreferenceUtil.getInstance(mContext).getString("token", "");
            LogUtil.e("WelcomeActivity的SharePreferenceUtil token empty:" + TextUtils.isEmpty(token));
            HttpUtil.setAutoToken(token);
        }
        if (isFirstOpen()) {
            // 第一次打开或新版本：记下版本号，进入引导页（引导页再去登录或主界面）
            SharedPreferenceUtil.getInstance(mContext).setInt("version_code",
                    AndroidUtils.getCurrentAppVersionCode(mContext));
            startActivity(new Intent(mContext, GuideActivity.class));
        } else if (TextUtils.isEmpty(token)) {
            // 此处token为null，进入登录界面
            Intent intent = new Intent(mContext, LoginActivity.class);
            startActivity(intent);
        } else {
            // 此处token非null进入主界面
            Intent intent = new Intent(mContext, MainActivity.class);
            startActivity(intent);
        }
        // Finishing removes the launch screen from the back stack, so Back from login or main does
        // not return here.
        finish();
    }

    private String url;

    private void getBgUrl() {
        url = WulingManager.getString("start_image");
        if (TextUtils.isEmpty(url)) {
            // With no start image, the user waits only 1000 ms before navigation.
            handler.sendEmptyMessageDelayed(WHAT_GOTO_NEXT, 1000);
        } else {
            // With an image, the network image is requested at 1000 ms and navigation happens at
            // 3000 ms. That leaves roughly two seconds for it to load and show.
            handler.sendEmptyMessageDelayed(WHAT_CHANGE_BG, 1000);
            handler.sendEmptyMessageDelayed(WHAT_GOTO_NEXT, waitTime);
        }
    }

    private static final int WHAT_GOTO_NEXT = 0x02;
    private static final int WHAT_CHANGE_BG = 0x01;

    /**
     * Created in a field initializer on the main thread, so both messages are handled on the UI
     * thread, where touching img_hi and starting activities is allowed.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case WHAT_CHANGE_BG:
                    loadImageFromUrl(url);
                    break;

                case WHAT_GOTO_NEXT:
                    gotoNextActivity();
                    break;
            }
            super.handleMessage(msg);
        }

    };
/**
 * Loads the URL with memory and disk caching and RGB_565 bitmaps, which use half the memory of
 * ARGB_8888. img_splash_welcome is the placeholder. The listener puts the placeholder back on
 * start, cancel or failure, so img_hi only ever shows the bundled image or a fully loaded bitmap.
 */
private void loadImageFromUrl(String url){
    DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true)
            .bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.IN_SAMPLE_INT)
            .displayer(new SimpleBitmapDisplayer()).showImageOnLoading(R.drawable.img_splash_welcome).build();
    ImageLoader.getInstance().displayImage(url, img_hi, options, new SimpleImageLoadingListener() {
        @Override
        public void onLoadingStarted(String imageUri, View view) {
            img_hi.setImageResource(R.drawable.img_splash_welcome);
        }

        @Override
        public void onLoadingCancelled(String imageUri, View view) {
            img_hi.setImageResource(R.drawable.img_splash_welcome);
        }

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            img_hi.setImageBitmap(loadedImage);
        }

        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            img_hi.setImageResource(R.drawable.img_splash_welcome);
        }
    });
}
}
