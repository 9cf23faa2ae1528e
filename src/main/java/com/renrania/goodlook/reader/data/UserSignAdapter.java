/*
 * Feeds a row of sign-in cells to an AdapterView. Each cell shows a day label from weeks and a
 * mark chosen from the matching signList value. index picks the cell layout. getView reuses
 * recycled cells through a ViewHolder stored in the view's tag, then sets the label, the
 * seventh-day gift styling and the signed or unsigned state in that order.
 */
package com.renrania.goodlook.reader.data;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renrania.goodlook.reader.R;

/**
 * 用户签到Adapter
 */
public class UserSignAdapter extends BaseAdapter {
    private Context context;
    /**
     * One entry per cell. -1 means not signed and 1 means signed. Any other value leaves the image
     * and background as the inflated or recycled view already had them.
     */
    private int[] signList;
    /**
     * Indexed by the same position as signList, so it must have at least as many entries as
     * signList has.
     */
    private String[] weeks;

    private final LayoutInflater inflater;
    /**
     * Only 0 and 1 select a layout in getView. Any other value leaves convertView null when a new
     * cell is needed.
     */
    private int index;// 标识签到控件所用布局   1是书籍页，0是书架

    public UserSignAdapter(Context context, int[] signList, String[] weeks, int index) {
        this.context = context;
        this.signList = signList;
        this.weeks = weeks;
        this.index = index;
        inflater = LayoutInflater.from(this.context);
    }

    @Override
    public int getCount() {
        // The cell count comes from signList alone. The weeks array is not checked against it.
        return signList.length;
    }

    @Override
    public Object getItem(int position) {
        return signList[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // The ViewHolder caches the three child views so recycled cells skip findViewById. Both
        // layouts must contain week_iv, week_tv and root_rl.
        if (convertView == null) {
            if(index==1){
                convertView = inflater.inflate(R.layout.book_sign_item, null);
            }else if(index==0){
                convertView = inflater.inflate(R.layout.bookrack_sign_item, null);
            }
            viewHolder = new ViewHolder();
            viewHolder.prize = (ImageView) convertView.findViewById(R.id.week_iv);
            viewHolder.week = (TextView) convertView.findViewById(R.id.week_tv);
            viewHolder.rootRl = (RelativeLayout) convertView.findViewById(R.id.root_rl);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.week.setText(weeks[position]);
        // 第七天显示礼物
        if (position == 6) {
            viewHolder.rootRl.setBackgroundColor(Color.parseColor("#ffb1b5"));
            viewHolder.prize.setImageResource(R.drawable.sign_gift);
        }
        int numString = signList[position];// 当前星期的签到情况
        // A recycled cell is never reset, so a value other than -1 or 1 can show the state left
        // over from whichever position last used that view.
        if (numString == -1) {
            viewHolder.prize.setImageResource(R.drawable.unsign_iv);// 未签到
            viewHolder.rootRl.setBackgroundColor(context.getResources().getColor(
                    R.color.sign_gray));
        } else if (numString == 1) {
            viewHolder.prize.setImageResource(R.drawable.sign_iv);// 已经签到
        }
        return convertView;
    }

    /**
     * Non-static inner class, so each holder keeps a reference to its adapter.
     */
    class ViewHolder {
        ImageView prize;
        TextView week;
        RelativeLayout rootRl;
    }

}
