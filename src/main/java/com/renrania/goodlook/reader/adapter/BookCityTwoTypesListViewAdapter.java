/*
 * Binds NewSyBookInfo records to list rows of two layouts. The first two positions use a detailed
 * row with cover, label icon, intro, author and a word count in units of ten thousand. Every later
 * position uses a compact text-only row. getItemViewType picks the layout for each position, and
 * getView reuses a recycled view only when its tag holds the matching holder type. setLists
 * replaces the backing list's contents in place and asks the list to redraw.
 */
package com.renrania.goodlook.reader.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.renrania.goodlook.reader.R;
import com.renrania.goodlook.reader.data.NewSyBookInfo;
import com.renrania.goodlook.reader.utils.ImageLoaderListener;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 绘制两种类型的itemView
 * 
 */
public class BookCityTwoTypesListViewAdapter extends BaseAdapter {

	/**
	 * Backing list shared with the caller; setLists changes this same object rather than replacing
	 * it.
	 */
	private List<NewSyBookInfo> infos;
	private LayoutInflater layoutInflater;
	private ImageLoader imLoader;
	private Context context;
	/**
	 * View type ids must lie in the range 0 to getViewTypeCount() minus one.
	 */
	final int TYPE_1 = 0;
	final int TYPE_2 = 1;

	public BookCityTwoTypesListViewAdapter(ImageLoader imLoader,
			ArrayList<NewSyBookInfo> infos, Context context) {
		this.infos = infos;
		this.imLoader = imLoader;
		this.context = context;
		layoutInflater = LayoutInflater.from(context);
	}
	
	// 转换万字
	private String formatSumWords(String sumWords) {
		// A null or non-numeric count throws here, and the exception propagates out of getView.
		Double sum = Double.valueOf(sumWords);
		DecimalFormat df = new DecimalFormat("0.00");
		// Divides by ten thousand and always prints two decimals; for example "123456" gives
		// "12.35" and "5000" gives "0.50".
		return df.format(sum / 10000);
	}

	@Override
	public int getCount() {
		return infos.size();
	}

	@Override
	public Object getItem(int position) {
		return infos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		// Positions 0 and 1 get the detailed layout, and every position from 2 on gets the compact
		// one.
		if (position == 0 || position == 1) {
			return TYPE_1;
		} else {
			return TYPE_2;
		}
	}

	@Override
	public int getViewTypeCount() {
		return 2; // 两种类型
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		NewSyBookInfo info = infos.get(position);

		int viewType = getItemViewType(position);

		switch (viewType) {
		case TYPE_1:
			ViewHolder1 holder1 = null;
			// The tag check keeps a recycled view of the other layout from being cast to the wrong
			// holder.
			if (convertView != null && convertView.getTag() instanceof ViewHolder1) {
				holder1 = (ViewHolder1) convertView.getTag();
			} else {
				convertView = layoutInflater.inflate(
						R.layout.bookcity_twotypes_item_one, parent, false);

				holder1 = new ViewHolder1();
				holder1.coverIv = (ImageView) convertView
						.findViewById(R.id.listview_one_item_img);
				holder1.nameTv = (TextView) convertView
						.findViewById(R.id.listview_one_item_name);
				holder1.labelIv = (ImageView) convertView
						.findViewById(R.id.iv_label);
				holder1.introTv = (TextView) convertView
						.findViewById(R.id.listview_one_item_intro);
				holder1.wordsTv = (TextView) convertView
						.findViewById(R.id.listview_one_item_click);
				holder1.authorTv = (TextView) convertView
						.findViewById(R.id.listview_one_item_author);
				convertView.setTag(holder1);
			}

			holder1.nameTv.setText(info.getBookName());
			holder1.introTv.setText(info.getIntro());
			holder1.wordsTv.setText(formatSumWords(info.getSumWords()) + "万字");
			holder1.authorTv.setText(info.getAuthorName());
			// Clears the cover left from the row this view showed before, so the old image does
			// not linger while the new one loads.
			holder1.coverIv.setImageDrawable(null);
			imLoader.get(info.getCoverName(), new ImageLoaderListener(holder1.coverIv,info.getCoverName()));
			// Within the detailed rows, position 0 shows the hot label and position 1 the
			// recommend label.
			if (position == 0) {
				holder1.labelIv.setImageResource(R.drawable.hot);
			} else {
				holder1.labelIv.setImageResource(R.drawable.recommend);
			}
			break;
			
		case TYPE_2:
			ViewHolder2 holder2 = null;
			if (convertView != null && convertView.getTag() instanceof ViewHolder2) {
				holder2 = (ViewHolder2) convertView.getTag();
			} else {
				convertView = layoutInflater.inflate(
						R.layout.bookcity_twotypes_item_two, parent, false);
				holder2 = new ViewHolder2();
				holder2.nameTv = (TextView) convertView
						.findViewById(R.id.listview_two_item_name);
				holder2.typeTv = (TextView) convertView
						.findViewById(R.id.listview_two_item_type);
				holder2.authorTv = (TextView) convertView
						.findViewById(R.id.listview_two_item_author);
				holder2.introTv = (TextView) convertView
						.findViewById(R.id.listview_two_item_intro);
				convertView.setTag(holder2);
			}

			holder2.nameTv.setText(info.getBookName());
			holder2.typeTv.setText("[" + info.getType() + "]");
			holder2.authorTv.setText(info.getAuthorName());
			holder2.introTv.setText(info.getIntro());
			break;

		default:
			break;
		}
		return convertView;
	}

	class ViewHolder1 {
		ImageView coverIv;
		ImageView labelIv;
		TextView nameTv;
		TextView introTv;
		TextView wordsTv;
		TextView authorTv;
	}
	
	class ViewHolder2{
		TextView nameTv;
		TextView typeTv;
		TextView authorTv;
		TextView introTv;
	}
	
	public void setLists(ArrayList<NewSyBookInfo> list) {
		// Clear then addAll keeps the list object shared with the caller; notifyDataSetChanged
		// makes the list view call getView again.
		this.infos.clear();
		this.infos.addAll(list);
		notifyDataSetChanged();
	}
}
