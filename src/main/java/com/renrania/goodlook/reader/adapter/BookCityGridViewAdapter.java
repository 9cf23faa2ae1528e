/*
 * Binds a list of NewSyBookInfo records to grid cells, each showing the record's recommendation
 * text, optionally its author, and a cover requested through a Volley ImageLoader. Cells are
 * recycled: getView inflates a view and its ViewHolder once, keeps the holder in the view's tag
 * and rebinds text and image on every call. getItem and getItemId carry no data, so item clicks
 * must be resolved against the caller's own list by position.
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
import com.renrania.goodlook.reader.data.NewSyBookInfo;
import com.renrania.goodlook.reader.utils.ImageLoaderListener;

import java.util.ArrayList;
import java.util.List;

public class BookCityGridViewAdapter extends BaseAdapter{

	private List<NewSyBookInfo> infos;
	private ImageLoader imLoader;
	private LayoutInflater layoutInflater;
	/**
	 * Fixed for the adapter's life; only the four-argument constructor can turn it on.
	 */
	private boolean showAuthor = false;
	public BookCityGridViewAdapter(ImageLoader imLoader, ArrayList<NewSyBookInfo> infos, Context context) {
		this.infos = infos;
		this.imLoader = imLoader;
		layoutInflater = LayoutInflater.from(context);
	}
	public BookCityGridViewAdapter(ImageLoader imLoader, ArrayList<NewSyBookInfo> infos, Context context, boolean showAuthor) {
		this.infos = infos;
		this.imLoader = imLoader;
		layoutInflater = LayoutInflater.from(context);
		this.showAuthor = showAuthor;
	}
	
	@Override
	public int getCount() {
		// The caller's list is held by reference, so edits to it show up here after
		// notifyDataSetChanged; a null list fails here.
		return infos.size();
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		NewSyBookInfo info = infos.get(position);

		ViewHolder holder = null;
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.bookcity_gridview_item, null);
			// Inflating with no parent drops the layout's root params, so full-width, wrap-height
			// grid params are set by hand.
			AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
					AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
			convertView.setLayoutParams(lp);
			holder = new ViewHolder();
			holder.bookCoverIv = (ImageView) convertView
					.findViewById(R.id.book_cover_iv);
			holder.bookNameTv = (TextView) convertView.findViewById(R.id.book_name_tv);
			holder.bookAuthorTv = (TextView) convertView.findViewById(R.id.book_author_tv);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.bookNameTv.setText(info.getRecText());
		// The author view is only ever shown, never hidden; this stays consistent because
		// showAuthor cannot change after construction.
		if(showAuthor) {
			holder.bookAuthorTv.setVisibility(View.VISIBLE);
			holder.bookAuthorTv.setText(info.getAuthorName());
		}
		
		imLoader.get(info.getCoverName(), new ImageLoaderListener(holder.bookCoverIv,
				info.getCoverName()));
		return convertView;
	}

	class ViewHolder {
		ImageView bookCoverIv;
		TextView bookNameTv;
		TextView bookAuthorTv;
	}

}
