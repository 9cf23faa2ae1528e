/*
 * Holds one reading-background choice: its style ID, its icon resource and whether it is the
 * current style.
 */
package com.renrania.reader.model;

/**
 * 阅读背景样式选项：样式ID、图标及是否为当前样式
 */
public class ReadStyleItem {
	public int id;
	public int iconResId;
	public boolean isSelected;

	public ReadStyleItem(int id, int iconResId, boolean isSelected) {
		this.id = id;
		this.iconResId = iconResId;
		this.isSelected = isSelected;
	}
}
