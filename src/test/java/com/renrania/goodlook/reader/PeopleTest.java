/*
 * Robolectric tests that drive the reading app's people screens: the message centre, user home
 * pages with praise and follows, and the chat screen with its emoji panel. The helpers build on
 * each other: login goes from the main screen through the login form, centre opens the message
 * centre from there, and openHerPage and openChat continue from the centre. Rows are found by
 * searching a view tree for a TextView with the exact text and climbing to the list item that
 * holds it, and shown repeats that search until a pager page has settled. What the server holds is
 * checked apart from the UI by fetching JSON from the test server as user 1, and waitForServer
 * repeats such a check until it holds.
 */
package com.renrania.goodlook.reader;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.renrania.goodlook.reader.activity.ChatActivity;
import com.renrania.goodlook.reader.activity.CommentInfoActivity;
import com.renrania.goodlook.reader.activity.LoginActivity;
import com.renrania.goodlook.reader.activity.MessageCenterActivity;
import com.renrania.goodlook.reader.activity.SlidingMenuActivity;
import com.renrania.goodlook.reader.activity.UserHomePageActivity;
import com.renrania.goodlook.reader.adapter.UserHomePageAdapter;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.Supplier;

/** Job 27 (a user's home page, follow), 28 (message centre), 29 (chat with emoji). */
public class PeopleTest extends AppTest {

	/** From the launcher, the user's tab; its 消息 entry opens the login while nobody is logged in. */
	private static SlidingMenuActivity login(String phone, String password) {
		// The two clicks go to the user's tab and then to its message entry; the screen started
		// from main is cast to LoginActivity, so the cast fails the test if anything else was
		// started.
		SlidingMenuActivity main = mainScreen();
		click(main, R.id.navi_item_third_libs);
		click(main, R.id.account_msg_tv);
		LoginActivity login = (LoginActivity) open(main);
		type(login.findViewById(R.id.login_phone_edittext), phone);
		type(login.findViewById(R.id.login_pass_edittext), password);
		click(login, R.id.login_button);
		// Returning only once the login screen is finishing means callers go on from the main
		// screen after login is done; centre then taps the same message entry again.
		waitFor(login::isFinishing);
		return main;
	}

	/** The message centre from the user's tab. */
	private static MessageCenterActivity centre(SlidingMenuActivity main) {
		click(main, R.id.account_msg_tv);
		MessageCenterActivity centre = (MessageCenterActivity) open(main);
		// page returns null until the pager has an adapter and the first fragment has a view, so
		// waiting on page 0 keeps later lookups from meeting an unready pager.
		waitFor(() -> page(centre, R.id.msgCenter_viewpage, 0) != null);
		return centre;
	}

	/** 书虫小明 (user 1) logged in, his message centre. */
	private static MessageCenterActivity openMessageCentre() {
		// Logs in as user 1, the same phone that ask sends, so server checks in these tests read
		// the data of the user on screen.
		return centre(login("13800000001", "reader01"));
	}

	/** The home page of 青衫客 (user 2), opened from her portrait among the private letters. */
	private static UserHomePageActivity openHerPage() {
		MessageCenterActivity centre = openMessageCentre();
		// The private letters tab is pager page 1; tapping the portrait in user 2's row starts her
		// home page, which openUserPage takes up.
		click(centre, R.id.private_letter_ll);
		click(shown(centre, 1, "青衫客").findViewById(R.id.reader_portrait));
		return openUserPage(centre);
	}

	private static UserHomePageActivity openUserPage(Activity from) {
		UserHomePageActivity home = (UserHomePageActivity) open(from);
		// Same readiness wait as in centre, on the home page's pager.
		waitFor(() -> page(home, R.id.homepage_viewpage, 0) != null);
		return home;
	}

	/** The view of page i of a screen's pager, once its fragment has one. */
	private static View page(Activity a, int pagerId, int i) {
		ViewPager pager = a.findViewById(pagerId);
		// Both screens' pagers are cast to UserHomePageAdapter, so the cast throws if either uses
		// another adapter class; getView is null before the fragment has made its view, which
		// callers treat as not ready.
		return pager.getAdapter() == null ? null : ((UserHomePageAdapter) pager.getAdapter()).getItem(i).getView();
	}

	/** The list row under root that shows text, or null. */
	private static View row(View root, String text) {
		// Depth-first search for a TextView whose whole text equals text; on a match it climbs
		// parents until the parent is an AdapterView or RecyclerView, so the result is the list
		// item itself, which tests then search with findViewById.
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
			View v = root;
			while (!(v.getParent() instanceof AdapterView) && !(v.getParent() instanceof RecyclerView))
				v = (View) v.getParent();
			return v;
		}
		// Children are searched in index order and the first match is returned, so with duplicate
		// texts the earliest row wins; a null root is neither TextView nor ViewGroup and gives
		// null, which shown relies on while a page is not ready.
		if (root instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View found = row(((ViewGroup) root).getChildAt(i), text);
				if (found != null)
					return found;
			}
		return null;
	}

	/** The row that shows text on page i of the message centre or a home page, once the pager has come to rest there. */
	private static View shown(Activity a, int i, String text) {
		// Any activity that is not the message centre is read through the home page's pager id.
		ViewPager pager = a.findViewById(a instanceof MessageCenterActivity ? R.id.msgCenter_viewpage : R.id.homepage_viewpage);
		return shown(() -> {
			pager.computeScroll(); // the scroll to the tapped tab's page goes on frame by frame, as the screen draws
			// The page is offered only once the scroll offset equals the current item times the
			// pager width: for example a width of 480 on item 2 needs scrollX 960; until then null
			// makes row return null and the wait goes on.
			return pager.getScrollX() == pager.getCurrentItem() * pager.getWidth() ? page(a, pager.getId(), i) : null;
		}, text);
	}

	private static View shown(Supplier<View> root, String text) {
		// The one-element array carries the found row out of the lambda, whose captured locals
		// must be effectively final; root is asked again on each poll, so a rebuilt list is
		// searched afresh.
		View[] found = new View[1];
		waitFor(() -> (found[0] = row(root.get(), text)) != null);
		return found[0];
	}

	private static int res(View image) {
		// Reads the drawable resource id recorded by Robolectric's shadow, so tests can compare it
		// with R.drawable constants; the view must be an ImageView or the cast throws.
		return shadowOf(((ImageView) image).getDrawable()).getCreatedFromResId();
	}

	/** content of a server answer, asked as user 1. */
	private static JSONObject ask(String pathAndQuery) throws Exception {
		// The phone is appended with an ampersand, so pathAndQuery must already hold a query after
		// a question mark; the body is decoded as UTF-8 and only its content object is returned, a
		// missing key throwing JSONException.
		try (InputStream in = new URL(server.url() + pathAndQuery + "&phone=13800000001").openStream()) {
			return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getJSONObject("content");
		}
	}

	/**
	 * Needed because a Supplier cannot throw checked exceptions, while network and JSON calls do.
	 */
	private interface Check {
		boolean holds() throws Exception;
	}

	/** Waits until what the server holds passes the check. */
	private static void waitForServer(Check check) {
		waitFor(() -> {
			try {
				return check.holds();
			} catch (Exception e) {
				// A failed fetch or parse is rethrown unchecked from inside the waitFor condition
				// instead of counting as a check that does not yet hold.
				throw new RuntimeException(e);
			}
		});
	}

	/**
	 * Linear search comparing getString(key), so numeric ids match by their string form, as id 4
	 * matches "4"; it returns the first match or null, and an element lacking the key throws
	 * JSONException.
	 */
	private static JSONObject item(JSONArray a, String key, String value) throws Exception {
		for (int i = 0; i < a.length(); i++)
			if (value.equals(a.getJSONObject(i).getString(key)))
				return a.getJSONObject(i);
		return null;
	}

	@Test
	public void messageCentreListsTheServersMessagesAndMarksOneRead() throws Exception {
		MessageCenterActivity centre = openMessageCentre();
		// Page 0 of the centre holds the replies; the row found by its reply text is checked for
		// the replier's name and the book.
		View reply = shown(centre, 0, "据说下周就更。");
		assertEquals("青衫客", text(reply, R.id.nick_name));
		assertEquals("青云剑歌", text(reply, R.id.book_name));

		click(centre, R.id.private_letter_ll);
		assertEquals(View.VISIBLE, centre.findViewById(R.id.private_letter_line).getVisibility());
		assertNotNull(shown(centre, 1, "青衫客"));

		click(centre, R.id.system_msg_ll);
		View welcome = shown(centre, 2, "欢迎加入");
		// Before the title is tapped, the unread dot shows and the body is collapsed; the tap
		// expands the body and takes the dot off.
		assertEquals(View.VISIBLE, welcome.findViewById(R.id.msg_remind).getVisibility());
		assertEquals(View.GONE, welcome.findViewById(R.id.sysmsg_content_rl).getVisibility());
		click(welcome.findViewById(R.id.sysmsg_title_rl));
		// The row is found again after the tap so the checks read the row as it is shown now.
		welcome = shown(centre, 2, "欢迎加入");
		assertEquals(View.VISIBLE, welcome.findViewById(R.id.sysmsg_content_rl).getVisibility());
		assertEquals("欢迎来到书城，新用户送您500梦想币。", text(welcome, R.id.sysmsg_content));
		assertEquals(View.GONE, welcome.findViewById(R.id.msg_remind).getVisibility());
		// a level-up message shows its [###2###] as the level's picture
		click(shown(centre, 2, "等级提升").findViewById(R.id.sysmsg_title_rl));
		View level = shown(centre, 2, "等级提升");
		TextView withPicture = level.findViewById(R.id.sysmsg_content1);
		assertEquals(View.VISIBLE, withPicture.getVisibility());
		assertEquals(View.GONE, level.findViewById(R.id.sysmsg_content).getVisibility());
		// The picture is one ImageSpan in the text of the second content view, which replaces the
		// plain content view for this message.
		ImageSpan[] pictures = ((Spanned) withPicture.getText()).getSpans(0, withPicture.length(), ImageSpan.class);
		assertEquals(1, pictures.length);
		assertEquals(R.drawable.level2, shadowOf(pictures[0].getDrawable()).getCreatedFromResId());
		// The UI change alone does not prove the read mark was sent, so the server's system
		// message with id 1 is polled until its readStatus is 1.
		waitForServer(() -> item(ask("/msgCenter.htm?pageNo=1").getJSONObject("systemMsg").getJSONArray("result"), "id", "1").getInt("readStatus") == 1);
	}

	@Test
	public void deletingASystemMessageRemovesItFromListAndServer() throws Exception {
		MessageCenterActivity centre = openMessageCentre();
		click(centre, R.id.system_msg_ll);
		click(shown(centre, 2, "签到活动").findViewById(R.id.sysmsg_title_rl));
		click(shown(centre, 2, "签到活动").findViewById(R.id.sysmsg_delete));
		// Checked at once without waiting, so the row must be gone as soon as the delete is
		// clicked; the other message still being listed shows that just the one row went.
		assertNull(row(page(centre, R.id.msgCenter_viewpage, 2), "签到活动"));
		assertNotNull(shown(centre, 2, "欢迎加入"));
		waitForServer(() -> item(ask("/msgCenter.htm?pageNo=1").getJSONObject("systemMsg").getJSONArray("result"), "id", "2") == null);
	}

	/**
	 * 听雨 has two unread replies to her comment. Tapping one takes its own dot off and opens the comment
	 * screen on the comment it answers, which lists both replies; on reopening the message centre the
	 * replies listed on its first page stay read.
	 */
	@Test
	public void aTappedReplyLosesItsOwnDotOpensItsCommentAndStaysRead() {
		SlidingMenuActivity main = login("13950000001", "people01");
		MessageCenterActivity centre = centre(main);
		// Both rows are taken before any tap, and these same views are checked after it, so each
		// dot is judged on its own row.
		View first = shown(centre, 0, "我也喜欢这本。"), second = shown(centre, 0, "同感，最后一篇最好。");
		assertEquals(View.VISIBLE, second.findViewById(R.id.msg_remind).getVisibility());
		click(first);
		assertEquals(View.GONE, first.findViewById(R.id.msg_remind).getVisibility());
		assertEquals(View.VISIBLE, second.findViewById(R.id.msg_remind).getVisibility());
		// The comment screen opened by the tapped reply belongs to the commented-on comment, whose
		// author and two replies are checked below.
		CommentInfoActivity comment = (CommentInfoActivity) open(centre);
		assertEquals("夜读人", text(comment, R.id.comment_reader_tv));
		AdapterView<?> replies = comment.findViewById(R.id.comment_listview);
		waitFor(() -> replies.getAdapter().getCount() == 2);
		assertEquals(asList("青衫客", "夜读人"), rows(replies, R.id.reply_name_tv));
		assertEquals("（2）", text(comment, R.id.comment_text_num));

		// Leaving the centre by its own back button and opening a new one from the main screen
		// makes the last check read the read state from a fresh load, not from the tapped views.
		click(centre, R.id.header_back);
		View again = shown(centre(main), 0, "同感，最后一篇最好。");
		assertEquals(View.GONE, again.findViewById(R.id.msg_remind).getVisibility());
	}

	/** Rebuilt by the system from their saved state (the process was killed, or the screen turned), both pagers show their lists. */
	@Test
	public void restoredMessageCentreAndTurnedUserPageShowTheirLists() {
		SlidingMenuActivity main = login("13800000001", "reader01");
		click(main, R.id.account_msg_tv);
		// The centre is built by hand from the intent main started, so its controller can save its
		// state and destroy it.
		ActivityController<MessageCenterActivity> killed = Robolectric.buildActivity(MessageCenterActivity.class, nextStarted(main)).setup();
		shown(killed.get(), 0, "据说下周就更。");
		Bundle saved = new Bundle();
		// Saving state and then running pause, stop and destroy matches a process the system
		// killed.
		killed.saveInstanceState(saved).pause().stop().destroy();
		// A new instance from the same intent, set up with the saved bundle, must show the replies
		// list again.
		MessageCenterActivity centre = Robolectric.buildActivity(MessageCenterActivity.class, killed.getIntent()).setup(saved).get();
		assertNotNull(shown(centre, 0, "据说下周就更。"));

		click(centre, R.id.private_letter_ll);
		click(shown(centre, 1, "青衫客").findViewById(R.id.reader_portrait));
		ActivityController<UserHomePageActivity> turned = Robolectric.buildActivity(UserHomePageActivity.class, nextStarted(centre)).setup();
		waitFor(() -> page(turned.get(), R.id.homepage_viewpage, 0) != null);
		// recreate replaces the activity as a turned screen does, so the lines after it call
		// turned.get() to reach the new instance.
		turned.recreate();
		click(turned.get(), R.id.userpage_attention_ll);
		assertNotNull(shown(turned.get(), 1, "书虫小明"));
	}

	@Test
	public void replyOnAUsersPageOpensTheComment() {
		UserHomePageActivity home = openHerPage();
		click(shown(home, 0, "开篇很有气势，剑意描写得好！").findViewById(R.id.reply_layout));
		CommentInfoActivity comment = (CommentInfoActivity) open(home);
		assertEquals("青衫客", text(comment, R.id.comment_reader_tv));
		assertEquals("回复青衫客", ((TextView) comment.findViewById(R.id.comment_info_et)).getHint().toString());
	}

	@Test
	public void userPageShowsCommentsFollowsAndTakesPraise() throws Exception {
		UserHomePageActivity home = openHerPage();
		// Her counts and praise are read from the server rather than written into the test, so the
		// checks follow whatever the fixture holds at that moment.
		JSONObject her = ask("/userHomePage.htm?userId=2&pageNo=1&pageSize=3");
		assertEquals("青衫客", text(home, R.id.name_tv));
		assertEquals(her.getString("commentNum"), text(home, R.id.comment_num_tv));
		assertEquals("2", text(home, R.id.attention_num_tv));
		assertEquals("已关注", text(home, R.id.attention_btn));
		assertEquals(View.VISIBLE, home.findViewById(R.id.private_letter).getVisibility());

		assertNotNull(shown(home, 0, "开篇很有气势，剑意描写得好！"));
		View reply = shown(home, 0, "据说下周就更。");
		assertEquals("青云剑歌", text(reply, R.id.book_name_tv));
		// The praise of comment id 4 before the click; the UI must add one at once and the server
		// must reach the same count.
		int praise = item(her.getJSONObject("commentList").getJSONArray("result"), "id", "4").getInt("praise");
		assertEquals(praise + "人点赞", text(reply, R.id.book_comment_praise_tv));
		click(reply.findViewById(R.id.like_layout));
		assertEquals((praise + 1) + "人点赞", text(reply, R.id.book_comment_praise_tv));
		assertEquals(R.drawable.comment_like_pressed, res(reply.findViewById(R.id.like_iv)));
		waitForServer(() -> item(ask("/userHomePage.htm?userId=2&pageNo=1&pageSize=3").getJSONObject("commentList").getJSONArray("result"), "id", "4")
				.getInt("praise") == praise + 1);

		click(home, R.id.userpage_attention_ll);
		// Tapping the follows tab moves the pager to item 1 and shows that tab's underline.
		assertEquals(1, ((ViewPager) home.findViewById(R.id.homepage_viewpage)).getCurrentItem());
		assertEquals(View.VISIBLE, home.findViewById(R.id.attention_line).getVisibility());
		assertEquals(R.drawable.boy_sex, res(shown(home, 1, "书虫小明").findViewById(R.id.sex_iv)));
		assertEquals(R.drawable.boy_sex, res(shown(home, 1, "夜读人").findViewById(R.id.sex_iv)));
	}

	@Test
	public void followingAddsToTheFansAndUnfollowingTakesOff() throws Exception {
		UserHomePageActivity her = openHerPage();
		click(her, R.id.userpage_attention_ll);
		// Tapping user 3's row in her follow list starts his home page.
		click(shown(her, 1, "夜读人"));
		UserHomePageActivity his = openUserPage(her);
		assertEquals("夜读人", text(his, R.id.name_tv));
		assertEquals("关注", text(his, R.id.attention_btn));
		assertEquals(View.GONE, his.findViewById(R.id.private_letter).getVisibility());

		// Following is waited on through the button label; the server's fans list of user 3, ten
		// to a page, must then hold user 1.
		click(his, R.id.attention_btn);
		waitFor(() -> "已关注".equals(text(his, R.id.attention_btn)));
		assertEquals(View.VISIBLE, his.findViewById(R.id.private_letter).getVisibility());
		assertNotNull(item(ask("/userHomePage.htm?userId=3&pageNo=1&pageSize=10").getJSONObject("fansList").getJSONArray("result"), "nickName", "书虫小明"));
		// her list again opens his page, now with 书虫小明 among his fans
		click(shown(her, 1, "夜读人"));
		UserHomePageActivity again = openUserPage(her);
		click(again, R.id.userpage_fans_ll);
		assertNotNull(shown(again, 2, "书虫小明"));

		// Unfollowing goes through the first page for him, which is still live.
		click(his, R.id.attention_btn);
		waitFor(() -> "关注".equals(text(his, R.id.attention_btn)));
		assertEquals(View.GONE, his.findViewById(R.id.private_letter).getVisibility());
		assertNull(item(ask("/userHomePage.htm?userId=3&pageNo=1&pageSize=10").getJSONObject("fansList").getJSONArray("result"), "nickName", "书虫小明"));
	}

	/** The chat with 青衫客, opened from her row among the private letters. */
	private static ChatActivity openChat() {
		MessageCenterActivity centre = openMessageCentre();
		click(centre, R.id.private_letter_ll);
		// Tapping the right part of the row, not the portrait, starts the chat.
		click(shown(centre, 1, "青衫客").findViewById(R.id.right_rl));
		ChatActivity chat = (ChatActivity) open(centre);
		assertEquals("青衫客", text(chat, R.id.header_title));
		// Waiting for a known earlier message shows the history has loaded before the test goes
		// on.
		shown(() -> chat.findViewById(R.id.listview), "是啊，写得真好。");
		return chat;
	}

	@Test
	public void chatMessageSentAppearsInTheChatWithItsEmoji() throws Exception {
		ChatActivity chat = openChat();
		EditText input = chat.findViewById(R.id.chat_info_et);
		type(input, "好书");
		// The cursor is put after the two typed characters, so the face is inserted at the end.
		input.setSelection(2);
		View panel = chat.findViewById(R.id.emoji_panel_root);
		assertEquals(View.GONE, panel.getVisibility());
		click(chat, R.id.chat_emoji_iv);
		assertEquals(View.VISIBLE, panel.getVisibility());
		waitFor(() -> chat.findViewById(R.id.gridview) != null);
		GridView grid = chat.findViewById(R.id.gridview);
		clickItem(grid, 0);
		clickItem(grid, 20); // the delete key takes the whole face off
		assertEquals("好书", input.getText().toString());
		clickItem(grid, 0);
		// The input holds the face as markup text with one ImageSpan over it, so the markup is
		// what is sent and stored.
		String sent = "好书<img src=\"face/1.gif\"/>";
		assertEquals(sent, input.getText().toString());
		assertEquals(1, input.getText().getSpans(0, input.length(), ImageSpan.class).length);

		click(chat, R.id.chat_info_reply_tv);
		View mine = shown(() -> chat.findViewById(R.id.listview), sent);
		TextView msg = mine.findViewById(R.id.message_tv);
		// Sending clears the input; an own message hides the left-hand layout, and the server's
		// newest entry, at index 0, is the sent markup marked as mine.
		assertEquals("", input.getText().toString());
		assertEquals(View.GONE, mine.findViewById(R.id.left_ll).getVisibility());
		assertEquals(1, ((Spanned) msg.getText()).getSpans(0, msg.length(), ImageSpan.class).length);
		JSONObject newest = ask("/getChatList.htm?fromId=2&pageNo=1&pageSize=13").getJSONArray("result").getJSONObject(0);
		assertEquals(sent, newest.getString("msg"));
		assertEquals(1, newest.getInt("isMe"));
	}

	@Test
	public void chatRefusesEmptyTooLongAndEmojiHeavyMessages() throws Exception {
		ChatActivity chat = openChat();
		// The count before the attempts; it is compared at the end to show that none of them was
		// sent.
		int total = ask("/getChatList.htm?fromId=2&pageNo=1").getInt("totalNum");
		View input = chat.findViewById(R.id.chat_info_et);

		// Three spaces count as empty input.
		type(input, "   ");
		click(chat, R.id.chat_info_reply_tv);
		assertEquals("输入框不能为空,请输入后再提交^_^", ShadowToast.getTextOfLatestToast());

		// A string of 201 NUL chars with each replaced gives 201 copies of one character, one over
		// the stated limit.
		type(input, new String(new char[201]).replace('\0', '书'));
		click(chat, R.id.chat_info_reply_tv);
		assertEquals("字数为200字以内！", ShadowToast.getTextOfLatestToast());

		// Twenty-one face tags of 23 characters each make 483 characters of markup, far over 200,
		// yet the expected toast is the face-count one.
		type(input, "好" + new String(new char[21]).replace("\0", "<img src=\"face/2.gif\"/>"));
		click(chat, R.id.chat_info_reply_tv);
		assertEquals("表情个数超过20个!", ShadowToast.getTextOfLatestToast());

		assertEquals(total, ask("/getChatList.htm?fromId=2&pageNo=1").getInt("totalNum"));
		assertFalse(chat.isFinishing());
		// Refused text stays in the input and the chat stays open.
		assertTrue(((TextView) input).getText().length() > 0);
	}

	@Test
	public void myOwnPageFromMyChatMessageOffersEditAndShowsRepliesToMyComment() {
		ChatActivity chat = openChat();
		// The head picture on user 1's own message opens user 1's own page.
		click(shown(() -> chat.findViewById(R.id.listview), "是啊，写得真好。").findViewById(R.id.head_pic));
		UserHomePageActivity mine = openUserPage(chat);
		assertEquals("书虫小明", text(mine, R.id.name_tv));
		// On one's own page edit shows, while follow and private letter are INVISIBLE, keeping
		// their space, not GONE.
		assertEquals(View.VISIBLE, mine.findViewById(R.id.edit).getVisibility());
		assertEquals(View.INVISIBLE, mine.findViewById(R.id.attention_btn).getVisibility());
		assertEquals(View.INVISIBLE, mine.findViewById(R.id.private_letter).getVisibility());
		View asked = shown(mine, 0, "第三章什么时候更新？");
		assertEquals(View.VISIBLE, asked.findViewById(R.id.subcomment_ll).getVisibility());
		ListView replies = asked.findViewById(R.id.subCommentList);
		assertEquals(1, replies.getAdapter().getCount());
		// A sub-comment row reads replier, a colon, the reply target and the reply text.
		assertTrue(text(replies.getChildAt(0), R.id.text).startsWith("青衫客:回复@书虫小明 : 据说下周就更。"));
		assertEquals(View.GONE, asked.findViewById(R.id.list_foot).getVisibility());
		assertEquals(View.GONE, shown(mine, 0, "文笔细腻，喜欢。").findViewById(R.id.subcomment_ll).getVisibility());
	}

	/** A reply written from my own page under a comment of mine that had none shows there once I am back. */
	@Test
	public void aReplyWrittenFromMyOwnPageShowsThereOnReturn() {
		ChatActivity chat = openChat();
		click(shown(() -> chat.findViewById(R.id.listview), "是啊，写得真好。").findViewById(R.id.head_pic));
		UserHomePageActivity mine = openUserPage(chat);
		click(shown(mine, 0, "文笔细腻，喜欢。").findViewById(R.id.reply_layout));
		// The started intent is kept and launched by hand so that the comment screen's result can
		// later be handed back to mine with that same intent.
		Intent opened = nextStarted(mine);
		CommentInfoActivity detail = start(CommentInfoActivity.class, opened);
		waitFor(() -> "（0）".equals(text(detail, R.id.comment_text_num))); // its replies have loaded
		type(detail.findViewById(R.id.comment_info_et), "谢谢捧场");
		click(detail, R.id.comment_info_reply_tv);
		AdapterView<?> replies = detail.findViewById(R.id.comment_listview);
		waitFor(() -> replies.getAdapter().getCount() == 1);
		// Going back sets the comment screen's result; the shadow's result code and intent are
		// delivered to mine as the answer to the kept intent.
		detail.onBackPressed();
		shadowOf(mine).receiveResult(opened, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
		View[] comment = new View[1];
		// The row is searched from the whole pager rather than a settled page, and the wait lasts
		// until its sub-comment area is shown after the reload.
		waitFor(() -> (comment[0] = row(mine.findViewById(R.id.homepage_viewpage), "文笔细腻，喜欢。")) != null
				&& comment[0].findViewById(R.id.subcomment_ll).getVisibility() == View.VISIBLE);
		assertTrue(rows(comment[0].findViewById(R.id.subCommentList), R.id.text).get(0).startsWith("书虫小明 : 谢谢捧场"));
	}
}
