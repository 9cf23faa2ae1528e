/*
 * Lists ranked original novels, each row with cover, name, author, category, indented introduction
 * and a check box tied to the bookshelf database. Each bind sets the check box from whether the
 * database holds the book id. Toggling the box adds or removes the book there and shows a toast.
 * Covers load through the Volley ImageLoader. Each ImageView is tagged with its URL, so a late
 * response can find, through the list view, the view that still wants that image.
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
import com.renrania.goodlook.reader.R;
import com.renrania.goodlook.reader.data.SyBookInfo;
import com.renrania.goodlook.reader.utils.BookRackDataBaseHelper;
import com.renrania.reader.util.ToastUtil;
import com.renrania.goodlook.reader.view.MyListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 排行榜 原创小说榜listView adapter
 *
 */
public class BookOriginalityBookListViewAdapter extends BaseAdapter{

	private List<SyBookInfo> infos;
	private LayoutInflater layoutInflater;
	private ImageLoader imLoader;
	/**
	 * List view searched by tag when a cover response arrives.
	 */
	private MyListView listView;
	private BookRackDataBaseHelper dbHelper;
	private ToastUtil toastUtil;
	
	public BookOriginalityBookListViewAdapter(ImageLoader imLoader,ArrayList<SyBookInfo> infos, Context context, MyListView listView) {
		this.infos = infos;
		this.imLoader = imLoader;
		this.listView = listView;
		if (context != null) {
			layoutInflater = LayoutInflater.from(context);
			dbHelper = BookRackDataBaseHelper.getInstance(context);
			toastUtil = new ToastUtil(context);
		}
	}
	
	public BookOriginalityBookListViewAdapter(Context context) {
		if (context != null) {
			layoutInflater = LayoutInflater.from(context);
			dbHelper = BookRackDataBaseHelper.getInstance(context);
			toastUtil = new ToastUtil(context);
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
		final SyBookInfo info = infos.get(position);
		ViewHolder holder = null;
		if(convertView == null){
			convertView = layoutInflater.inflate(R.layout.book_originality_listview_item, null);
			convertView.setLayoutParams(new AbsListView.LayoutParams(
					AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
			holder = new ViewHolder();
			holder.bookName = (TextView) convertView.findViewById(R.id.newbook_list_item_name);
			holder.authorName = (TextView) convertView.findViewById(R.id.newbook_list_item_authorname);
			holder.bookPic = (ImageView) convertView.findViewById(R.id.newbook_list_item_img);
			holder.bookCate = (TextView) convertView.findViewById(R.id.newbook_list_item_cate);
			holder.bookIntroduce = (TextView) convertView.findViewById(R.id.newbook_list_item_miaoshu);
			holder.divider = (LinearLayout) convertView.findViewById(R.id.divider);
			holder.collectMark = (CheckBox) convertView.findViewById(R.id.newbook_collect_mark);
			
			// The initial check state comes from whether the bookshelf database already holds this
			// book id. It is set again whenever a recycled row view is rebound.
			if(dbHelper.dbBookIsLive(info.getBookId())){
				holder.collectMark.setChecked(true);
			}else {
				holder.collectMark.setChecked(false);
			}
			
			// Position 0 hides its divider; the recycled branch sets it again because a reused
			// view may carry another position's state.
			if(position == 0){
				holder.divider.setVisibility(View.INVISIBLE);
			}
			
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
			// The old listener is removed first, otherwise setChecked on a recycled box would run
			// the previous row's listener and add or remove that book from the shelf.
			holder.collectMark.setOnCheckedChangeListener(null);
			holder.collectMark.setChecked(dbHelper.dbBookIsLive(info.getBookId()));
			holder.divider.setVisibility(position == 0 ? View.INVISIBLE : View.VISIBLE);
		}
		final String iconUrl = info.getBookIconUrl(); // 图片地址
		final String bookName = info.getBookName();
		// These final copies are captured by the listener below, so a toggle refers to the book
		// bound in this call.
		final String bookId = info.getBookId();
		final String author = info.getAuthorName();
		final String bookState = info.getBookState();
		final String bookStyle = info.getBookStyle();
		final String cmBookId = info.getCmBookId();
		final int source = info.getSource();
		
		// The URL tag marks which image this view is waiting for, and it changes when the view is
		// rebound to another book.
		holder.bookPic.setTag(iconUrl);
		holder.bookName.setText(bookName);
		holder.authorName.setText(author);
		holder.bookCate.setText(bookStyle);
		holder.bookIntroduce.setText("                  " + info.getIntroduce());
		holder.collectMark.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					// Checking stores the book with the values captured above; unchecking deletes
					// it by id.
					dbHelper.addShujia(bookId, bookName, iconUrl, "", author, ""+bookState, "0","无",cmBookId,"0",source);
					toastUtil.showDefultToast("已加入书架.");
				}else {
					toastUtil.showDefultToast("已移出书架.");
					dbHelper.deleteShujiaItem(bookId);
				}
			}
		});
		
		// 图片加载
		final ImageView pic = holder.bookPic;
		// Volley's ImageLoader can call onResponse at once with a null bitmap when the image is
		// not cached, then again when it arrives, hence the null check. Errors leave the view as
		// it is.
		imLoader.get(iconUrl, new ImageLoader.ImageListener() {
			
			@Override
			public void onErrorResponse(VolleyError error) {
				
			}
			
			@Override
			public void onResponse(ImageLoader.ImageContainer imgcontainer, boolean isrespone) {
				String urlKey = imgcontainer.getRequestUrl();
				// Finds the view currently tagged with this URL; a view rebound to another book no
				// longer matches and is not updated.
				ImageView imv = (ImageView) listView.findViewWithTag(urlKey);
				// This fallback reaches a view that findViewWithTag cannot find through the list
				// view, as long as its tag still matches.
				if (imv == null && urlKey != null && urlKey.equals(pic.getTag())) {
					imv = pic;
				}
				if(imv!=null){
					Bitmap btm = imgcontainer.getBitmap();
					if(btm != null){
						imv.setImageBitmap(btm);
					}
				}
			}
		});
		
		return convertView;
	}

	class ViewHolder {
		TextView bookName;
		TextView authorName;
		ImageView bookPic;
		TextView bookCate;
		TextView bookIntroduce;
		LinearLayout divider;
		CheckBox collectMark;
	}
}
