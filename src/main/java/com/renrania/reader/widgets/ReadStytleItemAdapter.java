/*
 * Backs the reading-background picker with one cell per ReadStyleItem, showing its icon and
 * tinting the background of the selected cell. Selection is stored in each item's isSelected
 * field, so setSeleted changes the caller's objects directly.
 */
package com.renrania.reader.widgets;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.renrania.goodlook.reader.R;
import com.renrania.reader.model.ReadStyleItem;

import java.util.ArrayList;

/**
 * 阅读背景样式选项，当前样式加边框显示
 */
public class ReadStytleItemAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<ReadStyleItem> mItems;

	public ReadStytleItemAdapter(Context context, ArrayList<ReadStyleItem> items) {
		mContext = context;
		mItems = items;
	}

	/**
	 * 只选中 position 这一项
	 */
	public void setSeleted(int position) {
		for (int i = 0; i < mItems.size(); i++) {
			// Every item is rewritten, so at most one stays selected; a position outside the list
			// clears them all.
			mItems.get(i).isSelected = i == position;
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mItems.size();
	}

	@Override
	public Object getItem(int position) {
		return mItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return mItems.get(position).id;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// No holder is kept, so findViewById runs on every bind.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.reader_style_item, parent, false);
		}
		ReadStyleItem item = mItems.get(position);
		ImageView iconIv = (ImageView) convertView.findViewById(R.id.read_style_item_iv);
		iconIv.setImageResource(item.iconResId);
		if (item.isSelected) {
			convertView.setBackgroundColor(mContext.getResources().getColor(R.color.reader_style_item_selected_color));
		} else {
			// Unselected cells are reset to transparent because a recycled view may still carry
			// the selected colour.
			convertView.setBackgroundColor(Color.TRANSPARENT);
		}
		return convertView;
	}
}
