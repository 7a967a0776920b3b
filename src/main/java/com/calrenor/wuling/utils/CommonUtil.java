/*
 * Static numeric helpers: a great-circle distance in kilometres, a parser for strings shaped like
 * numerator/denominator, and half-up rounding returned as a string.
 */
package com.calrenor.wuling.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class CommonUtil {
	private static double rad(double d) {
		return d * Math.PI / 180.0;
	}

	private static final double EARTH_RADIUS = 6378.137;// 地球半径

	/***
	 * 计算两地距离
	 * 
	 * @param lat1
	 *            纬度1
	 * @param lng1
	 *            经度1
	 * @param lat2
	 *            纬度2
	 * @param lng2
	 *            经度2
	 * @return double 返回千米
	 */
	public static double GetDistance(double lat1, double lng1, double lat2,
			double lng2) {
		double radLat1 = rad(lat1);
		double radLat2 = rad(lat2);
		double a = radLat1 - radLat2;
		double b = rad(lng1) - rad(lng2);
		// Haversine formula: s is the central angle in radians between the two points, and it is
		// scaled by the radius below.
		double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2)
				+ Math.cos(radLat1) * Math.cos(radLat2)
				* Math.pow(Math.sin(b / 2), 2)));
		s = s * EARTH_RADIUS;
		// Keeps four decimals: 1.234567 km gives round(12345.67) = 12346, so the result is 1.2346.
		s = Math.round(s * 10000) / 10000.0;
		return s;
	}
	
	public static String getDoubleString(String strExif) {
		try {
			if(strExif != null && strExif.length() > 0) {
				int index1 = strExif.indexOf("/");
				int index2 = strExif.indexOf(",");
				
				// With no slash, index1 is -1 and substring throws, and the catch then leads to
				// "0". For example, "31/2,5/1" gives numerator "31" and denominator "2", so the
				// result is "15.5".
				String fenzi = strExif.substring(0,index1);
				String fenmu;
				if(index2 > index1) {
					fenmu = strExif.substring(index1 + 1,index2);
				} else {
					// Without a comma after the slash, the denominator is treated as zero and the
					// method returns "0".
					fenmu = "0";
				}

				if(fenmu != null && !fenmu.equals("0") && fenzi != null && !fenzi.equals("0")) {
					Double doubleNum = Double.parseDouble(fenzi)/Double.parseDouble(fenmu);
					LogUtil.e("fdd",doubleNum+"");
					return doubleNum+"";
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "0";
	}
	
	 public static String round(Double val, int scale) {
		 double d = 0;
		 if(val != null) {
			 // Building from String.valueOf keeps the decimal text, so 2.675 at scale 2 rounds up
			 // to 2.68 rather than down from the binary value. A null input returns "0.0".
			 BigDecimal b = new BigDecimal(String.valueOf(val));
			 d = b.setScale(scale, RoundingMode.HALF_UP).doubleValue();
		 }
		 return String.valueOf(d);
	 }
}
