/*
 * Each comment of one book is bound to a row. The row gets a sex-based default head, then the
 * portrait Volley loads, with a recycled row's earlier request cancelled first. Badges show only
 * for flag 1, and the like icon comes from the comment ids PraiseDao holds for bookId. Tapping the
 * like area on an unliked comment records the like, raises the count in memory, redraws the list
 * and starts PraiseThread without a handler, so nothing here reads the server's answer.
 */
package com.renrania.goodlook.reader.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.ImageLoader;
import com.renrania.goodlook.reader.R;
import com.renrania.goodlook.reader.data.UserInfo;
import com.renrania.goodlook.reader.thread.PraiseThread;
import com.renrania.reader.dao.PraiseDao;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 书评列表adapter: 头像, 昵称, 时间, 内容, 置顶/精华/VIP标记, 点赞数和回复数.
 * Likes are kept per book in PraiseDao, as on the comment detail screen, so a comment liked there
 * shows as liked here and cannot be liked twice.
 */
public class BookCommentListAdapter extends BaseAdapter {

	/**
	 * The context is kept for the like toast and for PraiseThread.
	 */
	private Context context;
	private List<UserInfo> userInfos;
	private ImageLoader imgLoader;
	private String bookId;
	private LayoutInflater layoutInflater;
	/**
	 * The dao is fetched once in the constructor and queried again on every getView.
	 */
	private PraiseDao praiseDao;

	public BookCommentListAdapter(Context context, ArrayList<UserInfo> userInfos, ImageLoader imgLoader, String bookId) {
		this.context = context;
		this.userInfos = userInfos;
		this.imgLoader = imgLoader;
		this.bookId = bookId;
		this.layoutInflater = LayoutInflater.from(context);
		this.praiseDao = PraiseDao.getInstance(context);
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
		final UserInfo comment = userInfos.get(position);
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.book_comment_list_item, null);
			convertView.setLayoutParams(new AbsListView.LayoutParams(
					AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
			holder = new ViewHolder();
			holder.portraitIv = (ImageView) convertView.findViewById(R.id.book_comment_reader_portrait);
			holder.vipIv = (ImageView) convertView.findViewById(R.id.vip_iv);
			holder.topIv = (ImageView) convertView.findViewById(R.id.comment_top_iv);
			holder.essenceIv = (ImageView) convertView.findViewById(R.id.jinghua);
			holder.userNameTv = (TextView) convertView.findViewById(R.id.comment_reader_tv);
			holder.timeTv = (TextView) convertView.findViewById(R.id.book_comment_time_tv);
			holder.contentTv = (TextView) convertView.findViewById(R.id.book_comment_content_tv);
			holder.likeLay = (LinearLayout) convertView.findViewById(R.id.like_layout);
			holder.likeIv = (ImageView) convertView.findViewById(R.id.like_iv);
			holder.likeNumTv = (TextView) convertView.findViewById(R.id.like_sum_tv);
			holder.replyNumTv = (TextView) convertView.findViewById(R.id.reply_sum_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Without a portrait the sex picks the default head: 0 girl, otherwise boy.
		int defaultHead = comment.getSex() == 0 ? R.drawable.comment_girl : R.drawable.comment_men;
		// The default head is set before the request, so a recycled row never shows the previous
		// comment's portrait while the new one loads.
		holder.portraitIv.setImageResource(defaultHead);
		if (holder.portraitRequest != null) {
			// The request from this view's previous bind is cancelled; otherwise a slow reply for
			// the old comment could overwrite the new portrait.
			holder.portraitRequest.cancelRequest();
		}
		// The same resource serves as the loading image and the error image, so a failed download
		// leaves the sex-based head in place.
		holder.portraitRequest = imgLoader.get(comment.getPortraitUrl(), ImageLoader.getImageListener(holder.portraitIv, defaultHead, defaultHead));
		// Any value other than 1 hides the badge, for VIP here and for the top and essence flags
		// below.
		holder.vipIv.setVisibility(comment.getIsVip() == 1 ? View.VISIBLE : View.GONE);
		holder.topIv.setVisibility(comment.getIsTop() == 1 ? View.VISIBLE : View.GONE);
		holder.essenceIv.setVisibility(comment.getIsEssence() == 1 ? View.VISIBLE : View.GONE);
		holder.userNameTv.setText(comment.getUserName());
		holder.timeTv.setText(comment.getCommentTime());
		holder.contentTv.setText(comment.getCommentText());
		holder.likeNumTv.setText("" + comment.getSuppotNum());
		holder.replyNumTv.setText(comment.getCommentNum());

		// The liked ids are re-read on each bind, so a like recorded elsewhere shows as soon as
		// the list redraws. A null list counts as nothing liked.
		ArrayList<String> praised = praiseDao.getAllCommentID(bookId);
		// isPraise is fixed for this bind. A new listener is set on every bind, so after
		// notifyDataSetChanged the row's listener sees the updated state.
		final boolean isPraise = praised != null && praised.contains(comment.getCommentId());
		holder.likeIv.setImageResource(isPraise ? R.drawable.comment_like_pressed : R.drawable.comment_like);
		holder.likeLay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isPraise) {
					Toast.makeText(context, "已经点过赞了!", Toast.LENGTH_SHORT).show();
				} else {
					// Recorded and counted locally before the server answers, like the detail
					// screen does.
					praiseDao.addPraise(bookId, comment.getCommentId());
					// Only the in-memory count changes. For example, 5 becomes 6 and is shown
					// after the redraw.
					comment.setSuppotNum(comment.getSuppotNum() + 1);
					// The redraw rebinds this row, which now finds its id in PraiseDao and shows
					// the filled icon.
					notifyDataSetChanged();
					ConcurrentHashMap<String, String> params = new ConcurrentHashMap<String, String>();
					params.put("commentId", comment.getCommentId());
					// With a null handler the thread's result is not delivered here, so a failed
					// request leaves the local like and count as they are.
					new Thread(new PraiseThread(context, null, params)).start();
				}
			}
		});
		return convertView;
	}

	class ViewHolder {
		ImageView portraitIv;
		ImageView vipIv;
		ImageView topIv;
		ImageView essenceIv;
		TextView userNameTv;
		TextView timeTv;
		TextView contentTv;
		LinearLayout likeLay;
		ImageView likeIv;
		TextView likeNumTv;
		TextView replyNumTv;
		/**
		 * This holds the Volley request from the last bind, kept so the next bind can cancel it.
		 * It is null for a freshly inflated row.
		 */
		ImageLoader.ImageContainer portraitRequest;
	}
}
