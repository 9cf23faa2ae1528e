/*
 * Applies to the home page cache the same rule and limits as CacheHelper: 1 for an existing file
 * that is offline or at most 86,400,000 ms old, -1 for a missing file while offline, and 2
 * otherwise.
 */
package com.renrania.goodlook.reader.utils;

import android.content.Context;

import com.renrania.reader.codelib.utils.NetWorkUtil;
import com.renrania.reader.codelib.utils.TextUtil;

import java.io.File;

public class CacheHelperHomePage {
	
	//wifi状态下缓存时间,一天的时间
	public static final int CONFIG_CACHE_WIFI_TIMEOUT = 24 * 60 * 60 * 1000;
	//2g/3g/4g状态下缓存时间
	public static final int CONFIG_CACHE_MOBILE_TIMEOUT = 24 * 60 * 60 * 1000;
	
	public static int caCheAvailability(File path, Context context) {
		int caChePath = 2;

		new NetWorkUtil();
		//获取当前连接的网络
		String netWorkState = NetWorkUtil.getNetWork(context);
		//如果存在对应的缓存文件，就根据对应的策略做为判断
		if (path.exists() && path.isFile()) {
			
			long exitsSpostfixTime = System.currentTimeMillis() - path.lastModified();
			if (TextUtil.notNull(netWorkState)) {
				if (netWorkState.equals("WIFI")) {
					// Both timeouts are equal, so on WIFI or a mobile network a file aged exactly
					// 86,400,000 ms still counts as usable.
					if ((exitsSpostfixTime <= CONFIG_CACHE_WIFI_TIMEOUT)) {
						caChePath = 1;
					}
				} else if (exitsSpostfixTime <= CONFIG_CACHE_MOBILE_TIMEOUT) {
					caChePath = 1;
				}
			//如果没有网络
			} else {
				// Offline, any existing file is usable whatever its age.
				caChePath = 1;
			}
		} else if (!TextUtil.notNull(netWorkState)) {
			caChePath = -1;
		}
		return caChePath;
	}

}
