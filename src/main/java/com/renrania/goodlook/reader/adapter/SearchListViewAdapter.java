/*
 * Binds search-result book records to list rows showing name, author, click count, introduction
 * and cover. Rows are reused through a ViewHolder kept in the view's tag, the divider is hidden on
 * the first row only, and each cover is loaded through the Volley ImageLoader with the icon URL
 * set as the cover view's tag. The four-argument constructor sets the list, loader and inflater;
 * the context-only one sets just the inflater, so getCount and getView need the list and loader
 * that only the first provides.
 */
package com.renrania.goodlook.reader.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.renrania.goodlook.reader.R;
import com.renrania.goodlook.reader.data.SyBookInfo;
import com.renrania.goodlook.reader.view.MyListView;

import java.util.ArrayList;
import java.util.List;

public class SearchListViewAdapter extends BaseAdapter {

    private List<SyBookInfo> infos;

    private LayoutInflater layoutInflater;

    private ImageLoader imLoader;

    private MyListView listView;

    /**
     * Keeps the list, loader and list view as given; the inflater is built only when a context is
     * passed.
     */
    public SearchListViewAdapter(ImageLoader imLoader,
                                 ArrayList<SyBookInfo> infos, Context context, MyListView listView) {
        this.infos = infos;
        this.imLoader = imLoader;
        this.listView = listView;
        if (context != null) {
            this.layoutInflater = LayoutInflater.from(context);
        }
    }

    public SearchListViewAdapter(Context context) {
        if (context != null) {
            this.layoutInflater = LayoutInflater.from(context);
        }
    }

    @Override
    public int getCount() {
        return infos.size();
    }

    @Override
    public Object getItem(int position) {
        // No record is exposed: every position gives null here and id 0 below.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Reuses the holder of a recycled view or inflates a new row, then rebinds every field and the
     * divider, because recycled rows still hold another position's values.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final SyBookInfo bookInfo = infos.get(position);
        ViewHolder holder;
        if (convertView == null) {
            convertView = layoutInflater.inflate(
                    R.layout.search_listview_hot_item, null);
            // Gives the row explicit list layout params, full width and content height, because
            // inflating with a null parent does not apply the layout root's params.
            AbsListView.LayoutParams params = new AbsListView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            convertView.setLayoutParams(params);
            holder = new ViewHolder();
            holder.bookName = (TextView) convertView.findViewById(R.id.search_re_list_item_name);
            holder.authorName = (TextView) convertView.findViewById(R.id.search_re_list_item_authorname);
            holder.bookPic = (ImageView) convertView.findViewById(R.id.search_re_list_item_img);
            holder.clickNum = (TextView) convertView.findViewById(R.id.search_re_list_item_clicknum);
            holder.bookIntroduce = (TextView) convertView.findViewById(R.id.search_re_list_item_miaoshu);
            holder.divider = (LinearLayout) convertView.findViewById(R.id.search_divider);
            // This only runs when a row is inflated; the divider is set again below for every
            // bound position.
            if (0 == position) {
                holder.divider.setVisibility(View.INVISIBLE);
            }
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // INVISIBLE rather than GONE keeps the divider's space, so the first row is as tall as the
        // rest; for example, position 0 hides it and position 3 shows it.
        holder.divider.setVisibility(0 == position ? View.INVISIBLE : View.VISIBLE);
        String bookIconUrl = bookInfo.getBookIconUrl();
        String bookName = bookInfo.getBookName();
        String authorName = bookInfo.getAuthorName();
        // Tagging the cover view with its URL lets the callback tell whether the row still shows
        // this book.
        holder.bookPic.setTag(bookIconUrl);
        holder.bookName.setText(bookName);
        holder.authorName.setText(authorName);
        holder.clickNum.setText(bookInfo.getSumClick());
        holder.bookIntroduce.setText(bookInfo.getIntroduce());
        /**
         * 异步加载图片
         */
        final ImageView bookPic = holder.bookPic;
        imLoader.get(bookIconUrl, new ImageLoader.ImageListener() {

            // Failures are ignored; the cover keeps whatever bitmap it held.
            @Override
            public void onErrorResponse(VolleyError arg0) {
            }

            @Override
            public void onResponse(ImageLoader.ImageContainer container, boolean arg1) {
                // Volley reports the URL that was passed to get, so a match with the tag means
                // this row still shows the book that was requested.
                String bookIconUrl = container.getRequestUrl();
                ImageView imageView = bookIconUrl.equals(bookPic.getTag()) ? bookPic : null;
                // Null when this row no longer carries this tag; the result is then dropped.
                if (imageView != null) {
                    Bitmap mBitmap = container.getBitmap();
                    // Null on the immediate callback when the image is not cached yet; the later
                    // network callback brings the bitmap.
                    if (mBitmap != null) {
                        imageView.setImageBitmap(mBitmap);
                    }
                }
            }
        });

        return convertView;
    }

    /**
     * 优化，缓存界面（bookPic，authorName等）减少findViewById次数
     *
     */
    class ViewHolder {
        ImageView bookPic;
        TextView bookName;
        TextView authorName;
        TextView clickNum;
        TextView bookIntroduce;
        LinearLayout divider;
    }

}
