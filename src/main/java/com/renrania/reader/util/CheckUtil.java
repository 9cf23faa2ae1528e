/*
 * Checks registration input with regular expressions that must match the whole string.
 */
package com.renrania.reader.util;

import java.util.regex.Pattern;

/**
 * 注册信息的格式校验
 */
public class CheckUtil {

	/**
	 * 11位手机号码,1开头、第二位3-9,如"13812345678"
	 */
	public static boolean isPhoneNumber(String phone) {
		// Pattern.matches throws on a null input, so phone must not be null.
		return Pattern.matches("^1[3-9]\\d{9}$", phone);
	}

	/**
	 * 邮箱地址,如"name@example.com"
	 */
	public static boolean isEmail(String email) {
		return Pattern.matches("^[\\w.+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)+$", email);
	}

	/**
	 * 密码为6-16位,只能由数字、字母、下划线组成
	 */
	public static boolean isPassWord(String password) {
		// Example: "abc_12" passes, while "abc12" (five characters) and "abc-123" fail.
		return Pattern.matches("^[A-Za-z0-9_]{6,16}$", password);
	}
}
