/*
 * Shows a scrolling page of book recommendations built from one JSON response that is kept in the
 * file original.t under ConFigFile.SD_Cache. The first time the fragment becomes visible, initView
 * binds the upper views and an OriginalPageThread is started with originalHandler. A what of 1
 * makes that handler parse the file and fill the top, editor and boy sections. The lower sections
 * sit in a ViewStub that a scroll-position check inflates once, near the bottom, before parsing
 * the same file again. Book clicks resolve an id and call ChangeViewUtil.goToDetailed, while the
 * two more buttons open MoreBookActivity.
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
import com.renrania.goodlook.reader.thread.OriginalPageThread;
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
 * Implements View.OnClickListener for the fixed slots and the more buttons. It also implements
 * LoadingView.UpdateListener, and initView registers it so that the loading view can call
 * update(). Each section keeps its own list, so click listeners that run later can look books up
 * by index.
 */
public class OriginalPageFragment extends BaseFragment implements View.OnClickListener, LoadingView.UpdateListener {
    /**
     * Disk-caching Volley queue that only initView creates. It backs imgLoader and is stopped in
     * onDestroy, which is why that method checks it for null: the fragment may never have been
     * shown.
     */
    private RequestQueue requestImageQueue;
    private MyScrollView myScrollView;
    /**
     * Switched between the progress state (showPd), the retry state (showUpdate) and hidden
     * (dimssNetView) as the request proceeds.
     */
    private LoadingView loading;
    private ImageLoader imgLoader;
    /**
     * Holds the lower half of the page until it is inflated. The finally block after the first
     * inflation sets it to null, so null means the lower half is already built and the scroll
     * check does nothing more.
     */
    private ViewStub stub;

    private LinearLayout boyMoreButton;
    private LinearLayout girlMoreButton;
    private MyListView editorChioceListview;
//    男生最爱
    private ImageView orginalBoyBookFirst;
    private ImageView orginalBoyBookSec;
    private ImageView orginalBoyBookThird;
    private ImageView orginalBoyBookFirstState;
    private ImageView orginalBoyBookSecState;
    private ImageView orginalBoyBookThirdState;
    private TextView orginalBoyBookNameFirst;
    private TextView orginalBoyBookNameSec;
    private TextView orginalBoyBookNameThird;
    private TextView orginalBoyBookAuthorFirst;
    private TextView orginalBoyBookAuthorSec;
    private TextView orginalBoyBookAuthorThird;
    private MyListView orginalBoyBookListView;
//    女生最爱
    private ImageView orginalGirlBookFirst;
    private ImageView orginalGirlBookSec;
    private ImageView orginalGirlBookThird;
    private ImageView orginalGirlBookFirstState;
    private ImageView orginalGirlBookSecState;
    private ImageView orginalGirlBookThirdState;
    private TextView orginalGirlBookNameFirst;
    private TextView orginalGirlBookNameSec;
    private TextView orginalGirlBookNameThird;
    private TextView orginalGirlBookAuthorFirst;
    private TextView orginalGirlBookAuthorSec;
    private TextView orginalGirlBookAuthorThird;
    private MyListView orginalGirlBookListView;
//    完本精品
    private ImageView overBookTopImg;
    private LinearLayout overBookTopLinearLayout;
    private TextView overBookTopName;
    private TextView overBookTopAuthorname;
    private TextView overBookTopCate;
    private TextView overBookTopIntro;
    private MyListView overBookListView;
//    连载精品
    private ImageView serialBookTopImg;
    private LinearLayout serialBookTopLinearLayout;
    private TextView serialBookTopName;
    private TextView serialBookTopAuthorname;
    private TextView serialBookTopCate;
    private TextView serialBookTopIntro;
    private MyListView serialBookListView;
//    原创新书
    private MyListView originalNewBookListView;
//    推荐
    private RelativeLayout originalBottomLayout;
    private TextView originalBottomBookName;
    private TextView originalBottomIntro;
    private RelativeLayout originalBottomLayoutSec;
    private TextView originalBottomBookNameSec;
    private TextView originalBottomIntroSec;
//    编辑推荐
    private RoundAngleImageView originalTopFirst;
    private RoundAngleImageView originalTopSec;

    /**
     * Backing lists per section, filled from the cached JSON. Click listeners index into them, so
     * their order must match what the cover slots and adapters show. Only
     * editorRecommendArraryList and boyArraryList are cleared before refilling, in the handler's
     * case 1.
     */
    private ArrayList<SyBookInfo> editorRecommendArraryList= new ArrayList<SyBookInfo>();
    private ArrayList<SyBookInfo> boyArraryList= new ArrayList<SyBookInfo>();
    private ArrayList<SyBookInfo> girlArraryList= new ArrayList<SyBookInfo>();
    private ArrayList<SyBookInfo> wbjpArraryList= new ArrayList<SyBookInfo>();
    private ArrayList<SyBookInfo> lzjpArraryList= new ArrayList<SyBookInfo>();
    private ArrayList<SyBookInfo> hotNewBookArraryList= new ArrayList<SyBookInfo>();

        /**
         * Book ids for the two top slots and the two bottom cards, kept as strings made from the
         * JSON long bookId. They stay null until the matching entry is parsed, and onClick ignores
         * taps while they are null.
         */
        private String originalTopFirstId;
        private String originalTopSecId;
        private String originalBottomFirstId;
        private String originalBottomSecId;


    /**
     * Bound to the looper of the thread that constructs the fragment, so the worker thread's
     * result is applied to views there. what -1 means a failed request and 1 a success whose
     * payload is read back from the cache file. Any other value only shows the retry state.
     */
    Handler originalHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The fragment may be detached by the time the message arrives. Without an activity,
            // the Toast and the resource lookups below would fail, so the message is dropped.
            if (getActivity() == null) {
                return;
            }
            switch (msg.what){
                case -1://链接服务器失败
                    Toast.makeText(getActivity(), "网络链接失败,请稍后再试", Toast.LENGTH_SHORT).show();
                    loading.showUpdate();
                    break;
                case 1://链接服务器成功
                    try{
                        loading.dimssNetView();
                        // The message carries no body, so this step depends on original.t already
                        // holding the response. If the file is missing or is not valid JSON, the
                        // catch below deletes it and shows the retry state.
                        String originalmsg = FileUtil.readSDCardFile(ConFigFile.SD_Cache+"/original.t");
                        JSONObject  jsonObject = new JSONObject(originalmsg);

                        JSONObject headJson=jsonObject.getJSONObject("head");

                        // Only a head.flag of "0" counts as valid content. Any other flag sends
                        // control to the else branch, which discards the cached file so that the
                        // bad response is not parsed again.
                        String flagStr=headJson.getString("flag");
                        if(flagStr.equals("0")){
                            // The boy more button becomes clickable only once valid content has
                            // been seen.
                            boyMoreButton.setOnClickListener(OriginalPageFragment.this);
                            JSONObject object = jsonObject.getJSONObject("content");
                            // Up to two topModule entries fill the two round image slots, and
                            // extra entries are ignored. This module reads its image from
                            // coverPath, while the other modules use coverName. A shorter array
                            // leaves the matching id null, so that slot ignores taps.
                            JSONArray originalTopJSONArray=object.getJSONArray("topModule");//顶部推荐
                            if(originalTopJSONArray.length()>0){
                                imgLoader.get(originalTopJSONArray.getJSONObject(0).getString("coverPath"), ImageLoader.getImageListener(originalTopFirst,0,0));//获取网络图片
                                originalTopFirstId=""+originalTopJSONArray.getJSONObject(0).getLong("bookId");
                            }
                            if(originalTopJSONArray.length()>1){
                                imgLoader.get(originalTopJSONArray.getJSONObject(1).getString("coverPath"), ImageLoader.getImageListener(originalTopSec,0,0));
                                originalTopSecId=""+originalTopJSONArray.getJSONObject(1).getLong("bookId");
                            }

                            JSONArray editorRecommendJSONArray=object.getJSONArray("editorModule");//编辑推荐
                            // Cleared first because update() can deliver another response. Without
                            // this, the list would gain duplicates and stop matching the new
                            // adapter and the mode 0 lookup.
                            editorRecommendArraryList.clear();
                            // getString, getLong and getInt throw when a key is missing, so one
                            // incomplete entry aborts the whole parse and lands in the catch
                            // block, which deletes the cache file.
                            for(int i=0;i<editorRecommendJSONArray.length();i++){
                                SyBookInfo sb=new SyBookInfo();
                                sb.setBookIconUrl(editorRecommendJSONArray.getJSONObject(i).getString("coverName"));
                                sb.setBookId(""+editorRecommendJSONArray.getJSONObject(i).getLong("bookId"));
                                sb.setBookName(editorRecommendJSONArray.getJSONObject(i).getString("bookName"));
                                sb.setAuthorName(editorRecommendJSONArray.getJSONObject(i).getString("authorName"));
                                sb.setSumClick(editorRecommendJSONArray.getJSONObject(i).getString("sumClick"));
                                sb.setCmBookId(""+editorRecommendJSONArray.getJSONObject(i).getLong("outerBookId"));
                                sb.setIntroduce(editorRecommendJSONArray.getJSONObject(i).getString("intro"));
                                editorRecommendArraryList.add(sb);
                            }
                            // A new adapter is built for each response, so each response replaces
                            // the previous rows. Mode 0 uses the row position directly as the list
                            // index.
                            BookCityOriginalListViewAdapter bookCityOriginalListViewAdapter=new BookCityOriginalListViewAdapter(imgLoader,editorRecommendArraryList,getActivity(),editorChioceListview);
                            editorChioceListview.setAdapter(bookCityOriginalListViewAdapter);
                            editorChioceListview.setOnItemClickListener(new BookCityListViewListener(0));
//                            男生最爱
                            JSONArray boyJSONArray=object.getJSONArray("mChannelModule");//男生最爱
                            boyArraryList.clear();
                            for(int i=0;i<boyJSONArray.length();i++){
                                SyBookInfo sb=new SyBookInfo();
                                sb.setBookIconUrl(boyJSONArray.getJSONObject(i).getString("coverName"));
                                sb.setBookId(""+boyJSONArray.getJSONObject(i).getLong("bookId"));
                                sb.setBookName(boyJSONArray.getJSONObject(i).getString("bookName"));
                                sb.setAuthorName(boyJSONArray.getJSONObject(i).getString("authorName"));
                                sb.setIntroduce(boyJSONArray.getJSONObject(i).getString("intro"));
                                sb.setBookStyle(boyJSONArray.getJSONObject(i).getString("typeName"));
                                sb.setNewChapterSize(""+boyJSONArray.getJSONObject(i).getInt("chapterSize"));
                                sb.setBookState(""+boyJSONArray.getJSONObject(i).getInt("writingStatus"));
                                boyArraryList.add(sb);
                            }
                            // Each slot is filled only if enough books exist. With two books, for
                            // example, the third slot keeps its layout defaults and gets no click
                            // listener.
                            if(boyArraryList.size()>0){
                                SyBookInfo sb=boyArraryList.get(0);
                                imgLoader.get(sb.getBookIconUrl(), ImageLoader.getImageListener(orginalBoyBookFirst,0,0));//获取网络图片
                                // A writingStatus of 0 selects the serialize mark. Any other
                                // value, including an unexpected code, selects the end mark.
                                if(sb.getBookState().equals("0")){
                                    orginalBoyBookFirstState.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.serialize_mark));
                                }else{
                                    orginalBoyBookFirstState.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.end_mark));
                                }
                                orginalBoyBookNameFirst.setText(sb.getBookName());
                                orginalBoyBookAuthorFirst.setText(sb.getAuthorName());

                                // getLineCount is only meaningful after layout, so the check is
                                // posted to run once the new text has been measured. If the name
                                // wraps to two or more lines, the author line is hidden to make
                                // room. Nothing here makes it visible again.
                                orginalBoyBookNameFirst.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        int mCount = orginalBoyBookNameFirst.getLineCount();//getLineCount,即可得到行数
                                        if (mCount > 1) {//大于一行的操作
                                            orginalBoyBookAuthorFirst.setVisibility(View.GONE);
                                        }
                                    }

                                });
                                // The listener reads the list when clicked, not when bound, so
                                // after a refresh it opens whatever book is first at that moment.
                                orginalBoyBookFirst.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        ChangeViewUtil.goToDetailed(getActivity(),boyArraryList.get(0).getBookId());
                                    }
                                });
                            }

                            if(boyArraryList.size()>1){
                                SyBookInfo sb=boyArraryList.get(1);
                                imgLoader.get(sb.getBookIconUrl(), ImageLoader.getImageListener(orginalBoyBookSec, 0, 0));//获取网络图片
                                if(sb.getBookState().equals("0")){
                                    orginalBoyBookSecState.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.serialize_mark));
                                }else{
                                    orginalBoyBookSecState.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.end_mark));
                                }
                                orginalBoyBookNameSec.setText(sb.getBookName());
                                orginalBoyBookAuthorSec.setText(sb.getAuthorName());

                                orginalBoyBookNameSec.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        int mCount = orginalBoyBookNameSec.getLineCount();//getLineCount,即可得到行数
                                        if (mCount > 1) {//大于一行的操作
                                            orginalBoyBookAuthorSec.setVisibility(View.GONE);
                                        }
                                    }

                                });
                                orginalBoyBookSec.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        ChangeViewUtil.goToDetailed(getActivity(),boyArraryList.get(1).getBookId());
                                    }
                                });
                            }

                            // Third slot, index 2, filled the same way as the first two. A list
                            // with exactly three books fills every slot but gets no list adapter
                            // below.
                            if(boyArraryList.size()>2){
                                SyBookInfo sb=boyArraryList.get(2);
                                imgLoader.get(sb.getBookIconUrl(), ImageLoader.getImageListener(orginalBoyBookThird, 0, 0));//获取网络图片
                                if(sb.getBookState().equals("0")){
                                    orginalBoyBookThirdState.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.serialize_mark));
                                }else{
                                    orginalBoyBookThirdState.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.end_mark));
                                }
                                orginalBoyBookNameThird.setText(sb.getBookName());
                                orginalBoyBookAuthorThird.setText(sb.getAuthorName());

                                orginalBoyBookNameThird.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        int mCount = orginalBoyBookNameThird.getLineCount();//getLineCount,即可得到行数
                                        if (mCount > 1) {//大于一行的操作
                                            orginalBoyBookAuthorThird.setVisibility(View.GONE);
                                        }
                                    }

                                });
                                orginalBoyBookThird.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        ChangeViewUtil.goToDetailed(getActivity(),boyArraryList.get(2).getBookId());
                                    }
                                });

                            }



                            // The list view is set up only when a fourth book exists. Mode 1 adds
                            // 3 to the row position, so row 0 opens boyArraryList index 3 even
                            // though the adapter receives the whole list.
                            if(boyArraryList.size()>3){
                                BookCityBoyListViewAdapter bookCityBoyListViewAdapter=new BookCityBoyListViewAdapter(imgLoader,boyArraryList,getActivity(),orginalBoyBookListView);
                                orginalBoyBookListView.setAdapter(bookCityBoyListViewAdapter);
                                orginalBoyBookListView.setOnItemClickListener(new BookCityListViewListener(1));
                            }


                        }else{
                            // A flag other than "0" means the cached response is unusable. It is
                            // deleted and the retry state is shown, from which update() can be
                            // reached.
                            String SDCardPath = ConFigFile.SD_Cache + "/original.t";
                            SDCardUtil.deleteSDCardFile(new File(SDCardPath), 2);
                            loading.showUpdate();
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                        String SDCardPath = ConFigFile.SD_Cache + "/original.t";
                        SDCardUtil.deleteSDCardFile(new File(SDCardPath), 2);
                        loading.showUpdate();
                    }
                    break;
                // Codes other than -1 and 1 fall back to the retry state rather than leaving the
                // loading view as it was.
                default:
                    loading.showUpdate();
            }

        }
    };

    @Override
    public void refreshData() {
    }

    /**
     * Stops pending image requests. The queue is null if the fragment was never shown, because
     * only initView creates it.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (requestImageQueue != null) {
            requestImageQueue.stop();
        }
    }


    /**
     * Inflates home_bookcity_original through BaseFragment.createView. initView later looks up
     * views through the activity, so this layout must already be in the activity's view hierarchy
     * when the fragment is first shown.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return createView(inflater,container,R.layout.home_bookcity_original);
    }

    /**
     * True until the first visible call to setUserVisibleHint has run initView and started a
     * request. Later visibility changes do nothing, and any further request goes through update().
     */
    private Boolean loadFlag = true;
    @Override
    public void initFragment() {

    }

    /**
     * Loads the page lazily, the first time the user sees it. Order matters here: initView must
     * bind loading and build imgLoader before the worker thread can post its result to
     * originalHandler, which uses both.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && loadFlag) {
            initView();
            ConcurrentHashMap<String, String> originalHashMap = new ConcurrentHashMap<>();
            // The only request parameter is CDId, read through AppUtil.getMeTAString under the key
            // Dream_Reader_CHANNELID.
            originalHashMap.put("CDId", AppUtil.getMeTAString(getActivity(), "Dream_Reader_CHANNELID"));
            new Thread(
                    new OriginalPageThread(getActivity(), originalHandler,
                            originalHashMap)).start();
            loadFlag=false;
        }
    }


    /**
     * Binds only the upper views and builds the image pipeline. The lower views do not exist until
     * the stub is inflated, so the scroll handler looks them up later.
     */
    private void initView() {
        loading = (LoadingView) getActivity().findViewById(R.id.bookoriginality_loadingview);
        loading.setUpdateListener(this);
        // Images are cached on disk under ConFigFile.SD_PICTURE, and BitmapCache is added in
        // memory through imgLoader below. imgLoader must exist before the handler binds any cover.
        requestImageQueue = DiskCacheVolley.newRequestQueue(getActivity(), ConFigFile.SD_PICTURE + "/");
        stub = (ViewStub)getActivity().findViewById(R.id.original_newbook_listview_stub);
        myScrollView= (MyScrollView) getActivity().findViewById(R.id.original_page_scrollview);

       imgLoader = new ImageLoader(requestImageQueue, new BitmapCache());
        boyMoreButton= (LinearLayout) getActivity().findViewById(R.id.bookorginal_boy_more_button);

        editorChioceListview= (MyListView) getActivity().findViewById(R.id.editor_choice_listview);
        originalTopFirst= (RoundAngleImageView) getActivity().findViewById(R.id.original_top_first);
        originalTopSec= (RoundAngleImageView) getActivity().findViewById(R.id.original_top_sec);
        // The two top slots route to onClick, which does nothing until the handler has stored
        // their ids.
        originalTopFirst.setOnClickListener(this);
        originalTopSec.setOnClickListener(this);
        orginalBoyBookFirst = (ImageView) getActivity().findViewById(R.id.bookorginal_boy_book_first);
        orginalBoyBookSec = (ImageView) getActivity().findViewById(R.id.bookorginal_boy_book_sec);
        orginalBoyBookThird = (ImageView) getActivity().findViewById(R.id.bookorginal_boy_book_third);
        orginalBoyBookFirstState = (ImageView) getActivity().findViewById(R.id.bookorginal_boy_book_first_state);
        orginalBoyBookSecState = (ImageView) getActivity().findViewById(R.id.bookorginal_boy_book_sec_state);
        orginalBoyBookThirdState = (ImageView) getActivity().findViewById(R.id.bookorginal_boy_book_third_state);
        orginalBoyBookNameFirst = (TextView) getActivity().findViewById(R.id.bookorginal_boy_book_name_first);
        orginalBoyBookNameSec = (TextView) getActivity().findViewById(R.id.bookorginal_boy_book_name_sec);
        orginalBoyBookNameThird = (TextView) getActivity().findViewById(R.id.bookorginal_boy_book_name_third);
        orginalBoyBookAuthorFirst = (TextView) getActivity().findViewById(R.id.bookorginal_boy_book_author_first);
        orginalBoyBookAuthorSec = (TextView) getActivity().findViewById(R.id.bookorginal_boy_book_author_sec);
        orginalBoyBookAuthorThird = (TextView) getActivity().findViewById(R.id.bookorginal_boy_book_author_third);
        orginalBoyBookListView= (MyListView) getActivity().findViewById(R.id.bookorginal_boy_listview);



        // 滚动接近底部时才加载下半部分的布局和数据
        myScrollView.setOnTouchListener(new View.OnTouchListener()
        {
            private int lastY = 0;
            // Used as the what code of the queued check messages. The handler below ignores any
            // message with another code.
            private int touchEventId = -9983761;

            // Reads the scroll position a few milliseconds after a move event, on the same looper,
            // once the scroll view has applied the move.
            Handler handler = new Handler()
            {
                @Override
                public void handleMessage(Message msg)
                {
                    super.handleMessage(msg);

                    View scroller = (View) msg.obj;
                    if (msg.what == touchEventId)
                    {
                        // maxScrollY is the furthest the view can scroll: content height minus
                        // viewport height. For example, 3000 px of content in a 1200 px view gives
                        // 1800. If 150 dp converts to 300 px, any scrollY from 1500 to 1800
                        // triggers the inflation.
                        int maxScrollY = myScrollView.getChildAt(0).getHeight() - myScrollView.getHeight();
                        int scrollY = scroller.getScrollY();
                        if (scrollY >= maxScrollY-DensityUtil.dip2px(getActivity(), 150)&&scrollY<=maxScrollY)
                        {
                            // stub is null once inflated, so the inflation and parse below run at
                            // most once. Inflating a ViewStub a second time would throw, because
                            // it removes itself from its parent on the first call.
                            if(stub!=null) {
                                LogUtil.v("myScrollView停止了");
                                stub.inflate();
//                            女生最爱
                                orginalGirlBookFirst = (ImageView) getActivity().findViewById(R.id.bookorginal_girl_book_first);
                                orginalGirlBookSec = (ImageView) getActivity().findViewById(R.id.bookorginal_girl_book_sec);
                                orginalGirlBookThird = (ImageView) getActivity().findViewById(R.id.bookorginal_girl_book_third);
                                orginalGirlBookFirstState = (ImageView) getActivity().findViewById(R.id.bookorginal_girl_book_first_state);
                                orginalGirlBookSecState = (ImageView) getActivity().findViewById(R.id.bookorginal_girl_book_sec_state);
                                orginalGirlBookThirdState = (ImageView) getActivity().findViewById(R.id.bookorginal_girl_book_third_state);
                                orginalGirlBookNameFirst = (TextView) getActivity().findViewById(R.id.bookorginal_girl_book_name_first);
                                orginalGirlBookNameSec = (TextView) getActivity().findViewById(R.id.bookorginal_girl_book_name_sec);
                                orginalGirlBookNameThird = (TextView) getActivity().findViewById(R.id.bookorginal_girl_book_name_third);
                                orginalGirlBookAuthorFirst = (TextView) getActivity().findViewById(R.id.bookorginal_girl_book_author_first);
                                orginalGirlBookAuthorSec = (TextView) getActivity().findViewById(R.id.bookorginal_girl_book_author_sec);
                                orginalGirlBookAuthorThird = (TextView) getActivity().findViewById(R.id.bookorginal_girl_book_author_third);
                                orginalGirlBookListView= (MyListView) getActivity().findViewById(R.id.bookorginal_girl_listview);
//                            完本精品
                                overBookTopImg= (ImageView) getActivity().findViewById(R.id.over_book_top_img);
                                overBookTopLinearLayout= (LinearLayout) getActivity().findViewById(R.id.over_book_top);
                                overBookTopName= (TextView) getActivity().findViewById(R.id.over_book_top_name);
                                overBookTopAuthorname= (TextView) getActivity().findViewById(R.id.over_book_top_authorname);
                                overBookTopCate= (TextView) getActivity().findViewById(R.id.over_book_top_cate);
                                overBookTopIntro= (TextView) getActivity().findViewById(R.id.over_book_top_miaoshu);
                                overBookListView= (MyListView) getActivity().findViewById(R.id.over_book_listview);
//                            连载精品
                                serialBookTopImg= (ImageView) getActivity().findViewById(R.id.serial_products_top_img);
                                serialBookTopLinearLayout= (LinearLayout) getActivity().findViewById(R.id.serial_products_top);
                                serialBookTopName= (TextView) getActivity().findViewById(R.id.serial_products_top_name);
                                serialBookTopAuthorname= (TextView) getActivity().findViewById(R.id.serial_products_top_authorname);
                                serialBookTopCate= (TextView) getActivity().findViewById(R.id.serial_products_top_cate);
                                serialBookTopIntro= (TextView) getActivity().findViewById(R.id.serial_products_top_miaoshu);
                                serialBookListView= (MyListView) getActivity().findViewById(R.id.serial_products_listview);
//                            原创新书
                                originalNewBookListView= (MyListView) getActivity().findViewById(R.id.original_newbook_listview);
//                            推荐
                                originalBottomLayout= (RelativeLayout) getActivity().findViewById(R.id.original_bottom_layout);
                                originalBottomLayout.setOnClickListener(OriginalPageFragment.this);
                                originalBottomLayoutSec= (RelativeLayout) getActivity().findViewById(R.id.original_bottom_layout_sec);
                                originalBottomLayoutSec.setOnClickListener(OriginalPageFragment.this);
                                originalBottomBookName= (TextView) getActivity().findViewById(R.id.original_bottom_bookname);
                                originalBottomBookNameSec= (TextView) getActivity().findViewById(R.id.original_bottom_bookname_sec);
                                originalBottomIntro= (TextView) getActivity().findViewById(R.id.original_bottom_intro);
                                originalBottomIntroSec= (TextView) getActivity().findViewById(R.id.original_bottom_intro_sec);
                                girlMoreButton= (LinearLayout) getActivity().findViewById(R.id.bookorginal_girl_more_button);

                                // The same cache file is parsed again instead of reusing the
                                // handler's parse. The lower sections are therefore filled only if
                                // original.t still holds a valid response at this moment, and a
                                // file deleted after a bad response sends control to the catch.
                                try{
                                    String originalmsg = FileUtil.readSDCardFile(ConFigFile.SD_Cache + "/original.t");
                                    JSONObject jsonObject = new JSONObject(originalmsg);

                                    JSONObject headJson = jsonObject.getJSONObject("head");

                                    String flagStr = headJson.getString("flag");
                                    if (flagStr.equals("0")) {
                                        // The girl more button becomes clickable only after the
                                        // lower half has parsed a valid flag.
                                        girlMoreButton.setOnClickListener(OriginalPageFragment.this);
                                        JSONObject object = jsonObject.getJSONObject("content");

                                        // girlArraryList is filled only here, and this block runs
                                        // once per fragment because stub is set to null afterward.
                                        JSONArray girlJSONArray = object.getJSONArray("wChannelModule");//女生最爱
                                        for (int i = 0; i < girlJSONArray.length(); i++) {
                                            SyBookInfo sb = new SyBookInfo();
                                            sb.setBookIconUrl(girlJSONArray.getJSONObject(i).getString("coverName"));
                                            sb.setBookId("" + girlJSONArray.getJSONObject(i).getLong("bookId"));
                                            sb.setBookName(girlJSONArray.getJSONObject(i).getString("bookName"));
                                            sb.setAuthorName(girlJSONArray.getJSONObject(i).getString("authorName"));
                                            sb.setIntroduce(girlJSONArray.getJSONObject(i).getString("intro"));
                                            sb.setBookStyle(girlJSONArray.getJSONObject(i).getString("typeName"));
                                            sb.setNewChapterSize("" + girlJSONArray.getJSONObject(i).getInt("chapterSize"));
                                            sb.setBookState("" + girlJSONArray.getJSONObject(i).getInt("writingStatus"));
                                            girlArraryList.add(sb);
                                        }
                                        if (girlArraryList.size() > 0) {
                                            SyBookInfo sb = girlArraryList.get(0);
                                            imgLoader.get(sb.getBookIconUrl(), ImageLoader.getImageListener(orginalGirlBookFirst, 0, 0));//获取网络图片
                                            if (sb.getBookState().equals("0")) {
                                                orginalGirlBookFirstState.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.serialize_mark));
                                            } else {
                                                orginalGirlBookFirstState.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.end_mark));
                                            }
                                            orginalGirlBookNameFirst.setText(sb.getBookName());
                                            orginalGirlBookAuthorFirst.setText(sb.getAuthorName());

                                            orginalGirlBookNameFirst.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    int mCount = orginalGirlBookNameFirst.getLineCount();//getLineCount,即可得到行数
                                                    if (mCount > 1) {//大于一行的操作
                                                        orginalGirlBookAuthorFirst.setVisibility(View.GONE);
                                                    }
                                                }

                                            });
                                            orginalGirlBookFirst.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    ChangeViewUtil.goToDetailed(getActivity(), girlArraryList.get(0).getBookId());
                                                }
                                            });
                                        }

                                        if (girlArraryList.size() > 1) {
                                            SyBookInfo sb = girlArraryList.get(1);
                                            imgLoader.get(sb.getBookIconUrl(), ImageLoader.getImageListener(orginalGirlBookSec, 0, 0));//获取网络图片
                                            if (sb.getBookState().equals("0")) {
                                                orginalGirlBookSecState.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.serialize_mark));
                                            } else {
                                                orginalGirlBookSecState.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.end_mark));
                                            }
                                            orginalGirlBookNameSec.setText(sb.getBookName());
                                            orginalGirlBookAuthorSec.setText(sb.getAuthorName());

                                            orginalGirlBookNameSec.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    int mCount = orginalGirlBookNameSec.getLineCount();//getLineCount,即可得到行数
                                                    if (mCount > 1) {//大于一行的操作
                                                        orginalGirlBookAuthorSec.setVisibility(View.GONE);
                                                    }
                                                }

                                            });
                                            orginalGirlBookSec.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    ChangeViewUtil.goToDetailed(getActivity(), girlArraryList.get(1).getBookId());
                                                }
                                            });
                                        }

                                        if (girlArraryList.size() > 2) {
                                            SyBookInfo sb = girlArraryList.get(2);
                                            imgLoader.get(sb.getBookIconUrl(), ImageLoader.getImageListener(orginalGirlBookThird, 0, 0));//获取网络图片
                                            if (sb.getBookState().equals("0")) {
                                                orginalGirlBookThirdState.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.serialize_mark));
                                            } else {
                                                orginalGirlBookThirdState.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.end_mark));
                                            }
                                            orginalGirlBookNameThird.setText(sb.getBookName());
                                            orginalGirlBookAuthorThird.setText(sb.getAuthorName());

                                            orginalGirlBookNameThird.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    int mCount = orginalGirlBookNameThird.getLineCount();//getLineCount,即可得到行数
                                                    if (mCount > 1) {//大于一行的操作
                                                        orginalGirlBookAuthorThird.setVisibility(View.GONE);
                                                    }
                                                }

                                            });
                                            orginalGirlBookThird.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    ChangeViewUtil.goToDetailed(getActivity(), girlArraryList.get(2).getBookId());
                                                }
                                            });

                                        }


                                        // Mode 2 offsets the row by 3, matching the three girl
                                        // cover slots above, so row 0 opens girlArraryList index
                                        // 3.
                                        if (girlArraryList.size() > 3) {
                                            BookCityBoyListViewAdapter bookCityBoyListViewAdapter = new BookCityBoyListViewAdapter(imgLoader, girlArraryList, getActivity(), orginalGirlBookListView);
                                            orginalGirlBookListView.setAdapter(bookCityBoyListViewAdapter);
                                            orginalGirlBookListView.setOnItemClickListener(new BookCityListViewListener(2));
                                        }

//                              完本精品
                                        JSONArray wbjpJSONArray=object.getJSONArray("wbjpModule");//完本精品
                                        for(int i=0;i<wbjpJSONArray.length();i++){
                                            SyBookInfo sb=new SyBookInfo();
                                            sb.setBookIconUrl(wbjpJSONArray.getJSONObject(i).getString("coverName"));
                                            sb.setBookId(""+wbjpJSONArray.getJSONObject(i).getLong("bookId"));
                                            sb.setBookStyle(wbjpJSONArray.getJSONObject(i).getString("typeName"));
                                            sb.setBookName(wbjpJSONArray.getJSONObject(i).getString("bookName"));
                                            sb.setAuthorName(wbjpJSONArray.getJSONObject(i).getString("authorName"));
                                            sb.setIntroduce(wbjpJSONArray.getJSONObject(i).getString("intro"));
                                            wbjpArraryList.add(sb);
                                        }
                                        if(wbjpArraryList.size()>0) {
                                            SyBookInfo sb = wbjpArraryList.get(0);
                                            imgLoader.get(sb.getBookIconUrl(), ImageLoader.getImageListener(overBookTopImg, 0, 0));
                                            overBookTopName.setText(sb.getBookName());
                                            overBookTopAuthorname.setText(sb.getAuthorName());
                                            overBookTopCate.setText(sb.getBookStyle());
                                            // The intro gets a fixed run of leading spaces, which
                                            // indents its first line inside the card.
                                            overBookTopIntro.setText("                 " + sb.getIntroduce());
                                            overBookTopLinearLayout.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    ChangeViewUtil.goToDetailed(getActivity(), wbjpArraryList.get(0).getBookId());
                                                }
                                            });

                                        }
                                        // With one book or none, no adapter is set, so the list
                                        // view is left without rows.
                                        if(wbjpArraryList.size()>1){
                                            BookOverBoyListViewAdapter bookOverBoyListViewAdapter=new BookOverBoyListViewAdapter(wbjpArraryList,getActivity(),overBookListView);
                                            overBookListView.setAdapter(bookOverBoyListViewAdapter);
                                            overBookListView.setOnItemClickListener(new BookCityListViewListener(3));
                                        }

                                        // lzjpModule follows the same pattern as wbjpModule: index
                                        // 0 fills the top card, and indices from 1 go to the list,
                                        // which mode 4 reads with an offset of 1.
                                        JSONArray lzjpJSONArray=object.getJSONArray("lzjpModule");//连载精品
                                        for(int i=0;i<lzjpJSONArray.length();i++){
                                            SyBookInfo sb=new SyBookInfo();
                                            sb.setBookIconUrl(lzjpJSONArray.getJSONObject(i).getString("coverName"));
                                            sb.setBookId(""+lzjpJSONArray.getJSONObject(i).getLong("bookId"));
                                            sb.setBookName(lzjpJSONArray.getJSONObject(i).getString("bookName"));
                                            sb.setBookStyle(lzjpJSONArray.getJSONObject(i).getString("typeName"));
                                            sb.setAuthorName(lzjpJSONArray.getJSONObject(i).getString("authorName"));
                                            sb.setIntroduce(lzjpJSONArray.getJSONObject(i).getString("intro"));
                                            lzjpArraryList.add(sb);
                                        }
                                        if(lzjpArraryList.size()>0) {
                                            SyBookInfo sb = lzjpArraryList.get(0);
                                            imgLoader.get(sb.getBookIconUrl(), ImageLoader.getImageListener(serialBookTopImg, 0, 0));
                                            serialBookTopName.setText(sb.getBookName());
                                            serialBookTopAuthorname.setText(sb.getAuthorName());
                                            serialBookTopCate.setText(sb.getBookStyle());
                                            serialBookTopIntro.setText("                 " + sb.getIntroduce());
                                            serialBookTopLinearLayout.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    ChangeViewUtil.goToDetailed(getActivity(), lzjpArraryList.get(0).getBookId());
                                                }
                                            });
                                        }

                                        if(lzjpArraryList.size()>1){
                                            BookOverBoyListViewAdapter bookOverBoyListViewAdapter=new BookOverBoyListViewAdapter(lzjpArraryList,getActivity(),serialBookListView);
                                            serialBookListView.setAdapter(bookOverBoyListViewAdapter);
                                            serialBookListView.setOnItemClickListener(new BookCityListViewListener(4));
                                        }

                                        // Every hrxsModule book goes to the list, since this
                                        // section has no cover slots. Mode 5 therefore uses the
                                        // row position unchanged, and the adapter is set even when
                                        // the array is empty.
                                        JSONArray hotNewBookJSONArray=object.getJSONArray("hrxsModule");
                                        for(int i=0;i<hotNewBookJSONArray.length();i++){
                                            SyBookInfo sb=new SyBookInfo();
                                            sb.setBookIconUrl(hotNewBookJSONArray.getJSONObject(i).getString("coverName"));
                                            sb.setBookId(""+hotNewBookJSONArray.getJSONObject(i).getLong("bookId"));
                                            sb.setBookName(hotNewBookJSONArray.getJSONObject(i).getString("bookName"));
                                            sb.setAuthorName(hotNewBookJSONArray.getJSONObject(i).getString("authorName"));
                                            sb.setIntroduce(hotNewBookJSONArray.getJSONObject(i).getString("intro"));
                                            sb.setBookStyle(hotNewBookJSONArray.getJSONObject(i).getString("typeName"));
                                            sb.setCmBookId(""+hotNewBookJSONArray.getJSONObject(i).getLong("outerBookId"));
                                            hotNewBookArraryList.add(sb);
                                        }
                                        BookOriginalityBookListViewAdapter bookOriginalityBookListViewAdapter=new BookOriginalityBookListViewAdapter(imgLoader,hotNewBookArraryList,getActivity(),originalNewBookListView);
                                        originalNewBookListView.setAdapter(bookOriginalityBookListViewAdapter);
                                        originalNewBookListView.setOnItemClickListener(new BookCityListViewListener(5));

                                        // The two bottom cards show only a name and an intro.
                                        // Their ids are kept for onClick, which ignores taps while
                                        // an id is null.
                                        JSONArray bottomJSONArray=object.getJSONArray("bottomModule");//推荐图书
                                        if(bottomJSONArray.length()>0){
                                            originalBottomBookName.setText(bottomJSONArray.getJSONObject(0).getString("bookName"));
                                            originalBottomIntro.setText(bottomJSONArray.getJSONObject(0).getString("intro"));
                                            originalBottomFirstId=""+bottomJSONArray.getJSONObject(0).getLong("bookId");
                                        }
                                        if(bottomJSONArray.length()>1){
                                            originalBottomBookNameSec.setText(bottomJSONArray.getJSONObject(1).getString("bookName"));
                                            originalBottomIntroSec.setText(bottomJSONArray.getJSONObject(1).getString("intro"));
                                            originalBottomSecId=""+bottomJSONArray.getJSONObject(1).getLong("bookId");
                                        }
                                    }
                                } catch (Exception e) {
                                    String SDCardPath = ConFigFile.SD_Cache + "/original.t";
                                    SDCardUtil.deleteSDCardFile(new File(SDCardPath), 2);
                                }finally {
                                    // Setting stub to null in finally marks the lower half as
                                    // built even when parsing failed, so scrolling never retries
                                    // it.
                                    stub=null;
                                }
                            }
                        }
                    }
                }


            };

            // Only ACTION_MOVE queues a check, 5 ms later, with the touched view passed as
            // msg.obj. Returning false lets the scroll view handle the touch itself, so scrolling
            // is not affected.
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                int action = event.getAction();
                int eventX = (int) event.getRawY();
                switch (action)
                {
                    case MotionEvent.ACTION_MOVE:
                    {
                        handler.sendMessageDelayed(handler.obtainMessage(touchEventId, v), 5);
                        break;
                    }
                    default:
                        break;
                }

                return false;
            }
        });
    }

    /**
     * Handles the top slots and the bottom cards registered in initView and the scroll handler,
     * plus the more buttons registered after a successful parse. Slot cases do nothing while their
     * id is still null, so taps before data arrives are ignored.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.original_top_first:
                if(originalTopFirstId!=null){
                    ChangeViewUtil.goToDetailed(getActivity(),originalTopFirstId);
                }
                break;
            case R.id.original_top_sec:
                if(originalTopSecId!=null){
                    ChangeViewUtil.goToDetailed(getActivity(),originalTopSecId);
                }
                break;
            // Both more buttons open MoreBookActivity: mType om or ow selects the section, and a
            // moretitle string is passed with it.
            case R.id.bookorginal_boy_more_button:
                Intent editorIntent=new Intent(getActivity(),MoreBookActivity.class);
                editorIntent.putExtra("mType","om");
                editorIntent.putExtra("moretitle","男生最爱");
                startActivity(editorIntent);
                break;
            case R.id.bookorginal_girl_more_button:
                Intent serialIntent=new Intent(getActivity(),MoreBookActivity.class);
                serialIntent.putExtra("mType","ow");
                serialIntent.putExtra("moretitle","女生最爱");
                startActivity(serialIntent);
                break;
            case R.id.original_bottom_layout:
                if(originalBottomFirstId!=null){
                    ChangeViewUtil.goToDetailed(getActivity(),originalBottomFirstId);
                }
                break;
            case R.id.original_bottom_layout_sec:
                if(originalBottomSecId!=null){
                    ChangeViewUtil.goToDetailed(getActivity(),originalBottomSecId);
                }
                break;
        }
    }

    /**
     * Retry callback from LoadingView. It shows progress and repeats the first request with the
     * same CDId parameter. The result again arrives in originalHandler, which refreshes only the
     * upper sections.
     */
    @Override
    public void update() {
        loading.showPd(null);
        ConcurrentHashMap<String, String> originalHashMap = new ConcurrentHashMap<>();
        originalHashMap.put("CDId", AppUtil.getMeTAString(getActivity(), "Dream_Reader_CHANNELID"));
        new Thread(new OriginalPageThread(getActivity(), originalHandler,originalHashMap)).start();
    }


    /**
     * One listener class serves all six lists. mode selects the backing list and the offset that
     * turns a row position into a list index.
     */
    class BookCityListViewListener implements AdapterView.OnItemClickListener {
        private int mode;

        public BookCityListViewListener(int mode) {
            this.mode = mode;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if(mode==0){//编辑推荐

                String str= editorRecommendArraryList.get(position).getBookId();
                ChangeViewUtil.goToDetailed(getActivity(),str);
            }else if(mode==1){//男生最爱
                // Rows start after the three cover slots, so row 0 gives index 3. For example,
                // with 7 books, rows 0 to 3 map to indices 3 to 6.
                String str= boyArraryList.get(position + 3).getBookId();
                ChangeViewUtil.goToDetailed(getActivity(), str);
            }else if(mode==2){//女生最爱
                String str= girlArraryList.get(position + 3).getBookId();
                ChangeViewUtil.goToDetailed(getActivity(), str);
            }else if(mode==3){//完本精品
                // Index 0 is shown in the top card, so row 0 maps to index 1. The same offset
                // applies to mode 4.
                String str= wbjpArraryList.get(position+1).getBookId();
                ChangeViewUtil.goToDetailed(getActivity(), str);
            }else if(mode==4){//连载精品
                String str= lzjpArraryList.get(position+1).getBookId();
                ChangeViewUtil.goToDetailed(getActivity(), str);
            }else if(mode==5){//原创新书
                String str= hotNewBookArraryList.get(position).getBookId();
                ChangeViewUtil.goToDetailed(getActivity(), str);

            }
        }
    }

}
