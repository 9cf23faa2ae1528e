package com.renrania.goodlook.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.renrania.goodlook.reader.activity.BookInfoActivity;
import com.renrania.goodlook.reader.activity.BookSearchActivity;
import com.renrania.goodlook.reader.activity.LoginActivity;
import com.renrania.goodlook.reader.activity.SlidingMenuActivity;
import com.renrania.goodlook.reader.data.ConFigFile;
import com.renrania.reader.ui.BookReaderActivity;
import com.renrania.reader.util.FontUtil;
import com.renrania.reader.util.PreferencesUtil;
import com.renrania.reader.util.ReadStyleUtil;
import com.renrania.reader.widgets.BookReaderView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

public class ReaderTest extends AppTest {

	/** Chapter 1 of 青云剑歌 at the largest font. */
	private static final int PAGES_AT_LARGEST_FONT = 3;

	private BookReaderActivity reader;
	private BookReaderView page;

	/** The phone is on Wi-Fi (the app reads the network's name before it goes online). */
	@Before
	public void wifi() {
		onWifi();
	}

	/** Puts the phone on Wi-Fi; also used by BookmarkAndPayTest. */
	static void onWifi() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
	}

	// ---- the two jobs

	/**
	 * Job 14: a free chapter opens from the catalogue on its first words; the next page, the next chapter and back
	 * follow; the server keeps the book in the reader's read log.
	 */
	@Test
	public void freeChapterOpensThenPagesAndChaptersFollow() throws Exception {
		SlidingMenuActivity main = mainScreen();
		logIn(main, "13920000003");
		openFromCatalogue(main, "青云剑歌", 0);
		assertEquals(10001, server.userData("13920000003").getAsJsonArray("readLog").get(0).getAsJsonObject().get("bookId").getAsLong());
		List<String> first = paragraphs("10001", 0);
		assertFalse(reader.findViewById(R.id.reader_catalog_lay).isShown());
		assertEquals(first.get(0), page.getCurLineString());
		assertEquals(1, page.getCurrentPage());
		assertEquals(2, page.getPageNums());
		assertEquals("33%", progress());

		turn(true);
		waitFor(() -> page.getCurrentPage() == 2);
		assertTrue(first.indexOf(page.getCurLineString()) > 0);

		turn(true);
		waitFor(() -> page.getCurLineString().equals(paragraphs("10001", 1).get(0)));
		assertEquals(1, page.getCurrentPage());
		assertEquals("66%", progress());

		// back from a chapter's first page: the previous chapter opens on its last page
		turn(false);
		waitFor(() -> first.contains(page.getCurLineString()));
		assertEquals(2, page.getCurrentPage());
		assertEquals("33%", progress());
	}

	/** Job 15: the menu (a tap in the screen's centre) sets a bigger font; the chapter takes more pages and stays on the text read. */
	@Test
	public void menuFontSizeChangesPageCount() {
		openFromCatalogue(mainScreen(), "青云剑歌", 0);
		turn(true);
		waitFor(() -> page.getCurrentPage() == 2);
		int anchor = page.getWordPositionByPageNumAndLineNum();
		View menu = openMenu();
		assertEquals("2/2", text(menu, R.id.menu_page_text));
		menuItem(menu, 2);
		View bigger = menu.findViewById(R.id.menu_settings_font_size_add_but);
		click(bigger);
		assertEquals(3, FontUtil.getFontSizeProgress(reader));
		waitFor(() -> page.getWordPositionByPageNumAndLineNum() <= anchor && anchor < page.getWordLastPositionByPageNumAndLineNum());
		while (bigger.isEnabled())
			click(bigger);
		assertEquals(10, FontUtil.getFontSizeProgress(reader));
		waitFor(() -> page.getPageNums() == PAGES_AT_LARGEST_FONT);
	}

	// ---- the rules they rest on

	/** The pages of a chapter follow each other without gap or overlap and hold its text once, its markers left out. */
	@Test
	public void paginationKeepsEveryCharacterOnce() {
		openFromCatalogue(mainScreen(), "青云剑歌", 0);
		String content = String.join("", paragraphs("10001", 0));
		int expect = 1;
		for (int p = 1; p <= page.getPageNums(); p++) {
			int next = p;
			if (p > 1)
				turn(true);
			waitFor(() -> page.getCurrentPage() == next);
			int start = page.getWordPositionByPageNumAndLineNum();
			assertEquals(expect, start);
			assertTrue(content.startsWith(page.getCurLineString(), start - 1));
			expect = page.getWordLastPositionByPageNumAndLineNum();
			assertTrue(expect > start);
		}
		assertEquals(content.length() + 1, expect);
	}

	/** Past the last page of the last chapter (and before the first of the first) the page stays and the code says why. */
	@Test
	public void endsOfTheBookStayPut() {
		SlidingMenuActivity main = mainScreen();
		openFromCatalogue(main, "长街旧事", 0);
		turn(false);
		waitFor(() -> "已经是第一页了".equals(toast()));
		reader.finish();
		openFromCatalogue(main, "长街旧事", 1);
		String line = page.getCurLineString();
		turn(true);
		waitFor(() -> "已经是最后一页了".equals(toast()));
		assertEquals(line, page.getCurLineString());
		assertEquals("100%", progress());
	}

	/** A chapter the catalogue (kept on the phone) still lists but the server no longer has: the code's message, the page stays. */
	@Test
	public void chapterTheServerCannotFindShowsMessage() throws Exception {
		File cache = new File(ConFigFile.SD_BookDownload + "/10006/10006.chap");
		cache.getParentFile().mkdirs();
		write(cache, "{\"head\":{\"flag\":\"0\"},\"content\":{\"result\":[{\"chapterId\":1000601,\"chapterTitle\":\"第一章 顶楼的花园\","
				+ "\"isUserCharge\":0,\"isContent\":1},{\"chapterId\":1000699,\"chapterTitle\":\"第三章 旧稿\",\"isUserCharge\":0,\"isContent\":1}]}}",
				"UTF-8");
		try {
			openFromCatalogue(mainScreen(), "云上小院", 0);
			menuItem(openMenu(), 0);
			clickItem(reader.findViewById(R.id.reader_catalog_lv), 1);
			waitFor(() -> "获取章节内容失败！".equals(toast()));
			assertEquals(paragraphs("10006", 0).get(0), page.getCurLineString());
			assertEquals("50%", progress());
		} finally {
			cache.delete();
		}
	}

	/** A chapter file kept on the phone in GBK is read with the charset the detector finds. */
	@Test
	public void localChapterFileCharsetIsDetected() throws Exception {
		File file = new File(ConFigFile.SD_BookDownload + "/10011/1001101.t");
		file.getParentFile().mkdirs();
		write(file, "春天的第一道菜是荠菜馄饨，清明前后的荠菜最嫩，焯水切碎，拌上肉末和一点点盐。\n包好的馄饨下锅，浮起来再煮一分钟，撒葱花和虾皮，一碗春天就上桌了。#0##1001102##1001101##0#", "GBK");
		try {
			openFromCatalogue(mainScreen(), "四季食谱", 0);
			assertEquals("\u3000\u3000春天的第一道菜是荠菜馄饨，清明前后的荠菜最嫩，焯水切碎，拌上肉末和一点点盐。", page.getCurLineString());
		} finally {
			file.delete();
		}
	}

	/** Menu: day/night and the read styles switch the page's colours; the brightness bar sets the window's brightness until "system" is chosen. */
	@Test
	public void menuDayNightAndBrightness() {
		openFromCatalogue(mainScreen(), "长街旧事", 0);
		int day = ((TextView) reader.findViewById(R.id.page_progress_tv)).getCurrentTextColor();
		View menu = openMenu();
		menuItem(menu, 1);
		assertEquals(1, ReadStyleUtil.getStyle(reader));
		assertEquals(ReadStyleUtil.getTimerColor(1), ((TextView) reader.findViewById(R.id.page_progress_tv)).getCurrentTextColor());
		menuItem(menu, 1);
		assertEquals(day, ((TextView) reader.findViewById(R.id.page_progress_tv)).getCurrentTextColor());

		menuItem(menu, 2);
		clickItem(menu.findViewById(R.id.menu_settings_bg_gv), 1);
		assertEquals(2, ReadStyleUtil.getStyle(reader));
		assertEquals(ReadStyleUtil.getTimerColor(2), ((TextView) reader.findViewById(R.id.page_progress_tv)).getCurrentTextColor());
		SeekBar brightness = menu.findViewById(R.id.brightness_seek);
		tappable(brightness);
		brightness.setProgress(80); // dragged
		assertEquals(0.8f, reader.getWindow().getAttributes().screenBrightness, 0.001f);
		assertEquals(80, PreferencesUtil.getInstance(reader).getReadLight());
		assertTrue(PreferencesUtil.getInstance(reader).isAutoDownloadNextEnabled()); // the settings' preload stays on
		click(menu.findViewById(R.id.brightness_auto_cb));
		assertEquals(-1f, reader.getWindow().getAttributes().screenBrightness, 0.001f);
		assertTrue(PreferencesUtil.getInstance(reader).isLightWithSystemEnabled());
	}

	/** Menu: the jump bar goes to a page, "next chapter" and the catalogue's pick open chapters, the bookmark tab opens its list. */
	@Test
	public void menuJumpCatalogueAndBookmarkEntry() {
		openFromCatalogue(mainScreen(), "青云剑歌", 0);
		View menu = openMenu();
		SeekBar jump = menu.findViewById(R.id.jump_page_seek);
		tappable(jump);
		jump.setProgress(1); // dragged and let go
		shadowOf(jump).getOnSeekBarChangeListener().onStopTrackingTouch(jump);
		waitFor(() -> page.getCurrentPage() == 2);
		click(menu.findViewById(R.id.jump_next_but));
		waitFor(() -> page.getCurLineString().equals(paragraphs("10001", 1).get(0)));

		menuItem(openMenu(), 0);
		ListView catalogue = reader.findViewById(R.id.reader_catalog_lv);
		waitFor(() -> reader.findViewById(R.id.reader_catalog_lay).isShown());
		assertEquals(1, catalogue.getCheckedItemPosition());
		clickItem(catalogue, 0);
		waitFor(() -> !reader.findViewById(R.id.reader_catalog_lay).isShown() && page.getCurLineString().equals(paragraphs("10001", 0).get(0)));

		menuItem(openMenu(), 0);
		click(reader.findViewById(R.id.reader_rb_bookmark));
		waitFor(() -> reader.findViewById(R.id.prompt_text_lay).isShown());
		assertEquals("在页面上", text(reader.findViewById(R.id.reader_catalog_lay), R.id.prompt_part1));
	}

	/** Auto page turning, left to right: a page every delay chosen in the speed panel ("faster" = the next shorter delay). */
	@Test
	public void autoPageTurnFollowsItsDelay() {
		openFromCatalogue(mainScreen(), "青云剑歌", 0);
		View menu = openMenu();
		menuItem(menu, 2);
		click(menu.findViewById(R.id.menu_settings_auto_browse_on));
		waitFor(() -> !menu.isShown());
		touch(reader, 0.5f, 0.5f);
		View speed = latestPopup().getContentView();
		click(speed.findViewById(R.id.menu_auto_type_lr));
		click(speed.findViewById(R.id.auto_anim_speed_add_btn));
		assertEquals("25秒", text(speed, R.id.auto_anim_speed_level_tv));
		waitFor(() -> !latestPopup().isShowing());
		// the timer runs on the main looper, whose clock moves only here
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(24));
		assertEquals(1, page.getCurrentPage());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(2, page.getCurrentPage());
	}

	/**
	 * Auto page turning, up and down: a line moves down the page a step per delay (a swipe up: the next, longer one)
	 * and turns the page at the bottom; 退出 stops it.
	 */
	@Test
	public void autoUpDownLineMovesAndTurnsThePage() {
		openFromCatalogue(mainScreen(), "青云剑歌", 0);
		View menu = openMenu();
		menuItem(menu, 2);
		click(menu.findViewById(R.id.menu_settings_auto_browse_on));
		waitFor(() -> !menu.isShown());
		// the steps run on the main looper, whose clock moves only here (frames take none of it): 120 ms a step at first
		ShadowChoreographer.setFrameDelay(Duration.ZERO);
		int start = line();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1200));
		int step = (line() - start) / 10;
		assertTrue(step > 0);
		assertEquals(start + 10 * step, line());

		View decor = reader.getWindow().getDecorView();
		long t = SystemClock.uptimeMillis();
		reader.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, decor.getWidth() / 2, decor.getHeight() * 0.7f, 0));
		reader.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, decor.getWidth() / 2, decor.getHeight() * 0.3f, 0));
		reader.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, decor.getWidth() / 2, decor.getHeight() * 0.3f, 0));
		int before = line();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1400));
		assertEquals(before + 10 * step, line()); // 140 ms a step now

		int steps = ((int) ReflectionHelpers.getField(page, "mHeight") - line() + step - 1) / step;
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(140 * (steps - 1)));
		assertEquals(1, page.getCurrentPage());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(140));
		assertEquals(2, page.getCurrentPage());
		assertEquals(0, line());

		touch(reader, 0.5f, 0.5f);
		click(latestPopup().getContentView().findViewById(R.id.cancle_auto_anim_btn));
		waitFor(() -> !latestPopup().isShowing());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(100));
		assertEquals(0, line());
		assertEquals(2, page.getCurrentPage());
	}

	private int line() {
		return ReflectionHelpers.getField(page, "mAutoOffset");
	}

	// ---- helpers, also used by BookmarkAndPayTest

	/** 书城, its search, the book's name, the first result: the book's details once they have loaded. */
	static BookInfoActivity details(SlidingMenuActivity main, String name) {
		click(main, R.id.navi_item_home);
		click(main, R.id.home_search_tv);
		BookSearchActivity search = open(main, BookSearchActivity.class);
		type(search.findViewById(R.id.search_edittext), name);
		click(search, R.id.search_result_button);
		AdapterView<?> results = search.findViewById(R.id.word_history);
		waitFor(() -> results.getAdapter() != null && results.getCount() > 0);
		clickItem(results, 0);
		BookInfoActivity info = open(search, BookInfoActivity.class);
		waitFor(() -> info.findViewById(R.id.info_goto_catalog_tv).hasOnClickListeners()
				&& ((AdapterView<?>) info.findViewById(R.id.info_catalog_list)).getCount() > 0);
		return info;
	}

	/** The screen of this class that a screen started, past the app's asks for permissions (which also come in turn). */
	static Intent started(Activity from, Class<?> cls) {
		Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null
				&& next[0].getComponent() != null && cls.getName().equals(next[0].getComponent().getClassName()));
		return next[0];
	}

	static <T extends Activity> T open(Activity from, Class<T> cls) {
		return start(cls, started(from, cls));
	}

	/** The account tab, its header (the login when logged out), the phone and password of a data.json user, 登录. */
	static void logIn(SlidingMenuActivity main, String phone) {
		click(main, R.id.navi_item_third_libs);
		click(main, R.id.account_user_lay);
		LoginActivity login = open(main, LoginActivity.class);
		type(login.findViewById(R.id.login_phone_edittext), phone);
		type(login.findViewById(R.id.login_pass_edittext), "pw1234");
		click(login, R.id.login_button);
		waitFor(login::isFinishing);
	}

	/** The details page's 目录 opens the reader on the book's catalogue; a chapter picked there opens. */
	private void openFromCatalogue(SlidingMenuActivity main, String name, int chapter) {
		BookInfoActivity info = details(main, name);
		click(info, R.id.info_goto_catalog_tv);
		reader = open(info, BookReaderActivity.class);
		page = ReflectionHelpers.getField(reader, "bookReaderView");
		ListView catalogue = reader.findViewById(R.id.reader_catalog_lv);
		waitFor(() -> reader.findViewById(R.id.reader_catalog_lay).isShown() && catalogue.getCount() > 1);
		clickItem(catalogue, chapter);
		waitFor(() -> !reader.findViewById(R.id.reader_loading_lay).isShown() && !reader.findViewById(R.id.reader_catalog_lay).isShown());
	}

	/** Taps an item of the menu's grid: 0 catalogue, 1 day/night, 2 settings. */
	private static void menuItem(View menu, int position) {
		clickItem(menu.findViewById(R.id.reader_menu_gv), position);
	}

	private View openMenu() {
		touch(reader, 0.5f, 0.5f);
		PopupWindow menu = latestPopup();
		assertTrue(menu.isShowing());
		return menu.getContentView();
	}

	private static PopupWindow latestPopup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/** A tap near the right edge of the page turns to the next page, near the left edge to the previous. */
	private void turn(boolean next) {
		touch(reader, next ? 0.95f : 0.05f, 0.1f);
	}

	/** A finger's tap on the page, at a place given as a share of the screen's width and height. */
	static void touch(Activity reader, float x, float y) {
		View decor = reader.getWindow().getDecorView();
		long t = SystemClock.uptimeMillis();
		reader.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x * decor.getWidth(), y * decor.getHeight(), 0));
		reader.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x * decor.getWidth(), y * decor.getHeight(), 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private String progress() {
		return text(reader.findViewById(android.R.id.content), R.id.page_progress_tv);
	}

	/** What the reader's own toasts (ToastUtil) say. */
	static String toast() {
		if (ShadowToast.getLatestToast() == null || ShadowToast.getLatestToast().getView() == null)
			return ShadowToast.getTextOfLatestToast();
		return text(ShadowToast.getLatestToast().getView(), R.id.toast_content);
	}

	/** A chapter's paragraphs as the reader shows them: indented by two ideographic spaces. */
	private static List<String> paragraphs(String bookId, int chapter) {
		List<String> list = new ArrayList<String>();
		try (InputStreamReader in = new InputStreamReader(new java.io.FileInputStream("stubs/server/data.json"), StandardCharsets.UTF_8)) {
			for (JsonElement b : new JsonParser().parse(in).getAsJsonObject().getAsJsonArray("books"))
				if (b.getAsJsonObject().get("id").getAsString().equals(bookId))
					for (String line : b.getAsJsonObject().getAsJsonArray("chapters").get(chapter).getAsJsonObject().get("text").getAsString().split("\n"))
						list.add("\u3000\u3000" + line.replace("\u3000", " ").trim());
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		return list;
	}

	private static void write(File file, String text, String charset) throws Exception {
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(text.getBytes(charset));
		}
	}
}
