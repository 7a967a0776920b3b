package com.calrenor.wuling.utils;

import com.calrenor.wuling.http.HttpUtil;

/**
 * SHA-1 digest as lowercase hex, the same digest that signs the requests.
 */
public class Sha1Util {

	public static String SHA1(String text) {
		return HttpUtil.SHA1(text);
	}
}
