/*
 * Fills a grid of recommended books, each cell a cover image and the book name, with covers loaded
 * asynchronously by the Volley ImageLoader passed in.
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
import com.renrania.goodlook.reader.data.RecommentBookInfo;

import java.util.ArrayList;
import java.util.List;

public class BookRecommentAdapter extends BaseAdapter{

	/**
	 * Shared with the caller by reference.
	 */
	private List<RecommentBookInfo> infos;
	private LayoutInflater layoutInflater;
	private ImageLoader imLoader;
	
	/**
	 * @param imLoader
	 * image加载器对象
	 * @param infos
	 * listview数据
	 * @param context
	 * activity context 上下文
	 */
	public BookRecommentAdapter(ImageLoader imLoader,
			ArrayList<RecommentBookInfo> infos, Context context) {
		this.infos = infos;
		this.imLoader = imLoader;
		// The inflater only exists for a non-null context, and getView needs it to build new
		// cells.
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
		RecommentBookInfo info = infos.get(position);
		ViewHolder holder = null;
		if(convertView == null){
			convertView = layoutInflater.inflate(R.layout.bookcity_gridview_item, null);
			// Inflated without a parent view, so explicit layout parameters give the cell full
			// width and content height.
			convertView.setLayoutParams(new AbsListView.LayoutParams(
					AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
			holder = new ViewHolder();
			holder.bookPic = (ImageView) convertView.findViewById(R.id.book_cover_iv);
			holder.bookIntroduce = (TextView) convertView.findViewById(R.id.book_name_tv);
			convertView.setTag(holder);
		}else {
			// A recycled cell reuses its holder, and only the name and cover are set again.
			holder = (ViewHolder) convertView.getTag();
		}
		holder.bookIntroduce.setText(info.getBookName());
		// Volley's stock listener sets the bitmap on the view when it arrives; the two zeros mean
		// no default or error image resource.
		imLoader.get(info.getCoverName(),ImageLoader.getImageListener(holder.bookPic, 0, 0));
		return convertView;
	}

	class ViewHolder{
		ImageView bookPic;
		TextView bookIntroduce;
	}
}
