/*
 * Gives the current time either as formatted text or as epoch milliseconds.
 */
package com.renrania.reader.codelib.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 当前时间的字符串形式
 */
public class TimeUtil {

	/**
	 * 当前时间,如"2015-07-10 08:05:09"
	 */
	public static String getNowTime() {
		// A new formatter is made on each call, since SimpleDateFormat is not thread-safe; it uses
		// the default time zone.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	/**
	 * 当前时间的毫秒数字串,如"1436486709000",可按数值比较先后
	 */
	public static String getNowTimeNum() {
		return String.valueOf(System.currentTimeMillis());
	}
}
