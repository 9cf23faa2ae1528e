/*
 * Backs the reader's chapter catalog with one row per ChapInfo, showing the chapter name and, when
 * enabled, a fee tag. The current-chapter position and the night flag are read only in getView.
 * Neither setMCurrentCatalogPosition nor setNight calls notifyDataSetChanged, so the caller must
 * refresh the list itself to see the change.
 */
package com.renrania.reader.widgets;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renrania.goodlook.reader.R;
import com.renrania.goodlook.reader.data.ChapInfo;

import java.util.ArrayList;

/**
 * 阅读页目录：章节名，当前章节高亮；isShowFeeTag 为 true 时收费章节显示 VIP 标记
 */
public class CatalogAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<ChapInfo> mCatalogList;
	/**
	 * Compared directly with the row position, so it must index mCatalogList the same way; a value
	 * outside the list highlights no row.
	 */
	private int mCurrentCatalogPosition;
	private boolean isShowFeeTag;
	private boolean isNight;

	public CatalogAdapter(Context context, ArrayList<ChapInfo> catalogList, int currentCatalogPosition,
			boolean isShowFeeTag) {
		mContext = context;
		mCatalogList = catalogList;
		mCurrentCatalogPosition = currentCatalogPosition;
		this.isShowFeeTag = isShowFeeTag;
	}

	public void setNight(boolean isNight) {
		this.isNight = isNight;
	}

	public void setmCurrentCatalogPosition(int currentCatalogPosition) {
		mCurrentCatalogPosition = currentCatalogPosition;
	}

	@Override
	public int getCount() {
		return mCatalogList.size();
	}

	@Override
	public Object getItem(int position) {
		return mCatalogList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.reader_catalog_item, parent, false);
			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.catalog_item_name_tv);
			holder.tag = (TextView) convertView.findViewById(R.id.catalog_item_tag_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ChapInfo info = mCatalogList.get(position);
		holder.name.setText(info.getBookchapname());
		int colorId;
		// The current chapter keeps the same highlight colour in day and night mode, and only the
		// other rows pick their colour by isNight.
		if (position == mCurrentCatalogPosition) {
			colorId = R.color.reader_catalog_current_color;
		} else {
			colorId = isNight ? R.color.menu_btn_text_unselected : R.color.light_black;
		}
		holder.name.setTextColor(mContext.getResources().getColor(colorId));
		// 免费章节 isfree 为 "0"
		if (isShowFeeTag && !"0".equals(info.getIsfree())) {
			// Reached for any isfree other than "0", including null, since equals is called on the
			// literal.
			holder.tag.setVisibility(View.VISIBLE);
		} else {
			holder.tag.setVisibility(View.GONE);
		}
		return convertView;
	}

	private static class ViewHolder {
		TextView name;
		TextView tag;
	}
}
