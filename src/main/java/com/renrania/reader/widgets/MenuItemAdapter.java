/*
 * Backs the reader menu grid with one row per MenuItem. For each item it decides from showType
 * whether to show its icon, its text, or both. Row ids come from each item's id field rather than
 * its position.
 */
package com.renrania.reader.widgets;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrania.goodlook.reader.R;
import com.renrania.reader.model.MenuItem;

import java.util.ArrayList;

/**
 * 阅读菜单项：按 showType 显示图标和/或文字，文字颜色取自菜单项
 */
public class MenuItemAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private ArrayList<MenuItem> mMenuItems;

	public MenuItemAdapter(Context context, ArrayList<MenuItem> menuItems) {
		mInflater = LayoutInflater.from(context);
		mMenuItems = menuItems;
	}

	@Override
	public int getCount() {
		return mMenuItems.size();
	}

	@Override
	public Object getItem(int position) {
		return mMenuItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Click listeners on the list receive this item id as their id argument, not the position.
		return mMenuItems.get(position).id;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.reader_menu_item, parent, false);
			holder = new ViewHolder();
			holder.icon = (ImageView) convertView.findViewById(R.id.reader_menu_item_icon_iv);
			holder.name = (TextView) convertView.findViewById(R.id.reader_menu_item_name_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		MenuItem item = mMenuItems.get(position);
		// Any showType other than ONLY_SHOW_TEXT shows the icon, and any other than ONLY_SHOW_ICON
		// shows the text, so a third value shows both.
		if (item.showType == MenuItem.ONLY_SHOW_TEXT) {
			holder.icon.setVisibility(View.GONE);
		} else {
			holder.icon.setVisibility(View.VISIBLE);
			holder.icon.setImageResource(item.iconResId);
		}
		if (item.showType == MenuItem.ONLY_SHOW_ICON) {
			holder.name.setVisibility(View.GONE);
		} else {
			holder.name.setVisibility(View.VISIBLE);
			holder.name.setText(item.name);
			// txtColor is passed as a colour value, not a colour resource id.
			holder.name.setTextColor(item.txtColor);
		}
		return convertView;
	}

	private static class ViewHolder {
		ImageView icon;
		TextView name;
	}
}
