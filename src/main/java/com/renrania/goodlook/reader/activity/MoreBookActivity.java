/*
 * Lists the books of one category, taken from the Intent's mType, in pages fetched on background
 * threads. onCreate requests page 1 through MoreBookThread, and each pull up from the bottom
 * requests the page held in pageNoIndex. Replies come back to handler, which parses the JSON,
 * appends the page to moreBookArraryList, advances pageNoIndex and refreshes the adapter. Tapping
 * a row opens that book's detail view by its position. Cover images load through a Volley queue
 * that onDestroy stops.
 */
package com.renrania.goodlook.reader.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.DiskCacheVolley;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.renrania.app.BaseContextActivity;
import com.renrania.goodlook.reader.R;
import com.renrania.goodlook.reader.adapter.BookCityOriginalListViewAdapter;
import com.renrania.goodlook.reader.data.ConFigFile;
import com.renrania.goodlook.reader.data.SyBookInfo;
import com.renrania.goodlook.reader.thread.MoreBookThread;
import com.renrania.goodlook.reader.utils.BitmapCache;
import com.renrania.goodlook.reader.utils.ChangeViewUtil;
import com.renrania.reader.util.ToastUtil;
import com.renrania.goodlook.reader.view.MyListView;
import com.renrania.reader.codelib.utils.AppUtil;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 更多图书界面
 * 
 * */

public class MoreBookActivity extends BaseContextActivity implements
		View.OnClickListener {
	private TextView moreTitle;
	private Button moreBack;
	private RequestQueue requestImageQueue;

	/**
	 * Next page to request, counted from 1. It only advances after a page is parsed, so a failed
	 * or rejected request is retried with the same number on the next pull.
	 */
	private int pageNoIndex = 1;
	private ToastUtil toastUtil = null;
	private int pageSize = 6;
	private ImageLoader imgLoader;
	private String mType;
	private String moreTitleText;
	private MyListView moreListView;
	private BookCityOriginalListViewAdapter bookCityHotListViewAdapter;
	private PullToRefreshScrollView morePullRefresh;
	private ArrayList<SyBookInfo> moreBookArraryList = new ArrayList<SyBookInfo>();

	/**
	 * Created as a field on the main thread, so it handles messages there. msg.what 1 carries the
	 * response body as a String; any other value is treated as a network failure.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			// Replies that arrive after the activity has started finishing are dropped, so its
			// views are not touched.
			if (!isFinishing()) {
				switch (msg.what) {
				case 1:
					JSONObject reader;
					try {
						reader = new JSONObject((String) msg.obj);
						JSONObject header = reader.getJSONObject("head");
						String flag = header.getString("flag");

						// Only flag "0" is parsed. Any other flag falls through to
						// onRefreshComplete with no message and no page change.
						if (flag.equals("0")) {
							JSONObject content = reader
									.getJSONObject("content");
							// Past the last page nothing is parsed. Example: with totalPage 3,
							// pages 1 to 3 raise pageNoIndex to 4. The next pull sends pageNo 4,
							// so 4 <= 3 fails and the no-more-books toast shows.
							if (pageNoIndex <= content.getInt("totalPage")) {
								JSONArray jsonArray = content
										.getJSONArray("result");

								ArrayList<SyBookInfo> pageBooks = new ArrayList<SyBookInfo>();
								for (int i = 0; i < jsonArray.length(); i++) {
									SyBookInfo moreBoos = new SyBookInfo();
									moreBoos.setBookIconUrl(jsonArray
											.getJSONObject(i).getString(
													"coverName"));
									// getLong throws JSONException for a missing or non-numeric
									// id. That ends the loop and lands in the catch below, and none
									// of this page's books are added.
									moreBoos.setBookId(jsonArray
											.getJSONObject(i).getLong("bookId")
											+ "");
									moreBoos.setBookName(jsonArray
											.getJSONObject(i).getString(
													"bookName"));
									moreBoos.setAuthorName(jsonArray
											.getJSONObject(i).getString(
													"authorName"));
									moreBoos.setSumClick(jsonArray
											.getJSONObject(i).getString(
													"sumClick"));
									moreBoos.setIntroduce(jsonArray
											.getJSONObject(i).getString("intro"));
									pageBooks.add(moreBoos);

								}
								moreBookArraryList.addAll(pageBooks);

								pageNoIndex++;

								// The adapter was built over moreBookArraryList in init, so
								// notifying it after addAll makes the new rows appear.
								bookCityHotListViewAdapter
										.notifyDataSetChanged();
								moreListView
										.setOnItemClickListener(new BookCityListViewListener());

							} else {
								toastUtil.showDefultToast("亲,没有更多的图书啦！");
							}

						}
						// Every path through case 1 ends the pull spinner, including the
						// rejected-flag and parse-error paths.
						morePullRefresh.onRefreshComplete();

					} catch (JSONException e) {

						e.printStackTrace();
						morePullRefresh.onRefreshComplete();

					}

					break;
				default:
					toastUtil.showDefultToast("网络连接失败，请稍后再试!");
					morePullRefresh.onRefreshComplete();

					break;
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_more_book);

		init();

		ConcurrentHashMap<String, String> param = new ConcurrentHashMap<String, String>();
		param.put("CDId", AppUtil.getMeTAString(this,
				"Dream_Reader_CHANNELID"));
		param.put("mType", mType);
		param.put("pageNo", pageNoIndex + "");
		param.put("pageSize", pageSize + "");

		// The first page request is sent right after init. init must run first because the reply
		// uses the adapter and pull view it sets up.
		new Thread(new MoreBookThread(this, handler, param)).start();

	}

	@Override
	protected void onDestroy() {
		requestImageQueue.stop();
		super.onDestroy();
	}

	private void init() {
		Intent intent = getIntent();
		moreTitleText = intent.getStringExtra("moretitle");
		mType = intent.getStringExtra("mType");

		moreBack = (Button) findViewById(R.id.more_back);
		moreBack.setOnClickListener(this);
		toastUtil = new ToastUtil(this);
		moreTitle = (TextView) findViewById(R.id.more_title);
		morePullRefresh = (PullToRefreshScrollView) findViewById(R.id.more_pull_refresh_list);
		// Pull works only from the end, so the gesture means "load the next page" rather than
		// "reload from the top".
		morePullRefresh.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		moreListView = (MyListView) findViewById(R.id.more_book_listview);
		morePullRefresh
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {

					@Override
					public void onRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						// Reads pageNoIndex at the moment of the pull, so it asks for the page
						// after the last one parsed.
						ConcurrentHashMap<String, String> param = new ConcurrentHashMap<String, String>();
						param.put(
								"CDId",
								AppUtil.getMeTAString(
										MoreBookActivity.this,
										"Dream_Reader_CHANNELID"));
						param.put("mType", mType);
						param.put("pageNo", pageNoIndex + "");
						param.put("pageSize", pageSize + "");

						new Thread(new MoreBookThread(MoreBookActivity.this,
								handler, param)).start();
					}
				});

		// The queue is given a directory under ConFigFile.SD_PICTURE, and ImageLoader keeps
		// decoded bitmaps in BitmapCache. onDestroy stops this queue, so it must exist before the
		// activity can be destroyed.
		requestImageQueue = DiskCacheVolley.newRequestQueue(this,
				ConFigFile.SD_PICTURE + "/");
		imgLoader = new ImageLoader(requestImageQueue,
				new BitmapCache());
		moreTitle.setText(moreTitleText);
		bookCityHotListViewAdapter = new BookCityOriginalListViewAdapter(
				imgLoader, moreBookArraryList, this, moreListView);
		moreListView.setAdapter(bookCityHotListViewAdapter);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.more_back:
			finish();
			break;
		default:
			break;
		}

	}

	class BookCityListViewListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Position is used as an index into moreBookArraryList, so it relies on the adapter
			// showing books in list order. The book id found there is passed on to
			// ChangeViewUtil.goToDetailed.
			String bookId = moreBookArraryList.get(position).getBookId();

			ChangeViewUtil.goToDetailed(MoreBookActivity.this, bookId);

		}

	}

}
