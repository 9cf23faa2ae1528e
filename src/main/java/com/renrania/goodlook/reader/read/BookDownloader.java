/*
 * Downloads the chapters of queued books to local storage on one background thread that has its
 * own Looper. The first downloadBook call starts that thread and blocks until it has published its
 * Handler; later calls post the book id to that Handler. The handler works one message at a time:
 * it takes the next book id, loads that book's catalog into a chapter list, and then fetches one
 * missing chapter per message, posting the next message itself. Chapters with no inline content go
 * through ReaderPay, and its callback writes the file and posts the next-chapter message.
 */
package com.renrania.goodlook.reader.read;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.renrania.goodlook.reader.data.ChapInfo;
import com.renrania.goodlook.reader.data.ConFigFile;
import com.renrania.goodlook.reader.data.PayCallback;
import com.renrania.goodlook.reader.utils.HttpConnent;
import com.renrania.goodlook.reader.utils.LogUtil;
import com.renrania.reader.codelib.comm.MyReaderPreference;
import com.renrania.reader.codelib.utils.AppUtil;
import com.renrania.reader.codelib.utils.FileUtil;
import com.renrania.reader.codelib.utils.NetWorkUtil;
import com.renrania.goodlook.reader.utils.PhoneUtil;
import com.renrania.reader.codelib.utils.SDCardUtil;
import com.renrania.reader.codelib.utils.TextUtil;
import com.renrania.readerpay.PayParam;
import com.renrania.readerpay.ReaderPay;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class BookDownloader {

    interface IChapterContentDownloadListner {
        public void onContentDownloadResult();
    }

    /**
     * Handler of the single download thread. It is null until that thread has prepared its Looper
     * and is never cleared, so all later books share that thread.
     */
    private static Handler sBookDownloadHandler = null;

    /**
     * Synchronized on BookDownloader.class, which is the monitor the download thread notifies;
     * wait releases it so the thread can enter its own synchronized block. On the first call the
     * id travels in the initial list and is started by the delayed message in run. If interrupted,
     * the wait stops and the interrupt flag is restored, so the handler may still be null on
     * return.
     */
    public static synchronized void downloadBook(Context context, String bookId) {
        if (sBookDownloadHandler == null) {
            ArrayList<String> ids = new ArrayList<String>();
            ids.add(bookId);
            BookDownloaderRunnable bdr = new BookDownloaderRunnable(context,
                    ids);
            new Thread(bdr).start();
            while (sBookDownloadHandler == null) {
                try {
                    BookDownloader.class.wait();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    break;
                }
            }
        } else {
            // Later ids go to the download thread as ADD_BOOK_TO_DOWNLOD_LIST messages, with the
            // id in msg.obj.
            Message msg = Message.obtain(sBookDownloadHandler,
                    BookDownloaderRunnable.ADD_BOOK_TO_DOWNLOD_LIST, bookId);
            msg.sendToTarget();
        }
    }

    static class BookDownloaderRunnable implements Runnable {

        private static final int DOWNLOAD_NEXT_BOOK = 2;

        private static final int DOWNLOAD_NEXT_CHAPTER = 3;

        /**
         * The handler's switch falls through from code 1 to 2 to 3, so a lower code also runs the
         * steps of the higher ones.
         */
        private static final int ADD_BOOK_TO_DOWNLOD_LIST = 1;

        /**
         * Pending book ids, taken from the front one at a time.
         */
        private ArrayList<String> mBookIdList;

        /**
         * Chapters still to fetch for the current book. It is null before the first book or when
         * the catalog call returns null, and it is empty once the book's chapters are used up.
         */
        private ArrayList<ChapInfo> mChapterInfoList;

        private Context mContext;

        /**
         * Given to PayCallback only for chapters whose isPay is not "0".
         */
        private RequestQueue mRequestQueue;

        private MyReaderPreference mPreference;

        public BookDownloaderRunnable(Context ctx) {
            this.mContext = ctx;
            mRequestQueue = Volley.newRequestQueue(mContext);
            mBookIdList = new ArrayList<String>();
            mPreference = new MyReaderPreference(mContext);
        }

        /**
         * The list is used directly as the pending queue, not copied, so the caller should not
         * change it afterwards.
         */
        public BookDownloaderRunnable(Context ctx, ArrayList<String> bookIdList) {
            this.mContext = ctx;
            this.mBookIdList = bookIdList;
            mRequestQueue = Volley.newRequestQueue(mContext);
            mPreference = new MyReaderPreference(mContext);

        }

        public void run() {
            // The Looper must be prepared before a Handler bound to this thread can be created.
            // loop() at the end then processes messages until the Looper is quit, which nothing in
            // this class does.
            Looper.prepare();
            sBookDownloadHandler = new Handler(Looper.myLooper()) {
                @Override
                public void handleMessage(android.os.Message msg) {
                    LogUtil.v("msg.what" + msg.what);
                    switch (msg.what) {
                    // Records the id, then falls through so that a book starts at once if none is
                    // in progress.
                    case ADD_BOOK_TO_DOWNLOD_LIST:
                        synchronized (mBookIdList) {
                            String bookId = (String) msg.obj;
                            mBookIdList.add(bookId);
                        }
                    // Does nothing while chapters remain, so a newly added book waits its turn.
                    // Otherwise it pops the next id, loads its catalog and falls through to fetch
                    // the first chapter.
                    case DOWNLOAD_NEXT_BOOK:
                        if (mChapterInfoList != null
                                && mChapterInfoList.size() != 0) {
                            break;
                        }
                        if (mBookIdList.size() > 0) {
                            String bid = mBookIdList.remove(0);
                            mChapterInfoList = FMRead.getBookCatalog(mContext,
                                    bid);
                        } else {
                            break;
                        }
                    // A null catalog moves on to the next book. An empty list posts nothing, so
                    // queued books start only when a later message arrives.
                    case DOWNLOAD_NEXT_CHAPTER:
                        if (mChapterInfoList == null) {
                            sendEmptyMessage(DOWNLOAD_NEXT_BOOK);
                        } else {
                            if (mChapterInfoList.size() > 0) {
                                ChapInfo chapinfo = mChapterInfoList.remove(0);
                                // Each chapter is stored at SD_BookDownload/bookId/chapterId.t. If
                                // the file already exists, no request is made and
                                // DOWNLOAD_NEXT_BOOK is posted instead.
                                String chapterPath = ConFigFile.SD_BookDownload
                                        + "/" + chapinfo.getBookId() + "/"
                                        + chapinfo.getId() + ".t";
                                File chapterContentFile = new File(chapterPath);
                                if (!chapterContentFile.exists()) {
                                    SDCardUtil
                                            .createFolder(ConFigFile.SD_BookDownload
                                                    + "/" + chapinfo.getBookId());
                                    // The request carries the book and chapter ids, the device id,
                                    // the network type, the channel id from manifest meta-data and
                                    // the stored login phone number, which is empty when none is
                                    // saved.
                                    List<NameValuePair> params = new ArrayList<NameValuePair>();
                                    MyReaderPreference store = new MyReaderPreference(mContext);
                                    String localUrl = ConFigFile.Url_Main
                                            + "/book/content.htm";
                                    params.add(new BasicNameValuePair("bookId",
                                            chapinfo.getBookId()));
                                    params.add(new BasicNameValuePair(
                                            "chapterId", chapinfo.getId()));
                                    params.add(new BasicNameValuePair(
                                            "facility", PhoneUtil
                                                    .getOnlyPhoneId(mContext)));
                                    params.add(new BasicNameValuePair(
                                            "network", NetWorkUtil
                                                    .getNetWork(mContext)));
                                    params.add(new BasicNameValuePair("CDId",
                                            AppUtil.getMeTAString(mContext,
                                                    "Dream_Reader_CHANNELID")));
                                    params.add(new BasicNameValuePair("phone",
                                            store.readString("login_phonenum", "")));
                                    String result = HttpConnent.doHttpPost(
                                            localUrl, mContext, params);

                                    // A result of "NO", or one that fails TextUtil.notNull, skips
                                    // the chapter without writing a file. A JSON parse error is
                                    // printed, and the chapter is also skipped.
                                    if (!result.equals("NO")
                                            && TextUtil.notNull(result)) {
                                        try {
                                            JSONObject json = new JSONObject(
                                                    result);
                                            JSONObject head = json
                                                    .getJSONObject("head");
                                            // A flag of "0" means success. Any other flag leaves
                                            // the chapter without a file.
                                            if (head.getString("flag").equals(
                                                    "0")) {
                                                JSONObject content = json
                                                        .getJSONObject("content");
                                                // getLong throws JSONException when a key is
                                                // missing, which abandons this chapter before
                                                // anything is written.
                                                String preChapterId = "" + content.getLong("preChapterId"); // 上一章节id
                                                String nextChapterId = "" + content.getLong("nextChapterId"); // 下一章节id
                                                String repChapterId = "" + content.getLong("repChapterId"); // 对应章节id
                                                String repBookId = "" + content
                                                        .getLong("repBookId"); // 对应书籍id
                                                chapinfo.setIsPay(""
                                                        + content.getInt("isPay"));
                                                // When isHasContent is not 1, the text must come
                                                // through ReaderPay. Its callback writes the file
                                                // and posts DOWNLOAD_NEXT_CHAPTER, so the break
                                                // below leaves the switch without posting, and only
                                                // one chapter is in progress at a time.
                                                if (content.getInt("isHasContent") != 1) {
                                                    chapinfo.setCmBookId(repBookId);
                                                    chapinfo.setCmChapterId(repBookId);
                                                    PayParam param = new PayParam(
                                                            mPreference
                                                                    .readString(
                                                                            "cmchannle",
                                                                            "CM_CHANNEL_ID_PLACEHOLDER"),
                                                            chapinfo.getCmBookId(),
                                                            chapinfo.getCmChapterId(),
                                                            PayParam.PayType.PAY_TYPE_ONE);
                                                    // The Volley queue is passed only when isPay is not
                                                    // "0". The callback also receives the login phone
                                                    // number and the local and mapped chapter and book
                                                    // ids.
                                                    ReaderPay.pay(
                                                            mContext,
                                                            param,
                                                            new PayCallback(
                                                                    mContext,
                                                                    (!"0"
                                                                            .equals(chapinfo
                                                                                    .getIsPay()) ? mRequestQueue
                                                                            : null),
                                                                    new PayCallback.ContentListener() {
                                                                        public void onContentReceived(
                                                                                JSONObject content) {
                                                                            // Builds the same path as the outer chapterPath for
                                                                            // this chapter.
                                                                            String chapterPath = ConFigFile.SD_BookDownload
                                                                                    + "/" + chapinfo.getBookId()
                                                                                    + "/" + chapinfo.getId()+ ".t";
                                                                            try {
                                                                                // Turns HTML fragments into plain text:
                                                                                // non-breaking-space entities become spaces, break
                                                                                // and paragraph tags become newlines, and span tags
                                                                                // are removed.
                                                                                String chapterContent = content
                                                                                        .getString("content")
                                                                                        .replace(
                                                                                                "&nbsp;",
                                                                                                " ")
                                                                                        .replace(
                                                                                                "<br/>",
                                                                                                "\n")
                                                                                        .replace("<p>", "\n")
                                                                                        .replace("<p/>", "\n")
                                                                                        .replace("<span>", "")
                                                                                        .replace("<span/>", "");
                                                                                String previousChapterId = content.getString("preChapterId");
                                                                                String nextChapterId = content.getString("nextChapterId");
                                                                                // Appends the neighbouring ids as a trailer. For
                                                                                // example, content "Hello" with previous 11 and next
                                                                                // 13 is written as "Hello#11##13#". This trailer has
                                                                                // two ids, while the inline path writes four.
                                                                                String desData = new StringBuffer(chapterContent).append("#" + previousChapterId + "##"+  nextChapterId + "#").toString();
                                                                                if (desData != null) {
                                                                                    // getBytes uses the platform default charset, which
                                                                                    // is UTF-8 on Android.
                                                                                    FileUtil.writeSDCardFile(chapterPath,desData.getBytes(), false);
                                                                                    }
                                                                                } catch (JSONException e) {
                                                                                    e.printStackTrace();
                                                                                }
                                                                                // Posted even when parsing fails, so the queue keeps
                                                                                // moving. The handler runs the message on the
                                                                                // download thread, whichever thread calls back.
                                                                                sendEmptyMessage(DOWNLOAD_NEXT_CHAPTER);
                                                                                }

                                                                                // A failure also moves on to the next chapter and
                                                                                // leaves no file for this one.
                                                                                public void onFailedToGetContent() {
                                                                                 sendEmptyMessage(DOWNLOAD_NEXT_CHAPTER);
                                                                             }
                                                                 },
                                                                 mPreference.readString("login_phonenum", ""),
                                                                     chapinfo.getId(),
																	 chapinfo.getBookId(),
                                                                     chapinfo.getCmChapterId(),
                                                                     chapinfo.getCmBookId(), 1
                                                                     , null));
                                                        break;
                                                    }
                                                    // Inline content replaces entities and both the
                                                    // plain and the escaped break tags with newlines.
                                                    String content1 = content.getString("chapterContent")
                                                            .replace("&nbsp;"," ")
                                                            .replace("<br/>","\n").replace("<br\\/>", "\n");
                                                    // The trailer holds previous, next, mapped chapter
                                                    // and mapped book ids. For example, "Text" with 10,
                                                    // 12, 501 and 77 is written as
                                                    // "Text#10##12##501##77#".
                                                    String desData = new StringBuffer(content1)
                                                            .append("#" + preChapterId + "##"+ nextChapterId+ "##"+ repChapterId+ "##"+ repBookId+ "#").toString();
                                                    if (desData != null) {
                                                        FileUtil.writeSDCardFile(chapterPath,
                                                                desData.getBytes(), false);
                                                    }
                                                }
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }
                                    // Posted after every inline attempt, whether it succeeded or
                                    // not, so each message handles exactly one chapter.
                                    sendEmptyMessage(DOWNLOAD_NEXT_CHAPTER);
                                } else {
                                    sendEmptyMessage(DOWNLOAD_NEXT_BOOK);
                                }
                                break;
                            }
                        }
                };
            };
            // Wakes downloadBook, which waits on this monitor until sBookDownloadHandler is set.
            synchronized (BookDownloader.class) {
                BookDownloader.class.notifyAll();
            }
            // Starts the first book after 100 ms. From now on the handler exists, so new ids
            // arrive as ADD messages.
            if (mBookIdList.size() > 0) {
                sBookDownloadHandler.sendEmptyMessageDelayed(
                        DOWNLOAD_NEXT_BOOK, 100);
            }
            Looper.loop();
        }
    }
}
