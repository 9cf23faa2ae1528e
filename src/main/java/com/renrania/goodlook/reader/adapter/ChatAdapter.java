/*
 * Shows chat messages in a ListView. One inflated layout holds both a left bubble and a right
 * bubble, and getView hides one of them depending on whether the message's isMe flag is 1. Each
 * row gets its message text run through the emoji parser, its VIP badge shown or hidden, and its
 * head picture requested through the Volley ImageLoader. Tapping the head picture opens
 * UserHomePageActivity for the message's sender.
 */
package com.renrania.goodlook.reader.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.renrania.goodlook.reader.R;
import com.renrania.goodlook.reader.activity.UserHomePageActivity;
import com.renrania.goodlook.reader.data.ChatMsg;
import com.renrania.goodlook.reader.utils.EmojiParser;
import com.renrania.goodlook.reader.utils.ImageLoaderListener;

import java.util.ArrayList;

public class ChatAdapter extends BaseAdapter {

	/**
	 * View type values must stay within 0..getViewTypeCount()-1, as BaseAdapter requires; TYPE_1
	 * is the left-hand row and TYPE_2 the right-hand row.
	 */
	final int TYPE_1 = 0;
	final int TYPE_2 = 1;
	private Context context;
	private ImageLoader imageLoader;
	private ArrayList<ChatMsg> MsgList;
	private LayoutInflater layoutInflater;
	private EmojiParser parser;
	private String userId;

	public ChatAdapter(Context context, ImageLoader imageLoader, ArrayList<ChatMsg> MsgList, String userId){
		this.context = context;
		this.imageLoader = imageLoader;
		this.MsgList = MsgList;
		this.userId = userId;
		layoutInflater = LayoutInflater.from(context);
		parser = EmojiParser.getInstance(context);
	}
	@Override
	public int getCount() {
		return MsgList.size();
	}

	@Override
	public Object getItem(int position) {
		return MsgList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		// Must match the number of distinct values getItemViewType can return, which is TYPE_1 and
		// TYPE_2.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// An isMe of 1 selects the right-hand layout (TYPE_2); any other value, including 0,
		// selects the left.
		return MsgList.get(position).getIsMe() == 1 ? TYPE_2 : TYPE_1;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ChatMsg chatMsg = MsgList.get(position);
		final int type =getItemViewType(position);

		ViewHolder viewHolder = null;
		// A fresh row is inflated whenever there is no recycled view or the recycled view's tag is
		// not a ViewHolder; both halves are looked up in either case, because each row layout
		// contains both.
		if (convertView == null || !((convertView.getTag()) instanceof ViewHolder)) {
			convertView = layoutInflater.inflate(R.layout.chatmsg_list_layout, parent,false);

			viewHolder = new ViewHolder();
			viewHolder.leftHeadpic = (ImageView) convertView.findViewById(R.id.left_head_pic);
			viewHolder.leftIsvip = (ImageView) convertView.findViewById(R.id.left_vip_iv);
			viewHolder.leftMsg = (TextView) convertView.findViewById(R.id.left_message_tv);
			viewHolder.leftSendtime = (TextView) convertView.findViewById(R.id.left_sendtime);
			viewHolder.leftLl = (LinearLayout) convertView.findViewById(R.id.left_ll);

			viewHolder.rightHeadpic = (ImageView) convertView.findViewById(R.id.head_pic);
			viewHolder.rightIsvip = (ImageView) convertView.findViewById(R.id.vip_iv);
			viewHolder.rightMsg = (TextView) convertView.findViewById(R.id.message_tv);
			viewHolder.rightSendtime = (TextView) convertView.findViewById(R.id.right_sendtime);
			viewHolder.rightLl = (LinearLayout) convertView.findViewById(R.id.right_ll);

		}else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Each branch hides the opposite half and fills only its own side's text, badge, picture
		// and click handler.
		switch (type) {
			case TYPE_1 :

				viewHolder.rightLl.setVisibility(View.GONE);
				viewHolder.leftMsg.setText(parser.convertToEmoji(chatMsg.getMsg()));
				// Only an isVip of exactly 1 shows the badge; every other value hides it.
				if (chatMsg.getIsVip() == 1) {
					viewHolder.leftIsvip.setVisibility(View.VISIBLE);
				}else {
					viewHolder.leftIsvip.setVisibility(View.GONE);
				}
				//headpic

				imageLoader.get(chatMsg.getHeadPic(),new ImageLoaderListener(viewHolder.leftHeadpic,chatMsg.getHeadPic()));

				// Captures the final chatMsg, so the tap opens the sender of the message bound at
				// this position.
				viewHolder.leftHeadpic.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						Intent intent = new Intent(context,UserHomePageActivity.class);
						intent.putExtra("userId", chatMsg.getFromId());
						// In this branch isMe is never 1, because that case goes to TYPE_2, so
						// "own" always ends up false here.
						if (chatMsg.getIsMe() == 1) {
							intent.putExtra("own", true);
						}else {
							intent.putExtra("own", false);
						}

						context.startActivity(intent);
					}
				});
				break;
			case TYPE_2 :
				viewHolder.leftLl.setVisibility(View.GONE);
				viewHolder.rightMsg.setText(parser.convertToEmoji(chatMsg.getMsg()));
				if (chatMsg.getIsVip() == 1) {
					viewHolder.rightIsvip.setVisibility(View.VISIBLE);
				}else {
					viewHolder.rightIsvip.setVisibility(View.GONE);
				}
				//headpic

				imageLoader.get(chatMsg.getHeadPic(),new ImageLoaderListener(viewHolder.rightHeadpic,chatMsg.getHeadPic()));
				// The same navigation as the left branch; because this branch only runs when isMe
				// is 1, "own" is always true here.
				viewHolder.rightHeadpic.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						Intent intent = new Intent(context,UserHomePageActivity.class);
						intent.putExtra("userId", chatMsg.getFromId());
						if (chatMsg.getIsMe() == 1) {
							intent.putExtra("own", true);
						}else {
							intent.putExtra("own", false);
						}
						context.startActivity(intent);
					}
				});
				break;
		}

		return convertView;
	}

	/**
	 * Holds both halves' views so a single layout can serve either message direction.
	 */
	class ViewHolder{
		ImageView leftHeadpic;
		ImageView leftIsvip;
		TextView leftMsg;
		TextView leftSendtime;
		LinearLayout leftLl;

		ImageView rightHeadpic;
		ImageView rightIsvip;
		TextView rightMsg;
		TextView rightSendtime;
		LinearLayout rightLl;
	}

}
