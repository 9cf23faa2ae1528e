/*
 * Drives the book city's tabs as a user would, from the app's start against the book server's
 * fixed data. It checks the names each page lists, which book a tapped row opens, and how paging,
 * period switches, search and a missing server behave. Every test first calls openCity, which
 * reaches the main screen and sets main; page(tab) then taps a tab, lets StartTest.settle finish
 * the slide and returns the shown fragment's view. Lists are read through their adapters with
 * rowsOf, which yields an empty list until an adapter exists, so waitFor can poll before the data
 * arrives.
 */
package com.renrania.goodlook.reader;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.renrania.goodlook.reader.activity.BookInfoActivity;
import com.renrania.goodlook.reader.activity.SlidingMenuActivity;
import com.renrania.goodlook.reader.data.ConFigFile;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** The book city: HomeFragment's pages, from the app's start, against the book server. */
public class BookCityTest extends AppTest {

	/**
	 * Set by openCity; page, tapBook and open(main) use it, so openCity must run before them.
	 */
	private SlidingMenuActivity main;

	/** The phone is on Wi-Fi (the app reads the network's name before it goes online); the app may write to storage. */
	@Before
	public void wifi() {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
	}

	/** The app's start to the main screen, then the book city tab. */
	private void openCity() {
		main = mainScreen();
		click(main, R.id.navi_item_home);
	}

	/** Taps a tab of the book city and answers the page it shows, once the pager has slid to it. */
	private View page(int tab) {
		// The tap only asks the pager to move; settle is relied on to finish the slide so that
		// getCurrentItem names the tapped page's fragment.
		click(main, tab);
		ViewPager pager = main.findViewById(R.id.home_viewpager);
		StartTest.settle(pager);
		return ((FragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()).getView();
	}

	private static List<String> rowsOf(View root, int listId, int id) {
		AdapterView<?> list = root.findViewById(listId);
		// A list that has no adapter yet counts as empty instead of failing, so a wait may begin
		// before the page has loaded.
		return list.getAdapter() == null ? new ArrayList<String>() : rows(list, id);
	}

	/** Taps row i of a list: the book it opens (BookInfoActivity's "sybookid"). */
	private static String tapBook(Activity from, AdapterView<?> list, int i) {
		// The book screen is not started: only the intent the tap produced is read, its target
		// checked and its book id returned.
		clickItem(list, i);
		Intent intent = nextStarted(from);
		assertEquals(BookInfoActivity.class.getName(), intent.getComponent().getClassName());
		return intent.getStringExtra("sybookid");
	}

	@Test
	public void featuredPageShowsTheServersBooks() {
		openCity();
		View page = page(R.id.home_tab_select);
		// The content layout is shown only once the page has its data, so the lists below are read
		// after this wait.
		waitFor(() -> page.findViewById(R.id.select_content_lay).isShown());
		assertEquals(asList("北境风雷", "药香满园"), rowsOf(page, R.id.potential_lv, R.id.listview_one_item_name));
		assertEquals(asList("青云剑歌", "落花时节", "山河故人录", "小城故事集", "星海拾遗"),
				rowsOf(page, R.id.popular_lv, R.id.lv_new_arrive_name));
		assertEquals(asList("星海拾遗", "落花时节", "镜中人", "山河故人录", "小城故事集"),
				rowsOf(page, R.id.vip_free_lv, R.id.book_name_tv));
		assertEquals(asList("那就守七天", "满田金银花"), rowsOf(page, R.id.limit_free_gv, R.id.book_name_tv));
		assertEquals(asList("云上小院", "青云剑歌", "镜中人"), rowsOf(page, R.id.new_arrival_lv, R.id.lv_new_arrive_name));
		assertEquals(2, ((ViewGroup) page.findViewById(R.id.notice_vf)).getChildCount());
		// the banner: the three top books, with a copy at each end to wrap around
		assertEquals(5, ((ViewPager) page.findViewById(R.id.cycle_view_pager)).getAdapter().getCount());
		// The indicator has one child per real book, 3, against the adapter's 5 pages.
		assertEquals(3, ((ViewGroup) page.findViewById(R.id.cycle_indicator_layout)).getChildCount());
		// Row 1 of the popular list is 落花时节, whose book id is 10005.
		assertEquals("10005", tapBook(main, page.findViewById(R.id.popular_lv), 1));

		// pulling up adds the next page of newest books
		pullUp(page.findViewById(R.id.select_fragment_pull_refresh_sv));
		// Pulling up adds three rows after the first three, which stay in place.
		waitFor(() -> rowsOf(page, R.id.new_arrival_lv, R.id.lv_new_arrive_name).size() == 6);
		assertEquals(asList("云上小院", "青云剑歌", "镜中人", "长街旧事", "落花时节", "星海拾遗"),
				rowsOf(page, R.id.new_arrival_lv, R.id.lv_new_arrive_name));
	}

	@Test
	public void originalAndPublishedChannelsShowTheirBooksAndMore() {
		openCity();
		View original = page(R.id.home_tab_original);
		waitFor(() -> rowsOf(original, R.id.editor_choice_listview, R.id.re_list_item_name).size() == 3);
		assertEquals(asList("星海拾遗", "云上小院", "长街旧事"), rowsOf(original, R.id.editor_choice_listview, R.id.re_list_item_name));
		assertEquals("青云剑歌", text(original, R.id.bookorginal_boy_book_name_first));
		assertEquals("长街旧事", text(original, R.id.bookorginal_boy_book_name_third));
		assertEquals(asList("北境风雷"), rowsOf(original, R.id.bookorginal_boy_listview, R.id.boy_list_item_name));
		// 北境风雷, the one row of the men's list, opens book 10004.
		assertEquals("10004", tapBook(main, original.findViewById(R.id.bookorginal_boy_listview), 0));

		// "more" lists the men's original books page by page
		click(original.findViewById(R.id.bookorginal_boy_more_button));
		// open starts the screen the tap asked for; its mType extra "om" and its title tell which
		// list it shows.
		Activity moreBooks = open(main);
		assertEquals("om", moreBooks.getIntent().getStringExtra("mType"));
		assertEquals("男生最爱", text(moreBooks.getWindow().getDecorView(), R.id.more_title));
		waitFor(() -> rowsOf(moreBooks.getWindow().getDecorView(), R.id.more_book_listview, R.id.re_list_item_name).size() == 4);
		assertEquals(asList("青云剑歌", "星海拾遗", "长街旧事", "北境风雷"),
				rowsOf(moreBooks.getWindow().getDecorView(), R.id.more_book_listview, R.id.re_list_item_name));
		// All four books fit on the first page, so the next page has none: the toast comes and the
		// count stays 4.
		pullUp(moreBooks.findViewById(R.id.more_pull_refresh_list));
		waitToast("亲,没有更多的图书啦！");
		assertEquals(4, ((AdapterView<?>) moreBooks.findViewById(R.id.more_book_listview)).getAdapter().getCount());

		View publish = page(R.id.home_tab_publish);
		waitFor(() -> rowsOf(publish, R.id.publish_editor_choice_listview, R.id.re_list_item_name).size() == 3);
		assertEquals(asList("商道", "四季食谱", "山河故人录"), rowsOf(publish, R.id.publish_editor_choice_listview, R.id.re_list_item_name));
		assertEquals("山河故人录", text(publish, R.id.public_over_book_top_name));
		assertEquals("商道", text(publish, R.id.public_serial_products_top_name));
		// scrolled near its end, the page lays out its lower half: the men's and women's must-reads
		ScrollView scroll = publish.findViewById(R.id.public_page_scrollview);
		scroll.scrollTo(0, scroll.getChildAt(0).getHeight());
		long t = SystemClock.uptimeMillis();
		// scrollTo only sets the position; a move event is dispatched as well, and the wait below
		// gives the lower half time to appear and fill.
		scroll.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, 100, 0));
		// The lower views may not exist yet, so the wait checks for null before reading their
		// text.
		waitFor(() -> publish.findViewById(R.id.bookpubish_boy_book_name_first) != null
				&& text(publish, R.id.bookpubish_boy_book_name_first).length() > 0);
		assertEquals("山河故人录", text(publish, R.id.bookpubish_boy_book_name_first));
		assertEquals("商道", text(publish, R.id.bookpubish_boy_book_name_sec));
		assertEquals("四季食谱", text(publish, R.id.bookpubish_girl_book_name_first));
		click(publish.findViewById(R.id.bookpubish_girl_more_button));
		// Only the extra is checked; the women's more screen is not opened.
		assertEquals("pw", nextStarted(main).getStringExtra("mType"));
	}

	@Test
	public void rankingsOpenAChannelsListAndAPeriodSwitchReordersIt() {
		openCity();
		View rank = page(R.id.home_tab_rank);
		// The second name is filled together with the others, so it serves as the sign that the
		// top three are loaded.
		waitFor(() -> text(rank, R.id.paihang_sec_bookname).length() > 0);
		// each channel's first three by sales, the first in the middle
		assertEquals(asList("星海拾遗", "青云剑歌", "北境风雷"), asList(text(rank, R.id.paihang_first_bookname),
				text(rank, R.id.paihang_sec_bookname), text(rank, R.id.paihang_third_bookname)));
		assertEquals("落花时节", text(rank, R.id.paihang_five_bookname));
		assertEquals("山河故人录", text(rank, R.id.paihang_eight_bookname));
		click(rank.findViewById(R.id.men_popularity_rank));
		Activity list = open(main);
		// The men's popularity list is asked for through the port extra that the ranking screen
		// receives.
		assertEquals("/mx/ranking/p.htm", list.getIntent().getStringExtra("port"));
		TabHost tabs = list.findViewById(R.id.tabHost_rank);
		// the week's clicks, then all-time clicks
		waitFor(() -> rows((AdapterView<?>) tabs.getCurrentView(), R.id.ranking_list_item_name).size() == 4);
		assertEquals(asList("北境风雷", "长街旧事", "星海拾遗", "青云剑歌"), rows((AdapterView<?>) tabs.getCurrentView(), R.id.ranking_list_item_name));
		// Robolectric's TabHost puts neither the tabs nor their lists on screen: no tap reaches them
		tabs.setCurrentTab(2);
		waitFor(() -> rows((AdapterView<?>) tabs.getCurrentView(), R.id.ranking_list_item_name).size() == 4);
		assertEquals(asList("青云剑歌", "星海拾遗", "北境风雷", "长街旧事"), rows((AdapterView<?>) tabs.getCurrentView(), R.id.ranking_list_item_name));
		((AdapterView<?>) tabs.getCurrentView()).performItemClick(null, 0, 0);
		assertEquals("10001", nextStarted(list).getStringExtra("sybookid"));
	}

	@Test
	public void aCategoryListsOnlyItsBooks() {
		openCity();
		View cate = page(R.id.home_tab_cate);
		// The category boxes come from the server's data, so rl_one is absent until that answer is
		// laid out.
		waitFor(() -> cate.findViewById(R.id.rl_one) != null);
		assertEquals("东方玄幻", text(cate, R.id.tv_one));
		click(cate.findViewById(R.id.rl_one));
		Activity tag = open(main);
		View root = tag.getWindow().getDecorView();
		waitFor(() -> rowsOf(root, R.id.book_list_view, R.id.search_re_list_item_name).size() == 1);
		assertEquals(asList("青云剑歌"), rowsOf(root, R.id.book_list_view, R.id.search_re_list_item_name));
		assertEquals("10001", tapBook(tag, tag.findViewById(R.id.book_list_view), 0));

		// a small category of the girls' group, then another one picked in the list
		click(cate.findViewById(R.id.cate_tab_girl));
		// The girls' tab shows its grid as the container's second child, and that grid is taken
		// from index 1.
		AdapterView<?> grid = ((ViewGroup) cate.findViewById(R.id.cate_container)).getChildAt(1).findViewById(R.id.fgv_category);
		clickItem(grid, 0);
		Activity small = open(main);
		View smallRoot = small.getWindow().getDecorView();
		waitFor(() -> rowsOf(smallRoot, R.id.book_list_view, R.id.search_re_list_item_name).size() == 1);
		assertEquals(asList("落花时节"), rowsOf(smallRoot, R.id.book_list_view, R.id.search_re_list_item_name));
		// Expanding shows the label list; picking label 1, 宫廷侯爵, finds no books, so the toast
		// comes, the list folds away and the book list empties.
		click(small, R.id.cate_expand_tv);
		AdapterView<?> labels = small.findViewById(R.id.cate_list);
		assertTrue(labels.isShown());
		assertEquals("宫廷侯爵", ((TextView) labels.getAdapter().getView(1, null, labels)).getText().toString());
		clickItem(labels, 1);
		waitToast("亲,没有更多的分类图书啦！");
		assertFalse(labels.isShown());
		assertEquals(asList(), rowsOf(smallRoot, R.id.book_list_view, R.id.search_re_list_item_name));
	}

	@Test
	public void searchFindsABookByAWordOfItsNameAndNoneForAWordInNoName() {
		openCity();
		click(main, R.id.home_search_tv);
		Activity search = open(main);
		View root = search.getWindow().getDecorView();
		ViewGroup hotWords = search.findViewById(R.id.search_flowlayout);
		AdapterView<?> recommended = search.findViewById(R.id.recommend_listview);
		waitFor(() -> hotWords.getChildCount() > 0 && recommended.getAdapter() != null);
		List<String> words = new ArrayList<String>();
		for (int i = 0; i < hotWords.getChildCount(); i++) {
			words.add(((TextView) hotWords.getChildAt(i)).getText().toString());
		}
		// containsAll, so neither the order of the hot words nor other words affect the check.
		assertTrue(words.containsAll(asList("青云剑歌", "星海", "美食")));
		assertEquals(4, recommended.getAdapter().getCount());

		EditText box = search.findViewById(R.id.search_edittext);
		AdapterView<?> results = search.findViewById(R.id.word_history);
		type(box, "剑歌");
		click(search, R.id.search_result_button);
		waitFor(() -> results.getAdapter().getCount() > 0);
		assertEquals(asList("青云剑歌"), rows(results, R.id.search_re_list_item_name));
		// Once results show, the hot words layout is hidden.
		assertFalse(search.findViewById(R.id.hot_words_layout).isShown());
		assertEquals("10001", tapBook(search, results, 0));

		// 火星 is in no book's name: the count reads 0 and the hot list, titled 热搜榜, is offered
		// again with 青云剑歌 in it.
		type(box, "火星");
		click(search, R.id.search_result_button);
		waitFor(() -> results.getAdapter().getCount() == 0 && search.findViewById(R.id.bookNum_ll).isShown());
		assertEquals("共0个搜索结果", text(root, R.id.search_result_tv));
		assertEquals(0, results.getAdapter().getCount());
		assertEquals("热搜榜", text(root, R.id.recommend_tv));
		assertTrue(rows(recommended, R.id.info_book_name).contains("青云剑歌"));
	}

	/** After a search with no hits, the hot list's rows show their covers, already loaded for the list shown first. */
	@Test
	public void hotListAfterASearchWithNoHitsShowsItsCovers() {
		openCity();
		click(main, R.id.home_search_tv);
		Activity search = open(main);
		AdapterView<?> recommended = search.findViewById(R.id.recommend_listview);
		// The first hot list must have every row laid out with a cover before the search.
		waitFor(() -> recommended.getAdapter() != null && coversShown(recommended));
		Adapter first = recommended.getAdapter();
		type(search.findViewById(R.id.search_edittext), "火星");
		click(search, R.id.search_result_button);
		// The empty search gives the hot list a new adapter; waiting until every row is laid out
		// lets coversShown check all of them.
		waitFor(() -> recommended.getAdapter() != first && recommended.getChildCount() == recommended.getCount());
		assertEquals("热搜榜", text(search, R.id.recommend_tv));
		assertTrue(coversShown(recommended));
	}

	/** The list has laid out all its rows, and each shows a cover. */
	private static boolean coversShown(AdapterView<?> list) {
		// Any laid-out row without a drawable fails at once; so does a list with no rows or with
		// fewer rows laid out than its adapter holds.
		for (int i = 0; i < list.getChildCount(); i++)
			if (((ImageView) list.getChildAt(i).findViewById(R.id.detail_book_icon)).getDrawable() == null)
				return false;
		return list.getCount() > 0 && list.getChildCount() == list.getCount();
	}

	/** The server answers nothing: a closed port on this machine. */
	private static String closedServer() throws Exception {
		// Port 0 lets the system pick a free port; closing the socket at once leaves nothing
		// listening there, so the app's requests to it fail.
		ServerSocket socket = new ServerSocket(0);
		socket.close();
		return "http://127.0.0.1:" + socket.getLocalPort();
	}

	@Test
	public void aChannelPageOffersRetryWithoutServerAndLaterShowsItsKeptCopy() throws Exception {
		// The channel's kept copy is deleted so the first start has none to fall back on.
		File kept = new File(ConFigFile.SD_Cache, "original.t");
		kept.delete();
		// Url_Main is a static field; the finally block puts back the book server's address so
		// later tests are not left pointing at a closed port.
		String server = ConFigFile.Url_Main;
		try {
			ConFigFile.Url_Main = closedServer();
			openCity();
			View original = page(R.id.home_tab_original);
			waitFor(() -> original.findViewById(R.id.loading_fail_lay).isShown());
			// A failed load writes no kept copy.
			assertFalse(kept.exists());

			ConFigFile.Url_Main = server;
			// The retry reaches the book server, fills the list, hides the loading view and writes
			// original.t.
			click(original.findViewById(R.id.loading_retry_btn));
			waitFor(() -> rowsOf(original, R.id.editor_choice_listview, R.id.re_list_item_name).size() == 3);
			assertFalse(original.findViewById(R.id.bookoriginality_loadingview).isShown());
			assertTrue(kept.exists());

			// The third start reaches no server, so its three rows come from original.t.
			ConFigFile.Url_Main = closedServer();
			openCity();
			View again = page(R.id.home_tab_original);
			waitFor(() -> rowsOf(again, R.id.editor_choice_listview, R.id.re_list_item_name).size() == 3);
			assertEquals(asList("星海拾遗", "云上小院", "长街旧事"), rowsOf(again, R.id.editor_choice_listview, R.id.re_list_item_name));
		} finally {
			ConFigFile.Url_Main = server;
		}
	}

	/** A second start asks the featured page with the kept copy's time and, answered 304, shows the kept copy. */
	@Test
	public void aSecondStartShowsTheKeptFeaturedPageWhenNotModified() throws Exception {
		File kept = new File(ConFigFile.SD_Cache, "index.t");
		kept.delete();
		try {
			openCity();
			// The first start writes the kept featured page; the edit below needs it to exist.
			waitFor(() -> kept.length() > 0);
			// a mark in the kept copy that the server never sends
			String copy = new String(Files.readAllBytes(kept.toPath()), "UTF-8");
			Files.write(kept.toPath(), copy.replace("镜中人", "镜外人").getBytes("UTF-8"));
			openCity();
			View page = page(R.id.home_tab_select);
			// The server sends 镜中人, so 镜外人 appearing in the VIP list shows that the kept copy was
			// used.
			waitFor(() -> rowsOf(page, R.id.vip_free_lv, R.id.book_name_tv).contains("镜外人"));
		} finally {
			// Deleted in finally so the altered copy does not reach another test.
			kept.delete();
		}
	}

	@Test
	public void rankingListPagesToItsLastPageAndAPeriodSwitchStartsItOver() {
		openCity();
		View ranking = page(R.id.home_tab_ranking);
		waitFor(() -> rowsOf(ranking, R.id.book_ranking_listview, R.id.ranking_list_item_name).size() == 10);
		// best sellers of the shortest period first, ten to a page
		assertEquals(asList("北境风雷", "四季食谱", "镜中人"),
				rowsOf(ranking, R.id.book_ranking_listview, R.id.ranking_list_item_name).subList(0, 3));
		PullToRefreshScrollView pull = ranking.findViewById(R.id.book_ranking_pull_refresh_list);
		pullUp(pull);
		// The second page adds 2 rows to the first 10, giving 12 in all.
		waitFor(() -> rowsOf(ranking, R.id.book_ranking_listview, R.id.ranking_list_item_name).size() == 12);
		pullUp(pull);
		// A third pull finds nothing more: the toast shows, refreshing ends and the count stays
		// 12.
		waitToast("无更多数据啦!");
		waitFor(() -> !pull.isRefreshing());
		assertEquals(12, rowsOf(ranking, R.id.book_ranking_listview, R.id.ranking_list_item_name).size());

		Spinner period = ranking.findViewById(R.id.period_select_spinner);
		assertEquals("日榜", ((TextView) period.getSelectedView()).getText().toString()); // what "d" asks for
		click(period);
		// The spinner opens its choices in a dialog, and item 2 of its list is picked.
		clickItem(((AlertDialog) ShadowDialog.getLatestDialog()).getListView(), 2);
		// A new period starts over at page one: 10 rows again, led by 青云剑歌.
		waitFor(() -> rowsOf(ranking, R.id.book_ranking_listview, R.id.ranking_list_item_name).get(0).equals("青云剑歌"));
		assertEquals(asList("青云剑歌", "落花时节", "山河故人录"),
				rowsOf(ranking, R.id.book_ranking_listview, R.id.ranking_list_item_name).subList(0, 3));
		assertEquals(10, rowsOf(ranking, R.id.book_ranking_listview, R.id.ranking_list_item_name).size());
		// the published books' list, over the period now chosen
		click(ranking.findViewById(R.id.rank_rb_publish));
		waitFor(() -> rowsOf(ranking, R.id.book_ranking_listview, R.id.ranking_list_item_name)
				.equals(asList("山河故人录", "小城故事集", "四季食谱", "商道")));
	}

	@Test
	public void searchRefusesAnEmptyWordAndOffersSearchedWordsNewestFirst() {
		// The saved search words are deleted so the history starts empty and holds only this
		// test's words.
		new File(ConFigFile.SD_Cache, "searchrecord").delete();
		openCity();
		click(main, R.id.home_search_tv);
		Activity search = open(main);
		EditText box = search.findViewById(R.id.search_edittext);
		AdapterView<?> results = search.findViewById(R.id.word_history);
		// A word of only spaces counts as empty: a toast asks for content and no loading view
		// shows.
		type(box, "  ");
		click(search, R.id.search_result_button);
		assertEquals("请填入要搜索的内容!", ShadowToast.getTextOfLatestToast());
		assertFalse(search.findViewById(R.id.search_loadingview).isShown());

		type(box, "剑歌");
		click(search, R.id.search_result_button);
		waitFor(() -> rows(results, R.id.search_re_list_item_name).equals(asList("青云剑歌")));
		type(box, "故事");
		click(search, R.id.search_result_button);
		waitFor(() -> rows(results, R.id.search_re_list_item_name).equals(asList("山河故人录", "小城故事集")));
		// Clearing the field and focusing it shows the history, newest first: 故事 then 剑歌.
		type(box, "");
		box.requestFocus(); // the finger on the field
		AdapterView<?> history = search.findViewById(R.id.search_history);
		assertTrue(search.findViewById(R.id.search_record).isShown());
		assertEquals(asList("故事", "剑歌"), rows(history, R.id.search_history_text));
		// Tapping 剑歌 in the history puts it back in the box and searches for it again.
		clickItem(history, 1);
		assertEquals("剑歌", box.getText().toString());
		waitFor(() -> rows(results, R.id.search_re_list_item_name).equals(asList("青云剑歌")));
	}
}
