/*
 * Switches logging on or off, builds a waiting dialog, and turns timestamps into short display
 * text relative to today.
 */
package com.renrania.reader.util;

import android.app.Dialog;
import android.content.Context;

import com.renrania.goodlook.reader.utils.LogUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 阅读模块的通用方法
 */
public class CommonUtil {

	/**
	 * 按ClientInfoUtil.IS_DEBUG_LOG打开或关闭LogUtil的日志输出
	 */
	public static void initLog() {
		LogUtil.setDebug(ClientInfoUtil.IS_DEBUG_LOG);
	}

	/**
	 * 网络请求时显示的等待框,由调用者show/dismiss
	 */
	public static Dialog getNetDialog(Context context) {
		// A new dialog is built on each call; it is not shown yet.
		return new ToastUtil(context).getMyWatitingDialog();
	}

	/**
	 * 把"yyyy/MM/dd HH:mm:ss"格式的时间转成显示用的文字:当天为"今天 HH:mm",
	 * 前一天为"昨天 HH:mm",更早的为"yyyy/MM/dd HH:mm";无法解析时原样返回
	 */
	public static String getNowDay(String time) {
		Date date;
		// 从书架读出的书签没有时间(null),同样原样返回
		if (time == null) {
			return time;
		}
		try {
			date = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").parse(time);
		} catch (ParseException e) {
			return time;
		}
		// Clearing the time fields sets today to midnight at the start of the current local day.
		Calendar today = Calendar.getInstance();
		today.set(Calendar.HOUR_OF_DAY, 0);
		today.set(Calendar.MINUTE, 0);
		today.set(Calendar.SECOND, 0);
		today.set(Calendar.MILLISECOND, 0);
		long dayStart = today.getTimeInMillis();
		String hourMinute = new SimpleDateFormat("HH:mm").format(date);
		if (date.getTime() >= dayStart) {
			return "今天 " + hourMinute;
		} else if (date.getTime() >= dayStart - 24L * 60 * 60 * 1000) {
			return "昨天 " + hourMinute;
		}
		return new SimpleDateFormat("yyyy/MM/dd HH:mm").format(date);
	}
}
