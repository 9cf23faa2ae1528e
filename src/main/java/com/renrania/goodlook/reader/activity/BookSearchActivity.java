/*
 * Runs the book search screen. On creation it starts background threads that fetch hot words and
 * recommended books. The threads deliver JSON strings in Messages to three Handlers, which parse
 * them and fill the tag layout, the recommendation list and the result list. Typing filters a
 * saved search history (a comma-joined file) to offer suggestions. Every search goes through
 * searchBook, which records the keyword and requests one page. handler_search appends that page to
 * syBookInfos, the list shared with the result adapter, advances pageNoIndex and turns on pull-up
 * loading, so a new keyword must reset pageNoIndex to 1 first.
 */
package com.renrania.goodlook.reader.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnTouchListener;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.DiskCacheVolley;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnPullEventListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshBase.State;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.renrania.app.BaseContextActivity;
import com.renrania.goodlook.reader.R;
import com.renrania.goodlook.reader.adapter.RecommentListAdapter;
import com.renrania.goodlook.reader.adapter.SearchHistoryListAdapter;
import com.renrania.goodlook.reader.adapter.SearchListViewAdapter;
import com.renrania.goodlook.reader.data.ConFigFile;
import com.renrania.goodlook.reader.data.RecommentBookInfo;
import com.renrania.goodlook.reader.data.SyBookInfo;
import com.renrania.goodlook.reader.thread.HotWordThread;
import com.renrania.goodlook.reader.thread.RecommentThread;
import com.renrania.goodlook.reader.thread.SearchBookThread;
import com.renrania.goodlook.reader.utils.BitmapCache;
import com.renrania.goodlook.reader.utils.ChangeViewUtil;
import com.renrania.goodlook.reader.utils.DrawableUtils;
import com.renrania.goodlook.reader.utils.LogUtil;
import com.renrania.reader.util.ToastUtil;
import com.renrania.goodlook.reader.utils.UIUtils;
import com.renrania.goodlook.reader.view.FlowLayout;
import com.renrania.goodlook.reader.view.LoadingView;
import com.renrania.goodlook.reader.view.MyListView;
import com.renrania.reader.codelib.utils.AppUtil;
import com.renrania.reader.codelib.utils.SDCardUtil;
import com.renrania.reader.codelib.utils.TextUtil;
import com.renrania.reader.codelib.utils.FileUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：搜索界面，包含其他一些数据
 */
public class BookSearchActivity extends BaseContextActivity implements OnClickListener {

	private EditText searchEditText;//输入框
	private LinearLayout changeButton;//换一换布局
	private ImageView searchResultButton;//搜索按钮
	private LinearLayout hotWordsLayout;
	/**
	 * Hot words parsed by the hot-word handler and turned into tag views by andTextView.
	 */
	private List<String> mDatas = new ArrayList<String>();
	private FlowLayout mFlowLayout;//热词
	private MyListView recommendList;//推荐书
    private TextView recommendTitle,searchNum;
    
	private ToastUtil toastUtil = null;
	private LoadingView mLoadingView;
	private Dialog pd;
	private TextView clearAll;
	private TextView close;
	private RelativeLayout recordListRl;//记录布局
	private MyListView historyList;//记录列表
	private MyListView pullListView;//本地列表
	private MyListView wordHistoryList;//搜索
	
	private PullToRefreshScrollView pullRefreshList;//刷新布局
	/**
	 * File holding the search history as keywords joined by commas, newest first.
	 */
	private static final String SEARCH_RECORD_PATH = ConFigFile.SD_Cache + "/searchrecord";
	/**
	 * Null until getSearchHistory first loads it; after that it is the in-memory history that
	 * saveSearchWord writes back to the file.
	 */
	private ArrayList<String> mHistoryWordList;
	private SearchHistoryListAdapter mSearchHistoryListAdapter;
	private RequestQueue requestImageQueue;  
	private ImageLoader imgLoader;
	private SearchListViewAdapter searchListViewAdapter;
	/**
	 * Filtered history last given to mSearchHistoryListAdapter; history item clicks index into it,
	 * so it must stay the same list the adapter shows.
	 */
	private ArrayList<String> wordList;

	/**
	 * The same list object is handed to searchListViewAdapter, so clearing or appending here and
	 * then calling notifyDataSetChanged updates the result list.
	 */
	private ArrayList<SyBookInfo> syBookInfos = new ArrayList<SyBookInfo>();
	private JSONArray searchList;
	private RelativeLayout searchLayout;
	/**
	 * Next page to request; fresh searches set it to 1 and handler_search increments it after each
	 * non-empty page.
	 */
	private int pageNoIndex = 1;
	private int pageSize = 6;
	private LinearLayout bookNum,recommendLl;
	/**
	 * Backs recommendList; both the recommendation handler and the zero-result fallback replace it
	 * together with a new adapter, and the click listeners read this field at click time.
	 */
	private ArrayList<RecommentBookInfo> searchRecomBookInfos;
	
	/**
	 * 描述：热词显示handler
	 */
	private Handler handler = new Handler(){
		// msg.what 1 carries the response body as a String; any other value is treated as a
		// network failure and only shows a toast.
		public void handleMessage(final Message msg){
			LogUtil.v("查看" + (String)msg.obj );
			// Returns early so no views are touched once the activity is finishing.
			if(isFinishing()){
				return;
			}
			switch (msg.what) {
				case 1:
					try {
						JSONObject jsonObject = new JSONObject((String)msg.obj);
						// Only a head.flag of "0" replaces the words; on another flag or a
						// JSONException the previous words stay on screen.
						if(jsonObject.getJSONObject("head").getString("flag").equals("0")){
							//开始解析
							JSONArray jsonArray = jsonObject.getJSONObject("content").getJSONArray("hotWordsList");
							mDatas.clear();
							for(int i = 0;i<jsonArray.length();i++){
								mDatas.add(jsonArray.getJSONObject(i).getString("hotWords"));
							}
							andTextView();
							
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
	
				default:
					toastUtil.showDefultToast("网络连接失败，请稍后再试!");
					break;
			}
		}
	};
	
	/**
	 * 描述：为热词控件添加数据
	 */
	private void andTextView(){
		// Removes the old tags first so "换一换" replaces the words instead of appending to them.
		mFlowLayout.removeAllViews();
		ArrayList<Integer> colors = new ArrayList<Integer>();
		colors.add(getResources().getColor(R.color.keyword_bg1));
		colors.add(getResources().getColor(R.color.keyword_bg2));
		colors.add(getResources().getColor(R.color.keyword_bg3));
		colors.add(getResources().getColor(R.color.keyword_bg4));
		colors.add(getResources().getColor(R.color.keyword_bg5));
		colors.add(getResources().getColor(R.color.keyword_bg6));
		colors.add(getResources().getColor(R.color.keyword_bg7));
		colors.add(getResources().getColor(R.color.keyword_bg8));
		mFlowLayout.setHorizontalSpacing(UIUtils.dip2px(4));
		mFlowLayout.setVerticalSpacing(UIUtils.dip2px(11));
		int verticalpadding = UIUtils.dip2px(6);
		int horizotalpadding = UIUtils.dip2px(8);
		Random random = new Random();
		for(int i=0;i<mDatas.size();i++){
			TextView textview = new TextView(UIUtils.getContext());
			// nextInt(8) returns 0 to 7, one index for each of the eight colours added above;
			// changing the number of colours means changing this bound too.
			textview.setBackgroundDrawable(DrawableUtils.createDrawable(colors.get(random.nextInt(8)), getResources().getColor(R.color.btn_white_normal),0));//随机取背景
			String  data = mDatas.get(i);
			// The word is stored as the tag so the shared click logic can read it back from
			// whichever view was tapped.
			textview.setTag(data);
			textview.setText(data);
			textview.setTextSize(TypedValue.COMPLEX_UNIT_DIP,12);
			textview.setGravity(Gravity.CENTER);
			textview.setTextColor(getResources().getColor(android.R.color.white));
			textview.setPadding(horizotalpadding,verticalpadding,horizotalpadding,verticalpadding);
			textview.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					String keyWords = (String) v.getTag();
					// setText fires the text watcher, which clears the old results before the new
					// search starts.
					searchEditText.setText(keyWords);
					// A tapped word is a new search, so paging starts again at page 1.
					pageNoIndex = 1;
					searchBook(keyWords);
				}
			});
			mFlowLayout.addView(textview);
			
		}
	}
	
	
	/**
	 * Moves keyWord to the front of the history and returns true only when the list changed and
	 * must be saved. Example: with [a,b,c,d,e], "c" gives [c,a,b,d,e]; "f" drops the last entry e
	 * and gives [f,a,b,c,d]; "a" is already first, so it returns false and nothing is saved.
	 */
	private boolean addSearchWord(String keyWord) {
		boolean flag = false;
		if (!TextUtils.isEmpty(keyWord)) {
			// Loads the file-backed history first, so the comparison below runs against the saved
			// entries.
			getSearchHistory();
			if(mHistoryWordList == null){
				mHistoryWordList = new ArrayList<String>();
				mHistoryWordList.add(keyWord);
				flag = true;
			}else{
				boolean isEqual = mHistoryWordList.size()>0 && keyWord.equals(mHistoryWordList.get(0));
				if(!isEqual){
					mHistoryWordList.remove(keyWord);
					// The oldest entry is dropped once five are held, so the new word takes its
					// place at the front.
					if(mHistoryWordList.size()>=5){
						int size = mHistoryWordList.size();
						mHistoryWordList.remove(size -1);
					}
					mHistoryWordList.add(0, keyWord);
					flag = true;
				}
			}
		}
		return flag;
	}

	/**
	 * 描述：从文件中读出搜索历史记录
	 */
	private ArrayList<String> getSearchHistory() {
		// Reads the file only once; later calls return the cached list, including any changes made
		// since then.
		if (mHistoryWordList == null) {
			mHistoryWordList = new ArrayList<String>();
			try {
				File file = new File(SEARCH_RECORD_PATH);
				FileInputStream searchRecord = new FileInputStream(file);
				InputStreamReader sRead = new InputStreamReader(searchRecord);
				char[] searchChar = new char[(int) file.length()];
				sRead.read(searchChar);
				sRead.close();
				String searchString = new String(searchChar).trim();
				// An empty or blank file splits into one empty string; filterSearchHistory and
				// saveSearchWord both skip empty entries.
				String[] searchArry = searchString.split(",");
				for (int i = 0; i < searchArry.length; i++) {
					mHistoryWordList.add(searchArry[i]);
				}

			}  catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

		}
		return mHistoryWordList;
	}
	
	
	/**
	 * Binds the views and installs every listener; it runs after setContentView, and the handlers
	 * depend on the fields it sets.
	 */
	private void init() {
		toastUtil = new ToastUtil(this);
		pd = toastUtil.getMyProgressDialog("正在努力搜索中");
		findViewById(R.id.header_back).setOnClickListener(this);
		((TextView) findViewById(R.id.header_title)).setText("搜索");
		searchEditText = (EditText) findViewById(R.id.search_edittext);
		searchLayout = (RelativeLayout) findViewById(R.id.search_edittext_layout);
		searchResultButton = (ImageView)findViewById(R.id.search_result_button);
		// Moves the initial focus to the search button; the edit text's focus listener opens the
		// history panel.
		searchResultButton.requestFocus();
		Intent intent = getIntent();
		// Prefills the box from the "colorSearch" extra; a null extra leaves it empty.
		String colorSearch = intent.getStringExtra("colorSearch");
		searchEditText.setText(colorSearch);
		changeButton = (LinearLayout)findViewById(R.id.change_hot_word_button);
		hotWordsLayout = (LinearLayout) findViewById(R.id.hot_words_layout);
		mFlowLayout = (FlowLayout) findViewById(R.id.search_flowlayout);
		recommendList = (MyListView) findViewById(R.id.recommend_listview);
		recommendTitle = (TextView) findViewById(R.id.recommend_tv);
		bookNum = (LinearLayout) findViewById(R.id.bookNum_ll);
		recommendLl = (LinearLayout) findViewById(R.id.recommend_ll);
		searchNum = (TextView) findViewById(R.id.search_result_tv);
		recordListRl = (RelativeLayout) findViewById(R.id.search_record);
		historyList = (MyListView) findViewById(R.id.search_history);
		clearAll = (TextView) findViewById(R.id.clear_tv);
		close = (TextView) findViewById(R.id.close_tv);
		pullRefreshList = (PullToRefreshScrollView) findViewById(R.id.search_pull_refresh);
		wordHistoryList = (MyListView) findViewById(R.id.word_history);
		mSearchHistoryListAdapter = new SearchHistoryListAdapter(this);
		 //实例化RequestQueue
        requestImageQueue= DiskCacheVolley.newRequestQueue(this,ConFigFile.SD_PICTURE+"/");
        imgLoader = new ImageLoader(requestImageQueue,new BitmapCache());
        searchListViewAdapter = new SearchListViewAdapter(imgLoader, syBookInfos, this,wordHistoryList);
        wordHistoryList.setAdapter(searchListViewAdapter);
        
        searchEditText.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// On gaining focus, the history is filtered by the current text and the panel is
				// shown only if something matches; wordList is non-null after this call.
				if(hasFocus){
					//搜索框获取焦点时展示历史记录
					filterSearchHistory(searchEditText.getText().toString().trim());
					if(wordList.size() == 0){
						recordListRl.setVisibility(View.GONE);
					}else{
						recordListRl.setVisibility(View.VISIBLE);
						historyList.setAdapter(mSearchHistoryListAdapter);
					}
					//关闭搜索记录
					close.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							recordListRl.setVisibility(View.GONE);
						}
					});
					//清除搜索记录
					clearAll.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							recordListRl.setVisibility(View.GONE);
							// Deletes the file and empties the cached list, so the history stays
							// empty without getSearchHistory rereading the file.
							FileUtil.delFiles(SEARCH_RECORD_PATH);
							if(mHistoryWordList != null){
								mHistoryWordList.clear();
							}
						}
					});
					
				}else{
					// Losing focus hides the hot-word panel.
					hotWordsLayout.setVisibility(View.GONE);
				
				}
			}
		});
        
	        searchEditText.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					if(s!=null){
						// Typing refilters the suggestions; this only hides the panel when nothing
						// matches and never shows it.
						filterSearchHistory(s.toString());
						if(wordList.size() == 0){
							recordListRl.setVisibility(View.GONE);
						}
					}
				}
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count,int after) {
				}
				@Override
				public void afterTextChanged(Editable s) {
					// Any edit clears the displayed results so they never belong to text that has
					// since changed.
					syBookInfos.clear();
					searchListViewAdapter.notifyDataSetChanged();
				 }
			});
        
	        searchEditText.setOnEditorActionListener(new OnEditorActionListener() {
				
				@Override
				public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
					boolean flag =true;
					// Only the keyboard's search action is consumed; other actions return false so
					// the default editor handling still runs.
					if(actionId == EditorInfo.IME_ACTION_SEARCH){
						recordListRl.setVisibility(View.GONE);
						if(syBookInfos.size()>0||syBookInfos != null){
							syBookInfos.clear();
							searchListViewAdapter.notifyDataSetChanged();
						}
						String keyWords = v.getText().toString().trim();
						// A search from the keyboard is a new query, so paging restarts at page 1.
						pageNoIndex = 1;
						searchBook(keyWords);
					}else{
						flag =false;
					}
					return flag;
				}
			});
	        
        changeButton.setOnClickListener(this);
        searchResultButton.setOnClickListener(this);
        searchResultButton.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				boolean flag;
				switch (event.getAction()) {
				// Returning true on ACTION_UP stops the view's own touch handling, so the
				// performClick here is the only click produced; other actions return false and are
				// handled normally.
				case MotionEvent.ACTION_UP:
					v.performClick();
					searchResultButton.requestFocus();
					flag = true;
					break;
				default:
					flag = false;
					break;
				}
				return flag;
			}
		});
        mLoadingView = (LoadingView) findViewById(R.id.search_loadingview);
        
        searchEditText.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Every touch hides the panel; returning false lets the edit text still take focus
				// and place the cursor.
				recordListRl.setVisibility(View.GONE);
				return false;
			}
		});
        
        historyList.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// position indexes wordList, the list last passed to the history adapter by
					// filterSearchHistory.
					String searchWord= wordList.get(position);
					searchEditText.setText(searchWord);
					searchEditText.setSelection(searchWord.length());
					pageNoIndex = 1;
					searchBook(searchWord);
					recordListRl.setVisibility(View.GONE);
			}
        	
        });
	}

	/**
	 * Parses recommended books into a fresh list and adapter; as in the other handlers, what 1 is
	 * the response and anything else shows a network error.
	 */
	private Handler handle_recomment = new Handler(){
		public void handleMessage(final Message msg){
			LogUtil.v("查看handle_recomment" + (String)msg.obj );
			
			if(isFinishing()){
				return;
			}
			switch (msg.what) {
				case 1:
					try {
						JSONObject jsonObject = new JSONObject((String)msg.obj);
						if(jsonObject.getJSONObject("head").getString("flag").equals("0")){
							searchRecomBookInfos = new ArrayList<RecommentBookInfo>();
							JSONArray jsonArray = jsonObject.getJSONObject("content").getJSONArray("result");
							for(int i = 0; i<jsonArray.length();i++){
								JSONObject json = jsonArray.getJSONObject(i);
								// Each listed field is required; one missing field throws
								// JSONException and leaves the recommendation list unchanged.
								long id = json.getLong("id");
								int writingStatus = json.getInt("writingStatus");
								String bookName = json.getString("bookName");
								String bookTypeName = json.getString("bookTypeName");
								String penName = json.getString("penName");
								String coverName = json.getString("coverName");
								String intro = json.getString("intro");
								RecommentBookInfo recommentBookInfo = new RecommentBookInfo(id,bookName,bookTypeName,coverName,intro,penName,writingStatus);
								searchRecomBookInfos.add(recommentBookInfo);
							}
							
							RecommentListAdapter searchAdapter = new RecommentListAdapter(imgLoader,searchRecomBookInfos,BookSearchActivity.this,recommendList);
							recommendList.setAdapter(searchAdapter);
							
							recommendList.setOnItemClickListener(new OnItemClickListener() {
								@Override
								public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
									long bookId = searchRecomBookInfos.get(position).getId();
									// The numeric id is converted to a String, the form
									// goToDetailed takes.
									ChangeViewUtil.goToDetailed(BookSearchActivity.this,bookId+"");
								}
							});
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				default:
					toastUtil.showDefultToast("网络连接失败，请稍后再试!");
					break;
			}
		}
	};
	
	/**
	 * 描述：联网请求推荐书
	 */
	private void requestRecommentBook(){
		// The channel id is read by AppUtil under the "Dream_Reader_CHANNELID" key and sent as
		// CDId, as the search request does too.
		String chanId = AppUtil.getMeTAString(this, "Dream_Reader_CHANNELID");
		ConcurrentHashMap<String, String> map = new ConcurrentHashMap<String, String>();
		map.put("CDId", chanId);
		// The response arrives asynchronously on handle_recomment.
		new Thread(new RecommentThread(this, handle_recomment, map)).start();
		
	}
	
	
	/**
	 * Maps a tapped result row to its book through syBookInfos, which is valid because that list
	 * backs the result adapter.
	 */
	class BookCityListViewListener implements OnItemClickListener {

		public void onItemClick(AdapterView<?> arg0, View arg1, int position,long arg3) {
			String bookId = syBookInfos.get(position).getBookId();
			ChangeViewUtil.goToDetailed(BookSearchActivity.this,bookId);//跳转到详情
		}

	}
	
	/**
	 * 描述：搜索之后保存记录到文件中
	 */
	private void saveSearchWord() {
		// Joins the history with a leading comma and then strips it, e.g. [f,a,b] gives ",f,a,b"
		// and then "f,a,b". Empty entries are skipped, and an empty history writes nothing.
		String mCheckCondition = "";
		if(mHistoryWordList != null && mHistoryWordList.size() > 0){
			for (String history : mHistoryWordList) {
				if (!TextUtils.isEmpty(history)) {
					mCheckCondition = mCheckCondition + "," + history;
				}
			}
		}
		
		if(mCheckCondition!=null&&mCheckCondition.startsWith(",")){
			mCheckCondition = mCheckCondition.substring(1);
			// The cache folder is created before writing so the first save has a directory.
			SDCardUtil.createFolder(ConFigFile.SD_Cache);
			com.renrania.reader.codelib.utils.FileUtil.writeSDCardFile(SEARCH_RECORD_PATH,mCheckCondition.getBytes(),false);
		}
	}
	
	/**
	 * 描述：检索代码
	 */
	private void searchBook(String key){
		
		if(TextUtil.notNull(key)){
			// The progress dialog and loading view stay up until handler_search dismisses them on
			// its success or failure path.
			pd.show();
			mLoadingView.showPd("");
			// History is updated before the request is sent and written to the file only when
			// addSearchWord reports a change.
			boolean addSearchWord = addSearchWord(key);
			if(addSearchWord){
				saveSearchWord();
			}
			ConcurrentHashMap<String, String> map = new ConcurrentHashMap<String, String>();
			map.put("keyword", key);
			map.put("CDId", AppUtil.getMeTAString(this, "Dream_Reader_CHANNELID"));
			// Callers set pageNoIndex to 1 for a new keyword; pull-up loading keeps the value the
			// handler advanced, so the next page is fetched.
			map.put("pageNo", pageNoIndex+"");
			map.put("pageSize", pageSize+"");
			// The reply goes to handler_search.
			new Thread(new SearchBookThread(this, handler_search,map)).start();
		}else{
			toastUtil.showDefultToast("请填入要搜索的内容!");
		}
	}
	
	
	/**
	 * 描述：搜索显示handler
	 */
	private Handler handler_search = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			LogUtil.v("查看" + (String)msg.obj );
			if(isFinishing()){
				return;
			}
			switch (msg.what) {
				case 1:
					try {
						JSONObject jsonObject = new JSONObject((String)msg.obj);
						// Any head.flag other than "0" only makes the search button clickable
						// again.
						if(jsonObject.getJSONObject("head").getString("flag").equals("0")){
							hotWordsLayout.setVisibility(View.GONE);
							pullRefreshList.setVisibility(View.VISIBLE);
							JSONObject object = jsonObject.getJSONObject("content");
							int totalPage = object.getInt("totalPage");
							// A totalPage of 0 means no hits; if the server sent a bakResult list,
							// it is shown under "热搜榜" with a "共0个搜索结果" count.
							if(totalPage==0){
								JSONArray bakResList = object.getJSONArray("bakResult");
								if(bakResList.length()>0){
									hotWordsLayout.setVisibility(View.GONE);
									bookNum.setVisibility(View.VISIBLE);
									SpannableStringBuilder builder = new SpannableStringBuilder("共0个搜索结果");
									ForegroundColorSpan blueSpan = new ForegroundColorSpan(getResources().getColor(R.color.search_blue));
									// The span covers only index 1, the digit "0" in the count
									// text.
									builder.setSpan(blueSpan, 1, 2, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
									searchNum.setText(builder);
									searchRecomBookInfos = new ArrayList<RecommentBookInfo>();
									recommendTitle.setText("热搜榜");
									recommendLl.setBackgroundColor(getResources().getColor(R.color.white));
									recommendLl.setVisibility(View.VISIBLE);
									for(int i = 0; i < bakResList.length(); i++){
										JSONObject json = bakResList.getJSONObject(i);
										long id =json.getLong("id"); 
										int writingStatus = json.getInt("writingStatus");
										String bookName = json.getString("bookName");
										String bookTypeName = json.getString("bookTypeName");
										String penName = json.getString("penName");
										String coverName = json.getString("coverName");
										String intro =	json.getString("intro");
										RecommentBookInfo recommentBookInfo = new RecommentBookInfo(id,bookName,bookTypeName,coverName,intro,penName,writingStatus);
										searchRecomBookInfos.add(recommentBookInfo);
									}
									RecommentListAdapter searchAdapter = new RecommentListAdapter(imgLoader,searchRecomBookInfos,BookSearchActivity.this,recommendList);
									recommendList.setAdapter(searchAdapter);
									
									recommendList.setOnItemClickListener(new OnItemClickListener() {
										@Override
										public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
											long bookId = searchRecomBookInfos.get(position).getId();
											ChangeViewUtil.goToDetailed(BookSearchActivity.this,bookId+"");
										}
									});
								}
								
							}else{
								// Example: with totalPage 2, pages 1 and 2 load and pageNoIndex
								// reaches 3; the next pull-up then fails this check and shows the
								// "no more books" toast.
								if(pageNoIndex <= totalPage){
									searchList = object.getJSONArray("result");
									if(searchList.length()>0){
										bookNum.setVisibility(View.GONE);
										hotWordsLayout.setVisibility(View.GONE);
										recommendLl.setVisibility(View.GONE);
										for(int i = 0; i<searchList.length();i++){
											SyBookInfo book = new SyBookInfo();
											book.setBookIconUrl(searchList.getJSONObject(i).getString("coverName"));
											book.setBookId(searchList.getJSONObject(i).getLong("id")+"");
											book.setBookName(searchList.getJSONObject(i).getString("bookName"));
											book.setAuthorName(searchList.getJSONObject(i).getString("penName"));
										    book.setSumClick(searchList.getJSONObject(i).getString("sumClick")+"");
										    book.setIntroduce(searchList.getJSONObject(i).getString("intro"));
										    // Appends rather than replaces, so pull-up pages
										    // accumulate after the first one.
										    syBookInfos.add(book);
										}
										// Advanced only after a non-empty page, so an empty page
										// is not skipped past on the next request.
										pageNoIndex++;
										// Posts the adapter refresh through runOnUiThread after
										// the rows are appended.
										runOnUiThread(new Runnable() {
											
											@Override
											public void run() {
												searchListViewAdapter.notifyDataSetChanged();
											}
										});
										wordHistoryList.setOnItemClickListener(new BookCityListViewListener());
									}
									if (searchList.length() > 0) {
										// Only pulling from the end is enabled, which makes the
										// gesture a load-more rather than a refresh.
										pullRefreshList.setMode(Mode.PULL_FROM_END);
										pullRefreshList.setOnPullEventListener(new OnPullEventListener<ScrollView>() {
											@Override
											public void onPullEvent( PullToRefreshBase<ScrollView> pullToRefreshBase, State state, Mode direction) {
												if (Mode.PULL_FROM_END == direction) {
													if (state == State.PULL_TO_REFRESH) {
														pullToRefreshBase.getLoadingLayoutProxy().setRefreshingLabel("正在加载");
														pullToRefreshBase.getLoadingLayoutProxy().setPullLabel("上拉加载更多");
														pullToRefreshBase.getLoadingLayoutProxy().setReleaseLabel("释放开始加载");
													}
												}
											}
										});
										// Listeners are set again on each non-empty page.
										// Pull-down does nothing, and pull-up searches the current
										// box text again without resetting the page.
										pullRefreshList.setOnRefreshListener(new OnRefreshListener2<ScrollView>() {
											@Override
											public void onPullDownToRefresh(PullToRefreshBase<ScrollView> arg0) {
											
											}
											@Override
											public void onPullUpToRefresh(PullToRefreshBase<ScrollView> myScrollView) {
												String keyedit = searchEditText.getText().toString().trim();
												if(keyedit==null||keyedit.equals("")){
													// An empty box only ends the refresh animation,
													// since searchBook would just show a toast.
													myScrollView.onRefreshComplete();
												}else {
													searchBook(searchEditText.getText().toString().trim());
												}
											}
										});
									}
								}else{
									toastUtil.showDefultToast("对不起，没有更多的图书啦!");
								}
							}
						}else{
							searchResultButton.setClickable(true);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						searchResultButton.setClickable(true);
					}
					// Runs after parsing whether it succeeded or threw, so the refresh animation,
					// dialog and loading view never stay up.
					pullRefreshList.onRefreshComplete();//结束刷新
					pd.dismiss();
					mLoadingView.dimssNetView();
					break;
				default:
					// The failure path undoes the same UI state as success and also makes the
					// search button clickable again.
					pd.dismiss();
					mLoadingView.dimssNetView();
					searchResultButton.setClickable(true);
					pullRefreshList.onRefreshComplete();
					toastUtil.showDefultToast("网络连接失败，请稍后再试!");
					break;
			}
	}};
	
	/**
	 * 描述：过滤搜索记录,实现搜索联想，key就是搜索的关键字
	 */
	public void filterSearchHistory(String key) {
		// Loads the history if needed. An empty key copies the whole history; otherwise it keeps
		// the entries containing key. Example: [abc, bcd, xy] with key "bc" gives [abc, bcd].
		getSearchHistory();//获取保存搜索历史的list
		if(TextUtils.isEmpty(key)){
			// A copy is made so later edits to the suggestions do not change mHistoryWordList.
			wordList = new ArrayList<String>(mHistoryWordList);
		}else{
			wordList = new ArrayList<String>();
			for (String keyword : mHistoryWordList) {//如果搜索历史记录不为空并且与搜索框中关键字有匹配的项就加入到结果数组中
				if (!TextUtils.isEmpty(keyword) && keyword.contains(key)) {
					wordList.add(keyword);
				}
			}
		}
		
		mSearchHistoryListAdapter.setSarchHistory(wordList);//链接到搜索联想列表
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before init looks up views, and init must finish before the
		// requests, because their handlers use those views.
		setContentView(R.layout.book_search_activity);
		init();
		// The hot-word request is sent with no parameters; its reply goes to handler.
		new Thread(new HotWordThread(this, handler, null)).start();//联网请求热词
		requestRecommentBook();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.header_back:
			finish();
			break;
		case R.id.change_hot_word_button: //换一换
			// Requests a new set of hot words; the handler rebuilds the tags with new random
			// colours.
			new Thread(new HotWordThread(this, handler, null)).start();
			break;
		case R.id.search_result_button:
			
			recordListRl.setVisibility(View.GONE);
			String keyWords = searchEditText.getText().toString().trim();
			// A button search is a new query, so paging starts at page 1.
			pageNoIndex = 1;
			if(syBookInfos.size()>0||syBookInfos != null){
				syBookInfos.clear();
				searchListViewAdapter.notifyDataSetChanged();
			}
			searchBook(keyWords);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// Stops the image queue so pending image requests do not continue after the screen is
		// gone.
		requestImageQueue.stop();
		super.onDestroy();
	}
}
