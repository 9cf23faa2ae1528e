/*
 * Binds NewSyBookInfo records to rows of a new-arrivals list, showing name, author, introduction,
 * a bracketed type and a cover loaded through a Volley ImageLoader. Rows are recycled through a
 * ViewHolder kept in each view's tag, and every getView call rebinds all four text fields and the
 * image, so no text from a previous book survives reuse.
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

public class BookCityNewArriveAdapter extends BaseAdapter{

	private List<NewSyBookInfo> infos;
	private ImageLoader imLoader;
	private LayoutInflater layoutInflater; 

	public BookCityNewArriveAdapter(ImageLoader imLoader, ArrayList<NewSyBookInfo> infos, Context context) {
		this.infos = infos;
		this.imLoader = imLoader;
		// The caller's list is kept by reference and must be non-null, since getCount reads its
		// size.
		layoutInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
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
		final NewSyBookInfo info = infos.get(position);
		ViewHolder holder = null;
		if (convertView == null) {

			convertView = layoutInflater.inflate(R.layout.bookcity_new_arrive_item, null);
			// Set by hand because inflating without a parent drops the layout's root params.
			AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
			convertView.setLayoutParams(lp); 

			holder = new ViewHolder(); 
			holder.newArriveImg = (ImageView) convertView.findViewById(R.id.lv_new_arrive_img);
			holder.newArriveName = (TextView) convertView.findViewById(R.id.lv_new_arrive_name);
			holder.newArriveAuthor = (TextView) convertView.findViewById(R.id.lv_new_arrive_author);
			holder.newArriveIntro = (TextView) convertView.findViewById(R.id.lv_new_arrive_intro);
			holder.newArriveType = (TextView) convertView.findViewById(R.id.lv_new_arrive_type);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// 写入当前位置的数据
		holder.newArriveName.setText(info.getBookName());
		holder.newArriveAuthor.setText(info.getAuthorName());
		holder.newArriveIntro.setText(info.getIntro());
		// A type of "Fantasy" shows as "[Fantasy]"; a null type shows as "[null]" by string
		// concatenation.
		holder.newArriveType.setText("["+info.getType()+"]");
		
		// ImageLoaderListener gets the target view and the same cover name used as the request
		// key.
		imLoader.get(info.getCoverName(), new ImageLoaderListener(holder.newArriveImg,
				info.getCoverName()));
		return convertView;
	}

	class ViewHolder {
		ImageView newArriveImg;
		TextView newArriveName;
		TextView newArriveAuthor;
		TextView newArriveIntro;
		TextView newArriveType;
	}
	 
}
