/*
 * Ranking entries after the first three are shown as text-only rows of rank, book name and pen
 * name. getCount, getItem and getView all shift positions by FIXED_SLOTS. The rank shown comes
 * from the position, not from the entry.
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
import com.renrania.goodlook.reader.data.BookRankInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 排行页 男频/女频/出版 listView adapter. The top three books are shown in the fixed tiles, so row
 * p shows infos[p + 3] with its rank, name and pen name.
 */
public class BookRankFragmentAdapter extends BaseAdapter {

	private static final int FIXED_SLOTS = 3;

	private List<BookRankInfo> infos;
	private LayoutInflater layoutInflater;

	public BookRankFragmentAdapter(ArrayList<BookRankInfo> infos, Context context) {
		this.infos = infos;
		if (context != null) {
			layoutInflater = LayoutInflater.from(context);
		}
	}

	@Override
	public int getCount() {
		// Fewer than four entries give no rows. For example, 10 entries give 7 rows, and row 6
		// shows infos[9].
		return infos.size() > FIXED_SLOTS ? infos.size() - FIXED_SLOTS : 0;
	}

	@Override
	public Object getItem(int position) {
		// Row 0 returns infos[3], matching what getView draws for that row.
		return infos.get(position + FIXED_SLOTS);
	}

	@Override
	public long getItemId(int position) {
		// The id is the row position, not the entry's index in infos.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BookRankInfo info = infos.get(position + FIXED_SLOTS);
		ViewHolder holder = null;
		if (convertView == null) {
			// The row is inflated without a parent; the params set next make it full width with
			// wrapped height.
			convertView = layoutInflater.inflate(R.layout.book_rank_fragment_item, null);
			convertView.setLayoutParams(new AbsListView.LayoutParams(
					AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
			holder = new ViewHolder();
			holder.rankNum = (TextView) convertView.findViewById(R.id.rank_item_num);
			holder.bookName = (TextView) convertView.findViewById(R.id.rank_item_name);
			holder.penName = (TextView) convertView.findViewById(R.id.rank_item_penname);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Ranks count from 1 over the whole list, so row 0 shows "4".
		holder.rankNum.setText("" + (position + FIXED_SLOTS + 1));
		holder.bookName.setText(info.getBookName());
		holder.penName.setText(info.getPenName());
		return convertView;
	}

	class ViewHolder {
		TextView rankNum;
		TextView bookName;
		TextView penName;
	}
}
