/*
 * Comments are bound to plain rows without any network work. Each row shows a sex icon, the name,
 * the time, the text and the like count, read straight from the UserInfo at that position.
 * getCount follows the live size of the list passed in.
 */
package com.renrania.goodlook.reader.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrania.goodlook.reader.R;
import com.renrania.goodlook.reader.data.UserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 目录页和评论页的评论列表adapter: 性别头像, 昵称, 时间, 内容和点赞数
 */
public class DetailListViewCommentAdapter extends BaseAdapter {

	private List<UserInfo> userInfos;
	private LayoutInflater layoutInflater;

	/**
	 * The list is held as is, so rows appended to it show after notifyDataSetChanged.
	 */
	public DetailListViewCommentAdapter(ArrayList<UserInfo> userInfos, Context context) {
		this.userInfos = userInfos;
		if (context != null) {
			layoutInflater = LayoutInflater.from(context);
		}
	}

	@Override
	public int getCount() {
		return userInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return userInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is simply the row position.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		UserInfo userInfo = userInfos.get(position);
		ViewHolder holder = null;
		if (convertView == null) {
			// The row is inflated without a parent; the params set next give it full width and
			// wrapped height in the list.
			convertView = layoutInflater.inflate(R.layout.detail_comment_list_item, null);
			convertView.setLayoutParams(new AbsListView.LayoutParams(
					AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
			holder = new ViewHolder();
			holder.sexIv = (ImageView) convertView.findViewById(R.id.detail_comment_sex_iv);
			holder.userNameTv = (TextView) convertView.findViewById(R.id.detail_comment_name_tv);
			holder.timeTv = (TextView) convertView.findViewById(R.id.detail_comment_time_tv);
			holder.contentTv = (TextView) convertView.findViewById(R.id.detail_comment_content_tv);
			holder.praiseTv = (TextView) convertView.findViewById(R.id.detail_comment_praise_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// userSex 0 is a girl, anything else a boy.
		holder.sexIv.setImageResource(userInfo.getSex() == 0 ? R.drawable.comment_girl : R.drawable.comment_men);
		holder.userNameTv.setText(userInfo.getUserName());
		holder.timeTv.setText(userInfo.getCommentTime());
		holder.contentTv.setText(userInfo.getCommentText());
		// The empty-string prefix makes the count a String, so setText shows it as text.
		holder.praiseTv.setText("" + userInfo.getSuppotNum());
		return convertView;
	}

	class ViewHolder {
		ImageView sexIv;
		TextView userNameTv;
		TextView timeTv;
		TextView contentTv;
		TextView praiseTv;
	}
}
