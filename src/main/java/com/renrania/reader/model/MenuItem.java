/*
 * Holds one reader menu entry as public fields: an id, an icon resource id, a label, a display
 * mode and a text color. The id constants run from 0x0001 to 0x000F and the display modes from 100
 * to 102, so the two sets never share a value.
 */
package com.renrania.reader.model;

public class MenuItem {

	public static final int MENU_ITEM_ID_SETTINGS = 0X0001;

	public static final int MENU_ITEM_ID_BRIGHTNESS = 0X0002;

	public static final int MENU_ITEM_ID_CATALOG = 0X0003;

	public static final int MENU_ITEM_ID_MORE = 0X0004;

	public static final int MENU_ITEM_ID_BACKGROUD = 0X0005;

	public static final int MENU_ITEM_ID_GIFT = 0X0006;

	public static final int MENU_ITEM_ID_COMMENT = 0X0007;

	public static final int MENU_ITEM_ID_SHARE = 0X0008;

	public static final int MENU_ITEM_ID_ANIM = 0X0009;

	public static final int MENU_ITEM_ID_BRIGHTNESS_OFF = 0X000A;

	public static final int MENU_ITEM_ID_BRIGHTNESS_ON = 0X000B;

	public static final int MENU_ITEM_ID_DAY_NIGHT = 0X000C;

	public static final int MENU_ITEM_ID_INTERACTION = 0X000D;
	
	public static final int MENU_ITEM_ID_PDF_LAYOUT= 0X000E;
	
	public static final int MENU_ITEM_ID_PDF_ORIENTATION= 0X000F;
	public int id;
	public int iconResId;
	public String name;
	public int showType;
	public int txtColor;

	/**
	 * Values intended for showType; each is at least 100, above every menu id constant.
	 */
	public static final int ONLY_SHOW_ICON = 100;
	public static final int ONLY_SHOW_TEXT = 101;
	public static final int SHOW_ICON_TEXT = 102;

	/**
	 * Stores each argument as given; nothing is checked, so any int is accepted for id, showType
	 * or txtColor.
	 */
	public MenuItem(int id, int iconResId, String name, int showType,
			int txtColor) {
		super();
		this.id = id;
		this.iconResId = iconResId;
		this.name = name;
		this.showType = showType;
		this.txtColor = txtColor;

	}

}
