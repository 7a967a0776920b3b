/*
 * Map helpers: formats the distance between two coordinates for display, strips a trailing 市 from
 * city names, and parses numeric strings leniently.
 */
package com.calrenor.wuling.utils;

import android.location.Location;
import android.text.TextUtils;

import java.text.DecimalFormat;

/**
 * 地图工具类.
 */
public class MapUtils {


    public static String getDistance(double cLatitude, double cLongitude,double pLatitude,double pLongitude){
        float[] results = new float[1];
        Location.distanceBetween(cLatitude, cLongitude, pLatitude, pLongitude, results);
        float distance = results[0];
        // Location.distanceBetween writes metres into results[0]. A zero distance, such as for two
        // identical points, gives an empty string rather than "0m".
        return distance <=0 ? "":distanceFormat(distance);
    }

    private static String distanceFormat(float distance){
        String distanceStr = "";
        if (distance < 1000) { //小于1000米不取小数，1000到10000米取一位小数，大于10000米不取小数
            DecimalFormat df = new DecimalFormat("#");
            // For example, 523.6 m prints as "524m".
            distanceStr = df.format(distance)+"m";
        } else if (distance < 10000){
            DecimalFormat df = new DecimalFormat("#.0");
            float a = distance / 1000;
            // For example, 2345 m becomes 2.345 and prints as "2.3km".
            distanceStr = df.format(a)+"km";
        } else if (distance >= 10000){
            DecimalFormat df = new DecimalFormat("#");
            float b = distance / 1000;
            // For example, 12600 m becomes 12.6 and prints as "13km".
            distanceStr = df.format(b)+"km";
        }
        return  distanceStr;
    }

    /**
     * 取出来的城市是xx市，使其变为xx
     * @param city
     * @return String
     */

       public static String formatCity(String city){
           String cityName = "";
           if(!TextUtils.isEmpty(city)){
               // For example, "上海市" becomes "上海". Null or empty input gives an empty string.
               if(city.endsWith("市")){
                   cityName= city.substring(0, city.length()-1);
               }else{
                   cityName = city;
               }
           }
           return cityName;
       }

    /**
     * 把字符串转为double，为空或无法解析时返回0
     */
    public static double getMapShareToDouble(String data) {
        if (TextUtils.isEmpty(data)) {
            return 0;
        }else{
            double result = 0;
            try {
                result = Double.parseDouble(data);
            }catch (NumberFormatException e){
            }
            return result;
        }

    }

}
