/*
 * Shows an adviser's customer statistics and lets them share them. initView binds the views, then
 * initData starts two independent asynchronous requests: one builds shareUrl and one fetches the
 * counts. The count callback fills the totals, the today, week and month rows, the date labels and
 * a bar chart comparing last month with this month. The share menu item reads shareUrl, which is
 * null until its own request succeeds. It combines that link, a random phrase and a screenshot
 * into a OnekeyShare dialog.
 */
package com.calrenor.wuling.ui.user;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.alibaba.fastjson.JSON;
import com.calrenor.wuling.R;
import com.calrenor.wuling.WulingApplication;
import com.calrenor.wuling.bean.Legend;
import com.calrenor.wuling.bean.UserCustomerData;
import com.calrenor.wuling.bean.UserInfo;
import com.calrenor.wuling.config.HttpConfig;
import com.calrenor.wuling.http.HttpUtil;
import com.calrenor.wuling.http.RequestListener;
import com.calrenor.wuling.http.bean.RequestResultBean;
import com.calrenor.wuling.ui.base.BaseActivity;
import com.calrenor.wuling.utils.LogUtil;
import com.calrenor.wuling.utils.ObjectUtil;
import com.calrenor.wuling.widget.CustomerBarChart;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

public class UserCustomerDataActivity extends BaseActivity {

    /**
     * 客户数总数
     **/
    private TextView totalCustomerView;

    /**
     * 认购总数
     **/
    private TextView totalQianyueView;

    /**
     * 当日新增
     **/
    private TextView tadayXinzengView;

    /**
     * 当日抢客
     **/
    private TextView todayDaikanView;

    /**
     * 当日到访
     **/
    private TextView todayYuyueView;

    /**
     * Holds today's value from getTodayRengouNum; the following three groups of views follow the
     * same new, qiangke, daofang, rengou order for month and week.
     */
    private TextView todayQianyueView;

    private TextView monthXinzengView;

    private TextView monthDaikanView;

    private TextView monthYuyueView;

    private TextView monthQianyueView;

    private TextView weekXinzengView;

    private TextView weekDaikanView;

    private TextView weekYuyueView;

    private TextView weekQianyueView;

    /**
     * The day, week and month views hold date labels taken directly from the response strings, not
     * counts.
     */
    private TextView day;

    private TextView week;

    private TextView month;

    private CustomerBarChart barChart;

    /**
     * Set only by the getShareUrl callback on an HTTP 200 response; it stays null if the network
     * check fails, the request fails or share is tapped first.
     */
    private String shareUrl;


    @Override
    public int getLayout() {
        return R.layout.user_customer_data_layout;
    }

    @Override
    public void initView() {
        // Runs before the findViewById calls and needs a support action bar to be present.
        setActionBarTitle();
        totalCustomerView = (TextView) findViewById(R.id.total_customer);
        totalQianyueView = (TextView) findViewById(R.id.total_qianyue);
        tadayXinzengView = (TextView) findViewById(R.id.today_xinzeng);
        todayDaikanView = (TextView) findViewById(R.id.today_daikan);
        todayYuyueView = (TextView) findViewById(R.id.today_yuyue);
        todayQianyueView = (TextView) findViewById(R.id.today_qianyue);

        monthXinzengView = (TextView) findViewById(R.id.month_xinzeng);
        monthDaikanView = (TextView) findViewById(R.id.month_daikan);
        monthYuyueView = (TextView) findViewById(R.id.month_yuyue);
        monthQianyueView = (TextView) findViewById(R.id.month_qianyue);

        weekXinzengView = (TextView) findViewById(R.id.week_xinzeng);
        weekDaikanView = (TextView) findViewById(R.id.week_daikan);
        weekYuyueView = (TextView) findViewById(R.id.week_yuyue);
        weekQianyueView = (TextView) findViewById(R.id.week_qianyue);

        day = (TextView) findViewById(R.id.today);
        week = (TextView) findViewById(R.id.week);
        month = (TextView) findViewById(R.id.month);
        barChart = (CustomerBarChart) findViewById(R.id.bar_chart);
    }

    /**
     * Enables the up button; its clicks arrive in onOptionsItemSelected as android.R.id.home.
     */
    private void setActionBarTitle() {
        getSupportActionBar().setTitle("客户数据");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayUseLogoEnabled(false);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.report_detail, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Both handled ids still fall through to the superclass, whose return value is passed
        // back.
        if (item.getItemId() == android.R.id.home) {
            finish();
        } else if (item.getItemId() == R.id.action_share) {
            showShare();
        }
        return super.onOptionsItemSelected(item);
    }

    @SuppressLint("SimpleDateFormat")
    private void showShare() {
        // userInfo is read from the application only when getSWApp() returns non-null; otherwise
        // it remains null.
        UserInfo userInfo = null;
        if (getSWApp() != null)
            userInfo = WulingApplication.getUserInfo();
        StringBuilder contentBuilder = new StringBuilder();
        String[] shareT = mContext.getResources().getStringArray(R.array.share_txt);
        // The share_txt array must be non-empty, because nextInt(0) throws; with five entries,
        // nextInt picks an index from 0 to 4.
        int len = shareT.length;
        Random random = new Random();
        contentBuilder.append("客户管理哪家强，快来看我客户量！")
                .append(shareT[random.nextInt(len)])
                .append("\n点击链接，来看看我的活跃度：\n")
                .append(shareUrl)
                .append("\n\n以上内容来自" + getString(R.string.app_name) + "，下载地址：\n")
                .append(getString(R.string.downloadurl));
        // The SDK is initialised on every share before the OnekeyShare dialog is built.
        ShareSDK.initSDK(mContext);
        OnekeyShare oks = new OnekeyShare();

        // 关闭sso授权
        oks.disableSSOWhenAuthorize();

        // 分享时Notification的图标和文字
        oks.setNotification(R.drawable.icon_launcher, getString(R.string.app_name));

        // 分享标题
        oks.setTitle("[" + getString(R.string.app_name) + "分享]" + userInfo.getName() + "的客户数据分享");

        // 分享文本
        oks.setText(contentBuilder.toString());

        // 分享链接
        oks.setUrl(shareUrl);

        // The screenshot is taken synchronously while the menu action runs; on failure
        // takeScreenShot returns an empty string rather than null.
        oks.setImagePath(takeScreenShot(this));
        oks.setNeedPic(false);
        // 启动分享GUI
        oks.show(mContext);
    }

    /**
     * Renders the decor view into its drawing cache and crops off the status bar. It writes the
     * result as PNG to a fixed temp.png, replacing any earlier file, and returns that file's path
     * or an empty string if writing throws.
     */
    private String takeScreenShot(Activity activity) {
        // 截取整个窗口
        View view = activity.getWindow().getDecorView();
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        Bitmap b1 = view.getDrawingCache();

        // 获取状态栏高度
        Rect frame = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        // The top of the visible frame is taken as the status bar height; with a 1920-pixel
        // display and top 72, the crop keeps rows 72 to 1919, a height of 1848.
        int statusBarHeight = frame.top;

        // The crop rectangle is sized from the display and must lie inside the cached bitmap, or
        // createBitmap throws; that call is outside the try block.
        int width = activity.getWindowManager().getDefaultDisplay().getWidth();
        int height = activity.getWindowManager().getDefaultDisplay().getHeight();
        // 去掉状态栏
        Bitmap b = Bitmap.createBitmap(b1, 0, statusBarHeight, width, height - statusBarHeight);
        // The cropped bitmap is created before the cache is released, so only b is used
        // afterwards.
        view.destroyDrawingCache();
        String SavePath = "mnt/sdcard/temp/ScreenImages";
        String path;
        // 保存截图文件
        try {

            File saveDir = new File(SavePath);
            String filepath = SavePath + "/temp.png";
            File file = new File(filepath);
            if (!saveDir.exists()) {
                saveDir.mkdirs();
            }
            if (!file.exists()) {
                file.createNewFile();
            }
            FileOutputStream fos = new FileOutputStream(file);
            if (null != fos) {
                try {
                    // PNG is lossless, so Android ignores the quality value of 90 here.
                    b.compress(Bitmap.CompressFormat.PNG, 90, fos);
                    fos.flush();
                } finally {
                    fos.close();
                }
            }
            path = file.getPath();
        } catch (Exception e) {
            e.printStackTrace();
            path = "";
        }
        return path;
    }

    @Override
    public void initData() {
        // The share-link request starts first, but both callbacks can arrive in either order
        // because they share no state.
        getShareUrl();
        if (toCheckNetWorkValid()) {
            // The customer-data endpoint is called with an empty parameter map.
            Map<String, String> paramMap = ObjectUtil.newHashMap();
            HttpUtil.exec("/adviser/v1/cust_data", paramMap, new RequestListener() {
                @Override
                public void requestCallback(RequestResultBean resultInfo) {
                    // On HTTP 200 the "data" string is parsed by fastjson into UserCustomerData;
                    // any other status shows the server's message as a toast and leaves the views
                    // unchanged.
                    if (resultInfo.getStatus() == HttpURLConnection.HTTP_OK) {
                        UserCustomerData data =
                                JSON.parseObject(resultInfo.getJsonObj().getString("data"), UserCustomerData.class);
                        setDataToViews(data);
                    } else {
                        toShowToast(resultInfo.getMsg());
                    }
                }
            });
        }
    }

    /**
     * A null parse result leaves every view untouched. Each count has "" appended so setText
     * receives a CharSequence; if a getter returns an int, this avoids the overload that treats an
     * int as a resource id.
     */
    protected void setDataToViews(UserCustomerData data) {
        if (data != null) {
            totalCustomerView.setText(data.getTotalCustomer() + "");
            totalQianyueView.setText(data.getTotalRengou() + "");
            tadayXinzengView.setText(data.getTodayCustomerNum() + "");
            todayDaikanView.setText(data.getTodayQiangkeNum() + "");
            todayYuyueView.setText(data.getTodayDaofangNum() + "");
            todayQianyueView.setText(data.getTodayRengouNum() + "");

            monthXinzengView.setText(data.getMonthCustomerNum() + "");
            monthDaikanView.setText(data.getMonthQiangkeNum() + "");
            monthYuyueView.setText(data.getMonthDaofangNum() + "");
            monthQianyueView.setText(data.getMonthRengouNum() + "");

            weekXinzengView.setText(data.getWeekCustomerNum() + "");
            weekDaikanView.setText(data.getWeekQiangkeNum() + "");
            weekYuyueView.setText(data.getWeekDaofangNum() + "");
            weekQianyueView.setText(data.getWeekRengouNum() + "");

            day.setText(data.getToday());
            week.setText(data.getCurrentWeekDate());
            month.setText(data.getCurrentMonthDate());

            setBarChartData(data);

        }
    }

    /**
     * Data is set before animateX so the animation runs over the new values.
     */
    private void setBarChartData(UserCustomerData data) {
        barChart.setData(getBarData(data));
        barChart.animateX();

    }
    
    /**
     * 按类别组装上月与本月的柱状图数据
     */
    private HashMap<String, List<Legend>> getBarData(UserCustomerData userData) {
        // Calendar.MONTH is zero-based, so 1 is added for display; in March MONTH is 2 and
        // curMonth becomes 3月.
        Calendar calendar = Calendar.getInstance(Locale.CHINA);
        String curMonth = (calendar.get(Calendar.MONTH) + 1) + "月";
        // 一月时上月为十二月
        String prevMonth = ((calendar.get(Calendar.MONTH) + 11) % 12 + 1) + "月";

        // Keyed by category label; HashMap keeps no insertion order for the four categories.
        HashMap<String, List<Legend>> data = new HashMap<String, List<Legend>>();

        List<Legend> mapList0 = new ArrayList<Legend>();
        // Each category list has exactly two entries: last month first with 2 and #abd639, then
        // this month with 1 and #72a4b8.
        Legend legend00 = new Legend(2, "#abd639", prevMonth, userData.getLastMonthCustomerNum());
        mapList0.add(legend00);
        Legend legend01 = new Legend(1, "#72a4b8", curMonth, userData.getMonthCustomerNum());
        mapList0.add(legend01);
        data.put("新增", mapList0);

        List<Legend> mapList1 = new ArrayList<Legend>();
        Legend legend10 = new Legend(2, "#abd639", prevMonth, userData.getLastMonthQiangkeNum());
        mapList1.add(legend10);
        Legend legend11 = new Legend(1, "#72a4b8", curMonth, userData.getMonthQiangkeNum());
        mapList1.add(legend11);
        data.put("抢客", mapList1);

        List<Legend> mapList2 = new ArrayList<Legend>();
        Legend legend20 = new Legend(2, "#abd639", prevMonth, userData.getLastMonthDaofangNum());
        mapList2.add(legend20);
        Legend legend21 = new Legend(1, "#72a4b8", curMonth, userData.getMonthDaofangNum());
        mapList2.add(legend21);
        data.put("到访", mapList2);

        List<Legend> mapList3 = new ArrayList<Legend>();
        Legend legend30 = new Legend(2, "#abd639", prevMonth, userData.getLastMonthRenggouNum());
        mapList3.add(legend30);
        Legend legend31 = new Legend(1, "#72a4b8", curMonth, userData.getMonthRengouNum());
        mapList3.add(legend31);
        data.put("认购", mapList3);

        return data;
    }

    /**
     * 获取分享链接
     */
    private void getShareUrl() {
        // No request is sent without a valid network, so shareUrl stays null.
        if (toCheckNetWorkValid()) {
            Map<String, String> paramMap = ObjectUtil.newHashMap();
            paramMap.put("flag", "3");
            HttpUtil.exec("/share/v1/generate_static_Xcode", paramMap, new RequestListener() {
                @Override
                public void requestCallback(RequestResultBean resultInfo) {
                    // A non-200 status is ignored silently: there is no toast and shareUrl keeps
                    // its previous value.
                    if (resultInfo.getStatus() == HttpURLConnection.HTTP_OK) {
                        String xcode = resultInfo.getJsonObj().getString("data");
                        // The returned xcode is appended as-is to the server base URL as the query
                        // value of open_url.
                        shareUrl = HttpConfig.SERVERURL + "/share/v1/open_url?xcode="+xcode;
                        LogUtil.d("shareUrl : " + shareUrl);
                    }
                    
                }

            });
        }
    }

}
