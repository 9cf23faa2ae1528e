package com.renrania.goodlook.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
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
import com.renrania.goodlook.reader.activity.GuideActivity;
import com.renrania.goodlook.reader.activity.LoginActivity;
import com.renrania.goodlook.reader.activity.MessageCenterActivity;
import com.renrania.goodlook.reader.activity.SlidingMenuActivity;
import com.renrania.goodlook.reader.activity.UserHomePageActivity;
import com.renrania.goodlook.reader.activity.WelcomeActivity;
import com.renrania.goodlook.reader.adapter.UserHomePageAdapter;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** Job 27 (a user's home page, follow), 28 (message centre), 29 (chat with emoji). */
public class PeopleTest extends AppTest {

	/** Logs 13800000001 (书虫小明, user 1) in through the app's own login screen. */
	private static void login() {
		LoginActivity login = start(LoginActivity.class, null);
		((EditText) login.findViewById(R.id.login_phone_edittext)).setText("13800000001");
		((EditText) login.findViewById(R.id.login_pass_edittext)).setText("reader01");
		login.findViewById(R.id.login_button).performClick();
		waitFor(login::isFinishing);
	}

	/** Logged in, from the launcher to the user's tab, then its message centre entry. */
	private static MessageCenterActivity openMessageCentre() {
		login();
		WelcomeActivity welcome = start(WelcomeActivity.class, null);
		Intent next = nextStarted(welcome);
		if (next.getComponent().getClassName().equals(GuideActivity.class.getName())) {
			GuideActivity guide = start(GuideActivity.class, next);
			((ViewPager) guide.findViewById(R.id.viewpage)).setCurrentItem(2);
			idle();
			guide.findViewById(R.id.guide_start_read).performClick();
			next = shadowOf(guide).getNextStartedActivity();
		}
		SlidingMenuActivity main = start(SlidingMenuActivity.class, next);
		main.findViewById(R.id.navi_item_third_libs).performClick();
		idle();
		main.findViewById(R.id.account_msg_tv).performClick();
		Intent intent = nextStarted(main);
		assertEquals(MessageCenterActivity.class.getName(), intent.getComponent().getClassName());
		MessageCenterActivity centre = start(MessageCenterActivity.class, intent);
		waitFor(() -> page(centre, R.id.msgCenter_viewpage, 0) != null);
		return centre;
	}

	/** The home page of 青衫客 (user 2), opened from her portrait among the private letters. */
	private static UserHomePageActivity openHerPage() {
		MessageCenterActivity centre = openMessageCentre();
		centre.findViewById(R.id.private_letter_ll).performClick();
		idle();
		row(page(centre, R.id.msgCenter_viewpage, 1), "青衫客").findViewById(R.id.reader_portrait).performClick();
		return openUserPage(centre);
	}

	private static UserHomePageActivity openUserPage(Activity from) {
		Intent intent = nextStarted(from);
		assertEquals(UserHomePageActivity.class.getName(), intent.getComponent().getClassName());
		UserHomePageActivity home = start(UserHomePageActivity.class, intent);
		waitFor(() -> page(home, R.id.homepage_viewpage, 0) != null);
		return home;
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The view of page i of a screen's pager, once its fragment has one. */
	private static View page(Activity a, int pagerId, int i) {
		ViewPager pager = a.findViewById(pagerId);
		return pager.getAdapter() == null ? null : ((UserHomePageAdapter) pager.getAdapter()).getItem(i).getView();
	}

	/** The list row under root that shows text, or null. */
	private static View row(View root, String text) {
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
			View v = root;
			while (!(v.getParent() instanceof AdapterView) && !(v.getParent() instanceof RecyclerView))
				v = (View) v.getParent();
			return v;
		}
		if (root instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View found = row(((ViewGroup) root).getChildAt(i), text);
				if (found != null)
					return found;
			}
		return null;
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static int res(View image) {
		return shadowOf(((ImageView) image).getDrawable()).getCreatedFromResId();
	}

	/** content of a server answer, asked as user 1. */
	private static JSONObject ask(String pathAndQuery) throws Exception {
		try (InputStream in = new URL(server.url() + pathAndQuery + "&phone=13800000001").openStream()) {
			return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getJSONObject("content");
		}
	}

	private interface Check {
		boolean holds() throws Exception;
	}

	/** Waits until what the server holds passes the check. */
	private static void waitForServer(Check check) {
		waitFor(() -> {
			try {
				return check.holds();
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
	}

	private static JSONObject item(JSONArray a, String key, String value) throws Exception {
		for (int i = 0; i < a.length(); i++)
			if (value.equals(a.getJSONObject(i).getString(key)))
				return a.getJSONObject(i);
		return null;
	}

	@Test
	public void messageCentreListsTheServersMessagesAndMarksOneRead() throws Exception {
		MessageCenterActivity centre = openMessageCentre();
		View reply = row(page(centre, R.id.msgCenter_viewpage, 0), "据说下周就更。");
		assertEquals("青衫客", text(reply, R.id.nick_name));
		assertEquals("青云剑歌", text(reply, R.id.book_name));

		centre.findViewById(R.id.private_letter_ll).performClick();
		idle();
		assertEquals(View.VISIBLE, centre.findViewById(R.id.private_letter_line).getVisibility());
		assertNotNull(row(page(centre, R.id.msgCenter_viewpage, 1), "青衫客"));

		centre.findViewById(R.id.system_msg_ll).performClick();
		idle();
		View welcome = row(page(centre, R.id.msgCenter_viewpage, 2), "欢迎加入");
		assertEquals(View.VISIBLE, welcome.findViewById(R.id.msg_remind).getVisibility());
		assertEquals(View.GONE, welcome.findViewById(R.id.sysmsg_content_rl).getVisibility());
		welcome.findViewById(R.id.sysmsg_title_rl).performClick();
		idle();
		welcome = row(page(centre, R.id.msgCenter_viewpage, 2), "欢迎加入");
		assertEquals(View.VISIBLE, welcome.findViewById(R.id.sysmsg_content_rl).getVisibility());
		assertEquals("欢迎来到书城，新用户送您500梦想币。", text(welcome, R.id.sysmsg_content));
		assertEquals(View.GONE, welcome.findViewById(R.id.msg_remind).getVisibility());
		// a level-up message shows its [###2###] as the level's picture
		row(page(centre, R.id.msgCenter_viewpage, 2), "等级提升").findViewById(R.id.sysmsg_title_rl).performClick();
		idle();
		View level = row(page(centre, R.id.msgCenter_viewpage, 2), "等级提升");
		TextView withPicture = level.findViewById(R.id.sysmsg_content1);
		assertEquals(View.VISIBLE, withPicture.getVisibility());
		assertEquals(View.GONE, level.findViewById(R.id.sysmsg_content).getVisibility());
		ImageSpan[] pictures = ((Spanned) withPicture.getText()).getSpans(0, withPicture.length(), ImageSpan.class);
		assertEquals(1, pictures.length);
		assertEquals(R.drawable.level2, shadowOf(pictures[0].getDrawable()).getCreatedFromResId());
		waitForServer(() -> item(ask("/msgCenter.htm?pageNo=1").getJSONObject("systemMsg").getJSONArray("result"), "id", "1").getInt("readStatus") == 1);
	}

	@Test
	public void deletingASystemMessageRemovesItFromListAndServer() throws Exception {
		MessageCenterActivity centre = openMessageCentre();
		centre.findViewById(R.id.system_msg_ll).performClick();
		idle();
		View sign = row(page(centre, R.id.msgCenter_viewpage, 2), "签到活动");
		sign.findViewById(R.id.sysmsg_title_rl).performClick();
		idle();
		row(page(centre, R.id.msgCenter_viewpage, 2), "签到活动").findViewById(R.id.sysmsg_delete).performClick();
		idle();
		assertNull(row(page(centre, R.id.msgCenter_viewpage, 2), "签到活动"));
		assertNotNull(row(page(centre, R.id.msgCenter_viewpage, 2), "欢迎加入"));
		waitForServer(() -> item(ask("/msgCenter.htm?pageNo=1").getJSONObject("systemMsg").getJSONArray("result"), "id", "2") == null);
	}

	@Test
	public void userPageShowsCommentsFollowsAndTakesPraise() throws Exception {
		UserHomePageActivity home = openHerPage();
		JSONObject her = ask("/userHomePage.htm?userId=2&pageNo=1&pageSize=3");
		assertEquals("青衫客", text(home, R.id.name_tv));
		assertEquals(her.getString("commentNum"), text(home, R.id.comment_num_tv));
		assertEquals("2", text(home, R.id.attention_num_tv));
		assertEquals("已关注", text(home, R.id.attention_btn));
		assertEquals(View.VISIBLE, home.findViewById(R.id.private_letter).getVisibility());

		View comments = page(home, R.id.homepage_viewpage, 0);
		assertNotNull(row(comments, "开篇很有气势，剑意描写得好！"));
		View reply = row(comments, "据说下周就更。");
		assertEquals("青云剑歌", text(reply, R.id.book_name_tv));
		int praise = item(her.getJSONObject("commentList").getJSONArray("result"), "id", "4").getInt("praise");
		assertEquals(praise + "人点赞", text(reply, R.id.book_comment_praise_tv));
		reply.findViewById(R.id.like_layout).performClick();
		assertEquals((praise + 1) + "人点赞", text(reply, R.id.book_comment_praise_tv));
		assertEquals(R.drawable.comment_like_pressed, res(reply.findViewById(R.id.like_iv)));
		waitForServer(() -> item(ask("/userHomePage.htm?userId=2&pageNo=1&pageSize=3").getJSONObject("commentList").getJSONArray("result"), "id", "4")
				.getInt("praise") == praise + 1);

		home.findViewById(R.id.userpage_attention_ll).performClick();
		idle();
		assertEquals(1, ((ViewPager) home.findViewById(R.id.homepage_viewpage)).getCurrentItem());
		assertEquals(View.VISIBLE, home.findViewById(R.id.attention_line).getVisibility());
		View follows = page(home, R.id.homepage_viewpage, 1);
		assertEquals(R.drawable.boy_sex, res(row(follows, "书虫小明").findViewById(R.id.sex_iv)));
		assertEquals(R.drawable.boy_sex, res(row(follows, "夜读人").findViewById(R.id.sex_iv)));
	}

	@Test
	public void followingAddsToTheFansAndUnfollowingTakesOff() throws Exception {
		UserHomePageActivity her = openHerPage();
		her.findViewById(R.id.userpage_attention_ll).performClick();
		idle();
		row(page(her, R.id.homepage_viewpage, 1), "夜读人").performClick();
		UserHomePageActivity his = openUserPage(her);
		assertEquals("夜读人", text(his, R.id.name_tv));
		assertEquals("关注", text(his, R.id.attention_btn));
		assertEquals(View.GONE, his.findViewById(R.id.private_letter).getVisibility());

		his.findViewById(R.id.attention_btn).performClick();
		waitFor(() -> "已关注".equals(text(his, R.id.attention_btn)));
		assertEquals(View.VISIBLE, his.findViewById(R.id.private_letter).getVisibility());
		assertNotNull(item(ask("/userHomePage.htm?userId=3&pageNo=1&pageSize=10").getJSONObject("fansList").getJSONArray("result"), "nickName", "书虫小明"));
		// her list again opens his page, now with 书虫小明 among his fans
		row(page(her, R.id.homepage_viewpage, 1), "夜读人").performClick();
		UserHomePageActivity again = openUserPage(her);
		again.findViewById(R.id.userpage_fans_ll).performClick();
		idle();
		assertNotNull(row(page(again, R.id.homepage_viewpage, 2), "书虫小明"));

		his.findViewById(R.id.attention_btn).performClick();
		waitFor(() -> "关注".equals(text(his, R.id.attention_btn)));
		assertEquals(View.GONE, his.findViewById(R.id.private_letter).getVisibility());
		assertNull(item(ask("/userHomePage.htm?userId=3&pageNo=1&pageSize=10").getJSONObject("fansList").getJSONArray("result"), "nickName", "书虫小明"));
	}

	/** The chat with 青衫客, opened from her row among the private letters. */
	private static ChatActivity openChat() {
		MessageCenterActivity centre = openMessageCentre();
		centre.findViewById(R.id.private_letter_ll).performClick();
		idle();
		row(page(centre, R.id.msgCenter_viewpage, 1), "青衫客").findViewById(R.id.right_rl).performClick();
		Intent intent = nextStarted(centre);
		assertEquals(ChatActivity.class.getName(), intent.getComponent().getClassName());
		ChatActivity chat = start(ChatActivity.class, intent);
		assertEquals("青衫客", text(chat, R.id.header_title));
		waitFor(() -> ((ListView) chat.findViewById(R.id.listview)).getCount() >= 2);
		return chat;
	}

	@Test
	public void chatMessageSentAppearsInTheChatWithItsEmoji() throws Exception {
		ChatActivity chat = openChat();
		ListView list = chat.findViewById(R.id.listview);
		int before = list.getCount();
		EditText input = chat.findViewById(R.id.chat_info_et);
		input.setText("好书");
		input.setSelection(2);
		View panel = chat.findViewById(R.id.emoji_panel_root);
		assertEquals(View.GONE, panel.getVisibility());
		chat.findViewById(R.id.chat_emoji_iv).performClick();
		idle();
		assertEquals(View.VISIBLE, panel.getVisibility());
		waitFor(() -> chat.findViewById(R.id.gridview) != null);
		GridView grid = chat.findViewById(R.id.gridview);
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		grid.performItemClick(grid.getChildAt(20), 20, 20); // the delete key takes the whole face off
		assertEquals("好书", input.getText().toString());
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		String sent = "好书<img src=\"face/1.gif\"/>";
		assertEquals(sent, input.getText().toString());
		assertEquals(1, input.getText().getSpans(0, input.length(), ImageSpan.class).length);

		chat.findViewById(R.id.chat_info_reply_tv).performClick();
		waitFor(() -> list.getCount() == before + 1);
		assertEquals("", input.getText().toString());
		idle();
		View last = list.getChildAt(list.getChildCount() - 1);
		assertEquals(View.GONE, last.findViewById(R.id.left_ll).getVisibility());
		TextView msg = last.findViewById(R.id.message_tv);
		assertEquals(sent, msg.getText().toString());
		assertEquals(1, ((Spanned) msg.getText()).getSpans(0, msg.length(), ImageSpan.class).length);
		JSONObject newest = ask("/getChatList.htm?fromId=2&pageNo=1&pageSize=13").getJSONArray("result").getJSONObject(0);
		assertEquals(sent, newest.getString("msg"));
		assertEquals(1, newest.getInt("isMe"));
	}

	@Test
	public void chatRefusesEmptyTooLongAndEmojiHeavyMessages() throws Exception {
		ChatActivity chat = openChat();
		int total = ask("/getChatList.htm?fromId=2&pageNo=1").getInt("totalNum");
		EditText input = chat.findViewById(R.id.chat_info_et);
		View send = chat.findViewById(R.id.chat_info_reply_tv);

		input.setText("   ");
		send.performClick();
		assertEquals("输入框不能为空,请输入后再提交^_^", ShadowToast.getTextOfLatestToast());

		StringBuilder longText = new StringBuilder();
		for (int i = 0; i < 201; i++)
			longText.append('书');
		idle();
		input.setText(longText);
		send.performClick();
		assertEquals("字数为200字以内！", ShadowToast.getTextOfLatestToast());

		StringBuilder faces = new StringBuilder("好");
		for (int i = 0; i < 21; i++)
			faces.append("<img src=\"face/2.gif\"/>");
		idle();
		input.setText(faces);
		send.performClick();
		assertEquals("表情个数超过20个!", ShadowToast.getTextOfLatestToast());

		idle();
		assertEquals(total, ask("/getChatList.htm?fromId=2&pageNo=1").getInt("totalNum"));
		assertFalse(chat.isFinishing());
		assertTrue(input.getText().length() > 0);
	}

	@Test
	public void myOwnPageFromMyChatMessageOffersEditAndShowsRepliesToMyComment() {
		ChatActivity chat = openChat();
		idle();
		row(chat.findViewById(R.id.listview), "是啊，写得真好。").findViewById(R.id.head_pic).performClick();
		UserHomePageActivity mine = openUserPage(chat);
		assertEquals("书虫小明", text(mine, R.id.name_tv));
		assertEquals(View.VISIBLE, mine.findViewById(R.id.edit).getVisibility());
		assertEquals(View.INVISIBLE, mine.findViewById(R.id.attention_btn).getVisibility());
		assertEquals(View.INVISIBLE, mine.findViewById(R.id.private_letter).getVisibility());
		View asked = row(page(mine, R.id.homepage_viewpage, 0), "第三章什么时候更新？");
		assertEquals(View.VISIBLE, asked.findViewById(R.id.subcomment_ll).getVisibility());
		ListView replies = asked.findViewById(R.id.subCommentList);
		assertEquals(1, replies.getAdapter().getCount());
		assertTrue(text(replies.getChildAt(0), R.id.text).startsWith("青衫客:回复@书虫小明 : 据说下周就更。"));
		assertEquals(View.GONE, asked.findViewById(R.id.list_foot).getVisibility());
		assertEquals(View.GONE, row(page(mine, R.id.homepage_viewpage, 0), "文笔细腻，喜欢。").findViewById(R.id.subcomment_ll).getVisibility());
	}
}
