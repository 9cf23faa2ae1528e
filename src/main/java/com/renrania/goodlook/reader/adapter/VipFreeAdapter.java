/*
 * Lists books in a ListView, filling title, author, click count and introduction into recycled
 * rows. Each bind cancels the row's earlier cover request and starts a new one through a Volley
 * ImageLoader, so a late image cannot land on a row that now shows another book.
 */
package com.renrania.goodlook.reader.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.renrania.goodlook.reader.R;
import com.renrania.goodlook.reader.data.SyBookInfo;

import java.util.ArrayList;

public class VipFreeAdapter extends BaseAdapter {

    private ArrayList<SyBookInfo> vipFreeList;
    private Context context;
    private ImageLoader imageLoader;

    public VipFreeAdapter(ArrayList<SyBookInfo> vipFreeList, Context context, ImageLoader imageLoader) {
        this.vipFreeList = vipFreeList;
        this.context = context;
        this.imageLoader = imageLoader;
    }

    @Override
    public int getCount() {
        return vipFreeList.size();
    }

    @Override
    public Object getItem(int position) {
        // Unlike the other book adapters here, getItem returns the real SyBookInfo and the id is
        // the position.
        return vipFreeList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // Inflated with no parent, so any layout params in the row XML root are not applied.
            convertView = LayoutInflater.from(context).inflate(R.layout.vip_free_item, null);
            viewHolder.coverIv = (ImageView) convertView.findViewById(R.id.listview_one_item_img);
            viewHolder.nameTv = (TextView) convertView.findViewById(R.id.listview_one_item_name);
            viewHolder.authorTv = (TextView) convertView.findViewById(R.id.listview_one_item_author);
            viewHolder.wordsTv = (TextView) convertView.findViewById(R.id.listview_one_item_click);
            viewHolder.introTv = (TextView) convertView.findViewById(R.id.listview_one_item_intro);
            convertView.setTag(viewHolder);

        }else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        SyBookInfo info = vipFreeList.get(position);
        // Each bind drops the row's earlier cover request and image, then requests the current book's cover.
        if (viewHolder.coverRequest != null) {
            viewHolder.coverRequest.cancelRequest();
        }
        viewHolder.coverIv.setImageDrawable(null);
        // With default and error resource ids of 0, Volley's listener sets nothing while loading
        // or on failure, so the cover stays empty from the line above until a bitmap arrives.
        viewHolder.coverRequest = imageLoader.get(info.getBookIconUrl(), ImageLoader.getImageListener(viewHolder.coverIv,0,0));
        viewHolder.nameTv.setText(info.getBookName());
        viewHolder.authorTv.setText(info.getAuthorName());
        viewHolder.wordsTv.setText(info.getSumClick());
        viewHolder.introTv.setText(info.getIntroduce());
        return convertView;
    }
    class ViewHolder{

        ImageView coverIv;
        /**
         * Null until the row's first bind; afterwards it holds the in-flight cover request so the
         * next bind can cancel it.
         */
        ImageLoader.ImageContainer coverRequest;
        TextView nameTv;
        TextView authorTv;
        TextView wordsTv;
        TextView introTv;
    }
}
