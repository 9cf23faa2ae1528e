/*
 * Shows a book's latest chapters as rows of chapter name and time, one row per ChapInfo in the
 * list passed to the constructor.
 */
package com.renrania.goodlook.reader.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renrania.goodlook.reader.R;
import com.renrania.goodlook.reader.data.ChapInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 作品详情页 最新章节 listview adapter
 * 
 */
public class BookLatestChapterListAdapter extends BaseAdapter{

	private List<ChapInfo> infos;
	private LayoutInflater layoutInflater;
	private Context context;
	
	/**
	 * The list is kept by reference, so later changes the caller makes show up once the list view
	 * redraws.
	 */
	public BookLatestChapterListAdapter(ArrayList<ChapInfo> infos, Context context) {
		this.infos = infos;
		this.context = context;
		// The inflater is only created for a non-null context, and getView needs it to build new
		// rows.
		if (context != null) {
			layoutInflater = LayoutInflater.from(context);
		}
	}

	public BookLatestChapterListAdapter(Context context) {
		if (context != null) {
			layoutInflater = LayoutInflater.from(context);
		}
	}

	@Override
	public int getCount() {
		return infos.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ChapInfo info = infos.get(position);
		ViewHolder holder = null;
		if(convertView == null){
			// Inflating without a parent drops the layout's root parameters, so full-width,
			// content-height list parameters are set explicitly below.
			convertView = layoutInflater.inflate(R.layout.book_latest_chapter_list_item, null);
			holder = new ViewHolder();
			holder.chapterName = (TextView) convertView.findViewById(R.id.chapter_title_tv);
			holder.chapterTime = (TextView) convertView.findViewById(R.id.chapter_time_tv);
			convertView.setLayoutParams(new AbsListView.LayoutParams(
					AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
			convertView.setTag(holder);
		}else {
			// A recycled row already carries its holder, so the child lookups are skipped.
			holder = (ViewHolder) convertView.getTag();
		}
		
		holder.chapterName.setText(info.getBookchapname());
		holder.chapterTime.setText(info.getTime());
		
		return convertView;
	}

	class ViewHolder {
		TextView chapterName;
		TextView chapterTime;
	}
}
