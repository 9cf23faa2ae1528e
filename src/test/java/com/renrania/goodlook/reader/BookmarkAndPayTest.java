package com.renrania.goodlook.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.renrania.goodlook.reader.activity.BookInfoActivity;
import com.renrania.goodlook.reader.activity.LoginActivity;
import com.renrania.goodlook.reader.data.ConFigFile;
import com.renrania.goodlook.reader.read.BookDownloader;
import com.renrania.goodlook.reader.utils.ChangeViewUtil;
import com.renrania.reader.dao.BookDigestsDB;
import com.renrania.reader.dao.BookmarkDBHanlder;
import com.renrania.reader.data.Bookmark;
import com.renrania.reader.entity.BookDigests;
import com.renrania.reader.ui.BookReaderActivity;
import com.renrania.reader.ui.UserInfoActivity;
import com.renrania.reader.widgets.BookReaderView;
import com.renrania.reader.widgets.text.AbsTextSelectHandler;

import com.google.gson.JsonObject;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;

public class BookmarkAndPayTest extends AppTest {

	private ActivityController<BookReaderActivity> controller;
	private BookReaderActivity reader;
	private BookReaderView page;

	/** The phone is on Wi-Fi (the app checks for a network before it opens a chapter). */
	@Before
	public void online() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
	}

	// ---- the screens, as a user reaches them ----

	/** The details page's latest chapters (newest first); the row tapped asks ChangeViewUtil to open it. */
	private static BookInfoActivity tapLatestChapter(String bookId, int row) {
		BookInfoActivity info = start(BookInfoActivity.class, new Intent().putExtra("sybookid", bookId));
		ListView list = info.findViewById(R.id.info_catalog_list);
		waitFor(() -> list.getAdapter() != null);
		shadowOf(list).performItemClick(row);
		return info;
	}

	/** Starts the reader the intent asks for and waits for its first page. */
	private void openReader(Intent intent) {
		controller = Robolectric.buildActivity(BookReaderActivity.class, intent).setup();
		reader = controller.get();
		page = ReflectionHelpers.getField(reader, "bookReaderView");
		waitFor(() -> !reader.findViewById(R.id.reader_loading_lay).isShown() && page.getPageNums() > 0);
	}

	/** The first chapter of 青云剑歌 (two pages), from its latest-chapters row. */
	private Intent firstChapter() {
		Intent intent = nextStarted(tapLatestChapter("10001", 2));
		openReader(intent);
		assertEquals(2, page.getPageNums());
		return intent;
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void tap(float x, float y) {
		long t = SystemClock.uptimeMillis();
		reader.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		reader.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		idle();
	}

	/** A tap near the right or the left edge turns the page. */
	private void turnTo(int pageNo) {
		View decor = reader.getWindow().getDecorView();
		tap(pageNo > page.getCurrentPage() ? decor.getWidth() - 20 : 20, 60);
		waitFor(() -> page.getCurrentPage() == pageNo);
	}

	/** A tap in the middle of the page opens the reader's menu. */
	private View menu() {
		View decor = reader.getWindow().getDecorView();
		tap(decor.getWidth() / 2f, decor.getHeight() / 2f);
		PopupWindow menu = ReflectionHelpers.getField(reader, "menuPopupWindow");
		assertTrue(menu.isShowing());
		return menu.getContentView();
	}

	/** Menu, "more", then the bookmark row: taps it and gives back what it said. */
	private String tapBookmarkRow() {
		View menu = menu();
		menu.findViewById(R.id.menu_more_ib).performClick();
		TextView row = menu.findViewById(R.id.interaction_add_bookmark);
		String label = row.getText().toString();
		row.performClick();
		idle();
		return label;
	}

	/** Menu, catalogue, then the bookmark tab: its first opening syncs the bookmarks, under the sync tip. */
	private ListView bookmarkTab(boolean syncs) {
		GridView grid = menu().findViewById(R.id.reader_menu_gv);
		shadowOf(grid).performItemClick(0);
		((RadioButton) reader.findViewById(R.id.reader_rb_bookmark)).setChecked(true);
		View syncing = reader.findViewById(R.id.reader_catalog_loading_lay);
		assertEquals(syncs, syncing.isShown());
		assertEquals(reader.getString(R.string.reader_sync_user_bookmark_tip),
				((TextView) syncing.findViewById(R.id.reader_catalog_loading_content_tv)).getText().toString());
		waitFor(() -> !syncing.isShown());
		return reader.findViewById(R.id.reader_catalog_lv);
	}

	private static ArrayList<Bookmark> listed(ListView list) {
		ArrayList<Bookmark> marks = new ArrayList<Bookmark>();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			if (list.getAdapter().getItem(i) instanceof Bookmark)
				marks.add((Bookmark) list.getAdapter().getItem(i));
		return marks;
	}

	/** The text of the last toast (the reader's own toasts carry it in their view). */
	private static String toast() {
		Toast t = ShadowToast.getLatestToast();
		if (t == null)
			return null;
		if (t.getView() != null)
			return ((TextView) t.getView().findViewById(R.id.toast_content)).getText().toString();
		return ShadowToast.getTextOfLatestToast();
	}

	private boolean bookmarkLabelShown() {
		return reader.findViewById(R.id.bookmark_label).getVisibility() == View.VISIBLE;
	}

	// ---- accounts on the server, dialogs ----

	private static int users;

	private static JSONObject post(String path, String... kv) throws Exception {
		StringBuilder body = new StringBuilder();
		for (int i = 0; i < kv.length; i += 2)
			body.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
		HttpURLConnection c = (HttpURLConnection) new URL(server.url() + path).openConnection();
		c.setDoOutput(true);
		c.getOutputStream().write(body.toString().getBytes(StandardCharsets.UTF_8));
		try (InputStream in = c.getInputStream()) {
			String text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
			return text.startsWith("{") ? new JSONObject(text) : null;
		}
	}

	/** A new reader registered on the server with this balance, logged in through the app's login screen. */
	private static String loggedInReader(int balance) throws Exception {
		String phone = "1360000" + String.format("%04d", ++users);
		post("/register.htm", "phone", phone, "password", "pw1234");
		if (balance > 0)
			post("/topup.htm", "phone", phone, "amount", "" + balance);
		LoginActivity login = start(LoginActivity.class, null);
		((EditText) login.findViewById(R.id.login_phone_edittext)).setText(phone);
		((EditText) login.findViewById(R.id.login_pass_edittext)).setText("pw1234");
		login.findViewById(R.id.login_button).performClick();
		waitFor(login::isFinishing);
		return phone;
	}

	private static AlertDialog dialog() {
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
		return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
	}

	private static String dialogText(AlertDialog d) {
		StringBuilder sb = new StringBuilder();
		collect(d.getWindow().getDecorView(), sb);
		return sb.toString();
	}

	private static void collect(View v, StringBuilder sb) {
		if (v instanceof TextView && v.isShown())
			sb.append(((TextView) v).getText()).append('|');
		if (v instanceof android.view.ViewGroup)
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++)
				collect(((android.view.ViewGroup) v).getChildAt(i), sb);
	}

	// ---- 16. bookmarks and digests ----

	@Test
	public void bookmarkAddedIsListedSurvivesRestartJumpsAndIsDeleted() {
		Intent intent = firstChapter();
		turnTo(2);
		String line = page.getCurLineString();
		assertFalse(bookmarkLabelShown());
		assertEquals(reader.getString(R.string.reader_menu_title_add_bookmark), tapBookmarkRow());
		assertEquals(reader.getString(R.string.reader_save_user_bookmark_success), toast());
		assertTrue(bookmarkLabelShown());
		turnTo(1);
		assertFalse(bookmarkLabelShown());

		ListView list = bookmarkTab(true);
		assertEquals(1, listed(list).size());
		assertEquals("第一章 山门初雪", listed(list).get(0).chapterName);
		assertEquals(line, listed(list).get(0).bookmarkName);

		// closed and opened again (the reader starts on the chapter's first page): the bookmark is kept
		controller.pause().stop().destroy();
		openReader(intent);
		assertEquals(1, page.getCurrentPage());
		list = bookmarkTab(true);
		assertEquals(1, listed(list).size());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals(line, ((TextView) row.findViewById(R.id.bookmark_item_content_tv)).getText().toString());

		// tapping it jumps back to its page
		shadowOf(list).performItemClick(0);
		waitFor(() -> page.getCurrentPage() == 2 && reader.findViewById(R.id.reader_content_lay).isShown());
		assertEquals(line, page.getCurLineString());
		assertTrue(bookmarkLabelShown());

		// long press, tick it, delete
		list = bookmarkTab(false);
		list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
		assertTrue(reader.findViewById(R.id.delete_bookmark_lay).isShown());
		shadowOf(list).performItemClick(0);
		reader.findViewById(R.id.delecte_bookmark_comfirm_btn).performClick();
		assertEquals(reader.getString(R.string.reader_delete_user_bookmark_success), toast());
		assertEquals(0, listed(list).size());
		assertTrue(reader.findViewById(R.id.prompt_text_lay).isShown());
		assertEquals(0, BookmarkDBHanlder.getUserBookmarks(reader, "10001").size());
	}

	@Test
	public void samePlaceTwiceTurnsTheMenuToDeleteWhileAnotherPageGetsItsOwn() {
		firstChapter();
		assertEquals(reader.getString(R.string.reader_menu_title_add_bookmark), tapBookmarkRow());
		// the same page again: the menu offers to delete it, not a second one
		assertEquals(reader.getString(R.string.reader_menu_title_delete_bookmark), tapBookmarkRow());
		assertEquals(reader.getString(R.string.reader_delete_user_bookmark_success), toast());
		assertFalse(bookmarkLabelShown());
		assertEquals(reader.getString(R.string.reader_menu_title_add_bookmark), tapBookmarkRow());
		turnTo(2);
		assertEquals(reader.getString(R.string.reader_menu_title_add_bookmark), tapBookmarkRow());
		assertEquals(2, BookmarkDBHanlder.getUserBookmarks(reader, "10001").size());
		turnTo(1);
		assertTrue(bookmarkLabelShown());
		assertEquals(2, listed(bookmarkTab(true)).size());
	}

	@Test
	public void deletingWithNoBookmarkTickedSaysThereIsNoneToDelete() {
		firstChapter();
		tapBookmarkRow();
		ListView list = bookmarkTab(true);
		list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
		reader.findViewById(R.id.delecte_bookmark_comfirm_btn).performClick();
		assertEquals(reader.getString(R.string.reader_delete_user_bookmark_is_empty), toast());
		assertEquals(1, listed(list).size());
		assertEquals(1, BookmarkDBHanlder.getUserBookmarks(reader, "10001").size());
	}

	@Test
	public void selectedPassageIsKeptAsDigest() {
		Intent intent = firstChapter();
		AbsTextSelectHandler select = ReflectionHelpers.getField(reader, "mTextSelectHandler");
		// a long press on the page starts a selection of this chapter
		long t = SystemClock.uptimeMillis();
		select.handlerTouch(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 120, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(select.isSelect());
		select.handlerTouch(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, 100, 120, 0));
		BookDigests passage = select.getCurrentBookDigests();
		assertEquals("10001", passage.getContentId());
		// the cursors take the passage's bounds from the glyphs drawn; the host draws no glyph sizes, so the
		// passage (the chapter's first sentence, after the two indent spaces) is set as the cursors would set it
		passage.setPosition(2);
		passage.setCount(13);
		select.saveBookDigests(passage);

		ArrayList<BookDigests> kept = BookDigestsDB.getInstance(reader).getListBookDigests("10001");
		assertEquals(1, kept.size());
		assertEquals("青云山下了今冬的第一场雪。", kept.get(0).getContent());
		assertEquals(0, kept.get(0).getChaptersId());
		assertEquals("第一章 山门初雪", kept.get(0).getChaptersName());

		// opened again, the reader holds the digest for the book
		controller.pause().stop().destroy();
		openReader(intent);
		select = ReflectionHelpers.getField(reader, "mTextSelectHandler");
		assertEquals(1, select.getBookDigestsData().size());
		assertEquals("青云山下了今冬的第一场雪。", select.getBookDigestsData().get(0).getContent());
	}

	// ---- 17. paid chapters and downloads ----

	/** Chapter 2 (free) of 青云剑歌 open; a tap past its last page asks for chapter 3 (10 梦想币). */
	private String turnToPaidChapter() {
		openReader(nextStarted(tapLatestChapter("10001", 1)));
		String line = page.getCurLineString();
		tap(reader.getWindow().getDecorView().getWidth() - 20, 60);
		return line;
	}

	@Test
	public void paidChapterShowsThePayPromptNotItsTextAndTheBuyOpensIt() throws Exception {
		String phone = loggedInReader(100);
		ShadowToast.reset();
		BookInfoActivity info = tapLatestChapter("10001", 0);
		AlertDialog prompt = dialog();
		assertEquals("第三章 夜半剑鸣|本章价格：10梦想币\n余额：100梦想币|梦想币支付|自动购买后续章节|确认购买|取消|", dialogText(prompt));
		assertNull(shadowOf(info).peekNextStartedActivity());
		prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		openReader(nextStarted(info));
		assertTrue(page.getCurLineString().startsWith("\u3000\u3000入门第一夜"));
		JsonObject user = server.userData(phone);
		assertEquals(90, user.get("balance").getAsInt());
		assertEquals("[1000103]", user.get("bought").toString());

		// bought, it opens straight from the details page: no prompt, no second charge
		ShadowAlertDialog.reset();
		controller.pause().stop().destroy();
		openReader(nextStarted(tapLatestChapter("10001", 0)));
		assertTrue(page.getCurLineString().startsWith("\u3000\u3000入门第一夜"));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(90, server.userData(phone).get("balance").getAsInt());
		// bought with 梦想币, the chapter counts as paid: no phone-bill charge was tried behind it
		assertNull(toast());
	}

	@Test
	public void buyingWithTooSmallABalanceOffersTheTopUpPage() throws Exception {
		String phone = loggedInReader(0);
		String line = turnToPaidChapter();
		dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> dialogText(dialog()).contains("您的梦想币余额不足，是否立即充值！"));
		assertEquals(line, page.getCurLineString());
		assertEquals("[]", server.userData(phone).get("bought").toString());
		dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Intent topUp = nextStarted(reader);
		assertEquals(UserInfoActivity.class.getName(), topUp.getComponent().getClassName());
		assertTrue(topUp.getStringExtra("url").startsWith(ConFigFile.Url_Main + "/topup.htm?"));
		assertFalse(topUp.getStringExtra("token").isEmpty());
	}

	@Test
	public void paidNextChapterAsksToLogInWhenLoggedOut() {
		String line = turnToPaidChapter();
		assertEquals(LoginActivity.class.getName(), nextStarted(reader).getComponent().getClassName());
		assertEquals("本章为收费内容，请登录后阅读！", toast());
		assertEquals(line, page.getCurLineString());
	}

	@Test
	public void downloadedBookOpensWithNoServer() throws Exception {
		File book = new File(ConFigFile.SD_BookDownload + "/10003");
		deleteTree(book);
		BookDownloader.downloadBook(RuntimeEnvironment.getApplication(), "10003");
		waitFor(() -> new File(book, "1000301.t").isFile() && new File(book, "1000302.t").isFile());

		// the phone goes offline and the server is gone: the shelf's way in opens the book from the files
		String url = ConFigFile.Url_Main;
		ConFigFile.Url_Main = "http://127.0.0.1:1";
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		try {
			ChangeViewUtil.goToChapAndMarkView(RuntimeEnvironment.getApplication(), "10003", "长街旧事", null, "", "0", "380003", "2", 0);
			openReader(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
			ListView catalogue = reader.findViewById(R.id.reader_catalog_lv);
			waitFor(() -> reader.findViewById(R.id.reader_catalog_lay).isShown() && catalogue.getCount() > 2);
			shadowOf(catalogue).performItemClick(1);
			waitFor(() -> page.getCurLineString().startsWith("\u3000\u3000这天来了个年轻人"));
		} finally {
			ConFigFile.Url_Main = url;
		}
	}

	private static void deleteTree(File f) {
		File[] children = f.listFiles();
		if (children != null)
			for (File c : children)
				deleteTree(c);
		f.delete();
	}
}
