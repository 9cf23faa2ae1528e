/*
 * Backs a bookmark list with one row per Bookmark, showing chapter name, bookmark text and time.
 * The adapter holds the caller's list by reference and keeps its own list of selected bookmarks.
 * setEditMode shows or hides the check boxes and clears the selection. selectBookmark toggles one
 * entry. Each of these calls notifyDataSetChanged, so getView redraws every check box from the
 * current selection.
 */
package com.renrania.reader.widgets;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.renrania.goodlook.reader.R;
import com.renrania.reader.data.Bookmark;

import java.util.ArrayList;

/**
 * 用户书签列表：章节名、书签文字和时间。编辑模式下显示勾选框，点击一项切换选中。
 */
public class BookmarkItemAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<Bookmark> mBookmarks;
	/**
	 * Selected bookmarks in the order they were toggled on; remove and contains match by
	 * Bookmark.equals, so two equal bookmarks share one selection state.
	 */
	private ArrayList<Bookmark> mSelectBookmarks = new ArrayList<Bookmark>();
	private boolean isEdit;

	public BookmarkItemAdapter(Context context, ArrayList<Bookmark> bookmarks) {
		mContext = context;
		mBookmarks = bookmarks;
	}

	public boolean isEdit() {
		return isEdit;
	}

	/**
	 * 进入或退出编辑模式，都会清空已选中的书签
	 */
	public void setEditMode(boolean isEdit) {
		this.isEdit = isEdit;
		mSelectBookmarks.clear();
		notifyDataSetChanged();
	}

	/**
	 * 切换 position 处书签的选中状态
	 */
	public void selectBookmark(int position) {
		// An out-of-range position is ignored and the list is not redrawn.
		if (position < 0 || position >= mBookmarks.size()) {
			return;
		}
		Bookmark bookmark = mBookmarks.get(position);
		// remove returns false when the bookmark was not selected, so one call either deselects it
		// or, failing that, selects it; toggling position 2 twice leaves it unselected.
		if (!mSelectBookmarks.remove(bookmark)) {
			mSelectBookmarks.add(bookmark);
		}
		notifyDataSetChanged();
	}

	/**
	 * @return 选中的书签，没有选中时为 null
	 */
	public ArrayList<Bookmark> getSelectBookmarks() {
		if (mSelectBookmarks.size() == 0) {
			return null;
		}
		// The caller gets a copy, so changing the returned list does not touch the adapter's
		// selection.
		return new ArrayList<Bookmark>(mSelectBookmarks);
	}

	@Override
	public int getCount() {
		return mBookmarks.size();
	}

	@Override
	public Object getItem(int position) {
		return mBookmarks.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.reader_bookmark_item, parent, false);
			holder = new ViewHolder();
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.bookmark_item_cb);
			holder.chapterName = (TextView) convertView.findViewById(R.id.bookmark_item_chapter_tv);
			holder.content = (TextView) convertView.findViewById(R.id.bookmark_item_content_tv);
			holder.time = (TextView) convertView.findViewById(R.id.bookmark_item_time_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Bookmark bookmark = mBookmarks.get(position);
		holder.chapterName.setText(bookmark.chapterName);
		holder.content.setText(bookmark.bookmarkName);
		holder.time.setText(bookmark.showTime);
		// Both branches set the visibility because a recycled row keeps the state of the bookmark
		// it last showed.
		if (isEdit) {
			holder.checkBox.setVisibility(View.VISIBLE);
			holder.checkBox.setChecked(mSelectBookmarks.contains(bookmark));
		} else {
			holder.checkBox.setVisibility(View.GONE);
		}
		return convertView;
	}

	private static class ViewHolder {
		CheckBox checkBox;
		TextView chapterName;
		TextView content;
		TextView time;
	}
}
