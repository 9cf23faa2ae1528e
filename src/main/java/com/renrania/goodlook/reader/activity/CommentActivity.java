/*
 * Shows a book's comments page by page and lets a logged-in user submit a new comment. onCreate
 * calls init to wire up the views and listeners, then starts a CommentThread for page pageNoIndex.
 * Pulling past the bottom of the scroll view starts the same request again. Replies arrive on
 * handler, which parses the JSON, appends entries to userInfos (the list shared with the adapter)
 * and advances pageNoIndex. A submission runs SubmitCommentThread, whose reply goes to
 * submitHandler. That handler shows a toast with the outcome and dismisses the progress dialog.
 */
package com.renrania.goodlook.reader.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.renrania.app.BaseContextActivity;
import com.renrania.goodlook.reader.R;
import com.renrania.goodlook.reader.adapter.DetailListViewCommentAdapter;
import com.renrania.goodlook.reader.data.UserInfo;
import com.renrania.goodlook.reader.thread.CommentThread;
import com.renrania.goodlook.reader.thread.SubmitCommentThread;
import com.renrania.goodlook.reader.utils.LogUtil;
import com.renrania.reader.util.ToastUtil;
import com.renrania.goodlook.reader.view.MyListView;
import com.renrania.reader.codelib.comm.MyReaderPreference;
import com.renrania.reader.codelib.utils.AppUtil;
import com.renrania.reader.codelib.utils.TextUtil;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommentActivity extends BaseContextActivity implements OnClickListener {
	private EditText commentEditText;
	private LinearLayout commentButton;
	private PullToRefreshScrollView commentListView;
	private DetailListViewCommentAdapter detailListViewCommentAdapter;
	private Button pageBack;

	private Dialog pd;
	private TextView commentTextView;
	/**
	 * Backing list given to the adapter. handler appends each page's entries to it, so the list
	 * grows across pages and the shown code never clears it.
	 */
	private ArrayList<UserInfo> userInfos = new ArrayList<UserInfo>();
	/**
	 * Next page to request. It starts at 1 and grows only after a page is appended, so a failed or
	 * unparsable reply makes the next pull ask for the same page again.
	 */
	private int pageNoIndex = 1;
	private ToastUtil toastUtil = null;
	private String bookId;
	private MyReaderPreference myPreference;
	private int pageSize = 4;
	private MyListView mListView;

	private void init() {
		// Sent as "bookId" in both the list and the submit requests.
		bookId = getIntent().getStringExtra("sybookid");
		toastUtil = new ToastUtil(CommentActivity.this);
		pd = toastUtil.getMyProgressDialog("提交评论中");
		myPreference = new MyReaderPreference(CommentActivity.this);
		commentEditText = (EditText) findViewById(R.id.my_comment_edittext);
		pageBack = (Button) findViewById(R.id.comment_back);
		commentButton = (LinearLayout) findViewById(R.id.comment_button);
		commentTextView = (TextView) findViewById(R.id.comment_text_num);
		commentListView = (PullToRefreshScrollView) findViewById(R.id.pull_refresh_list);
		// Only a pull from the end triggers onRefresh, so the pull works as "load more" rather
		// than reload.
		commentListView.setMode(Mode.PULL_FROM_END);
		detailListViewCommentAdapter = new DetailListViewCommentAdapter(userInfos, CommentActivity.this);
		mListView=(MyListView) findViewById(R.id.comment_listview);
		mListView.setAdapter(detailListViewCommentAdapter);
		commentListView.setOnRefreshListener(new OnRefreshListener<ScrollView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// Uses the same parameters as onCreate with the current pageNoIndex. The pull
				// indicator stays active until handler calls onRefreshComplete.
				ConcurrentHashMap<String, String> hashMap = new ConcurrentHashMap<String, String>();
				hashMap.put("bookId", bookId);
				hashMap.put("pageNo", pageNoIndex + "");
				hashMap.put("pageSize", pageSize + "");
				new Thread(new CommentThread(CommentActivity.this, handler, hashMap)).start();
			}
		});
		pageBack.setOnClickListener(this);
		commentButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.comment_back:
			CommentActivity.this.finish();
			break;
		case R.id.comment_button:
			// A missing token reads as "" and counts as not logged in. LoginActivity opens
			// instead, and the typed text stays in the field.
			if (myPreference.readString("token", "").equals("")) {
				Intent intent = new Intent(CommentActivity.this, LoginActivity.class);
				startActivity(intent);

			} else {
				String createComment = commentEditText.getText().toString().trim();
				// The text is trimmed first, so whitespace-only input gets the empty-comment toast
				// instead of a request.
				if (TextUtil.notNull(createComment)) {
					pd.show();
					ConcurrentHashMap<String, String> hashMap = new ConcurrentHashMap<String, String>();
					hashMap.put("bookId", bookId);
					hashMap.put("text", commentEditText.getText().toString().trim());
					// The channel value is read by AppUtil from the app metadata entry
					// Dream_Reader_CHANNELID.
					hashMap.put("CDId", AppUtil.getMeTAString(CommentActivity.this, "Dream_Reader_CHANNELID"));
					new Thread(new SubmitCommentThread(CommentActivity.this, submitHandler, hashMap)).start();
				} else {
					toastUtil.showDefultToast("评论不能为空,请填加评论再提交^_^");
				}
			}

			break;
		}

	}

	/**
	 * Receives CommentThread replies. When what is 1, obj holds the JSON response string. Any
	 * other what is treated as a network failure.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// Once the activity is finishing, the message is dropped, so no views or toasts are
			// touched after leaving.
			if (CommentActivity.this.isFinishing()) {

			} else
				switch (msg.what) {
				case 1:
					try {
						JSONObject jsonObject = new JSONObject((String) msg.obj);
						JSONObject headObject = jsonObject.getJSONObject("head");
						String resultCode = headObject.getString("flag");
						// Only flag "0" counts as success. Any other flag skips parsing but still
						// reaches onRefreshComplete.
						if (resultCode.equals("0")) {
							JSONObject content = jsonObject.getJSONObject("content");
							commentTextView.setText("共" + content.getInt("totalNum") + "条评论");
							// Example: with totalPage 3 and pageNoIndex 3, page 3 is appended and
							// the index becomes 4. The next pull sends pageNo 4, and since 4 > 3
							// the "no more" toast appears and the index stays 4.
							if (pageNoIndex <= content.getInt("totalPage")) {
								JSONArray jsonArray = content.getJSONArray("result");
								for (int i = 0; i < jsonArray.length(); i++) {
									UserInfo userInfo = new UserInfo();
									userInfo.setUserName(jsonArray.getJSONObject(i).getString("userName"));
									userInfo.setSuppotNum(jsonArray.getJSONObject(i).getInt("praise"));
									userInfo.setSex(jsonArray.getJSONObject(i).getInt("userSex"));
									userInfo.setCommentTime(jsonArray.getJSONObject(i).getString("comtTime"));
									userInfo.setCommentText(jsonArray.getJSONObject(i).getString("comtText"));
									LogUtil.v("userId" + jsonArray.getJSONObject(i).getLong("userId"));
									// userId is read as a JSON long and stored on UserInfo as a
									// string.
									userInfo.setUserId(jsonArray.getJSONObject(i).getLong("userId") + "");
									userInfos.add(userInfo);
								}
								pageNoIndex = pageNoIndex + 1;
								detailListViewCommentAdapter.notifyDataSetChanged();
							} else {
								toastUtil.showDefultToast("亲,没有更多的评论啦！");
							}
						}
						// Called on both the success and the JSONException paths, so the pull
						// indicator always resets.
						commentListView.onRefreshComplete();
					} catch (JSONException e) {
						e.printStackTrace();
						commentListView.onRefreshComplete();
					}
					break;

				default:
					toastUtil.showDefultToast("网络连接失败，请稍后再试!");
					commentListView.onRefreshComplete();
					break;
				}
		};
	};
	/**
	 * Receives SubmitCommentThread replies. When what is 1 and flag is "0", it shows a success
	 * toast. Any other flag or a parse error shows the failure toast.
	 */
	Handler submitHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			LogUtil.v("查看" + (String) msg.obj);
			if (CommentActivity.this.isFinishing()) {

			} else
				switch (msg.what) {
				case 1:
					try {
						JSONObject jsonObject = new JSONObject((String) msg.obj);
						JSONObject headObject = jsonObject.getJSONObject("head");
						LogUtil.v("登录:" + headObject.getString("flag"));
						if (headObject.getString("flag").equals("0")) {
							toastUtil.showDefultToast("评论提交成功!");
						} else {
							toastUtil.showDefultToast("评论提交失败!");
						}
					} catch (JSONException e) {
						e.printStackTrace();
						toastUtil.showDefultToast("评论提交失败!");
					}
					// Runs after either toast in case 1, including after a JSONException, so the
					// dialog never stays open.
					pd.dismiss();
					break;

				default:
					pd.dismiss();
					toastUtil.showDefultToast("网络连接失败，请稍后再试!");
					break;
				}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comment_layout);
		// init has to run before the first request because it sets bookId and creates the adapter
		// and views that handler uses.
		init();
		// Loads the first page right away, without waiting for a pull.
		ConcurrentHashMap<String, String> hashMap = new ConcurrentHashMap<String, String>();
		hashMap.put("bookId", bookId);
		hashMap.put("pageNo", pageNoIndex + "");
		hashMap.put("pageSize", pageSize + "");
		new Thread(new CommentThread(CommentActivity.this, handler, hashMap)).start();
	}

}
