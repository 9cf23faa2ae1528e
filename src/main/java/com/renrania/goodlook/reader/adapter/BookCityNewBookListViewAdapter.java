/*
 * Binds SyBookInfo records to rows of a new-book list, with name, author, category, an indented
 * introduction, a divider, a cover and a shelf checkbox. The checkbox starts from the
 * BookRackDataBaseHelper state for the book id, and the listener attached after it adds or removes
 * the book through db.addShujia or db.deleteShujiaItem with a toast each time. Covers come from a
 * Volley ImageLoader and are matched to an ImageView by URL tag, looked up in the owning
 * MyListView, so a row rebound to another book keeps its own cover.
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

public class BookCityNewBookListViewAdapter extends BaseAdapter {

	private List<SyBookInfo> infos;
	private ImageLoader imLoader;
	private BookRackDataBaseHelper db;
	private ToastUtil tu;
	private MyListView listView;

	private LayoutInflater layoutInflater;

	/**
	 * Leaves infos, imLoader and listView null, so only the four-argument constructor yields an
	 * adapter that can count and bind rows.
	 */
	public BookCityNewBookListViewAdapter(Context context) {
		if (context != null) {
			layoutInflater = LayoutInflater.from(context);
			db = BookRackDataBaseHelper.getInstance(context);
			tu = new ToastUtil(context);
		}
	}

	/**
	 * Needs a non-null context, since getView uses the inflater and database set here.
	 */
	public BookCityNewBookListViewAdapter(ImageLoader imLoader,
			ArrayList<SyBookInfo> infos, Context context, MyListView listView) {
		this.infos = infos;
		this.imLoader = imLoader;
		this.listView = listView;
		if (context != null) {
			layoutInflater = LayoutInflater.from(context);
			tu = new ToastUtil(context);
			db = BookRackDataBaseHelper.getInstance(context);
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

			convertView = layoutInflater.inflate(
					R.layout.bookcity_newbook_listview_item, null);
			AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
					AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
			convertView.setLayoutParams(lp);

			holder = new ViewHolder();
			holder.bookName = (TextView) convertView
					.findViewById(R.id.newbook_list_item_name);
			holder.authorName = (TextView) convertView
					.findViewById(R.id.newbook_list_item_authorname);
			holder.bookPic = (ImageView) convertView
					.findViewById(R.id.newbook_list_item_img);
			holder.bookCate = (TextView) convertView
					.findViewById(R.id.newbook_list_item_cate);
			holder.bookIntroduce = (TextView) convertView
					.findViewById(R.id.newbook_list_item_miaoshu);
			holder.divider = (LinearLayout) convertView
					.findViewById(R.id.divider);
			holder.collectMark = (CheckBox) convertView
					.findViewById(R.id.newbook_collect_mark);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Any listener from a previous bind is removed first, so this state triggers no database
		// write.
		holder.collectMark.setOnCheckedChangeListener(null);
		// State is read from the database on every bind rather than cached, so a recycled row
		// shows its new book's shelf state.
		if (db.dbBookIsLive(info.getBookId())) {
			holder.collectMark.setChecked(true);
		} else {
			holder.collectMark.setChecked(false);
		}
		// Only row 0 hides the divider, and INVISIBLE keeps its height so all rows line up.
		if (position == 0) {
			holder.divider.setVisibility(View.INVISIBLE);
		} else {
			holder.divider.setVisibility(View.VISIBLE);
		}

		// 写入当前位置的数据
		final String iconUrl = info.getBookIconUrl();
		final String bookName = info.getBookName();
		final String bookId = info.getBookId();
		final String author = info.getAuthorName();
		final String bookState = info.getBookState();
		final String bookStyle = info.getBookStyle();
		final String cmBookId = info.getCmBookId();
		final int source = info.getSource();

		holder.bookPic.setTag(iconUrl);
		holder.bookName.setText(bookName);
		holder.authorName.setText(author);
		holder.bookCate.setText(bookStyle);
		// Eighteen leading spaces shift the first line of the introduction right; a null
		// introduction shows as "null".
		holder.bookIntroduce.setText("                  " + info.getIntroduce());
		// The listener reads the final copies captured above, so a later rebind of this row to
		// another book installs a new listener rather than altering this one.
		holder.collectMark
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton arg0,
							boolean isChecked) {
						if (isChecked) {

							db.addShujia(bookId, bookName, iconUrl, "", author,
									bookState + "", "0", "无", cmBookId, "0",
									source);
							tu.showDefultToast("已加入书架.");

						} else {
							db.deleteShujiaItem(bookId);
							tu.showDefultToast("已移出书架.");
						}

					}
				});

		final ImageView pic = holder.bookPic;
		// The loader answers at once, with a null bitmap when the image is not cached, and again
		// when loading completes; each answer goes through the same checks.
		imLoader.get(iconUrl, new ImageListener() {

			@Override
			public void onErrorResponse(VolleyError arg0) {
			}

			@Override
			public void onResponse(ImageContainer response, boolean arg1) {
				String tag = response.getRequestUrl();
				// findViewWithTag finds the row currently tagged with this URL; failing that, the
				// captured view is used only if its tag still equals the URL, as when the row is
				// not yet attached. A view since retagged for another book matches neither, so its
				// cover is left alone.
				ImageView iv = (ImageView) listView.findViewWithTag(tag);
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
		TextView bookCate;
		TextView bookIntroduce;
		LinearLayout divider;
		CheckBox collectMark;
	}

}
