/*
 * Binds a list of recommended-book records to list rows, one row per record in the list passed to
 * the constructor. getView inflates a row layout only when no recycled view is supplied, keeps its
 * child views in a ViewHolder stored as the row's tag, fills the text fields and the status badge,
 * picks a category icon through setBookType, and asks the Volley ImageLoader for the cover.
 * setBookType reads the holder field that getView has just assigned, so it may only be called
 * after that assignment in the same getView call.
 */
package com.renrania.goodlook.reader.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.renrania.goodlook.reader.R;
import com.renrania.goodlook.reader.data.RecommentBookInfo;
import com.renrania.goodlook.reader.view.MyListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 编辑推荐列表
 *
 */
public class RecommentListAdapter extends BaseAdapter {

    /**
     * Stored by reference, not copied; the row count and every row's contents are read straight
     * from this list.
     */
    private List<RecommentBookInfo> infos;

    /**
     * Created only when the constructor gets a non-null context; getView's inflate call relies on
     * it.
     */
    private LayoutInflater layoutInflater;

    /**
     * Volley loader that fetches each cover, using the record's cover name as the request URL.
     */
    private ImageLoader imLoader;

    private MyListView listView;

    /**
     * Holder of the row currently being bound, shared between getView and setBookType instead of
     * passed as an argument, so its value only means something during a getView call.
     */
    private ViewHolder holder;

    /**
     * Leaves every field null, so getCount and getView depend on the list, inflater and loader
     * that only the other constructor sets.
     */
    public RecommentListAdapter() {
    }

    /**
     * Keeps the given list, loader and list view as they are; the inflater is built from the
     * context only when one is given.
     */
    public RecommentListAdapter(ImageLoader imLoader, ArrayList<RecommentBookInfo> infos,
                                Context context, MyListView listView) {
        this.infos = infos;
        this.imLoader = imLoader;
        this.listView = listView;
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
        // No record is exposed through the adapter: every position returns null here and id 0
        // below, so rows cannot be told apart by id.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Builds or reuses the view for position. A null convertView gets a freshly inflated layout
     * and a new ViewHolder saved with setTag; a recycled one hands its holder back through getTag.
     * Every field is then rebound, because a recycled row still shows the previous book's values
     * until overwritten.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final RecommentBookInfo info = infos.get(position);
        holder = null;
        if (convertView == null) {
            // Inflated with a null parent, so the list does not apply layout params from the
            // layout's root element.
            convertView = layoutInflater.inflate(R.layout.editer_recomment_item, null);
            holder = new ViewHolder();
            holder.bookPic = (ImageView) convertView.findViewById(R.id.detail_book_icon);
            holder.writingState = (ImageView) convertView.findViewById(R.id.writingState);// 连载，完结
            holder.bookTypeName = (ImageView) convertView.findViewById(R.id.bookType);
            holder.bookName = (TextView) convertView.findViewById(R.id.info_book_name);
            holder.intro = (TextView) convertView.findViewById(R.id.info_character_num_tv);
            holder.authorName = (TextView) convertView.findViewById(R.id.info_click_sum_tv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        String coverName = info.getCoverName();
        String bookName = info.getBookName();
        String intro = info.getIntro();
        String penName = info.getPenName();
        String bookTypeName = info.getBookTypeName();
        int writingStatus = info.getWritingStatus(); // 0是连载中，1是完结
        // Must come after holder is assigned above, because setBookType writes into
        // holder.bookTypeName.
        setBookType(bookTypeName);
        // The cover view is tagged with its cover name so the callback below can check that it
        // still shows this book. Once the row is recycled for another book the tag changes, so a
        // late result for the old cover is dropped.
        holder.bookPic.setTag(coverName);
        // Captured as a final local so the anonymous listener keeps pointing at this row's
        // ImageView even after later getView calls reassign the holder field.
        final ImageView bookPic = holder.bookPic;
        holder.authorName.setText(penName);
        holder.bookName.setText(bookName);
        holder.intro.setText(intro);
        // Any value other than 0 shows the completed badge, not just 1; for example, 2 also gets
        // wan_jie.
        if (writingStatus == 0) {
            holder.writingState.setBackgroundResource(R.drawable.lian_zai);
        } else {
            holder.writingState.setBackgroundResource(R.drawable.wan_jie);
        }
        /**
         * 异步加载图片
         */
        imLoader.get(coverName, new ImageLoader.ImageListener() {

            // Load failures are ignored; the cover view keeps whatever bitmap it already held.
            @Override
            public void onErrorResponse(VolleyError arg0) {
            }

            // Volley's ImageLoader can call this twice: at once with a cached bitmap or null, and
            // again when the network load ends. The null check below skips an empty first call.
            @Override
            public void onResponse(ImageLoader.ImageContainer container, boolean arg1) {
                // The match below uses coverName captured from this getView call, not the URL
                // returned here.
                container.getRequestUrl();
                // Null when the cover view no longer carries this cover name; the bitmap is then
                // dropped.
                ImageView imageView = coverName != null && coverName.equals(bookPic.getTag())
                        ? bookPic : null;
                if (imageView != null) {
                    Bitmap mBitmap = container.getBitmap();
                    if (mBitmap != null) {
                        imageView.setImageBitmap(mBitmap);
                    }
                }
            }
        });

        return convertView;
    }

    /**
     * Maps a category name to its icon by exact string match. A name matching none of the cases
     * leaves the icon view untouched, so a recycled row keeps the icon of the book it showed
     * before.
     */
    private void setBookType(String bookType) {
        switch (bookType) {
            case "古言":
                holder.bookTypeName.setImageResource(R.drawable.gu_yan);
                break;
            case "现言":
                holder.bookTypeName.setImageResource(R.drawable.xian_yan);
                break;
            case "悬疑":
                holder.bookTypeName.setImageResource(R.drawable.xuan_yi);
                break;
            case "灵异":
                holder.bookTypeName.setImageResource(R.drawable.ling_yi);
                break;
            case "婚恋":
                holder.bookTypeName.setImageResource(R.drawable.hun_lian);
                break;
            case "竞技":
                holder.bookTypeName.setImageResource(R.drawable.jing_ji);
                break;
            case "军事":
                holder.bookTypeName.setImageResource(R.drawable.jun_shi);
                break;
            case "都市":
                holder.bookTypeName.setImageResource(R.drawable.dou_shi);
                break;
            case "奇幻":
                holder.bookTypeName.setImageResource(R.drawable.qi_huan);
                break;
            case "幻言":
                holder.bookTypeName.setImageResource(R.drawable.huan_yan);
                break;
            case "网游":
                holder.bookTypeName.setImageResource(R.drawable.wang_you);
                break;
            case "科幻":
                holder.bookTypeName.setImageResource(R.drawable.ke_huan);
                break;
            case "玄幻":
                holder.bookTypeName.setImageResource(R.drawable.xun_huan);
                break;
            case "同人":
                holder.bookTypeName.setImageResource(R.drawable.tong_ren);
                break;
            case "校园":
                holder.bookTypeName.setImageResource(R.drawable.xiao_yuan);
                break;
            case "仙侠":
                holder.bookTypeName.setImageResource(R.drawable.xian_xia);
                break;
            case "武侠":
                holder.bookTypeName.setImageResource(R.drawable.wu_xia);
                break;
            case "历史":
                holder.bookTypeName.setImageResource(R.drawable.li_shi);
                break;
        }
    }

    /**
     * 优化，缓存界面（bookPic，authorName等）减少findViewById次数
     *
     */
    class ViewHolder {
        ImageView bookPic;
        TextView bookName;
        TextView authorName;
        TextView intro;
        ImageView writingState;
        ImageView bookTypeName;
    }

}
