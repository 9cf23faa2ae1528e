/*
 * Each reply is bound to a row: a sex-based head that the Volley portrait replaces, a VIP badge
 * for flag 1, the name, the time and the text. A recycled row cancels its earlier portrait request
 * before starting a new one. The text gets a "回复 name:" prefix only when atUserName is non-empty.
 */
package com.renrania.goodlook.reader.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.renrania.goodlook.reader.R;
import com.renrania.goodlook.reader.data.UserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 评论详情的回复列表adapter: 头像, 昵称, VIP标记, 时间和回复内容; 回复某个用户时内容前加"回复 昵称:"
 */
public class CommentDetialListAdapter extends BaseAdapter {

	private List<UserInfo> userInfos;
	private ImageLoader imgLoader;
	private LayoutInflater layoutInflater;

	public CommentDetialListAdapter(Context context, ArrayList<UserInfo> userInfos, ImageLoader imgLoader) {
		this.userInfos = userInfos;
		this.imgLoader = imgLoader;
		this.layoutInflater = LayoutInflater.from(context);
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		UserInfo reply = userInfos.get(position);
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.comment_detial_list_item, null);
			convertView.setLayoutParams(new AbsListView.LayoutParams(
					AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
			holder = new ViewHolder();
			holder.portraitIv = (ImageView) convertView.findViewById(R.id.reply_portrait_iv);
			holder.vipIv = (ImageView) convertView.findViewById(R.id.reply_vip_iv);
			holder.userNameTv = (TextView) convertView.findViewById(R.id.reply_name_tv);
			holder.timeTv = (TextView) convertView.findViewById(R.id.reply_time_tv);
			holder.contentTv = (TextView) convertView.findViewById(R.id.reply_content_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Sex 0 picks the girl head and any other value the boy head. It is used both while
		// loading and when the download fails.
		int defaultHead = reply.getSex() == 0 ? R.drawable.comment_girl : R.drawable.comment_men;
		holder.portraitIv.setImageResource(defaultHead);
		// The request started for this view's previous reply is dropped so that its image cannot
		// replace the current portrait.
		if (holder.portraitRequest != null) {
			holder.portraitRequest.cancelRequest();
		}
		holder.portraitRequest = imgLoader.get(reply.getPortraitUrl(), ImageLoader.getImageListener(holder.portraitIv, defaultHead, defaultHead));
		// Any value other than 1 hides the badge.
		holder.vipIv.setVisibility(reply.getIsVip() == 1 ? View.VISIBLE : View.GONE);
		holder.userNameTv.setText(reply.getUserName());
		holder.timeTv.setText(reply.getCommentTime());
		// A reply to the comment itself comes with an empty atUserName.
		if (TextUtils.isEmpty(reply.getAtUserName())) {
			holder.contentTv.setText(reply.getCommentText());
		} else {
			// For example, atUserName "A" with the text "同意" shows "回复 A: 同意".
			holder.contentTv.setText("回复 " + reply.getAtUserName() + ": " + reply.getCommentText());
		}
		return convertView;
	}

	class ViewHolder {
		ImageView portraitIv;
		ImageView vipIv;
		TextView userNameTv;
		TextView timeTv;
		TextView contentTv;
		/**
		 * This holds the request from the last bind. It is null until the first portrait load.
		 */
		ImageLoader.ImageContainer portraitRequest;
	}
}
