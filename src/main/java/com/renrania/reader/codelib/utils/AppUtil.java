/*
 * Reads one application meta-data value from the package manifest and returns it as a string, or
 * null when it is absent.
 */
package com.renrania.reader.codelib.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * 应用信息工具类
 */
public class AppUtil {

	/**
	 * 读取AndroidManifest中application下的meta-data值(渠道号等)。
	 * 数字或布尔写法的值也以字符串返回,如"1001"、"false";没有该项时返回null。
	 */
	public static String getMeTAString(Context context, String name) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			Bundle metaData = info.metaData;
			// The key check lets a missing entry return null instead of the text "null".
			if (metaData == null || !metaData.containsKey(name)) {
				return null;
			}
			// String.valueOf turns Integer or Boolean values into their text, such as 1001 into
			// "1001".
			return String.valueOf(metaData.get(name));
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return null;
		}
	}
}
