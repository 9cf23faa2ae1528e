/*
 * Drives the app's shelf, daily sign-in and read-record screens in Robolectric against the stub
 * server of AppTest, and checks each result twice: on the screen, and on the server or in the
 * shelf database. Each test first registers its own phone through newUser, so no two tests share a
 * shelf, sign-ins or records. The post helper speaks to the server as another client would;
 * serverShelf, balance and localSync read state back through it or through the database. login and
 * loggedIn drive the login screen, then replay the pause and resume of the main screen so that it
 * shows the logged-in state.
 */
package com.renrania.goodlook.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Adapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.renrania.goodlook.reader.activity.BookInfoActivity;
import com.renrania.goodlook.reader.activity.BookSignActivity;
import com.renrania.goodlook.reader.activity.LoginActivity;
import com.renrania.goodlook.reader.activity.SlidingMenuActivity;
import com.renrania.goodlook.reader.data.ConFigFile;
import com.renrania.goodlook.reader.utils.BookRackDataBaseHelper;
import com.renrania.reader.model.Book;
import com.renrania.reader.ui.BaseReaderActivity;
import com.renrania.reader.ui.BookReaderActivity;

import androidx.test.platform.app.InstrumentationRegistry;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ShelfTest extends AppTest {

	/**
	 * Shared by every test in the run and raised before each use, so the first phone ends in 0001
	 * and no phone repeats within one run.
	 */
	private static int users;

	/** A new account on the server (password "pw1234"), so each test has its own shelf, sign-ins and records. */
	private static String newUser() throws Exception {
		// For example, the third call gives "1393000" + "0003" = "13930000003"; the last four
		// digits come back in the winners list of the sign-in test.
		String phone = "1393000" + String.format("%04d", ++users);
		// Registration must be accepted (head flag "0"), so a failed register stops the test here
		// rather than at a later login.
		assertEquals("0", post("/register.htm", "phone", phone, "password", "pw1234").getJSONObject("head").getString("flag"));
		return phone;
	}

	/** Back on a screen from the one it opened: the system pauses and resumes it. */
	private static void back(Activity a) {
		// Pause then resume is what the main screen goes through when the screen it opened
		// finishes; the resume is where it refreshes. The waitFor then gives that refresh a pass
		// before the caller looks at the screen.
		Instrumentation i = InstrumentationRegistry.getInstrumentation();
		i.callActivityOnPause(a);
		i.callActivityOnResume(a);
		waitFor(() -> true);
	}

	/** Logs in on the login screen that the main screen opened, and comes back to the shelf tab. */
	private static void login(SlidingMenuActivity main, String phone) {
		// The cast holds only if the next screen the main screen started is the login, as it is
		// after tapping the account header or the shelf's sign-in while logged out.
		LoginActivity login = (LoginActivity) open(main);
		type(login.findViewById(R.id.login_phone_edittext), phone);
		type(login.findViewById(R.id.login_pass_edittext), "pw1234");
		click(login, R.id.login_button);
		waitFor(login::isFinishing);
		// Without this the main screen would still show its logged-out state; the shelf tab is
		// clicked after it, so callers land on the shelf whichever tab they came from.
		back(main);
		click(main, R.id.navi_item_work_notes);
	}

	/** Logs in through the user's tab (我的 → the header). */
	private static SlidingMenuActivity loggedIn(SlidingMenuActivity main, String phone) {
		click(main, R.id.navi_item_third_libs);
		click(main, R.id.account_user_lay);
		login(main, phone);
		return main;
	}

	/** Asks the server directly, as another client of the same account would. */
	private static JSONObject post(String path, String... kv) throws Exception {
		// Builds key=value pairs joined by &, with values URL-encoded and keys not. For example,
		// "phone", "139", "bookIds", "10002,10005" gives "phone=139&bookIds=10002%2C10005". An odd
		// count of arguments throws on kv[i + 1].
		StringBuilder body = new StringBuilder();
		for (int i = 0; i < kv.length; i += 2)
			body.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
		HttpURLConnection c = (HttpURLConnection) new URL(server.url() + path).openConnection();
		// Allowing output and writing a body makes the connection send a POST.
		c.setDoOutput(true);
		OutputStream out = c.getOutputStream();
		out.write(body.toString().getBytes("UTF-8"));
		out.close();
		InputStream in = c.getInputStream();
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		// Reads until read returns -1, then the whole reply is decoded as UTF-8 and parsed as one
		// JSON object; a reply that is not JSON throws.
		for (int n; (n = in.read(buf)) > 0;)
			b.write(buf, 0, n);
		return new JSONObject(b.toString("UTF-8"));
	}

	/** The book ids on the server shelf of a phone, in the server's order. */
	private static String serverShelf(String phone) {
		try {
			// The ids are joined by spaces and the trailing space trimmed, e.g. "10002 10005"; an
			// empty shelf gives "".
			JSONArray a = post("/book/rack.htm", "phone", phone).getJSONObject("content").getJSONArray("result");
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < a.length(); i++)
				sb.append(a.getJSONObject(i).getLong("bookId")).append(' ');
			return sb.toString().trim();
		} catch (Exception e) {
			// Wrapped unchecked so that it can run inside waitFor conditions, as in the long-press
			// test.
			throw new RuntimeException(e);
		}
	}

	private static int balance(String phone) throws Exception {
		return post("/balance.htm", "phone", phone).getJSONObject("content").getInt("balance");
	}

	/** The sync column of a book in the shelf database, or null when the book is not there. */
	private static String localSync(String bookId) {
		// The book id is bound as a query argument. Only the first row is read, and no row gives
		// null.
		Cursor c = BookRackDataBaseHelper.getInstance(RuntimeEnvironment.getApplication())
				.query("select sync from goodlook_reader_shujia where bookid = ?", new String[] { bookId });
		try {
			return c.moveToFirst() ? c.getString(0) : null;
		} finally {
			c.close();
		}
	}

	/** What the shelf's rows show: "name/author/progress" each. */
	private static String rows(ListView lv) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			// A row made with no view to reuse is built fresh, so every row can be read, even one
			// the list has not laid out.
			View row = lv.getAdapter().getView(i, null, lv);
			sb.append(i == 0 ? "" : ", ").append(text(row, R.id.bookrack_name_tv)).append('/')
					.append(text(row, R.id.bookrack_author_tv)).append('/').append(text(row, R.id.bookrack_progress_tv));
		}
		return sb.toString();
	}

	private static int signIcon(Adapter week, int day) {
		ImageView iv = week.getView(day, null, null).findViewById(R.id.week_iv);
		// 0 means the day shows no drawable; otherwise it is the resource id the drawable was made
		// from, compared with sign_iv or unsign_iv.
		return iv.getDrawable() == null ? 0 : shadowOf(iv.getDrawable()).getCreatedFromResId();
	}

	/** The slot of today in the week, 周一 (0) … 周末 (6). */
	private static int today() {
		// The pattern "u" gives the ISO day number, Monday 1 to Sunday 7, read from the device
		// clock. A Wednesday gives 3 - 1 = 2.
		return Integer.parseInt(new SimpleDateFormat("u").format(new Date())) - 1;
	}

	// ---- 18. the shelf ----

	@Test
	public void bookShelvedBeforeLoginGoesUpOnLoginAsOneRowAndOpensReader() throws Exception {
		String phone = newUser();
		SlidingMenuActivity main = mainScreen();
		// a book of the featured page, shelved on its details before logging in: kept here as not synced
		click(main, R.id.navi_item_home);
		GridView featured = main.findViewById(R.id.recommend_gv);
		waitFor(() -> featured.getAdapter() != null && featured.getAdapter().getCount() > 0);
		clickItem(featured, 0);
		BookInfoActivity info = (BookInfoActivity) open(main);
		// The book id comes from the extra the featured grid put in the intent.
		String bookId = info.getIntent().getStringExtra("sybookid");
		waitFor(() -> !text(info, R.id.info_book_name).isEmpty());
		String name = text(info, R.id.info_book_name);
		click(info, R.id.info_add_to_shelf_lay);
		// "0" marks a book shelved while logged out and not yet on the server.
		assertEquals("0", localSync(bookId));
		info.onBackPressed();
		// the same book is on the server shelf already, from another phone
		post("/book/addToRack.htm", "phone", phone, "bookIds", bookId);

		loggedIn(main, phone);
		// Login uploads the local book and marks it synced. The server shelf holding one id shows
		// that the book already there was not added twice.
		waitFor(() -> "1".equals(localSync(bookId)));
		assertEquals(bookId, serverShelf(phone));
		ListView lv = main.findViewById(R.id.bookrack_lv);
		assertEquals(1, lv.getAdapter().getCount());
		assertTrue(rows(lv), rows(lv).startsWith(name + "/"));

		clickItem(lv, 0);
		Intent reader = nextStarted(main);
		assertEquals(BookReaderActivity.class.getName(), reader.getComponent().getClassName());
		Book book = (Book) reader.getSerializableExtra(BaseReaderActivity.EXTRA_NAME_BOOK);
		assertEquals(bookId, book.contentID);
		assertEquals(name, book.name);
	}

	@Test
	public void shelfOfTheServerComesDownOnLoginAndLongPressDeletes() throws Exception {
		String phone = newUser();
		post("/book/addToRack.htm", "phone", phone, "bookIds", "10002,10005");
		SlidingMenuActivity main = mainScreen();
		ListView lv = main.findViewById(R.id.bookrack_lv);
		// Before login the shelf is empty even though the server already holds two books.
		assertEquals(0, lv.getAdapter().getCount());
		assertTrue(main.findViewById(R.id.bookrack_empty_tv).isShown());
		// signing in asks for a login first
		click(main, R.id.bookrack_sign_lay);
		login(main, phone);
		waitFor(() -> lv.getChildCount() == 2);
		assertTrue(rows(lv), rows(lv).contains("星海拾遗/寒江雪/未读"));
		assertEquals("1", localSync("10002"));

		// The order of the two rows isn't asserted, so the position of the book to delete is found
		// from the shown text.
		int pos = rows(lv).startsWith("星海拾遗") ? 0 : 1;
		// getChildAt counts from the first visible row, not from the top of the adapter.
		View row = lv.getChildAt(pos - lv.getFirstVisiblePosition());
		tappable(row);
		assertTrue(row.performLongClick());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(dialog).getMessage().toString().contains("《星海拾遗》"));
		click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));

		// Local removal is checked at once, while the server's copy is awaited.
		assertEquals(null, localSync("10002"));
		assertEquals("落花时节/苏小眠/未读", rows(lv));
		assertEquals("已移出书架.", ShadowToast.getTextOfLatestToast());
		waitFor(() -> serverShelf(phone).equals("10005"));
	}

	// ---- 19. daily sign-in ----

	@Test
	public void signInMarksTodaysWeekdayOnceAndTheShelfShowsIt() throws Exception {
		String phone = newUser();
		SlidingMenuActivity main = loggedIn(mainScreen(), phone);
		click(main, R.id.bookrack_sign_lay);
		// (the winners list scrolls every frame, so the screen is closed when done)
		ActivityController<BookSignActivity> signCtl = Robolectric.buildActivity(BookSignActivity.class, nextStarted(main)).setup();
		BookSignActivity sign = signCtl.get();
		waitFor(() -> !text(sign, R.id.sign_day).isEmpty());
		// the days of this week before today are missed
		assertEquals("累计签到0天，漏签" + today() + "天", text(sign, R.id.sign_day));
		assertEquals("当前日期：" + new SimpleDateFormat("yyyy-MM-dd").format(new Date()), text(sign, R.id.current_time));
		GridView week = sign.findViewById(R.id.sign_gridview);
		for (int day = 0; day < today(); day++)
			assertEquals(R.drawable.unsign_iv, signIcon(week.getAdapter(), day));

		click(sign, R.id.sign_rl);
		waitFor(() -> sign.findViewById(R.id.sign_tv).isShown());
		assertFalse(sign.findViewById(R.id.unsign_iv).isShown());
		assertEquals("累计签到1天，漏签" + today() + "天", text(sign, R.id.sign_day));
		assertEquals(R.drawable.sign_iv, signIcon(week.getAdapter(), today()));
		Dialog reward = ShadowDialog.getLatestDialog();
		assertEquals("梦想币+10", text(reward.findViewById(R.id.gift_ll), R.id.text));
		click(reward.findViewById(R.id.gift_ll));
		assertFalse(reward.isShowing());
		// The reward shown in the dialog is checked again on the server.
		assertEquals(10, balance(phone));

		// a second tap asks the server no more
		String url = ConFigFile.Url_Main;
		// A listening socket on a free port stands in for the server. If the second tap sent any
		// request, accept would return and fail would run. One second of silence throws the
		// expected timeout instead, and finally puts the real URL back for later tests.
		try (ServerSocket witness = new ServerSocket(0)) {
			ConFigFile.Url_Main = "http://127.0.0.1:" + witness.getLocalPort();
			click(sign, R.id.sign_rl);
			witness.setSoTimeout(1000);
			witness.accept();
			fail("signed in again");
		} catch (SocketTimeoutException expected) {
		} finally {
			ConFigFile.Url_Main = url;
		}
		click(sign, R.id.header_back);
		assertTrue(sign.isFinishing());
		signCtl.pause().stop().destroy();

		// back on the shelf the week shows today signed; opened again, the winners name this reader
		back(main);
		GridView shelfWeek = main.findViewById(R.id.bookrack_sign_gv);
		// After the sign-in screen closes, the shelf's own week row must mark today as signed once
		// the main screen resumes.
		waitFor(() -> signIcon(shelfWeek.getAdapter(), today()) == R.drawable.sign_iv);
		click(main, R.id.bookrack_sign_lay);
		ActivityController<BookSignActivity> againCtl = Robolectric.buildActivity(BookSignActivity.class, nextStarted(main)).setup();
		BookSignActivity again = againCtl.get();
		RecyclerView winners = again.findViewById(R.id.recyclerview);
		waitFor(() -> again.findViewById(R.id.sign_tv).isShown() && winners.getChildCount() > 0);
		StringBuilder shown = new StringBuilder();
		for (int i = 0; i < winners.getChildCount(); i++)
			shown.append(((TextView) winners.getChildAt(i)).getText()).append('\n');
		// Winners show the account's last four digits, e.g. "13930000003" gives "书友0003".
		assertTrue(shown.toString(), shown.toString().contains("书友|书友" + phone.substring(7) + "    获得10枚梦想币\n"));
		againCtl.pause().stop().destroy();
	}

	// ---- 20. read records ----

	@Test
	public void readRecordsListWhatWasReadPageByPage() throws Exception {
		String phone = newUser();
		// eleven books read, the last one first in the records
		for (int id = 10001; id <= 10011; id++)
			post("/book/content.htm", "phone", phone, "bookId", "" + id, "chapterId", id + "01");
		SlidingMenuActivity main = loggedIn(mainScreen(), phone);
		click(main, R.id.navi_item_third_libs);
		click(main, R.id.account_record_tv);
		Activity records = open(main);
		ListView lv = records.findViewById(R.id.read_record_listview);
		// The first page holds ten records, so the oldest of the eleven, 青云剑歌, only comes with the
		// second pull.
		waitFor(() -> lv.getAdapter().getCount() == 10);
		View first = lv.getAdapter().getView(0, null, lv);
		assertEquals("四季食谱", text(first, R.id.record_listview_item_name));
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), text(first, R.id.record_listview_item_time));

		PullToRefreshScrollView pull = records.findViewById(R.id.read_record_pull_refresh_list);
		pullUp(pull);
		waitFor(() -> lv.getAdapter().getCount() == 11);
		assertEquals("青云剑歌", text(lv.getAdapter().getView(10, null, lv), R.id.record_listview_item_name));
		waitFor(() -> !pull.isRefreshing());
		pullUp(pull);
		// A third page is empty, so the list stays at eleven and a toast says so.
		waitToast("亲,没有更多的阅读记录啦！");
		assertEquals(11, lv.getAdapter().getCount());

		clickItem(lv, 10);
		Intent details = nextStarted(records);
		assertEquals(BookInfoActivity.class.getName(), details.getComponent().getClassName());
		// The last row, the first book read, opens its details by id.
		assertEquals("10001", details.getStringExtra("sybookid"));
		click(records, R.id.reader_record_back);
		assertTrue(records.isFinishing());
	}
}
