/*
 * Shows one book's details. onCreate reads the id passed in the sybookid extra, looks up the views
 * in init, and starts DetailPageThread on a new thread with that id and the channel id. The reply
 * reaches handler on the main thread. The handler fills the text views, loads the cover through a
 * Volley ImageLoader, rebuilds the latest-chapter and comment lists, and stores the fields that
 * navigation and the shelf checkbox reuse later. Click listeners are attached only after a
 * successful reply. On failure showUpdate is called on the loading view, and update(), its
 * UpdateListener callback, sends the same request again.
 */
package com.renrania.goodlook.reader.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.ImageLoader.ImageListener;
import com.android.volley.toolbox.DiskCacheVolley;
import com.umeng.analytics.MobclickAgent;
import com.renrania.app.BaseContextActivity;
import com.renrania.goodlook.reader.R;
import com.renrania.goodlook.reader.adapter.DetailListViewAdapter;
import com.renrania.goodlook.reader.adapter.DetailListViewCommentAdapter;
import com.renrania.goodlook.reader.data.ChapInfo;
import com.renrania.goodlook.reader.data.ConFigFile;
import com.renrania.goodlook.reader.data.UserInfo;
import com.renrania.goodlook.reader.thread.DetailPageThread;
import com.renrania.goodlook.reader.utils.BitmapCache;
import com.renrania.goodlook.reader.utils.BookRackDataBaseHelper;
import com.renrania.goodlook.reader.utils.ChangeViewUtil;
import com.renrania.goodlook.reader.utils.LogUtil;
import com.renrania.reader.util.ToastUtil;
import com.renrania.goodlook.reader.view.LoadingView;
import com.renrania.goodlook.reader.view.LoadingView.UpdateListener;
import com.renrania.goodlook.reader.view.MyListView;
import com.renrania.reader.codelib.utils.AppUtil;
import com.renrania.goodlook.reader.utils.PhoneUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 图书详情页
 */
public class DetailPageActivity extends BaseContextActivity implements OnClickListener,UpdateListener
{
    // 网络引擎
    private RequestQueue requestImageQueue;
    
    /**
     * Shelf database. onResume asks whether syBookId is stored, and the checkbox listener adds or
     * deletes that entry.
     */
    private BookRackDataBaseHelper db;
    
    private ToastUtil toastUtil = null;
    
    private Dialog pd;
    
    /**
     * 1 while the full intro is shown, 2 while it is cut short. onClick switches it when the
     * expand control is tapped.
     */
    private int miaoshu_mode = 1;
    
    private String bookmiaoshu = null;
    
    /**
     * Keeps its default until a reply sets it from bookName. It is passed to the reader, the
     * chapter list, the shelf entry and the analytics event.
     */
    private String bookNameText = "好看阅读";
    
    private String bookImgUrl = null;
    
    private String author = null;
    
    private int bookState = 0;
    
    /**
     * Set from the reply's ditchBookId and passed on to the reader, the chapter list and the shelf
     * entry.
     */
    private String cmBookId = null;
    
    /**
     * Chapter count, kept as the server's string. The read and chapter taps convert it with
     * Integer.parseInt. Their listeners are attached only after a reply has set it.
     */
    private String bookChaptersNum = null;
    
    /**
     * Filled from the reply's firstChapter. The read controls open this chapter, and the shelf
     * entry records its id and title.
     */
    private ChapInfo firstChap = new ChapInfo();
    
    protected Message msg = new Message();
    
    private LoadingView loading;
    
    /**
     * Id from the launching intent. It is used for the detail request, the shelf database and the
     * comment screen. bookId, by contrast, comes from the reply's id and names the download
     * folder.
     */
    private String syBookId = null;
    
    private ImageView coverPicture;
    
    private TextView bookName;
    
    private TextView authorName;
    
    private TextView priceText;
    
    private ImageView back;
    
    private TextView bookCate;
    
    private TextView detailClickTextview;
    
    private TextView wordnumTextview;
    
    private RelativeLayout gochap;
    
    private RelativeLayout textViewReadSec;
    
    private TextView introduceText;
    
    private LinearLayout ms_more;
    
    private TextView textview_ms_more;
    
    private ImageView textview_read;
    
    private CheckBox addShujia = null;
    
    private String bookId = null;
    
    /**
     * Backs the latest-chapters list. It is cleared and refilled on each successful reply, and the
     * item listener indexes it by position.
     */
    private ArrayList<ChapInfo> newChapterInfos = new ArrayList<ChapInfo>();
    
    private MyListView newChapterListview;
    
    private LinearLayout detailPageComment;
    
    private MyListView commentListview;
    
    private ArrayList<UserInfo> userInfos = new ArrayList<UserInfo>();
    
    /**
     * ImageLoader over the disk-cached queue, with a BitmapCache for bitmaps already loaded. The
     * listener below writes each loaded bitmap into coverPicture, with 0 as both the default and
     * the error resource.
     */
    private ImageLoader imgLoader;
    
    private ImageListener imageLoaderListener;
    
    /**
     * Must run after setContentView, because it looks up every view. It also creates the request
     * queue and the database handle that the handler, onResume and onDestroy rely on.
     */
    private void init()
    {
        loading =(LoadingView)findViewById(R.id.detail_loadingview);
        Intent intent = getIntent();
        LogUtil.v(PhoneUtil.getOnlyPhoneId(this));
        syBookId = intent.getStringExtra("sybookid");
        // 获取网络引擎
        requestImageQueue = DiskCacheVolley.newRequestQueue(this, ConFigFile.SD_PICTURE + "/");
        toastUtil = new ToastUtil(this);
        pd = toastUtil.getMyProgressDialog("正在加载中");
        db = BookRackDataBaseHelper.getInstance(this);
        commentListview = (MyListView)findViewById(R.id.detail_page_comment_listview);
        // A ColorDrawable with color 0 is fully transparent, so comment rows show no selection
        // highlight.
        commentListview.setSelector(new ColorDrawable(0));
        detailPageComment = (LinearLayout)findViewById(R.id.detail_page_comment);
        textViewReadSec = (RelativeLayout)findViewById(R.id.detail_book_read_sec);
        bookName = (TextView)findViewById(R.id.detail_book_name);
        authorName = (TextView)findViewById(R.id.detail_author_textview);
        priceText = (TextView)findViewById(R.id.detail_book_tj1);
        coverPicture = (ImageView)findViewById(R.id.detail_book_icon);
        back = (ImageView)findViewById(R.id.detail_back);
        bookCate = (TextView)findViewById(R.id.detail_book_cate);
        introduceText = (TextView)findViewById(R.id.v3_detail_book_miaoshu);
        wordnumTextview = (TextView)findViewById(R.id.detail_wordnum_textview);
        ms_more = (LinearLayout)findViewById(R.id.v3_detail_book_ms_more);
        textview_ms_more = (TextView)findViewById(R.id.v3_detail_book_ms_more_txt);
        textview_read = (ImageView)findViewById(R.id.v3_detail_book_read);
        addShujia = (CheckBox)findViewById(R.id.add_shujia_button);
        newChapterListview = (MyListView)findViewById(R.id.detail_page_listview);
        // Checking the box stores a shelf entry built from the fields the detail reply filled in.
        // Unchecking deletes the entry for syBookId and shows a toast.
        addShujia.setOnCheckedChangeListener(new OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                if (isChecked)
                {
                    
                    db.addShujia(syBookId, bookNameText, bookImgUrl, bookChaptersNum, author, bookState + "",
                        firstChap.getId(), firstChap.getBookchapname(), cmBookId,"0",1);
                }
                else
                {
                    db.deleteShujiaItem(syBookId);
                    toastUtil.showDefultToast("已移出书架.");
                }
            }
        });
        // 点击次数
        detailClickTextview = (TextView)findViewById(R.id.detail_click_textview);
        gochap = (RelativeLayout)findViewById(R.id.detail_book_gochap);
        imgLoader = new ImageLoader(requestImageQueue, new BitmapCache());
        imageLoaderListener = ImageLoader.getImageListener(coverPicture, 0, 0);
        back.setOnClickListener(this);
        loading.setUpdateListener(this);
    }
    
    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.detail_back:
                finish();
                break;
            // 阅读第一章
            case R.id.detail_book_read_sec:
            case R.id.v3_detail_book_read:
                // Builds the local chapter path as SD_BookDownload/bookId/chapterId.t. For
                // example, bookId 42 and chapter 7 give SD_BookDownload + "/42/7.t". The 0 and the
                // final 1 are passed to the reader unchanged.
                String chapterId = firstChap.getId() + "";
                String chapterPath = ConFigFile.SD_BookDownload + "/" + bookId + "/" + chapterId + ".t";
                String bookchapname = firstChap.getBookchapname();
                ChangeViewUtil.goToReadTushu(this, chapterPath, bookNameText, chapterId, bookchapname, bookId,
                    Integer.parseInt(bookChaptersNum), 0, bookState + "", bookImgUrl, author, cmBookId,1);
                break;
            
            // 展开收起
            case R.id.v3_detail_book_ms_more:
                // Mode 1 collapses the intro. An intro longer than 85 characters is cut to its
                // first 75 plus "...", so a 100-character intro shows 78 characters. An intro of
                // 85 characters or fewer, or none at all, is left as is and the mode stays 1. Mode
                // 2 restores the full text.
                if (miaoshu_mode == 1)
                {
                    if (bookmiaoshu != null)
                    {
                        if (bookmiaoshu.length() > 85)
                        {
                            String mini_review = bookmiaoshu.substring(0, 75) + "...";
                            introduceText.setText(mini_review);
                            textview_ms_more.setText("展开");
                            miaoshu_mode = 2;
                        }
                    }
                }
                else
                {
                    if (bookmiaoshu != null)
                    {
                        introduceText.setText(bookmiaoshu);
                    }
                    textview_ms_more.setText("收起");
                    miaoshu_mode = 1;
                }
                break;
            // 进入章节目录界面
            case R.id.detail_book_gochap:
                // Opens the chapter and bookmark screen with the reply's bookId and metadata, so
                // it relies on a reply having arrived first.
                ChangeViewUtil.goToChapAndMarkView(DetailPageActivity.this, bookId, bookNameText, bookImgUrl, author,
                    bookState + "", cmBookId, bookChaptersNum,1);
                break;
            
            case R.id.detail_page_comment:
                Intent commentIntent = new Intent();
                commentIntent.putExtra("sybookid", syBookId);
                commentIntent.setClass(DetailPageActivity.this, CommentActivity.class);
                // FLAG_ACTIVITY_CLEAR_TOP brings an existing CommentActivity in the task to the
                // front and finishes the activities above it, instead of stacking another copy.
                commentIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(commentIntent);
            default:
                break;
        }
        
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.detail_page_layout);
        init();
        // The loading view stays up until the handler calls dimssNetView after a parsed reply or
        // showUpdate after a failure.
        loading.showPd(null);
        ConcurrentHashMap<String, String> paramsHashMap = new ConcurrentHashMap<String, String>();
        paramsHashMap.put("CDId", AppUtil.getMeTAString(this, "Dream_Reader_CHANNELID"));
        paramsHashMap.put("bookId", syBookId);
        new Thread(new DetailPageThread(DetailPageActivity.this, handler,
            paramsHashMap)).start();
        
    }
    
    @Override
    protected void onPause()
    {
        super.onPause();
    }
    
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Stops the image queue's dispatchers so they do not keep running after the screen is
        // gone.
        requestImageQueue.stop();
    }
    
    @Override
    protected void onResume()
    {
        super.onResume();
        // 查找数据库是否有此本收藏图书。
        if (!db.dbBookIsLive(syBookId))
        {
            // Because this runs on every resume, a shelf change made on another screen shows up
            // when the user returns.
            addShujia.setChecked(false);
        }
        else
        {
            addShujia.setChecked(true);
        }
        // Dismisses the progress dialog created in init.
        pd.dismiss();
    }
    
    // 网络处理handler
    Handler handler = new Handler()
    {
        // Runs on the main thread. When what is 1, obj must be the JSON reply as a String. Any
        // other what shows the retry state and a network toast.
        @Override
        public void handleMessage(final android.os.Message msg)
        {
            super.handleMessage(msg);
            LogUtil.v("纠错" + msg.obj);
            // 当线程结束或抛出异常后，检视acti状态，如果已结束，则不修改UI。
            if (!isFinishing())
            {
                switch (msg.what)
                {
                    case 1:
                        JSONObject object;
                        try
                        {
                            object = new JSONObject((String)msg.obj);
                            JSONObject head = object.getJSONObject("head");
                            String contentString = head.getString("flag");
                            // A flag other than "0" skips all parsing but still hides the loading
                            // view, and the click listeners stay unattached.
                            if (contentString.equals("0"))
                            {
                                JSONObject content = object.getJSONObject("content");
                                // getString, getLong and getInt throw JSONException for a missing
                                // key. That sends the whole reply to the catch and the retry
                                // state, even if some views were already filled.
                                bookChaptersNum = content.getString("chapterSize");
                                bookNameText = content.getString("bookName");
                                cmBookId = content.getLong("ditchBookId") + "";
                                bookId = content.getLong("id") + "";
                                bookState = content.getInt("writingStatus");
                                JSONObject firstChapter = content.getJSONObject("firstChapter");
                                firstChap.setId(firstChapter.getLong("chapterId") + "");
                                firstChap.setBookchapname(firstChapter.getString("chapterTitle"));
                                firstChap.setIsfree(firstChapter.getInt("isUserCharge") + "");
                                firstChap.setIsGain(firstChapter.getInt("isGain") + "");
                                firstChap.setIsContent(firstChapter.getInt("isContent") + "");
                                // Volley fetches the cover asynchronously, and the listener sets
                                // it on coverPicture when it arrives.
                                imgLoader.get(content.getString("coverName"), imageLoaderListener);
                                bookImgUrl = content.getString("coverName");
                                bookName.setText(content.getString("bookName"));
                                bookNameText = content.getString("bookName");
                                bookCate.setText("[" + content.getString("bookTypeName") + "]");
                                detailClickTextview.setText(content.getString("sumClick"));
                                authorName.setText(content.getString("penName"));
                                author = content.getString("penName");
                                wordnumTextview.setText(content.getString("sumWords"));
                                priceText.setText(content.getString("chapterPrice"));
                                introduceText.setText(content.getString("intro"));
                                bookmiaoshu = content.getString("intro");
                                // Chapters and comments replace the earlier contents of their lists.
                                newChapterInfos.clear();
                                userInfos.clear();
                                JSONArray newChapters = content.getJSONArray("newChapters");
                                for (int i = 0; i < newChapters.length(); i++)
                                {
                                    ChapInfo chapInfo = new ChapInfo();
                                    chapInfo.setId(newChapters.getJSONObject(i).getLong("chapterId") + "");
                                    chapInfo.setBookchapname(newChapters.getJSONObject(i).getString("chapterTitle"));
                                    chapInfo.setIsfree(newChapters.getJSONObject(i).getInt("isUserCharge") + "");
                                    chapInfo.setIsGain(newChapters.getJSONObject(i).getInt("isGain") + "");
                                    chapInfo.setIsContent(newChapters.getJSONObject(i).getInt("isContent") + "");
                                    chapInfo.setBookchapprice(newChapters.getJSONObject(i).getString("price"));
                                    chapInfo.setTime(newChapters.getJSONObject(i).getString("createDt"));
                                    newChapterInfos.add(chapInfo);
                                }
                                // A new adapter is built on each successful reply, over the list
                                // that was just refilled.
                                newChapterListview.setAdapter(new DetailListViewAdapter(newChapterInfos,
                                    DetailPageActivity.this));
                                newChapterListview.setOnItemClickListener(new BookCityListViewListener());
                                JSONArray bookComments = content.getJSONArray("bookComments");
                                for (int i = 0; i < bookComments.length(); i++)
                                {
                                    UserInfo userInfo = new UserInfo();
                                    userInfo.setUserName(bookComments.getJSONObject(i).getString("userName"));
                                    userInfo.setSuppotNum(bookComments.getJSONObject(i).getInt("praise"));
                                    userInfo.setUserId(bookComments.getJSONObject(i).getLong("userId") + "");
                                    userInfo.setSex(bookComments.getJSONObject(i).getInt("userSex"));
                                    userInfo.setCommentTime(bookComments.getJSONObject(i).getString("comtTime"));
                                    userInfo.setCommentText(bookComments.getJSONObject(i).getString("comtText"));
                                    userInfos.add(userInfo);
                                }
                                // Comments are rebuilt the same way as chapters: userInfos was
                                // cleared above and gets a new adapter here.
                                commentListview.setAdapter(new DetailListViewCommentAdapter(userInfos, DetailPageActivity.this));
                                // Sends a DetailBookPage analytics event with the requested id and
                                // the book name.
                                HashMap<String, String> hashMap = new HashMap<String, String>();
                                hashMap.put("BookId", syBookId);
                                hashMap.put("BookName", bookNameText);
                                MobclickAgent.onEvent(DetailPageActivity.this, "DetailBookPage", hashMap);
                            }
                            loading.dimssNetView();
                            // 设置监听器
                            if (contentString.equals("0"))
                            {
                                ms_more.setOnClickListener(DetailPageActivity.this);
                                textview_read.setOnClickListener(DetailPageActivity.this);
                                gochap.setOnClickListener(DetailPageActivity.this);
                                textViewReadSec.setOnClickListener(DetailPageActivity.this);
                                detailPageComment.setOnClickListener(DetailPageActivity.this);
                                // addShujia is also registered with onClick, where its id matches
                                // no case. Checking and unchecking are handled by the listener set
                                // in init.
                                addShujia.setOnClickListener(DetailPageActivity.this);
                            }
                        }
                        catch (JSONException e)
                        {
                            // 显示网络连接异常.
                            loading.showUpdate();
                            e.printStackTrace();
                        }
                        break;
                    default:
                        // 显示网络连接异常.
                        loading.showUpdate();
                        toastUtil.showDefultToast("网络连接失败，请稍后再试!");
                        break;
                }
            }
        };
        
    };
    
    class BookCityListViewListener implements OnItemClickListener
    {
        public BookCityListViewListener()
        {
        }
        
        
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id)
        {
            // position indexes newChapterInfos, the list given to the chapter adapter. The path is
            // built the same way as for the first chapter in onClick.
            String chapterId = newChapterInfos.get(position).getId() + "";
            String chapterPath = ConFigFile.SD_BookDownload + "/" + bookId + "/" + chapterId + ".t";
            String bookchapname = newChapterInfos.get(position).getBookchapname();
            ChangeViewUtil.goToReadTushu(DetailPageActivity.this, chapterPath, bookNameText, chapterId, bookchapname,
                bookId, Integer.parseInt(bookChaptersNum), 0, bookState + "", bookImgUrl, author, cmBookId,1);
        }
    }
    
    @Override
    public void update()
    {
        // Sends the same request as onCreate, each time on a new worker thread, and shows the
        // loading view again until the handler replies.
        loading.showPd(null);
        ConcurrentHashMap<String, String> paramsHashMap = new ConcurrentHashMap<String, String>();
        paramsHashMap.put("CDId", AppUtil.getMeTAString(this, "Dream_Reader_CHANNELID"));
        paramsHashMap.put("bookId", syBookId);
        new Thread(new DetailPageThread(DetailPageActivity.this, handler,
            paramsHashMap)).start();
    }
    
}
