/*
 * Parses, reformats and classifies date strings using SimpleDateFormat. compare orders two strings
 * under one pattern. dateCompare and dateCompareWithChinese each parse a fixed pattern and pass
 * the Date to dateCompareResult, which maps it to one of the private day codes. The remaining
 * methods format a given date or the current time into fixed patterns. Every call builds its own
 * formatter, so the methods share no state.
 */
package com.renrania.reader.util;

import android.text.TextUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 用来比较两个时间日期的大小
 */
public class DateCompareUtil {

	/**
	 * Result codes of dateCompareResult and its string wrappers; ERROR_DAY is returned whenever
	 * parsing or classification throws.
	 */
	private static final int ERROR_DAY = -2;

	private static final int OTHER_DAY = -1;

	private static final int NOW_DAY = 0;

	private static final int YESTER_DAY = 1;

	private static final int LAST_YEAR = 2;
	
	public static final String FORMAT_YYYYMMDD="yyyy-MM-dd";

	public static final String DEFAULT_FORMAT = "yyyy-MM-dd HH:mm:ss";

	/**
	 * 比较两个时间的大小
	 * 
	 * @param date_str1
	 *            第一个时间，如果为空则设置为无穷小
	 * @param date_str2
	 *            第二个时间
	 * @param date_format
	 *            时间格式，比如yyyy-MM-dd HH:mm:ss
	 * @return 小于0表示第一个小，大于0表示第一个大
	 */
	public static int compare(String date_str1, String date_str2, String date_format) {
		// ret stays 0 when both strings are empty or either fails to parse, so 0 can also mean the
		// values could not be compared.
		int ret = 0;
		if (!TextUtils.isEmpty(date_str1) && !TextUtils.isEmpty(date_str2)) {
			if(TextUtils.isEmpty(date_format)){
				date_format = "yyyy-MM-dd HH:mm:ss";
			}
			SimpleDateFormat formatDate = new SimpleDateFormat(date_format);
			try {
				Date date1 = formatDate.parse(date_str1);
				Date date2 = formatDate.parse(date_str2);
				ret = date1.compareTo(date2);
			} catch (Exception e) {
			}
		} else if (TextUtils.isEmpty(date_str1) && !TextUtils.isEmpty(date_str2)) {
			// An empty first value sorts before any non-empty second value.
			ret = -1;
		} else if (!TextUtils.isEmpty(date_str1) && TextUtils.isEmpty(date_str2)) {
			ret = 1;
		}
		return ret;
	}

	// 按默认格式解析时间后与当前日期比较
	public static int dateCompare(String date_str) {
		int result = ERROR_DAY;
		DateFormat fmt = new SimpleDateFormat(DEFAULT_FORMAT);
		try {
			Date date = fmt.parse(date_str);
			result = dateCompareResult(date);
		} catch (Exception e) {
			result = ERROR_DAY;
		}
		return result;
	}

	public static int dateCompareResult(Date date) {
		int result = ERROR_DAY;
		try {
			DateFormat df = new SimpleDateFormat(DEFAULT_FORMAT);
			Date now_date = new Date();
			// A date in any earlier calendar year yields LAST_YEAR without looking at day numbers.
			if ((now_date.getYear() - date.getYear()) > 0) {
				result = LAST_YEAR;
			} else {
				
				Calendar cal = Calendar.getInstance();
				cal.setTime(now_date);
				int now = cal.get(Calendar.DAY_OF_YEAR);
				cal.setTime(date);
				int day = cal.get(Calendar.DAY_OF_YEAR);
				// Both day numbers fall in the same year here: today day 40 and date day 39 gives
				// 1, so YESTER_DAY; a later date gives a negative difference and falls to
				// OTHER_DAY.
				switch (now - day) {
				case 0:
					// 今天
					result = NOW_DAY;
					break;
				case 1:
					// 昨天
					result = YESTER_DAY;
					break;
				default:
					// 更前
					result = OTHER_DAY;
					break;
				}
			}
		} catch (Exception e) {
			result = ERROR_DAY;
		}
		return result;
	}

	public static int dateCompareWithChinese(String date_str) {
		int result = ERROR_DAY;
		// Same flow as dateCompare, but the text must carry the Chinese year, month and day
		// markers.
		DateFormat fmt = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss");
		try {
			Date date = fmt.parse(date_str);
			result = dateCompareResult(date);
		} catch (Exception e) {
			result = ERROR_DAY;
		}
		return result;
	}
	
	/**
	 * 按指定格式解析时间字符串并重新格式化
	 * @param date 时间字符串
	 * @param format 时间格式
	 * @return 格式化后的时间，失败时为空字符串
	 */
	public static String formatDate(String date,String format){
		String ret = "";
		if(!TextUtils.isEmpty(date) && !TextUtils.isEmpty(format)){
			SimpleDateFormat formatDate = new SimpleDateFormat(format);
			try {
				Date d = formatDate.parse(date);
				// Formatting with the same pattern normalizes the text, so "2011-2-3" under
				// yyyy-MM-dd becomes "2011-02-03".
				ret = formatDate.format(d);
			} catch (Exception e) {
			}
		}
		return ret;
	}
	/**
	 * 获得当前日期时间
	 * @return 格式为yyyyMMddHHmmss的当前时间
	 */
	public static String getCurrentDate() {
		SimpleDateFormat sdfTime = new SimpleDateFormat("yyyyMMddHHmmss");
		long time = System.currentTimeMillis();
		return sdfTime.format(new Date(time));
	}
	
	/**
	 * 忽略时间，将给定日期格式化为 2011-02-11 的形式
	 * @return 格式为yyyy-MM-dd的日期
	 */
	public static String getNowDay(Date date){
		SimpleDateFormat df=new SimpleDateFormat(FORMAT_YYYYMMDD);
		return df.format(date);
	}
	
}
