/*
 * Maps a reading style number to the colours of its text, background, bottom timer and page
 * progress bar. These are held in parallel arrays indexed by style. Every lookup goes through
 * index, so a style outside 0–4 gets the white style's colours. saveStyle writes the style number
 * together with its text and background colours in one PreferencesUtil call.
 */
package com.renrania.reader.util;

import android.content.Context;
import android.graphics.Color;

/**
 * 阅读样式：0 白色，1 夜间，2 绿色，3 黄色（默认），4 粉色。
 * 保存样式时同时保存该样式的文字颜色和背景颜色（PreferencesUtil.getReadTextColor / getReadBgColor）。
 */
public class ReadStyleUtil {

	private static final int[] TEXT_COLORS = { Color.parseColor("#333333"), Color.parseColor("#5E6D70"),
			Color.parseColor("#2B4A2E"), Color.parseColor("#4A3B26"), Color.parseColor("#5B2F36") };

	private static final int[] BG_COLORS = { Color.parseColor("#FFFFFF"), Color.parseColor("#161819"),
			Color.parseColor("#CCE8CF"), Color.parseColor("#F3E9C6"), Color.parseColor("#F8E1E5") };

	private static final int[] TIMER_COLORS = { Color.parseColor("#888888"), Color.parseColor("#4C6166"),
			Color.parseColor("#5C7D60"), Color.parseColor("#8A7655"), Color.parseColor("#9A6870") };

	private static final int[] PAGE_PROGRESS_BG_COLORS = { Color.parseColor("#E6E6E6"), Color.parseColor("#26292A"),
			Color.parseColor("#B6D6BA"), Color.parseColor("#E2D5AA"), Color.parseColor("#EECDD3") };

	private static final int[] PAGE_PROGRESS_COLORS = { Color.parseColor("#B0B0B0"), Color.parseColor("#3E5A60"),
			Color.parseColor("#7FAF86"), Color.parseColor("#C4A86A"), Color.parseColor("#D8919D") };

	/**
	 * 没有的样式按样式 0 处理
	 */
	private static int index(int style) {
		// BG_COLORS.length serves as the bound for all five arrays, which each hold five entries.
		// A new style therefore needs a colour added to every array.
		return style >= 0 && style < BG_COLORS.length ? style : 0;
	}

	public static int getStyle(Context context) {
		return PreferencesUtil.getInstance(context).getReadStyle();
	}

	/**
	 * 保存样式及其文字、背景颜色，全部写入成功才返回 true
	 */
	public static boolean saveStyle(Context context, int style) {
		int i = index(style);
		// The style is saved as given, not as its mapped index: style 7 is stored as 7 with style
		// 0's colours.
		return PreferencesUtil.getInstance(context).setReadStyleParam(style, TEXT_COLORS[i], BG_COLORS[i]);
	}

	/**
	 * 底部时间和进度文字的颜色
	 */
	public static int getTimerColor(int style) {
		return TIMER_COLORS[index(style)];
	}

	/**
	 * 底部页码进度条的底色
	 */
	public static int getPageProgressBackgroundColor(int style) {
		return PAGE_PROGRESS_BG_COLORS[index(style)];
	}

	/**
	 * 底部页码进度条的颜色
	 */
	public static int getPageProgressColor(int style) {
		return PAGE_PROGRESS_COLORS[index(style)];
	}
}
