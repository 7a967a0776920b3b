/*
 * Each check matches one anchored pattern against the whole input through isMatch, which returns
 * false for null instead of throwing.
 */
package com.calrenor.wuling.utils;

import java.util.regex.Pattern;

/**
 * Input format checks used by the forms.
 */
public class RegexUtil {
	// 手机号: 11 digits starting with 13-19
	private static final String CELL_PHONE = "^1[3-9]\\d{9}$";
	/**
	 * Only CJK ideographs U+4E00 to U+9FA5. An empty string fails, since + needs at least one
	 * character.
	 */
	private static final String CHINESE = "^[\\u4e00-\\u9fa5]+$";
	private static final String CHINESE_LETTER = "^[\\u4e00-\\u9fa5a-zA-Z]+$";
	private static final String EMAIL = "^[\\w.+-]+@[a-zA-Z0-9-]+(\\.[a-zA-Z0-9-]+)*\\.[a-zA-Z]{2,}$";
	// 身份证: 15 digits, or 17 digits and a digit or X
	private static final String IDENTITY_CARD = "^(\\d{15}|\\d{17}[\\dXx])$";

	public static boolean isMatch(String input, String regex) {
		// Pattern.matches compiles the regex again on every call.
		return input != null && Pattern.matches(regex, input);
	}

	public static boolean isCellPhone(String input) {
		return isMatch(input, CELL_PHONE);
	}

	public static boolean isChinese(String input) {
		return isMatch(input, CHINESE);
	}

	public static boolean isChineseLetter(String input) {
		return isMatch(input, CHINESE_LETTER);
	}

	public static boolean isEmail(String input) {
		return isMatch(input, EMAIL);
	}

	public static boolean isIdentityCard(String input) {
		return isMatch(input, IDENTITY_CARD);
	}
}
