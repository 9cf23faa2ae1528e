/*
 * Binds SyBookInfo records to rows of a hot-book list, each with name, author, click count,
 * introduction, a divider, a cover and a checkbox mirroring whether the book is on the shelf kept
 * by BookRackDataBaseHelper. Each bind reads the shelf state from the database, then attaches a
 * listener that adds the book with db.addShujia or removes it with db.deleteShujiaItem and shows a
 * toast. Covers load through the Volley ImageLoader, and each response is routed to an ImageView
 * by its URL tag, searched in the owning MyListView, so rows recycled to another book are not
 * overwritten.
 */
package com.renrania.goodlook.reader.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.ImageLoader.ImageContainer;
import com.android.volley.toolbox.ImageLoader.ImageListener;
import com.renrania.goodlook.reader.R;
import com.renrania.goodlook.reader.data.SyBookInfo;
import com.renrania.goodlook.reader.utils.BookRackDataBaseHelper;
import com.renrania.reader.util.ToastUtil;
import com.renrania.goodlook.reader.view.MyListView;

import java.util.ArrayList;
import java.util.List;

public class BookCityHotListViewAdapter extends BaseAdapter{

	private List<SyBookInfo> infos;
	private ImageLoader imLoader;
	private BookRackDataBaseHelper db;
	private ToastUtil tu;
	/**
	 * Searched by tag when a cover arrives; set only by the four-argument constructor.
	 */
	private MyListView listView; 
	private LayoutInflater layoutInflater; 

	/**
	 * Sets only the inflater, database and toast helper, leaving infos, imLoader and listView
	 * null, so getCount and getView rely on the four-argument constructor; a null context leaves
	 * every field null.
	 */
	public BookCityHotListViewAdapter(Context context) {
		if(context!=null) {
			//初始化数据库
			this.layoutInflater = LayoutInflater.from(context);
			this.db = BookRackDataBaseHelper.getInstance(context); 
			this.tu =new ToastUtil(context);
		}
	}
	public BookCityHotListViewAdapter(ImageLoader imLoader, ArrayList<SyBookInfo> infos, Context context,MyListView listView) {
		this.infos = infos;
		this.imLoader = imLoader;
		this.listView=listView;
		if(context!=null){
			this.db = BookRackDataBaseHelper.getInstance(context);
			this.layoutInflater = LayoutInflater.from(context);
			this.tu = new ToastUtil(context); 
		}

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
		final SyBookInfo info = infos.get(position);
		ViewHolder holder = null;
		if (convertView == null) {

			convertView = layoutInflater.inflate(R.layout.bookcity_listview_hot_item, null);
			AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
			convertView.setLayoutParams(lp); 

			holder = new ViewHolder(); 
			holder.bookName = (TextView) convertView.findViewById(R.id.re_list_item_name);
			holder.authorName = (TextView) convertView.findViewById(R.id.re_list_item_authorname);
			holder.bookPic = (ImageView) convertView.findViewById(R.id.book_cover_iv);
			holder.clickNum = (TextView) convertView.findViewById(R.id.re_list_item_clicknum);
			holder.bookIntroduce = (TextView) convertView.findViewById(R.id.book_name_tv);
			holder.divider=(LinearLayout) convertView.findViewById(R.id.divider);
			holder.collcetMark = (CheckBox) convertView.findViewById(R.id.collect_mark);
			
			convertView.setTag(holder);  
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The previous listener is removed first, so setting this book's state writes
		// nothing to the database.
		holder.collcetMark.setOnCheckedChangeListener(null);
		// The box shows the database's current answer for this book id, not an earlier tap, so a
		// recycled row never keeps another book's state.
		if(db.dbBookIsLive(info.getBookId())){
			holder.collcetMark.setChecked(true);
		}else{
			holder.collcetMark.setChecked(false);
		}
		// Only the first row hides its divider; INVISIBLE keeps its space, so row heights stay
		// equal.
		if(position==0){
			holder.divider.setVisibility(View.INVISIBLE);
		}else{
			holder.divider.setVisibility(View.VISIBLE);
		}

		// 写入当前位置的数据
		final String iconUrl = info.getBookIconUrl();
		final String bookName = info.getBookName();
		final String bookId = info.getBookId();
		final String author = info.getAuthorName();
		final String bookState = info.getBookState();
		final String cmBookId = info.getCmBookId();
		final int source = info.getSource();
		// The URL tag is how onResponse below tells whether this view still shows this book.
		holder.bookPic.setTag(iconUrl);
		holder.bookName.setText(bookName);
		holder.authorName.setText(author);
		holder.clickNum.setText(info.getSumClick());
		holder.bookIntroduce.setText(info.getIntroduce());
		holder.collcetMark.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean isChecked) {
				if (isChecked) {
					
					db.addShujia(bookId, bookName, iconUrl, "", author,
							bookState+"", "0", "无", cmBookId,"0", source );
					tu.showDefultToast("已加入书架.");
					
				}else{
					db.deleteShujiaItem(bookId);
					tu.showDefultToast("已移出书架.");
				}
				
			}
		});
		final ImageView pic = holder.bookPic;
		// Volley's ImageLoader calls onResponse once immediately, with a null bitmap if the image
		// is not cached, and again when the load finishes.
		imLoader.get(iconUrl, new ImageListener() {

			@Override
			public void onErrorResponse(VolleyError arg0) {
			}

			@Override
			public void onResponse(ImageContainer response, boolean arg1) {
				String tag = response.getRequestUrl();
				ImageView iv = (ImageView) listView.findViewWithTag(tag);
				// If the list search finds nothing, the captured view is still used when its tag
				// matches, for example a row not yet attached to the list; a view recycled to
				// another URL fails both checks and keeps its new cover.
				if (iv == null && tag != null && tag.equals(pic.getTag())) {
					iv = pic;
				}
				if (iv != null) {
					Bitmap bitmap = response.getBitmap();
					if (bitmap != null) {
						iv.setImageBitmap(bitmap);
					}
				}
			}
		});  
		return convertView;
	}

	class ViewHolder {
		ImageView bookPic;  
		TextView bookName;
		TextView authorName;  
		TextView clickNum;
		TextView bookIntroduce;
		LinearLayout divider;
		CheckBox collcetMark;
	}
	 
}
