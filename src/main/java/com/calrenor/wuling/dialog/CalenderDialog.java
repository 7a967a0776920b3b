/*
 * Shows a calendar pinned to the top of the screen where the user ticks days, sees which days of
 * each month page hold sign-ins, and reads one day's records. Ticked days build up in the
 * comma-terminated dates string. Pressing submit asks the server for a code over those days and
 * builds shareUrl from it. The link is then mailed to the emailAddr argument when that is
 * non-empty, or offered in the share panel. Each page change and each day tap sends its own
 * request, and the reply updates either the calendar marks or the record text.
 */
package com.calrenor.wuling.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.alibaba.fastjson.JSON;
import com.calrenor.wuling.R;
import com.calrenor.wuling.WulingApplication;
import com.calrenor.wuling.bean.HistorySignInBean;
import com.calrenor.wuling.bean.SignInBean;
import com.calrenor.wuling.bean.UserInfo;
import com.calrenor.wuling.config.HttpConfig;
import com.calrenor.wuling.http.HttpUtil;
import com.calrenor.wuling.http.RequestListener;
import com.calrenor.wuling.http.bean.RequestResultBean;
import com.calrenor.wuling.utils.AndroidUtils;
import com.calrenor.wuling.utils.ObjectUtil;
import com.wt.calendarcard.CalendarCardPager;
import com.wt.calendarcard.CardGridItem;
import com.wt.calendarcard.CheckableLayout;
import com.wt.calendarcard.OnCellItemClick;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Title:CalenderDialog.java
 * <p/>
 * Description: 日历的弹出框类
 */
public class CalenderDialog extends DialogFragment {
    /**
     * Arguments captured in onAttach; only the "emailAddr" entry is read, in sendEmail and
     * getShareUrl.
     */
    protected Bundle args;
    private CalendarCardPager calendarCard;
    private Button submit;
    private TextView signInList;
    /**
     * Ticked days as yyyy-MM-dd, each with a trailing comma. An empty string means nothing is
     * ticked, and getShareUrl refuses to submit then.
     */
    private String dates = "";
    /**
     * Sender name used in the share title and extra text; stays empty until showShare fills it.
     */
    private String name = "";
    private String emailAddr;
    /**
     * Set only by the getShareUrl reply, just before showShare or sendEmail reads it.
     */
    private String shareUrl;
    private String emailContent;

    @Override
    public void onAttach(Activity activity) {
        args = getArguments();
        super.onAttach(activity);
    }

    /**
     * 检查网络是否连接通
     * true为网络连接成功
     */
    public boolean toCheckNetWorkValid() {
        // When the network is down this shows a toast and returns false; otherwise it returns true
        // without a message.
        boolean isnetOK = true;
        if (!AndroidUtils.isNetworkValid(getActivity())) {
            toShowToast("网络不给力");
            isnetOK = false;
        }
        return isnetOK;
    }

    /**
     * Method:toShowToast
     *
     * @param msg 要显示的消息
     */
    private void toShowToast(String msg) {
        AndroidUtils.showToastMsg(getActivity(), msg);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Built like BaseFragmentDialog but with the top-anchored style, and the window is resized
        // below.
        Dialog dialog = new Dialog(getActivity(), R.style.BaseActionTop);
        LayoutInflater inflater = (LayoutInflater) getActivity()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(getDailogLayout(), null, false);
        initDailogView(view);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);

        //将对话框的大小按屏幕大小的百分比设置
        WindowManager m = getActivity().getWindowManager();
        Display d = m.getDefaultDisplay(); //为获取屏幕宽、高
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.TOP;
        // Spans the full screen width at the top, with height following the content.
        lp.width = d.getWidth(); //宽度为屏幕
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT; //高度自适应为内容高度
        window.setAttributes(lp);
        return dialog;
    }

    private int getDailogLayout() {
        return R.layout.calender_dialog_layout;
    }

    /**
     * 初始化View
     *
     * @param view
     */
    private void initDailogView(View view) {
        calendarCard = (CalendarCardPager) view.findViewById(R.id.calendar);
        calendarCard.setOnCellItemClick(new OnCellItemClick() {
            @Override
            public void onCellClick(View v, CardGridItem item) {
                if (v instanceof CheckableLayout) {
                    CheckableLayout cl = (CheckableLayout) v;
                    // The trailing comma keeps each entry separate in dates. A tapped cell for 5
                    // March 2020 gives "2020-03-05,".
                    String date = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(item.getDate().getTime()) + ",";
                    // A checked cell appends its day. An unchecked one has every copy of that day
                    // removed; the digits, hyphens and comma carry no regex meaning in replaceAll,
                    // so they match literally.
                    if (cl.isChecked()) {
                        dates += date;
                    } else {
                        dates = dates.replaceAll(date, "");
                    }
                    // Strips the comma so the server gets the bare day, for example "2020-03-05".
                    showDaySignIn(date.substring(0, date.length() - 1));
                }
            }
        });

        // Keeps every page of the pager alive rather than rebuilding pages on swipe.
        calendarCard.setOffscreenPageLimit(calendarCard.getChildCount());
        // Page 2 is the current month, matching the offset in showMonthSignIn.
        calendarCard.setCurrentItem(2);
        signInList = (TextView) view.findViewById(R.id.sign_in_list);
        calendarCard.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showMonthSignIn(position);
            }
        });
        // The listener is added after setCurrentItem, so it does not fire for the first page; this
        // call loads the marks for the current month.
        showMonthSignIn(2);
        submit = (Button) view.findViewById(R.id.submit);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getShareUrl();
            }
        });
    }

    /**
     * 在日历上标出该页月份签到过的日期，第2页为本月
     */
    private void showMonthSignIn(int page) {
        Calendar month = Calendar.getInstance();
        // Shifts by the page's distance from page 2. If today is in March 2020, page 0 asks for
        // "2020-01", page 1 for "2020-02" and page 3 for "2020-04".
        month.add(Calendar.MONTH, page - 2);
        Map<String, String> paramMap = ObjectUtil.newHashMap();
        paramMap.put("month", new SimpleDateFormat("yyyy-MM", Locale.getDefault()).format(month.getTime()));
        HttpUtil.exec(HttpConfig.SIGN_IN_HISTORY, paramMap, new RequestListener() {
            @Override
            public void requestCallback(RequestResultBean resultInfo) {
                if (resultInfo.getStatus() == 200) {
                    List<String> days = new ArrayList<String>();
                    // Only the date of each history entry is kept, as the list of marked dates.
                    for (HistorySignInBean day : JSON.parseArray(resultInfo.getJsonObj().getString("data"), HistorySignInBean.class)) {
                        days.add(day.getDate());
                    }
                    // Replies other than 200 leave the existing marks unchanged, with no message.
                    calendarCard.setMarkedDates(days);
                }
            }
        });
    }

    /**
     * 显示某一天的签到记录
     */
    private void showDaySignIn(final String date) {
        Map<String, String> paramMap = ObjectUtil.newHashMap();
        paramMap.put("date", date);
        HttpUtil.exec(HttpConfig.DAY_SIGN_IN_LIST, paramMap, new RequestListener() {
            @Override
            public void requestCallback(RequestResultBean resultInfo) {
                if (resultInfo.getStatus() == 200) {
                    // The text starts with the day and adds one line of "time address" per record.
                    // An empty list instead puts " 没有签到" after the day. Replies other than 200
                    // show the server message as a toast.
                    StringBuilder text = new StringBuilder(date);
                    List<SignInBean> list = JSON.parseArray(resultInfo.getJsonObj().getString("data"), SignInBean.class);
                    for (SignInBean signIn : list) {
                        text.append("\n").append(signIn.getTime()).append(" ").append(signIn.getAddress());
                    }
                    signInList.setText(list.isEmpty() ? text.append(" 没有签到") : text);
                } else {
                    toShowToast(resultInfo.getMsg());
                }
            }
        });
    }

    /**
     * 分享链接至社交应用
     */
    private void showShare() {
        WulingApplication wulingApplication = (WulingApplication) getActivity().getApplication();
        UserInfo userInfo = wulingApplication.getUserInfo();
        // When no user info is held, the name is requested. The message below is built without
        // waiting for that reply, from whatever name holds at that moment.
        if (userInfo == null) {
            Map<String, String> paramMap = ObjectUtil.newHashMap();
            HttpUtil.exec("/adviser/v1/info", paramMap, new RequestListener() {
                @Override
                public void requestCallback(RequestResultBean resultInfo) {
                    if (resultInfo.getStatus() == 200) {
                        UserInfo info = JSON.parseObject(resultInfo.getJsonObj().getString("data"), UserInfo.class);
                        name = info.getName();
                    }
                }
            });
        } else {
            // Prefers the real name, then the nickname, and finally an empty string.
            name = TextUtils.isEmpty(userInfo.getName()) ? (TextUtils.isEmpty(userInfo.getNickName()) ? "" : userInfo.getNickName()) : userInfo.getName();
        }

        StringBuilder msg = new StringBuilder();
        msg.append("点击链接，来看我的签到记录:");
        // Html.fromHtml turns the anchor into its visible text, so the plain message carries the
        // URL itself.
        msg.append(Html.fromHtml("<a href=" + shareUrl + " ><u>" + shareUrl + "</u></a>"));
        msg.append("\n\n以上内容来自" + getString(R.string.app_name) + "，下载地址：");
        msg.append(Html
                .fromHtml("<a href=" + getString(R.string.downloadurl) + "><u>" + getString(R.string.downloadurl) + "</u></a>"));

        ShareSDK.initSDK(getActivity());
        OnekeyShare oks = new OnekeyShare();
        // Leaves WeChat Moments out of the share panel.
        oks.addHiddenPlatform(WechatMoments.NAME);
        //关闭sso授权
        oks.disableSSOWhenAuthorize();

        oks.setNotification(R.drawable.icon_launcher, getString(R.string.app_name));
        oks.setTitle("[" + getString(R.string.app_name) + "签到]" + name + "的签到记录");
        oks.setText(msg.toString());
        oks.setNeedPic(false);
        oks.setUrl(shareUrl);
        oks.setContentExtra(name + "的签到记录，点击查看我的签到记录");
        oks.show(getActivity());
    }

    /**
     * 发送电子邮件
     */
    protected void sendEmail() {
        // Builds the same message body as showShare.
        StringBuilder msg = new StringBuilder();
        msg.append("点击链接，来看我的签到记录:");
        msg.append(Html.fromHtml("<a href=" + shareUrl + " ><u>" + shareUrl + "</u></a>"));
        msg.append("\n\n以上内容来自" + getString(R.string.app_name) + "，下载地址：");
        msg.append(Html
                .fromHtml("<a href=" + getString(R.string.downloadurl) + "><u>" + getString(R.string.downloadurl) + "</u></a>"));

        emailAddr = args.getString("emailAddr");
        Intent emailIntent = new Intent();
        emailIntent.setAction(Intent.ACTION_SENDTO); // 设置隐式启动外发邮件类型
        // 设置接收信息的邮箱
        emailIntent.setData(Uri.parse("mailto:" + emailAddr));
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "[" + getString(R.string.app_name) + "签到]的签到记录");
        emailIntent.putExtra(Intent.EXTRA_TEXT, msg.toString());
        // 启动外发邮件
        getActivity().startActivity(Intent.createChooser(emailIntent, "发送邮件"));
        // Closes the calendar once the chooser has been started.
        dismissAllowingStateLoss();
    }

    /**
     * 获取分享链接
     */
    private void getShareUrl() {
        if (!toCheckNetWorkValid()) {
            // Being offline closes the dialog, after the toast from toCheckNetWorkValid.
            dismissAllowingStateLoss();
            return;
        }
        if (TextUtils.isEmpty(dates)) {
            // With nothing ticked the dialog stays open, so the user can still pick days.
            toShowToast("请选择要发送的签到日期");
            return;
        }

        // Sends the list without its trailing comma, e.g. "2020-01-02,2020-01-03," as
        // "2020-01-02,2020-01-03"; the ticked dates themselves keep it.
        Map<String, String> paramMap = ObjectUtil.newHashMap();
        paramMap.put("date", dates.substring(0, dates.length() - 1));
        paramMap.put("flag", "1");
        HttpUtil.exec("/share/v1/generate_static_Xcode", paramMap, new RequestListener() {

            @Override
            public void requestCallback(RequestResultBean resultInfo) {
                // A dialog closed before the reply has nothing left to share or mail.
                if (!isAdded()) {
                    return;
                }
                if (resultInfo.getStatus() == 200) {
                    String xcode = resultInfo.getJsonObj().getString("data");
                    // The code returned in "data" becomes the query value of the link that is
                    // shared or mailed.
                    shareUrl = HttpConfig.SERVERURL + "/share/v1/open_url?xcode=" + xcode;
                    // An address chosen before the calendar gets the link by e-mail.
                    if (TextUtils.isEmpty(args.getString("emailAddr"))) {
                        showShare();
                    } else {
                        sendEmail();
                    }
                } else {
                    toShowToast(resultInfo.getMsg());
                }
                // The dialog closes after both success and failure; on the mail path sendEmail has
                // already asked for the same.
                dismissAllowingStateLoss();
            }
        });
    }
}
