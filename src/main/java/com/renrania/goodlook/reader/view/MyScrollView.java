/*
 * Adds no behaviour to ScrollView: each of its three constructors only passes its arguments to the
 * matching ScrollView constructor, so it inflates and scrolls like a plain ScrollView.
 */
package com.renrania.goodlook.reader.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 首页书城的滚动视图。调用方用setOnTouchListener监听滚动，并用getChildAt(0).getHeight()和
 * getScrollY()判断是否接近底部
 */
public class MyScrollView extends ScrollView {

	public MyScrollView(Context context) {
		super(context);
	}

	public MyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
