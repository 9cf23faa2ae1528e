/*
 * Shows a book's chapter list on the detail page as rows of chapter name and time, one per
 * ChapInfo in the list given to the constructor.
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

public class DetailListViewAdapter extends BaseAdapter{

	private List<ChapInfo> infos;
	private LayoutInflater layoutInflater;
	private Context context;
	
	public DetailListViewAdapter(ArrayList<ChapInfo> infos, Context context) {
		// Kept by reference, so the caller's changes show after the list view redraws.
		this.infos = infos;
		this.context = context;
		if (context != null) {
			// The inflater exists only for a non-null context, and getView needs it for new rows.
			layoutInflater = LayoutInflater.from(context);
		}
	}

	public DetailListViewAdapter(Context context) {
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ChapInfo info = infos.get(position);
		ViewHolder holder = null;
		if(convertView == null){
			// Inflated without a parent, so list layout parameters for full width and content
			// height are set explicitly below.
			convertView = layoutInflater.inflate(R.layout.detail_page_listview_item, null);
			holder = new ViewHolder();
			holder.chapterName = (TextView) convertView.findViewById(R.id.chapter_title_name);
			holder.chapterTime = (TextView) convertView.findViewById(R.id.chapter_time);
			convertView.setLayoutParams(new AbsListView.LayoutParams(
					AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
			convertView.setTag(holder);
		}else {
			// Recycled rows reuse their holder, and the name and time are then set for this
			// position.
			holder = (ViewHolder) convertView.getTag();
		}
		holder.chapterName.setText(info.getBookchapname());
		holder.chapterTime.setText(info.getTime());
		return convertView;
	}

	class ViewHolder{
		TextView chapterName;
		TextView chapterTime;
	}
}
