package com.calrenor.wuling.utils;

/**
 * String checks. Blank means null, empty or whitespace only.
 */
public class StringUtils {

	public static boolean isBlank(String str) {
		return str == null || str.trim().length() == 0;
	}

	public static boolean isNotBlank(String str) {
		return !isBlank(str);
	}

	/**
	 * True when the text is shaped like a JSON object or array. The content itself is not parsed,
	 * so a caller still handles malformed JSON.
	 */
	public static boolean isJson(String str) {
		if (isBlank(str)) {
			return false;
		}
		String text = str.trim();
		return (text.startsWith("{") && text.endsWith("}"))
				|| (text.startsWith("[") && text.endsWith("]"));
	}
}
