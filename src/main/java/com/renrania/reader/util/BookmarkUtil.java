/*
 * Merges a user's local bookmarks with guest bookmarks and, optionally, network bookmarks, and
 * writes the result back to the database. When two entries match, the one with the later
 * addBookmarkTime is kept. The merged list is then sorted newest first and cut to a maximum count.
 * syncUserBookmark drives this when ClientInfoUtil.getUserID() is not "00000": it loads
 * soft-deleted, guest and user rows, runs the soft-delete filter and mergeBookmark, deletes the
 * old user and guest rows and saves the result. getUploadList tags bookmarks with an upload
 * operation type, and a lazily started UploadThread runs queued Runnables one at a time.
 */
package com.renrania.reader.util;

import android.content.Context;

import com.renrania.reader.dao.BookmarkDBHanlder;
import com.renrania.reader.data.Bookmark;
import com.renrania.goodlook.reader.utils.LogUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

public class BookmarkUtil {
    private final static SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
            "yyyy-MM-dd HH:mm:ss");


    /**
     * Decides whether two bookmarks mark the same spot, so the merge and filter steps can detect
     * duplicates.
     */
    public static interface IMergeBookmarkCallBack {

        public boolean isNeedMerge(Bookmark bookmark1, Bookmark bookmark2);

    }

    /**
     * Reconciles soft-deleted local bookmarks against network ones, refilling softDeleteBookmark
     * in place and removing matched entries from netBookmark. Returns false with nothing changed
     * when any argument is null or nothing is soft-deleted, and true otherwise.
     */
    private static boolean filterSoftDeleteAndNetBookmark(
            ArrayList<Bookmark> netBookmark,
            ArrayList<Bookmark> softDeleteBookmark,
            IMergeBookmarkCallBack callBack) {
        if (callBack == null || netBookmark == null
                || softDeleteBookmark == null
                || softDeleteBookmark.size() == 0) {
            return false;
        }
        printBookmarks("过滤软删除书签和网络书签前netBookmark：", netBookmark);
        printBookmarks("过滤软删除书签和网络书签前softDeleteBookmark：", softDeleteBookmark);
        // The input is copied and then cleared, so the caller's list object ends up holding only
        // the entries that survive the filter.
        ArrayList<Bookmark> sdBookTemp = new ArrayList<>();
        sdBookTemp.addAll(softDeleteBookmark);
        softDeleteBookmark.clear();
        int sdsize = sdBookTemp.size();
        for (int i = 0; i < sdsize; i++) {
            Bookmark sdBook = sdBookTemp.get(i);
            int netBookmarkSize = netBookmark.size();
            int k;
            // Takes the first network entry that the callback matches and whose time is not later;
            // a matching but newer network entry is skipped and the scan goes on.
            for (k = 0; k < netBookmarkSize; k++) {
                Bookmark netBook = netBookmark.get(k);
                // 网络书签不晚于软删除的书签，说明该网络书签已经被用户删除了
                if (callBack.isNeedMerge(sdBook, netBook)) {
                    if (netBook.addBookmarkTime.compareTo(sdBook.addBookmarkTime) <= 0) {
                        // The soft-deleted entry takes the network entry's ID, and that entry
                        // leaves netBookmark so a later merge cannot bring it back.
                        sdBook.bookmarkID = netBook.bookmarkID;
                        softDeleteBookmark.add(sdBook);
                        netBookmark.remove(k);
                        break;
                    }
                }
            }

            // 未匹配到网络书签且有网络ID的软删除书签仍需保留
            if (netBookmarkSize == 0 || k == netBookmarkSize) {
                if (!"-1".equals(sdBook.bookmarkID)) {
                    softDeleteBookmark.add(sdBook);
                }
            }
        }

        printBookmarks("过滤软删除书签和网络书签后netBookmark：", netBookmark);
        printBookmarks("过滤软删除书签和网络书签后softDeleteBookmark：", softDeleteBookmark);
        return true;
    }

    /**
     * Builds an upload batch. Status 2 gets operationType "2", and status 4 gets "1" only when its
     * bookmarkID is not -1. Other statuses are left out. The input objects are modified in place,
     * and null or empty input yields an empty list.
     */
    private static ArrayList<Bookmark> getUploadList(ArrayList<Bookmark> src) {
        ArrayList<Bookmark> data = new ArrayList<>();
        if (src == null || src.size() == 0) {
            return data;
        }
        for (Bookmark bookmark : src) {

            if (bookmark.status == 2) {
                bookmark.operationType = "2";
                data.add(bookmark);
            }
            // 删除书签，只能删除网络书签
            if (bookmark.status == 4
                    && !"-1".equals(bookmark.bookmarkID)) {
                bookmark.operationType = "1";
                data.add(bookmark);
            }
        }

        return data;
    }

    /**
     * Creates and starts the upload thread on first use, then returns that same instance on later
     * calls.
     */
    private static UploadThread getUploadThread() {
        if (mUploadThread == null) {
            mUploadThread = new UploadThread();
            mUploadThread.start();
        }
        return mUploadThread;
    }

    /**
     * Combines network, guest and local user bookmarks into one list, newest first and at most
     * bookMarkMaxNumber long. Returns null when callBack is null. Null local lists count as empty,
     * and a null network list means only local data is merged.
     */
    private static ArrayList<Bookmark> mergeBookmark(
            ArrayList<Bookmark> netBookmark,
            ArrayList<Bookmark> localGuestBookmark,
            ArrayList<Bookmark> localBookmark, int bookMarkMaxNumber,
            IMergeBookmarkCallBack callBack) {
        if (callBack == null) {
            return null;
        }
        if (localGuestBookmark == null) {
            localGuestBookmark = new ArrayList<>();
        }
        if (localBookmark == null) {
            localBookmark = new ArrayList<>();
        }

        printBookmarks("网络书签：", netBookmark);
        printBookmarks("本地游客书签：", localGuestBookmark);
        printBookmarks("本地书签：", localBookmark);

        LinkedList<Bookmark> localSortBookmarkList = new LinkedList<>();

        int localGuestBookmarkSize = localGuestBookmark.size();
        int localBookmarkSize = localBookmark.size();

        Bookmark tempGuest = null;
        Bookmark tempLocal = null;
        // When both local lists are empty, the else branch runs with no guests to insert, so the
        // list stays empty.
        if (localGuestBookmarkSize == 0 && localBookmarkSize > 0) {// 本地只有登录用户的书签
            localSortBookmarkList.addAll(localBookmark);
        } else if (localGuestBookmarkSize > 0 && localBookmarkSize == 0) {// 本地只有游客用户的书签
            localSortBookmarkList.addAll(localGuestBookmark);
        } else {// 本地既有游客用户的书签，又有登录用户的书签
            int localInsertPostion = 0;
            localSortBookmarkList.addAll(localBookmark);
            // 整合本地书签 既有本地用户书签也有游客书签
            for (int i = 0; i < localGuestBookmarkSize; i++) {
                tempGuest = localGuestBookmark.get(i);
                int listSize = localSortBookmarkList.size();
                // Each guest is compared with every current entry, including guests inserted
                // earlier. On a callback match the one with the later time is kept.
                for (localInsertPostion = 0; localInsertPostion < listSize; localInsertPostion++) {
                    tempLocal = localSortBookmarkList.get(localInsertPostion);
                    if (callBack.isNeedMerge(tempGuest, tempLocal)) {// 和本地用户的此书书签进行比较
                        if (tempLocal.addBookmarkTime.compareTo(tempGuest.addBookmarkTime) < 0) {// 如果游客的书签比用户的书签比较新，则更新本地的书签
                            localSortBookmarkList.set(localInsertPostion,
                                    tempGuest);
                        }
                        break;
                    } else if (localInsertPostion == listSize - 1) {// 比到最后一个还没找到匹配的书签
                        // When the last index is reached with no match, the guest goes in before
                        // the last element; position is irrelevant because the list is sorted
                        // later. Example: [A, B] plus an unmatched G gives [A, G, B].
                        localSortBookmarkList.add(localInsertPostion, tempGuest); // 就把游客这个书签加入到本地用户书签列表中，并退出循环
                        break;
                    }
                }
            }
        }

        ArrayList<Bookmark> sortBookmarkList = new ArrayList<>();
        if (netBookmark != null) {
            sortBookmarkList.addAll(netBookmark);

            Bookmark mixBookTemp = null;
            // 合并后的数据 网络 +游客 +本地
            int size = localSortBookmarkList.size();
            for (int tem = 0; tem < size; tem++) {
                mixBookTemp = localSortBookmarkList.get(tem);
                // The size is reread on each pass, so local entries appended earlier can also
                // match later local entries.
                int netbookSize = sortBookmarkList.size();
                int netIndex;
                for (netIndex = 0; netIndex < netbookSize; netIndex++) {// 和网络书签进行比较
                    tempLocal = sortBookmarkList.get(netIndex);
                    // A duplicate is either a callback match or a shared bookmarkID; ID -1 never
                    // counts as shared.
                    if (callBack.isNeedMerge(mixBookTemp, tempLocal)
                            || (tempLocal.bookmarkID.equals(mixBookTemp.bookmarkID) && !"-1".equals(mixBookTemp.bookmarkID)) ) {// 网络和本地有重复数据
                        if (tempLocal.addBookmarkTime.compareTo(mixBookTemp.addBookmarkTime) < 0) {
                            sortBookmarkList.set(netIndex, mixBookTemp);
                        }
                        break;
                    }
                }

                // netIndex reaches netbookSize only when no duplicate was found, and an empty
                // network list also gives that result.
                if (netBookmark.size() == 0 || netIndex == netbookSize) {// 网络空或未找到重复数据
                    sortBookmarkList.add(mixBookTemp);
                }
            }
        } else {
            sortBookmarkList.addAll(localSortBookmarkList);
        }

        // Putting later times first means the truncation below drops the oldest entries.
        Collections.sort(sortBookmarkList, new BookmarkComparator());

        int size = sortBookmarkList.size();
        // Example: 7 merged bookmarks with a maximum of 5 clears subList(5, 7), removing the two
        // oldest from sortBookmarkList through the view. A maximum of 0 clears every entry.
        if (size - bookMarkMaxNumber > 0) {
            List<Bookmark> sub = sortBookmarkList.subList(bookMarkMaxNumber,
                    size);
            printBookmarks("合并书签时 过滤掉的多余数据：", sub);
            sub.clear();
        }

        printBookmarks("合并后的书签：", sortBookmarkList);

        return sortBookmarkList;
    }

    /**
     * Logs the tag, then one line per bookmark; a null list logs only the tag.
     */
    private static void printBookmarks(String tag, List<Bookmark> bookmarks) {
        LogUtil.i("同步书签", tag);
        if (bookmarks != null) {
            for (Bookmark temp : bookmarks) {
                LogUtil.i("同步书签", "Bookmark:; bookmarkID: " + temp.bookmarkID
                        + "; conentId: " + temp.contentID + "; chapterID: "
                        + temp.chapterID + "; position: " + temp.position
                        + "; date: " + temp.addBookmarkTime + "; status: "
                        + temp.status);
            }
        }
    }

    /**
     * Returns the merged, capped list for a signed-in user, or the guest list as loaded otherwise.
     * The branch depends on ClientInfoUtil.getUserID(), not on the userId argument.
     */
    public static ArrayList<Bookmark> syncUserBookmark(Context context,
            String userId) {

        ArrayList<Bookmark> bookmarks = null;
        // bookmarks is still null here, so only the start tag is logged.
        printBookmarks("开始同步用户书签=======>", bookmarks);
        // 获取游客书签
        ArrayList<Bookmark> localGuestBookmark = BookmarkDBHanlder
                .getGuestUserBookmarks(context, userId);

        if (!ClientInfoUtil.getUserID().equals("00000")) {// 用户登录的时候
            // 获取所有需要软删除书签
            ArrayList<Bookmark> softDeleteBookmark = BookmarkDBHanlder
                    .getAllUserSoftDeleteUserBookmarks(context);

            // 获取本地的书签
            ArrayList<Bookmark> localBookmark = new ArrayList<>();
            localBookmark.addAll(BookmarkDBHanlder.getUserBookmarks(context,
                    userId));

            // Two bookmarks match when both are non-null and share chapterID and position;
            // contentID is not compared.
            IMergeBookmarkCallBack callBack = new IMergeBookmarkCallBack() {

                @Override
                public boolean isNeedMerge(Bookmark bookmark1,
                        Bookmark bookmark2) {
                    return bookmark1 != null
                            && bookmark2 != null
                            && bookmark1.chapterID
                                    .equals(bookmark2.chapterID)
                            && bookmark1.position == bookmark2.position;
                }
            };

            // The network list passed is null, so this call returns false and leaves
            // softDeleteBookmark as loaded.
            boolean isNeedCombineBookMark = filterSoftDeleteAndNetBookmark(null,
                    softDeleteBookmark, callBack);

            // With no network list, the result is the guest and user bookmarks merged, sorted
            // newest first and capped at 5.
            bookmarks = mergeBookmark(null, localGuestBookmark,
                    localBookmark,
                    5, callBack);

            // 从数据库去除掉当前用户书签
            BookmarkDBHanlder.deleteUserBookmarks(context, userId);
            // 从数据库去除掉游客书签
            BookmarkDBHanlder.deleteUserBookmarks(context, userId,
                    "00000");

            // 准备数据
            ArrayList<Bookmark> mix = new ArrayList<Bookmark>();
            if (bookmarks != null && bookmarks.size() > 0) {
                mix.addAll(bookmarks);
            }
            // 加入软删除书签
            if (isNeedCombineBookMark) {
                mix.addAll(softDeleteBookmark);
            }
            // 操作数据库 本地书签
            BookmarkDBHanlder.saveUserBookmarks(context, softDeleteBookmark);
            // Because the old user and guest rows were deleted above, the merged list becomes the
            // user's stored set.
            BookmarkDBHanlder.saveUserBookmarks(context, bookmarks);
        } else {
            // Guest session: no merge and no database writes.
            bookmarks = localGuestBookmark;
        }
        // The null list logs only the end tag.
        printBookmarks("同步结束用户书签=======>", null);
        return bookmarks;

    }

    /**
     * Set by getUploadThread; null until first use.
     */
    private static UploadThread mUploadThread;

    /**
     * Worker thread that runs queued Runnables one at a time at background priority. It waits on
     * its own monitor while the queue is empty, and addTask wakes it.
     */
    private static class UploadThread extends Thread {
        private static final String TAG = "UploadBookmarksThread";

        /**
         * Pending tasks; every access is wrapped in synchronized(mQueue).
         */
        private LinkedBlockingQueue<Runnable> mQueue;

        /**
         * Set just before wait() and cleared on restart or interrupt; addTask reads it to decide
         * whether to notify.
         */
        private boolean isWait = false;

        private boolean isStart = false;

        private UploadThread() {
            mQueue = new LinkedBlockingQueue<Runnable>();
            setName(TAG + ":" + this);
        }

        /**
         * Takes at most one task under the queue lock, then runs it after releasing the lock, so
         * addTask can enqueue while a task runs.
         */
        private void handlerTask() {
            Runnable task = null;
            synchronized (mQueue) {
                task = mQueue.poll();
            }

            if (task != null) {
                LogUtil.i(TAG, "执行任务");
                task.run();
            }
        }

        private boolean isQueueEmpty() {
            synchronized (mQueue) {
                return mQueue.size() == 0;
            }
        }

        /**
         * notify needs this thread's monitor, the same one tyrWait waits on.
         */
        private void restart() {
            synchronized (this) {
                notify();
                isWait = false;
                LogUtil.i(TAG, " 线程被重启" + this);
            }
        }

        /**
         * Waits only if the queue is empty when checked inside the monitor. An interrupt ends the
         * wait and clears isWait, and the run loop then continues.
         */
        private void tyrWait() {
            synchronized (this) {
                if (isQueueEmpty()) {
                    try {
                        LogUtil.i(TAG, "线程开始等待" + this);
                        isWait = true;
                        wait();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        isWait = false;
                    }
                }
            }
        }

        /**
         * Null tasks are ignored. The mQueue lock is still held while restart takes this thread's
         * monitor.
         */
        public void addTask(Runnable task) {
            synchronized (mQueue) {
                if (task != null) {
                    LogUtil.i(TAG, "添加任务");
                    mQueue.add(task);
                    if (isWait) {
                        restart();
                    }
                }
            }
        }

        /**
         * Handles one task per pass and waits only when nothing is queued, so pending tasks drain
         * one by one before the thread sleeps.
         */
        @Override
        public void run() {
            isStart = true;
            android.os.Process
                    .setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
            while (isStart) {
                handlerTask();
                tyrWait();
                if (!isStart) {
                    LogUtil.i(TAG, "结束线程" + this);
                    break;
                }
            }
        }
    }

}
