/*
 * Shows reading records as two-line rows with a record name and a time, recycling inflated rows
 * through a ViewHolder stored in each row's tag. The data list comes in through the two-argument
 * constructor.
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
import com.renrania.goodlook.reader.data.ReadRecordInfo;

import java.util.ArrayList;
import java.util.List;

public class ReadRecordListAdapter extends BaseAdapter{
	private Context context;
	private List<ReadRecordInfo> infos;
	private LayoutInflater layoutInflater;
	
	/**
	 * Only prepares the inflater; infos stays null, and getCount and getView both dereference it.
	 */
	public ReadRecordListAdapter(Context context) {
		if(context != null)
			layoutInflater = LayoutInflater.from(context);
	}
	
	public ReadRecordListAdapter(ArrayList<ReadRecordInfo> infos,Context context) {
		this.infos = infos;
		this.context = context;
		if(context != null)
			layoutInflater = LayoutInflater.from(context);
	}
	
	@Override
	public int getCount() {
		return infos.size();
	}

	@Override
	public Object getItem(int position) {
		// Item lookups return placeholders, so callers must use the position to find a record.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		ReadRecordInfo item = infos.get(position);
		
		if(convertView == null){
			// Inflated with no parent, so list layout params are set explicitly below.
			convertView = layoutInflater.inflate(R.layout.readrecord_list_item, null);
			viewHolder = new ViewHolder();
			viewHolder.bookName = (TextView)convertView.findViewById(R.id.record_listview_item_name);
			viewHolder.bookTime = (TextView)convertView.findViewById(R.id.record_listview_item_time);
			convertView.setLayoutParams(new AbsListView.LayoutParams(
					AbsListView.LayoutParams.FILL_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
			// The holder is stored in the tag so a recycled row skips the findViewById lookups.
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder)convertView.getTag();
		}
		viewHolder.bookName.setText(item.getRecordName());
		viewHolder.bookTime.setText(item.getRecordTime());
	
		return convertView;
	}
	class ViewHolder{
		TextView bookName;
		TextView bookTime;
	}
}
