/*
 * Runs bookmark work off the main thread and reports back through an ILoadDataUIRunnadle. onPreRun
 * is called on the caller's thread, the work runs on a new Thread, and the result callbacks are
 * posted with runInUI. Syncing fetches the user's bookmarks and rewrites their display times,
 * while deleting soft-deletes system bookmarks and hands the same list back.
 */
package com.renrania.reader.presenter;

import android.text.TextUtils;

import com.renrania.reader.dao.BookmarkDBHanlder;
import com.renrania.reader.data.Bookmark;
import com.renrania.reader.data.ContentInfo;
import com.renrania.reader.util.BookmarkUtil;
import com.renrania.reader.util.CommonUtil;
import com.renrania.goodlook.reader.utils.LogUtil;

import java.util.ArrayList;

public class BookmarkPresenter extends BasePresenter {
	public static final String ACTION_USER_BOOKMARK_CHECKED = "ACTION_USER_BOOKMARK_CHECKED";
	public static final String ACTION_USER_BOOKMARK_UPDATE = "ACTION_USER_BOOKMARK_UPDATE";
	public static final String ACTION_USER_BOOKDEGIST_UPDATE = "ACTION_USER_BOOKDEGIST_UPDATE";
	public static final String ACTION_SYSTEM_BOOKMARK_UPDATE = "ACTION_SYSTEM_BOOKMARK_UPDATE";
	public static void syncUserBookmark(final String contentID,final ILoadDataUIRunnadle mLoadDataRunUI){
		if (mLoadDataRunUI != null) {
			mLoadDataRunUI.onPreRun();
		}
		new Thread() {
			ArrayList<Bookmark> temp = null;

			@Override
			public void run() {
				try {
					temp = BookmarkUtil.syncUserBookmark(getContext(),contentID);
					int size = temp.size();
					
					// getNowDay replaces each raw showTime in place, so the list passed to
					// onPostRun carries the converted times.
					for (int i = 0; i < size; i++) {
						String showTime = temp.get(i).showTime;
						temp.get(i).showTime = CommonUtil.getNowDay(showTime);
					}
				} catch (final Exception e) {
					LogUtil.e("SystemBookmarkView", "loadData", e);
					runInUI(new Runnable() {
						@Override
						public void run() {
							if (mLoadDataRunUI != null) {
								mLoadDataRunUI.onFailUI(e.getMessage());
							}
						}
					});
					// The finally block still runs after this return, so onPostRun is posted after
					// onFailUI, with temp as the failure left it: null if the sync call itself
					// threw.
					return;
				} finally {
					runInUI(new Runnable() {
						@Override
						public void run() {
							if (mLoadDataRunUI != null) {
								mLoadDataRunUI.onPostRun(temp);
							}
						}
					});
				}
			}
		}.start();

	}
	public static void deleteSystemBookmark(final ArrayList<ContentInfo> deletList,final ILoadDataUIRunnadle mLoadDataRunUI){
		// A null or empty list returns before onPreRun, so the caller gets no callback at all.
		if (deletList == null || deletList.size() == 0) 
		
				return;
	
			if (mLoadDataRunUI != null) {
				mLoadDataRunUI.onPreRun();
			}
			new Thread() {
				boolean isSuccess = false;

				@Override
				public void run() {
					ArrayList<String> bookmarkIDs = new ArrayList<String>();
					ArrayList<String> contentIDs = new ArrayList<String>();
					ArrayList<String> upLoadContentIDs = new ArrayList<String>();
					for (int i = 0; i < deletList.size(); i++) {
						ContentInfo tempContent = deletList.get(i);
						contentIDs.add(tempContent.contentID);
						// Every entry is soft-deleted by content ID, but only entries with a real
						// bookmark ID (not empty and not "-1") are collected into
						// upLoadContentIDs.
						if (TextUtils.isEmpty(tempContent.bookmarkID)
								|| "-1".equals(tempContent.bookmarkID))
							continue;
						bookmarkIDs.add(tempContent.bookmarkID);
						upLoadContentIDs.add(tempContent.contentID);

					}
					BookmarkDBHanlder.softDeleteSystemBookmark(getContext(),
							contentIDs.toArray(new String[contentIDs.size()]));
					new Thread() {
						public void run() {
							if (isSuccess) {
								BookmarkDBHanlder.deleteSystemBookmark(getContext(),upLoadContentIDs.toArray(new String[upLoadContentIDs.size()]));
							}
						};
					}.start();
					runInUI(new Runnable(){
						public void run() {
							if (mLoadDataRunUI != null) {
								// The original list is handed back, not the filtered IDs.
								mLoadDataRunUI.onPostRun(deletList);
							}
						}});
					
					
				}
			}.start();
		
		
	
}
}
