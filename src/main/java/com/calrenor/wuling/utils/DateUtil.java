/*
 * Formats timestamps and turns the gap between two times into a coarse relative label such as
 * "3天前". The String overload of dateDiff parses both times with the shared "yyyy-MM-dd HH:mm"
 * pattern. It then hands them to the Date overload, which does the arithmetic.
 */
package com.calrenor.wuling.utils;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 日期和时间的工具类
 */
public class DateUtil {

    public static final SimpleDateFormat MD_F = new SimpleDateFormat("MM-dd");
    public static final SimpleDateFormat DATE_F = new SimpleDateFormat("yyyy-MM-dd");
    public static final SimpleDateFormat DATETIME_F = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    public static String dateDiff(String startTime, String endTime) {
        // Empty input or a parse failure gives "未知时间". A parsed end time earlier than the start
        // gives the Date overload's empty string instead.
        if (TextUtils.isEmpty(startTime) || TextUtils.isEmpty(endTime)) {
            return "未知时间";
        }
        String ret = "未知时间";
        try {
            Date s = DATETIME_F.parse(startTime);
            Date e = DATETIME_F.parse(endTime);
            ret = dateDiff(s, e);
        } catch (Exception e) {
        }
        return ret;
    }

    /**
     * 两个时间之间相差距离多少天多少小时多少分多少秒
     *
     * @param startTime Date 时间1
     * @param endTime   Date 时间2
     * @return String 相差的描述，例如“3天前”，结束时间早于开始时间时为空串
     */
    public static String dateDiff(Date startTime, Date endTime) {
        long nd = 1000 * 24 * 60 * 60;// 一天的毫秒数
        long nh = 1000 * 60 * 60;// 一小时的毫秒数
        long nm = 1000 * 60;// 一分钟的毫秒数
        long ns = 1000;// 一秒钟的毫秒数
        long day;// 天
        long hour;// 小时
        long min;// 分钟
        long sec;// 秒
        String result = "";
        try {
            // A null time throws here and is caught, so the result stays empty.
            Long diff = endTime.getTime() - startTime.getTime();
            // Only the largest non-zero unit is shown. For example, 5,400,000 ms gives day 0 and
            // hour 1, so "1小时前", and 30,000 ms gives "30秒前".
            if (diff >= 0) {
                day = diff / nd;
                hour = diff % nd / nh;
                min = diff % nd % nh / nm;
                sec = diff % nd % nh % nm / ns;
                if (day >= 1) {
                    result += day + "天前";
                } else if (hour >= 1) {
                    result += hour + "小时前";
                } else if (min >= 1) {
                    result += min + "分钟前";
                } else if (sec > 1) {
                    result += sec + "秒前";
                } else {
                    // Reached when the gap is under two seconds, because the seconds test above is
                    // sec > 1 rather than sec >= 1.
                    result += "1分钟前";
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 格式化时间，时间戳转为date
     */
    public static String getDate(Long milliseconds) {
        Calendar calendar = Calendar.getInstance();
        // Formats in the device's default time zone. A null argument throws when it is unboxed.
        calendar.setTimeInMillis(milliseconds);
        SimpleDateFormat df = new SimpleDateFormat("yyyy年MM月dd日");
        String daatestr = df.format(calendar.getTime());
        return daatestr;
    }

    /**
     * 格式化时间，时间戳转为date
     */
    public static String getDateTime(Long milliseconds) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(milliseconds);
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        String daatestr = df.format(calendar.getTime());
        return daatestr;
    }

    public static String getDateTimeStr(Date date) {
        return DATETIME_F.format(date);
    }


}
