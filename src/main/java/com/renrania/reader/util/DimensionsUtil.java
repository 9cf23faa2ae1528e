/*
 * Converts dp to pixels and reads the status bar height in pixels from Android's resources.
 */
package com.renrania.reader.util;

import android.content.Context;
import android.content.res.Resources;

/**
 * 尺寸换算
 */
public class DimensionsUtil {

	/**
	 * dp转像素,按屏幕密度计算,四舍五入
	 */
	public static int DIPToPX(float dip) {
		float density = Resources.getSystem().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds to the nearest pixel: 15 dp at density 1.5 is
		// 22.5, which becomes 23.
		return (int) (dip * density + 0.5f);
	}

	/**
	 * 系统状态栏的高度(像素),系统没有该尺寸时为0
	 */
	public static int getStatusBarHeight(Context context) {
		int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		if (resourceId > 0) {
			return context.getResources().getDimensionPixelSize(resourceId);
		}
		return 0;
	}
}
