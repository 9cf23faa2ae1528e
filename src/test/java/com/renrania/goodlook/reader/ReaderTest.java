package com.renrania.goodlook.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.renrania.goodlook.reader.activity.BookInfoActivity;
import com.renrania.goodlook.reader.activity.LoginActivity;
import com.renrania.goodlook.reader.data.ConFigFile;
import com.renrania.reader.ui.BookReaderActivity;
import com.renrania.reader.util.FontUtil;
import com.renrania.reader.util.PreferencesUtil;
import com.renrania.reader.util.ReadStyleUtil;
import com.renrania.reader.widgets.BookReaderView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

public class ReaderTest extends AppTest {

	private BookReaderActivity reader;
	private BookReaderView page;

	/** The phone is on Wi-Fi (the app reads the network's name before it goes online). */
	@Before
	public void wifi() {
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
		String phone = "13500000014";
		post("/register.htm", "phone=" + phone + "&password=pw1234");
		LoginActivity login = start(LoginActivity.class, null);
		((EditText) login.findViewById(R.id.login_phone_edittext)).setText(phone);
		((EditText) login.findViewById(R.id.login_pass_edittext)).setText("pw1234");
		login.findViewById(R.id.login_button).performClick();
		waitFor(login::isFinishing);

		openFromCatalogue("10001", 0);
		assertEquals(10001, server.userData(phone).getAsJsonArray("readLog").get(0).getAsJsonObject().get("bookId").getAsLong());
		List<String> first = paragraphs("10001", 0);
		assertFalse(reader.findViewById(R.id.reader_catalog_lay).isShown());
		assertEquals(first.get(0), page.getCurLineString());
		assertEquals(1, page.getCurrentPage());
		assertEquals(2, page.getPageNums());
		assertEquals("33%", progress());

		tap(300, 60);
		assertEquals(2, page.getCurrentPage());
		assertTrue(first.indexOf(page.getCurLineString()) > 0);

		tap(300, 60);
		waitFor(() -> page.getCurLineString().equals(paragraphs("10001", 1).get(0)));
		assertEquals(1, page.getCurrentPage());
		assertEquals("66%", progress());

		// back from a chapter's first page: the previous chapter opens on its last page
		tap(20, 60);
		waitFor(() -> first.contains(page.getCurLineString()));
		assertEquals(2, page.getCurrentPage());
		assertEquals("33%", progress());
	}

	/** Job 15: the menu (a tap in the screen's centre) sets a bigger font; the chapter takes more pages and stays on the text read. */
	@Test
	public void menuFontSizeChangesPageCount() {
		openFromCatalogue("10001", 0);
		tap(300, 60);
		int anchor = page.getWordPositionByPageNumAndLineNum();
		View menu = openMenu();
		assertEquals("2/2", text(menu, R.id.menu_page_text));
		menuItem(menu, 2);
		View bigger = menu.findViewById(R.id.menu_settings_font_size_add_but);
		assertTrue(bigger.isShown());
		bigger.performClick();
		assertEquals(3, FontUtil.getFontSizeProgress(reader));
		assertTrue(page.getWordPositionByPageNumAndLineNum() <= anchor && anchor < page.getWordLastPositionByPageNumAndLineNum());
		while (bigger.isEnabled())
			bigger.performClick();
		assertEquals(10, FontUtil.getFontSizeProgress(reader));
		assertEquals(3, page.getPageNums());
	}

	// ---- the rules they rest on

	/** The pages of a chapter follow each other without gap or overlap and hold its text once, its markers left out. */
	@Test
	public void paginationKeepsEveryCharacterOnce() {
		openFromCatalogue("10001", 0);
		String content = String.join("", paragraphs("10001", 0));
		int expect = 1;
		for (int p = 1; p <= page.getPageNums(); p++) {
			if (p > 1)
				tap(300, 60);
			assertEquals(p, page.getCurrentPage());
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
		openFromCatalogue("10003", 0);
		tap(20, 60);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("已经是第一页了", toast());
		openFromCatalogue("10003", 1);
		String line = page.getCurLineString();
		tap(300, 60);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("已经是最后一页了", toast());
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
			openFromCatalogue("10006", 0);
			menuItem(openMenu(), 0);
			shadowOf((ListView) reader.findViewById(R.id.reader_catalog_lv)).performItemClick(1);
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
			openFromCatalogue("10011", 0);
			assertEquals("\u3000\u3000春天的第一道菜是荠菜馄饨，清明前后的荠菜最嫩，焯水切碎，拌上肉末和一点点盐。", page.getCurLineString());
		} finally {
			file.delete();
		}
	}

	/** Menu: day/night and the read styles switch the page's colours; the brightness bar sets the window's brightness until "system" is chosen. */
	@Test
	public void menuDayNightAndBrightness() {
		openFromCatalogue("10003", 0);
		int day = ((TextView) reader.findViewById(R.id.page_progress_tv)).getCurrentTextColor();
		View menu = openMenu();
		menuItem(menu, 1);
		assertEquals(1, ReadStyleUtil.getStyle(reader));
		assertEquals(ReadStyleUtil.getTimerColor(1), ((TextView) reader.findViewById(R.id.page_progress_tv)).getCurrentTextColor());
		menuItem(menu, 1);
		assertEquals(day, ((TextView) reader.findViewById(R.id.page_progress_tv)).getCurrentTextColor());

		menuItem(menu, 2);
		GridView styles = menu.findViewById(R.id.menu_settings_bg_gv);
		styles.performItemClick(styles.getAdapter().getView(1, null, styles), 1, 1);
		assertEquals(2, ReadStyleUtil.getStyle(reader));
		assertEquals(ReadStyleUtil.getTimerColor(2), ((TextView) reader.findViewById(R.id.page_progress_tv)).getCurrentTextColor());
		((SeekBar) menu.findViewById(R.id.brightness_seek)).setProgress(80);
		assertEquals(0.8f, reader.getWindow().getAttributes().screenBrightness, 0.001f);
		assertEquals(80, PreferencesUtil.getInstance(reader).getReadLight());
		((CheckBox) menu.findViewById(R.id.brightness_auto_cb)).setChecked(true);
		assertEquals(-1f, reader.getWindow().getAttributes().screenBrightness, 0.001f);
		assertTrue(PreferencesUtil.getInstance(reader).isLightWithSystemEnabled());
	}

	/** Menu: the jump bar goes to a page, "next chapter" and the catalogue's pick open chapters, the bookmark tab opens its list. */
	@Test
	public void menuJumpCatalogueAndBookmarkEntry() {
		openFromCatalogue("10001", 0);
		View menu = openMenu();
		SeekBar jump = menu.findViewById(R.id.jump_page_seek);
		jump.setProgress(1);
		shadowOf(jump).getOnSeekBarChangeListener().onStopTrackingTouch(jump);
		assertEquals(2, page.getCurrentPage());
		menu.findViewById(R.id.jump_next_but).performClick();
		waitFor(() -> page.getCurLineString().equals(paragraphs("10001", 1).get(0)));

		menu = openMenu();
		menuItem(menu, 0);
		ListView catalogue = reader.findViewById(R.id.reader_catalog_lv);
		waitFor(() -> reader.findViewById(R.id.reader_catalog_lay).isShown());
		assertEquals(1, catalogue.getCheckedItemPosition());
		shadowOf(catalogue).performItemClick(0);
		waitFor(() -> !reader.findViewById(R.id.reader_catalog_lay).isShown() && page.getCurLineString().equals(paragraphs("10001", 0).get(0)));

		menuItem(openMenu(), 0);
		reader.findViewById(R.id.reader_rb_bookmark).performClick();
		waitFor(() -> reader.findViewById(R.id.prompt_text_lay).isShown());
		assertEquals("在页面上", text(reader.findViewById(R.id.reader_catalog_lay), R.id.prompt_part1));
	}

	/** Auto page turning, left to right: a page every delay chosen in the speed panel ("faster" = the next shorter delay). */
	@Test
	public void autoPageTurnFollowsItsDelay() {
		openFromCatalogue("10001", 0);
		View menu = openMenu();
		menuItem(menu, 2);
		menu.findViewById(R.id.menu_settings_auto_browse_on).performClick();
		idle(200);
		tap(160, 235);
		View speed = latestPopup().getContentView();
		speed.findViewById(R.id.menu_auto_type_lr).performClick();
		speed.findViewById(R.id.auto_anim_speed_add_btn).performClick();
		assertEquals("25秒", text(speed, R.id.auto_anim_speed_level_tv));
		idle(200);
		assertFalse(latestPopup().isShowing());
		idle(24000);
		assertEquals(1, page.getCurrentPage());
		idle(1000);
		assertEquals(2, page.getCurrentPage());
	}

	// ---- helpers

	/** The details page's "catalogue" opens the reader on the book's catalogue; a chapter picked there opens. */
	private void openFromCatalogue(String bookId, int chapter) {
		BookInfoActivity info = start(BookInfoActivity.class, new Intent().putExtra("sybookid", bookId));
		View catalogueButton = info.findViewById(R.id.info_goto_catalog_tv);
		waitFor(catalogueButton::hasOnClickListeners);
		catalogueButton.performClick();
		reader = start(BookReaderActivity.class, nextStarted(info));
		page = ReflectionHelpers.getField(reader, "bookReaderView");
		ListView catalogue = reader.findViewById(R.id.reader_catalog_lv);
		waitFor(() -> reader.findViewById(R.id.reader_catalog_lay).isShown() && catalogue.getCount() > 1);
		shadowOf(catalogue).performItemClick(chapter);
		waitFor(() -> !reader.findViewById(R.id.reader_loading_lay).isShown() && !reader.findViewById(R.id.reader_catalog_lay).isShown());
	}

	/** Taps an item of the menu's grid: 0 catalogue, 1 day/night, 2 settings. */
	private static void menuItem(View menu, int position) {
		GridView grid = menu.findViewById(R.id.reader_menu_gv);
		grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private View openMenu() {
		tap(160, 235);
		PopupWindow menu = latestPopup();
		assertTrue(menu.isShowing());
		return menu.getContentView();
	}

	private static PopupWindow latestPopup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	private void tap(float x, float y) {
		long t = SystemClock.uptimeMillis();
		reader.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		reader.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	private String progress() {
		return text(reader.findViewById(android.R.id.content), R.id.page_progress_tv);
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** What the reader's own toasts (ToastUtil) say. */
	private static String toast() {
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

	private static void post(String path, String body) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(server.url() + path).openConnection();
		c.setDoOutput(true);
		c.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
		c.getInputStream().close();
	}

	private static void write(File file, String text, String charset) throws Exception {
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(text.getBytes(charset));
		}
	}
}
