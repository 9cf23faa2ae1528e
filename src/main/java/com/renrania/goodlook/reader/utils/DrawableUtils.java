/*
 * Builds drawables in code: a filled rectangle with rounded corners and a 1-pixel border, and a
 * state list that swaps in a second drawable while pressed. It also gives a bitmap drawable's
 * memory size in bytes, or 0 for null.
 */
package com.renrania.goodlook.reader.utils;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;

public class DrawableUtils {
	/**
	 * 
	 * @param fillColor 绘制颜色
	 * @param strokeColor 边框颜色
	 * @param cornerRadius  边框角度
	 * @return
	 */
	public static GradientDrawable createDrawable(int fillColor,int strokeColor,int cornerRadius){
		GradientDrawable gradientBg = new GradientDrawable();
		gradientBg.setGradientType(GradientDrawable.RECTANGLE);
		gradientBg.setColor(fillColor);
		// The stroke width is 1 pixel, not dp, so the border looks thinner on dense screens.
		gradientBg.setStroke(1, strokeColor);
		gradientBg.setCornerRadius(cornerRadius);
		return gradientBg;
	}
	
	
	/**
	 * 创建selector
	 * @param normalDrawable
	 * @param selectorDrawable
	 * @return
	 */
	public static StateListDrawable createSelector(Drawable normalDrawable, Drawable selectorDrawable){
		StateListDrawable stateL = new StateListDrawable();
		// StateListDrawable uses the first entry that matches, so pressed-and-enabled must come
		// before enabled alone, and the empty set last covers disabled views.
		stateL.addState(new int[] {android.R.attr.state_pressed, android.R.attr.state_enabled }, selectorDrawable);
		stateL.addState(new int[] { android.R.attr.state_enabled },normalDrawable);
		stateL.addState(new int[] {},normalDrawable);
		return stateL;
	}
	
	@SuppressLint("NewApi")
	public static int getDrawableSize(Drawable drawable) {
		int size = 0;
		if (drawable == null)
			return size;
		// Any non-null drawable is cast to BitmapDrawable, so another drawable type throws
		// ClassCastException.
		Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
			size = bitmap.getByteCount();
		} else {
			// Before API 12, size is row bytes times height; for example, 400-byte rows times 50
			// rows gives 20,000.
			size = bitmap.getRowBytes() * bitmap.getHeight();
		}
		return size;
	}
}
