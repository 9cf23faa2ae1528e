/*
 * Drives a book-reading screen: it loads a book's chapter catalog, makes sure each chapter's text
 * file is on local storage, decodes it into PageData for a BookReaderView, and runs a footer with
 * a clock, a progress bar and a battery icon. A chapter change flows from gotoChapter to
 * loadDataWithView, which runs readChapterDataResult on a terminable thread. That method calls
 * getChapterContent and turns each exception it throws (login, purchase prompt, recharge, content
 * missing on the server, payment) into a result code and a matching handler. The payment and
 * download handlers run on a five-thread pool, and when a payment returns content they write the
 * chapter file and call gotoChapter again. Threads share chapterInfoList, curChapter, the cached
 * payInfo and the isTwo flag. Outside initRes, curChapter moves only after a chapter has loaded,
 * and a load also prefetches the next chapter when auto-download is on.
 */
package com.renrania.reader.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.renrania.goodlook.reader.encryption.MD5Encoder;
import com.renrania.bookformats.TextElement;
import com.renrania.bookformats.ceb.streammagazine.PageData;
import com.renrania.bookformats.exception.ChapterContentNotChargeException;
import com.renrania.bookformats.exception.ChapterContentNotFoundException;
import com.renrania.bookformats.exception.ChapterContentNotFoundOnOurServerException;
import com.renrania.bookformats.exception.LoginExpectedException;
import com.renrania.bookformats.exception.PayExpectedException;
import com.renrania.bookformats.exception.PayPromptException;
import com.renrania.bookformats.exception.RechargeNeededException;
import com.renrania.goodlook.reader.R;
import com.renrania.goodlook.reader.activity.LoginActivity;
import com.renrania.goodlook.reader.data.ChapInfo;
import com.renrania.goodlook.reader.data.ConFigFile;
import com.renrania.goodlook.reader.data.PayCallback;
import com.renrania.goodlook.reader.data.PayInfo;
import com.renrania.goodlook.reader.read.BookDownloader;
import com.renrania.goodlook.reader.read.ConfirmPayCallBack;
import com.renrania.goodlook.reader.read.FMRead;
import com.renrania.goodlook.reader.thread.ContentUploadThread;
import com.renrania.goodlook.reader.utils.LogUtil;
import com.renrania.goodlook.reader.utils.NetRequestUtil;
import com.renrania.goodlook.reader.utils.PhoneUtil;
import com.renrania.os.ITerminableThread;
import com.renrania.os.TerminableThreadPool;
import com.renrania.reader.account.AccountManager;
import com.renrania.reader.account.IAccount;
import com.renrania.reader.codelib.comm.MyReaderPreference;
import com.renrania.reader.codelib.utils.AppUtil;
import com.renrania.reader.codelib.utils.FileUtil;
import com.renrania.reader.codelib.utils.NetWorkUtil;
import com.renrania.reader.codelib.utils.SDCardUtil;
import com.renrania.reader.data.Bookmark;
import com.renrania.reader.util.BaseChoiceListener;
import com.renrania.reader.util.DialogUtil;
import com.renrania.reader.util.PreferencesUtil;
import com.renrania.reader.util.ReadStyleUtil;
import com.renrania.reader.widgets.AbsBaseReadView;
import com.renrania.reader.widgets.BookReaderView;
import com.renrania.reader.widgets.CustomDigitalClock;
import com.renrania.readerpay.PayParam;
import com.renrania.readerpay.ReaderPay;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.mozilla.universalchardet.UniversalDetector;
import org.json.JSONException;
import org.json.JSONObject;

public class BookReaderActivity extends BaseReaderActivity {
    /**
     * Set to true only when the content is missing on the server and dealDownloadBook takes over;
     * every other outcome except the recharge case resets it to false. loadDataWithView passes it
     * to dismissWaittingDialog once the load thread finishes.
     */
    private boolean isTwo = false;

    private static final int READ_CHAPTER_RESULT_DOWNLOADING = 0;
    private static final int READ_CHAPTER_RESULT_SUCCEED = 1;
    private static final int READ_CHAPTER_RESULT_LOAD_DATA_FAIL = 2;
    private static final int READ_CHAPTER_RESULT_SERVER_FAIL = 3;
    private static final int READ_CHAPTER_RESULT_NEED_LOGIN = 4;
    private static final int READ_CHAPTER_RESULT_NEED_RECHARGE = 5;
    /**
     * Shares the value 0 with READ_CHAPTER_RESULT_DOWNLOADING. Callers cannot tell the two apart,
     * and readChapterData counts both as a non-failure.
     */
    private static final int READ_CHAPTER_RESULT_NEED_BUY = READ_CHAPTER_RESULT_DOWNLOADING;

    private View mBottomLay;
    private CustomDigitalClock mCustomDigitalClock;
    private TextView mPageProgressTv;
    private ImageView mPageProgressIv;
    private ImageView mPageProgressBg;

    /**
     * Created in newReaderContentView. getChapterContent sets the chapter name on it, and
     * readChapterDataResult passes it the decoded PageData.
     */
    private BookReaderView bookReaderView;

    private boolean isTextSelectHandlErenabled = false;

    private String curChapterName;
    /**
     * Index into chapterInfoList of the chapter on screen. initRes sets it to 0, and after that
     * only getChapterContent changes it, once a chapter's file has been read. Page and bookmark
     * code relies on it pointing at the text being shown.
     */
    private int curChapter;

    /**
     * A single pool of five threads, created in onCreate and shut down in destroy. Catalog
     * fetches, payment flows, server downloads and next-chapter prefetches all run on it.
     */
    private ExecutorService fixedThreadPool;

    /**
     * Holds the most recent load thread started by gotoChapter, so closeThread can cancel it when
     * the activity is destroyed. Each new chapter change overwrites it.
     */
    private ITerminableThread connectPresenter;

    private MyReaderPreference myPreference;
    /**
     * Chapter catalog for the open book, indexed by the same chapter index as curChapter. It is
     * loaded lazily from several places (the init runnable, gotoChapter and getChapterContent)
     * when still null.
     */
    private ArrayList<ChapInfo> chapterInfoList;
    private RequestQueue requestQueue;

    /**
     * Pay information shared across chapters. getChapterContent refetches it for each chapter
     * unless the cached value is priced per book ("book") and is no longer marked never-read;
     * dealPromptToBuy reuses whatever is cached.
     */
    private PayInfo payInfo = null;

    /**
     * 电池状态图标
     */
    private ImageView batteryStatusIV;

    /**
     * 电池图标资源ID，第一维表示阅读样式，第二维表示电池剩余电量（以10%为单位）
     */
    private static final int[][] batteryStatusResIds = {
            { R.drawable.battery_level_1, R.drawable.battery_level_1, R.drawable.battery_level_2,
                    R.drawable.battery_level_3, R.drawable.battery_level_4, R.drawable.battery_level_5, R.drawable.battery_level_6,
                    R.drawable.battery_level_7, R.drawable.battery_level_8, R.drawable.battery_level_9, R.drawable.battery_level_10 },
            { R.drawable.cyan_battery_level_1, R.drawable.cyan_battery_level_1, R.drawable.cyan_battery_level_2,
                    R.drawable.cyan_battery_level_3, R.drawable.cyan_battery_level_4, R.drawable.cyan_battery_level_5,
                    R.drawable.cyan_battery_level_6, R.drawable.cyan_battery_level_7, R.drawable.cyan_battery_level_8,
                    R.drawable.cyan_battery_level_9, R.drawable.cyan_battery_level_10 },
            { R.drawable.green_battery_level_1, R.drawable.green_battery_level_1, R.drawable.green_battery_level_2,
                    R.drawable.green_battery_level_3, R.drawable.green_battery_level_4, R.drawable.green_battery_level_5,
                    R.drawable.green_battery_level_6, R.drawable.green_battery_level_7, R.drawable.green_battery_level_8,
                    R.drawable.green_battery_level_9, R.drawable.green_battery_level_10 },
            { R.drawable.battery_level_1, R.drawable.battery_level_1, R.drawable.battery_level_2,
                    R.drawable.battery_level_3, R.drawable.battery_level_4, R.drawable.battery_level_5, R.drawable.battery_level_6,
                    R.drawable.battery_level_7, R.drawable.battery_level_8, R.drawable.battery_level_9, R.drawable.battery_level_10 },
            { R.drawable.red_battery_level_1, R.drawable.red_battery_level_1, R.drawable.red_battery_level_2,
                    R.drawable.red_battery_level_3, R.drawable.red_battery_level_4, R.drawable.red_battery_level_5,
                    R.drawable.red_battery_level_6, R.drawable.red_battery_level_7, R.drawable.red_battery_level_8,
                    R.drawable.red_battery_level_9, R.drawable.red_battery_level_10 } };

    public void openBook(String id, String name) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        myPreference = new MyReaderPreference(this);
        requestQueue = Volley.newRequestQueue(this);
        // Five worker threads serve all the background tasks of this screen; after destroy calls
        // shutdown, the executor rejects new tasks.
        fixedThreadPool = Executors.newFixedThreadPool(5);
        // setTheme must run before super.onCreate so that any views the base class creates during
        // onCreate already use the day or night theme; style 1 selects the night theme.
        if (ReadStyleUtil.getStyle(getApplicationContext()) == 1) {
            setTheme(R.style.rm_theme_night);
        } else {
            setTheme(R.style.rm_theme_day);
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    protected boolean allowPull() {
        return false;
    }

    @Override
    public void destroy() {
        // Cancels the running chapter load before the pool shuts down; shutdown still lets already
        // queued tasks finish. The reader view then frees its resources.
        cancelDownloadImgAsyncTask();
        closeThread();
        fixedThreadPool.shutdown();
        if (bookReaderView != null) {
            bookReaderView.releaseRes();
        }
    }

    @Override
    protected boolean isTurnLightnessEnabled() {
        return true;
    }

    @Override
    protected boolean isTextSelectHandlEenabled() {
        return isTextSelectHandlErenabled;
    }

    @Override
    protected View newReaderContentView() {
        // The reader view is built with the application context, and its turn-chapter listener is
        // what lets page swipes past either end of a chapter move to the neighbouring chapter.
        bookReaderView = new BookReaderView(getApplicationContext());
        bookReaderView.setTurnChapterListener(new AbsBaseReadView.TurnChapterListener() {
            @Override
            public void preChapter() {
                gotoPreChapter();
            }

            @Override
            public void nextChapter() {
                gotoNextChapter();
            }

            @Override
            public void onCurrentPageChange(int currentPage, int pageMax) {
                // The clock and the progress text take the same left and right padding as the page
                // text, so the footer lines up with the content.
                int contentMarginLeft = bookReaderView.getContentPaddingLeft();
                mCustomDigitalClock.setPadding(contentMarginLeft, 0, contentMarginLeft, 0);
                mPageProgressTv.setPadding(contentMarginLeft, 0, contentMarginLeft, 0);
                // The percentage is chapter based, not page based, and uses integer division. For
                // example, curChapter 4 in a 20-chapter catalog gives 5 * 100 / 20 = 25%.
                mPageProgressTv.setText(((curChapter + 1) * 100 / chapterInfoList.size()) + "%");
                RelativeLayout.LayoutParams pageLp = (RelativeLayout.LayoutParams) mPageProgressIv.getLayoutParams();
                // The bar width is proportional to the page within the chapter. For example, on a
                // 1080-pixel screen at page 3 of 10 it becomes 1080 * 3 / 10 = 324 pixels.
                pageLp.width = screenWidth * currentPage / pageMax;
                mPageProgressIv.setLayoutParams(pageLp);
                // 更新跳页进度和本页的书签状态
                onCurPageChange(currentPage);
            }
        });
        // The text-select handler comes from the base class; getChapterContent updates its book
        // and chapter details on every load.
        bookReaderView.setTextSelectHandler(getTextSelectHandler());
        return bookReaderView;
    }

    @Override
    protected void initRes() {

        // Starts at the first chapter; the init runnable later picks the real starting chapter
        // from the saved bookmark.
        curChapter = 0;
    }

    /**
     * 切换阅读样式后设置底部栏的颜色
     */
    private void setTimeColor() {
        // Called after the footer is inflated and whenever the read style changes. It colours the
        // clock, progress text and progress bar from the current style.
        int style = ReadStyleUtil.getStyle(BookReaderActivity.this);
        mCustomDigitalClock.setTextColor(ReadStyleUtil.getTimerColor(style));
        mPageProgressTv.setTextColor(ReadStyleUtil.getTimerColor(style));
        mPageProgressBg.setBackgroundColor(ReadStyleUtil.getPageProgressBackgroundColor(style));
        mPageProgressIv.setBackgroundColor(ReadStyleUtil.getPageProgressColor(style));
        // ACTION_BATTERY_CHANGED is a sticky broadcast, so registering the receiver again delivers
        // the last battery intent at once. This redraws the battery icon from the new style's row
        // without waiting for the next level change.
        if (batteryReceiver != null) {
            unregisterReceiver(batteryReceiver);
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_BATTERY_CHANGED);
            registerReceiver(batteryReceiver, filter);
        }
    }

    @Override
    protected void onFillFootView(ViewGroup parent) {
        // Inflating with a null parent drops the XML layout parameters, so when the parent is a
        // RelativeLayout new ones are set here to pin the footer to the bottom at full width.
        mBottomLay = getLayoutInflater().inflate(R.layout.reader_bottom_lay, null);
        if (parent instanceof RelativeLayout) {
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            mBottomLay.setLayoutParams(lp);
        }
        mPageProgressTv = (TextView) mBottomLay.findViewById(R.id.page_progress_tv);
        mCustomDigitalClock = (CustomDigitalClock) mBottomLay.findViewById(R.id.time_cdc);
        mPageProgressBg = (ImageView) mBottomLay.findViewById(R.id.page_progress_bg);
        mPageProgressIv = (ImageView) mBottomLay.findViewById(R.id.page_progress_iv);
        // setTimeColor needs the four footer views found just above, so it must come after the
        // findViewById calls.
        setTimeColor();
        int styleIndex = ReadStyleUtil.getStyle(BookReaderActivity.this);
        // The battery table has five style rows, so any style outside 0 to 4 falls back to row 0
        // instead of indexing out of bounds.
        if (styleIndex < 0 || styleIndex > 4) {
            styleIndex = 0;
        }
        batteryStatusIV = (ImageView) mBottomLay.findViewById(R.id.battery_status_iv);
        // Column 4 is only a placeholder image until the battery receiver registered in onResume
        // reports the real level.
        batteryStatusIV.setImageResource(batteryStatusResIds[styleIndex][4]);
        parent.addView(mBottomLay);
    }

    @Override
    protected Bookmark newSystemBookmark() {
        // Automatic bookmarks are built exactly like user bookmarks, so both record the same
        // chapter and word position.
        return newUserBookmark();
    }

    @Override
    protected Bookmark newUserBookmark() {
        Bookmark bookmark = null;
        // Returns null unless a book, catalog and reader view all exist and curChapter is inside
        // the catalog; callers must handle the null.
        if (mBook != null && chapterInfoList != null && bookReaderView != null) {
            if (TextUtils.isEmpty(curChapterName)) {
                curChapterName = "";
            }
            if (chapterInfoList != null && chapterInfoList.size() != 0 && curChapter < chapterInfoList.size()) {
                int position = bookReaderView.getWordPositionByPageNumAndLineNum();
                // Word positions start at 1, and readChapterDataResult also treats anything below
                // 1 as 1, so a bookmark never stores 0 or a negative position.
                if (position < 1) {
                    position = 1;
                }
                String bookmarkName = bookReaderView.getCurLineString();
                if (TextUtils.isEmpty(bookmarkName)) {
                    bookmarkName = "";
                }
                bookmark = new Bookmark();
                bookmark.logoUrl = mBook.logoUrl;
                // chapterNum comes from the base class's catalogList, not from chapterInfoList,
                // although both are filled from the same catalog through setCatalog.
                bookmark.chapterNum = catalogList.size();
                bookmark.contentID = mBook.contentID;
                bookmark.contentName = mBook.name;
                bookmark.chapterID = chapterInfoList.get(curChapter).getId();
                bookmark.chapterIndex = curChapter;
                bookmark.chapterName = curChapterName;
                bookmark.position = position;
                // addBookmarkTime stores epoch milliseconds as text, while showTime holds the same
                // moment formatted for display.
                bookmark.addBookmarkTime = "" + System.currentTimeMillis();
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
                bookmark.showTime = sdf.format(new Date(System.currentTimeMillis()));
                bookmark.bookmarkName = bookmarkName;
                bookmark.author = mBook.author;
                bookmark.status = 1;
            }
        }
        return bookmark;
    }

    @Override
    protected BaseReaderActivity.InitRunnable getInitRunnable() {
        return new InitRunnable() {

            @Override
            public boolean run(Bookmark record) {
                boolean result = false;
                chapterInfoList = FMRead.getBookCatalog(BookReaderActivity.this, mBook.contentID);
                if (chapterInfoList != null && chapterInfoList.size() != 0) {
                    setCatalog(chapterInfoList);
                    // chapterMax is the highest valid chapter index. For example, 20 chapters give
                    // 19, which readChapterDataResult and selectCatalog use as the upper bound.
                    chapterMax = chapterInfoList.size() + 0 - 1;
                    int chapter = 0;
                    int position = 1;
                    if (record != null) {
                        // A saved bookmark stores a chapter id, not an index, so it is mapped back
                        // to the current catalog position; its word position becomes the starting
                        // word.
                        chapter = chapterIdToChapterIndex(record.chapterID);
                        position = record.position;
                    }
                    // Shows the chapter percentage before any page is laid out. For example,
                    // chapter 0 of 8 shows 1 * 100 / 8 = 12%.
                    mPageProgressTv.setText((((chapter + 1) * 100 / chapterInfoList.size())) + "%");
                    // Returns true for a loaded chapter and also for the login, recharge and
                    // purchase outcomes, because those start their own dialogs or screens instead
                    // of being load failures.
                    result = readChapterData(chapter, position, false, false);
                }
                return result;
            }

            @Override
            public void postExecute() {
                // Runs after run returns and shows the reader content view whether the load
                // succeeded or not.
                showReaderContentView();
            }
        };
    }

    private void cancelDownloadImgAsyncTask() {

    }

    private void closeThread() {
        // connectPresenter is only set by gotoChapter, so before the first chapter change there is
        // nothing to cancel.
        if (connectPresenter != null) {
            connectPresenter.cancel();
        }
    }

    /**
     * Carries the four arguments of a chapter change into the background thread as one object
     * built before the thread starts.
     */
    private class ReadDataParams {
        public int chapterIndex;
        public int wordIndex;
        public boolean gotoChapterEnd;
        public boolean needTurnEffect;

        public ReadDataParams(int chapterIndex, int wordIndex, boolean gotoChapterEnd, boolean needTurnEffect) {
            this.chapterIndex = chapterIndex;
            this.wordIndex = wordIndex;
            this.gotoChapterEnd = gotoChapterEnd;
            this.needTurnEffect = needTurnEffect;
        }
    }

    // select chapter to set
    private void gotoChapter(final int chapterIndex, final int wordIndex, final boolean gotoChapterEnd, final boolean needTurnEffect) {
        // Without a catalog, the catalog is fetched on the pool and gotoChapter is retried on the
        // UI thread. If the fetch fails again, only an error tip is shown, so the retry cannot
        // loop.
        if (chapterInfoList == null) {
            fixedThreadPool.execute(new Runnable() {
                @Override
                public void run() {
                    chapterInfoList = FMRead.getBookCatalog(BookReaderActivity.this, mBook.contentID);
                    if (chapterInfoList != null) {
                        setCatalog(chapterInfoList);
                        chapterMax = chapterInfoList.size() + 0 - 1;
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (chapterInfoList == null) {
                                showErrorTip("获取章节信息失败");
                            } else {
                                gotoChapter(chapterIndex, wordIndex, gotoChapterEnd, needTurnEffect);
                            }
                        }
                    });
                }
            });
        } else if (canGotoChapter(chapterIndex)) {
            // The previous load thread is not cancelled here; the field now only refers to the
            // newest one.
            connectPresenter = loadDataWithView(chapterIndex, wordIndex, gotoChapterEnd, needTurnEffect);
            onGotoChapter(chapterIndex);
        }
    }

    private ITerminableThread loadDataWithView(final int chapterIndex, final int wordIndex, boolean gotoChapterEnd, boolean needTurnEffect) {
        final ReadDataParams readDataParams = new ReadDataParams(chapterIndex, wordIndex, gotoChapterEnd, needTurnEffect);
        // The waiting dialog is shown on the calling thread before the background work starts and
        // is closed in the UI callback below.
        showGetDataDialog(true);
        ITerminableThread iTerminableThread = new TerminableThreadPool() {
            @Override
            public void run() {
                // Runs the whole load, including network and file work, on the terminable thread
                // and keeps only the integer result for the UI thread.
                final int result = readChapterDataResult(readDataParams.chapterIndex, readDataParams.wordIndex, readDataParams.gotoChapterEnd,
                        readDataParams.needTurnEffect);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // isTwo has been set by readChapterDataResult on the worker thread just
                        // before this callback is posted.
                        dismissWaittingDialog(isTwo);
                        if (result == READ_CHAPTER_RESULT_SUCCEED) {
                            // The percentage is refreshed only on success; failure paths leave the
                            // previous value on screen.
                            mPageProgressTv.setText(((chapterIndex + 1) * 100 / chapterInfoList.size()) + "%");
                        }
                    }
                });
            }
        };
        iTerminableThread.start();
        return iTerminableThread;
    }

    private boolean readChapterData(int chapterIndex, int wordIndex, boolean gotoChapterEnd, boolean needTurnEffect) {
        // Maps the result code to a boolean. Because READ_CHAPTER_RESULT_NEED_BUY equals
        // READ_CHAPTER_RESULT_DOWNLOADING, every purchase or payment outcome counts as true here,
        // while data, server and finishing failures count as false.
        int result = readChapterDataResult(chapterIndex, wordIndex, gotoChapterEnd, needTurnEffect);
        return result == READ_CHAPTER_RESULT_SUCCEED || result == READ_CHAPTER_RESULT_DOWNLOADING || result == READ_CHAPTER_RESULT_NEED_LOGIN
                || result == READ_CHAPTER_RESULT_NEED_RECHARGE;
    }

    private int readChapterDataResult(int chapterIndex, int wordIndex, boolean gotoChapterEnd, boolean needTurnEffect) {
        PageData pageData;
        // Clamps the requested chapter to 0..chapterMax. For example, with chapterMax 19, index 25
        // becomes 19 and index -1 becomes 0, so a swipe past either end reloads the first or last
        // chapter.
        if (chapterIndex < 0) {
            chapterIndex = 0;
        } else if (chapterIndex > chapterMax) {
            chapterIndex = chapterMax;
        }
        int oldChapter = curChapter;
        // Before the first successful read, the old chapter is taken to be the target, so
        // onGotoChapterDone sees no chapter change on the very first load.
        if (!isStartRead) { // 首次开始读取，当前页为chapter
            oldChapter = chapterIndex;
        }
        // Word indexes start at 1, so 0 or negative starting positions are raised to 1.
        if (wordIndex < 1) {
            wordIndex = 1;
        }
        try {
            pageData = getChapterContent(chapterIndex);
            // If the activity finished while the content was being fetched, -1 is returned. That
            // matches no result code, so the page data is never applied.
            if (isFinishing()) {
                return -1;
            }
            if (pageData != null) {
                // The page data goes to the reader view on this worker thread. Only showing the
                // content view and the chapter-done callback are posted to the UI thread.
                bookReaderView.setPageData(pageData, gotoChapterEnd, wordIndex, needTurnEffect);
                final int fOldChapter = oldChapter;
                final int fChapterIndex = chapterIndex;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showReaderContentView();
                        onGotoChapterDone(fOldChapter, fChapterIndex);
                    }
                });

                isTwo = false;
                return READ_CHAPTER_RESULT_SUCCEED;
            }
        } catch (ChapterContentNotChargeException e2) {
            isTwo = false;
            dealNeedBuy(e2, chapterIndex);
            return READ_CHAPTER_RESULT_NEED_BUY;
        } catch (ChapterContentNotFoundException e2) {// 书籍不存在
            isTwo = false;
            showErrorTip(e2);
            return READ_CHAPTER_RESULT_LOAD_DATA_FAIL;
        } catch (LoginExpectedException e2) {// 未登录
            isTwo = false;
            dealNeedLogin(e2, chapterIndex, wordIndex, gotoChapterEnd, needTurnEffect);
            return READ_CHAPTER_RESULT_NEED_LOGIN;
        } catch (PayPromptException e3) {// 弹窗询问是否点播
            isTwo = false;
            dealPromptToBuy(e3, chapterIndex, wordIndex, gotoChapterEnd, needTurnEffect);
            return READ_CHAPTER_RESULT_NEED_BUY;
        } catch (ChapterContentNotFoundOnOurServerException e3) {// 书籍未上传
            // The only place isTwo becomes true, and it happens before dealDownloadBook queues its
            // background payment request.
            isTwo = true;
            dealDownloadBook(e3, chapterIndex, wordIndex, gotoChapterEnd, needTurnEffect);
            return READ_CHAPTER_RESULT_NEED_BUY;
        } catch (RechargeNeededException e4) {// 需要充值
            // This branch leaves isTwo as it was; the recharge dialog is posted to the UI thread.
            showRechargeGuide();
            return READ_CHAPTER_RESULT_NEED_RECHARGE;
        } catch (PayExpectedException e5) {
            isTwo = false;
            // The exception message carries the chapter file's last line with its #...# and $...$
            // markers, which tryToPay parses as its json argument.
            tryToPay(chapterIndex, wordIndex, gotoChapterEnd, needTurnEffect, e5.getMessage());
            return READ_CHAPTER_RESULT_NEED_BUY;
        } catch (Exception e) {
            isTwo = false;
            showErrorTip(e);
            return READ_CHAPTER_RESULT_SERVER_FAIL; // 内部错误
        }
        // Reached only when getChapterContent returns null without throwing, which gives a plain
        // load-data failure.
        isTwo = false;
        return READ_CHAPTER_RESULT_LOAD_DATA_FAIL;
    }

    /**
     * Payment for a single chapter object; getChapterContent calls it with a null json for
     * chapters whose pay way is "mxb". For "hf" chapters it needs json and parses payment tokens
     * from it; for any other pay way it calls ReaderPay.payForContent with the chapter's own ids.
     * The callbacks only record whether the chapter is paid.
     */
    protected void tryToPay(final ChapInfo chapInfo, final String json) {
        if (!isFinishing()) {
            fixedThreadPool.execute(new Runnable() {
                @Override
                public void run() {
                    // With a null json the "hf" branch does nothing, so this path only pays by
                    // phone bill when a marked-up line is supplied.
                    if ("hf".equals(chapInfo.getPayWay())) {
                        if (json != null) {
                            ArrayList<String> al = new ArrayList<String>();
                            // Collects every #...# token made of word characters, slashes or dots.
                            // For example, "#1##2##3##4#" gives four tokens: 1, 2, 3 and 4.
                            String regEx = "#([\\w/\\.]*)#";
                            Pattern pa = Pattern.compile(regEx);
                            Matcher ms = pa.matcher(json);
                            String info = null;
                            while (!ms.hitEnd() && ms.find()) {
                                info = ms.group(1);
                                al.add(info);
                            }
                            // Exactly four tokens mean the chapter can be bought directly; any
                            // other count falls through to the $...$ lookup below.
                            if (al.size() == 4) { // 可以点播本章
                                // Free chapters (isfree "0") and chapters whose isPay is "0" are
                                // skipped, so no payment starts for them.
                                if (!chapInfo.getIsfree().equals("0") && !"0".equals(chapInfo.getIsPay())) {
                                    // The fourth token goes where other calls pass a book id and
                                    // the third where they pass a chapter id. PayCallback receives
                                    // the same two tokens in the same chapter-then-book order it
                                    // gets elsewhere.
                                    ReaderPay.pay(BookReaderActivity.this, new PayParam(myPreference.readString("cmchannle", "CHANNEL_PLACEHOLDER"), al.get(3), al.get(2),
                                            PayParam.PayType.PAY_TYPE_ONE), new PayCallback(BookReaderActivity.this, requestQueue,
                                            new PayCallback.ContentListener() {

                                                @Override
                                                public void onContentReceived(JSONObject jsonObject) {
                                                    chapInfo.setPaid(true);
                                                }

                                                @Override
                                                public void onFailedToGetContent() {
                                                    chapInfo.setPaid(false);
                                                    showErrorTip(new Exception("话费支付失败，请确保手机话费余额足够支付或稍后再试！"));
                                                    // If the payment fails before any chapter has been
                                                    // read, the screen closes, since there is no content
                                                    // to fall back to.
                                                    if (!isStartRead) {
                                                        BookReaderActivity.this.finish();
                                                    }
                                                }
                                            }, myPreference.readString("login_phonenum", ""), chapInfo.getId(), mBook.contentID, al.get(2), al.get(3), 1, null));

                                }
                            } else {
                                // Pool threads have no Looper by default. One is prepared so the
                                // Handler below can be bound to this thread, and count remembers
                                // that the loop must be started.
                                int count = 0;
                                if (Looper.myLooper() == null) {
                                    count = 1;
                                    Looper.prepare();
                                }
                                // Keeps the last $digits$ group in the text. For example, "$12$
                                // ... $345$" leaves info2 as "345", which becomes the chapter id
                                // in the request.
                                String regEx1 = "\\$(\\d+)\\$";
                                Pattern pa2 = Pattern.compile(regEx1);
                                Matcher ms2 = pa2.matcher(json);
                                String info2 = null;
                                while (!ms2.hitEnd() && ms2.find()) {
                                    info2 = ms2.group(1);
                                }
                                if (info2 != null) {
                                    final String contentID = info2;
                                    // The handler is bound to this worker thread's looper, so the
                                    // network reply is handled here and not on the UI thread.
                                    Handler h = new Handler(Looper.myLooper()) {
                                        @Override
                                        public void handleMessage(Message msg) {
                                            LogUtil.v("msg.what" + msg.what);
                                            switch (msg.what) {
                                            // Message 1 carries the response body as a string. A
                                            // head.flag of "0" with content ids other than -1
                                            // starts a one-chapter payment using the returned book
                                            // and chapter ids.
                                            case 1:
                                                try {
                                                    JSONObject jsonObject2 = new JSONObject((String) msg.obj);
                                                    JSONObject headObject = jsonObject2.getJSONObject("head");
                                                    String flag = headObject.getString("flag");
                                                    if (flag.equals("0")) {
                                                        JSONObject contentObject = jsonObject2.getJSONObject("content");
                                                        long repChapterId = contentObject.getLong("repChapterId");
                                                        long repBookId = contentObject.getLong("repBookId");
                                                        if (repChapterId != -1 && repBookId != -1) {
                                                            LogUtil.v("单张付费");
                                                            ReaderPay.pay(getApplicationContext(),
                                                                    new PayParam(myPreference.readString("cmchannle", "CHANNEL_PLACEHOLDER"), repBookId + "",
                                                                            repChapterId + "", PayParam.PayType.PAY_TYPE_ONE), new PayCallback(
                                                                            getApplicationContext(), requestQueue, null, myPreference
                                                                                    .readString("login_phonenum", ""), contentID,
                                                                            mBook.contentID, repChapterId + "", repBookId + "", 1, null));
                                                        }
                                                    }

                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                                break;
                                            default:
                                                break;
                                            }
                                        };
                                    };

                                    // Request fields: the stored phone number, the chapter id
                                    // taken from the markers, the book id, the channel id from the
                                    // app's metadata, a device id, ConFigFile.MB_ID and the
                                    // network type.
                                    HashMap<String, String> head = new HashMap<String, String>();
                                    head.put("phone", myPreference.readString("login_phonenum", ""));
                                    head.put("chapterId", info2);
                                    head.put("bookId", mBook.contentID);
                                    head.put("CDId", AppUtil.getMeTAString(getApplicationContext(), "Dream_Reader_CHANNELID"));
                                    head.put("facility", PhoneUtil.getOnlyPhoneId(getApplicationContext()));
                                    head.put("yxs", ConFigFile.MB_ID + "");
                                    head.put("network", NetWorkUtil.getNetWork(getApplicationContext()));
                                    NetRequestUtil.VolleyPostRequest(BookReaderActivity.this, requestQueue, h, "/book/rep.htm", head);
                                    // Looper.loop() runs this thread's message queue so the
                                    // handler above can receive the reply. It is only started when
                                    // this code prepared the looper itself.
                                    if (count != 0) {
                                        Looper.loop();
                                    }
                                }
                            }
                        }
                    } else {
                        // Non-"hf" chapters pay through payForContent with the chapter's own ids
                        // and credentials; free chapters and chapters whose isPay is "0" are again
                        // skipped.
                        if (!chapInfo.getIsfree().equals("0") && !"0".equals(chapInfo.getIsPay())) {
                            ReaderPay.payForContent(BookReaderActivity.this, new PayParam(
                                    myPreference.readString("cmchannle", "CHANNEL_PLACEHOLDER"), chapInfo.getCmBookId(), chapInfo.getCmChapterId(), chapInfo
                                            .getCmUserName(), chapInfo.getCmPassWord(), PayParam.PayType.PAY_TYPE_ONE), new PayCallback(BookReaderActivity.this,
                                    requestQueue, new PayCallback.ContentListener() {

                                        @Override
                                        public void onContentReceived(JSONObject jsonObject) {
                                            chapInfo.setPaid(true);
                                        }

                                        @Override
                                        public void onFailedToGetContent() {
                                            chapInfo.setPaid(false);
                                            showErrorTip(new Exception("话费支付失败，请确保手机话费余额足够支付或稍后再试！"));
                                            if (!isStartRead) {
                                                BookReaderActivity.this.finish();
                                            }
                                        }
                                    }, myPreference.readString("login_phonenum", ""), chapInfo.getId(), mBook.contentID, chapInfo.getCmChapterId(),
                                    chapInfo.getCmBookId(), 1, null));
                        }
                    }
                }
            });
        }
    }

    /**
     * Payment started from readChapterDataResult after a PayExpectedException. Unlike the
     * chapter-based overload, it checks the pay way saved in preferences, and a successful payment
     * reloads the chapter at the same position.
     */
    protected void tryToPay(final int chapterIndex, final int wordIndex, final boolean gotoChapterEnd, final boolean needTurnEffect,
            final String json) {
        // Nothing happens unless the activity is alive, the marked-up line is present and the
        // saved pay way is "hf"; otherwise the NEED_BUY result simply leaves the page unchanged.
        if (!isFinishing() && json != null && "hf".equals(PreferencesUtil.getInstance(this).getPayWay())) {
            fixedThreadPool.execute(new Runnable() {
                @Override
                public void run() {
                    ArrayList<String> al = new ArrayList<String>();
                    String regEx = "#([\\w/\\.]*)#";
                    Pattern pa = Pattern.compile(regEx);
                    Matcher ms = pa.matcher(json);
                    String info = null;
                    while (!ms.hitEnd() && ms.find()) {
                        info = ms.group(1);
                        al.add(info);
                    }
                    // Same four-token rule as the other overload: four #...# tokens mean the
                    // chapter index's catalog entry can be paid directly.
                    if (al.size() == 4) { // 可以点播本章
                        if (!chapterInfoList.get(chapterIndex).getIsfree().equals("0")
                                && !"0".equals(chapterInfoList.get(chapterIndex).getIsPay())) {
                            ReaderPay.pay(BookReaderActivity.this, new PayParam(myPreference.readString("cmchannle", "CHANNEL_PLACEHOLDER"), al.get(3),
                                    al.get(2), PayParam.PayType.PAY_TYPE_ONE), new PayCallback(BookReaderActivity.this, requestQueue,
                                    new PayCallback.ContentListener() {

                                        @Override
                                        public void onContentReceived(JSONObject jsonObject) {
                                            chapterInfoList.get(chapterIndex).setPaid(true);
                                            // Once payment content arrives the chapter is marked
                                            // paid, so the repeated gotoChapter passes the pay
                                            // checks in getChapterContent.
                                            gotoChapter(chapterIndex, wordIndex, gotoChapterEnd, needTurnEffect);
                                        }

                                        @Override
                                        public void onFailedToGetContent() {
                                            chapterInfoList.get(chapterIndex).setPaid(false);
                                            showErrorTip(new Exception("话费支付失败，请确保手机话费余额足够支付或稍后再试！"));
                                            if (!isStartRead) {
                                                BookReaderActivity.this.finish();
                                            }
                                        }
                                    }, myPreference.readString("login_phonenum", ""), chapterInfoList.get(chapterIndex).getId(), mBook.contentID,
                                    al.get(2), al.get(3), 1, null));

                        }
                    } else {
                        // A looper is prepared for this worker if it has none, but the handler
                        // below is bound to the main looper, so the reply is handled on the UI
                        // thread.
                        int count = 0;
                        if (Looper.myLooper() == null) {
                            count = 1;
                            Looper.prepare();
                        }
                        String regEx1 = "\\$(\\d+)\\$";
                        Pattern pa2 = Pattern.compile(regEx1);
                        Matcher ms2 = pa2.matcher(json);
                        String info2 = null;
                        while (!ms2.hitEnd() && ms2.find()) {
                            info2 = ms2.group(1);
                        }
                        if (info2 != null) {
                            final String contentID = info2;
                            // Because this handler uses the main looper, the payment below starts
                            // from the UI thread, unlike the other overload.
                            Handler h = new Handler(Looper.getMainLooper()) {
                                @Override
                                public void handleMessage(Message msg) {
                                    LogUtil.v("msg.what" + msg.what);
                                    switch (msg.what) {
                                    case 1:
                                        try {
                                            JSONObject jsonObject2 = new JSONObject((String) msg.obj);
                                            JSONObject headObject = jsonObject2.getJSONObject("head");
                                            String flag = headObject.getString("flag");
                                            if (flag.equals("0")) {
                                                JSONObject contentObject = jsonObject2.getJSONObject("content");
                                                long repChapterId = contentObject.getLong("repChapterId");
                                                long repBookId = contentObject.getLong("repBookId");
                                                if (repChapterId != -1 && repBookId != -1) {
                                                    LogUtil.v("单张付费");
                                                    ReaderPay.pay(getApplicationContext(),
                                                            new PayParam(myPreference.readString("cmchannle", "CHANNEL_PLACEHOLDER"), repBookId + "",
                                                                    repChapterId + "", PayParam.PayType.PAY_TYPE_ONE), new PayCallback(
                                                                    getApplicationContext(), requestQueue, null, myPreference.readString(
                                                                            "login_phonenum", ""), contentID,
                                                                    mBook.contentID, repChapterId + "", repBookId + "", 1, null));
                                                }
                                            }

                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        break;
                                    default:
                                        break;
                                    }
                                };
                            };

                            HashMap<String, String> head = new HashMap<String, String>();
                            head.put("phone", myPreference.readString("login_phonenum", ""));
                            head.put("chapterId", info2);
                            head.put("bookId", mBook.contentID);
                            head.put("CDId", AppUtil.getMeTAString(getApplicationContext(), "Dream_Reader_CHANNELID"));
                            head.put("facility", PhoneUtil.getOnlyPhoneId(getApplicationContext()));
                            head.put("yxs", ConFigFile.MB_ID + "");
                            head.put("network", NetWorkUtil.getNetWork(getApplicationContext()));
                            // Posts the lookup to "/book/rep.htm"; the handler above acts only on
                            // message 1.
                            NetRequestUtil.VolleyPostRequest(BookReaderActivity.this, requestQueue, h, "/book/rep.htm", head);
                        }
                    }
                }
            });
        }
    }

    /**
     * 服务器上没有章节内容时，通过支付接口获取章节内容并保存到本地
     */
    protected void dealDownloadBook(final Exception e, final int chapterIndex, final int wordIndex, final boolean gotoChapterEnd,
            final boolean needTurnEffect) {
        // The start time is captured so each log line reports elapsed milliseconds from this call.
        final long time = System.currentTimeMillis();
        LogUtil.e("JaneDoe", "dealDownloadBook at " + time, false);
        if (!isFinishing()) {
            fixedThreadPool.execute(new Runnable() {
                @Override
                public void run() {
                    LogUtil.e("JaneDoe", "dealDownloadBook started at " + (System.currentTimeMillis() - time), false);
                    // Reads the catalog entry by index, so chapterInfoList must already be loaded,
                    // which readChapterDataResult ensures before this is reached.
                    final ChapInfo chapInfo = chapterInfoList.get(chapterIndex);
                    // Free chapters (isfree "0") go through ReaderPay.pay and the rest through
                    // payForContent. In both, PayCallback gets a null request queue when isPay is
                    // "0".
                    if (chapInfo.getIsfree().equals("0")) {
                        ReaderPay.pay(BookReaderActivity.this, new PayParam(myPreference.readString("cmchannle", "CHANNEL_PLACEHOLDER"), chapInfo.getCmBookId(),
                                chapInfo.getCmChapterId(), chapInfo.getCmUserName(), chapInfo.getCmPassWord(), PayParam.PayType.PAY_TYPE_ONE), new PayCallback(
                                BookReaderActivity.this, "0".equals(chapInfo.getIsPay()) ? null : requestQueue, new PayCallback.ContentListener() {

                                    @Override
                                    public void onContentReceived(JSONObject jsonObject) {
                                        LogUtil.e("JaneDoe", "dealDownloadBook content returned at " + (System.currentTimeMillis() - time), false);
                                        // Chapter files live at SD_BookDownload/<book id>/<chapter
                                        // id>.t, the same path getChapterContent reads, so writing
                                        // here lets the next load skip the download.
                                        String path = ConFigFile.SD_BookDownload + "/" + mBook.contentID + "/" + chapInfo.getId() + ".t";
                                        SDCardUtil.createFolder(ConFigFile.SD_BookDownload + "/" + mBook.contentID);
                                        try {
                                            String content = jsonObject.getString("content");
                                            if (content != null) {
                                                // Tag cleanup order matters. Breaks and paragraphs
                                                // become newlines before all remaining tags are
                                                // stripped, and entities are decoded last so that a
                                                // decoded "<" is not stripped as a tag. For example,
                                                // "a<br/> <br/>b&lt;c" becomes "a\n \nb&lt;c", then
                                                // "a\nb&lt;c", then "a\nb<c".
                                                content = content.replaceAll("<\\s?br\\s?/>","\n")
                                                .replaceAll("<\\s?p\\s?>", "\n")
                                                .replaceAll("<\\s?p\\s?/>", "\n")
                                                .replaceAll("(\n| )*\n", "\n")
                                                .replaceAll("<([^>]*)>","")
                                                .replace("&nbsp;"," ")
                                                .replace("&lt;", "<")
                                                .replace("&gt;", ">")
                                                .replace("&yen;", "\u00a5")
                                                .replace("&times;", "\u00d7")
                                                .replace("&divide;","\u00f7")
                                                .replace("&middot;", "\u00b7");
                                                // When the chapter entry asks for it, the cleaned
                                                // text is uploaded in the background through
                                                // uploadContent.
                                                if (chapInfo.isContentNeeded()) {
                                                    uploadContent(chapInfo.getId(), content);
                                                }
                                                String preId = jsonObject.getString("preChapterId");
                                                String nextId = jsonObject.getString("nextChapterId");
                                                // Appends a trailer with the previous and next
                                                // chapter ids. For example, ids 12 and 14 add
                                                // "#12##14#"; getChapterContent strips #...# spans
                                                // from each line when displaying but keeps the last
                                                // line for payment parsing.
                                                StringBuffer sb = new StringBuffer(content).append("#" + preId + "##" + nextId + "#");
                                                LogUtil.e("JaneDoe", "dealDownloadBook content at " + (System.currentTimeMillis() - time), false);
                                                // The chapter is marked paid before the file write,
                                                // so the gotoChapter below takes the local-file path
                                                // instead of downloading again.
                                                chapInfo.setPaid(true);
                                                // getBytes() encodes with the platform default
                                                // charset, which is one reason getChapterContent
                                                // detects the encoding when it reads the file back.
                                                FileUtil.writeSDCardFile(path, sb.toString().getBytes(), false);
                                                LogUtil.e("JaneDoe", "dealDownloadBook ended at " + (System.currentTimeMillis() - time), false);
                                                // The reload, and the error tip further down, are
                                                // skipped when isOutSideCatalog is set.
                                                if (!isOutSideCatalog) {
                                                    gotoChapter(chapterIndex, wordIndex, gotoChapterEnd, needTurnEffect);
                                                }
                                            } else {
                                                // A null content string is routed into the same
                                                // catch block as malformed JSON so that both show
                                                // one error message.
                                                throw new JSONException("");
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                            if (!isOutSideCatalog) {
                                                showErrorTip(new Exception("获取章节内容失败，请稍后再试！"));
                                            }
                                        }
                                    }

                                    @Override
                                    public void onFailedToGetContent() {
                                        // The waiting dialog is closed on the UI thread because
                                        // this callback may run elsewhere; the error tip follows
                                        // unless isOutSideCatalog is set.
                                        runOnUiThread(new Runnable() {

                                            @Override
                                            public void run() {
                                                dismissWaittingDialog(false);
                                            }
                                        });
                                        if (!isOutSideCatalog) {
                                            showErrorTip(new Exception("获取章节内容失败，请稍后再试！"));
                                        }
                                    }

                                }, myPreference.readString("login_phonenum", ""), chapInfo.getId(), mBook.contentID, chapInfo.getCmChapterId(),
                                chapInfo.getCmBookId(), 1, null));
                    } else {
                        // Same save-and-reload flow through payForContent, except that this branch
                        // reloads the chapter whatever isOutSideCatalog is.
                        ReaderPay.payForContent(BookReaderActivity.this, new PayParam(
                                myPreference.readString("cmchannle", "CHANNEL_PLACEHOLDER"), chapInfo.getCmBookId(), chapInfo.getCmChapterId(), chapInfo
                                        .getCmUserName(), chapInfo.getCmPassWord(), PayParam.PayType.PAY_TYPE_ONE), new PayCallback(BookReaderActivity.this,
                                "0".equals(chapInfo.getIsPay()) ? null : requestQueue, new PayCallback.ContentListener() {

                                    @Override
                                    public void onContentReceived(JSONObject jsonObject) {
                                        LogUtil.e("JaneDoe", "dealDownloadBook content returned at " + (System.currentTimeMillis() - time), false);
                                        String path = ConFigFile.SD_BookDownload + "/" + mBook.contentID + "/" + chapInfo.getId() + ".t";
                                        SDCardUtil.createFolder(ConFigFile.SD_BookDownload + "/" + mBook.contentID);
                                        try {
                                            String content = jsonObject.getString("content");
                                            if (content != null) {
                                                content = content.replaceAll("<\\s?br\\s?/>","\n")
                                                        .replaceAll("<\\s?p\\s?>", "\n")
                                                        .replaceAll("<\\s?p\\s?/>", "\n")
                                                        .replaceAll("(\n| )*\n", "\n")
                                                        .replaceAll("<([^>]*)>","")
                                                        .replace("&nbsp;"," ")
                                                        .replace("&lt;", "<")
                                                        .replace("&gt;", ">")
                                                        .replace("&yen;", "\u00a5")
                                                        .replace("&times;", "\u00d7")
                                                        .replace("&divide;","\u00f7")
                                                        .replace("&middot;", "\u00b7");
                                                if (chapInfo.isContentNeeded()) {
                                                    uploadContent(chapInfo.getId(), content);
                                                }
                                                String preId = jsonObject.getString("preChapterId");
                                                String nextId = jsonObject.getString("nextChapterId");
                                                StringBuffer sb = new StringBuffer(content).append("#" + preId + "##" + nextId + "#");
                                                LogUtil.e("JaneDoe", "dealDownloadBook content at " + (System.currentTimeMillis() - time), false);
                                                chapInfo.setPaid(true);
                                                FileUtil.writeSDCardFile(path, sb.toString().getBytes(), false);
                                                LogUtil.e("JaneDoe", "dealDownloadBook ended at " + (System.currentTimeMillis() - time), false);
                                                gotoChapter(chapterIndex, wordIndex, gotoChapterEnd, needTurnEffect);
                                            } else {
                                                throw new JSONException("");
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                            if (!isOutSideCatalog) {
                                                showErrorTip(new Exception("获取章节内容失败，请稍后再试！"));
                                            }
                                        }
                                    }

                                    @Override
                                    public void onFailedToGetContent() {
                                        runOnUiThread(new Runnable() {

                                            @Override
                                            public void run() {
                                                dismissWaittingDialog(false);
                                            }
                                        });
                                        if (!isOutSideCatalog) {
                                            showErrorTip(new Exception("获取章节内容失败，请稍后再试！"));
                                        }
                                    }

                                }, myPreference.readString("login_phonenum", ""), chapInfo.getId(), mBook.contentID, chapInfo.getCmChapterId(),
                                chapInfo.getCmBookId(), 1, null));

                    }
                }
            });
        }
    }

    /**
     * 未登录处理
     */
    protected void dealNeedLogin(final Exception e, final int chapterIndex) {
        // Shows a toast about downloading and opens the login screen on the UI thread; after
        // logging in, the user must open the chapter again.
        if (!isFinishing()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(BookReaderActivity.this, "请登录后再下载！", Toast.LENGTH_LONG).show();
                    BookReaderActivity.this.startActivity(new Intent(BookReaderActivity.this, LoginActivity.class));
                }
            });
        }
    }

    /**
     * 未登录处理
     */
    protected void dealNeedLogin(final Exception e, final int chapterIndex, final int wordIndex, final boolean gotoChapterEnd,
            final boolean needTurnEffect) {
        // Called from readChapterDataResult for a paid chapter when no token is stored. It only
        // prompts and opens the login screen; the position arguments are not used to resume.
        if (!isFinishing()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(BookReaderActivity.this, "本章为收费内容，请登录后阅读！", Toast.LENGTH_LONG).show();
                    BookReaderActivity.this.startActivity(new Intent(BookReaderActivity.this, LoginActivity.class));
                }
            });
        }
    }

    /**
     * 弹窗询问是否购买本章
     */
    protected void dealPromptToBuy(Exception e, final int chapterIndex, final int wordIndex, final boolean gotoChapterEnd,
            final boolean needTurnEffect) {
        // A pay info cached by getChapterContent is reused, so the prompt normally needs no extra
        // request; without an active account and open uid it stops with a login tip.
        LogUtil.e("dealNeedLogin", e.getMessage());
        if (!isFinishing()) {
            if (payInfo == null) {
                IAccount activeAccount = AccountManager.getInstance(this).getActiveAccount();
                if (activeAccount != null) {
                    String mOpenUid = activeAccount.getStringFeature("feature_open_uid");
                    if (!TextUtils.isEmpty(mOpenUid)) {
                        // Looks up pay info for this book, this chapter and the user's open uid.
                        // If it is still null below, an error tip is shown instead of the dialog.
                        payInfo = FMRead.getPayInfo(BookReaderActivity.this, mBook.contentID, chapterInfoList.get(chapterIndex).getId(), mOpenUid);
                    } else {
                        showErrorTip(new Exception("请先登录！"));
                        return;
                    }
                } else {
                    showErrorTip(new Exception("请先登录！"));
                    return;
                }
            }
            if (payInfo == null) {
                showErrorTip(new Exception("获取章节信息失败！"));
            } else {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        final PreferencesUtil preferencesUtil = PreferencesUtil.getInstance(BookReaderActivity.this);
                        IAccount activeAccount = AccountManager.getInstance(BookReaderActivity.this).getActiveAccount();
                        // The dialog shows the chapter name, the book source and the pay info. The
                        // flag is true when the active account has the cmcc-login feature and the
                        // saved pay way is not "mxb".
                        DialogUtil.showOrderPopmenuView(BookReaderActivity.this, chapterInfoList.get(chapterIndex).getBookchapname(), mBook.source,
                                payInfo, activeAccount != null && activeAccount.getBooleanFeature("feature_cmcc_login")
                                        && !"mxb".equals(preferencesUtil.getPayWay()), new ConfirmPayCallBack() {

                                            @Override
                                            public void onCanceled() {
                                            }

                                            @Override
                                            public void onConfirmed(int payWay, boolean isAutoPay) {
                                                // Confirming marks the book ordered and the chapter
                                                // auto-paid. Since isAutoPay lets getChapterContent
                                                // skip its pay checks, the gotoChapter below goes
                                                // straight to downloading the chapter.
                                                mBook.isOrdered = true;
                                                chapterInfoList.get(chapterIndex).setAutoPay(true);
                                                // Pay way 0 is stored as "mxb" and any other value
                                                // as "hf", the box as the auto-buy setting. tryToPay
                                                // and the auto-buy checks read these choices.
                                                preferencesUtil.setPayWay(payWay == 0 ? "mxb" : "hf");
                                                preferencesUtil.setAutoBuyEnabled(isAutoPay);
                                                gotoChapter(chapterIndex, wordIndex, gotoChapterEnd, needTurnEffect);
                                            }
                                        });
                    }
                });
            }
        }
    }

    /**
     * 收费处理方法
     */
    @Override
    protected void dealBuyResult(int chapterIndex) {
        // -1 means no chapter to reload; any other index is reloaded from its first word without a
        // page-turn effect.
        if (chapterIndex != -1) {
            gotoChapter(chapterIndex, false, false);
        }
    }

    @Override
    protected void bulkDownload() { // 批量下载
        // Hands the whole book to BookDownloader; this screen's state is not changed.
        BookDownloader.downloadBook(this, mBook.contentID);
    }

    @Override
    protected int getPageNums() {
        // Without a reader view, the page count and the current page read as 0.
        return bookReaderView != null ? bookReaderView.getPageNums() : 0;
    }

    @Override
    protected void gotoPage(int pageIndex) {
        if (bookReaderView != null) {
            bookReaderView.gotoPage(pageIndex);
        }
    }

    @Override
    protected int getCurPage() {
        return bookReaderView != null ? bookReaderView.getCurrentPage() : 0;
    }

    @Override
    protected int getCurrentIndex() {
        return curChapter;
    }

    @Override
    protected int getCurrentCatalog() {
        // The catalog position equals the chapter index here; adding 0 leaves the value unchanged.
        int result = curChapter + 0;
        LogUtil.v("result: " + result);
        return result;
    }

    @Override
    protected void selectBookmark(Bookmark bookmark) { // 跳到书签所在章节的位置
        // The content view is shown first, then the bookmark's chapter id is mapped to an index
        // and loaded at the stored word position.
        showReaderContentView();
        gotoChapter(chapterIdToChapterIndex(bookmark.chapterID), bookmark.position, false, false);
    }

    @Override
    protected void selectCatalog(int catalog) { // 选择要设置的章节
        // Indexes outside 0..chapterMax are ignored, so the catalog list cannot request a chapter
        // that does not exist.
        catalog = catalog + 0;
        if (catalog >= 0 && catalog <= chapterMax) {
            gotoChapter(catalog, false, false);
        }
    }

    @Override
    protected void setFontSize(int fontSize) {
        bookReaderView.setFontSize(fontSize);
    }

    protected void gotoPreChapter() {
        // Going back opens the previous chapter at its end, with the turn effect, so reading
        // continues from its last page.
        gotoChapter(curChapter - 1, true, true);
    }

    protected void gotoNextChapter() {
        // Going forward opens the next chapter at its start; readChapterDataResult clamps an index
        // past chapterMax to the last chapter.
        gotoChapter(curChapter + 1, false, true);
    }

    protected void gotoChapter(int chapterIndex, boolean gotoChapterEnd, boolean needTurnEffect) {
        // Word index 1 means the first word of the chapter.
        gotoChapter(chapterIndex, 1, gotoChapterEnd, needTurnEffect);
    }

    /**
     * Runs off the UI thread and returns the chapter's PageData or throws. It checks payment
     * rules, downloads the file when needed, reads it back into text elements, then updates
     * curChapter and the chapter name. Each exception type stands for one situation, which
     * readChapterDataResult maps to a handler. Any change to the throw order here changes which
     * handler the user sees.
     */
    private PageData getChapterContent(int chapterIndex) throws Exception {
        LogUtil.v("getChaptercontent");
        long time = System.currentTimeMillis();
        LogUtil.e("JaneDoe", "getChapterContent at " + time, false);
        // Loads the catalog if nobody has yet; a failed load becomes a generic exception that
        // readChapterDataResult reports as a server failure.
        if (chapterInfoList == null) {
            chapterInfoList = FMRead.getBookCatalog(this, mBook.contentID);
            LogUtil.e("JaneDoe", "getChapterContent - getBookCatalog after " + (System.currentTimeMillis() - time), false);
        }
        if (chapterInfoList == null) {
            throw new Exception("获取图书目录信息失败！");
        }
        ChapInfo chap = chapterInfoList.get(chapterIndex);
        // isfree "0" marks a free chapter, which skips every payment check below.
        if (!chap.getIsfree().equals("0")) {
            // Without a stored token a paid chapter always raises LoginExpectedException, even if
            // it was bought before.
            if (myPreference.readString("token", "").equals("")) {
                throw new LoginExpectedException("该章节为付费章节,需登录后继续阅读");
            } else {
                // A chapter already paid, flagged for auto-pay, or any chapter while
                // isOutSideAutoBuy is set skips the pay-info checks and goes straight to the file
                // step.
                if (chap.isPaid() || isOutSideAutoBuy || chap.isAutoPay()) {
                } else {
                    IAccount activeAccount = AccountManager.getInstance(this).getActiveAccount();
                    if (activeAccount != null) {
                        String mOpenUid = activeAccount.getStringFeature("feature_open_uid");
                        if (!TextUtils.isEmpty(mOpenUid)) {
                            // The cached pay info is kept only when it is priced per book and
                            // already read; otherwise it is fetched again for this chapter.
                            if (payInfo == null || !"book".equals(payInfo.getPriceFlag()) || payInfo.isNeverRead()) {
                                payInfo = FMRead.getPayInfo(this, mBook.contentID, chap.getId(), mOpenUid);
                            }
                            LogUtil.e("JaneDoe", "getChapterContent - getPayInfo after " + (System.currentTimeMillis() - time), false);
                            if (payInfo == null) {
                                throw new Exception("获取章节信息失败！");
                            } else {
                                // Once a per-book purchase has been read, every chapter counts as
                                // paid under it.
                                if ("book".equals(payInfo.getPriceFlag()) && !payInfo.isNeverRead()) {
                                    payInfo.setChapterPaid(true);
                                }
                                chap.setPaid(payInfo.isChapterPaid());
                                // A conditionally free chapter passes without a purchase prompt,
                                // though chap.isPaid may stay false, so the file step below still
                                // downloads it.
                                if (payInfo.isCondFree()) {
                                } else {
                                    // A never-read pay info always prompts. Otherwise an unpaid
                                    // chapter prompts only when auto-buy is off or no pay way is
                                    // saved; with both set, the load continues and pays through
                                    // the download.
                                    if (payInfo.isNeverRead()) { // 询问购买
                                        throw new PayPromptException("您请求的章节需要付费，想要购买吗？");
                                    } else {
                                        if (!payInfo.isChapterPaid()) {
                                            if (PreferencesUtil.getInstance(this).isAutoBuyEnabled()
                                                    && !TextUtils.isEmpty(PreferencesUtil.getInstance(this).getPayWay())) {
                                            } else { // 询问购买
                                                throw new PayPromptException("您请求的章节需要付费，想要购买吗？");
                                            }
                                        }
                                    }
                                }
                            }
                        } else {
                            throw new Exception("未正常登录！");
                        }
                    } else {
                        throw new Exception("未正常登录！");
                    }
                }
            }
            // Every non-free chapter that gets past the checks marks the book ordered, which is
            // what lets downloadChapterContent prefetch paid chapters.
            mBook.isOrdered = true; // 只要不是免费都是付费
        }
        // Set for every chapter that reaches here, so a later load of the same chapter passes the
        // isAutoPay test and skips the pay-info request.
        chap.setAutoPay(true);
        String path = ConFigFile.SD_BookDownload + "/" + mBook.contentID + "/" + chap.getId() + ".t";
        boolean flag = new File(path).exists();
        int downLoadResult = 1;
        // 本地没有章节文件，或付费章节尚未购买时，重新下载
        if (!flag
                || !(chap.isPaid() || chap.getIsfree().equals("0"))) {
            // The last argument is true for a chapter that is neither paid nor free, and the
            // download also uses the saved pay way.
            downLoadResult = FMRead.downloadChapterContent(this, chap, PreferencesUtil.getInstance(this).getPayWay(),
                    !chap.isPaid() && !chap.getIsfree().equals("0"));
            LogUtil.e("JaneDoe", "getChapterContent - downloadChapterContent after " + (System.currentTimeMillis() - time), false);
            // 0 means the server has no content, which leads to dealDownloadBook; -3 means too
            // little balance, which leads to the recharge guide; any other negative result is a
            // generic failure. Positive results continue to reading the file.
            if (downLoadResult == 0) {
                throw new ChapterContentNotFoundOnOurServerException();
            } else if (downLoadResult < 0) {
                if (downLoadResult == -3) {
                    throw new RechargeNeededException();
                } else {
                    throw new Exception("获取章节内容失败！");
                }
            }
        }
        // Two passes over the same file. This first pass feeds detector in 4096-byte blocks and
        // stops at end of file or once detector.isDone() returns true. The stream is then closed, and
        // the second pass below decodes with the resulting encoding name.
        FileInputStream fis = new FileInputStream(path);
        byte[] readBuf = new byte[4096];
        // Initialize the detector...
        UniversalDetector detector = new UniversalDetector(null);
        int nRead;
        try {
            while ((nRead = fis.read(readBuf)) > 0 && !detector.isDone()) {
                detector.handleData(readBuf, 0, nRead);
            }
        } finally {
            fis.close();
        }
        detector.dataEnd();
        String encoding = detector.getDetectedCharset();
        // When detector.getDetectedCharset() yields null, the chapter file is decoded as GBK.
        if (encoding == null) {
            encoding = "GBK";
        }
        // The detector is reset once its result has been read.
        detector.reset();

        // Prefetches the next chapter before this one is parsed. downloadChapterContent itself
        // returns early past the last chapter or when auto-download is off.
        downloadChapterContent(chapterIndex + 1);
        PageData data = new PageData();
        data.source = mBook.source;

        StringBuilder content = new StringBuilder();
        String temp = null;
        // 最后一个非空行（保留 #...# 和 $...$ 标记，供支付时解析）
        String lastLine = null;
        // Second pass: decodes the file with the detected charset and builds one shared text
        // buffer.
        FileInputStream fis2 = new FileInputStream(path);
        try {
            InputStreamReader is = new InputStreamReader(fis2, encoding);
            BufferedReader reader = new BufferedReader(is);
            while ((temp = reader.readLine()) != null) {
                if (!"".equals(temp)) {
                    // Ideographic spaces become normal spaces and are trimmed, then every line
                    // gets exactly two ideographic spaces as its indent, whatever indentation the
                    // file had.
                    temp = temp.replaceAll("\u3000", " ").trim(); // shift right..
                    temp = "\u3000\u3000" + temp; // shift right..
                    // Keeps the line with its markers. When the chapter needs "hf" payment, the
                    // last non-empty line becomes the PayExpectedException message.
                    lastLine = temp;
                    temp = temp.replaceAll("#(.*?)#", "");
                    temp = temp.replaceAll("\\$(.*?)\\$", "");
                    if (TextUtils.isEmpty(temp))
                        continue;
                    TextElement te = new TextElement();
                    te.setContentSb(content);
                    te.setStartIndex(content.length());
                    content.append(temp);
                    te.setEndIndex(content.length());
                    data.addResElement(te);
                }
            }
            is.close();
            reader.close();
        } finally {
            fis2.close();
        }

        // Runs after the file has been read: an unpaid paid chapter whose isContent is "1" either
        // stops with PayExpectedException ("hf") or starts a payment while still showing the text
        // ("mxb").
        if (!chap.getIsfree().equals("0")) {
            if (!chap.isPaid()) {
                if ("1".equals(chap.getIsContent())) {
                    if ("hf".equals(chap.getPayWay())) {
                        // The page data is released before throwing, because no caller receives it
                        // on this path.
                        data.releaseRes();
                        throw new PayExpectedException(lastLine);
                    } else if ("mxb".equals(chap.getPayWay())) {
                        // Passing a null json makes the "mxb" chapter go to the payForContent
                        // branch of tryToPay; the text is still returned.
                        tryToPay(chap, null);
                    } else {
                        throw new Exception("支付出错！！！！");
                    }
                }
            }
            // Once a paid chapter has been shown, the cached pay info stops counting as
            // never-read, so the next chapter may skip the prompt.
            if (payInfo != null) {
                payInfo.setNeverRead(false);
            }
        }
        // isOutSideAutoBuy covers a single load and is cleared once a chapter has loaded.
        isOutSideAutoBuy = false;
        data.content = content;
        // curChapter changes only here, after the chapter has been read, so a failed load leaves
        // the previous chapter index in place.
        curChapter = chapterIndex;
        curChapterName = chapterInfoList.get(curChapter).getBookchapname();
        // The text-select handler gets the current book and chapter details so that selections
        // refer to the right chapter.
        getTextSelectHandler().updateSelectTexts(mBook.contentID, curChapter, mBook.name, curChapterName, mBook.fromType, mBook.author);
        bookReaderView.setChapterName(curChapterName);
        // Loads with isOutSideCatalog set do not mark reading as started, so the early-exit paths
        // that check isStartRead still apply.
        if (!isOutSideCatalog) {
            isStartRead = true;
        }
        LogUtil.e("JaneDoe", "getChapterContent- done after " + (System.currentTimeMillis() - time), false);
        return data;
    }

    /**
     * 在后台预下载指定章节的内容
     * 
     * @param chapterIndex
     */
    protected void downloadChapterContent(final int chapterIndex) {
        // Indexes past the end return at once. For example, after the last chapter (index 19 of
        // 20), the prefetch of index 20 does nothing.
        if (chapterIndex > chapterInfoList.size() - 1) { // out-of-index
            return;
        }
        final ChapInfo chapInfo = chapterInfoList.get(chapterIndex);
        // Paid chapters are prefetched only once the book is ordered, which getChapterContent sets
        // after any paid chapter passes its checks.
        if (!(chapInfo.getIsfree().equals("0") || mBook.isOrdered))
            return; // fee chapter but no need to download
        final PreferencesUtil preferencesUtil = PreferencesUtil.getInstance(BookReaderActivity.this);
        // Prefetching runs only when auto-download of the next chapter is enabled in preferences.
        if (preferencesUtil.isAutoDownloadNextEnabled()) {
            fixedThreadPool.execute(new Runnable() {
                @Override
                public void run() {
                    // This local shadows the payInfo field, so the prefetch never changes the pay
                    // info cached for the chapter on screen.
                    PayInfo payInfo = null;
                    final String id = chapInfo.getId();
                    // isPaid becomes true for free chapters or when pay info reports the chapter
                    // as paid. Without an account, open uid or pay info, the prefetch stops
                    // quietly; so it does for an unpaid chapter that getChapterContent would ask
                    // to buy.
                    boolean isPaid = chapInfo.getIsfree().equals("0");
                    if (!isPaid) {
                        IAccount activeAccount = AccountManager.getInstance(BookReaderActivity.this).getActiveAccount();
                        if (activeAccount != null) {
                            String mOpenUid = activeAccount.getStringFeature("feature_open_uid");
                            if (!TextUtils.isEmpty(mOpenUid)) {
                                payInfo = FMRead.getPayInfo(BookReaderActivity.this, mBook.contentID, chapInfo.getId(), mOpenUid);
                                if (payInfo == null) {
                                    return;
                                } else {
                                    if (payInfo.isChapterPaid()) {
                                        isPaid = true;
                                    } else if (!payInfo.isCondFree() && (payInfo.isNeverRead() || !preferencesUtil.isAutoBuyEnabled()
                                            || TextUtils.isEmpty(preferencesUtil.getPayWay()))) {
                                        return;
                                    }
                                }
                            } else {
                                return;
                            }
                        } else {
                            return;
                        }
                    } else {
                        isPaid = true;
                    }
                    // The last argument asks for payment when the chapter is neither free nor
                    // already paid.
                    int downLoadResult = FMRead.downloadChapterContent(BookReaderActivity.this, chapInfo,
                            preferencesUtil.getPayWay(), !isPaid);
                    // A result of 0 (no content on the server) falls back to the payment-based
                    // download, which writes the file itself. Other results get no further
                    // handling here.
                    if (downLoadResult == 0) {
                        if (chapInfo.getIsfree().equals("0")) {
                            // Free chapters go through pay and the rest through payForContent, as
                            // in dealDownloadBook, but nothing is shown and nothing is reloaded.
                            ReaderPay.pay(BookReaderActivity.this, new PayParam(
                                    myPreference.readString("cmchannle", "CHANNEL_PLACEHOLDER"), chapInfo.getCmBookId(), chapInfo.getCmChapterId(), chapInfo
                                            .getCmUserName(), chapInfo.getCmPassWord(), PayParam.PayType.PAY_TYPE_ONE), new PayCallback(
                                    BookReaderActivity.this, "0".equals(chapInfo.getIsPay()) ? null : requestQueue, new PayCallback.ContentListener() {

                                        @Override
                                        public void onContentReceived(JSONObject jsonObject) {
                                            // Uses the same local path as getChapterContent, so
                                            // when the user turns to the next chapter the file
                                            // already exists.
                                            String path = ConFigFile.SD_BookDownload + "/" + mBook.contentID + "/" + id + ".t";
                                            SDCardUtil.createFolder(ConFigFile.SD_BookDownload + "/" + mBook.contentID);
                                            try {
                                                String content = jsonObject.getString("content");
                                                if (content != null) {
                                                    content = content.replaceAll("<\\s?br\\s?/>","\n")
                                                            .replaceAll("<\\s?p\\s?>", "\n")
                                                            .replaceAll("<\\s?p\\s?/>", "\n")
                                                            .replaceAll("(\n| )*\n", "\n")
                                                            .replaceAll("<([^>]*)>","")
                                                            .replace("&nbsp;"," ")
                                                            .replace("&lt;", "<")
                                                            .replace("&gt;", ">")
                                                            .replace("&yen;", "\u00a5")
                                                            .replace("&times;", "\u00d7")
                                                            .replace("&divide;","\u00f7")
                                                            .replace("&middot;", "\u00b7");
                                                    if (chapInfo.isContentNeeded()) {
                                                        uploadContent(chapInfo.getId(), content);
                                                    }
                                                    String preId = jsonObject.getString("preChapterId");
                                                    String nextId = jsonObject.getString("nextChapterId");
                                                    StringBuffer sb = new StringBuffer(content).append("#" + preId + "##" + nextId + "#");
                                                    // Marks the chapter both paid and auto-paid, so its
                                                    // later load skips the pay checks and the download.
                                                    chapInfo.setPaid(true);
                                                    chapInfo.setAutoPay(true);
                                                    FileUtil.writeSDCardFile(path, sb.toString().getBytes(), false);
                                                }
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }

                                        // A failed prefetch stays silent; getChapterContent will
                                        // try again when the chapter is opened.
                                        @Override
                                        public void onFailedToGetContent() {

                                        }
                                    }, myPreference.readString("login_phonenum", ""), id, mBook.contentID, chapInfo.getCmChapterId(),
                                    chapInfo.getCmBookId(), 1, null));
                        } else {
                            ReaderPay.payForContent(BookReaderActivity.this, new PayParam(myPreference.readString("cmchannle", "CHANNEL_PLACEHOLDER"), chapInfo
                                    .getCmBookId(), chapInfo.getCmChapterId(), chapInfo.getCmUserName(), chapInfo.getCmPassWord(), PayParam.PayType.PAY_TYPE_ONE),
                                    new PayCallback(BookReaderActivity.this, "0".equals(chapInfo.getIsPay()) ? null : requestQueue,
                                            new PayCallback.ContentListener() {

                                                @Override
                                                public void onContentReceived(JSONObject jsonObject) {
                                                    String path = ConFigFile.SD_BookDownload + "/" + mBook.contentID + "/" + id + ".t";
                                                    SDCardUtil.createFolder(ConFigFile.SD_BookDownload + "/" + mBook.contentID);
                                                    try {
                                                        String content = jsonObject.getString("content");
                                                        if (content != null) {
                                                            content = content.replaceAll("<\\s?br\\s?/>","\n")
                                                                    .replaceAll("<\\s?p\\s?>", "\n")
                                                                    .replaceAll("<\\s?p\\s?/>", "\n")
                                                                    .replaceAll("(\n| )*\n", "\n")
                                                                    .replaceAll("<([^>]*)>","")
                                                                    .replace("&nbsp;"," ")
                                                                    .replace("&lt;", "<")
                                                                    .replace("&gt;", ">")
                                                                    .replace("&yen;", "\u00a5")
                                                                    .replace("&times;", "\u00d7")
                                                                    .replace("&divide;","\u00f7")
                                                                    .replace("&middot;", "\u00b7");
                                                            if (chapInfo.isContentNeeded()) {
                                                                uploadContent(chapInfo.getId(), content);
                                                            }
                                                            String preId = jsonObject.getString("preChapterId");
                                                            String nextId = jsonObject.getString("nextChapterId");
                                                            StringBuffer sb = new StringBuffer(content).append("#" + preId + "##" + nextId + "#");
                                                            chapInfo.setPaid(true);
                                                            chapInfo.setAutoPay(true);
                                                            FileUtil.writeSDCardFile(path, sb.toString().getBytes(), false);
                                                        }
                                                    } catch (JSONException e) {
                                                        e.printStackTrace();
                                                    }
                                                }

                                                @Override
                                                public void onFailedToGetContent() {

                                                }
                                            }, myPreference.readString("login_phonenum", ""), id, mBook.contentID, chapInfo.getCmChapterId(),
                                            chapInfo.getCmBookId(), 1, null));
                        }
                    }
                }
            });
        }
    }

    /**
     * Created in onResume and set to null in onPause, so it is registered only while the activity
     * is in the foreground.
     */
    private BroadcastReceiver batteryReceiver;

    /**
     * Shown when the download reports too little balance. Button 1 opens a top-up page in
     * UserInfoActivity; button 0 closes the screen if nothing has been read yet.
     */
    protected void showRechargeGuide() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DialogUtil.showCommonGuideDialog(BookReaderActivity.this, "您的梦想币余额不足，是否立即充值！", "立即充值", new BaseChoiceListener() {
                    @Override
                    public void action(int index) {
                        switch (index) {
                        case 1:
                            // The top-up URL carries the channel id, the account's open uid as the
                            // phone value, and an MD5 sign over channel id, a fixed string and
                            // that uid, in that order.
                            String CHANNEL_ID = AppUtil.getMeTAString(BookReaderActivity.this, "Dream_Reader_CHANNELID");
                            String phone = AccountManager.getInstance(BookReaderActivity.this).getActiveAccount().getStringFeature("feature_open_uid");
                            String sign = MD5Encoder.EncoderByMd5(CHANNEL_ID + "SIGN_SALT_PLACEHOLDER" + phone);
                            String url = ConFigFile.Url_Main + "/topup.htm?CDId=" + CHANNEL_ID + "&phone=" + phone + "&sign=" + sign;
                            // The stored token travels as an extra so the opened screen can
                            // authenticate the user.
                            BookReaderActivity.this.startActivity(new Intent(BookReaderActivity.this, UserInfoActivity.class).putExtra("url", url)
                                    .putExtra("token", myPreference.readString("token", "")));
                            break;
                        // After finishing, case 0 falls through to default, which only breaks.
                        case 0:
                            if (!isStartRead) {
                                BookReaderActivity.this.finish();
                            }
                        default:
                            break;
                        }
                    }
                });
            }
        });
    }

    @Override
    protected void onPause() {
        // Unregistering while paused stops battery updates reaching views that are not shown, and
        // clearing the field lets onResume build a fresh receiver.
        if (batteryReceiver != null) {
            unregisterReceiver(batteryReceiver);
            batteryReceiver = null;
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        // A new receiver is built only when the field is null, which onPause ensures before each
        // resume.
        if (batteryReceiver == null) {
            batteryReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // Missing extras default to level 0 and scale 100.
                    int curBatteryLevel = intent.getIntExtra("level", 0);
                    int scale = intent.getIntExtra("scale", 100);
                    // Converts the level into tens of percent with integer division. For example,
                    // level 57 with scale 100 gives 57 * 100 / 100 / 10 = 5, and a full 100 gives
                    // 10, which is the last column.
                    curBatteryLevel = curBatteryLevel * 100 / scale / 10;
                    // Only 0 to 10 can index the eleven-column battery table; any other value
                    // leaves the icon unchanged.
                    if (curBatteryLevel >= 0 && curBatteryLevel <= 10) {
                        if (batteryStatusIV != null) {
                            int styleIndex = ReadStyleUtil.getStyle(BookReaderActivity.this);
                            if (styleIndex < 0 || styleIndex > 4) {
                                styleIndex = 0;
                            }
                            // The row follows the current read style, clamped to the five rows,
                            // and the column is the tens-of-percent level.
                            batteryStatusIV.setImageResource(batteryStatusResIds[styleIndex][curBatteryLevel]);
                        }
                    }
                }
            };
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_BATTERY_CHANGED);
        // Registration for the sticky battery broadcast delivers the current level at once, so the
        // icon updates as soon as the screen resumes.
        registerReceiver(batteryReceiver, filter);
        super.onResume();
    }

    @Override
    protected void onChangeReadStyle() {
        // The reader view redraws for the new style first, then the footer colours and the battery
        // icon are refreshed.
        if (bookReaderView != null) {
            bookReaderView.changeDisplay();
        }
        setTimeColor();
    }

    @Override
    protected void onLineSpacingChange() {
        bookReaderView.onLineSpacingChange();
    }

    private void uploadContent(String chapterId, String content) {
        // The channel id comes from the app's metadata and is both sent and signed.
        String CHANNEL_ID = AppUtil.getMeTAString(BookReaderActivity.this, "Dream_Reader_CHANNELID");
        ConcurrentHashMap<String, String> contentMap = new ConcurrentHashMap<String, String>();
        contentMap.put("CDId", CHANNEL_ID);
        contentMap.put("chapterId", chapterId);
        contentMap.put("content", content);
        // The sign is an MD5 over channel id, a fixed string and chapter id, in that order.
        contentMap.put("sign", MD5Encoder.EncoderByMd5(CHANNEL_ID + "SIGN_SALT_PLACEHOLDER" + chapterId));
        // The upload runs on its own new thread, not on the shared pool, and nothing waits for its
        // result.
        new Thread(new ContentUploadThread(this, null, contentMap)).start();
    }

    @Override
    protected boolean touchEvent(MotionEvent event) {
        // Touches go to the reader view, which handles paging; without a view they are not
        // consumed.
        return bookReaderView != null ? bookReaderView.touchEvent(event) : false;
    }

    @Override
    protected boolean isShowSettingsViewEnabled() {
        return true;
    }

    @Override
    protected boolean isShowCatalogViewEnabled() {
        return true;
    }

    @Override
    protected boolean isZoomFontSizeEnabled() {
        return true;
    }

    @Override
    protected Bookmark getCurrentUserBookmark() {
        // The page covers word positions from page up to, but not including, endPage. For example,
        // with a page from 120 to 240, a bookmark at 120 matches and one at 240 belongs to the
        // next page.
        int page = bookReaderView.getWordPositionByPageNumAndLineNum();
        int endPage = bookReaderView.getWordLastPositionByPageNumAndLineNum();
        String chapterID = chapterInfoList.get(curChapter).getId();
        // Returns the first bookmark of the current chapter whose position falls on this page;
        // without one, the base class decides.
        for (Bookmark bookmark : bookmarks) {
            if (chapterID.equals(bookmark.chapterID) && bookmark.position >= page && bookmark.position < endPage) {
                return bookmark;
            }
        }
        return super.getCurrentUserBookmark();
    }

    @Override
    protected void refreshCurrentPageBookmark() {
        super.refreshCurrentPageBookmark();
        // Uses the same same-chapter, in-page test as getCurrentUserBookmark to decide which
        // bookmark icon to show.
        int page = bookReaderView.getWordPositionByPageNumAndLineNum();
        int endPage = bookReaderView.getWordLastPositionByPageNumAndLineNum();
        String chapterID = chapterInfoList.get(curChapter).getId();
        boolean isShowBookmark = false;
        for (Bookmark bookmark : bookmarks) {
            if (chapterID.equals(bookmark.chapterID) && bookmark.position >= page && bookmark.position < endPage) {
                isShowBookmark = true;
                break;
            }
        }
        // The icon change is posted to the UI thread because this method may be called off it.
        showBookmarkTip(isShowBookmark);
    }

    private void showBookmarkTip(final boolean isShowBookmark) {
        // Shows the has-bookmark icon or the add-bookmark icon, depending on the flag.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isShowBookmark) {
                    showBookmark();
                } else {
                    showAddBookmark();
                }
            }
        });

    }
}
