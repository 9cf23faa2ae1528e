/*
 * Converts between the stored reading text size in sp and a step index for a size slider, and
 * passes the line spacing setting through to PreferencesUtil.
 */
package com.renrania.reader.util;

import android.content.Context;
import android.util.TypedValue;

/**
 * 阅读字号和行距。字号档位 0~10，第 n 档为 14 + 2n sp（默认 18sp 即第 2 档），
 * 以 sp 保存在 PreferencesUtil 的阅读字号中。
 */
public class FontUtil {

	private static final int MIN_FONT_SIZE = 14;
	private static final int FONT_SIZE_STEP = 2;
	private static final int MAX_PROGRESS = 10;

	/**
	 * 第 progress 档字号的像素值
	 */
	public static int getBaseReadingSize(Context context, int progress) {
		// Example: step 2 is 14 + 2·2 = 18 sp; this is converted to pixels with the display's
		// scaled density and then truncated.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, MIN_FONT_SIZE + FONT_SIZE_STEP * progress,
				context.getResources().getDisplayMetrics());
	}

	/**
	 * 当前字号档位
	 */
	public static int getFontSizeProgress(Context context) {
		// Integer division drops remainders, so a stored 19 sp becomes step 2. Sizes below 14 sp
		// or above 34 sp are clamped to step 0 or step 10.
		int progress = (PreferencesUtil.getInstance(context).getReadTextSize() - MIN_FONT_SIZE) / FONT_SIZE_STEP;
		if (progress < 0) {
			progress = 0;
		} else if (progress > MAX_PROGRESS) {
			progress = MAX_PROGRESS;
		}
		return progress;
	}

	/**
	 * 保存字号档位，返回该档字号的像素值
	 */
	public static int setFontSize(Context context, int progress) {
		// The sp value is stored, not the step, so getFontSizeProgress recovers the step by
		// reversing this formula.
		PreferencesUtil.getInstance(context).setReadTextSize(MIN_FONT_SIZE + FONT_SIZE_STEP * progress);
		return getBaseReadingSize(context, progress);
	}

	/**
	 * 行距类型：0、0.5 或 1
	 */
	public static float getReadLineSpaceType(Context context) {
		return PreferencesUtil.getInstance(context).getReadLineSpaceType();
	}

	public static boolean setReadLineSpaceType(Context context, float type) {
		return PreferencesUtil.getInstance(context).setReadLineSpaceType(type);
	}
}
