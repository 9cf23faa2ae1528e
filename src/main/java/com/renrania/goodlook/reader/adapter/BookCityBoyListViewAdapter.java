/*
 * A list view is fed with the books that follow the first three of a shared list. Each row shows
 * the name, author, category, introduction and a cover loaded through Volley's ImageLoader.
 * getCount, getItem and getView all shift positions by FIXED_SLOTS, so all three must keep the
 * same offset for rows and data to match.
 */
package com.renrania.goodlook.reader.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.renrania.goodlook.reader.R;
import com.renrania.goodlook.reader.data.SyBookInfo;
import com.renrania.goodlook.reader.utils.ImageLoaderListener;
import com.renrania.goodlook.reader.view.MyListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 书城 男生/女生最爱 listView adapter. The first three books fill the page's fixed cover slots, so
 * row p shows infos[p + 3]; the pages' click listeners add the same 3.
 */
public class BookCityBoyListViewAdapter extends BaseAdapter {

	private static final int FIXED_SLOTS = 3;

	private List<SyBookInfo> infos;
	private ImageLoader imLoader;
	private LayoutInflater layoutInflater;

	/**
	 * The list is held by reference, so books added to it later show after notifyDataSetChanged.
	 * The list view argument is not stored.
	 */
	public BookCityBoyListViewAdapter(ImageLoader imLoader, ArrayList<SyBookInfo> infos, Context context, MyListView listView) {
		this.infos = infos;
		this.imLoader = imLoader;
		if (context != null) {
			layoutInflater = LayoutInflater.from(context);
		}
	}

	@Override
	public int getCount() {
		// For example, 7 books give 4 rows showing books 3 to 6.
		return infos.size() > FIXED_SLOTS ? infos.size() - FIXED_SLOTS : 0;
	}

	@Override
	public Object getItem(int position) {
		// Row 0 returns infos[3], the first book outside the fixed slots.
		return infos.get(position + FIXED_SLOTS);
	}

	@Override
	public long getItemId(int position) {
		// The id is the row position, not the book's index in infos.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SyBookInfo info = infos.get(position + FIXED_SLOTS);
		ViewHolder holder = null;
		if (convertView == null) {
			// The row is inflated without a parent, so the layout params set next give it full
			// width and wrapped height inside the list.
			convertView = layoutInflater.inflate(R.layout.bookcity_listview_boy_item, null);
			convertView.setLayoutParams(new AbsListView.LayoutParams(
					AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
			holder = new ViewHolder();
			holder.bookPic = (ImageView) convertView.findViewById(R.id.boy_list_item_img);
			holder.bookName = (TextView) convertView.findViewById(R.id.boy_list_item_name);
			holder.authorName = (TextView) convertView.findViewById(R.id.boy_list_item_author);
			holder.bookCate = (TextView) convertView.findViewById(R.id.boy_list_item_cate);
			holder.bookIntro = (TextView) convertView.findViewById(R.id.boy_list_item_intro);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.bookName.setText(info.getBookName());
		holder.authorName.setText(info.getAuthorName());
		holder.bookCate.setText(info.getBookStyle());
		holder.bookIntro.setText(info.getIntroduce());
		// The cover is cleared first so that a recycled row does not show the previous book's
		// picture while the new one loads.
		holder.bookPic.setImageDrawable(null);
		// Volley can answer from its memory cache inside this call; otherwise the listener
		// receives the bitmap when the download finishes.
		imLoader.get(info.getBookIconUrl(), new ImageLoaderListener(holder.bookPic, info.getBookIconUrl()));
		return convertView;
	}

	class ViewHolder {
		ImageView bookPic;
		TextView bookName;
		TextView authorName;
		TextView bookCate;
		TextView bookIntro;
	}
}
