package com.renrania.goodlook.reader;

import static com.renrania.goodlook.reader.ReaderTest.details;
import static com.renrania.goodlook.reader.ReaderTest.logIn;
import static com.renrania.goodlook.reader.ReaderTest.started;
import static com.renrania.goodlook.reader.ReaderTest.toast;
import static com.renrania.goodlook.reader.ReaderTest.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.renrania.goodlook.reader.activity.BookInfoActivity;
import com.renrania.goodlook.reader.activity.LoginActivity;
import com.renrania.goodlook.reader.activity.SlidingMenuActivity;
import com.renrania.goodlook.reader.data.ConFigFile;
import com.renrania.reader.dao.BookDigestsDB;
import com.renrania.reader.dao.BookmarkDBHanlder;
import com.renrania.reader.data.Bookmark;
import com.renrania.reader.entity.BookDigests;
import com.renrania.reader.ui.BookReaderActivity;
import com.renrania.reader.ui.UserInfoActivity;
import com.renrania.reader.widgets.BookReaderView;
import com.renrania.reader.widgets.text.AbsTextSelectHandler;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.ThreadPoolExecutor;

public class BookmarkAndPayTest extends AppTest {

	private ActivityController<BookReaderActivity> controller;
	private BookReaderActivity reader;
	private BookReaderView page;

	/** The phone is on Wi-Fi (the app checks for a network before it opens a chapter). */
	@Before
	public void online() {
		ReaderTest.onWifi();
	}

	// ---- the screens, as a user reaches them ----

	/** A row of the details page's latest chapters (newest first): the reader opens on it. */
	private void openLatest(BookInfoActivity info, int row) {
		clickItem(info.findViewById(R.id.info_catalog_list), row);
		openReader(started(info, BookReaderActivity.class));
	}

	/** Starts the reader the details page asked for and waits for its first page. */
	private void openReader(Intent intent) {
		controller = Robolectric.buildActivity(BookReaderActivity.class, intent).setup();
		reader = controller.get();
		page = ReflectionHelpers.getField(reader, "bookReaderView");
		waitFor(() -> !reader.findViewById(R.id.reader_loading_lay).isShown() && page.getPageNums() > 0);
	}

	/** The first chapter of 青云剑歌 (two pages), from its latest-chapters row. */
	private BookInfoActivity firstChapter() {
		BookInfoActivity info = details(mainScreen(), "青云剑歌");
		openLatest(info, 2);
		assertEquals(2, page.getPageNums());
		return info;
	}

	/** Leaves the reader and opens the first chapter again from the details page. */
	private void reopen(BookInfoActivity info) {
		controller.pause().stop().destroy();
		openLatest(info, 2);
	}

	/** A tap near the right or the left edge turns the page. */
	private void turnTo(int pageNo) {
		if (page.getCurrentPage() == pageNo)
			return;
		touch(reader, pageNo > page.getCurrentPage() ? 0.95f : 0.05f, 0.1f);
		waitFor(() -> page.getCurrentPage() == pageNo);
	}

	/** A tap in the middle of the page opens the reader's menu. */
	private View menu() {
		touch(reader, 0.5f, 0.5f);
		PopupWindow menu = ReflectionHelpers.getField(reader, "menuPopupWindow");
		assertTrue(menu.isShowing());
		return menu.getContentView();
	}

	/** Menu, "more", then the bookmark row: taps it and gives back what it said. */
	private String tapBookmarkRow() {
		View menu = menu();
		click(menu.findViewById(R.id.menu_more_ib));
		TextView row = menu.findViewById(R.id.interaction_add_bookmark);
		String label = row.getText().toString();
		click(row);
		return label;
	}

	/** Menu, catalogue, then the bookmark tab: it syncs the bookmarks under the sync tip, then lists them. */
	private ListView bookmarkTab() {
		clickItem(menu().findViewById(R.id.reader_menu_gv), 0);
		click(reader.findViewById(R.id.reader_rb_bookmark));
		View syncing = reader.findViewById(R.id.reader_catalog_loading_lay);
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

	/** A long press on the first bookmark row: the list's edit mode with its delete bar. */
	private static void longPressFirst(ListView list) {
		tappable(list.getChildAt(0));
		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private boolean bookmarkLabelShown() {
		return reader.findViewById(R.id.bookmark_label).getVisibility() == View.VISIBLE;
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
		BookInfoActivity info = firstChapter();
		turnTo(2);
		String line = page.getCurLineString();
		assertFalse(bookmarkLabelShown());
		assertEquals(reader.getString(R.string.reader_menu_title_add_bookmark), tapBookmarkRow());
		assertEquals(reader.getString(R.string.reader_save_user_bookmark_success), toast());
		assertTrue(bookmarkLabelShown());
		turnTo(1);
		assertFalse(bookmarkLabelShown());

		ListView list = bookmarkTab();
		assertEquals(1, listed(list).size());
		assertEquals("第一章 山门初雪", listed(list).get(0).chapterName);
		assertEquals(line, listed(list).get(0).bookmarkName);

		// closed and opened again (the reader starts on the chapter's first page): the bookmark is kept
		reopen(info);
		assertEquals(1, page.getCurrentPage());
		list = bookmarkTab();
		assertEquals(1, listed(list).size());
		assertEquals(line, ((TextView) list.getChildAt(0).findViewById(R.id.bookmark_item_content_tv)).getText().toString());

		// tapping it jumps back to its page
		clickItem(list, 0);
		waitFor(() -> page.getCurrentPage() == 2 && reader.findViewById(R.id.reader_content_lay).isShown());
		assertEquals(line, page.getCurLineString());
		assertTrue(bookmarkLabelShown());

		// long press, tick it, delete
		list = bookmarkTab();
		longPressFirst(list);
		clickItem(list, 0);
		click(reader, R.id.delecte_bookmark_comfirm_btn);
		assertEquals(reader.getString(R.string.reader_delete_user_bookmark_success), toast());
		assertEquals(0, listed(list).size());
		assertTrue(reader.findViewById(R.id.prompt_text_lay).isShown());
		assertEquals(0, BookmarkDBHanlder.getUserBookmarks(reader, "10001").size());
	}

	/** Five bookmarks kept, the book opened again and a sixth added: the oldest goes, not the newest. */
	@Test
	public void sixthBookmarkAfterReopeningEvictsTheOldest() {
		BookInfoActivity info = firstChapter();
		View bigger = settings().findViewById(R.id.menu_settings_font_size_add_but);
		while (bigger.isEnabled())
			click(bigger);
		ArrayList<String> marked = new ArrayList<String>();
		for (int i = 0; i < 5; i++)
			marked.add(markPageTwoAtASmallerFont());
		reopen(info);
		String sixth = markPageTwoAtASmallerFont();
		ArrayList<String> kept = new ArrayList<String>();
		for (Bookmark b : listed(bookmarkTab()))
			kept.add(b.bookmarkName);
		assertEquals(5, kept.size());
		assertEquals(sixth, kept.get(0));
		assertEquals(marked.get(4), kept.get(1));
		assertFalse(kept.contains(marked.get(0)));
	}

	/** The menu with its settings (font size, brightness, styles) shown. */
	private View settings() {
		View menu = menu();
		View bigger = menu.findViewById(R.id.menu_settings_font_size_add_but);
		if (bigger == null || !bigger.isShown())
			clickItem(menu.findViewById(R.id.reader_menu_gv), 2);
		return menu;
	}

	/** Each font size begins page 2 elsewhere (a smaller one: later): a step smaller, page 2, a bookmark there. */
	private String markPageTwoAtASmallerFont() {
		View menu = settings();
		click(menu.findViewById(R.id.menu_settings_font_size_cut_but));
		click(menu.findViewById(R.id.transparent_view));
		turnTo(2);
		assertEquals(reader.getString(R.string.reader_menu_title_add_bookmark), tapBookmarkRow());
		return page.getCurLineString();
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
		assertEquals(2, listed(bookmarkTab()).size());
	}

	/** A bookmark whose name holds an apostrophe is kept, and the book's other bookmarks stay readable beside it. */
	@Test
	public void bookmarkNamedWithAnApostropheKeepsTheBooksBookmarksReadable() {
		firstChapter();
		tapBookmarkRow();
		Bookmark mark = BookmarkDBHanlder.getUserBookmarks(reader, "10001").get(0);
		String first = mark.bookmarkName;
		turnTo(2);
		mark.position = page.getWordPositionByPageNumAndLineNum();
		mark.bookmarkName = "it's";
		assertTrue(BookmarkDBHanlder.saveUserBookmark(reader, mark));
		ArrayList<Bookmark> kept = listed(bookmarkTab());
		assertEquals(2, kept.size());
		assertEquals("it's", kept.get(0).bookmarkName);
		assertEquals(first, kept.get(1).bookmarkName);
	}

	@Test
	public void deletingWithNoBookmarkTickedSaysThereIsNoneToDelete() {
		firstChapter();
		tapBookmarkRow();
		ListView list = bookmarkTab();
		longPressFirst(list);
		click(reader, R.id.delecte_bookmark_comfirm_btn);
		assertEquals(reader.getString(R.string.reader_delete_user_bookmark_is_empty), toast());
		assertEquals(1, listed(list).size());
		assertEquals(1, BookmarkDBHanlder.getUserBookmarks(reader, "10001").size());
	}

	@Test
	public void selectedPassageIsKeptAsDigest() {
		BookInfoActivity info = firstChapter();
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
		reopen(info);
		select = ReflectionHelpers.getField(reader, "mTextSelectHandler");
		assertEquals(1, select.getBookDigestsData().size());
		assertEquals("青云山下了今冬的第一场雪。", select.getBookDigestsData().get(0).getContent());
	}

	// ---- 17. paid chapters and downloads ----

	/** Chapter 2 (free) of 青云剑歌 open; a tap past its last page asks for chapter 3 (10 梦想币). */
	private String turnToPaidChapter(SlidingMenuActivity main) {
		openLatest(details(main, "青云剑歌"), 1);
		String line = page.getCurLineString();
		touch(reader, 0.95f, 0.1f);
		return line;
	}

	@Test
	public void paidChapterShowsThePayPromptNotItsTextAndTheBuyOpensIt() throws Exception {
		SlidingMenuActivity main = mainScreen();
		logIn(main, "13920000001"); // 100 梦想币 in data.json
		ShadowToast.reset();
		BookInfoActivity info = details(main, "青云剑歌");
		clickItem(info.findViewById(R.id.info_catalog_list), 0);
		AlertDialog prompt = dialog();
		assertEquals("第三章 夜半剑鸣|本章价格：10梦想币\n余额：100梦想币|梦想币支付|自动购买后续章节|确认购买|取消|", dialogText(prompt));
		click(prompt.getButton(AlertDialog.BUTTON_POSITIVE));
		openReader(started(info, BookReaderActivity.class));
		assertTrue(page.getCurLineString().startsWith("\u3000\u3000入门第一夜"));
		JsonObject user = server.userData("13920000001");
		assertEquals(90, user.get("balance").getAsInt());
		assertEquals("[1000103]", user.get("bought").toString());

		// bought, it opens straight from the details page: no prompt, no second charge
		ShadowAlertDialog.reset();
		controller.pause().stop().destroy();
		openLatest(info, 0);
		assertTrue(page.getCurLineString().startsWith("\u3000\u3000入门第一夜"));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(90, server.userData("13920000001").get("balance").getAsInt());
		// bought with 梦想币, the chapter counts as paid: no phone-bill charge was tried behind it
		assertNull(toast());
	}

	/**
	 * The pay dialog's 自动购买后续章节 box is the auto-buy setting. Unticked, only the chapter
	 * confirmed is charged and the next one asks; ticked, the next one is bought in the background and opens
	 * without a prompt.
	 */
	@Test
	public void theAutoBuyBoxDecidesWhetherTheNextChapterIsBoughtUnasked() {
		SlidingMenuActivity main = mainScreen();
		logIn(main, "13920000004"); // 100 梦想币 in data.json; 镜中人's chapters 2 to 4 cost 8, 9 and 7
		BookInfoActivity info = details(main, "镜中人");
		clickItem(info.findViewById(R.id.info_catalog_list), 2);
		AlertDialog prompt = dialog();
		assertTrue(dialogText(prompt).startsWith("第二章 红皮笔记|"));
		CheckBox autoBuy = checkBox(prompt.getWindow().getDecorView());
		assertTrue(autoBuy.isChecked()); // the setting is on until the user turns it off
		click(autoBuy);
		click(prompt.getButton(AlertDialog.BUTTON_POSITIVE));
		openReader(started(info, BookReaderActivity.class));
		assertTrue(page.getCurLineString().startsWith("\u3000\u3000第二天"));
		ThreadPoolExecutor background = ReflectionHelpers.getField(reader, "fixedThreadPool");
		waitFor(() -> background.getActiveCount() == 0 && background.getQueue().isEmpty()); // the next chapter's prefetch
		assertEquals(92, server.userData("13920000004").get("balance").getAsInt());

		// past its last page the next chapter asks, the box as the user left it
		ShadowAlertDialog.reset();
		turnTo(page.getPageNums());
		touch(reader, 0.95f, 0.1f);
		prompt = dialog();
		assertTrue(dialogText(prompt).startsWith("第三章 铜纽扣|本章价格：9梦想币\n余额：92梦想币|"));
		autoBuy = checkBox(prompt.getWindow().getDecorView());
		assertFalse(autoBuy.isChecked());
		click(autoBuy);
		click(prompt.getButton(AlertDialog.BUTTON_POSITIVE));
		waitFor(() -> page.getCurLineString().startsWith("\u3000\u3000铜纽扣"));
		// ticked: the chapter after it is bought in the background and opens without a prompt
		waitFor(() -> server.userData("13920000004").get("bought").toString().equals("[1000702,1000703,1000704]"));
		ShadowAlertDialog.reset();
		turnTo(page.getPageNums());
		touch(reader, 0.95f, 0.1f);
		waitFor(() -> page.getCurLineString().startsWith("\u3000\u3000午夜"));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(76, server.userData("13920000004").get("balance").getAsInt());
	}

	private static CheckBox checkBox(View v) {
		CheckBox found = v instanceof CheckBox ? (CheckBox) v : null;
		for (int i = 0; found == null && v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
			found = checkBox(((ViewGroup) v).getChildAt(i));
		return found;
	}

	@Test
	public void buyingWithTooSmallABalanceOffersTheTopUpPage() throws Exception {
		SlidingMenuActivity main = mainScreen();
		logIn(main, "13920000002"); // 0 梦想币 in data.json
		String line = turnToPaidChapter(main);
		click(dialog().getButton(AlertDialog.BUTTON_POSITIVE));
		waitFor(() -> dialogText(dialog()).contains("您的梦想币余额不足，是否立即充值！"));
		assertEquals(line, page.getCurLineString());
		assertEquals("[]", server.userData("13920000002").get("bought").toString());
		click(dialog().getButton(AlertDialog.BUTTON_POSITIVE));
		Intent topUp = started(reader, UserInfoActivity.class);
		assertTrue(topUp.getStringExtra("url").startsWith(ConFigFile.Url_Main + "/topup.htm?"));
		assertFalse(topUp.getStringExtra("token").isEmpty());
	}

	@Test
	public void paidNextChapterAsksToLogInWhenLoggedOut() {
		String line = turnToPaidChapter(mainScreen());
		started(reader, LoginActivity.class);
		assertEquals("本章为收费内容，请登录后阅读！", toast());
		assertEquals(line, page.getCurLineString());
	}

	@Test
	public void downloadedBookOpensWithNoServer() throws Exception {
		File book = new File(ConFigFile.SD_BookDownload + "/10003");
		deleteTree(book);
		BookInfoActivity info = details(mainScreen(), "长街旧事");
		click(info, R.id.info_download_tv);
		waitFor(() -> new File(book, "1000301.t").isFile() && new File(book, "1000302.t").isFile());

		// the server is gone: 目录 opens the reader, which reads the catalogue and the chapters from the files
		String url = ConFigFile.Url_Main;
		ConFigFile.Url_Main = "http://127.0.0.1:1";
		try {
			click(info, R.id.info_goto_catalog_tv);
			openReader(started(info, BookReaderActivity.class));
			AdapterView<?> catalogue = reader.findViewById(R.id.reader_catalog_lv);
			waitFor(() -> reader.findViewById(R.id.reader_catalog_lay).isShown() && catalogue.getCount() > 2);
			clickItem(catalogue, 1);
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
