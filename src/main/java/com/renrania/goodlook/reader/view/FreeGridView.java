/*
 * Makes a GridView report the full height of all its rows by measuring it with a very large
 * AT_MOST height instead of the one its parent offers.
 */
package com.renrania.goodlook.reader.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 嵌套在ScrollView中的GridView：高度撑开，显示全部格子
 */
public class FreeGridView extends GridView {

	public FreeGridView(Context context) {
		super(context);
	}

	public FreeGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FreeGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// AT_MOST with the largest size makes GridView measure all its rows.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
