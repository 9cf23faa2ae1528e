/*
 * Shows consumption records as rows of a name and a time taken from ReadRecordInfo items. It uses
 * the same view ids as the reading-history rows, in its own layout.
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

/**
 * 消费记录 listview adapter
 * 
 */
public class CumsumptionListAdapter extends BaseAdapter{

	private List<ReadRecordInfo> infos;
	private LayoutInflater layoutInflater;
	private Context context;
	
	public CumsumptionListAdapter(ArrayList<ReadRecordInfo> infos, Context context) {
		// Kept by reference, so changes to the caller's list appear once the list view redraws.
		this.infos = infos;
		this.context = context;
		if (context != null) {
			layoutInflater = LayoutInflater.from(context);
		}
	}

	public CumsumptionListAdapter(Context context) {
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
		final ReadRecordInfo info = infos.get(position);
		ViewHolder holder = null;
		if(convertView == null){
			// Inflated without a parent, which discards the root layout parameters, so full-width,
			// content-height list parameters are set just below.
			convertView = layoutInflater.inflate(R.layout.cumsumption_list_item, null);
			holder = new ViewHolder();
			holder.bookName = (TextView) convertView.findViewById(R.id.record_listview_item_name);
			holder.bookTime = (TextView) convertView.findViewById(R.id.record_listview_item_time);
			convertView.setLayoutParams(new AbsListView.LayoutParams(
					AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
			convertView.setTag(holder);
		}else {
			// Recycled rows carry their holder as tag, so only the texts are updated.
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Both fields are reset on every bind, so a reused row shows this position's record.
		holder.bookName.setText(info.getRecordName());
		holder.bookTime.setText(info.getRecordTime());
		
		return convertView;
	}

	class ViewHolder {
		TextView bookName;
		TextView bookTime;
	}
}
