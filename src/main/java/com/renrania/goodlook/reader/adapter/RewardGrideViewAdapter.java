package com.renrania.goodlook.reader.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrania.goodlook.reader.R;

/**
 * 打赏/月票对话框的选项adapter: 每项一张图和一句描述.
 * Item 0 starts selected (red border, red text), matching the dialog's starting choice; the
 * dialog's click listener moves the selection afterwards.
 */
public class RewardGrideViewAdapter extends BaseAdapter {

	private Context context;
	private int[] imgs;
	private String[] descs;
	private LayoutInflater layoutInflater;

	public RewardGrideViewAdapter(Context context, int[] imgs, String[] descs) {
		this.context = context;
		this.imgs = imgs;
		this.descs = descs;
		this.layoutInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return imgs.length;
	}

	@Override
	public Object getItem(int position) {
		return descs[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.reward_gridview_item, null);
			holder = new ViewHolder();
			holder.img = (ImageView) convertView.findViewById(R.id.gv_item_img);
			holder.desc = (TextView) convertView.findViewById(R.id.img_dec);
			convertView.setTag(holder);
			// Only a newly inflated view gets the starting look; a recycled one keeps what the
			// dialog's click listener gave it.
			if (position == 0) {
				holder.img.setBackgroundResource(R.drawable.red_border_white_solid);
				holder.desc.setTextColor(context.getResources().getColor(R.color.light_red));
			} else {
				holder.img.setBackgroundResource(R.drawable.gray_border_white_solid);
				holder.desc.setTextColor(context.getResources().getColor(R.color.menu_btn_text_unselected));
			}
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.img.setImageResource(imgs[position]);
		holder.desc.setText(descs[position]);
		return convertView;
	}

	class ViewHolder {
		ImageView img;
		TextView desc;
	}
}
