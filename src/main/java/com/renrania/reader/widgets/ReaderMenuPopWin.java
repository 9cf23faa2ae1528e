/*
 * Builds and runs the reader's overlay menu: a full-screen popup with a header, a bottom grid and
 * swappable child panels, which passes each user choice to the host through IActionCallback.
 * Before each show, onPreShow hides all child panels, takes the activity out of full screen,
 * restyles the menu through updateState and opens the page-jump panel by default. Grid items then
 * swap in the settings panel or the interaction panel, or hand control to the host. Settings are
 * written to PreferencesUtil, FontUtil and ReadStyleUtil, and brightness is also applied directly
 * to the activity window. onDismiss restores full screen after a short delay and reports auto
 * browsing to the host, while fields such as mHasBookmark and mAnimAutoIsOpen carry state between
 * showings.
 */
package com.renrania.reader.widgets;

import android.app.Activity;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.renrania.goodlook.reader.R;
import com.renrania.reader.model.Book;
import com.renrania.reader.model.MenuItem;
import com.renrania.reader.model.ReadStyleItem;
import com.renrania.reader.util.FontUtil;
import com.renrania.reader.util.PreferencesUtil;
import com.renrania.reader.util.ReadStyleUtil;
import com.renrania.reader.util.ToastUtil;
import com.renrania.widgets.BasePopupWindow;
import com.renrania.widgets.CheckedGridView;

import java.util.ArrayList;

public class ReaderMenuPopWin extends BasePopupWindow {
	/**
	 * Step applied to the font-size progress, which the settings panel keeps in the range 0 to 10;
	 * with a step of 1 that gives eleven sizes.
	 */
	private static final int FONT_INCREASE_UNIT = 1;// 字号每次增大的容量

	private TextView interactionUpdate;
	private Activity mActivity;
	/**
	 * Holds the mutually exclusive child panels (page jump and settings); showChildMenu hides all
	 * of its children before showing one.
	 */
	private ViewGroup mChildMenuLayout;
	private IActionCallback mActionCallback;
	private View mFontSettingView;
	private MenuItemAdapter mMenuAdapter;
	private ArrayList<MenuItem> mMenuItems;
	private View mInteractiveView;
	/**
	 * Separate container for the interaction panel; setInteractiveContentView shows it without
	 * hiding mChildMenuLayout, and showChildMenu hides it again.
	 */
	private ViewGroup mInteractiveLayout;

	/**
	 * Only validateBookmarkState changes this flag; the bookmark buttons just call the host, which
	 * must report the new state back.
	 */
	private boolean mHasBookmark;
	private View mAnimAutoBut;
	private View mAnimNoAutoBut;
	private TextView mFontSizeTv;
	private TextView mBrightnessTv;
	private TextView mBackgroundTv; // 背景文字
	private ImageView mCutFontSizeBut;
	private ImageView mAddFontSizeBut;
	private ImageView mBrighnessDecIv;
	private ImageView mBrighnessIncIv;
	private View mAnimTypeTransBut;
	private View mAnimTypeFlipBut;
	/**
	 * The anim-type button currently selected; it is kept disabled so a second click on it does
	 * nothing, and it is re-enabled when another button is chosen.
	 */
	private View mOldAnimTypeBut;
	private View mLineSpacingBut1;
	private View mLineSpacingBut2;
	private View mLineSpacingBut3;
	/**
	 * The line-spacing button currently selected; it follows the same disabled-means-selected rule
	 * as mOldAnimTypeBut.
	 */
	private View mOldLineSpacingBut;
	private CheckBox mAutoBrightnessCb;
	private SeekBar mSeekBar;
	/**
	 * Bound to the main looper, so the delayed full-screen and label-hiding tasks run on the UI
	 * thread.
	 */
	private Handler mHandler;
	private SeekBar mJumpSeekBar;
	private View mJumpPageView;
	private TextView mJumpPageProgress;
	private TextView mJumpPreBut;
	private TextView mJumpNextBut;

	private CheckedGridView mGridView;
	private View menuDivideLine;
	private View mBuyBut;
	private Button mBookInfoBtn;
	private Book mBook;

	private View mAddBookmarkIB;

	private Button mMoreBtn;
	private ImageView mCommentIv;
	private ToggleButton  mFavoriteIv;
	private TextView mTitleTv;
	// 本地boolean变量，标志是否开启自动轮播
	private boolean mAnimAutoIsOpen = false;
	private int mAnimType;
	/**
	 * Page total last read from the host in showJumpPageView; the seek listener uses it for the
	 * page label.
	 */
	private int mTotalPageNums;

	/**
	 * Font-size progress in 0..10. It is loaded from FontUtil each time the settings panel opens
	 * and moved by the plus and minus buttons.
	 */
	private int mCurrentFontProgress;

	/**
	 * Pending task that hides the page label; it is null when postCloseProgressTV has scheduled
	 * nothing, and it is nulled again once the task has run.
	 */
	private Runnable mCloseJumpPageProgress;
	private View mHeader;
	private Button mBackBtn;

	/**
	 * Cleared only by the catalog action so that onDismiss skips restoring full screen; onDismiss
	 * sets it back to true afterwards.
	 */
	private boolean mIsNeedShowFullScreen = true;
	/**
	 * Posted by onDismiss to put the activity back into full screen. It undoes the flags set in
	 * onPreShow and, like onPreShow, uses a different flag pair for one device maker.
	 */
	private Runnable mFullScreenRunnable = new Runnable() {
		@Override
		public void run() {
			// Window.setFlags(flags, mask) changes only the bits in mask; here that sets
			// FLAG_FULLSCREEN.
			if (Build.MANUFACTURER.equals("samsung")) {
				mActivity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
			} else {
				// Passing the complement as flags, with FLAG_FORCE_NOT_FULLSCREEN as the mask,
				// clears that one bit and reverses what onPreShow set.
				mActivity.getWindow().setFlags(~WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN, WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
			}
		}
	};

	/**
	 * Host-side hooks that the menu calls for each action it does not handle itself. Page numbers
	 * passed through getCurPage and onGotoPage are 1-based as the menu uses them.
	 */
	public interface IActionCallback {

		boolean isOnShelf();

		/**
		 * 是否需要预定下一章节
		 * 
		 * @return
		 */
		boolean isNeedBuy();

		void onToggleShelf();

		/**
		 * 跳转到购买页面
		 */
		void onGotoBuyBook();

		void onGotoShare();

		void onGotoComment();

		void onQuitReading();

		void onGotoBookInfo();

		/**
		 * Called with false after a page-turn animation change, and with true from onDismiss when
		 * auto browsing is on.
		 */
		void onAnimTypeChange(boolean isAutoAction);

		boolean isAutoStart();

		void onShowReaderCatalog();

		void onShowReaderCatalog2();

		void onShowReaderSettings();

		void onGotoTTS();

		/**
		 * 设置动作
		 * 
		 * @param isNextSet
		 *            为true表示跳到下一集，为false表示跳到上一集
		 */
		void onGotoSetAction(boolean isNextSet);

		/**
		 * 章节跳转。
		 * 
		 * @param isNextChapter
		 *            为true表示跳到下一章，为false表示跳到上一章
		 */
		void onGoToChapterAction(boolean isNextChapter);

		boolean hasNextSet();

		boolean hasPreSet();

		boolean hasNextChapter();

		boolean hasPreChapter();

		int getPageNums();

		/**
		 * Treated as 1-based: showJumpPageView subtracts one to get the seek position.
		 */
		int getCurPage();

		/**
		 * 跳转到指定页
		 * 
		 * @param pageNum
		 */
		void onGotoPage(int pageNum);

		void onChangeAutoState(boolean autoState);

		/**
		 * Must return the new style id; the menu passes it straight to updateLightState, where 1
		 * selects the night resources.
		 */
		int onChangeDayNightStyle();

		/**
		 * 改变阅读页面样式
		 */
		void onChangeReadStyle();

		int getReaderStyleId();

		/**
		 * 设置字号
		 * @param fontSize
		 */
		void onSetFontSize(int fontSize);

		void onGotoGift();

		void setHadUpdateTip(boolean isTip);
		
		boolean isHadUpdateTip();
		
		void onLineSpacingChange();

		/**
		 * 判断是否有网络
		 * @return
		 */
		boolean isHasNetWork();

		void onSaveUserBookmark();

		void onDeleteUserBookmark();

		/**
		 * 图书是否可以添加书签
		 * 
		 * @return
		 */
		boolean canAddUserBookmark();

		void onGotoGuessYouLike();

		void onGotoDownLoad();
	}

	public ReaderMenuPopWin(View contentView, Activity activity, Book book, IActionCallback actionCb) {
		super(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		mActivity = activity;
		// Creating the handler here ties both delayed tasks to the main thread, whatever thread
		// builds the menu.
		mHandler = new Handler(Looper.getMainLooper());
		mBook = book;
		mActionCallback = actionCb;
	}

	/**
	 * Runs one bottom-grid item. It returns false for ids 1 (settings) and 4 (interaction), which
	 * open a panel inside the menu, and also for null or unknown ids. It returns true for the ids
	 * that hand control to the host or change brightness or day/night in place.
	 */
	private boolean handlerMenuItemAction(MenuItem menuItem) {
		boolean result = false;
		if (menuItem != null) {
			// Removes any toast still on screen, such as the auto-browse tip, before acting.
			ToastUtil.dismissToast();
			switch (menuItem.id) {

			case 1:// 设置
				showSettingView();
				// Recolors the settings panel for the host's current style, because its views may
				// have only just been inflated.
				updateLightState(mActionCallback.getReaderStyleId());
				break;
			case 3:// 展示目录
				mActionCallback.onShowReaderCatalog();
				// Must be set before dismiss(), because onDismiss reads it to decide whether to
				// post the full-screen task.
				mIsNeedShowFullScreen = false;
				dismiss();
				return true;
			case 4:// 更多交互
				showInteractiveView();
				break;
			case 6:// 送礼物
				mActionCallback.onGotoGift();
				return true;
			case 7:// 评论
				mActionCallback.onGotoComment();
				return true;
			case 8:// 分享
				mActionCallback.onGotoShare();
				return true;
			case 10:// 降低亮度
				turnDownBrightness();
				return true;
			case 11:// 提高亮度
				turnUpBrightness();
				return true;
			case 12:// 日间/夜间切换
				// The host switches the style and returns the new id, which recolors the menu at
				// once.
				updateLightState(mActionCallback.onChangeDayNightStyle());
				return true;
			}
		}
		return result;
	}

	/**
	 * 隐藏除标题栏外的所有内容
	 */
	private void hideAllViews() {
		// Applies to every child, including panels added on earlier showings, and also drops any
		// fade-in set on them by an earlier show.
		int count = mChildMenuLayout.getChildCount();
		for (int i = 0; i < count; i++) {
			View view = mChildMenuLayout.getChildAt(i);
			view.setVisibility(View.GONE);
			view.setAnimation(null);
		}
	}

	/**
	 * 是否显示购买按钮
	 * 
	 * @return
	 */
	private boolean isNeedShowBuyBtn() {
		// Always false, so updateState hides both the buy button and its divider line.
		return false;
	}

	private void postCloseProgressTV(long delay) {
		// Cancels any earlier pending hide so that only the latest delay counts.
		removeCloseProgressTV();
		mCloseJumpPageProgress = new Runnable() {
			@Override
			public void run() {
				mJumpPageProgress.setVisibility(View.GONE);
				// Nulled once run, so removeCloseProgressTV has nothing left to cancel.
				mCloseJumpPageProgress = null;
			}
		};
		mHandler.postDelayed(mCloseJumpPageProgress, delay);
	}

	private void removeCloseProgressTV() {
		if (mCloseJumpPageProgress != null) {
			mHandler.removeCallbacks(mCloseJumpPageProgress);
		}
	}

	private void setInteractiveContentView(View contentView) {
		// Unlike showChildMenu, this leaves mChildMenuLayout visible underneath.
		mInteractiveLayout.setVisibility(View.VISIBLE);
		contentView.setAnimation(AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_in));
		// A view with no parent has not been attached yet; after that it is reused and only made
		// visible again.
		if (contentView.getParent() == null) {
			mInteractiveLayout.addView(contentView);
		} else {
			contentView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Maps a 0..100 level to window brightness. For example, 50 gives 0.5, while 5 gives 0.05,
	 * which is raised to the 0.17 floor. Zero or below sets -1, which lets the window follow the
	 * system brightness, so a user level of 0 does not mean darkest.
	 */
	private void setScreenBrightness(int value) {
		WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
		if (value > 0) {
			lp.screenBrightness = value * 1.0f / 100;
			if (lp.screenBrightness < 0.17) {
				lp.screenBrightness = 0.17f;
			}
		} else {
			lp.screenBrightness = -1;
		}
		// The changed attributes are written back to the window so the new brightness takes
		// effect.
		mActivity.getWindow().setAttributes(lp);
	}

	/**
	 * 展示指定子菜单
	 * 
	 * @param contentView
	 */
	private void showChildMenu(View contentView) {
		// The interaction layer is hidden first so the chosen panel is not covered by it.
		mInteractiveLayout.setVisibility(View.GONE);
		mChildMenuLayout.setVisibility(View.VISIBLE);
		hideAllViews();
		contentView.setAnimation(AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_in));
		if (contentView.getParent() == null) {
			mChildMenuLayout.addView(contentView);
		} else {
			contentView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 展示交互子菜单
	 */
	private void showInteractiveView() {
		// Inflated once and then reused; the lookups and click listeners below are rebound on
		// every call, so each handler sees the current state.
		if (mInteractiveView == null) {
			mInteractiveView = getLayoutInflater().inflate(R.layout.reader_menu_interaction, null);
		}
		//更新提醒
		interactionUpdate =(TextView) mInteractiveView.findViewById(R.id.interaction_remind);
		//评论
		LinearLayout commentLay=(LinearLayout) mInteractiveView.findViewById(R.id.interaction_comment_lay);
		//分享
		LinearLayout shareLay =(LinearLayout) mInteractiveView.findViewById(R.id.interaction_share_lay);
		//猜你喜欢
		LinearLayout guessLikeLay =(LinearLayout) mInteractiveView.findViewById(R.id.guess_you_licke_lay);
		//评论
		TextView interactionComment =(TextView) mInteractiveView.findViewById(R.id.interaction_comment);

		//分享
		TextView interactionShare =(TextView) mInteractiveView.findViewById(R.id.interaction_share);
		//送礼物
		TextView interActionGift =(TextView) mInteractiveView.findViewById(R.id.interaction_gift);
		//下载
	    TextView interactionDownload =(TextView) mInteractiveView.findViewById(R.id.interaction_serial_download);
		//猜你喜欢
		TextView guessLike =(TextView) mInteractiveView.findViewById(R.id.guess_you_licke);
		//添加书签
		TextView addBookMark =(TextView) mInteractiveView.findViewById(R.id.interaction_add_bookmark);
		//书籍信息
		TextView bookInformation =(TextView) mInteractiveView.findViewById(R.id.interaction_book_info);
		
		boolean netConnectionState =mActionCallback.isHasNetWork();

		// With a network, the guess, comment and share rows are shown. Without one, only the share
		// row is hidden, and the comment and guess rows keep whatever visibility they already had.
		if(netConnectionState){
			guessLikeLay.setVisibility(View.VISIBLE);
			commentLay.setVisibility(View.VISIBLE);
	    	shareLay.setVisibility(View.VISIBLE);
		}else{
			shareLay.setVisibility(View.GONE);
		}


		boolean isTip;
		// Falls back to true when there is no host.
		if(mActionCallback!=null){
			isTip=	mActionCallback.isHadUpdateTip();
		}else{
			isTip=true;
		}
		// The label depends on whether the host reports that an update tip is already set.
		interactionUpdate.setText(isTip ? getString(R.string.reader_menu_title_remind_cancle): getString(R.string.reader_menu_title_remind_update));
		interactionUpdate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				
				if(mActionCallback!=null){
				}
				dismiss();
			}
		});
		
		interactionComment.setOnClickListener(new View.OnClickListener() {
			

			@Override
			public void onClick(View view) {
				mActionCallback.onGotoComment();
				dismiss();
			}
		});
		
		interActionGift.setOnClickListener(new View.OnClickListener() {
			

			@Override
			public void onClick(View view) {
				mActionCallback.onGotoGift();
				dismiss();
			}
		});
		
		interactionShare.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				mActionCallback.onGotoShare();
				dismiss();

			}
		});
		
		
		interactionDownload.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				mActionCallback.onGotoDownLoad();
				dismiss();
			}
		});
		//猜你喜欢
		guessLike.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				mActionCallback.onGotoGuessYouLike();
				dismiss();
			}
		});
		//添加书签

		if(mHasBookmark)
			addBookMark.setText(R.string.reader_menu_title_delete_bookmark);
		else
			addBookMark.setText(R.string.reader_menu_title_add_bookmark);
		// Both the label above and this action follow mHasBookmark at the time the panel was
		// built; the flag itself is not flipped here.
		addBookMark.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (mHasBookmark) {
					mActionCallback.onDeleteUserBookmark();
				} else {
					mActionCallback.onSaveUserBookmark();
				}
				dismiss();
			}
		});
		bookInformation.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				mActionCallback.onGotoBookInfo();
				dismiss();
			}
		});
		
		setInteractiveContentView(mInteractiveView);
	}

	/**
	 * 展示页面跳转视图
	 */
	private void showJumpPageView() {
		// Rebuilt on every call: the old panel is removed and a fresh one inflated, so the
		// listeners and chapter-button states reflect the current host values.
		int totalPageNums = mActionCallback.getPageNums();
		int currentPage = mActionCallback.getCurPage();
		mTotalPageNums = totalPageNums;
		int maxPageNums = totalPageNums;
		// Seek positions are 0-based. For example, 120 pages give a max of 119, and a count of 0
		// leaves the max at 0.
		if (totalPageNums >= 1) {
			maxPageNums = totalPageNums - 1;
		}
		if (mJumpPageView != null) {
			mChildMenuLayout.removeView(mJumpPageView);
		}
		mJumpPageView = getLayoutInflater().inflate(R.layout.menu_jump_page, null);
		mJumpSeekBar = (SeekBar) mJumpPageView.findViewById(R.id.jump_page_seek);
		mJumpSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// Converts the position back to a 1-based page, jumps there, and hides the label
				// two seconds later; for example, position 4 opens page 5.
				int pageNum = seekBar.getProgress() + 1;
				showPageNum(pageNum, mTotalPageNums);
				mActionCallback.onGotoPage(pageNum);
				postCloseProgressTV(2000);
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				// Keeps the label visible while the user drags and cancels any scheduled hide.
				if (mJumpPageProgress != null)
					mJumpPageProgress.setVisibility(View.VISIBLE);
				removeCloseProgressTV();
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Also fires for programmatic changes, including the setProgress below and
				// setJumpSeekBarProgress.
				showPageNum(progress + 1, mTotalPageNums);
			}
		});
		mJumpPreBut = (TextView) mJumpPageView.findViewById(R.id.jump_pre_but);
		mJumpNextBut = (TextView) mJumpPageView.findViewById(R.id.jump_next_but);
		mJumpPageProgress = (TextView) mJumpPageView.findViewById(R.id.menu_page_text);
		mJumpPreBut.setVisibility(View.VISIBLE);
		mJumpNextBut.setVisibility(View.VISIBLE);
		mJumpPreBut.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The menu closes before the host moves to the other chapter.
				dismiss();
				mActionCallback.onGoToChapterAction(false);
			}
		});
		mJumpNextBut.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dismiss();
				mActionCallback.onGoToChapterAction(true);
			}
		});
		// INVISIBLE keeps the button's space in the layout, unlike GONE.
		if (mActionCallback.hasPreChapter()) {
			mJumpPreBut.setEnabled(true);
			mJumpPreBut.setVisibility(View.VISIBLE);
		} else {
			mJumpPreBut.setEnabled(false);
			mJumpPreBut.setVisibility(View.INVISIBLE);
		}
		if (mActionCallback.hasNextChapter()) {
			mJumpNextBut.setEnabled(true);
			mJumpNextBut.setVisibility(View.VISIBLE);
		} else {
			mJumpNextBut.setEnabled(false);
			mJumpNextBut.setVisibility(View.INVISIBLE);
		}
		mJumpSeekBar.setMax(maxPageNums);
		// Shows the 1-based page before it is converted to the 0-based seek position; for example,
		// current page 5 becomes progress 4.
		showPageNum(currentPage, mTotalPageNums);
		if (currentPage > 0) {
			currentPage--;
		}
		mJumpSeekBar.setProgress(currentPage);

		// A single page gives a seek max of 0, so the thumb is swapped for the disabled drawable,
		// sized to its intrinsic bounds first.
		if (mTotalPageNums == 1) {
			Drawable thumbDrawable = mActivity.getResources().getDrawable(R.drawable.reader_seek_thumb_disabled);
			thumbDrawable.setBounds(new Rect(0, 0, thumbDrawable.getIntrinsicWidth(), thumbDrawable.getIntrinsicHeight()));
			mJumpSeekBar.setThumb(thumbDrawable);
		}
		showChildMenu(mJumpPageView);
	}

	private void showPageNum(int pageNum, int totalPageNums) {
		if (mJumpPageProgress != null) {
			mJumpPageProgress.setText(getString(R.string.fast_seek_view_page, pageNum, totalPageNums));
			mJumpPageProgress.setVisibility(View.VISIBLE);
			mJumpPageProgress.setEnabled(true);
		}
	}

	/**
	 * 展示阅读设置UI
	 */
	private void showSettingView() {

		final PreferencesUtil pu = PreferencesUtil.getInstance(getContext());
		// The block below wires controls that do not depend on per-show state, so it runs only on
		// the first call; everything after it is refreshed on each call.
		if (mFontSettingView == null) {
			mFontSettingView = getLayoutInflater().inflate(R.layout.reader_menu_settings, null);
			mFontSizeTv = (TextView) mFontSettingView.findViewById(R.id.menu_settings_font_size_tv);
			mCutFontSizeBut = (ImageView) mFontSettingView.findViewById(R.id.menu_settings_font_size_cut_but);
			mAddFontSizeBut = (ImageView) mFontSettingView.findViewById(R.id.menu_settings_font_size_add_but);
			mAddFontSizeBut.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Clamps at 10 and disables this button at the top; for example, progress 9
					// becomes 10 and the plus button turns off. The size FontUtil returns is
					// passed to the host, and minus is re-enabled because one step down is now
					// possible.
					int totalProgress = 10;
					int fontProgress = mCurrentFontProgress;
					fontProgress += FONT_INCREASE_UNIT;
					if (fontProgress > totalProgress) {
						fontProgress = totalProgress;
					}
					if (fontProgress == totalProgress) {
						v.setEnabled(false);
					}
					mCurrentFontProgress = fontProgress;
					int setSize = FontUtil.setFontSize(getContext(), mCurrentFontProgress);
					mActionCallback.onSetFontSize(setSize);
					if (!mCutFontSizeBut.isEnabled()) {
						mCutFontSizeBut.setEnabled(true);
					}
				}
			});
			mCutFontSizeBut.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					// Mirror image of the plus handler: clamps at 0, disabling minus there, and
					// re-enables plus.
					int fontProgress = mCurrentFontProgress;
					fontProgress -= FONT_INCREASE_UNIT;
					if (fontProgress < 0) {
						fontProgress = 0;
					}
					if (fontProgress == 0) {
						v.setEnabled(false);
					}
					mCurrentFontProgress = fontProgress;
					int setSize = FontUtil.setFontSize(getContext(), mCurrentFontProgress);
					mActionCallback.onSetFontSize(setSize);
					if (!mAddFontSizeBut.isEnabled()) {
						mAddFontSizeBut.setEnabled(true);
					}
				}
			});
			mAnimTypeTransBut = mFontSettingView.findViewById(R.id.menu_settings_anim_type_translation);
			// The tags hold the anim type value stored in preferences: 1 for translation and 0 for
			// flip.
			mAnimTypeTransBut.setTag(1);
			mAnimTypeFlipBut = mFontSettingView.findViewById(R.id.menu_settings_anim_type_flip);
			mAnimTypeFlipBut.setTag(0);
			View.OnClickListener clickListener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A click on the button already selected is ignored; otherwise the previous
					// button is re-enabled and the clicked one disabled to mark it as selected.
					if (!v.equals(mOldAnimTypeBut)) {
						if (mOldAnimTypeBut != null) {
							mOldAnimTypeBut.setEnabled(true);
						}
						mOldAnimTypeBut = v;
						mOldAnimTypeBut.setEnabled(false);
						mAnimType = (Integer) v.getTag();
						pu.setAnimType(mAnimType);
						mActionCallback.onAnimTypeChange(false);
					}

				}
			};
			mAnimTypeTransBut.setOnClickListener(clickListener);
			mAnimTypeFlipBut.setOnClickListener(clickListener);

			// The radio buttons store the same values, plus 2 for the no-animation option.
			RadioGroup RGroup = (RadioGroup) mFontSettingView.findViewById(R.id.anim_type_rg);
			RGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(RadioGroup group, int checkedId) {
					switch (checkedId) {
					case R.id.anim_type_rb_translation:
						pu.setAnimType(1);
						mActionCallback.onAnimTypeChange(false);
						break;
					case R.id.anim_type_rb_flip:
						pu.setAnimType(0);
						mActionCallback.onAnimTypeChange(false);
						break;
					case R.id.anim_type_rb_none:
						pu.setAnimType(2);
						mActionCallback.onAnimTypeChange(false);
						break;
					default:
						break;
					}
				}
			});

			mLineSpacingBut1 = mFontSettingView.findViewById(R.id.menu_settings_line_spacing_but_1);
			// The tags are the line-spacing types handed to FontUtil: 0, 0.5 and 1.
			mLineSpacingBut1.setTag(0f);
			mLineSpacingBut2 = mFontSettingView.findViewById(R.id.menu_settings_line_spacing_but_2);
			mLineSpacingBut2.setTag(0.5f);
			mLineSpacingBut3 = mFontSettingView.findViewById(R.id.menu_settings_line_spacing_but_3);
			mLineSpacingBut3.setTag(1f);
			View.OnClickListener lineBtnClickListener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Same selection rule as the anim-type buttons: a repeat click is ignored,
					// otherwise the selection moves and the host relayouts.
					if (!mOldLineSpacingBut.equals(v)) {
						mOldLineSpacingBut.setEnabled(true);
						mOldLineSpacingBut = v;
						mOldLineSpacingBut.setEnabled(false);
						float type = (Float) v.getTag();
						FontUtil.setReadLineSpaceType(getContext(), type);		
						mActionCallback.onLineSpacingChange();
					}
				}
			};
			mLineSpacingBut1.setOnClickListener(lineBtnClickListener);
			mLineSpacingBut2.setOnClickListener(lineBtnClickListener);
			mLineSpacingBut3.setOnClickListener(lineBtnClickListener);
		}
		mBackgroundTv = (TextView) mFontSettingView.findViewById(R.id.menu_settings_bg_tv);
		GridView gridView = (GridView) mFontSettingView.findViewById(R.id.menu_settings_bg_gv);
		// The background grid is rebuilt on each call, with four styles in display order 0, 2, 4,
		// 3; each is flagged as selected when it matches the stored style.
		ArrayList<ReadStyleItem> styleItems = new ArrayList<ReadStyleItem>();
		int currentStyle = ReadStyleUtil.getStyle(getContext());
		styleItems.add(new ReadStyleItem(0, R.drawable.icon_white_bg, currentStyle == 0));
		styleItems.add(new ReadStyleItem(2, R.drawable.icon_green_bg, currentStyle == 2));
		styleItems.add(new ReadStyleItem(4, R.drawable.icon_pink_bg, currentStyle == 4));
		styleItems.add(new ReadStyleItem(3, R.drawable.icon_yellow_bg, currentStyle == 3));
		final ReadStytleItemAdapter adapter = new ReadStytleItemAdapter(getContext(), styleItems);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				adapter.setSeleted(position);
				ReadStyleItem item = (ReadStyleItem) parent.getItemAtPosition(position);
				if (item != null) {
					int style = item.id;
					// The host is told only when saveStyle returns true, but the menu is recolored
					// either way; since no grid id is 1, this always takes the non-night branch of
					// updateLightState.
					if (ReadStyleUtil.saveStyle(getContext(), style)) {
						mActionCallback.onChangeReadStyle();
					}
					updateLightState(style);
				}
			}
		});

		mAnimAutoIsOpen = mActionCallback.isAutoStart();

		mAnimAutoBut = mFontSettingView.findViewById(R.id.menu_settings_auto_browse_on);
		mAnimNoAutoBut = mFontSettingView.findViewById(R.id.menu_settings_auto_browse_off);
		// These buttons only record the choice and close the menu 50 ms later; onDismiss then
		// reports mAnimAutoIsOpen to the host.
		mAnimAutoBut.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mAnimNoAutoBut.setEnabled(true);
				mAnimAutoBut.setEnabled(false);
				mAnimAutoIsOpen = true;
				v.postDelayed(new Runnable() {
					@Override
					public void run() {
						dismiss();
					}
				}, 50);
			}
		});
		mAnimNoAutoBut.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mAnimNoAutoBut.setEnabled(false);
				mAnimAutoBut.setEnabled(true);
				mAnimAutoIsOpen = false;
				v.postDelayed(new Runnable() {
					@Override
					public void run() {
						dismiss();
					}
				}, 50);
			}
		});
		// The enabled state of the plus and minus buttons follows the stored progress: 10 disables
		// plus, 0 disables minus, and any value in between enables both.
		mCurrentFontProgress = FontUtil.getFontSizeProgress(getContext());
		if (mCurrentFontProgress == 10) {
			mAddFontSizeBut.setEnabled(false);
			mCutFontSizeBut.setEnabled(true);
		} else if (mCurrentFontProgress == 0) {
			mCutFontSizeBut.setEnabled(false);
			mAddFontSizeBut.setEnabled(true);
		} else {
			mAddFontSizeBut.setEnabled(true);
			mCutFontSizeBut.setEnabled(true);
		}

		// A stored type other than 1 or 0 leaves mOldAnimTypeBut as it was.
		mAnimType = pu.getAnimType();
		mAnimTypeTransBut.setEnabled(true);
		mAnimTypeFlipBut.setEnabled(true);
		if (mAnimType == 1) {
			mOldAnimTypeBut = mAnimTypeTransBut;
		} else if (mAnimType == 0) {
			mOldAnimTypeBut = mAnimTypeFlipBut;
		}
		if (mOldAnimTypeBut != null)
			mOldAnimTypeBut.setEnabled(false);
		// The on button is disabled while auto browsing is already on, and the off button while it
		// is off.
		mAnimAutoBut.setEnabled(!mAnimAutoIsOpen);
		mAnimNoAutoBut.setEnabled(mAnimAutoIsOpen);

		// Compared exactly against the three tag values; any other stored value leaves
		// mOldLineSpacingBut unchanged.
		float lineType = FontUtil.getReadLineSpaceType(getContext());
		mLineSpacingBut1.setEnabled(true);
		mLineSpacingBut2.setEnabled(true);
		mLineSpacingBut3.setEnabled(true);
		if (lineType == 0f) {
			mOldLineSpacingBut = mLineSpacingBut1;
		} else if (lineType == 0.5f) {
			mOldLineSpacingBut = mLineSpacingBut2;
		} else if (lineType == 1f) {
			mOldLineSpacingBut = mLineSpacingBut3;
		}
		if (mOldLineSpacingBut != null) {
			mOldLineSpacingBut.setEnabled(false);
		}

		mBrightnessTv = (TextView) mFontSettingView.findViewById(R.id.menu_settings_brightness_tv);
		mSeekBar = (SeekBar) mFontSettingView.findViewById(R.id.brightness_seek);
		// The saved level is restored before this call's listener is attached.
		mSeekBar.setProgress(pu.getReadLight());
		mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// The level is saved before the checkbox is cleared, because unchecking fires the
				// checkbox listener, which reapplies getReadLight and must see the new value.
				setScreenBrightness(progress);
				pu.setReadLight(progress);
				mAutoBrightnessCb.setChecked(false);
			}
		});

		mBrighnessDecIv = (ImageView) mFontSettingView.findViewById(R.id.brightness_off_iv);
		mBrighnessIncIv = (ImageView) mFontSettingView.findViewById(R.id.brightness_on_iv);
		mAutoBrightnessCb = (CheckBox) mFontSettingView.findViewById(R.id.brightness_auto_cb);
		mAutoBrightnessCb.setChecked(pu.isLightWithSystemEnabled());
		// Checking hands brightness to the system through setScreenBrightness(-1); unchecking
		// restores the saved level.
		mAutoBrightnessCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				pu.setLightWithSystem(isChecked);
				if (isChecked) {
					setScreenBrightness(-1);
				} else {
					setScreenBrightness(pu.getReadLight());
				}
			}
		});

		showChildMenu(mFontSettingView);
	}

	/**
	 * Lowers the saved level by 10, within 0..100; for example, 5 becomes 0, which
	 * setScreenBrightness turns into system brightness.
	 */
	private void turnDownBrightness() {
		int value = PreferencesUtil.getInstance(getContext()).getReadLight() - 10;
		value = value < 0 ? 0 : value;
		setScreenBrightness(value);
		PreferencesUtil.getInstance(getContext()).setReadLight(value);
	}

	/**
	 * Raises the saved level by 10, capped at 100; for example, 95 becomes 100.
	 */
	private void turnUpBrightness() {
		int value = PreferencesUtil.getInstance(getContext()).getReadLight() + 10;
		value = value > 100 ? 100 : value;
		setScreenBrightness(value);
		PreferencesUtil.getInstance(getContext()).setReadLight(value);
	}

	@Override
	public void dismiss() {
		// Skipped while the activity is finishing.
		if (!mActivity.isFinishing()) {
			super.dismiss();
		}
	}

	@Override
	protected boolean dispatchKeyEvent(KeyEvent event) {
		boolean result = false;
		// A menu-key release closes the menu and is consumed; all other keys go to the base class.
		if (event.getKeyCode() == KeyEvent.KEYCODE_MENU && event.getAction() == KeyEvent.ACTION_UP) {
			dismiss();
			result = true;
		} else {
			result = super.dispatchKeyEvent(event);
		}
		return result;
	}

	public boolean hasUserBookmark() {
		return mHasBookmark;
	}

	@Override
	protected View onCreateContentView() {

		View contentView = getLayoutInflater().inflate(R.layout.reader_menu, null);
		mChildMenuLayout = (ViewGroup) contentView.findViewById(R.id.menu_child_layout);
		mInteractiveLayout = (ViewGroup)contentView.findViewById(R.id.menu_child_interaction);
		// 返回按钮
		mBackBtn = (Button) contentView.findViewById(R.id.menu_back);
		mBackBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				mActionCallback.onQuitReading();
			}
		});
		// 透明关闭按钮
		contentView.findViewById(R.id.transparent_view).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		// 快速加书签
		mAddBookmarkIB = contentView.findViewById(R.id.menu_add_bookmark_ib);
		// Same toggle as the interaction panel's bookmark row, but here the menu stays open.
		mAddBookmarkIB.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!mHasBookmark) {
					mActionCallback.onSaveUserBookmark();
				} else {
					mActionCallback.onDeleteUserBookmark();
				}
			}
		});
		// Never hidden here; when canAddUserBookmark is false, the button keeps its layout
		// visibility.
		if (mActionCallback.canAddUserBookmark()) {
			mAddBookmarkIB.setVisibility(View.VISIBLE);
		}

		menuDivideLine = contentView.findViewById(R.id.menu_divide_line);
		mBuyBut = contentView.findViewById(R.id.menu_buy_but);

		// 书籍信息
		mBookInfoBtn = (Button) contentView.findViewById(R.id.menu_bookinfo_btn);
		mBookInfoBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mActionCallback != null) {
					mActionCallback.onGotoBookInfo();
				}
				dismiss();
			}
		});
		// 更多交互动作
		mMoreBtn = (Button) contentView.findViewById(R.id.menu_more_ib);
		mMoreBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showInteractiveView();
			}
		});

		mHeader = contentView.findViewById(R.id.menu_header_layout);
		mHeader.setVisibility(View.VISIBLE);

		mTitleTv = (TextView) mHeader.findViewById(R.id.menu_book_name_tv);
		mTitleTv.setText(mBook.name);
		mTitleTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				mActionCallback.onQuitReading();
			}
		});
		mCommentIv = (ImageView) mHeader.findViewById(R.id.menu_comment_iv);
		mCommentIv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mActionCallback.onGotoComment();
			}
		});
		
		mFavoriteIv = (ToggleButton) mHeader.findViewById(R.id.menu_favorite_iv);
		// The checked state comes from the host before the listener is attached, so setting it
		// does not call onToggleShelf.
		mFavoriteIv.setChecked(mActionCallback.isOnShelf());
		
		mFavoriteIv.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Toggles on every change regardless of isChecked, leaving the shelf state to the
				// host.
				mActionCallback.onToggleShelf();
			}
		});

		mMenuItems = new ArrayList<MenuItem>();
		String catalogAction = getString(R.string.reader_menu_title_catalog);

		// 根据是否夜间模式选择菜单样式
		int readStyleId = mActionCallback.getReaderStyleId();
		// Style id 1 selects the night-variant icons and text color, and every other id the
		// regular ones; updateLightState rebuilds this same list in the same id order when the
		// style changes.
		if (readStyleId != 1) {
			mMenuItems.add(new MenuItem(3, R.drawable.rm_catalog, catalogAction, 102, getResources().getColor(R.color.light_black)));
			mMenuItems.add(new MenuItem(12, R.drawable.rm_night, getString(R.string.reader_menu_title_day), 102, getResources().getColor(R.color.light_black)));
			mMenuItems.add(new MenuItem(1, R.drawable.rm_setting, getString(R.string.setting), 102, getResources().getColor(R.color.light_black)));

		} else {
			mMenuItems.add(new MenuItem(3, R.drawable.rm_catalog_night, catalogAction, 102, getResources().getColor(R.color.menu_btn_text_unselected)));
			mMenuItems.add(new MenuItem(12, R.drawable.rm_day, getString(R.string.reader_menu_title_night), 102, getResources().getColor(R.color.menu_btn_text_unselected)));
			mMenuItems.add(new MenuItem(1, R.drawable.rm_setting_night, getString(R.string.setting), 102, getResources().getColor(R.color.menu_btn_text_unselected)));

		}

		mMenuAdapter = new MenuItemAdapter(getContext(), mMenuItems);
		mGridView = (CheckedGridView) contentView.findViewById(R.id.reader_menu_gv);
		mGridView.setChoiceMode(GridView.CHOICE_MODE_SINGLE);
		mGridView.setAdapter(mMenuAdapter);
		// One column per item puts all menu items in a single row.
		mGridView.setNumColumns(mMenuAdapter.getCount());
		mGridView.setOnItemCheckedStateChangeListener(new CheckedGridView.OnItemCheckedStateChangeListener() {
			@Override
			public void onItemCheckedStateChange(AdapterView<?> parent, int position, boolean checked) {
			}

			@Override
			public boolean onPreItemCheckedStateChange(AdapterView<?> parent, int position, boolean checked) {
				boolean result = false;
				MenuItem menuItem = (MenuItem) parent.getItemAtPosition(position);
				if (checked) {
					result = handlerMenuItemAction(menuItem);
				} else {
					showJumpPageView();
				}
				return result;
			}
		});
		return contentView;
	}

	@Override
	protected void onDismiss() {
		super.onDismiss();
		// Cancels any earlier restore; a new one is posted 500 ms later unless the catalog action
		// asked to skip it.
		mHandler.removeCallbacks(mFullScreenRunnable);
		if (mIsNeedShowFullScreen) {
			mHandler.postDelayed(mFullScreenRunnable, 500);
		}
		// Auto browsing is on either from isAutoStart or from the settings panel. The host then
		// gets onAnimTypeChange(true) and, when the stored auto type is 0, a tip toast.
		if (mActionCallback != null && mAnimAutoIsOpen) {
			mActionCallback.onAnimTypeChange(mAnimAutoIsOpen);
			// 开启自动轮播时弹出提示
			if (PreferencesUtil.getInstance(mActivity).getAutoType() == 0) {
				ToastUtil.showToast(mActivity, getString(R.string.reader_menu_auto_tip));
			}
		}
		// Reset so that the next dismissal restores full screen unless the catalog action clears
		// this again.
		mIsNeedShowFullScreen = true;
	}

	@Override
	protected void onPreShow() {
		// Runs before each show. It hides the panels and cancels a pending restore so full screen
		// is not re-entered under the menu. It then takes the window out of full screen, refreshes
		// state and colors, clears the grid choice and opens the page-jump panel, with
		// super.onPreShow last.
		hideAllViews();
		mHandler.removeCallbacks(mFullScreenRunnable);

		if (Build.MANUFACTURER.equals("samsung")) {
			// For one device maker this clears FLAG_FULLSCREEN; for others it sets
			// FLAG_FORCE_NOT_FULLSCREEN. mFullScreenRunnable reverses each case.
			mActivity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		} else {
			mActivity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN, WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		}
		updateState();
		mGridView.clearChoices();
		showJumpPageView();
		super.onPreShow();
	}

	/**
	 * Takes a 1-based page and moves the seek bar to its 0-based position (for example, 7 becomes
	 * 6); it does nothing before the page-jump panel exists.
	 */
	public void setJumpSeekBarProgress(int progress) {
		if (progress > 0) {
			--progress;
		}
		if (mJumpSeekBar != null) {
			mJumpSeekBar.setProgress(progress);
		}
	}

	@Override
	public void showAtLocation(View parent, int gravity, int x, int y) {
		// Not shown while the activity is finishing, matching the guard in dismiss.
		if (!mActivity.isFinishing()) {
			super.showAtLocation(parent, gravity, x, y);
		}
	}

	/**
	 * Toggles between style 1 and the user's remembered style, and returns the style now in
	 * effect. From 2 with nothing remembered (-1), it saves 1 and remembers 2; from 1 with 2
	 * remembered, it saves 2 and then stores 3 as remembered. If saveStyle returns false, the old
	 * style is returned and nothing is remembered.
	 */
	protected int switchReaderStyle() {
		int oldStyle = ReadStyleUtil.getStyle(getContext());
		int newStyle = 1;
		int userReadStyle = PreferencesUtil.getInstance(getContext()).getUserReadStyle();
		if (oldStyle == 1) {
			// Leaving style 1 uses the remembered style, or 3 if none is stored.
			newStyle = userReadStyle != -1 ? userReadStyle : 3;
		}
		if (ReadStyleUtil.saveStyle(getContext(), newStyle)) {
			mActionCallback.onChangeReadStyle();
			if (oldStyle != 1) {
				if (userReadStyle != oldStyle) {
					PreferencesUtil.getInstance(getContext()).setUserReadStyle(oldStyle);
				}
			} else {
				PreferencesUtil.getInstance(getContext()).setUserReadStyle(3);
			}
		} else {
			newStyle = oldStyle;
		}

		return newStyle;
	}

	/** The settings panel's other words, coloured by day and night with 字号, 亮度 and 背景. */
	private static final int[] SETTINGS_WORD_IDS = { R.id.menu_settings_anim_type_tv,
			R.id.menu_settings_anim_type_translation, R.id.menu_settings_anim_type_flip,
			R.id.menu_settings_line_spacing_tv, R.id.menu_settings_line_spacing_but_1,
			R.id.menu_settings_line_spacing_but_2, R.id.menu_settings_line_spacing_but_3,
			R.id.menu_settings_auto_browse_tv, R.id.menu_settings_auto_browse_on,
			R.id.menu_settings_auto_browse_off, R.id.brightness_auto_cb };

	/**
	 * Recolors the whole menu for a style id: 1 takes the night resources, any other id the
	 * regular ones. It does nothing until onCreateContentView has filled mMenuItems. Every id in
	 * SETTINGS_WORD_IDS must resolve to a TextView, or a subclass such as CheckBox, or the cast
	 * fails.
	 */
	public void updateLightState(int lightState) {

		if (mMenuItems != null && mMenuItems.size() > 0) {
			// The three grid items are rebuilt in place and the adapter is notified at the end, so
			// the grid positions keep the same ids.
			mMenuItems.clear();
			if (lightState != 1) {
				mGridView.setBackgroundResource(android.R.color.white);
				mMenuItems.add(new MenuItem(3, R.drawable.rm_catalog, getString(R.string.reader_menu_title_catalog), 102, getResources().getColor(R.color.light_black)));
				mMenuItems.add(new MenuItem(12, R.drawable.rm_night, getString(R.string.reader_menu_title_night), 102, getResources().getColor(R.color.light_black)));
				mMenuItems.add(new MenuItem(1, R.drawable.rm_setting, getString(R.string.setting), 102, getResources().getColor(R.color.light_black)));

				mHeader.setBackgroundResource(android.R.color.white);
				mBackBtn.setBackgroundResource(R.drawable.rm_back);
				mTitleTv.setTextColor(getResources().getColor(R.color.light_black));
				mCommentIv.setImageResource(R.drawable.rm_comment);
				mFavoriteIv.setBackgroundResource(R.drawable.rm_favorite);
				mChildMenuLayout.setBackgroundResource(android.R.color.white);
				// Page-jump views exist only after showJumpPageView has run, hence the null
				// checks.
				if (mJumpPreBut != null) {
					mJumpPreBut.setTextColor(getResources().getColor(R.color.light_black));
				}
				if (mJumpNextBut != null) {
					mJumpNextBut.setTextColor(getResources().getColor(R.color.light_black));
				}
				if (mJumpPageProgress != null) {
					mJumpPageProgress.setTextColor(getResources().getColor(R.color.light_black));
				}
				// Settings-panel views are recolored only once that panel has been inflated; until
				// then the checks skip them.
				if (mFontSettingView != null) {
					mFontSizeTv.setTextColor(getResources().getColor(R.color.light_black));
					mBrightnessTv.setTextColor(getResources().getColor(R.color.light_black));
					mBackgroundTv.setTextColor(getResources().getColor(R.color.light_black));
					for (int id : SETTINGS_WORD_IDS) {
						((TextView) mFontSettingView.findViewById(id)).setTextColor(getResources().getColor(R.color.light_black));
					}
					mCutFontSizeBut.setImageResource(R.drawable.rm_smaller_font);
					mAddFontSizeBut.setImageResource(R.drawable.rm_bigger_font);
					mBrighnessDecIv.setImageResource(R.drawable.rm_darker);
					mBrighnessIncIv.setImageResource(R.drawable.rm_brighter);
				}
			} else {
				mGridView.setBackgroundResource(R.color.menu_alpha_bg);
				mMenuItems.add(new MenuItem(3, R.drawable.rm_catalog_night, getString(R.string.reader_menu_title_catalog), 102, getResources().getColor(R.color.menu_btn_text_unselected)));
				mMenuItems.add(new MenuItem(12, R.drawable.rm_day, getString(R.string.reader_menu_title_day), 102, getResources().getColor(R.color.menu_btn_text_unselected)));
				mMenuItems.add(new MenuItem(1, R.drawable.rm_setting_night, getString(R.string.setting), 102, getResources().getColor(R.color.menu_btn_text_unselected)));
				mHeader.setBackgroundResource(R.color.menu_alpha_bg);
				mBackBtn.setBackgroundResource(R.drawable.rm_back_night);
				mTitleTv.setTextColor(getResources().getColor(R.color.book_lastest_chapter_time_color));
				mCommentIv.setImageResource(R.drawable.rm_comment_night);
				mFavoriteIv.setBackgroundResource(R.drawable.rm_favorite_night);
				mChildMenuLayout.setBackgroundResource(R.color.menu_alpha_bg);
				if (mJumpPreBut != null) {
					mJumpPreBut.setTextColor(getResources().getColor(R.color.menu_btn_text_unselected));
				}
				if (mJumpNextBut != null) {
					mJumpNextBut.setTextColor(getResources().getColor(R.color.menu_btn_text_unselected));
				}
				if (mJumpPageProgress != null) {
					mJumpPageProgress.setTextColor(getResources().getColor(R.color.menu_btn_text_unselected));
				}
				if (mFontSettingView != null) {
					mFontSizeTv.setTextColor(getResources().getColor(R.color.menu_btn_text_unselected));
					mBrightnessTv.setTextColor(getResources().getColor(R.color.menu_btn_text_unselected));
					mBackgroundTv.setTextColor(getResources().getColor(R.color.menu_btn_text_unselected));
					for (int id : SETTINGS_WORD_IDS) {
						((TextView) mFontSettingView.findViewById(id)).setTextColor(getResources().getColor(R.color.menu_btn_text_unselected));
					}
					mCutFontSizeBut.setImageResource(R.drawable.rm_smaller_font_night);
					mAddFontSizeBut.setImageResource(R.drawable.rm_bigger_font_night);
					mBrighnessDecIv.setImageResource(R.drawable.rm_darker_night);
					mBrighnessIncIv.setImageResource(R.drawable.rm_brighter_night);
				}
			}
			mMenuAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Does nothing before the content view is built. Otherwise it refreshes from stored values:
	 * the buy button, the colors from the saved read style, the bookmark icon and the auto-browse
	 * flag.
	 */
	public void updateState() {
		if (mChildMenuLayout != null) {
			if (isNeedShowBuyBtn()) {
				mBuyBut.setVisibility(View.VISIBLE);
				mBuyBut.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// 进入购买界面
						mActionCallback.onGotoBuyBook();
						dismiss();
					}
				});
			} else {
				mBuyBut.setVisibility(View.GONE);
				menuDivideLine.setVisibility(View.GONE);
			}
			updateLightState(ReadStyleUtil.getStyle(getContext()));
			// 时刻设置当前书签状态
			validateBookmarkState(mHasBookmark);
			mAnimAutoIsOpen = mActionCallback.isAutoStart();
		}

	}

	/**
	 * Stores the host's bookmark state and swaps the quick-bookmark icon; the interaction panel
	 * picks up the flag the next time it is built.
	 */
	public void validateBookmarkState(boolean hasBookmark) {
		mHasBookmark = hasBookmark;
		if (mAddBookmarkIB != null) {
			if (!mHasBookmark) {
				mAddBookmarkIB.setBackgroundResource(R.drawable.button_book_tag);
			} else {
				mAddBookmarkIB.setBackgroundResource(R.drawable.bookmark_delete_icon);
			}
		}
	}
}
