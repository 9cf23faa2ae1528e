/*
 * Names the active network connection: "WIFI" for Wi-Fi, otherwise the lower-cased access point
 * name or the type name. It returns null when nothing is connected. hasNetWork builds on that null
 * check.
 */
package com.renrania.reader.codelib.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态工具类
 */
public class NetWorkUtil {

	/**
	 * 当前连接的网络名称:WiFi时为"WIFI",移动网络时为接入点名称(如"cmnet"、"3gwap"),
	 * 没有接入点名称时为类型名;没有可用连接时返回null
	 */
	public static String getNetWork(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// A network that exists but is not connected counts as no network.
		if (info == null || !info.isConnected()) {
			return null;
		}
		if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			return "WIFI";
		}
		String apn = info.getExtraInfo();
		if (apn != null && apn.length() > 0) {
			// Lower-casing matches the lower-case prefixes that ReaderOperatorUtil tests for.
			return apn.toLowerCase();
		}
		return info.getTypeName();
	}

	/**
	 * 是否有可用的网络连接
	 */
	public static boolean hasNetWork(Context context) {
		return getNetWork(context) != null;
	}
}
