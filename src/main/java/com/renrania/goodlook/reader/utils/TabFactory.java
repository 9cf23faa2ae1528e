/*
 * Builds the ranking list for one tab and fills it a page at a time. createTabContent makes the
 * ListView and asks for page 1, and reaching the last row asks again. requestPage starts
 * BookRankActivityThread, whose reply comes back through handler, which appends the books,
 * advances pageNo and notifies RankAdapter. The loading and noMore flags keep at most one request
 * in flight and stop requesting after the last page.
 */
package com.renrania.goodlook.reader.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.renrania.goodlook.reader.R;
import com.renrania.goodlook.reader.data.SyBookInfo;
import com.renrania.goodlook.reader.thread.BookRankActivityThread;
import com.renrania.reader.codelib.utils.AppUtil;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 排行榜页的一个标签内容：向port请求sexType、period(w周榜/m月榜/z总榜)的排行，按名次列出书籍，
 * 滑到底部时加载下一页，点击进入书籍详情
 */
public class TabFactory implements TabHost.TabContentFactory {

	/** 每页条数 */
	private static final String PAGE_SIZE = "10";

	/**
	 * Used for inflating rows, showing toasts and opening book details.
	 */
	private Context context;
	private ImageLoader imgLoader;
	private String port;
	private String sexType;
	private String period;

	private ListView listView;
	private RankAdapter adapter;
	/**
	 * All pages fetched so far, in rank order; a row position indexes it directly.
	 */
	private ArrayList<SyBookInfo> books = new ArrayList<SyBookInfo>();
	/** 下一次请求的页码 */
	private int pageNo = 1;
	/** 请求进行中，不再重复请求 */
	private boolean loading;
	/** 服务器已没有更多页 */
	private boolean noMore;

	public TabFactory(Context context, ImageLoader imgLoader, String port, String sexType, String period) {
		this.context = context;
		this.imgLoader = imgLoader;
		this.port = port;
		this.sexType = sexType;
		this.period = period;
	}

	@Override
	public View createTabContent(String tag) {
		listView = new ListView(context);
		adapter = new RankAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position is the row's index in books, so the tapped row opens its own book.
				ChangeViewUtil.goToDetailed(context, books.get(position).getBookId());
			}
		});
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// The last row in sight asks for the next page.
				if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
					// Example: with rows 5 to 9 visible out of 10, 5 + 5 >= 10, so this runs. The
					// guard in requestPage absorbs the repeats, and an empty list before page 1
					// never gets here.
					requestPage();
				}
			}
		});
		// Page 1 is asked for as soon as the list exists.
		requestPage();
		return listView;
	}

	private void requestPage() {
		// onScroll fires many times while the last row is in view; this guard keeps those calls
		// from starting more threads.
		if (loading || noMore) {
			return;
		}
		loading = true;
		// A fresh map is made for each request, so the next call never changes a running thread's
		// parameters.
		ConcurrentHashMap<String, String> params = new ConcurrentHashMap<String, String>();
		params.put("CDId", AppUtil.getMeTAString(context, "Dream_Reader_CHANNELID"));
		params.put("type", period);
		params.put("sexType", sexType);
		// pageNo advances only after a page is added, so a failed request asks for the same page
		// again on the next scroll.
		params.put("pageNo", pageNo + "");
		params.put("pageSize", PAGE_SIZE);
		new Thread(new BookRankActivityThread(context, handler, params, port)).start();
	}

	/**
	 * what 1带回响应内容，其他值为网络失败
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Cleared first on every reply, so a network failure or bad data lets the next scroll
			// retry.
			loading = false;
			if (msg.what != 1) {
				Toast.makeText(context, "网络连接失败，请稍后再试!", Toast.LENGTH_SHORT).show();
				return;
			}
			LogUtil.v("排行榜" + period + ":" + msg.obj);
			try {
				JSONObject jsonObject = new JSONObject((String) msg.obj);
				JSONObject head = jsonObject.getJSONObject("head");
				if (!head.getString("flag").equals("0")) {
					Toast.makeText(context, head.getString("desc"), Toast.LENGTH_SHORT).show();
					return;
				}
				JSONObject content = jsonObject.getJSONObject("content");
				// A page beyond the last, for example page 4 of 3, means there is nothing more, so
				// the handler stops without adding anything.
				if (content.getInt("pageNo") > content.getInt("totalPage")) {
					noMore = true;
					return;
				}
				JSONArray result = content.getJSONArray("result");
				ArrayList<SyBookInfo> pageBooks = new ArrayList<SyBookInfo>();
				for (int i = 0; i < result.length(); i++) {
					JSONObject json = result.getJSONObject(i);
					SyBookInfo book = new SyBookInfo();
					// Any missing field throws JSONException and drops the whole page, since books
					// is extended only after the loop.
					book.setBookId("" + json.getLong("id"));
					book.setBookName(json.getString("bookName"));
					book.setAuthorName(json.getString("penName"));
					book.setIntroduce(json.getString("intro"));
					book.setBookIconUrl(json.getString("coverName"));
					book.setSumClick(json.getString("clickNum"));
					book.setCmBookId("" + json.getLong("outerBookId"));
					pageBooks.add(book);
				}
				books.addAll(pageBooks);
				pageNo++;
				// With totalPage 3, the reply for page 3 sets noMore here, so a fourth request is
				// never sent.
				if (content.getInt("pageNo") >= content.getInt("totalPage")) {
					noMore = true;
				}
				adapter.notifyDataSetChanged();
			} catch (JSONException e) {
				e.printStackTrace();
				Toast.makeText(context, "数据解析错误或后台无数据,请稍后再试!", Toast.LENGTH_SHORT).show();
			}
		}
	};

	private class RankAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return books.size();
		}

		@Override
		public Object getItem(int position) {
			return books.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.book_ranking_list_item, parent, false);
				holder = new ViewHolder();
				holder.rankTv = (TextView) convertView.findViewById(R.id.ranking_list_item_order);
				holder.nameTv = (TextView) convertView.findViewById(R.id.ranking_list_item_name);
				holder.coverIv = (ImageView) convertView.findViewById(R.id.rank_item_iv);
				holder.authorTv = (TextView) convertView.findViewById(R.id.ranking_list_item_author);
				holder.qualityTv = (TextView) convertView.findViewById(R.id.ranking_list_item_quality);
				holder.briefTv = (TextView) convertView.findViewById(R.id.ranking_list_item_abstract);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			SyBookInfo book = books.get(position);
			// 名次从1开始
			holder.rankTv.setText("" + (position + 1));
			holder.nameTv.setText(book.getBookName());
			holder.authorTv.setText(book.getAuthorName());
			holder.qualityTv.setText(book.getSumClick());
			holder.briefTv.setText(book.getIntroduce());
			// The cover is matched back to its row by URL, since a recycled row may show another
			// book by the time the image arrives.
			final ImageView coverIv = holder.coverIv;
			final String url = book.getBookIconUrl();
			coverIv.setTag(url);
			// Cleared so a recycled row shows no old cover while the new one loads.
			coverIv.setImageDrawable(null);
			imgLoader.get(url, new ImageLoader.ImageListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
				}

				@Override
				public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
					Bitmap bitmap = response.getBitmap();
					// Volley may first answer with a null bitmap; only a bitmap whose URL still
					// matches the row's tag is shown.
					if (bitmap != null && url.equals(coverIv.getTag())) {
						coverIv.setImageBitmap(bitmap);
					}
				}
			});
			return convertView;
		}
	}

	/**
	 * Keeps the row's views so findViewById runs once per inflated row.
	 */
	private static class ViewHolder {
		TextView rankTv, nameTv, authorTv, qualityTv, briefTv;
		ImageView coverIv;
	}
}
