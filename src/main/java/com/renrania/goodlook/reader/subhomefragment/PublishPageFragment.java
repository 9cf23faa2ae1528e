/*
 * Shows a book storefront page in two stages, built from one JSON response cached in the file
 * public.t. The first time the fragment becomes visible it starts PublishPageThread, which reports
 * back through publishHandler; on what 1 the handler reads public.t, checks head.flag and fills
 * the upper sections (two top covers, the editor list, and the xssd and pwjd sections). Other
 * results call loading.showUpdate(), and update(), registered as the LoadingView's UpdateListener,
 * shows the progress view and starts the thread again. Scrolling near the bottom inflates a
 * ViewStub and parses the same file a second time for the nansbd, nvsbd, mzjx and bottom sections.
 * The two stages share only that file and the per-section lists, which BookCityListViewListener
 * indexes into when a row is tapped.
 */
package com.renrania.goodlook.reader.subhomefragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.DiskCacheVolley;
import com.renrania.goodlook.reader.R;
import com.renrania.goodlook.reader.activity.MoreBookActivity;
import com.renrania.goodlook.reader.adapter.BookCityBoyListViewAdapter;
import com.renrania.goodlook.reader.adapter.BookCityOriginalListViewAdapter;
import com.renrania.goodlook.reader.adapter.BookOriginalityBookListViewAdapter;
import com.renrania.goodlook.reader.adapter.BookOverBoyListViewAdapter;
import com.renrania.goodlook.reader.data.ConFigFile;
import com.renrania.goodlook.reader.data.SyBookInfo;
import com.renrania.goodlook.reader.fragment.BaseFragment;
import com.renrania.goodlook.reader.thread.PublishPageThread;
import com.renrania.goodlook.reader.utils.BitmapCache;
import com.renrania.goodlook.reader.utils.ChangeViewUtil;
import com.renrania.goodlook.reader.utils.LogUtil;
import com.renrania.goodlook.reader.view.LoadingView;
import com.renrania.goodlook.reader.view.MyListView;
import com.renrania.goodlook.reader.view.MyScrollView;
import com.renrania.goodlook.reader.view.RoundAngleImageView;
import com.renrania.reader.codelib.utils.AppUtil;
import com.renrania.reader.codelib.utils.DensityUtil;
import com.renrania.reader.codelib.utils.FileUtil;
import com.renrania.reader.codelib.utils.SDCardUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 发布页fragment
 */
public class PublishPageFragment extends BaseFragment implements
		View.OnClickListener, LoadingView.UpdateListener {

	/**
	 * Page scroll view. Its touch listener triggers the deferred loading of the lower sections,
	 * and the height of its first child sets the scroll range used for that check.
	 */
	private MyScrollView myScrollView;
	// 进度条
	private LoadingView loading;
	// 是否需要加载数据
	private Boolean loadFlag = true;
	// 图片加载器
	private ImageLoader imgLoader;
	// 请求队列
	private RequestQueue requestImageQueue;
	// 推荐的数据
	private ArrayList<SyBookInfo> publicEditorRecommendArraryList = new ArrayList<SyBookInfo>();
	// 限时首发
	private ArrayList<SyBookInfo> xssdArraryList = new ArrayList<SyBookInfo>();
	// 频频解读
	private ArrayList<SyBookInfo> pwjdArraryList = new ArrayList<SyBookInfo>();
	// 男频必读
	private ArrayList<SyBookInfo> boyArraryList = new ArrayList<SyBookInfo>();
	// 女频最爱
	private ArrayList<SyBookInfo> girlArraryList = new ArrayList<SyBookInfo>();
	// 原创新作
	private ArrayList<SyBookInfo> hotNewBookArraryList = new ArrayList<SyBookInfo>();

	// 标记ViewStub是否加载了
	private ViewStub stub;
	/**顶部的第一个和第二个推荐，取得ImageView*/
	private RoundAngleImageView publishTopFirst,publishTopSec;

	/**编辑推荐的listview*/
	private MyListView publishEditorChioceListview;
	/**顶部和底部的第一个和第二个推荐书籍的bookId*/
	private String publishTopFirstId,publishTopSecId,publishBottomFirstId,publishBottomSecId;
	/**限时首发*/
	private ImageView publicOverBookTopImg;
	/**
	 * Header of the xssd section. This layout shows element 0 of xssdArraryList and opens that
	 * book on tap; the list view below it shows the remaining entries.
	 */
	private LinearLayout publicOverBookTopLinearLayout;
	private TextView publicOverBookTopName,publicOverBookTopAuthorname,publicOverBookTopCate,publicOverBookTopIntro;
	private MyListView publishOverBookListView;

	/**频频解读*/
	private ImageView publishSerialBookTopImg;
	/**
	 * Header of the pwjd section, laid out like the xssd views above. It shows element 0 of
	 * pwjdArraryList, and the list view shows the rest.
	 */
	private LinearLayout publishSerialBookTopLinearLayout;
	private TextView publishSerialBookTopName,publishSerialBookTopAuthorname,publishSerialBookTopCate,publishSerialBookTopIntro;
	private MyListView publishSerialBookListView;

	/**更多的按钮，男生必读，女生最爱*/
	private LinearLayout boyMore,girlMore;

	/**
	 * BaseFragment hook. It only looks up views and wires listeners; the data request is started
	 * from setUserVisibleHint.
	 */
	@Override
	public void initFragment() {
		initView();
	}

	/**
	 * Views are found through the activity rather than through a fragment root, so this needs the
	 * fragment layout to be attached to the activity window already. It also builds the image
	 * queue and loader, and installs the scroll listener that fills the lower half on demand.
	 */
	private void initView() {
		// ViewStub
		stub = (ViewStub) getActivity().findViewById(
				R.id.public_newbook_listview_stub);
		// MyScrollView
		myScrollView = (MyScrollView) getActivity().findViewById(
				R.id.public_page_scrollview);

		// 进度条
		loading = (LoadingView) getActivity().findViewById(
				R.id.bookpublish_loadingview);
		// Registers this fragment, and with it update(), as the LoadingView's UpdateListener.
		loading.setUpdateListener(this);
		// Every cover request in this fragment shares one Volley queue whose disk cache sits in
		// the SD_PICTURE directory. onDestroy stops this queue.
		requestImageQueue = DiskCacheVolley.newRequestQueue(getActivity(),
				ConFigFile.SD_PICTURE + "/");
		// This one loader is passed to the list adapters as well, so all of them share BitmapCache
		// as the memory cache.
		imgLoader = new ImageLoader(requestImageQueue, new BitmapCache());

		/**顶部的第一个和第二个推荐，取得ImageView*/
		publishTopFirst = (RoundAngleImageView) getActivity().findViewById(R.id.publish_top_first);
		// Taps on both top covers go to onClick. They do nothing until publishHandler has stored
		// publishTopFirstId and publishTopSecId.
		publishTopSec = (RoundAngleImageView) getActivity().findViewById(R.id.publish_top_sec);
		// 设置两个点击监听
		publishTopFirst.setOnClickListener(this);
		publishTopSec.setOnClickListener(this);
		/**编辑推荐的listview*/
		publishEditorChioceListview = (MyListView) getActivity().findViewById(R.id.publish_editor_choice_listview);

		/**限时首发*/
		publicOverBookTopImg = (ImageView) getActivity().findViewById(R.id.public_over_book_top_img);
		publicOverBookTopLinearLayout = (LinearLayout) getActivity().findViewById(R.id.public_over_book_top);
		publicOverBookTopName = (TextView) getActivity().findViewById(R.id.public_over_book_top_name);
		publicOverBookTopAuthorname = (TextView) getActivity().findViewById(R.id.public_over_book_top_authorname);
		publicOverBookTopCate = (TextView) getActivity().findViewById(R.id.public_over_book_top_cate);
		publicOverBookTopIntro = (TextView) getActivity().findViewById(R.id.public_over_book_top_miaoshu);
		publishOverBookListView = (MyListView) getActivity().findViewById(R.id.public_over_book_listview);

		/**频频解读*/
		publishSerialBookTopImg = (ImageView) getActivity().findViewById(R.id.public_serial_products_top_img);
		publishSerialBookTopLinearLayout = (LinearLayout) getActivity().findViewById(R.id.public_serial_products_top);
		publishSerialBookTopName = (TextView) getActivity().findViewById(R.id.public_serial_products_top_name);
		publishSerialBookTopAuthorname = (TextView) getActivity().findViewById(R.id.public_serial_products_top_authorname);
		publishSerialBookTopCate = (TextView) getActivity().findViewById(R.id.public_serial_products_top_cate);
		publishSerialBookTopIntro = (TextView) getActivity().findViewById(R.id.public_serial_products_top_miaoshu);
		publishSerialBookListView = (MyListView) getActivity().findViewById(R.id.public_serial_products_listview);

		// scrollview的滚动监听事件，滚动到底部附近时加载ViewStub中的内容
		myScrollView.setOnTouchListener(new View.OnTouchListener() {
			// 动作标志
			private int touchEventId = -9983761;
			private int lastY = 0;

			// 消息处理机制
			Handler handler = new Handler() {
				// Runs on the looper of the thread that built the listener, 5 ms after each move
				// event. msg.obj is the view that received the touch.
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					View scroller = (View) msg.obj;
					// Skips any message not tagged by onTouch below.
					if (msg.what == touchEventId) {
						// 全部距离
						int scrollViewMeasuredHeight = myScrollView.getChildAt(0).getHeight()
								- myScrollView.getHeight();
						// The scroll position at the bottom is the child height minus the viewport
						// height. Example: a 3000 px child in a 1000 px viewport gives 2000. If
						// dip2px turns 150 dp into 300 px, loading runs for any scrollY from 1700
						// to 2000.
						if (scroller.getScrollY() >= scrollViewMeasuredHeight
								- DensityUtil.dip2px(getActivity(), 150)
								&& scroller.getScrollY() <= scrollViewMeasuredHeight) {
							// A non-null stub means the lower part has not been filled yet.
							// Repeated scroll messages pass this guard until one parse succeeds.
							if (stub != null) {
									LogUtil.v("myScrollView停止了");
								// A ViewStub leaves its parent once inflated. So this test
								// inflates it only once, even when an earlier parse failed and
								// stub was kept.
								if (stub.getParent() != null) {
									// Inflation must come before the lookups below, because these
									// ids exist only in the stub's layout.
									stub.inflate();
									
									// 男生必读，三个图片
									pubishBoyBookFirst = (ImageView) getActivity().findViewById(R.id.bookpubish_boy_book_first);
									pubishBoyBookSec = (ImageView) getActivity().findViewById(R.id.bookpubish_boy_book_sec);
									pubishBoyBookThird = (ImageView) getActivity().findViewById(R.id.bookpubish_boy_book_third);
									pubishBoyBookFirstState = (ImageView) getActivity().findViewById(R.id.bookpubish_boy_book_first_state);
									pubishBoyBookSecState = (ImageView) getActivity().findViewById(R.id.bookpubish_boy_book_sec_state);
									pubishBoyBookThirdState = (ImageView) getActivity().findViewById(R.id.bookpubish_boy_book_third_state);
									// 男生必读，1,2,3名称
									pubishBoyBookNameFirst = (TextView) getActivity().findViewById(R.id.bookpubish_boy_book_name_first);
									pubishBoyBookNameSec = (TextView) getActivity().findViewById(R.id.bookpubish_boy_book_name_sec);
									pubishBoyBookNameThird = (TextView) getActivity().findViewById(R.id.bookpubish_boy_book_name_third);
									// 男生必读，1,2,3作者名称
									pubishBoyBookAuthorFirst = (TextView) getActivity().findViewById(R.id.bookpubish_boy_book_author_first);
									pubishBoyBookAuthorSec = (TextView) getActivity().findViewById(R.id.bookpubish_boy_book_author_sec);
									pubishBoyBookAuthorThird = (TextView) getActivity().findViewById(R.id.bookpubish_boy_book_author_third);
									// 男生必读listview
									pubishBoyBookListView = (MyListView) getActivity().findViewById(R.id.bookpubish_boy_listview);
									
									// 女生最爱，三个图片
									pubishGirlBookFirst = (ImageView) getActivity().findViewById(R.id.bookpubish_girl_book_first);
									pubishGirlBookSec = (ImageView) getActivity().findViewById(R.id.bookpubish_girl_book_sec);
									pubishGirlBookThird = (ImageView) getActivity().findViewById(R.id.bookpubish_girl_book_third);
									pubishGirlBookFirstState = (ImageView) getActivity().findViewById(R.id.bookpubish_girl_book_first_state);
									pubishGirlBookSecState = (ImageView) getActivity().findViewById(R.id.bookpubish_girl_book_sec_state);
									pubishGirlBookThirdState = (ImageView) getActivity().findViewById(R.id.bookpubish_girl_book_third_state);
									// 女生最爱，1,2,3名称
									pubishGirlBookNameFirst = (TextView) getActivity().findViewById(R.id.bookpubish_girl_book_name_first);
									pubishGirlBookNameSec = (TextView) getActivity().findViewById(R.id.bookpubish_girl_book_name_sec);
									pubishGirlBookNameThird = (TextView) getActivity().findViewById(R.id.bookpubish_girl_book_name_third);
									// 女生最爱，1,2,3作者名称
									pubishGirlBookAuthorFirst = (TextView) getActivity().findViewById(R.id.bookpubish_girl_book_author_first);
									pubishGirlBookAuthorSec = (TextView) getActivity().findViewById(R.id.bookpubish_girl_book_author_sec);
									pubishGirlBookAuthorThird = (TextView) getActivity().findViewById(R.id.bookpubish_girl_book_author_third);
									// 女生listview
									pubishGirlBookListView = (MyListView) getActivity().findViewById(R.id.bookpubish_girl_listview);

									// 新书抢先
									publishNewBookListView = (MyListView) getActivity().findViewById(R.id.pubish_newbook_listview);

									// 底部两个RelativeLayout
									publishBottomLayout = (RelativeLayout) getActivity().findViewById(R.id.publish_bottom_layout);
									// The bottom cards open publishBottomFirstId and
									// publishBottomSecId through onClick. Those ids stay null
									// until bottomModule has entries, and until then a tap does
									// nothing.
									publishBottomLayout.setOnClickListener(PublishPageFragment.this);
									publishBottomLayoutSec = (RelativeLayout) getActivity().findViewById(R.id.publish_bottom_layout_sec);
									publishBottomLayoutSec.setOnClickListener(PublishPageFragment.this);
									publishBottomBookName = (TextView) getActivity().findViewById(R.id.publish_bottom_bookname);
									publishBottomBookNameSec = (TextView) getActivity().findViewById(R.id.publish_bottom_bookname_sec);
									publishBottomIntro = (TextView) getActivity().findViewById(R.id.publish_bottom_intro);
									publishBottomIntroSec = (TextView) getActivity().findViewById(R.id.publish_bottom_intro_sec);
									// 更多
									boyMore = (LinearLayout) getActivity().findViewById(R.id.bookpubish_boy_more_button);
									// Both more buttons go to onClick, which starts
									// MoreBookActivity with different extras for each.
									boyMore.setOnClickListener(PublishPageFragment.this);
									
									girlMore = (LinearLayout) getActivity().findViewById(R.id.bookpubish_girl_more_button);
									girlMore.setOnClickListener(PublishPageFragment.this);
								}
								
								
								try {
									// Reads the same cache file that publishHandler parses; no new
									// network request is made at this point.
									String data = FileUtil
											.readSDCardFile(ConFigFile.SD_Cache
													+ "/public.t");
									JSONObject jsonObject = new JSONObject(data);
									JSONObject headObject = jsonObject.getJSONObject("head");
									String flag = headObject.getString("flag");
									// flag=0代表请求成功
									if(flag.equals("0")){
										 jsonObject = jsonObject.getJSONObject("content");
									}else{
										// A non-zero flag returns without deleting the cache file.
										// stub is kept, so a later scroll tries the lower
										// sections again.
										return;
									}
									
									// getJSONArray throws when a module key is absent, which sends
									// control to the catch below. Sections filled before that
									// point keep their content.
									JSONArray nansbdArray = jsonObject.getJSONArray("nansbdModule");
									// Clearing first stops a repeated parse, after an earlier
									// failure, from appending a second copy of the entries.
									boyArraryList.clear();
									
									// 男生必读 开始
									for (int i = 0; i < nansbdArray.length(); i++) {
										SyBookInfo bookInfo = new SyBookInfo();
										bookInfo.setBookIconUrl(nansbdArray.getJSONObject(i).getString("coverName"));
										// getLong followed by concatenation stores the id as
										// decimal text. Example: 120045 becomes "120045".
										bookInfo.setBookId("" + nansbdArray.getJSONObject(i).getLong("bookId"));
										bookInfo.setBookName(nansbdArray.getJSONObject(i).getString("bookName"));
										bookInfo.setAuthorName(nansbdArray.getJSONObject(i).getString("authorName"));
										bookInfo.setIntroduce(nansbdArray.getJSONObject(i).getString("intro"));
										bookInfo.setBookStyle(nansbdArray.getJSONObject(i).getString("typeName"));
										bookInfo.setNewChapterSize(""+ nansbdArray.getJSONObject(i).getInt("chapterSize"));
										// writingStatus is stored as text. Below, "0" selects the
										// serialize mark and any other value selects the end mark.
										bookInfo.setBookState(""+nansbdArray.getJSONObject(i).getInt("writingStatus"));
										boyArraryList.add(bookInfo);
									}
									
									// The first three entries fill fixed slots with cover, status
									// mark, name and author. Each slot is filled only if the list
									// is long enough, so with two entries the third slot keeps
									// whatever its layout shows.
									if (boyArraryList.size() > 0) {
										SyBookInfo bookInfo = boyArraryList.get(0);
										// With 0 as both the default and the error resource, the
										// view is left unchanged while the cover loads and if the
										// load fails.
										imgLoader.get(bookInfo.getBookIconUrl(),ImageLoader.getImageListener(pubishBoyBookFirst, 0, 0));
										if (bookInfo.getBookState().equals("0")) {
											//连载
											pubishBoyBookFirstState.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.serialize_mark));
										} else {
											//完结
											pubishBoyBookFirstState.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.end_mark));
										}
										pubishBoyBookNameFirst.setText(bookInfo.getBookName());
										pubishBoyBookAuthorFirst.setText(bookInfo.getAuthorName());
										// 如果名字超过一行，就隐藏作者名
										pubishBoyBookNameFirst.post(new Runnable() {
											@Override
											public void run() {
												// Line count is valid only after layout, which is
												// why this check runs in a posted Runnable rather
												// than right after setText.
												if (pubishBoyBookNameFirst.getLineCount() > 1) {
													pubishBoyBookAuthorFirst.setVisibility(View.GONE);
												}
											}
										});
										// 第一个图书的监听事件
										pubishBoyBookFirst.setOnClickListener(new View.OnClickListener() {
													@Override
													public void onClick(View v) {
													// The list is read at tap time, so the tap opens
													// whatever entry 0 holds after the latest parse.
													ChangeViewUtil.goToDetailed(getActivity(),boyArraryList.get(0).getBookId());
													}
												});
										}
										
										if (boyArraryList.size() > 1) {
											SyBookInfo bean = boyArraryList.get(1);
											imgLoader.get(bean.getBookIconUrl(),
													ImageLoader.getImageListener(pubishBoyBookSec, 0, 0));
											if (bean.getBookState().equals("0")) {
												pubishBoyBookSecState
														.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.serialize_mark));
											} else {
												pubishBoyBookSecState
														.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.end_mark));
											}
											pubishBoyBookNameSec.setText(bean
													.getBookName());
											pubishBoyBookAuthorSec.setText(bean
													.getAuthorName());
											pubishBoyBookNameSec.post(new Runnable() {
												@Override
												public void run() {
													if (pubishBoyBookNameSec.getLineCount() > 1) {
														pubishBoyBookAuthorSec.setVisibility(View.GONE);
													}
												}
											});
										pubishBoyBookSec.setOnClickListener(new View.OnClickListener() {
													@Override
													public void onClick(View v) {
														
														ChangeViewUtil.goToDetailed(getActivity(),boyArraryList.get(1).getBookId());
													
													}
										});
										}
										if (boyArraryList.size() > 2) {
											SyBookInfo bean = boyArraryList.get(2);
											imgLoader.get(bean.getBookIconUrl(),
													ImageLoader.getImageListener(pubishBoyBookThird, 0, 0));
											if (bean.getBookState().equals("0")) {
												pubishBoyBookThirdState
														.setImageDrawable(getActivity()
																.getResources().getDrawable(R.drawable.serialize_mark));
											} else {
												pubishBoyBookThirdState
														.setImageDrawable(getActivity()
																.getResources().getDrawable(R.drawable.end_mark));
											}
											pubishBoyBookNameThird.setText(bean
													.getBookName());
											pubishBoyBookAuthorThird
													.setText(bean.getAuthorName());
											pubishBoyBookNameThird.post(new Runnable() {
												@Override
												public void run() {
													if (pubishBoyBookNameThird
															.getLineCount() > 1) {
														pubishBoyBookAuthorThird
																.setVisibility(View.GONE);
													}
												}
											});
											pubishBoyBookThird.setOnClickListener(new View.OnClickListener() {
													@Override
													public void onClick(View v) {
														ChangeViewUtil.goToDetailed(getActivity(),boyArraryList.get(2).getBookId());
													}
												});
											
										}
										// An adapter is set here only when entries exist beyond
										// the three fixed slots.
										if (boyArraryList.size() > 3) {
											// The adapter receives the whole list. The MALEBOOK
											// listener maps row n to index n + 3, so row 0 opens
											// entry 3.
											pubishBoyBookListView.setAdapter(new BookCityBoyListViewAdapter(imgLoader, boyArraryList,getActivity(), pubishBoyBookListView));
											/** 点击打开章节详情 **/
											pubishBoyBookListView.setOnItemClickListener(new BookCityListViewListener(MALEBOOK));
										}
										
										//男生必读 结束
										
										//女生最爱  开始
										
										JSONArray nvsbdArray = jsonObject.getJSONArray("nvsbdModule");
										// Same steps as the nansbd block, applied to nvsbdModule
										// and the girl views.
										girlArraryList.clear();
										for (int i = 0; i < nvsbdArray.length(); i++) {
											SyBookInfo bookInfo = new SyBookInfo();
											bookInfo.setBookIconUrl(nvsbdArray.getJSONObject(i).getString("coverName"));
											bookInfo.setBookId("" + nvsbdArray.getJSONObject(i).getLong("bookId"));
											bookInfo.setBookName(nvsbdArray.getJSONObject(i).getString("bookName"));
											bookInfo.setAuthorName(nvsbdArray.getJSONObject(i).getString("authorName"));
											bookInfo.setIntroduce(nvsbdArray.getJSONObject(i).getString("intro"));
											bookInfo.setBookStyle(nvsbdArray.getJSONObject(i).getString("typeName"));
											bookInfo.setNewChapterSize(""+ nvsbdArray.getJSONObject(i).getInt("chapterSize"));
											bookInfo.setBookState(""+nvsbdArray.getJSONObject(i).getInt("writingStatus"));
											girlArraryList.add(bookInfo);
										}
										if (girlArraryList.size() > 0) {
											SyBookInfo bookInfo = girlArraryList.get(0);
											imgLoader.get(bookInfo.getBookIconUrl(),
													ImageLoader.getImageListener(pubishGirlBookFirst, 0, 0));
											if (bookInfo.getBookState().equals("0")) {
												pubishGirlBookFirstState.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.serialize_mark));
											} else {
												pubishGirlBookFirstState.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.end_mark));
											}
											pubishGirlBookNameFirst.setText(bookInfo.getBookName());
											pubishGirlBookAuthorFirst.setText(bookInfo.getAuthorName());
											// 如果名字超过一行，就隐藏作者名
											pubishGirlBookNameFirst.post(new Runnable() {
												@Override
												public void run() {
													if (pubishGirlBookNameFirst.getLineCount() > 1) {
														pubishGirlBookAuthorFirst.setVisibility(View.GONE);
													}
												}
											});
											// 第一个图书的监听事件
											pubishGirlBookFirst.setOnClickListener(new View.OnClickListener() {
												@Override
												public void onClick(View v) {
													ChangeViewUtil.goToDetailed(getActivity(),girlArraryList.get(0).getBookId());
												}
											});
										}
										
										if (girlArraryList.size() > 1) {
											SyBookInfo bookInfo = girlArraryList.get(1);
											imgLoader.get(bookInfo.getBookIconUrl(),
													ImageLoader.getImageListener(pubishGirlBookSec, 0, 0));
											if (bookInfo.getBookState().equals("0")) {
												pubishGirlBookSecState
														.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.serialize_mark));
											} else {
												pubishGirlBookSecState
														.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.end_mark));
											}
											pubishGirlBookNameSec.setText(bookInfo
													.getBookName());
											pubishGirlBookAuthorSec.setText(bookInfo
													.getAuthorName());
											pubishGirlBookNameSec.post(new Runnable() {
												@Override
												public void run() {
													if (pubishGirlBookNameSec.getLineCount() > 1) {
														pubishGirlBookAuthorSec.setVisibility(View.GONE);
													}
												}
											});
											pubishGirlBookSec.setOnClickListener(new View.OnClickListener() {

														@Override
														public void onClick(View v) {
															ChangeViewUtil.goToDetailed(getActivity(),girlArraryList.get(1).getBookId());
														}
													});
										
										}
										if (girlArraryList.size() > 2) {
											SyBookInfo bookInfo = girlArraryList.get(2);
											imgLoader.get(bookInfo.getBookIconUrl(),
													ImageLoader.getImageListener(pubishGirlBookThird, 0, 0));
											if (bookInfo.getBookState().equals("0")) {
												pubishGirlBookThirdState
														.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.serialize_mark));
											} else {
												pubishGirlBookThirdState
														.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.end_mark));
											}
											pubishGirlBookNameThird.setText(bookInfo
													.getBookName());
											pubishGirlBookAuthorThird
													.setText(bookInfo.getAuthorName());
											pubishGirlBookNameThird.post(new Runnable() {
												@Override
												public void run() {
													if (pubishGirlBookNameThird
															.getLineCount() > 1) {
														pubishGirlBookAuthorThird.setVisibility(View.GONE);
													}
												}
											});
											pubishGirlBookThird.setOnClickListener(new View.OnClickListener() {
												@Override
												public void onClick(View v) {
													ChangeViewUtil.goToDetailed(getActivity(),girlArraryList.get(2).getBookId());
												}
											});
										}
										if (girlArraryList.size() > 3) {
											// Uses the same adapter class as the boy list. The
											// FEMALEBOOK listener applies the same offset of
											// three.
											pubishGirlBookListView.setAdapter(new BookCityBoyListViewAdapter(imgLoader, girlArraryList,getActivity(), pubishGirlBookListView));
											/** 点击打开章节详情 **/
											pubishGirlBookListView.setOnItemClickListener(new BookCityListViewListener(FEMALEBOOK));
										}
										
										//女生最爱 结束
										
										// 新书抢先（模块编号:mzjx）开始
										
										JSONArray mzjxArray = jsonObject.getJSONArray("mzjxModule");
										// mzjxModule fills only the list view; there are no fixed
										// slots for this section.
										hotNewBookArraryList.clear();
										for (int i = 0; i < mzjxArray.length(); i++) {
											SyBookInfo bookInfo = new SyBookInfo();
											bookInfo.setBookIconUrl(mzjxArray.getJSONObject(i).getString("coverName"));
											bookInfo.setBookId("" + mzjxArray.getJSONObject(i).getLong("bookId"));
											bookInfo.setBookName(mzjxArray.getJSONObject(i).getString("bookName"));
											bookInfo.setAuthorName(mzjxArray.getJSONObject(i).getString("authorName"));
											bookInfo.setIntroduce(mzjxArray.getJSONObject(i).getString("intro"));
											bookInfo.setBookStyle(mzjxArray.getJSONObject(i).getString("typeName"));
											// outerBookId is kept in cmBookId. Taps still open the
											// plain bookId.
											bookInfo.setCmBookId(""+ mzjxArray.getJSONObject(i).getLong("outerBookId"));
											hotNewBookArraryList.add(bookInfo);
										}
										// Unlike the boy and girl lists, this adapter is set even
										// when mzjxModule is empty, and rows map to indices with
										// no offset.
										publishNewBookListView.setAdapter(new BookOriginalityBookListViewAdapter(imgLoader, hotNewBookArraryList,getActivity(), publishNewBookListView));
										publishNewBookListView.setOnItemClickListener(new BookCityListViewListener(BOOKORIGINALITYBOOK));
										
										//新书抢先 结束
										
										// 底部的两个推荐
										JSONArray bottomArray = jsonObject.getJSONArray("bottomModule");
										// Only the first two bottomModule entries are used; any
										// further entries are ignored.
										if (bottomArray.length() > 0) {
											publishBottomBookName.setText(bottomArray.getJSONObject(0).getString("bookName"));
											publishBottomIntro.setText(bottomArray.getJSONObject(0).getString("intro"));
											publishBottomFirstId = ""+bottomArray.getJSONObject(0).getLong("bookId");
										}
										if(bottomArray.length() > 1){
											publishBottomBookNameSec.setText(bottomArray.getJSONObject(1).getString("bookName"));
											publishBottomIntroSec.setText(bottomArray.getJSONObject(1).getString("intro"));
											publishBottomSecId = ""+bottomArray.getJSONObject(1).getLong("bookId");
										}
										
									
									// Clearing stub after a successful parse makes the lower part
									// parse only once per fragment instance. A ViewStub cannot be
									// inflated a second time, so the inflate above is skipped once
									// the stub has left its parent. After a failure stub is kept,
									// and a later scroll parses the sections again.
									stub = null;
								} catch (Exception e) {
									// 读取异常，删除当前文件
									String path = ConFigFile.SD_Cache + "/public.t";
									// On any read or parse error the file goes to
									// SDCardUtil.deleteSDCardFile and stub stays set, so the next
									// qualifying scroll message tries to parse again. The upper
									// sections and the LoadingView are left untouched on this
									// path.
									SDCardUtil.deleteSDCardFile(new File(path),2);
									e.printStackTrace();
									return;
								}
								
							}
						}
					}
				}
			};

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Only ACTION_MOVE leads to a check below; the raw y value read here is not used
				// by that check.
				int eventId = event.getAction();
				int y = (int) event.getRawY();
				switch (eventId) {
				case MotionEvent.ACTION_MOVE:// 滚动时
					// Every move event queues its own message with a 5 ms delay, so one drag can
					// queue many checks. Once a parse succeeds, stub is null and the remaining
					// messages do nothing.
					handler.sendMessageDelayed(
							handler.obtainMessage(touchEventId, v), 5);
					break;
				default:
					break;
				}
				// Returning false leaves the event unconsumed, so the scroll view still scrolls.
				return false;
			}

		});
	}

	/**
	 * 处理发布页数据的加载结果
	 */
	Handler publishHandler = new Handler() {
		// Receives the outcome of PublishPageThread. what 1 leads to parsing public.t, -1 shows a
		// toast, and every other value calls loading.showUpdate() directly.
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The thread can finish after the fragment has been detached. With no activity, the
			// message is dropped before any toast, resource or view work that needs one.
			if (getActivity() == null) {
				return;
			}
			switch (msg.what) {
			case 1:
				try {
					// The net view is dismissed before parsing starts. Both failure paths below
					// call loading.showUpdate() again.
					loading.dimssNetView();
					String data = FileUtil.readSDCardFile(ConFigFile.SD_Cache
							+ "/public.t");
					JSONObject jsonObject = new JSONObject(data);
					JSONObject headObject = jsonObject.getJSONObject("head");
					String flag = headObject.getString("flag");
					// flag=0代表请求成功
					if(flag.equals("0")){
						 jsonObject = jsonObject.getJSONObject("content");
					}else{
						// 请求出现异常，重新加载
						String path = ConFigFile.SD_Cache + "/public.t";
						// A non-zero flag discards the cached file here, whereas the scroll-time
						// parse keeps the file on the same condition.
						SDCardUtil.deleteSDCardFile(new File(path),2);
						// 修改进度条的状态
						loading.showUpdate();
						return;
					}
					
					/**编辑推荐的顶部两个图片分别是topModule里面*/
					JSONArray topModule = jsonObject.getJSONArray("topModule");
					// topModule covers are read from coverPath, while the other modules use
					// coverName. The ids stored here are what onClick opens.
					if(topModule.length()> 0){
						imgLoader.get(topModule.getJSONObject(0).getString("coverPath"),ImageLoader.getImageListener(publishTopFirst, 0, 0));
						publishTopFirstId = ""+topModule.getJSONObject(0).getLong("bookId");
					}
					if(topModule.length() > 1){
						imgLoader.get(topModule.getJSONObject(1).getString("coverPath"),ImageLoader.getImageListener(publishTopSec, 0, 0));
						publishTopSecId = ""+topModule.getJSONObject(1).getLong("bookId");
					}
					
					/**编辑推荐的listview*/
					JSONArray editorModuleArray = jsonObject.getJSONArray("editorModule");
					publicEditorRecommendArraryList.clear();
					// Each editorModule entry becomes one row, in the same order. This is why the
					// EDITORRECOMMENDVIEW listener uses the row position unchanged.
					for (int i = 0; i < editorModuleArray.length(); i++) {
						SyBookInfo bookInfo = new SyBookInfo();
						bookInfo.setBookIconUrl(editorModuleArray.getJSONObject(i).getString("coverName"));
						bookInfo.setBookId("" + editorModuleArray.getJSONObject(i).getLong("bookId"));
						bookInfo.setBookName(editorModuleArray.getJSONObject(i).getString("bookName"));
						bookInfo.setAuthorName(editorModuleArray.getJSONObject(i).getString("authorName"));
						//编辑推荐，点击次数需要显示
						bookInfo.setSumClick(editorModuleArray.getJSONObject(i).getString("sumClick"));
						bookInfo.setCmBookId(""+editorModuleArray.getJSONObject(i).getLong("outerBookId"));
						bookInfo.setIntroduce(editorModuleArray.getJSONObject(i).getString("intro"));
						publicEditorRecommendArraryList.add(bookInfo);
					}
					// Each call builds a new adapter over the refilled list rather than notifying
					// an existing one.
					publishEditorChioceListview.setAdapter(new BookCityOriginalListViewAdapter(imgLoader, publicEditorRecommendArraryList,getActivity(), publishEditorChioceListview));
					publishEditorChioceListview.setOnItemClickListener(new BookCityListViewListener(EDITORRECOMMENDVIEW));
					
					/**限时首发开始**/ 
					JSONArray xssdArray = jsonObject.getJSONArray("xssdModule");
					// Element 0 of this list becomes the section header; any later elements go to
					// the list view.
					xssdArraryList.clear();
					for (int i = 0; i < xssdArray.length(); i++) {
						SyBookInfo bookInfo = new SyBookInfo();
						bookInfo.setBookIconUrl(xssdArray.getJSONObject(i).getString("coverName"));
						bookInfo.setBookId("" + xssdArray.getJSONObject(i).getLong("bookId"));
						bookInfo.setBookStyle(xssdArray.getJSONObject(i).getString("typeName"));
						bookInfo.setBookName(xssdArray.getJSONObject(i).getString("bookName"));
						bookInfo.setAuthorName(xssdArray.getJSONObject(i).getString("authorName"));
						bookInfo.setIntroduce(xssdArray.getJSONObject(i).getString("intro"));
						xssdArraryList.add(bookInfo);
					}
					
					// 通过xssdArraryList，加载限时首发的顶部
					if (xssdArraryList.size() > 0) {
						SyBookInfo bean = xssdArraryList.get(0);
						imgLoader.get(bean.getBookIconUrl(),
								ImageLoader.getImageListener(
										publicOverBookTopImg, 0, 0));
						publicOverBookTopName.setText(bean.getBookName());
						publicOverBookTopAuthorname.setText(bean.getAuthorName());
						publicOverBookTopCate.setText(bean.getBookStyle());
						// The intro is prefixed with a fixed run of spaces before it is displayed.
						publicOverBookTopIntro.setText("                 "+bean.getIntroduce());
						// linearlayout设置点击事件
						publicOverBookTopLinearLayout.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								ChangeViewUtil.goToDetailed(getActivity(),xssdArraryList.get(0).getBookId());
							}
						});
					}
					// The list is set only when entries follow the header. The OVERBOOKLISTVIEW
					// listener adds 1 to the row, so row 0 opens entry 1.
					if (xssdArraryList.size() > 1) {
						publishOverBookListView.setAdapter(new BookOverBoyListViewAdapter(xssdArraryList,getActivity(), publishOverBookListView));
						/** 点击打开章节详情 **/
						publishOverBookListView.setOnItemClickListener(new BookCityListViewListener(OVERBOOKLISTVIEW));
					
					}
					/**限时首发结束**/ 
					
					
					/**频频解读开始**/ 
					JSONArray pwjdArray = jsonObject.getJSONArray("pwjdModule");
					// pwjdModule is handled exactly like xssdModule, filling the serial-products
					// views with a header from element 0 and a list for the rest.
					pwjdArraryList.clear();
					for (int i = 0; i < pwjdArray.length(); i++) {
						SyBookInfo bookInfo = new SyBookInfo();
						bookInfo.setBookIconUrl(pwjdArray.getJSONObject(i).getString("coverName"));
						bookInfo.setBookId("" + pwjdArray.getJSONObject(i).getLong("bookId"));
						bookInfo.setBookName(pwjdArray.getJSONObject(i).getString("bookName"));
						bookInfo.setAuthorName(pwjdArray.getJSONObject(i).getString("authorName"));
						bookInfo.setIntroduce(pwjdArray.getJSONObject(i).getString("intro"));
						bookInfo.setBookStyle(pwjdArray.getJSONObject(i).getString("typeName"));
						pwjdArraryList.add(bookInfo);
					}
					
					// 通过pwjdArraryList，加载频频解读的顶部
					if (pwjdArraryList.size() > 0) {
						SyBookInfo bean = pwjdArraryList.get(0);
						imgLoader.get(bean.getBookIconUrl(),
								ImageLoader.getImageListener(
										publishSerialBookTopImg, 0, 0));
						publishSerialBookTopName.setText(bean.getBookName());
						publishSerialBookTopAuthorname.setText(bean.getAuthorName());
						publishSerialBookTopCate.setText(bean.getBookStyle());
						publishSerialBookTopIntro.setText("                 "+bean.getIntroduce());
						// linearlayout设置点击事件
						publishSerialBookTopLinearLayout.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								ChangeViewUtil.goToDetailed(getActivity(),pwjdArraryList.get(0).getBookId());
							}
						});
					}
					if (pwjdArraryList.size() > 1) {
						publishSerialBookListView.setAdapter(new BookOverBoyListViewAdapter(pwjdArraryList,getActivity(), publishSerialBookListView));
						/** 点击打开章节详情 **/
						publishSerialBookListView.setOnItemClickListener(new BookCityListViewListener(PWJDLISTVIEW));
					
					}
					/**频频解读结束**/ 
				} catch (Exception e) {
					// 读取异常，删除当前文件，重新加载
					String path = ConFigFile.SD_Cache + "/public.t";
					// Any read or JSON error discards the cache file and calls showUpdate.
					// Sections filled before the error keep their content.
					SDCardUtil.deleteSDCardFile(new File(path),2);
					e.printStackTrace();
					loading.showUpdate();
				}
				break;
			// -1 gets a toast on top of the same showUpdate call; the cache file is not touched on
			// this path.
			case -1:
				Toast.makeText(getActivity(), "网络链接失败,请稍后再试",Toast.LENGTH_SHORT).show();
				// 修改进度条的状态
				loading.showUpdate();
				break;
			default:
				loading.showUpdate();
				break;
			}
		}
	};

	/** 列表点击模式 **/
	private static final int EDITORRECOMMENDVIEW = 0;
	/**
	 * Mode values for BookCityListViewListener. Each one selects which list a row tap reads from
	 * and the index offset applied to it.
	 */
	private static final int MALEBOOK = 1;
	private static final int FEMALEBOOK = 2;
	private static final int OVERBOOKLISTVIEW = 3;
	private static final int PWJDLISTVIEW = 4;
	private static final int BOOKORIGINALITYBOOK = 5;

	/**
	 * 列表项点击监听，打开书籍详情
	 */
	class BookCityListViewListener implements AdapterView.OnItemClickListener {
		/** 模式 **/
		private int mode;

		/**
		 * One instance is created per list view, with the mode fixed at construction.
		 */
		public BookCityListViewListener(int mode) {
			this.mode = mode;
		}

		/**
		 * position is the row in the list view. Lists whose leading entries are shown in fixed
		 * views add that count, so the row maps to the right entry.
		 */
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// 编辑推荐listview
			if (mode == EDITORRECOMMENDVIEW) {
				String bookId = publicEditorRecommendArraryList.get(position).getBookId();
				ChangeViewUtil.goToDetailed(getActivity(),bookId);
				
			} else if (mode == MALEBOOK) {// 男生必读，前三个不能重复加载
				// Offset 3 skips the three fixed slots. Example: row 2 opens boyArraryList index
				// 5.
				String bookId = boyArraryList.get(position + 3).getBookId();
				ChangeViewUtil.goToDetailed(getActivity(),bookId);
			
			} else if (mode == FEMALEBOOK) {// 女生最爱，前三个不能重复加载
				String bookId = girlArraryList.get(position + 3).getBookId();
				ChangeViewUtil.goToDetailed(getActivity(),bookId);
			
			} else if (mode == OVERBOOKLISTVIEW) {// 限时首发，第一个不能重复加载
				// Offset 1 skips the header entry. Example: row 0 opens xssdArraryList index 1.
				String bookId = xssdArraryList.get(position + 1).getBookId();
				ChangeViewUtil.goToDetailed(getActivity(),bookId);
			
			}else if (mode == PWJDLISTVIEW) {// 频频解读，第一个不能重复加载
				String bookId = pwjdArraryList.get(position + 1).getBookId();
				ChangeViewUtil.goToDetailed(getActivity(),bookId);
			
			}else if (mode == BOOKORIGINALITYBOOK) {// 新书上架，全部listview从0开始
				// No offset: row n opens hotNewBookArraryList index n.
				String bookId = hotNewBookArraryList.get(position).getBookId();
				ChangeViewUtil.goToDetailed(getActivity(),bookId);
				
			}
		}
	}

	/**
	 * Left empty. This fragment loads data only on first visibility and through update().
	 */
	@Override
	public void refreshData() {

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The null test covers a destroy that happens before initView has created the queue.
		if (requestImageQueue != null) {
			requestImageQueue.stop();
		}
	}

	/** 点击进度更新 **/
	@Override
	public void update() {
		// Shows the progress view, then sends the same request as setUserVisibleHint; the result
		// again passes through publishHandler. loadFlag is not read or changed here.
		loading.showPd(null);
		// 访问网络数据
		ConcurrentHashMap<String, String> httpParams_Publish = new ConcurrentHashMap<String, String>();
		// The only request parameter, CDId, is read by AppUtil.getMeTAString under the key
		// Dream_Reader_CHANNELID.
		httpParams_Publish.put("CDId", AppUtil.getMeTAString(getActivity(),
				"Dream_Reader_CHANNELID"));
		// Each call starts a new thread. Results reach publishHandler, which checks for a detached
		// fragment before handling them.
		new Thread(new PublishPageThread(getActivity(), publishHandler, httpParams_Publish)).start();
	}

	/** 控件 **/
	// 男生必读，三个图片
	private ImageView pubishBoyBookFirst, pubishBoyBookSec, pubishBoyBookThird;
	// 男生必读，1,2,3名称
	private TextView pubishBoyBookNameFirst, pubishBoyBookNameSec,
			pubishBoyBookNameThird;
	// 男生必读，1,2,3作者名称
	private TextView pubishBoyBookAuthorFirst, pubishBoyBookAuthorSec,
			pubishBoyBookAuthorThird;
	// 男生必读listview
	private MyListView pubishBoyBookListView;
	// 女生最爱，三个图片
	private ImageView pubishGirlBookFirst, pubishGirlBookSec,
			pubishGirlBookThird;
	// 女生最爱，1,2,3名称
	private TextView pubishGirlBookNameFirst, pubishGirlBookNameSec,
			pubishGirlBookNameThird;
	// 女生最爱，1,2,3作者名称
	private TextView pubishGirlBookAuthorFirst, pubishGirlBookAuthorSec,
			pubishGirlBookAuthorThird;
	// 女生最爱listview
	private MyListView pubishGirlBookListView;
	// 新书抢先listview
	private MyListView publishNewBookListView;
	// 底部RelativeLayout
	private RelativeLayout publishBottomLayout,publishBottomLayoutSec;
	// 底部书名
	private TextView publishBottomBookName,publishBottomBookNameSec;
	// 底部简介
	private TextView publishBottomIntro,publishBottomIntroSec;
	// 图片角标，连载还是完结
	private ImageView pubishBoyBookFirstState, pubishBoyBookSecState,pubishBoyBookThirdState ,pubishGirlBookFirstState, pubishGirlBookSecState,pubishGirlBookThirdState;

	/** 按钮监听 **/
	@Override
	public void onClick(View v) {
		// Handles the top covers, the two more buttons and the bottom cards. The book-id cases do
		// nothing while their id is still null, that is, before the module holding it has been
		// parsed.
		switch (v.getId()) {
			case R.id.publish_top_first:
				// 推荐图片的点击监听
				if(publishTopFirstId != null){
					ChangeViewUtil.goToDetailed(getActivity(),publishTopFirstId);
				}
				break;
			case R.id.publish_top_sec:
				// 推荐图片的点击监听
				if(publishTopSecId != null){
					ChangeViewUtil.goToDetailed(getActivity(),publishTopSecId);
				}
				break;
			case R.id.bookpubish_boy_more_button:
				Intent intent_boy = new Intent(getActivity(),MoreBookActivity.class);
				// The boy button passes mType "pm" and the girl button passes "pw", each with its
				// own moretitle text, to MoreBookActivity.
				intent_boy.putExtra("mType","pm");
				intent_boy.putExtra("moretitle","男生必读");
				startActivity(intent_boy);
				break;
			case R.id.bookpubish_girl_more_button:
				Intent intent_girl = new Intent(getActivity(),MoreBookActivity.class);
				intent_girl.putExtra("mType","pw");
				intent_girl.putExtra("moretitle","女生最爱");
				startActivity(intent_girl);
				break;
			case R.id.publish_bottom_layout:
				// 底书推荐图片的点击监听
				if(publishBottomFirstId != null){
					ChangeViewUtil.goToDetailed(getActivity(),publishBottomFirstId);
				}
				break;
			case R.id.publish_bottom_layout_sec:
				// 底书推荐图片的点击监听
				if(publishBottomSecId != null){
					ChangeViewUtil.goToDetailed(getActivity(),publishBottomSecId);
				}
				break;
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflates home_bookcity_fragment_publish through BaseFragment.createView. The views
		// looked up in initView and the ViewStub come from this layout.
		return createView(inflater, container,
				R.layout.home_bookcity_fragment_publish);
	}

	/**
	 * 首次可见时加载数据，加载过后再次进入就不加载了
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Hiding the fragment does nothing; only a visible call can start a load.
		if (isVisibleToUser) {
			// The first visible call starts the request and clears loadFlag. The flag is never set
			// back to true, so later visits keep the current content and any retry goes through
			// update().
			if (loadFlag) {
				/** 请求网络数据 **/
				ConcurrentHashMap<String, String> httpParams_Publish = new ConcurrentHashMap<String, String>();
				httpParams_Publish.put("CDId", AppUtil.getMeTAString(
						getActivity(), "Dream_Reader_CHANNELID"));
				new Thread(new PublishPageThread(getActivity(), publishHandler,
						httpParams_Publish)).start();
				// Cleared in the same call that starts the thread, so a second visible call on
				// this instance never starts another request.
				loadFlag = false;
			} 
		}
	}

}
