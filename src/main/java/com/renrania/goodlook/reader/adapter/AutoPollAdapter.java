/*
 * Feeds a RecyclerView with single-line text rows that repeat without end. It reports
 * Integer.MAX_VALUE items and maps each position back into the string list by remainder, so
 * scrolling never runs out of rows.
 */
package com.renrania.goodlook.reader.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renrania.goodlook.reader.R;

import java.util.List;

public class AutoPollAdapter extends RecyclerView.Adapter<AutoPollAdapter.BaseViewHolder>{
    private final Context mContext;
    private final List<String> mData;

    public AutoPollAdapter(Context context, List<String> data) {
        this.mContext = context;
        this.mData = data;
    }

    @Override
    public int getItemCount() {
        // A very large count lets the list keep scrolling; onBindViewHolder folds every position
        // back into the real data.
        return Integer.MAX_VALUE;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        // Example with 3 strings: position 7 gives 7 % 3 = 1, so the second string is shown. An
        // empty list makes the remainder divide by zero and throw ArithmeticException.
        String detail = mData.get(position % mData.size());
        holder.text.setText(detail);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Rows are bare TextViews built in code with a fixed color and 13sp size, so no layout
        // file is involved.
        TextView textView = new TextView(mContext);
        textView.setTextColor(mContext.getResources().getColor(R.color.New_QianHuiV4));
        textView.setTextSize(13);
        return new BaseViewHolder(textView);
    }

    class BaseViewHolder extends RecyclerView.ViewHolder {
        TextView text;
        public BaseViewHolder(View itemView) {
            super(itemView);
            text = (TextView) itemView;
        }
    }
}
