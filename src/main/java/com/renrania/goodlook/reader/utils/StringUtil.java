/*
 * Formats a millisecond count as a clock string and computes the date a given number of days
 * ahead.
 */
package com.renrania.goodlook.reader.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class StringUtil {
	
	/**将毫秒转化为时分秒*/
	private static final int SEC=1000;
	private static final int MIN=SEC*60;
	private static final int HOUR=MIN*60;

	/**
	 * 将指定的数以是时分秒的形式表示00:00:00
	 */
	public static String formatTime(int num){
		// Example: 3725000 ms gives hour 1 with 125000 left, then min 2 with 5000 left, then sec
		// 5, which prints 01:02:05. Under one hour only mm:ss is shown, and leftover milliseconds
		// are dropped.
		int hour=num/HOUR;
		num=num%HOUR;
		int min=num/MIN;
		num=num%MIN;
		int sec=num/SEC;
		if (hour==0) {
			return String.format("%02d:%02d", min,sec);
		}else {
			return String.format("%02d:%02d:%02d", hour,min,sec);
		}
		
	}

	/**
	 * 计算从当前日期开始指定的天数之后的日期
	 *
	 * @param day 指定的天数，小于等于0时返回空字符串
	 * @return  返回的是一个格式化为yyyy-MM-dd的日期
	 */
	public static String calculateFutureTime(int day){
		String formatDate = "";
		if(day <= 0){
			return formatDate;
		}else{
			// Adding to DAY_OF_MONTH carries past the month's end into the next month or year. The
			// date is taken in the default time zone.
			Calendar calendar = Calendar.getInstance();
			//将日子加上指定的天数
			calendar.add(Calendar.DAY_OF_MONTH, day);
			Date date = calendar.getTime();
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
			formatDate = dateFormat.format(date);
		}
		return formatDate;
	}
	
}
