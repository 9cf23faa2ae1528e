/*
 * Builds an emoji panel and ties it to an EditText. initView computes drawable ids for four pages
 * of emoji, each ending in a delete cell, and feeds them to EmojiPageFragment pages. It also adds
 * page dots and hands the panel, button and input to KPSwitchConflictUtil. A tap arrives as a cell
 * number, which insertEmoji turns into an img tag rendered by EmojiParser; delete removes the last
 * tag or one code point before the cursor. The panel is also kept in a static field shared by all
 * instances.
 */
package com.renrania.goodlook.reader.view;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.dreamtobe.kpswitch.util.KPSwitchConflictUtil;
import cn.dreamtobe.kpswitch.widget.KPSwitchPanelLinearLayout;

import com.renrania.goodlook.reader.R;
import com.renrania.goodlook.reader.fragment.EmojiPageFragment;
import com.renrania.goodlook.reader.utils.EmojiParser;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 表情面板：ViewPager分四页显示表情（前三页各20个，最后一页15个，每页最后一格是删除键），
 * 点击表情把 &lt;img src="face/N.gif"/&gt; 插入输入框并显示为图片（p&lt;N&gt;），删除键删掉光标前的一个表情或一个字。
 * 表情按钮在表情面板和软键盘之间切换。
 */
public class EmojiView extends LinearLayout {

	/** 每页的表情个数，与EmojiPageFragment的点击换算一致（每页21格，最后一页16格） */
	private static final int[] PAGE_SIZES = { 20, 20, 20, 15 };
	/** 光标前的最后一个表情标签 */
	private static final Pattern LAST_EMOJI = Pattern.compile("<img[^<]*?/\\d+\\.gif[^<]*?/>$");

	/**
	 * Being static, this field holds the panel of whichever instance was most recently constructed
	 * or attached.
	 */
	private static KPSwitchPanelLinearLayout emojiPanel;

	private ViewPager viewPager;
	private LinearLayout indicatorLayout;
	private EditText editText;

	public EmojiView(Context context) {
		this(context, null);
	}

	public EmojiView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		inflate(context, R.layout.emoji_view, this);
		emojiPanel = (KPSwitchPanelLinearLayout) findViewById(R.id.emoji_panel_root);
		viewPager = (ViewPager) findViewById(R.id.emoji_viewpager);
		indicatorLayout = (LinearLayout) findViewById(R.id.emoji_indicator_layout);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Set again on attach, so after another instance has replaced it, the shared field points
		// once more at the panel now on screen.
		emojiPanel = (KPSwitchPanelLinearLayout) findViewById(R.id.emoji_panel_root);
	}

	@Override
	protected void onDetachedFromWindow() {
		// Clears the field only when it still holds this instance's panel, so detaching an older
		// view leaves a newer view's panel in place.
		if (emojiPanel == findViewById(R.id.emoji_panel_root)) {
			emojiPanel = null;
		}
		super.onDetachedFromWindow();
	}

	/**
	 * 最近创建的表情面板，用于和软键盘切换
	 */
	public static KPSwitchPanelLinearLayout getEmojiPanel() {
		return emojiPanel;
	}

	/**
	 * @param context 取表情图片资源
	 * @param activity 表情页(Fragment)所在的Activity
	 * @param emojiIv 切换表情面板和键盘的按钮
	 * @param editText 表情插入的输入框
	 */
	public void initView(final Context context, FragmentActivity activity, ImageView emojiIv, EditText editText) {
		this.editText = editText;
		final EmojiPageFragment.OnEmoticonTapListener tapListener = new EmojiPageFragment.OnEmoticonTapListener() {
			@Override
			public void onEmoticonTap(int emotion) {
				insertEmoji(context, emotion);
			}

			@Override
			public void onEmoticonDel() {
				deleteBeforeCursor();
			}
		};

		// Each page array holds its drawable ids and then the delete icon: page 0 gets p1 to p20
		// and page 3 gets p61 to p75, so the arrays have 21, 21, 21 and 16 entries.
		final int[][] pages = new int[PAGE_SIZES.length][];
		int number = 1;
		for (int p = 0; p < PAGE_SIZES.length; p++) {
			pages[p] = new int[PAGE_SIZES[p] + 1];
			for (int i = 0; i < PAGE_SIZES[p]; i++) {
				// getIdentifier looks the drawable up by name at run time and returns 0 when no
				// drawable of that name exists.
				pages[p][i] = context.getResources().getIdentifier("p" + number, "drawable", context.getPackageName());
				number++;
			}
			pages[p][PAGE_SIZES[p]] = R.drawable.emoji_delete;
		}

		viewPager.setAdapter(new FragmentPagerAdapter(activity.getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				return new EmojiPageFragment(context, pages[position], tapListener, viewPager);
			}

			@Override
			public int getCount() {
				return pages.length;
			}
		});

		indicatorLayout.removeAllViews();
		int margin = getResources().getDimensionPixelSize(R.dimen.indicator_dot_margin);
		for (int i = 0; i < pages.length; i++) {
			ImageView dot = new ImageView(context);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			lp.setMargins(margin, 0, margin, 0);
			indicatorLayout.addView(dot, lp);
		}
		// Dot 0 is lit at the start, matching the pager's first page.
		setIndicator(0);
		viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				setIndicator(position);
			}
		});

		// Tapping emojiIv shows the panel in place of the keyboard, and the keyboard again when
		// the panel is showing.
		KPSwitchConflictUtil.attach(emojiPanel, emojiIv, editText);
	}

	private void setIndicator(int selected) {
		for (int i = 0; i < indicatorLayout.getChildCount(); i++) {
			((ImageView) indicatorLayout.getChildAt(i)).setImageResource(
					i == selected ? R.drawable.indicator_dot_focused : R.drawable.indicator_dot_normal);
		}
	}

	/**
	 * emotion是EmojiPageFragment给出的格子序号：第page页第position格为page*21+position。
	 * 除去每页的删除格后得到表情编号，第一个表情为1
	 */
	private void insertEmoji(Context context, int emotion) {
		// Subtracting page removes one delete cell for each earlier page: cell 25 is page 1,
		// position 4, and 25 - 1 + 1 gives emoji 25, the fifth one after page 0's twenty.
		int page = emotion / 21;
		int number = emotion - page + 1;
		String tag = "<img src=\"face/" + number + ".gif\"/>";
		Editable text = editText.getText();
		// With no cursor the selection is -1, which is clamped to 0; min and max let a backwards
		// selection be replaced too, and with no selection the tag is inserted at the cursor.
		int start = Math.max(editText.getSelectionStart(), 0);
		int end = Math.max(editText.getSelectionEnd(), 0);
		text.replace(Math.min(start, end), Math.max(start, end),
				EmojiParser.getInstance(context).convertToEmoji(tag));
	}

	/**
	 * 删除光标前的一个表情（整个标签）或一个字
	 */
	private void deleteBeforeCursor() {
		int end = editText.getSelectionStart();
		// With nothing before the cursor, or no cursor at all, the text is left as it is.
		if (end <= 0) {
			return;
		}
		String before = editText.getText().toString().substring(0, end);
		Matcher matcher = LAST_EMOJI.matcher(before);
		// The pattern is anchored at the end of the text before the cursor, so it only matches a
		// tag that ends right at the cursor; otherwise one code point is removed, which keeps a
		// surrogate pair together.
		int start = matcher.find() ? matcher.start() : before.offsetByCodePoints(end, -1);
		editText.getText().delete(start, end);
	}
}
