/*
 * Shows search-history strings, one text row each, with a header label visible only above the
 * first row. The list starts empty and is replaced as a whole by setSarchHistory, which also asks
 * the list to redraw; getCount, getItem and getView all read whichever list was set last.
 */
package com.renrania.goodlook.reader.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renrania.goodlook.reader.R;

import java.util.ArrayList;

/**
 * 搜索历史记录
 *
 */
public class SearchHistoryListAdapter extends BaseAdapter {
    private Context context;

    private ArrayList<String> mFilteredWordList;

    public SearchHistoryListAdapter(Context context) {
        super();
        this.context = context;
        // Starts empty so getCount returns 0 before any history is set.
        mFilteredWordList = new ArrayList<String>();
    }

    public int getCount() {
        return mFilteredWordList.size();
    }

    public Object getItem(int position) {
        return mFilteredWordList.get(position);
    }

    public long getItemId(int position) {
        return 0;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.search_history_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The header is shown for position 0 and hidden with GONE for every other position,
        // because a recycled view may have been the first row before.
        if (position == 0) {
            holder.historyTitle.setVisibility(View.VISIBLE);
            holder.historyTitle.setTextColor(context.getResources().getColor(R.color.search_blue));

        } else {
            holder.historyTitle.setVisibility(View.GONE);

        }
        holder.textView.setText(mFilteredWordList.get(position));
        return convertView;
    }

    static class ViewHolder {
        TextView textView;
        TextView historyTitle;

        public ViewHolder(View convertView) {
            textView = (TextView) convertView.findViewById(R.id.search_history_text);
            historyTitle = (TextView) convertView.findViewById(R.id.search_history_tip);
        }

    }

    /**
     * 设置历史记录
     *
     * @param mFilteredWordList
     */
    public void setSarchHistory(ArrayList<String> mFilteredWordList) {
        // The list is kept by reference, not copied; edits made to it later are shown only after
        // another notifyDataSetChanged.
        this.mFilteredWordList = mFilteredWordList;
        notifyDataSetChanged();
    }

}
