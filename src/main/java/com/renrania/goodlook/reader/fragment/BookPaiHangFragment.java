/*
 * Shows a book ranking page with three sections, filled from a single JSON response. The first
 * time the page becomes visible, it starts a BookRankFragmentThread on a background thread with a
 * channel id read from app metadata. The handler receives the reply, parses three arrays into
 * three lists, fills three fixed cover, name and author slots per section, and fills a list view
 * for the rest. Tapping a book opens its detail page, and tapping a section header opens
 * BookRankActivity with the extras that choose its list. On failure the LoadingView shows a retry,
 * and its update callback sends the same request again.
 */
package com.renrania.goodlook.reader.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.DiskCacheVolley;
import com.renrania.goodlook.reader.R;
import com.renrania.goodlook.reader.activity.BookRankActivity;
import com.renrania.goodlook.reader.adapter.BookRankFragmentAdapter;
import com.renrania.goodlook.reader.data.BookRankInfo;
import com.renrania.goodlook.reader.data.ConFigFile;
import com.renrania.goodlook.reader.thread.BookRankFragmentThread;
import com.renrania.goodlook.reader.utils.BitmapCache;
import com.renrania.goodlook.reader.utils.ChangeViewUtil;
import com.renrania.goodlook.reader.utils.LogUtil;
import com.renrania.reader.util.ToastUtil;
import com.renrania.goodlook.reader.view.LoadingView;
import com.renrania.goodlook.reader.view.MyListView;
import com.renrania.reader.codelib.utils.AppUtil;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener for the nine ranking headers and the three hot-rank rows, and as
 * the LoadingView retry listener through update().
 */
public class BookPaiHangFragment extends BaseFragment implements View.OnClickListener,LoadingView.UpdateListener{

	private MyListView listviewFir;
	private MyListView listviewSec;
	private MyListView listviewThird;
	private ImageView paiHangFirstPic;
	private ImageView paiHangThirPic;
	private ImageView paiHangSecPic;
	private LinearLayout paiHangFirstLayout;
	private LinearLayout paiHangSecLayout;
	private LinearLayout paiHangThirdLayout;
	private LinearLayout paiHangFourLayout;
	private LinearLayout paiHangFiveLayout;
	private LinearLayout paiHangSixLayout;
	private LinearLayout paiHangSevenLayout;
	private LinearLayout paiHangEightLayout;
	private LinearLayout paiHangNineLayout;
	
	private TextView paihangFirstBookName;
	private TextView paihangSecBookName;
	private TextView paihangThirdBookName;
	private TextView paihangFirstAuthorName;
	private TextView paihangSecAuthorName;
	private TextView paihangThirdAuthorName;
	private TextView paihangFourBookName;
	private TextView paihangFiveBookName;
	private TextView paihangSixBookName;
	private TextView paihangFourAuthorName;
	private TextView paihangFiveAuthorName;
	private TextView paihangSixAuthorName;
	private TextView paihangSevenBookName;
	private TextView paihangEightBookName;
	private TextView paihangNineBookName;
	private TextView paihangSevenAuthorName;
	private TextView paihangEightAuthorName;
	private TextView paihangNineAuthorName;
	
	
	private TextView menPopularityRank;
	private TextView menGoodRank;
	private TextView menHotRank;
	private TextView girlPopularityRank;
	private TextView girlGoodRank;
	private TextView girlHotRank;
	
	private TextView publicPopularityRank;
	private TextView publicGoodRank;
	private TextView publicHotRank;
	
	private ImageView paiHangFourPic;
	private ImageView paiHangFivePic;
	private ImageView paiHangSixPic;
	
	private ImageView paiHangSevenPic;
	private ImageView paiHangEightPic;
	private ImageView paiHangNinePic;
	private RelativeLayout menHotRankLayout;//男频强档热销排行榜
	private RelativeLayout girlHotRankLayout;//女频强档热销排行榜
	private RelativeLayout publicHotRankLayout;//出版强档热销排行榜
	
	/********************************配置网络图片********************************************/
	private RequestQueue requestImageQueue;
	/**
	 * Volley ImageLoader over requestImageQueue with a BitmapCache; all cover images in the
	 * handler are loaded through it.
	 */
	private ImageLoader imgLoader;
	private ToastUtil toastUtil=null;
	private LoadingView loadingView;
	/**
	 * The three lists hold the parsed ranking entries in response order. They are cleared and
	 * refilled on each successful reply, and click listeners read them when clicked, so a later
	 * reload changes which book a slot opens.
	 */
	private ArrayList<BookRankInfo> menArraryList=new ArrayList<BookRankInfo>();
	private ArrayList<BookRankInfo> womenArraryList=new ArrayList<BookRankInfo>();
	private ArrayList<BookRankInfo> publicArraryList=new ArrayList<BookRankInfo>();
	/**
	 * True until the first time the page is shown to the user; after that, setUserVisibleHint no
	 * longer starts a request and only update() can reload.
	 */
	private Boolean loadFlag=true;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// BaseFragment.createView inflates the ranking layout; the view lookups happen later in
		// initFragment.
		return createView(inflater, container, R.layout.book_paihang_fragment_layout);
	}

	/**
	 * Left empty, so a refresh from BaseFragment does nothing here; reloading only happens through
	 * update().
	 */
	@Override
	public void refreshData() {
		
	}

	/**
	 * Stopping the queue halts Volley's dispatchers, so cover requests still queued are not
	 * delivered after the fragment is destroyed.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (requestImageQueue != null) {
			requestImageQueue.stop();
		}
	}
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		
		super.setUserVisibleHint(isVisibleToUser);
		
		// Loads only when the page becomes visible and loadFlag is still true, so swiping away and
		// back does not fetch again.
		if(isVisibleToUser&&loadFlag){
			ConcurrentHashMap<String, String> map = new ConcurrentHashMap<String, String>();
			// The request map carries one entry, CDId, whose value is the metadata string read by
			// AppUtil.getMeTAString for the given key.
			map.put("CDId",AppUtil.getMeTAString(getActivity(), "Dream_Reader_CHANNELID"));
			// The network work runs off the UI thread; the thread reports back through handler,
			// whose msg.what and msg.obj drive the parsing below.
			new Thread(new BookRankFragmentThread(getActivity(), handler,map)).start();
			// Cleared right after starting the thread, not after a reply arrives, so a failed
			// first load is retried only through update().
			loadFlag=false;
		}
	}
	@Override
	public void initFragment() {
		initView();
	}

	/**
	 * Looks up every view through the host activity rather than the fragment's own root, so these
	 * ids must be unique within the activity's window and attached by the time initFragment runs.
	 */
	private void initView(){
		loadingView=(LoadingView)getActivity().findViewById(R.id.bookrank_fragment_loadingview);
		listviewThird=(MyListView)getActivity().findViewById(R.id.paihang_third_listview);
		paiHangSevenPic=(ImageView)getActivity().findViewById(R.id.paihang_seven_pic);
		paiHangEightPic=(ImageView)getActivity().findViewById(R.id.paihang_eight_pic);
		paiHangNinePic=(ImageView)getActivity().findViewById(R.id.paihang_nine_pic);
		paihangSevenBookName=(TextView)getActivity().findViewById(R.id.paihang_seven_bookname);
		paihangEightBookName=(TextView)getActivity().findViewById(R.id.paihang_eight_bookname);
		paihangNineBookName=(TextView)getActivity().findViewById(R.id.paihang_nine_bookname);
		paihangSevenAuthorName=(TextView)getActivity().findViewById(R.id.paihang_seven_authorname);
		paihangEightAuthorName=(TextView)getActivity().findViewById(R.id.paihang_eight_authorname);
		paihangNineAuthorName=(TextView)getActivity().findViewById(R.id.paihang_nine_authorname);
		publicPopularityRank=(TextView)getActivity().findViewById(R.id.public_popularity_rank);
		
		paiHangSevenLayout=(LinearLayout)getActivity().findViewById(R.id.paihang_seven_layout);
		paiHangEightLayout=(LinearLayout)getActivity().findViewById(R.id.paihang_eight_layout);
		paiHangNineLayout=(LinearLayout)getActivity().findViewById(R.id.paihang_nine_layout);
		
		
		publicGoodRank=(TextView)getActivity().findViewById(R.id.public_good_rank);
		publicHotRank=(TextView)getActivity().findViewById(R.id.public_hot_rank);
		publicHotRankLayout=(RelativeLayout)getActivity().findViewById(R.id.pubilc_hot_rank_layout);
		
		listviewFir=(MyListView)getActivity().findViewById(R.id.paihang_first_listview);
		paiHangFirstPic=(ImageView)getActivity().findViewById(R.id.paihang_first_pic);
		paiHangSecPic=(ImageView)getActivity().findViewById(R.id.paihang_sec_pic);
		paiHangThirPic=(ImageView)getActivity().findViewById(R.id.paihang_third_pic);
	
		paiHangFirstLayout=(LinearLayout)getActivity().findViewById(R.id.paihang_first_layout);
		paiHangSecLayout=(LinearLayout)getActivity().findViewById(R.id.paihang_second_layout);
		paiHangThirdLayout=(LinearLayout)getActivity().findViewById(R.id.paihang_third_layout);
		
		paihangFirstBookName=(TextView)getActivity().findViewById(R.id.paihang_first_bookname);
		paihangSecBookName=(TextView)getActivity().findViewById(R.id.paihang_sec_bookname);
		paihangThirdBookName=(TextView)getActivity().findViewById(R.id.paihang_third_bookname);
		paihangFirstAuthorName=(TextView)getActivity().findViewById(R.id.paihang_first_authorname);
		paihangSecAuthorName=(TextView)getActivity().findViewById(R.id.paihang_sec_authorname);
		paihangThirdAuthorName=(TextView)getActivity().findViewById(R.id.paihang_third_authorname);
		
		menPopularityRank=(TextView)getActivity().findViewById(R.id.men_popularity_rank);
		menGoodRank=(TextView)getActivity().findViewById(R.id.men_good_rank);
		menHotRank=(TextView)getActivity().findViewById(R.id.men_hot_rank);
		listviewSec=(MyListView)getActivity().findViewById(R.id.paihang_sec_listview);
		
		paiHangFourPic=(ImageView)getActivity().findViewById(R.id.paihang_four_pic);
		paiHangFivePic=(ImageView)getActivity().findViewById(R.id.paihang_five_pic);
		paiHangSixPic=(ImageView)getActivity().findViewById(R.id.paihang_six_pic);
		
		paiHangFourLayout=(LinearLayout)getActivity().findViewById(R.id.paihang_four_layout);
		paiHangFiveLayout=(LinearLayout)getActivity().findViewById(R.id.paihang_five_layout);
		paiHangSixLayout=(LinearLayout)getActivity().findViewById(R.id.paihang_six_layout);
		
		paihangFourBookName=(TextView)getActivity().findViewById(R.id.paihang_four_bookname);
		paihangFiveBookName=(TextView)getActivity().findViewById(R.id.paihang_five_bookname);
		paihangSixBookName=(TextView)getActivity().findViewById(R.id.paihang_six_bookname);
		paihangFourAuthorName=(TextView)getActivity().findViewById(R.id.paihang_four_authorname);
		paihangFiveAuthorName=(TextView)getActivity().findViewById(R.id.paihang_five_authorname);
		paihangSixAuthorName=(TextView)getActivity().findViewById(R.id.paihang_six_authorname);
		
		
		girlPopularityRank=(TextView)getActivity().findViewById(R.id.girl_popularity_rank);
		girlGoodRank=(TextView)getActivity().findViewById(R.id.girl_good_rank);
		girlHotRank=(TextView)getActivity().findViewById(R.id.girl_hot_rank);
		girlHotRankLayout=(RelativeLayout)getActivity().findViewById(R.id.girl_hot_rank_layout);
		menHotRankLayout=(RelativeLayout)getActivity().findViewById(R.id.men_hot_rank_layout);
		toastUtil=new ToastUtil(getActivity());
		
		// Creates the image request queue with a disk cache rooted at ConFigFile.SD_PICTURE plus a
		// trailing slash; onDestroy stops this queue.
		requestImageQueue=DiskCacheVolley.newRequestQueue(getActivity(), ConFigFile.SD_PICTURE+"/");
		imgLoader=new ImageLoader(requestImageQueue, new BitmapCache());
		
		
	}
	
	/**
	 * Created at field initialization with the no-argument Handler constructor, so messages are
	 * handled on the looper of the thread that constructs the fragment, which is where the views
	 * are touched.
	 */
	private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Registers this fragment as the retry listener on every message, so the retry button
			// only calls update() after the first reply has been handled.
			loadingView.setUpdateListener(BookPaiHangFragment.this);
			LogUtil.v("查看"+(String)msg.obj);
		// msg.what 1 means obj holds the response string; any other value is treated as a network
		// failure.
		switch (msg.what) {
			case 1:
				try {
					JSONObject jsonObject=new JSONObject((String)msg.obj);
					JSONObject headObject=jsonObject.getJSONObject("head");
					String flag=headObject.getString("flag");
					// The head flag must equal the string "0" for the content to be used. Any
					// other flag shows the retry view, but the header click listeners below are
					// still attached.
					if(flag.equals("0")){
						JSONObject ContetnObject=jsonObject.getJSONObject("content");
						JSONArray womenArray=ContetnObject.getJSONArray("wChannelModule");
						JSONArray menArray=ContetnObject.getJSONArray("mChannelModule");
						JSONArray publicArray=ContetnObject.getJSONArray("publicationsModule");
						// Clearing before refilling keeps a reload from appending duplicates. If
						// parsing fails partway, a list can be left cleared or only partly filled.
						publicArraryList.clear();
						menArraryList.clear();
						womenArraryList.clear();

						//添加出版数据
						for (int i = 0; i < publicArray.length(); i++) {
							BookRankInfo info=new BookRankInfo();
							// The numeric id is turned into a string by concatenation, so an id of
							// 1024 is stored as "1024"; orderNum is converted the same way below.
							info.setBookId(""+publicArray.getJSONObject(i).getLong("id"));
							info.setBookName(publicArray.getJSONObject(i).getString("bookName"));
							info.setCoverName(publicArray.getJSONObject(i).getString("coverName"));
							info.setOrderNum(""+publicArray.getJSONObject(i).getInt("orderNum"));
							info.setPenName(publicArray.getJSONObject(i).getString("penName"));
							publicArraryList.add(info);
						}
						//添加出版前三项
						if(publicArraryList.size()>0){
							// Resource ids of 0 mean no placeholder or error image is set; the
							// ImageView keeps what it showed until the cover arrives.
							imgLoader.get(publicArraryList.get(0).getCoverName(), ImageLoader.getImageListener(paiHangEightPic, 0, 0));
							paihangEightBookName.setText(publicArraryList.get(0).getBookName());
							paihangEightAuthorName.setText(publicArraryList.get(0).getPenName());
							// The listener reads publicArraryList.get(0) when it is clicked, not
							// when it is created, so it opens whatever entry is first after the
							// latest reload.
							paiHangEightLayout.setOnClickListener(new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									ChangeViewUtil.goToDetailed(getActivity(), publicArraryList.get(0).getBookId());	
								}
							});
							
						}
						// Entry 1 goes to the seven slot and entry 0 to the eight slot, so the
						// slots are not filled in their name order; the men and women sections
						// below use the same pattern.
						if(publicArraryList.size()>1){
							imgLoader.get(publicArraryList.get(1).getCoverName(), ImageLoader.getImageListener(paiHangSevenPic, 0, 0));
							paihangSevenBookName.setText(publicArraryList.get(1).getBookName());
							paihangSevenAuthorName.setText(publicArraryList.get(1).getPenName());
							paiHangSevenLayout.setOnClickListener(new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									ChangeViewUtil.goToDetailed(getActivity(), publicArraryList.get(1).getBookId());	
								}
							});
						}
						if(publicArraryList.size()>2){
							imgLoader.get(publicArraryList.get(2).getCoverName(), ImageLoader.getImageListener(paiHangNinePic, 0, 0));
							paihangNineBookName.setText(publicArraryList.get(2).getBookName());
							paihangNineAuthorName.setText(publicArraryList.get(2).getPenName());
							paiHangNineLayout.setOnClickListener(new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									ChangeViewUtil.goToDetailed(getActivity(), publicArraryList.get(2).getBookId());	
								}
							});
						}
						//添加出版listview
						if(publicArray.length()>3){
						listviewThird.setAdapter(new BookRankFragmentAdapter(publicArraryList, getActivity()));
						listviewThird.setOnItemClickListener(new BookCityListviewListener(2));
						}
						
						//添加男频数据
						for (int i = 0; i < menArray.length(); i++) {
							BookRankInfo info=new BookRankInfo();
							info.setBookId(""+menArray.getJSONObject(i).getLong("id"));
							info.setBookName(menArray.getJSONObject(i).getString("bookName"));
							info.setCoverName(menArray.getJSONObject(i).getString("coverName"));
							info.setOrderNum(""+menArray.getJSONObject(i).getInt("orderNum"));
							info.setPenName(menArray.getJSONObject(i).getString("penName"));
							menArraryList.add(info);
						}
						//添加男频前三项
						if(menArraryList.size()>0){
						imgLoader.get(menArraryList.get(0).getCoverName(), ImageLoader.getImageListener(paiHangSecPic, 0, 0));
						paihangSecBookName.setText(menArraryList.get(0).getBookName());
						paihangSecAuthorName.setText(menArraryList.get(0).getPenName());
						paiHangSecLayout.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								ChangeViewUtil.goToDetailed(getActivity(), menArraryList.get(0).getBookId());	
							}
						});
						}
						if(menArraryList.size()>1){
						imgLoader.get(menArraryList.get(1).getCoverName(), ImageLoader.getImageListener(paiHangFirstPic, 0, 0));
						paihangFirstBookName.setText(menArraryList.get(1).getBookName());
						paihangFirstAuthorName.setText(menArraryList.get(1).getPenName());
						paiHangFirstLayout.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								ChangeViewUtil.goToDetailed(getActivity(), menArraryList.get(1).getBookId());	
							}
						});
						}
						if(menArraryList.size()>2){
						imgLoader.get(menArraryList.get(2).getCoverName(), ImageLoader.getImageListener(paiHangThirPic, 0, 0));
						paihangThirdBookName.setText(menArraryList.get(2).getBookName());
						paihangThirdAuthorName.setText(menArraryList.get(2).getPenName());
						paiHangThirdLayout.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								ChangeViewUtil.goToDetailed(getActivity(), menArraryList.get(2).getBookId());	
							}
						});
						}
						//添加男频listview
						if(menArray.length()>3){
						listviewFir.setAdapter(new BookRankFragmentAdapter(menArraryList, getActivity()));
						listviewFir.setOnItemClickListener(new BookCityListviewListener(0));
						}
						//女频数据添加
						for (int i = 0; i < womenArray.length(); i++) {
							BookRankInfo info=new BookRankInfo();
							info.setBookId(""+womenArray.getJSONObject(i).getLong("id"));
							info.setBookName(womenArray.getJSONObject(i).getString("bookName"));
							info.setCoverName(womenArray.getJSONObject(i).getString("coverName"));
							info.setOrderNum(""+womenArray.getJSONObject(i).getInt("orderNum"));
							info.setPenName(womenArray.getJSONObject(i).getString("penName"));
							womenArraryList.add(info);
						}
						//添加女频前三项
						if(womenArraryList.size()>0){
						imgLoader.get(womenArraryList.get(0).getCoverName(), ImageLoader.getImageListener(paiHangFivePic, 0, 0));
						paihangFiveBookName.setText(womenArraryList.get(0).getBookName());
						paihangFiveAuthorName.setText(womenArraryList.get(0).getPenName());
						paiHangFiveLayout.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								ChangeViewUtil.goToDetailed(getActivity(), womenArraryList.get(0).getBookId());	
							}
						});
						}
						if(womenArraryList.size()>1){
						imgLoader.get(womenArraryList.get(1).getCoverName(), ImageLoader.getImageListener(paiHangFourPic, 0, 0));
						paihangFourBookName.setText(womenArraryList.get(1).getBookName());
						paihangFourAuthorName.setText(womenArraryList.get(1).getPenName());
						paiHangFourLayout.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								ChangeViewUtil.goToDetailed(getActivity(), womenArraryList.get(1).getBookId());	
							}
						});
						}
						if(womenArraryList.size()>2){
						imgLoader.get(womenArraryList.get(2).getCoverName(), ImageLoader.getImageListener(paiHangSixPic, 0, 0));
						paihangSixBookName.setText(womenArraryList.get(2).getBookName());
						paihangSixAuthorName.setText(womenArraryList.get(2).getPenName());
						paiHangSixLayout.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								ChangeViewUtil.goToDetailed(getActivity(), womenArraryList.get(2).getBookId());	
							}
						});
						}
						// Listener mode 1 selects womenArraryList in BookCityListviewListener.
						if(womenArray.length()>3){
						listviewSec.setAdapter(new BookRankFragmentAdapter(womenArraryList, getActivity()));
						listviewSec.setOnItemClickListener(new BookCityListviewListener(1));
						}
						// The loading overlay is dismissed only after all three sections are
						// parsed and applied.
						loadingView.dimssNetView();
					}else{
						loadingView.showUpdate();
					}
					
					// The header listeners are attached only inside the success branch of the try.
					// A JSONException or a network failure leaves them unset until a later reply
					// parses.
					menPopularityRank.setOnClickListener(BookPaiHangFragment.this);
					menGoodRank.setOnClickListener(BookPaiHangFragment.this);
					menHotRank.setOnClickListener(BookPaiHangFragment.this);
					menHotRankLayout.setOnClickListener(BookPaiHangFragment.this);
					
					girlPopularityRank.setOnClickListener(BookPaiHangFragment.this);
					girlGoodRank.setOnClickListener(BookPaiHangFragment.this);
					girlHotRank.setOnClickListener(BookPaiHangFragment.this);
					girlHotRankLayout.setOnClickListener(BookPaiHangFragment.this);
					
					publicPopularityRank.setOnClickListener(BookPaiHangFragment.this);
					publicGoodRank.setOnClickListener(BookPaiHangFragment.this);
					publicHotRank.setOnClickListener(BookPaiHangFragment.this);
					publicHotRankLayout.setOnClickListener(BookPaiHangFragment.this);
					
				} catch (JSONException e) {
					e.printStackTrace();
					loadingView.showUpdate();
					toastUtil.showDefultToast("数据解析失败");
				}
				
				break;
			// Any message other than 1 shows a network-failure toast and the retry view, and does
			// not touch the lists.
			default:
				toastUtil.showDefultToast("网络连接失败，请稍后再试!");
				loadingView.showUpdate();
				break;
			}
		};
	};

	@Override
	public void onClick(View v) {
		// Each case starts BookRankActivity with three extras, title, sexType and port. sexType is
		// p, m or w by section, and port is one of four paths shared by all sections: hs, p, c or
		// s.
		switch (v.getId()) {
		case R.id.pubilc_hot_rank_layout://出版强档热销排行榜
			Intent publicIntentPort=new Intent(getActivity(), BookRankActivity.class);
			publicIntentPort.putExtra("title", "出版热销榜");
			publicIntentPort.putExtra("sexType", "p");
			// The hot-sales rows for all three sections use the same hs path and differ only in
			// sexType and title.
			publicIntentPort.putExtra("port","/mx/ranking/hs.htm");
			startActivity(publicIntentPort);
			break;
		case R.id.public_popularity_rank://出版人气榜
			Intent mResourceIntent=new Intent(getActivity(), BookRankActivity.class);
			mResourceIntent.putExtra("title", "出版人气榜");
			mResourceIntent.putExtra("sexType", "p");
			mResourceIntent.putExtra("port","/mx/ranking/p.htm");
			startActivity(mResourceIntent);
			break;
			
		case R.id.public_good_rank://出版好评榜
			Intent mGoodRank=new Intent(getActivity(), BookRankActivity.class);
			mGoodRank.putExtra("title", "出版好评榜");
			mGoodRank.putExtra("sexType", "p");
			mGoodRank.putExtra("port","/mx/ranking/c.htm");
			startActivity(mGoodRank);
			break;
			
		case R.id.public_hot_rank://出版热搜榜
			
			Intent mHotRank=new Intent(getActivity(), BookRankActivity.class);
			mHotRank.putExtra("title", "出版热搜榜");
			mHotRank.putExtra("sexType", "p");
			mHotRank.putExtra("port","/mx/ranking/s.htm");
			startActivity(mHotRank);
			break;
			
			
			
		// The men's cases mirror the publication cases above, with sexType m and the same four
		// port paths.
		case R.id.men_hot_rank_layout://男频强档热销排行榜
			Intent intentPort=new Intent(getActivity(), BookRankActivity.class);
			intentPort.putExtra("title", "男频热销榜");
			intentPort.putExtra("sexType", "m");
			intentPort.putExtra("port","/mx/ranking/hs.htm");
			startActivity(intentPort);
			break;
		case R.id.men_popularity_rank://男频人气榜
			Intent intent=new Intent(getActivity(), BookRankActivity.class);
			intent.putExtra("title", "男频人气榜");
			intent.putExtra("sexType", "m");
			intent.putExtra("port","/mx/ranking/p.htm");
			startActivity(intent);
			break;
			
		case R.id.men_good_rank://男频好评榜
			
			Intent mIntent_good=new Intent(getActivity(), BookRankActivity.class);
			mIntent_good.putExtra("title", "男频好评榜");
			mIntent_good.putExtra("sexType", "m");
			mIntent_good.putExtra("port","/mx/ranking/c.htm");
			startActivity(mIntent_good);
			
			break;
			
		case R.id.men_hot_rank://男频热搜榜
			
			Intent mIntent_s=new Intent(getActivity(), BookRankActivity.class);
			mIntent_s.putExtra("title", "男频热搜榜");
			mIntent_s.putExtra("sexType", "m");
			mIntent_s.putExtra("port","/mx/ranking/s.htm");
			
			startActivity(mIntent_s);
			
			break;
			
			
		// The women's cases use sexType w with the same four port paths.
		case R.id.girl_hot_rank_layout://女频强档热销排行榜
			
			Intent girlHotRank=new Intent(getActivity(), BookRankActivity.class);
			girlHotRank.putExtra("title", "女频热销榜");
			girlHotRank.putExtra("sexType", "w");
			girlHotRank.putExtra("port","/mx/ranking/hs.htm");
			startActivity(girlHotRank);
			
			break;
			
		case R.id.girl_popularity_rank://女频人气榜
			
			Intent w_Popularity_Rank=new Intent(getActivity(), BookRankActivity.class);
			w_Popularity_Rank.putExtra("title", "女频人气榜");
			w_Popularity_Rank.putExtra("sexType", "w");
			w_Popularity_Rank.putExtra("port","/mx/ranking/p.htm");
			startActivity(w_Popularity_Rank);
			
			break;
			
		case R.id.girl_good_rank://女频好评榜
			
			Intent w_good_rank=new Intent(getActivity(), BookRankActivity.class);
			w_good_rank.putExtra("title", "女频好评榜");
			w_good_rank.putExtra("sexType", "w");
			w_good_rank.putExtra("port","/mx/ranking/c.htm");
			startActivity(w_good_rank);
			
			
			break;
			
		case R.id.girl_hot_rank://女频热搜榜
			
			Intent w_hot_rank=new Intent(getActivity(), BookRankActivity.class);
			w_hot_rank.putExtra("title", "女频热搜榜");
			w_hot_rank.putExtra("sexType", "w");
			w_hot_rank.putExtra("port","/mx/ranking/s.htm");
			startActivity(w_hot_rank);
			
			
			break;
			
	
		// Views without a matching id are ignored; only the twelve views wired in the handler
		// reach this method.
		default:
			break;
		}
		
		
	}
	
	
	/**
	 * Maps list view row taps to book detail pages. mode 0 reads menArraryList, mode 1 reads
	 * womenArraryList and mode 2 reads publicArraryList; any other mode does nothing.
	 */
	class BookCityListviewListener implements AdapterView.OnItemClickListener {
		/**
		 * Fixed by the constructor; the handler creates one instance per section each time it sets
		 * an adapter.
		 */
		private int mode=0;

		public BookCityListviewListener(int mode) {
			this.mode = mode;
		}

		
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			if (mode == 0) {
				// Rows are offset by three because the first three entries are shown in the fixed
				// slots. For example, row 2 reads index 5, the sixth entry in the list.
				String bookId = menArraryList.get(position+3).getBookId();
				ChangeViewUtil.goToDetailed(getActivity(), bookId);
			}else if (mode==1) {
				String bookId = womenArraryList.get(position+3).getBookId();
				ChangeViewUtil.goToDetailed(getActivity(), bookId);
			}else if (mode==2) {
				String bookId = publicArraryList.get(position+3).getBookId();
				ChangeViewUtil.goToDetailed(getActivity(), bookId);
			}
		}

	}

	@Override
	public void update() {
		loadingView.showPd(null);
		ConcurrentHashMap<String, String> map = new ConcurrentHashMap<String, String>();
		map.put("CDId",AppUtil.getMeTAString(getActivity(), "Dream_Reader_CHANNELID"));
		// The reply comes back through the same handler, which clears and refills all three lists
		// and rebinds the slots and list views.
		new Thread(new BookRankFragmentThread(getActivity(), handler,map)).start();
		
	}
	
}
