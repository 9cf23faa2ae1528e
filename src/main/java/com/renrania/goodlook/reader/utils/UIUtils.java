/*
 * Gives static access to the application-wide Context and turns dip values into pixels using the
 * screen density.
 */
package com.renrania.goodlook.reader.utils;

import android.content.Context;

import com.renrania.reader.application.ReaderApplication;

/**
 * 界面相关的工具方法，使用应用的全局Context
 */
public class UIUtils {

	/** 应用的全局Context，ReaderApplication.onCreate之后才可用 */
	public static Context getContext() {
		return ReaderApplication.getInstance();
	}

	/** dip转px，四舍五入 */
	public static int dip2px(int dip) {
		float density = getContext().getResources().getDisplayMetrics().density;
		// Adding 0.5 before the cast rounds to the nearest pixel: 3 dip at density 1.5 is 4.5,
		// plus 0.5 gives 5.
		return (int) (dip * density + 0.5f);
	}
}
