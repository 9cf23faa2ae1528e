/*
 * Sizes a ListView to show all its rows at once by measuring every adapter row, then writing the
 * summed height plus dividers and an extra pixel amount into the view's layout height.
 */
package com.renrania.reader.codelib.utils;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * View工具类，提供一些关于View的方法.<br>
 * 
 */
public class ViewUtil {

	/**
	 * 按子项总高度更改ListView的高度<br>
	 * 
	 * @param listview
	 * @param percentage
	 *            额外追加到计算高度上的像素值
	 */
	public static void setListViewHeightBasedOnChildren(ListView listview,
			int percentage) {
		ListAdapter listAdapter = listview.getAdapter();
		if (listAdapter == null) {
			// pre-condition
			return;
		}
		int totalHeight = 0;
		for (int i = 0; i < listAdapter.getCount(); i++) {
			View listItem = listAdapter.getView(i, null, listview);
			// measure(0, 0) passes UNSPECIFIED specs, so each row reports its natural height
			// without constraints from the parent.
			listItem.measure(0, 0);
			totalHeight += listItem.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listview.getLayoutParams();
		// Example: 3 rows of 40px with a 2px divider give 120 + 2 * 2 = 124, and the percentage
		// value is then added on top.
		int height = totalHeight
				+ (listview.getDividerHeight() * (listAdapter.getCount() - 1));
		params.height = (height + percentage);
		listview.setLayoutParams(params);
	}
}
