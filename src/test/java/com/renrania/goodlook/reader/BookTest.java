/*
 * Robolectric tests that drive the app's book screens the way a user would: search from the main
 * screen, open a book's details, follow each activity a screen starts, and check what is shown
 * against what the test server holds. The helpers build on each other: search feeds details,
 * openBook joins the two, and the logIn overloads reach the login screen from a tab or from
 * whichever screen asked for it. ask posts straight to the server, outside the app, so a test can
 * read server state before and after an action. Every test first gets a connected Wi-Fi network
 * from the @Before method, and the static users counter keeps new accounts distinct.
 */
package com.renrania.goodlook.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.renrania.goodlook.reader.activity.BookCommentActivity;
import com.renrania.goodlook.reader.activity.BookInfoActivity;
import com.renrania.goodlook.reader.activity.CommentActivity;
import com.renrania.goodlook.reader.activity.CommentInfoActivity;
import com.renrania.goodlook.reader.activity.DetailPageActivity;
import com.renrania.goodlook.reader.activity.LoginActivity;
import com.renrania.goodlook.reader.activity.SlidingMenuActivity;
import com.renrania.goodlook.reader.activity.TicketActivity;
import com.renrania.goodlook.reader.activity.VipActivity;
import com.renrania.goodlook.reader.data.ConFigFile;
import com.renrania.goodlook.reader.fragment.VipBookPageFragment;
import com.renrania.reader.model.Book;
import com.renrania.reader.data.Bookmark;
import com.renrania.reader.ui.BaseReaderActivity;
import com.renrania.reader.ui.BookReaderActivity;
import com.renrania.reader.ui.UserInfoActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

/** Section C: a book's details, its catalogue page, comments, monthly tickets and VIP. */
public class BookTest extends AppTest {

	/**
	 * Suffix counter for logInNewUser; it is static because JUnit makes a new instance per test,
	 * so an instance field would restart at 0 and hand two tests the same phone.
	 */
	private static int users;

	/** The phone is on Wi-Fi (the screens check for a connection before they open a chapter). */
	@Before
	public void wifi() {
		// Robolectric's shadow reports a connected Wi-Fi network;
		// networkFailureShowsItsMessageAndRetryLoads later replaces it with null to test the
		// no-connection branch.
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
	}

	// ---- helpers ----

	/** The server's answer to a request made outside the app (what it holds); null for a page. */
	private static JSONObject ask(String path) {
		// Query parameters travel in the URL even though the method is POST; the whole body is
		// read as UTF-8 and parsed only when it starts with "{", so callers that chain
		// getJSONObject on a null result fail with a NullPointerException.
		try {
			HttpURLConnection c = (HttpURLConnection) new URL(server.url() + path).openConnection();
			c.setRequestMethod("POST");
			try (InputStream in = c.getInputStream()) {
				String s = new String(in.readAllBytes(), StandardCharsets.UTF_8);
				return s.startsWith("{") ? new JSONObject(s) : null;
			}
		} catch (Exception e) {
			// Any failure (connection refused, an HTTP error status making getInputStream throw,
			// bad JSON) becomes unchecked, so the calling test fails instead of declaring checked
			// exceptions.
			throw new RuntimeException(e);
		}
	}

	/** The praise count the server keeps for a book's comment of this text. */
	private static int praiseOnServer(String book, String text) {
		try {
			// pageSize=100 asks for the whole list in one page so the loop sees every comment; the
			// first comment whose comtText matches gives the count.
			org.json.JSONArray list = ask("/book/comment/list.htm?id=" + book + "&pageSize=100").getJSONObject("content").getJSONArray("result");
			for (int i = 0; i < list.length(); i++)
				if (list.getJSONObject(i).getString("comtText").equals(text))
					return list.getJSONObject(i).getInt("praise");
			// -1 means no such comment yet, which lets waitFor keep polling until the server has
			// stored it.
			return -1;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	private static int balance(String phone) throws Exception {
		return ask("/balance.htm?phone=" + phone).getJSONObject("content").getInt("balance");
	}

	/** Logs in on the login screen that a screen opened: phone, password, 登录. */
	private static void logIn(Activity from, String phone, String password) {
		// open takes the activity that `from` started; the class check proves the screen really
		// asked for a login rather than opening something else.
		Activity login = open(from);
		assertEquals(LoginActivity.class, login.getClass());
		type(login.findViewById(R.id.login_phone_edittext), phone);
		type(login.findViewById(R.id.login_pass_edittext), password);
		click(login, R.id.login_button);
		// The login screen finishing itself is the sign that the login went through.
		waitFor(login::isFinishing);
	}

	/** The user's tab → the header → the login screen, logged in as this user. */
	private static void logIn(SlidingMenuActivity main, String phone, String password) {
		// The user's tab must be shown first, or its header view can't be tapped.
		click(main, R.id.navi_item_third_libs);
		click(main, R.id.account_user_lay);
		// The cast selects the Activity overload; without it this call would resolve to this same
		// method and recurse forever.
		logIn((Activity) main, phone, password);
	}

	/** A new account of its own (registered on the server), logged in through the user's tab. */
	private static String logInNewUser(SlidingMenuActivity main) {
		// Suffix is 1000 plus the counter, so the first call gets 1000 and the next 1001; the
		// password is derived from the phone so logIn can rebuild it.
		String phone = "1370000" + (1000 + users++);
		// The registration answer is not checked; a failed registration shows up as a failed
		// login.
		ask("/register.htm?phone=" + phone + "&password=pw" + phone);
		logIn(main, phone, "pw" + phone);
		return phone;
	}

	/** The book city's search on the main screen, the book's name typed and searched: the result list. */
	private static AdapterView<?> search(SlidingMenuActivity main, String name) {
		// The home tab holds the search entry, so it is selected first in case another tab is
		// showing.
		click(main, R.id.navi_item_home);
		click(main, R.id.home_search_tv);
		Activity search = open(main);
		type(search.findViewById(R.id.search_edittext), name);
		click(search, R.id.search_result_button);
		AdapterView<?> results = search.findViewById(R.id.word_history);
		// The search answers asynchronously; the list only counts as ready once it has an adapter
		// with at least one row.
		waitFor(() -> results.getAdapter() != null && results.getAdapter().getCount() > 0);
		return results;
	}

	/** The first result tapped: the book's details, loaded. */
	private static BookInfoActivity details(AdapterView<?> results) {
		clickItem(results, 0);
		// The details were started by the search screen, which owns the result list, so its
		// context is the activity to take the started intent from.
		BookInfoActivity info = (BookInfoActivity) open((Activity) results.getContext());
		// The name stays empty until the details have arrived, so a filled name marks the page as
		// loaded.
		waitFor(() -> text(info, R.id.info_book_name).length() > 0);
		return info;
	}

	/** The book found by its name in the book city, its details open. */
	private static BookInfoActivity openBook(SlidingMenuActivity main, String name) {
		return details(search(main, name));
	}

	/** What a screen started, checked and started in turn. */
	private static <T extends Activity> T follow(Activity from, Class<T> cls) {
		// Pairs open with a class check, so a wrong destination fails here and not at a later
		// cast.
		Activity next = open(from);
		assertEquals(cls, next.getClass());
		return cls.cast(next);
	}

	/** The dialog now shown that holds the given view. */
	private static Dialog dialogWith(int id) {
		// All three conditions are needed: the latest dialog may still be an earlier, dismissed
		// one, or a shown dialog without the wanted view.
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().findViewById(id) != null);
		return ShadowDialog.getLatestDialog();
	}

	/** The details' reward or vote entry tapped: its dialog, once the balance has come. */
	private static Dialog award(BookInfoActivity info, int entry) {
		click(info, entry);
		// The reward dialog and the monthly-ticket dialog both hold gv_reward, so one wait serves
		// both entries.
		return dialogWith(R.id.gv_reward);
	}

	private static String text(Dialog d, int id) {
		return ((TextView) d.findViewById(id)).getText().toString();
	}

	// ---- 9. details ----

	@Test
	public void detailsShowTheTappedBookAndPutItOnTheShelf() {
		SlidingMenuActivity main = mainScreen();
		String phone = logInNewUser(main);
		BookInfoActivity info = openBook(main, "青云剑歌");
		assertEquals("墨川", text(info, R.id.info_author_value_tv));
		assertEquals("玄幻", text(info, R.id.info_cate_value_tv));
		AdapterView<?> latest = info.findViewById(R.id.info_catalog_list);
		// Latest chapters are listed newest first, so row 0 is the third chapter and row 1 the
		// second.
		assertEquals(List.of("第三章 夜半剑鸣", "第二章 试剑石", "第一章 山门初雪"), rows(latest, R.id.chapter_title_tv));
		AdapterView<?> comments = info.findViewById(R.id.info_comment_list);
		assertEquals("开篇很有气势，剑意描写得好！", rows(comments, R.id.book_comment_content_tv).get(0));
		assertEquals(3, ((AdapterView<?>) info.findViewById(R.id.gv_interested)).getAdapter().getCount());

		// The label flips at once, but the server write comes later, so the rack is polled until
		// it contains the book's id.
		click(info, R.id.info_add_to_shelf_lay);
		assertEquals("移出书架", text(info, R.id.info_add_to_shelf_tv));
		waitFor(() -> ask("/book/rack.htm?phone=" + phone).toString().contains("\"id\":10001"));

		// "start reading" opens the reader at the first chapter, a free latest chapter at that one
		click(info, R.id.info_start_reading_lay);
		assertEquals("1000101", ((Bookmark) nextStarted(info).getSerializableExtra(BaseReaderActivity.EXTRA_NAME_BOOKMARK)).chapterID);
		// Row 1 of the newest-first list is the second chapter, hence chapter id 1000102 below.
		clickItem(latest, 1);
		Intent reader = nextStarted(info);
		assertEquals(BookReaderActivity.class.getName(), reader.getComponent().getClassName());
		assertEquals("1000102", ((Bookmark) reader.getSerializableExtra(BaseReaderActivity.EXTRA_NAME_BOOKMARK)).chapterID);
		click(info, R.id.info_goto_catalog_tv);
		assertTrue(nextStarted(info).getBooleanExtra(BaseReaderActivity.EXTRA_IS_FROM_BOOK_CATALOG, false));

		// sharing on a phone without WeChat or QQ
		click(info, R.id.share);
		// The sharing dialog is found by its button's view id, then that button is tapped.
		click(dialogWith(R.id.weixin).findViewById(R.id.weixin));
		assertEquals("您还没有安装微信!", ShadowToast.getTextOfLatestToast());
		click(info, R.id.share);
		click(dialogWith(R.id.qq).findViewById(R.id.qq));
		assertEquals("分享失败！", ShadowToast.getTextOfLatestToast());
	}

	// ---- 10. catalogue ----

	@Test
	public void catalogueListsTheChaptersAndOpensTheReader() {
		// nothing in the app opens DetailPageActivity (README)
		DetailPageActivity page = start(DetailPageActivity.class, new Intent().putExtra("sybookid", "10001"));
		// This screen is started directly with a book id extra, and its chapter list fills in
		// asynchronously.
		AdapterView<?> chapters = page.findViewById(R.id.detail_page_listview);
		waitFor(() -> chapters.getAdapter() != null);
		assertEquals(List.of("第三章 夜半剑鸣", "第二章 试剑石", "第一章 山门初雪"), rows(chapters, R.id.chapter_title_name));
		assertEquals("青云剑歌", text(page, R.id.detail_book_name));
		assertEquals(3, ((AdapterView<?>) page.findViewById(R.id.detail_page_comment_listview)).getAdapter().getCount());

		clickItem(chapters, 1);
		Intent reader = nextStarted(page);
		assertEquals(BookReaderActivity.class.getName(), reader.getComponent().getClassName());
		assertEquals("10001", ((Book) reader.getSerializableExtra(BaseReaderActivity.EXTRA_NAME_BOOK)).contentID);
		assertEquals("1000102", ((Bookmark) reader.getSerializableExtra(BaseReaderActivity.EXTRA_NAME_BOOKMARK)).chapterID);

		click(page, R.id.detail_book_gochap);
		assertTrue(nextStarted(page).getBooleanExtra(BaseReaderActivity.EXTRA_IS_FROM_BOOK_CATALOG, false));

		click(page, R.id.detail_page_comment);
		CommentActivity all = follow(page, CommentActivity.class);
		AdapterView<?> list = all.findViewById(R.id.comment_listview);
		// The full comment screen loads four comments, one more than the details page shows.
		waitFor(() -> list.getAdapter().getCount() == 4);
		assertTrue(text(all, R.id.comment_text_num).startsWith("共"));
		// Logged out, the comment button starts the login instead of a comment form.
		click(all, R.id.comment_button); // logged out: the login
		assertEquals(LoginActivity.class.getName(), nextStarted(all).getComponent().getClassName());
	}

	// ---- 11. comments ----

	@Test
	public void commentAddedAppearsInTheListAndAReplyUnderIt() {
		SlidingMenuActivity main = mainScreen();
		logInNewUser(main);
		BookInfoActivity info = openBook(main, "云上小院");
		click(info, R.id.info_comment_lay);
		Intent writing = nextStarted(info);
		// nextStarted only records the intent; starting the screen from it here gives a live
		// activity whose result can be handed back to the details below.
		BookCommentActivity write = start(BookCommentActivity.class, writing);
		AdapterView<?> list = write.findViewById(R.id.comment_listview);
		waitFor(() -> text(write, R.id.comment_text_num).length() > 0);
		// Non-digits are stripped from the count text, so "共3条评论" gives 3.
		int total = Integer.parseInt(text(write, R.id.comment_text_num).replaceAll("\\D", ""));
		// A comment of spaces only is refused with a toast, as an empty one would be.
		type(write.findViewById(R.id.book_comment_et), "   ");
		click(write, R.id.book_comment_commit_tv);
		assertEquals("评论不能为空,请填写评论后再提交^_^", ShadowToast.getTextOfLatestToast());
		type(write.findViewById(R.id.book_comment_et), "顶楼的花园写得真美");
		click(write, R.id.book_comment_commit_tv);
		waitToast("评论提交成功!");
		waitFor(() -> text(write, R.id.comment_text_num).equals("共" + (total + 1) + "条评论"));
		assertEquals("顶楼的花园写得真美", rows(list, R.id.book_comment_content_tv).get(0));
		// back on the details, the new comment is counted and shown
		write.onBackPressed();
		// Robolectric does not deliver results between activities, so the comment screen's result
		// code and intent are passed to the details with the same intent that started it.
		shadowOf(info).receiveResult(writing, shadowOf(write).getResultCode(), shadowOf(write).getResultIntent());
		assertEquals("（" + (total + 1) + "）", text(info, R.id.info_comment_count_tv));
		assertEquals("顶楼的花园写得真美", rows(info.findViewById(R.id.info_comment_list), R.id.book_comment_content_tv).get(0));

		// the reply goes under the comment and is listed there
		clickItem(list, 0);
		CommentInfoActivity detail = follow(write, CommentInfoActivity.class);
		type(detail.findViewById(R.id.comment_info_et), "谢谢");
		click(detail, R.id.comment_info_reply_tv);
		AdapterView<?> replies = detail.findViewById(R.id.comment_listview);
		waitFor(() -> replies.getAdapter().getCount() == 1);
		assertEquals("谢谢", rows(replies, R.id.reply_content_tv).get(0));
		assertEquals("（1）", text(detail, R.id.comment_text_num));
	}

	@Test
	public void commentPagesLoadOnPullUntilNoMore() throws Exception {
		// totalNum from the first page gives the number the paging loop must reach.
		int total = ask("/book/comment/list.htm?id=10001").getJSONObject("content").getInt("totalNum");
		BookInfoActivity info = openBook(mainScreen(), "青云剑歌");
		click(info, R.id.info_view_all_comment_tv);
		BookCommentActivity all = follow(info, BookCommentActivity.class);
		AdapterView<?> list = all.findViewById(R.id.comment_listview);
		PullToRefreshScrollView pull = all.findViewById(R.id.pull_refresh_list);
		// The first page shows three comments, and each pull adds up to three more.
		waitFor(() -> list.getAdapter().getCount() == 3);
		while (list.getAdapter().getCount() < total) {
			int n = list.getAdapter().getCount();
			pullUp(pull);
			waitFor(() -> !pull.isRefreshing());
			// With a total of 7, for instance, the counts go 3, 6, then 7, since the last page is
			// short.
			assertEquals(Math.min(total, n + 3), list.getAdapter().getCount());
		}
		// One pull past the end must bring the no-more toast and leave the count at the total.
		pullUp(pull);
		waitToast("亲,没有更多的评论啦！");
		assertEquals(total, list.getAdapter().getCount());
	}

	// ---- 12. monthly tickets ----

	/**
	 * Logged in from the details (a paid chapter asks for it), the user's tab never opened:
	 * 月票 → the vote dialog's 购买月票 → TicketActivity shows the user's tickets and 购买 adds to them;
	 * a vote given is taken off them and listed in the usage records.
	 */
	@Test
	public void ticketsBoughtFromTheVoteDialogAndOneGiven() throws Exception {
		SlidingMenuActivity main = mainScreen();
		BookInfoActivity info = openBook(main, "青云剑歌");
		// Row 0 is the newest chapter, a paid one, so tapping it sends a logged-out user to the
		// login from the details.
		clickItem(info.findViewById(R.id.info_catalog_list), 0); // 第三章, paid
		logIn(info, "13910000001", "reader21");
		int coins = balance("13910000001");
		// The vote dialog's charge button opens the ticket screen, which the next line checks.
		click(award(info, R.id.month_ticket).findViewById(R.id.charge));
		TicketActivity tickets = follow(info, TicketActivity.class);
		assertEquals("0", text(tickets, R.id.ticket_sum_tv));
		// One plus tap buys two tickets for 200 coins, which the balance check below confirms.
		click(tickets, R.id.counter_plus_tv);
		assertEquals("200枚", text(tickets, R.id.fee_tv));
		click(tickets, R.id.buy_tv);
		waitToast("购买成功!");
		assertEquals("2", text(tickets, R.id.ticket_sum_tv));
		assertEquals(coins - 200, balance("13910000001"));

		// The vote count is read before voting so it can be compared with the count after one
		// vote.
		int votes = Integer.parseInt(text(info, R.id.month_ticket_num));
		Dialog vote = award(info, R.id.month_ticket);
		assertEquals("月票余额:2张", text(vote, R.id.price));
		click(vote.findViewById(R.id.commit));
		waitToast("打赏月票成功！");
		// The vote gives one ticket; the ticket screen opened from the user's tab then shows 2
		// minus 1 left.
		assertEquals(String.valueOf(votes + 1), text(info, R.id.month_ticket_num));
		click(main, R.id.navi_item_third_libs);
		click(main, R.id.account_ticket_tv);
		TicketActivity again = follow(main, TicketActivity.class);
		assertEquals("1", text(again, R.id.ticket_sum_tv));
		AdapterView<?> records = again.findViewById(R.id.ticket_usage_list);
		waitFor(() -> records.getAdapter().getCount() == 1);
		assertEquals("赠送《青云剑歌》", rows(records, R.id.ticket_usage_name_tv).get(0));
		assertEquals("1张", rows(records, R.id.ticket_usage_num_tv).get(0));
		// Only one usage record exists, so a pull for more gets the no-more toast.
		pullUp(again.findViewById(R.id.ticket_usage_pull_refresh_list));
		waitToast("无更多数据啦!");
	}

	@Test
	public void rewardNeedsEnoughCoinsAndItsTopUpOpensThePayPage() throws Exception {
		SlidingMenuActivity main = mainScreen();
		logIn(main, "13910000001", "reader21");
		BookInfoActivity info = openBook(main, "商道");
		int rewards = Integer.parseInt(text(info, R.id.reward_num));
		int coins = balance("13910000001");
		Dialog reward = award(info, R.id.reward);
		assertEquals("梦想币余额:" + coins + "枚", text(reward, R.id.balance));
		// Item 5 costs 8888, more than the balance, so committing it is refused.
		clickItem(reward.findViewById(R.id.gv_reward), 5); // 82年拉菲, 8888
		assertEquals("价格:8888梦想币", text(reward, R.id.price));
		click(reward.findViewById(R.id.commit));
		assertEquals("您的梦想币余额不足，请充值！", ShadowToast.getTextOfLatestToast());

		// A new dialog is opened because the refused one is not reused for the top-up check.
		reward = award(info, R.id.reward);
		click(reward.findViewById(R.id.charge));
		// Dismissing it makes the next award call wait for a freshly shown dialog rather than find
		// this one.
		reward.dismiss();
		Intent pay = nextStarted(info);
		assertEquals(UserInfoActivity.class.getName(), pay.getComponent().getClassName());
		// The top-up page is opened as a web page whose url points at the server's top-up path.
		assertTrue(pay.getStringExtra("url").startsWith(ConFigFile.Url_Main + "/topup.htm?"));

		// Committing without choosing an item spends 10 coins, which is why the count rises by 10
		// and the balance falls by 10.
		click(award(info, R.id.reward).findViewById(R.id.commit));
		waitToast("打赏成功！");
		assertEquals(String.valueOf(rewards + 10), text(info, R.id.reward_num));
		assertEquals(coins - 10, balance("13910000001"));
	}

	// ---- 13. VIP ----

	/** The first VIP page's grid, once it shows its four books: the pages get their views once the shown pager is laid out, a turn after the books came. */
	private static GridView vipBooks(VipActivity vip) {
		ViewPager pager = vip.findViewById(R.id.vip_book_pager);
		// The pager's first fragment is taken from its adapter; its view only exists once the
		// pager has been laid out.
		VipBookPageFragment first = (VipBookPageFragment) ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(0);
		// Both conditions are needed: the view appears before the grid has been filled with the
		// four books.
		waitFor(() -> first.getView() != null && ((GridView) first.getView().findViewById(R.id.vip_book_gv)).getCount() == 4);
		return first.getView().findViewById(R.id.vip_book_gv);
	}

	@Test
	public void vipShowsItsBooksAndIsBoughtWithEnoughCoins() throws Exception {
		SlidingMenuActivity main = mainScreen();
		logIn(main, "13910000002", "reader22");
		BookInfoActivity info = openBook(main, "星海拾遗");
		click(info, R.id.vip_tv);
		Intent next = nextStarted(info);
		assertEquals(VipActivity.class.getName(), next.getComponent().getClassName());
		// The test builds this screen through a controller of its own so it can recreate it below.
		ActivityController<VipActivity> screen = Robolectric.buildActivity(VipActivity.class, next).setup();
		vipBooks(screen.get());
		// recreate replaces the activity instance, so the screen is fetched again from the
		// controller before it is used.
		screen.recreate(); // turned, the screen shows its books again
		VipActivity vip = screen.get();
		clickItem(vipBooks(vip), 0);
		// A tapped book passes its id as the sybookid extra, the same extra the catalogue screen
		// reads.
		assertEquals("10002", nextStarted(vip).getStringExtra("sybookid"));

		// The one-year plan costs 12000 coins, more than this user has, so the purchase is
		// refused.
		click(vip.findViewById(R.id.vip_1_year_rb));
		assertEquals("12000枚", text(vip, R.id.money_consumption_tv));
		click(vip, R.id.vip_buy_tv);
		waitToast("梦想币余额不足");
		click(vip.findViewById(R.id.vip_3_month_rb));
		assertEquals("3000枚", text(vip, R.id.money_consumption_tv));
		click(vip, R.id.vip_buy_tv);
		waitToast("VIP购买成功！");
		// After the 3000-coin plan, 500 coins are left, so the account started with 3500.
		assertEquals(500, balance("13910000002"));
		assertEquals(1, ask("/userHomePage.htm?phone=13910000002").getJSONObject("content").getInt("isVip"));
	}

	// ---- branches ----

	@Test
	public void withoutLoginCommentingAndPaidChaptersOpenTheLogin() {
		BookInfoActivity info = openBook(mainScreen(), "青云剑歌");
		// Row 0 is the paid newest chapter, refused with a toast and a login screen when logged
		// out.
		clickItem(info.findViewById(R.id.info_catalog_list), 0); // 第三章, paid
		assertEquals("本章为收费内容，请登录后阅读！", ShadowToast.getTextOfLatestToast());
		assertEquals(LoginActivity.class.getName(), nextStarted(info).getComponent().getClassName());
		// Monthly tickets and VIP each answer a logged-out tap with a toast of their own.
		click(info, R.id.month_ticket);
		assertEquals("未正常登录！", ShadowToast.getTextOfLatestToast());
		click(info, R.id.vip_tv);
		assertEquals("请先登录！", ShadowToast.getTextOfLatestToast());

		click(info, R.id.info_comment_lay);
		BookCommentActivity write = follow(info, BookCommentActivity.class);
		type(write.findViewById(R.id.book_comment_et), "好书");
		click(write, R.id.book_comment_commit_tv);
		assertEquals("请登录后再提交！", ShadowToast.getTextOfLatestToast());
		assertEquals(LoginActivity.class.getName(), nextStarted(write).getComponent().getClassName());

		// Replying under an existing comment also sends a logged-out user to the login.
		clickItem(info.findViewById(R.id.info_comment_list), 0);
		CommentInfoActivity detail = follow(info, CommentInfoActivity.class);
		type(detail.findViewById(R.id.comment_info_et), "同感");
		click(detail, R.id.comment_info_reply_tv);
		assertEquals(LoginActivity.class.getName(), nextStarted(detail).getComponent().getClassName());
	}

	@Test
	public void networkFailureShowsItsMessageAndRetryLoads() {
		// The search runs first, against the working server; only the details load meets the dead
		// address.
		AdapterView<?> results = search(mainScreen(), "北境风雷");
		String url = ConFigFile.Url_Main;
		// Port 1 on the local host refuses connections, so the details load fails quickly.
		ConFigFile.Url_Main = "http://127.0.0.1:1"; // nothing answers there
		BookInfoActivity info;
		// The finally block restores the static address whatever happens, so the retry and later
		// tests reach the real server; info is declared outside so the retry can use it.
		try {
			clickItem(results, 0);
			info = (BookInfoActivity) open((Activity) results.getContext());
			waitToast("网络连接失败，请稍后再试!");
			assertEquals(View.VISIBLE, info.findViewById(R.id.loading_fail_lay).getVisibility());
		} finally {
			ConFigFile.Url_Main = url;
		}
		// The retry loads again from the restored address, hiding the loading view once the name
		// has arrived.
		click(info, R.id.loading_retry_btn);
		waitFor(() -> text(info, R.id.info_book_name).equals("北境风雷"));
		assertEquals(View.GONE, info.findViewById(R.id.detail_loadingview).getVisibility());

		// with no connection at all a chapter is not opened
		shadowOf((ConnectivityManager) info.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		// Earlier started intents are cleared so that the null check sees only what this tap
		// started.
		shadowOf(info).clearNextStartedActivities();
		clickItem(info.findViewById(R.id.info_catalog_list), 1);
		assertEquals("网络连接失败，请稍后再试！", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(info).getNextStartedActivity());
	}

	@Test
	public void aSecondPraiseIsRefusedAndCountsOnce() throws Exception {
		SlidingMenuActivity main = mainScreen();
		logInNewUser(main);
		BookInfoActivity info = openBook(main, "青云剑歌");
		AdapterView<?> comments = info.findViewById(R.id.info_comment_list);
		// Row 1's text identifies the same comment on the server, and its like count is the
		// baseline.
		String text = rows(comments, R.id.book_comment_content_tv).get(1);
		int likes = Integer.parseInt(rows(comments, R.id.like_sum_tv).get(1));
		clickItem(comments, 1);
		Intent opened = nextStarted(info);
		CommentInfoActivity detail = start(CommentInfoActivity.class, opened);
		assertEquals(String.valueOf(likes), text(detail, R.id.like_sum_tv));
		// Two taps in a row: the first adds a like, the second is refused, so the count rises by
		// exactly one.
		click(detail, R.id.like_layout);
		click(detail, R.id.like_layout);
		assertEquals("已经点过赞了!", ShadowToast.getTextOfLatestToast());
		assertEquals(String.valueOf(likes + 1), text(detail, R.id.like_sum_tv));
		// The praise reaches the server asynchronously, so the server count is polled.
		waitFor(() -> praiseOnServer("10001", text) == likes + 1);

		// back on the details the row shows it, and a like there is refused too (PraiseDao)
		detail.onBackPressed();
		shadowOf(info).receiveResult(opened, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
		assertEquals(String.valueOf(likes + 1), rows(comments, R.id.like_sum_tv).get(1));
		// Idling the main looper lets the list redraw its rows before getChildAt(1) is read.
		shadowOf(Looper.getMainLooper()).idle();
		// The like on the details row is refused as well, and the server count stays at one more
		// than before.
		click(comments.getChildAt(1).findViewById(R.id.like_layout));
		assertEquals("已经点过赞了!", ShadowToast.getTextOfLatestToast());
		assertEquals(likes + 1, praiseOnServer("10001", text));

		// the book's own praise: once
		int praise = Integer.parseInt(text(info, R.id.praise_num));
		// The book's own praise count rises at once, before the success toast arrives.
		click(info, R.id.praise);
		assertEquals(String.valueOf(praise + 1), text(info, R.id.praise_num));
		waitToast("点赞成功");
		click(info, R.id.praise);
		assertEquals("已经点过赞了！", ShadowToast.getTextOfLatestToast());
		// The server keeps the book's praise as recomSum, which has grown by one only.
		assertEquals(praise + 1, ask("/book/info.htm?bookId=10001").getJSONObject("content").getInt("recomSum"));
	}
}
