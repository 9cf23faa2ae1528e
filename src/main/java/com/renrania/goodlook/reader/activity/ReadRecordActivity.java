/*
 * Shows the user's reading history as a paged list. onCreate requests page 1 through
 * ReadRecordThread, and each pull from the bottom requests the page held in pageNoIndex. The
 * handler parses each reply into ReadRecordInfo rows, appends them to reacordsInfos and moves
 * pageNoIndex forward. Tapping a row opens the detail view for that record's book id.
 */
package com.renrania.goodlook.reader.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ScrollView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.renrania.app.BaseContextActivity;
import com.renrania.goodlook.reader.R;
import com.renrania.goodlook.reader.adapter.BookReadRecordListViewAdapter;
import com.renrania.goodlook.reader.data.ReadRecordInfo;
import com.renrania.goodlook.reader.thread.ReadRecordThread;
import com.renrania.goodlook.reader.utils.ChangeViewUtil;
import com.renrania.reader.util.ToastUtil;
import com.renrania.goodlook.reader.view.MyListView;
import com.renrania.reader.codelib.utils.AppUtil;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/***
 * 阅读历史记录Activity
 * */

public class ReadRecordActivity extends BaseContextActivity implements
		View.OnClickListener {


	/**
	 * Page cursor counted from 1, shared by the first request, every pull and the handler. With
	 * pageSize 10, after two full pages it is 3 and the list holds 20 records.
	 */
	private int pageNoIndex = 1;
	private ToastUtil toastUtil = null;
	private int pageSize = 10;
	private Button readerRecordBack;
	private PullToRefreshScrollView pullRefreshList;
	private MyListView readRecordListView;
	private BookReadRecordListViewAdapter bookReadRecordListViewAdapter;
	private ArrayList<ReadRecordInfo> reacordsInfos = new ArrayList<ReadRecordInfo>();
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// A reply that arrives after finishing has begun is ignored entirely, including the
			// spinner reset.
			if (!isFinishing()) {

				// what 1 means the thread delivered a response body in obj. Every other code gets
				// the network-failure toast.
				switch (msg.what) {
				case 1:
					try {
						JSONObject reader = new JSONObject((String) msg.obj);
						JSONObject header = reader.getJSONObject("head");
						String flag = header.getString("flag");

						if (flag.equals("0")) {
							JSONObject content = reader
									.getJSONObject("content");
							// Once the cursor passes totalPage, the reply is not parsed and the
							// no-more-records toast shows. Repeated pulls at the end therefore
							// keep asking for the same page.
							if (pageNoIndex <= content.getInt("totalPage")) {

								JSONArray jsonArray = content
										.getJSONArray("result");
								ArrayList<ReadRecordInfo> pageRecords = new ArrayList<ReadRecordInfo>();

								for (int i = 0; i < jsonArray.length(); i++) {
									ReadRecordInfo readRecord = new ReadRecordInfo();
									readRecord.setRecordName(jsonArray
											.getJSONObject(i).getString(
													"bookName"));
									readRecord.setRecordTime(jsonArray
											.getJSONObject(i).getString("date"));
									// A missing or non-numeric bookId throws JSONException.
									// Records parsed before it are not added to the list.
									readRecord.setBookId(jsonArray
											.getJSONObject(i).getLong("bookId")
											+ "");
									pageRecords.add(readRecord);
								}
								// Records are appended only after the whole page has parsed, so
								// positions in reacordsInfos keep matching the rows already shown.
								reacordsInfos.addAll(pageRecords);

								readRecordListView
										.setOnItemClickListener(new BookCityListviewListener());

								// Incremented before the adapter is notified. If the flag is not
								// "0" or parsing throws, this step is skipped and the same page is
								// requested again.
								pageNoIndex++;
								bookReadRecordListViewAdapter
										.notifyDataSetChanged();
							} else {
								toastUtil.showDefultToast("亲,没有更多的阅读记录啦！");
							}


						}
						// Clears the pull spinner for both accepted and rejected flags. The catch
						// below does the same for malformed JSON.
						pullRefreshList.onRefreshComplete();

					} catch (JSONException e) {
						e.printStackTrace();
						pullRefreshList.onRefreshComplete();

					}

					break;
				default:
					toastUtil.showDefultToast("网络连接失败，请稍后再试!");
					pullRefreshList.onRefreshComplete();

					break;
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_read_record);

		initView();

		// The first request goes out only after initView has set up the adapter and pull view that
		// the handler touches.
		ConcurrentHashMap<String, String> param = new ConcurrentHashMap<String, String>();
		param.put("pageNo", pageNoIndex + "");
		param.put("pageSize", pageSize + "");
		param.put("CDId", AppUtil.getMeTAString(this,
				"Dream_Reader_CHANNELID"));

		new Thread(new ReadRecordThread(this, handler, param)).start();



	}

	private void initView() {

		pullRefreshList = (PullToRefreshScrollView) findViewById(R.id.read_record_pull_refresh_list);
		readRecordListView = (MyListView) findViewById(R.id.read_record_listview);
		pullRefreshList.setMode(PullToRefreshBase.Mode.PULL_FROM_END);

		bookReadRecordListViewAdapter = new BookReadRecordListViewAdapter(
				reacordsInfos, this);

		readerRecordBack = (Button) findViewById(R.id.reader_record_back);
		readerRecordBack.setOnClickListener(this);
		toastUtil = new ToastUtil(this);
		
		// The adapter wraps reacordsInfos, the same list the handler appends to and the item
		// listener indexes.
		readRecordListView.setAdapter(bookReadRecordListViewAdapter);
		
		pullRefreshList
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {

					@Override
					public void onRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						ConcurrentHashMap<String, String> param = new ConcurrentHashMap<String, String>();
						param.put("pageNo", pageNoIndex + "");
						param.put("pageSize", pageSize + "");
						param.put("CDId", AppUtil.getMeTAString(
								ReadRecordActivity.this,
								"Dream_Reader_CHANNELID"));

						new Thread(new ReadRecordThread(ReadRecordActivity.this,
								handler, param)).start();

					}
				});

		
	}

	class BookCityListviewListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Position is used directly as an index into reacordsInfos to find the book id to
			// open.
			String bookId = reacordsInfos.get(position).getBookId();

			ChangeViewUtil.goToDetailed(ReadRecordActivity.this, bookId);

		}

	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.reader_record_back:
			finish();
			break;

		default:
			break;
		}

	}

}
