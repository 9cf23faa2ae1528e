/*
 * Shows finished books for the male-readers ranking as text rows of name, bracketed category and
 * indented introduction, skipping the first element of the list. Positions are shifted by one, so
 * row 0 shows the list's second book.
 */
package com.renrania.goodlook.reader.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrania.goodlook.reader.R;
import com.renrania.goodlook.reader.data.SyBookInfo;
import com.renrania.goodlook.reader.view.MyListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 排行榜 完结全本-男导航listView adapter
 * 
 */
public class BookOverBoyListViewAdapter extends BaseAdapter{

	private List<SyBookInfo> infos;
	private LayoutInflater layoutInflater;
	private Context context;
	
	public BookOverBoyListViewAdapter(ArrayList<SyBookInfo> infos, Context context, MyListView listView) {
		this.infos = infos;
		this.context = context;
		if (context != null) {
			layoutInflater = LayoutInflater.from(context);
		}
	}

	public BookOverBoyListViewAdapter(Context context) {
		if (context != null) {
			layoutInflater = LayoutInflater.from(context);
		}
	}

	@Override
	public int getCount() {
		// The empty check avoids a count of minus one; for example, five books give four rows.
		return infos.size() == 0 ? 0 : infos.size() - 1;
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
		// Row position p reads element p + 1, so row 0 uses infos.get(1) and the last row uses the
		// last element.
		final SyBookInfo info = infos.get(position + 1); // 去掉列表的第一项
		ViewHolder holder = null;
		if(convertView == null){
			convertView = layoutInflater.inflate(R.layout.bookover_book_listview_boy_item, null);
			holder = new ViewHolder();
			holder.bookName = (TextView) convertView.findViewById(R.id.over_book_listview_item_name);
			holder.bookCate = (TextView) convertView.findViewById(R.id.over_book_listview_item_bookcate);
			holder.bookIntro = (TextView) convertView.findViewById(R.id.over_book_top_miaoshu);
			holder.divider = (LinearLayout) convertView.findViewById(R.id.over_book_divider);
			// Inflated without a parent, so list layout parameters of full width and content
			// height are set here.
			convertView.setLayoutParams(new AbsListView.LayoutParams(
					AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
			
			if(position == 0){
				holder.divider.setVisibility(View.INVISIBLE);
			}
			
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Set on every bind because a recycled view may come from position 0 with its divider
		// hidden; only the top row hides it.
		holder.divider.setVisibility(position == 0 ? View.INVISIBLE : View.VISIBLE);
		holder.bookName.setText(info.getBookName());
		holder.bookCate.setText("["+info.getBookStyle()+"]");
		// Leading spaces indent the introduction text.
		holder.bookIntro.setText("                  " + info.getIntroduce());
		return convertView;
	}

	class ViewHolder{
		TextView bookName;
		TextView bookCate;
		TextView bookIntro;
		LinearLayout divider;
	}
}
