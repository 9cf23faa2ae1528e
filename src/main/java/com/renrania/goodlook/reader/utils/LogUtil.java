/*
 * Each method forwards to android.util.Log only while the static isDebug flag is true.
 */
package com.renrania.goodlook.reader.utils;

import android.util.Log;

/**
 * 日志工具类,单参数的方法使用默认TAG。isDebug为false时不输出任何日志
 */
public class LogUtil {

    private static final String TAG = "GoodLookReader";

    /**
     * Static, so one setDebug call affects every caller in the process; true until set.
     */
    private static boolean isDebug = true;

    /**
     * 打开或关闭日志输出(CommonUtil.initLog按ClientInfoUtil.IS_DEBUG_LOG设置)
     */
    public static void setDebug(boolean debug) {
        isDebug = debug;
    }

    public static void v(String msg) {
        if (isDebug) {
            Log.v(TAG, msg);
        }
    }

    public static void v(String tag, String msg) {
        if (isDebug) {
            Log.v(tag, msg);
        }
    }

    public static void i(String tag, String msg) {
        if (isDebug) {
            Log.i(tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        if (isDebug) {
            Log.e(tag, msg);
        }
    }

    public static void e(String tag, Throwable tr) {
        if (isDebug) {
            // The exception's message becomes the log message, and the stack trace follows it.
            Log.e(tag, tr.getMessage(), tr);
        }
    }

    public static void e(String tag, String msg, Throwable tr) {
        if (isDebug) {
            Log.e(tag, msg, tr);
        }
    }

    /**
     * print为false时不输出,用于暂时关闭的调试日志
     */
    public static void e(String tag, String msg, boolean print) {
        // Both switches must be on: the global flag and the call's own print.
        if (isDebug && print) {
            Log.e(tag, msg);
        }
    }
}
