/*
 * Builds a book-store home page inside a fragment. initView sets up a disk-cached Volley image
 * loader and a pull-to-refresh scroll view, then requests the home page on a background thread
 * that answers through handler. setView parses a successful JSON reply with Gson and fills a
 * rotating banner, a notice flipper, several grids and lists, and a countdown for limited-time
 * free books, which is a Runnable that reposts itself on the same handler. Pulling up fetches
 * further pages of newest books through newestBookHandler, which appends each page and advances
 * pageNo. onDestroy removes the countdown and stops the image queue.
 */
package com.renrania.goodlook.reader.fragment;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.DiskCacheVolley;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.renrania.goodlook.reader.R;
import com.renrania.goodlook.reader.adapter.BookCityGridViewAdapter;
import com.renrania.goodlook.reader.adapter.BookCityNewArriveAdapter;
import com.renrania.goodlook.reader.adapter.BookCityTwoTypesListViewAdapter;
import com.renrania.goodlook.reader.data.ConFigFile;
import com.renrania.goodlook.reader.data.NewSyBookInfo;
import com.renrania.goodlook.reader.data.SelectBookPageInfo;
import com.renrania.goodlook.reader.thread.NewestBookThread;
import com.renrania.goodlook.reader.thread.SelectPageThread;
import com.renrania.goodlook.reader.utils.BitmapCache;
import com.renrania.goodlook.reader.utils.ChangeViewUtil;
import com.renrania.goodlook.reader.utils.LogUtil;
import com.renrania.reader.util.ToastUtil;
import com.renrania.goodlook.reader.view.CycleViewPager;
import com.renrania.goodlook.reader.view.FreeGridView;
import com.renrania.goodlook.reader.view.LoadingView;
import com.renrania.goodlook.reader.view.MyListView;
import com.renrania.reader.codelib.utils.AppUtil;
import com.renrania.reader.codelib.utils.SDCardUtil;
import com.renrania.reader.util.DimensionsUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectBookFragment extends BaseFragment implements View.OnClickListener, LoadingView.UpdateListener {
	/**
	 * Optional filter: when non-null it is sent as "type" with the home page request and as
	 * "sexType" with the newest-books request.
	 */
	private String type;
	private RequestQueue requestImageQueue;
	private ImageLoader imageLoader;
	private LoadingView loadingView;
	/**
	 * contentView is set in onCreateView, and initView looks up every child view from it, so it
	 * must be non-null before initFragment runs.
	 */
	private View contentLay,contentView;
	private MyListView popularLv,newArrivalLv,vipFreeLv,tastefulLv,completeLv,potentialLv;
	private ToastUtil toastUtil;
	private Dialog progressDialog;
	private String contentString;
	private ViewFlipper noticeVf;
	private ImageView noticeIv;
	private FreeGridView recommendGv,freeGv;
	private PullToRefreshScrollView refreshView;
	private BookCityNewArriveAdapter newestBookAdapter;
	/**
	 * Banner image views rebuilt by setTopViewPager; with more than one top book it holds two more
	 * entries than topBooks.
	 */
	private List<ImageView> views = new ArrayList<ImageView>();
	private CycleViewPager cycleViewPager;
	private ArrayList<NewSyBookInfo> topBooks = new ArrayList<NewSyBookInfo>();
	private ArrayList<String> noticeList = new ArrayList<String>();
	private ArrayList<NewSyBookInfo> hotArrayList = new ArrayList<NewSyBookInfo>();
	private ArrayList<NewSyBookInfo> potentialBooks=new ArrayList<NewSyBookInfo>();
	private ArrayList<NewSyBookInfo> freeBooks=new ArrayList<NewSyBookInfo>();
	private ArrayList<NewSyBookInfo> completeBooks=new ArrayList<NewSyBookInfo>();
	private ArrayList<NewSyBookInfo> tastefulBooks=new ArrayList<NewSyBookInfo>();
	private ArrayList<NewSyBookInfo> popularBooks=new ArrayList<NewSyBookInfo>();
	private ArrayList<NewSyBookInfo> vipFreeBooks=new ArrayList<NewSyBookInfo>();
	private ArrayList<NewSyBookInfo> newestBooks=new ArrayList<NewSyBookInfo>();
	private View freeBookLay; 
	private TextView timeTv;
	/**
	 * Countdown runnable that reposts itself on handler, so any previous one is removed before a
	 * new one is made, and again in onDestroy.
	 */
	private Runnable mTicker;
	private long freeLimit;//限时免费结束时间
	/**
	 * Next newest-books page to request. setView resets it to 2 when the home reply supplies a
	 * fresh list, and newestBookHandler raises it only after a page has been appended.
	 */
	private int pageNo = 2;
	/**
	 * Cleared the first time the fragment becomes visible to the user.
	 */
	private Boolean loadFlag=true;
	
	public SelectBookFragment() {
	}

	/**
	 * Stores the filter that both request builders add to their parameters when it is non-null.
	 */
	public SelectBookFragment(String type) {
		this.type = type;
	}

	/**
	 * Returns the inflated banner view at once and fills its background later from the Volley
	 * callback; a failed load leaves the view without a background.
	 */
	private ImageView getImage(String url) {
		final ImageView iv = (ImageView) LayoutInflater.from(getActivity()).inflate(R.layout.view_banner, null);
		imageLoader.get(url, new ImageLoader.ImageListener() {
			public void onErrorResponse(VolleyError error) {
			}
			public void onResponse(final ImageLoader.ImageContainer response, boolean isImmediate) {
				if (iv != null) {
					Bitmap bitmap = response.getBitmap();
					// Volley calls back with a null bitmap when the image is not yet cached, then
					// again once it has loaded; this check skips the empty call.
					if (bitmap != null) {
						final BitmapDrawable drawable = new BitmapDrawable(bitmap);
						iv.setBackgroundDrawable(drawable);
					}
				}
			}
		});
		return iv;
	}

	@Override
	public void initFragment() {
		initView();
	}

	private void initView() {
		// The folder is created first because the request queue on the next line uses it as its
		// disk cache directory.
		SDCardUtil.createFolder(ConFigFile.SD_PICTURE);
		requestImageQueue = DiskCacheVolley.newRequestQueue(getActivity(), ConFigFile.SD_PICTURE + "/");
		imageLoader = new ImageLoader(requestImageQueue, new BitmapCache());
		refreshView = (PullToRefreshScrollView) contentView.findViewById(R.id.select_fragment_pull_refresh_sv);
		// BOTH enables pull-down, which reloads the whole home page, and pull-up, which loads the
		// next page of newest books.
		refreshView.setMode(PullToRefreshBase.Mode.BOTH);
		refreshView.setOnPullEventListener(new PullToRefreshBase.OnPullEventListener<ScrollView>() {
			
			@Override
			public void onPullEvent(PullToRefreshBase<ScrollView> refreshView,
					PullToRefreshBase.State state, PullToRefreshBase.Mode direction) {
				// The proxy returned without arguments covers both ends, so the labels are
				// rewritten at the start of each pull to match its direction.
				if (state == PullToRefreshBase.State.PULL_TO_REFRESH) {
					if(direction == PullToRefreshBase.Mode.PULL_FROM_START){
						refreshView.getLoadingLayoutProxy().setRefreshingLabel("正在刷新");
						refreshView.getLoadingLayoutProxy().setPullLabel("下拉刷新");
						refreshView.getLoadingLayoutProxy().setReleaseLabel("释放开始刷新");
					}else if(direction == PullToRefreshBase.Mode.PULL_FROM_END){
						refreshView.getLoadingLayoutProxy().setRefreshingLabel("正在加载");
						refreshView.getLoadingLayoutProxy().setPullLabel("上拉加载更多");
						refreshView.getLoadingLayoutProxy().setReleaseLabel("释放开始加载");
					}
				}
			}
		});
		
		refreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				requestHomePage();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				requestNewestBooks();
			}
		});
		
		// 获取数据的视图
		contentLay = contentView.findViewById(R.id.select_content_lay);
		loadingView = (LoadingView) contentView.findViewById(R.id.select_loading_view);
		// The retry state stays hidden until a request fails; the UpdateListener registered next
		// routes its retry to update().
		loadingView.dimssNetView();
		loadingView.setUpdateListener(this);

		// The banner is a child fragment declared in the layout, so it is found through the child
		// fragment manager and not with findViewById.
		cycleViewPager = (CycleViewPager) getChildFragmentManager().findFragmentById(R.id.select_cycle_viewpager);
		
        noticeIv = (ImageView) contentView.findViewById(R.id.notice_iv);
		noticeVf = (ViewFlipper) contentView.findViewById(R.id.notice_vf);
		
		recommendGv=(FreeGridView) contentView.findViewById(R.id.recommend_gv);//推荐书籍
		potentialLv=(MyListView) contentView.findViewById(R.id.potential_lv);//潜力新秀
		
		freeBookLay=contentView.findViewById(R.id.free_book_lay);//限时免费书籍
		timeTv=(TextView) contentView.findViewById(R.id.time_tv);//限时免费时间
		timeTv.setCompoundDrawablePadding(DimensionsUtil.DIPToPX(4));
		freeGv=(FreeGridView) contentView.findViewById(R.id.limit_free_gv);//限时免费书籍
		completeLv=(MyListView) contentView.findViewById(R.id.complete_lv);//完本推荐
		tastefulLv=(MyListView) contentView.findViewById(R.id.tasteful_lv);//品位书籍
		popularLv=(MyListView) contentView.findViewById(R.id.popular_lv);//畅销排行
		vipFreeLv=(MyListView) contentView.findViewById(R.id.vip_free_lv);//vip免费书籍
		newArrivalLv=(MyListView) contentView.findViewById(R.id.new_arrival_lv);//新书到货
		
		
		
		// The dialog must exist before the requestHomePage call below, because that method shows
		// it immediately.
		toastUtil = new ToastUtil(getActivity());
		progressDialog = toastUtil.getMyWatitingDialog();
		requestHomePage();
	}

	/**
	 * Rebuilds the notice flipper from noticeList. An empty list hides the flipper and its icon; a
	 * single notice is shown without flipping; animations are set only when two or more notices
	 * rotate.
	 */
	private void initViewFlipper() {
		noticeVf.removeAllViews();
		if (noticeList.size() == 0) {
			noticeIv.setVisibility(View.GONE);
			noticeVf.setVisibility(View.GONE);
			noticeVf.stopFlipping();
		} else {
			LayoutInflater inflater = LayoutInflater.from(getActivity());
			for (int i = 0; i < noticeList.size(); i++) {
				View view = inflater.inflate(R.layout.viewflipper_item, null);
				TextView tv = (TextView) view.findViewById(R.id.viewFlipper_tv);
				tv.setText(noticeList.get(i));
				noticeVf.addView(view, i);
			}
			if (noticeVf.getChildCount() == 1) {
				noticeVf.stopFlipping();
			} else {
				noticeVf.startFlipping();
				noticeVf.setInAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.push_in));
				noticeVf.setOutAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.push_out));
			}
		}
	}

	/**
	 * Shows the waiting dialog and starts SelectPageThread with the channel id and optional type.
	 * The reply arrives on handler, where code 1 carries the JSON string and -1 signals a network
	 * failure.
	 */
	private void requestHomePage() {
		progressDialog.show();
		ConcurrentHashMap<String, String> map = new ConcurrentHashMap<String, String>();
		map.put("CDId", AppUtil.getMeTAString(getActivity(), "Dream_Reader_CHANNELID"));
		if (type != null) {
			map.put("type", type);
		}
		new Thread(new SelectPageThread(getActivity(), handler, map)).start();
	}

	/**
	 * Requests page pageNo of newest books without a dialog. pageNo is not changed here, so a
	 * failed or empty pull asks for the same page again next time.
	 */
	private void requestNewestBooks() {
		final ConcurrentHashMap<String, String> map = new ConcurrentHashMap<String, String>();
		map.put("CDId", AppUtil.getMeTAString(getActivity(), "Dream_Reader_CHANNELID"));
		map.put("pageNo", pageNo+"");// 页码
		if (type != null) {
			map.put("sexType", type);
		}
		new Thread(new NewestBookThread(getActivity(), newestBookHandler, map)).start();
		
	}
	
	/**
	 * Receives home page results and also runs the countdown runnable. The getActivity check drops
	 * messages that arrive after the fragment is detached, and onRefreshComplete runs for every
	 * outcome so the pull indicator always stops.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (getActivity() == null) {
				return;
			}
			refreshView.onRefreshComplete();
			switch (msg.what) {
			case 1:// 请求首页
				LogUtil.v("首页返回:"+msg.obj);
				loadingView.dimssNetView();
				progressDialog.dismiss();
				setView((String) msg.obj);
				break;
			case -1:
				Toast.makeText(getActivity(), "网络链接失败,请稍后再试", Toast.LENGTH_SHORT).show();
				progressDialog.dismiss();
				loadingView.showUpdate();
				break;
			// Any code other than 1 or -1 is treated as a failure, but without the toast.
			default:
				progressDialog.dismiss();
				loadingView.showUpdate();
			}
			super.handleMessage(msg);
		};
	};
	
	/**
	 * Maps a banner click back to topBooks. In cycle mode the view list starts with an extra copy
	 * of the last book, so positions are shifted by one: with three books the views are C, A, B,
	 * C, A, and position 1 opens book A at index 0.
	 */
	private CycleViewPager.ImageCycleViewListener mAdCycleViewListener = new CycleViewPager.ImageCycleViewListener() {

		@Override
		public void onImageClick(NewSyBookInfo info, int postion, View imageView) {
			if (cycleViewPager.isCycle()) {
				String bookId = topBooks.get(postion - 1).getBookId();
				ChangeViewUtil.goToDetailed(getActivity(), bookId);
			} else {
				ChangeViewUtil.goToDetailed(getActivity(), topBooks.get(postion).getBookId());
			}
		}
	};
	
	/**
	 * Handles pull-up results for newest books; only code 1 changes any data.
	 */
	Handler newestBookHandler =  new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (getActivity() == null) {
				return;
			}
			refreshView.onRefreshComplete();
			switch (msg.what) {
			case 1:// 请求最新更新书籍
				try {
					JSONObject obj = new JSONObject((String) msg.obj);
					JSONObject head = obj.getJSONObject("head");
					String isSuccess = head.getString("flag");
					if (isSuccess.equals("0")) {
						JSONObject bodyObj = obj.getJSONObject("content");
						// A requested page beyond totalPage produces the "no more data" toast and
						// leaves pageNo unchanged. With totalPage 3, requests for pages 2 and 3
						// append, and a request for page 4 only shows the toast.
						if(bodyObj.getInt("pageNo") <= bodyObj.getInt("totalPage")){
							JSONArray jsonArray = bodyObj.getJSONArray("result");
							ArrayList<NewSyBookInfo> pageBooks = new ArrayList<NewSyBookInfo>();
							// Each field is read with a strict getter, so one missing key throws
							// and the whole page is dropped, because nothing is added to
							// newestBooks until the loop completes.
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject json = jsonArray.getJSONObject(i);
								NewSyBookInfo info = new NewSyBookInfo();
								info.setBookId(json.getString("bookId"));
								info.setBookName(json.getString("bookName"));
								info.setCoverName(json.getString("coverName"));
								info.setAuthorName(json.getString("authorName"));
								info.setIntro(json.getString("intro"));
								info.setSumClick(json.getString("sumClick"));
								info.setType(json.getString("type"));
								info.setWritingStatus(json.getString("writingStatus"));
								info.setChapterSize(json.getString("chapterSize"));
								info.setIsCharge(json.getInt("isCharge"));
								// outerBookId is read as a number and stored as its decimal
								// string.
								info.setOuterBookId(json.getLong("outerBookId") + "");
								info.setSumWords(json.getString("sumWords"));
								info.setRecText(json.getString("recText"));
								pageBooks.add(info);
							}
							// newestBooks is the list passed to newestBookAdapter and to the item
							// click listener in setView; the adapter is set again and notified so
							// the list view measures the new rows.
							newestBooks.addAll(pageBooks);
							newArrivalLv.setAdapter(newestBookAdapter);
							newestBookAdapter.notifyDataSetChanged();
							pageNo++;
						}else {
							toastUtil.showDefultToast("无更多数据啦!");
						}
					} else {
						newestBookAdapter.notifyDataSetChanged();
						toastUtil.showDefultToast(head.getString("desc"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					newestBookAdapter.notifyDataSetChanged();
					toastUtil.showDefultToast("数据解析错误或后台无数据,请稍后再试!");
				}
				refreshView.onRefreshComplete();
				break;
			case -1:
				Toast.makeText(getActivity(), "网络链接失败,请稍后再试", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * For n books with n above 1 the views become last, 0..n-1, first, so three books give five
	 * views and the pager can wrap without a jump. A single book gets no cycling or auto-rotation.
	 * An empty list leaves the pager as it was.
	 */
	private void setTopViewPager() {
		views.clear();
		int size = topBooks.size();
		if (size>0) {
			if (size>1) {
				views.add(getImage(topBooks.get(size - 1).getCoverName()));
			}
			for (int i = 0; i < size; i++) {
				views.add(getImage(topBooks.get(i).getCoverName()));
			}
			if (size>1) {
				views.add(getImage(topBooks.get(0).getCoverName()));
				cycleViewPager.setCycle(true);
				cycleViewPager.setWheel(true);
			}else {
				cycleViewPager.setCycle(false);
				cycleViewPager.setWheel(false);
			}
			cycleViewPager.setData(views, topBooks, mAdCycleViewListener);
			cycleViewPager.setTime(3000);
			cycleViewPager.setIndicatorCenter();
		}
	}

	/**
	 * Skips a reply identical to the last one applied. contentString is set only after a fully
	 * successful pass, so a failed reply is never remembered. Any exception, including a Gson
	 * parse error or a missing section, shows a toast and the retry view.
	 */
	private void setView(String content) {
		if(!content.equals(contentString)){
			try {
				Gson gson = new Gson();
				SelectBookPageInfo info = gson.fromJson(content, SelectBookPageInfo.class);
				// The flag "0" marks success, the same rule newestBookHandler applies.
				if (info.getHead().getFlag().equals("0")) {
					topBooks = info.getContent().getTopBooks();											//顶部轮播
					setTopViewPager();
					
					noticeList = info.getContent().getAnnouncements();									//公告
					initViewFlipper();
					
					hotArrayList=info.getContent().getHotBooks();										//热门（编辑）推荐
					recommendGv.setAdapter(new BookCityGridViewAdapter(imageLoader,hotArrayList,getActivity()));
					recommendGv.setOnItemClickListener(new BookCityListViewListener(hotArrayList));
					
					potentialBooks=info.getContent().getQlxsBooks();									//潜力新秀
					potentialLv.setAdapter(new BookCityTwoTypesListViewAdapter(imageLoader,potentialBooks,getActivity()));
					potentialLv.setOnItemClickListener(new BookCityListViewListener(potentialBooks));
					
					// The end time is compared with System.currentTimeMillis, so it is read as
					// epoch milliseconds.
					freeLimit=info.getContent().getFreeBooksEndTime();									//限时免费时间
					// Removing the old ticker stops two chains from reposting and updating the
					// countdown text at once after a refresh.
					if (mTicker != null) {
						handler.removeCallbacks(mTicker);
					}
					// The remaining time is split once, when the runnable is created. For example,
					// 90061 seconds gives day 1, hour 25 - 24 = 1, minute 1501 - 1440 - 60 = 1 and
					// second 90061 - 86400 - 3600 - 60 = 1.
					final long currentTimeMillis = System.currentTimeMillis();
					if (freeLimit>currentTimeMillis) {
						mTicker=new Runnable() {
							long currentTime=System.currentTimeMillis();
							long time = (freeLimit - currentTime) / 1000;
					        long day=time / 3600 / 24;
					        long hour=time / 3600 - day * 24;
					        long minute=time / 60 - day * 24 * 60 - hour * 60;
					        long second=time - day * 24 * 60 * 60 - hour * 60 * 60 -minute * 60;

							@Override
							public void run() {

								long curTime = System.currentTimeMillis();
								if (freeLimit < curTime) {
									freeBookLay.setVisibility(View.GONE);
									
								}else {
									//比较当前系统间与打开app时间相差多少秒
									if (curTime - currentTime > 1000) {
										// Within the first second after creation nothing is
										// decremented, so the first text shows the full remaining
										// time. After that each run takes one second and borrows
										// through minute, hour and day, so 0d 0h 1m 0s becomes 0d
										// 0h 0m 59s. When every unit is zero, the section is
										// hidden and the chain stops.
										if (second > 0){
											second--;
										} else if (minute > 0){
											second = 59;
											minute--;
										} else if (hour > 0){
											second = 59;
											minute = 59;
											hour--;
										} else if (hour>0){
											second = 59;
											minute = 59;
											hour--;
										} else if (day > 0) {
											second = 59;
											minute = 59;
											hour = 23;
											day--;
										}else {
											freeBookLay.setVisibility(View.GONE);
											return;
										}
									}
									timeTv.setText("还剩" + day + "天" + hour + "小时" + minute + "分" + second + "秒");
									// Each run reposts itself one second later on handler until
									// the end time passes.
									handler.postDelayed(mTicker, 1000);
								}
							}
						};
						// The first run waits for the sub-second remainder so later ticks line up
						// with whole seconds before the end time; 12,345,678 ms left gives a first
						// delay of 678 ms.
						handler.postDelayed(mTicker, (freeLimit - currentTimeMillis) % 1000);
						
						freeBooks=info.getContent().getFreeBooks();
						// Only the first three free books are kept. The trimmed copy is what both
						// the adapter and the click listener use, so positions match.
						if (freeBooks.size()>3) {
							freeBooks=new ArrayList<NewSyBookInfo>(freeBooks.subList(0, 3));
						}
						freeGv.setAdapter(new BookCityGridViewAdapter(imageLoader,freeBooks,getActivity(), true));
						freeGv.setOnItemClickListener(new BookCityListViewListener(freeBooks));
					}else {
						// When the end time has already passed at load, the free section is hidden
						// and no ticker is started.
						freeBookLay.setVisibility(View.GONE);
					}
					
					completeBooks=info.getContent().getWbtjBooks();										//完本推荐
					completeLv.setAdapter(new BookCityTwoTypesListViewAdapter(imageLoader,completeBooks,getActivity()));
					completeLv.setOnItemClickListener(new BookCityListViewListener(completeBooks));
					
					tastefulBooks=info.getContent().getTasteBooks();									//品位书籍
					tastefulLv.setAdapter(new BookCityTwoTypesListViewAdapter(imageLoader,tastefulBooks,getActivity()));
					tastefulLv.setOnItemClickListener(new BookCityListViewListener(tastefulBooks));
					
					popularBooks=info.getContent().getCxbBooks();										//畅销排行
					popularLv.setAdapter(new BookCityNewArriveAdapter(imageLoader,popularBooks,getActivity()));
					popularLv.setOnItemClickListener(new BookCityListViewListener(popularBooks));
					
					vipFreeBooks=info.getContent().getVipFreeBooks();									//vip免费书籍
					vipFreeLv.setAdapter(new VipFreeAdapter(vipFreeBooks, getActivity()));
					vipFreeLv.setOnItemClickListener(new BookCityListViewListener(vipFreeBooks));
					
					newestBooks=info.getContent().getNewestBooks();										//新书到货
					newestBookAdapter=new BookCityNewArriveAdapter(imageLoader, newestBooks, getActivity());
					// The home reply supplies the first batch of newest books, so paging restarts
					// at 2 along with the new adapter.
					pageNo = 2;
					newArrivalLv.setAdapter(newestBookAdapter);
					newArrivalLv.setOnItemClickListener(new BookCityListViewListener(newestBooks));
				
					// The content layout becomes visible only after every section has been filled
					// without an exception.
					contentLay.setVisibility(View.VISIBLE);
					this.contentString=content;
				}else {
					loadingView.showUpdate();
				}
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(getActivity(),"后台数据错误,请稍后再试" , Toast.LENGTH_SHORT).show();
				loadingView.showUpdate();
			}
		}
	}
	
	@Override
	public void update() {
		requestHomePage();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}
	}
	

	
	/**
	 * Opens the detail page of the book at the clicked position. setView creates one listener per
	 * section, holding the same list as that section's adapter, so positions line up.
	 */
	class BookCityListViewListener implements AdapterView.OnItemClickListener{

		private ArrayList<NewSyBookInfo> books;
		
		public BookCityListViewListener(ArrayList<NewSyBookInfo> books) {
			this.books=books;
		}
		
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,	long id) {
			ChangeViewUtil.goToDetailed(getActivity(), books.get(position).getBookId());
		}
		
	}
	
	/**
	 * vip免费适配器
	 *
	 */
	public class VipFreeAdapter extends BaseAdapter {
		/**
		 * Rows are read straight from this list; getItem and getItemId are not used for clicks,
		 * which go through BookCityListViewListener.
		 */
		private List<NewSyBookInfo> infos;
		private LayoutInflater layoutInflater;
		public VipFreeAdapter(ArrayList<NewSyBookInfo> infos, Context context) {
			this.infos = infos;
			layoutInflater = LayoutInflater.from(context);
		}
		@Override
		public int getCount() {
			return infos.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			NewSyBookInfo info= infos.get(position);
			ViewHolder holder;
			if (convertView == null) {
				convertView = layoutInflater.inflate(R.layout.limit_free_item, null);
				convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,DimensionsUtil.DIPToPX(45)));
				holder = new ViewHolder();
				holder.bookNameTv = (TextView) convertView.findViewById(R.id.book_name_tv);
				holder.authorTv = (TextView) convertView.findViewById(R.id.author_tv);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.bookNameTv.setText(info.getBookName());
			holder.authorTv.setText(info.getAuthorName());
			return convertView;
		}
		
		class ViewHolder{
			TextView bookNameTv,authorTv;
		}
	}
	
	@Override
	public void onPause() {
		Log.v("fcw", "onPause");
		super.onPause();
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {	
		// Visibility only clears loadFlag on the first visible call and does not start any
		// loading; initFragment drives the initial request.
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser&&loadFlag) {
			loadFlag=false;
		}else {
			LogUtil.v("不可见");
		}
	}
	
	@Override
	public void refreshData() {
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// createView comes from BaseFragment; the resulting view is kept because initView finds
		// every child through it.
		contentView = createView(inflater, container, R.layout.select_book_fragment);
		return contentView;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroy() {
		// Without this the ticker would keep reposting itself on handler after the fragment is
		// destroyed; the null checks cover an initView that never ran.
		if (mTicker != null) {
			handler.removeCallbacks(mTicker);
		}
		if (requestImageQueue != null) {
			requestImageQueue.stop();
		}
		super.onDestroy();
	}
}
