package com.renrania.goodlook.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.renrania.goodlook.reader.activity.BookInfoActivity;
import com.renrania.goodlook.reader.activity.BookSignActivity;
import com.renrania.goodlook.reader.activity.LoginActivity;
import com.renrania.goodlook.reader.activity.ReadRecordActivity;
import com.renrania.goodlook.reader.activity.SlidingMenuActivity;
import com.renrania.goodlook.reader.data.ConFigFile;
import com.renrania.goodlook.reader.utils.BookRackDataBaseHelper;
import com.renrania.reader.model.Book;
import com.renrania.reader.ui.BaseReaderActivity;
import com.renrania.reader.ui.BookReaderActivity;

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
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ShelfTest extends AppTest {

	private static int users;

	/** A new account on the server (password "pw1234"), so each test has its own shelf, sign-ins and records. */
	private static String newUser() throws Exception {
		String phone = "1397700" + String.format("%04d", ++users);
		assertEquals("0", post("/register.htm", "phone", phone, "password", "pw1234").getJSONObject("head").getString("flag"));
		return phone;
	}

	/** Logs in through the app's own login screen. */
	private static void login(String phone) {
		LoginActivity login = start(LoginActivity.class, null);
		((EditText) login.findViewById(R.id.login_phone_edittext)).setText(phone);
		((EditText) login.findViewById(R.id.login_pass_edittext)).setText("pw1234");
		login.findViewById(R.id.login_button).performClick();
		waitFor(login::isFinishing);
	}

	/** Asks the server directly, as another client of the same account would. */
	private static JSONObject post(String path, String... kv) throws Exception {
		StringBuilder body = new StringBuilder();
		for (int i = 0; i < kv.length; i += 2)
			body.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
		HttpURLConnection c = (HttpURLConnection) new URL(server.url() + path).openConnection();
		c.setDoOutput(true);
		OutputStream out = c.getOutputStream();
		out.write(body.toString().getBytes("UTF-8"));
		out.close();
		InputStream in = c.getInputStream();
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) > 0;)
			b.write(buf, 0, n);
		return new JSONObject(b.toString("UTF-8"));
	}

	/** The book ids on the server shelf of a phone, in the server's order. */
	private static String serverShelf(String phone) {
		try {
			JSONArray a = post("/book/rack.htm", "phone", phone).getJSONObject("content").getJSONArray("result");
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < a.length(); i++)
				sb.append(a.getJSONObject(i).getLong("bookId")).append(' ');
			return sb.toString().trim();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	private static int balance(String phone) throws Exception {
		return post("/balance.htm", "phone", phone).getJSONObject("content").getInt("balance");
	}

	/** The sync column of a book in the shelf database, or null when the book is not there. */
	private static String localSync(String bookId) {
		Cursor c = BookRackDataBaseHelper.getInstance(RuntimeEnvironment.getApplication())
				.query("select sync from goodlook_reader_shujia where bookid = ?", new String[] { bookId });
		try {
			return c.moveToFirst() ? c.getString(0) : null;
		} finally {
			c.close();
		}
	}

	private static ActivityController<SlidingMenuActivity> openShelf() {
		return Robolectric.buildActivity(SlidingMenuActivity.class).setup();
	}

	/** What the shelf's rows show: "name/author/progress" each. */
	private static String rows(ListView lv) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			View row = lv.getAdapter().getView(i, null, lv);
			sb.append(i == 0 ? "" : ", ").append(text(row, R.id.bookrack_name_tv)).append('/')
					.append(text(row, R.id.bookrack_author_tv)).append('/').append(text(row, R.id.bookrack_progress_tv));
		}
		return sb.toString();
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private static int signIcon(Adapter week, int day) {
		ImageView iv = week.getView(day, null, null).findViewById(R.id.week_iv);
		return iv.getDrawable() == null ? 0 : shadowOf(iv.getDrawable()).getCreatedFromResId();
	}

	/** Opens a book's details page and taps its add-to-shelf button once the book has loaded. */
	private static BookInfoActivity addFromDetails(String bookId, String name) {
		BookInfoActivity info = start(BookInfoActivity.class, new Intent().putExtra("sybookid", bookId));
		waitFor(() -> name.equals(text(info.getWindow().getDecorView(), R.id.info_book_name)));
		info.findViewById(R.id.info_add_to_shelf_lay).performClick();
		return info;
	}

	/** Lets the app's threads answer for a moment when nothing on screen tells that they have. */
	private static void settle() {
		long until = System.currentTimeMillis() + 800;
		waitFor(() -> System.currentTimeMillis() > until);
	}

	// ---- 18. the shelf ----

	@Test
	public void bookAddedOnDetailsShowsOnShelfAndOpensReader() throws Exception {
		String phone = newUser();
		login(phone);
		addFromDetails("10003", "长街旧事");
		waitFor(() -> "1".equals(localSync("10003")));
		assertEquals("10003", serverShelf(phone));

		SlidingMenuActivity main = openShelf().get();
		ListView lv = main.findViewById(R.id.bookrack_lv);
		assertEquals("长街旧事/林晚/读至：第一章 修表铺", rows(lv));
		assertEquals(View.GONE, main.findViewById(R.id.bookrack_empty_tv).getVisibility());

		shadowOf(lv).performItemClick(0);
		Intent reader = nextStarted(main);
		assertEquals(BookReaderActivity.class.getName(), reader.getComponent().getClassName());
		Book book = (Book) reader.getSerializableExtra(BaseReaderActivity.EXTRA_NAME_BOOK);
		assertEquals("10003", book.contentID);
		assertEquals("长街旧事", book.name);
		assertEquals(380003L, book.book_id);
	}

	@Test
	public void longPressDeletesFromDatabaseListAndServer() throws Exception {
		String phone = newUser();
		post("/book/addToRack.htm", "phone", phone, "bookIds", "10002,10005");
		login(phone);
		SlidingMenuActivity main = openShelf().get();
		ListView lv = main.findViewById(R.id.bookrack_lv);
		// the server's shelf comes down on opening, as books not yet opened
		waitFor(() -> lv.getAdapter().getCount() == 2);
		assertTrue(rows(lv), rows(lv).contains("星海拾遗/寒江雪/未读"));
		assertEquals("1", localSync("10002"));

		int pos = rows(lv).startsWith("星海拾遗") ? 0 : 1;
		lv.getOnItemLongClickListener().onItemLongClick(lv, lv.getAdapter().getView(pos, null, lv), pos, pos);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(dialog).getMessage().toString().contains("《星海拾遗》"));
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();

		assertEquals(null, localSync("10002"));
		assertEquals("落花时节/苏小眠/未读", rows(lv));
		assertEquals("已移出书架.", ShadowToast.getTextOfLatestToast());
		waitFor(() -> serverShelf(phone).equals("10005"));
	}

	// ---- 19. daily sign-in ----

	@Test
	public void signInMarksTodayAndASecondIsRefused() throws Exception {
		String phone = newUser();
		login(phone);
		ActivityController<SlidingMenuActivity> mainCtl = openShelf();
		SlidingMenuActivity main = mainCtl.get();
		main.findViewById(R.id.bookrack_sign_lay).performClick();
		Intent open = nextStarted(main);
		assertEquals(BookSignActivity.class.getName(), open.getComponent().getClassName());

		// two screens opened before signing: the second one is signed in first. (The winners list
		// scrolls every frame, so each screen is closed when done, or the looper never idles.)
		ActivityController<BookSignActivity> staleCtl = Robolectric.buildActivity(BookSignActivity.class, open).setup();
		ActivityController<BookSignActivity> signCtl = Robolectric.buildActivity(BookSignActivity.class, open).setup();
		BookSignActivity stale = staleCtl.get(), sign = signCtl.get();
		waitFor(() -> !text(sign.getWindow().getDecorView(), R.id.sign_day).isEmpty()
				&& !text(stale.getWindow().getDecorView(), R.id.sign_day).isEmpty());
		assertEquals("累计签到0天，漏签7天", text(sign.getWindow().getDecorView(), R.id.sign_day));
		assertEquals("当前日期：" + new SimpleDateFormat("yyyy-MM-dd").format(new Date()),
				text(sign.getWindow().getDecorView(), R.id.current_time));
		assertEquals(View.VISIBLE, sign.findViewById(R.id.unsign_iv).getVisibility());

		sign.findViewById(R.id.sign_rl).performClick();
		waitFor(() -> sign.findViewById(R.id.sign_tv).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, sign.findViewById(R.id.unsign_iv).getVisibility());
		assertEquals("累计签到1天，漏签7天", text(sign.getWindow().getDecorView(), R.id.sign_day));
		GridView week = sign.findViewById(R.id.sign_gridview);
		assertEquals(R.drawable.sign_iv, signIcon(week.getAdapter(), 0));
		Dialog reward = ShadowDialog.getLatestDialog();
		assertEquals("梦想币+10", text(reward.findViewById(R.id.gift_ll), R.id.text));
		reward.findViewById(R.id.gift_ll).performClick();
		assertFalse(reward.isShowing());
		assertEquals(10, balance(phone));
		signCtl.pause().stop().destroy();

		// the screen that still offers it: the server refuses and nothing changes
		stale.findViewById(R.id.sign_rl).performClick();
		settle();
		assertEquals(View.VISIBLE, stale.findViewById(R.id.unsign_iv).getVisibility());
		assertEquals(View.GONE, stale.findViewById(R.id.sign_tv).getVisibility());
		assertEquals(10, balance(phone));
		assertEquals("今天已经签到过了", post("/signIn.htm", "phone", phone).getJSONObject("head").getString("desc"));
		staleCtl.pause().stop().destroy();

		// opened again it shows today signed, and the winners list names this reader
		ActivityController<BookSignActivity> againCtl = Robolectric.buildActivity(BookSignActivity.class, open).setup();
		BookSignActivity again = againCtl.get();
		waitFor(() -> again.findViewById(R.id.sign_tv).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, again.findViewById(R.id.unsign_iv).getVisibility());
		RecyclerView winners = again.findViewById(R.id.recyclerview);
		StringBuilder shown = new StringBuilder();
		for (int i = 0; i < winners.getChildCount(); i++)
			shown.append(((TextView) winners.getChildAt(i)).getText()).append('\n');
		assertTrue(shown.toString(), shown.toString().contains("书友|书友" + phone.substring(7) + "    获得10枚梦想币\n"));
		again.findViewById(R.id.sign_rl).performClick();
		settle();
		assertEquals(10, balance(phone));
		againCtl.pause().stop().destroy();

		// back on the shelf the week shows the day signed
		mainCtl.pause().resume();
		GridView shelfWeek = main.findViewById(R.id.bookrack_sign_gv);
		waitFor(() -> signIcon(shelfWeek.getAdapter(), 0) == R.drawable.sign_iv);
	}

	// ---- 20. read records ----

	private static void pullUp(PullToRefreshScrollView pull) {
		ScrollView sv = pull.getRefreshableView();
		sv.scrollTo(0, sv.getChildAt(0).getHeight());
		long t = SystemClock.uptimeMillis();
		int[] ys = { 300, 250, 50, 50 };
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		for (int i = 0; i < ys.length; i++)
			pull.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, actions[i], 100, ys[i], 0));
	}

	@Test
	public void readRecordsListWhatWasReadPageByPage() throws Exception {
		String phone = newUser();
		// eleven books read, the last one first in the records
		for (int id = 10001; id <= 10011; id++)
			post("/book/content.htm", "phone", phone, "bookId", "" + id, "chapterId", id + "01");
		login(phone);
		SlidingMenuActivity main = openShelf().get();
		main.findViewById(R.id.navi_item_third_libs).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		main.findViewById(R.id.account_record_tv).performClick();
		Intent open = nextStarted(main);
		assertEquals(ReadRecordActivity.class.getName(), open.getComponent().getClassName());

		ReadRecordActivity records = start(ReadRecordActivity.class, open);
		ListView lv = records.findViewById(R.id.read_record_listview);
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
		waitFor(() -> "亲,没有更多的阅读记录啦！".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(11, lv.getAdapter().getCount());

		shadowOf(lv).performItemClick(10);
		Intent details = nextStarted(records);
		assertEquals(BookInfoActivity.class.getName(), details.getComponent().getClassName());
		assertEquals("10001", details.getStringExtra("sybookid"));
	}

	// ---- branches ----

	@Test
	public void emptyShelfWithoutLoginShowsHintAndSignAsksForLogin() {
		SlidingMenuActivity main = openShelf().get();
		ListView lv = main.findViewById(R.id.bookrack_lv);
		assertEquals(0, lv.getAdapter().getCount());
		assertEquals(View.VISIBLE, main.findViewById(R.id.bookrack_empty_tv).getVisibility());
		GridView week = main.findViewById(R.id.bookrack_sign_gv);
		assertEquals(7, week.getAdapter().getCount());
		assertEquals(0, signIcon(week.getAdapter(), 0));
		main.findViewById(R.id.bookrack_sign_lay).performClick();
		assertEquals(LoginActivity.class.getName(), nextStarted(main).getComponent().getClassName());
	}

	@Test
	public void bookShelvedHereAndOnServerStaysOneRowAndUnsyncedGoUpOnLogin() throws Exception {
		String phone = newUser();
		post("/book/addToRack.htm", "phone", phone, "bookIds", "10004");
		// shelved before logging in: kept here as not synced
		addFromDetails("10004", "北境风雷");
		addFromDetails("10006", "云上小院");
		assertEquals("0", localSync("10004"));
		assertEquals("0", localSync("10006"));

		login(phone);
		SlidingMenuActivity main = openShelf().get();
		ListView lv = main.findViewById(R.id.bookrack_lv);
		waitFor(() -> "1".equals(localSync("10004")) && "1".equals(localSync("10006")));
		settle();
		assertEquals(2, lv.getAdapter().getCount());
		assertTrue(rows(lv), rows(lv).contains("北境风雷/石敢当/读至：第一章 烽火台"));
		assertEquals("10006 10004", serverShelf(phone));
	}

	@Test
	public void shelfWorksWithoutServerAndSyncsOnNextReturn() throws Exception {
		String phone = newUser();
		login(phone);
		String url = ConFigFile.Url_Main;
		ActivityController<SlidingMenuActivity> mainCtl;
		try {
			BookInfoActivity info = start(BookInfoActivity.class, new Intent().putExtra("sybookid", "10007"));
			waitFor(() -> "镜中人".equals(text(info.getWindow().getDecorView(), R.id.info_book_name)));
			ConFigFile.Url_Main = "http://127.0.0.1:1";
			info.findViewById(R.id.info_add_to_shelf_lay).performClick();
			settle();
			assertEquals("0", localSync("10007"));

			mainCtl = openShelf();
			settle();
			assertEquals("镜中人/沈默/读至：第一章 旧镜", rows(mainCtl.get().findViewById(R.id.bookrack_lv)));
		} finally {
			ConFigFile.Url_Main = url;
		}
		assertEquals("", serverShelf(phone));
		// back on the shelf with the server there again, the book goes up
		mainCtl.pause().resume();
		waitFor(() -> "1".equals(localSync("10007")));
		assertEquals("10007", serverShelf(phone));
	}
}
