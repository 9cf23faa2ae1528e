/*
 * Tests three parts of the app that run with no screen: the download service, the resend of posts
 * kept while offline, and the bookmark content provider. Each test writes its own input straight
 * into the store the code reads (rows of download_info, entries of the kept-posts file, content
 * values). It then lets the app work against AppTest's book server, polling with waitFor until the
 * stored result shows. The state helper reads one task's state column by gameid, so a wait can
 * poll it until the service has written.
 */
package com.renrania.goodlook.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;

import com.renrania.goodlook.reader.data.ConFigFile;
import com.renrania.goodlook.reader.utils.MyCacheHelper;
import com.renrania.reader.codelib.download.DownLoadService;
import com.renrania.reader.codelib.download.DownloadDB;
import com.renrania.reader.codelib.utils.FileUtil;
import com.renrania.reader.packageOnly.dao.BookmarkProvider.BookmarkTableMetaData;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class BackgroundTest extends AppTest {

	/**
	 * Returns the state of the first row with this gameid, or null when no row matches; closing
	 * the cursor in finally keeps the many polls from waitFor from leaving cursors open.
	 */
	private static String state(DownloadDB db, String id) {
		Cursor c = db.query("select state from download_info where gameid = ?", new String[]{id});
		try {
			return c.moveToFirst() ? c.getString(0) : null;
		} finally {
			c.close();
		}
	}

	/** Nothing in the app writes a download task or starts the service, so the test does both. */
	@Test
	public void downloadServiceFetchesPendingTasksAndRecordsThem() {
		Context ctx = RuntimeEnvironment.getApplication();
		File dir = new File(ctx.getFilesDir(), "dl/");
		DownloadDB db = new DownloadDB(ctx);
		// Two pending tasks with state "0" and jindu "0", both saving into dl/: g1 points at a
		// cover that the book server serves, g2 at port 1 on this machine.
		db.execSQL("insert into download_info(name,gameid,type,url,state,jindu,filepath) values(?,?,?,?,?,?,?)",
				new Object[]{"cover", "g1", "1", server.url() + "/img/cover.png", "0", "0", dir.getPath() + "/"});
		db.execSQL("insert into download_info(name,gameid,type,url,state,jindu,filepath) values(?,?,?,?,?,?,?)",
				new Object[]{"gone", "g2", "1", "http://127.0.0.1:1/none.png", "0", "0", dir.getPath() + "/"});

		// One start command with multiThreading set; the results are then polled for with waitFor
		// instead of being read as soon as startCommand returns.
		Robolectric.buildService(DownLoadService.class,
				new Intent(DownLoadService.BROADCAST_ACTION).putExtra("multiThreading", true)).create().startCommand(0, 1);

		// Both rows must reach their end states before anything else is checked: "1" for the
		// served cover, "-1" for the address that answers nothing.
		waitFor(() -> "1".equals(state(db, "g1")) && "-1".equals(state(db, "g2")));
		// The saved file is named after the task's name column plus a trailing dot, in the task's
		// filepath directory.
		File got = new File(dir, "cover.");
		assertTrue(got.length() > 0);
		// a task whose address answers nothing is marked failed (-1), to be tried again, with progress 0 and no file
		Cursor c = db.query("select jindu from download_info where gameid = ?", new String[]{"g2"});
		c.moveToFirst();
		assertEquals("0", c.getString(0));
		c.close();
		assertFalse(new File(dir, "gone.").exists());
	}

	@Test
	public void networkBackResendsKeptPostsAndKeepsThoseStillUnanswered() throws Exception {
		Context ctx = RuntimeEnvironment.getApplication();
		Map<String, String> feedback = new HashMap<String, String>();
		feedback.put("content", "离线时写下的意见");
		feedback.put("phone", "13800000001");
		// Two kept posts with the same body: "sent" goes to the book server's feedback address and
		// "kept" to a port with nothing behind it; both are keys of the File_GoOnPost_Third file
		// that the checks below parse as JSON.
		MyCacheHelper.writeCache(ctx, "sent", ConFigFile.Url_Main + "/addFeedback.htm", feedback);
		MyCacheHelper.writeCache(ctx, "kept", "http://127.0.0.1:1/addFeedback.htm", feedback);

		Intent lost = new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, true);
		ctx.sendBroadcast(lost);
		shadowOf(Looper.getMainLooper()).idle(); // delivered; without a network the receiver resends nothing
		assertTrue(new JSONObject(FileUtil.readDateFile(ConFigFile.File_GoOnPost_Third, ctx)).has("sent"));

		// The same broadcast without EXTRA_NO_CONNECTIVITY reports the network back, and the
		// receiver then resends the kept posts.
		ctx.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		// read under the lock that the resend writes under
		waitFor(() -> {
			synchronized (MyCacheHelper.class) {
				try {
					return !new JSONObject(FileUtil.readDateFile(ConFigFile.File_GoOnPost_Third, ctx)).has("sent");
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			}
		});
		// The unanswered post is still in the file once "sent" has gone.
		assertTrue(new JSONObject(FileUtil.readDateFile(ConFigFile.File_GoOnPost_Third, ctx)).has("kept"));
	}

	@Test
	public void bookmarkProviderInsertsQueriesAndDeletes() {
		ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
		ContentValues v = new ContentValues();
		v.put(BookmarkTableMetaData.CONTENT_INFO_ID, "10001");
		v.put(BookmarkTableMetaData.CHAPTER_NAME, "第一章");
		v.put(BookmarkTableMetaData.WORD_INDEX, 42);
		// insert answers the new row's Uri; the query and the delete below address that one row
		// through it.
		Uri row = resolver.insert(BookmarkTableMetaData.CONTENT_URI, v);

		Cursor c = resolver.query(row, null, null, null, null);
		assertTrue(c.moveToFirst());
		assertEquals("第一章", c.getString(c.getColumnIndex(BookmarkTableMetaData.CHAPTER_NAME)));
		assertEquals(42, c.getInt(c.getColumnIndex(BookmarkTableMetaData.WORD_INDEX)));
		c.close();

		// Deleting by the row's Uri removes exactly one row, and the query on CONTENT_INFO_ID then
		// finds nothing left for 10001.
		assertEquals(1, resolver.delete(row, null, null));
		c = resolver.query(BookmarkTableMetaData.CONTENT_URI, null, BookmarkTableMetaData.CONTENT_INFO_ID + "=?", new String[]{"10001"}, null);
		assertEquals(0, c.getCount());
		c.close();
	}
}
