/*
 * Rates a cache file by its age and the network state from NetWorkUtil.getNetWork. The result is 1
 * when the file exists and is offline or at most one day old, -1 when the file is missing and
 * there is no network, and 2 otherwise.
 */
package com.renrania.goodlook.reader.utils;

import android.content.Context;

import com.renrania.reader.codelib.utils.NetWorkUtil;
import com.renrania.reader.codelib.utils.TextUtil;

import java.io.File;

public class CacheHelper {
	
	//wifi状态下缓存时间,一天的时间
	public static final int CONFIG_CACHE_WIFI_TIMEOUT = 24 * 60 * 60 * 1000;
	//2g/3g/4g状态下缓存时间
	public static final int CONFIG_CACHE_MOBILE_TIMEOUT = 24 * 60 * 60 * 1000;
	
	public static int caCheAvailability(File path, Context context) {
		// 1代表缓存可用，2代表缓存不存在或已过期，-1代表无缓存且无网络
		int caChePath = 2;
		new NetWorkUtil();
		String netWorkState = NetWorkUtil.getNetWork(context);
		if (path.exists() && path.isFile()) {
			
			// Age in milliseconds; a file written 25 hours ago gives 90,000,000, above the
			// 86,400,000 limit, so online the result stays 2.
			long exitsSpostfixTime = System.currentTimeMillis() - path.lastModified();
			if (TextUtil.notNull(netWorkState)) {
				if (netWorkState.equals("WIFI")) {
					if (exitsSpostfixTime <= CONFIG_CACHE_WIFI_TIMEOUT) {
						caChePath = 1;
					}
				} else if (exitsSpostfixTime <= CONFIG_CACHE_MOBILE_TIMEOUT) {
					// 2g,3g,4g网络时，满足在缓存时间中
					caChePath = 1;
				}
			} else {
				// 无网络时直接使用缓存
				caChePath = 1;
			}
		} else if (!TextUtil.notNull(netWorkState)) {
			caChePath = -1;
		}
		return caChePath;
	}

}
