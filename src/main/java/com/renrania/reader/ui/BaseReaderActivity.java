/*
 * Hosts a paged book reader: onCreate reads the Book from saved state or the intent, builds a
 * catalog-and-bookmark drawer, places the subclass's reader view, and starts InitAsyncTask, which
 * runs init() and the subclass's InitRunnable off the UI thread and reports back on it.
 * dispatchTouchEvent routes touches to auto-read, two-finger or text-select handling before the
 * normal chain, where an unmoved centre tap opens the ReaderMenuPopWin. The static openReader
 * overloads start BookReaderActivity through getReaderIntent. Resume and pause swap the system
 * screen-off timeout, and onDestroy saves the shelf position before the subclass's destroy.
 */
package com.renrania.reader.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.provider.Settings;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.renrania.app.BaseContextActivity;
import com.renrania.goodlook.reader.R;
import com.renrania.goodlook.reader.activity.BookCommentActivity;
import com.renrania.goodlook.reader.data.ChapInfo;
import com.renrania.goodlook.reader.utils.BookRackDataBaseHelper;
import com.renrania.goodlook.reader.utils.ChangeViewUtil;
import com.renrania.goodlook.reader.utils.DbAddListener;
import com.renrania.os.ITerminableThread;
import com.renrania.os.TerminableThreadPool;
import com.renrania.reader.codelib.comm.MyReaderPreference;
import com.renrania.reader.codelib.utils.NetWorkUtil;
import com.renrania.reader.codelib.utils.TimeUtil;
import com.renrania.reader.dao.BookmarkDBHanlder;
import com.renrania.reader.data.Bookmark;
import com.renrania.reader.model.Book;
import com.renrania.reader.presenter.BasePresenter;
import com.renrania.reader.presenter.BookmarkPresenter;
import com.renrania.reader.shelf.ShelfManager;
import com.renrania.reader.util.CommonUtil;
import com.renrania.reader.util.DialogUtil;
import com.renrania.reader.util.FontUtil;
import com.renrania.reader.util.PreferencesUtil;
import com.renrania.reader.util.ReadStyleUtil;
import com.renrania.reader.util.ToastUtil;
import com.renrania.reader.widgets.AbsBaseReadView;
import com.renrania.reader.widgets.AutoTypeLRTouchHandler;
import com.renrania.reader.widgets.BookmarkItemAdapter;
import com.renrania.reader.widgets.CatalogAdapter;
import com.renrania.reader.widgets.ReaderMenuPopWin;
import com.renrania.reader.widgets.RepeatTimerTask;
import com.renrania.reader.widgets.TwoFingerTouchHandler;
import com.renrania.reader.widgets.text.AbsTextSelectHandler;
import com.renrania.reader.widgets.text.TextSelectHandler;
import com.renrania.goodlook.reader.utils.LogUtil;
import com.renrania.widgets.BasePopupWindow;

import java.util.ArrayList;

/**
 * Subclasses fill in the abstract hooks. onCreate already calls newReaderContentView,
 * onFillFootView, getCurrentCatalog, getInitRunnable, allowPull and the is...Enabled queries while
 * super.onCreate runs, so these hooks must work before any of the subclass's own onCreate code
 * after the super call has executed.
 */
@SuppressLint("NewApi")
public abstract class BaseReaderActivity extends BaseContextActivity {

	/**
	 * Action of the broadcast that the receiver registered at the end of onCreate listens for;
	 * receiving it finishes this reader, and the receiver is unregistered in onDestroy.
	 */
	public static final String ACTION_FINISH_BOOK = "ACTION_FINISH_BOOK";

	/**
	 * Key for the Serializable Book; onSaveInstanceState stores mBook under the same key, and
	 * onCreate prefers the saved bundle over the intent when both exist.
	 */
	public static final String EXTRA_NAME_BOOK = "extra_name_book";
	/**
	 * Key for the starting Bookmark; FlowPresenter.initData reads it into mCurrentSystemBookmark,
	 * which is passed to InitRunnable.run and later serves as the fallback position in
	 * saveSystemBookmark.
	 */
	public static final String EXTRA_NAME_BOOKMARK = "extra_bookmark";
	/**
	 * When this boolean extra is true, InitRunnable.run is called with null instead of the intent
	 * bookmark.
	 */
	protected static final String EXTRA_IS_CONTINUATION = "extra_is_continuation";
	/**
	 * Put only when autoBuy is true; onCreate copies it into isOutSideAutoBuy, defaulting to
	 * false.
	 */
	public static final String EXTRA_OUT_SIDE_AUTO_BUY = "extra_out_side_auto_buy";
	/**
	 * Put only when isCatalog is true; onCreate copies it into isOutSideCatalog, which makes the
	 * reader open on the catalog drawer instead of the page content.
	 */
	public static final String EXTRA_IS_FROM_BOOK_CATALOG = "extra_is_from_book_catalog";

	/**
	 * Lowest valid chapter index; chapterMax, set by subclasses, is the highest, and both bounds
	 * are checked in hasPreChapter, hasNextChapter and canGotoChapter.
	 */
	protected static final int CHAPTER_MIN = 0;

	/**
	 * Result codes returned by openReader; both getReaderIntent overloads set
	 * OPEN_BOOK_RESULT_SUCCEED, and openReader returns early without starting anything when the
	 * result carries no intent.
	 */
	public static final int OPEN_BOOK_RESULT_SUCCEED = 0;
	public static final int OPEN_BOOK_RESULT_NOT_SDCARD = 1;
	public static final int OPEN_BOOK_RESULT_NOT_FILE = 2;
	public static final int OPEN_BOOK_RESULT_NOT_NET = 3;
	public static final int OPEN_BOOK_RESULT_FAIL = 4;

	/**
	 * Step applied to the font-size progress by the two-finger zoom gestures; zoomInFontSize and
	 * zoomOutFontSize clamp the result to 0..10.
	 */
	private static final int FONT_INCREASE_UNIT = 1;

	// 屏幕超时 10 分钟
	public static final int SCREEN_TIME_OUT = 600000;
	/**
	 * Ten seconds; onPause keeps the long-time reminder running when the system screen-off timeout
	 * is at or below this value.
	 */
	public static final int MIN_TIME_OUT = 10000;

	/**
	 * Rows per catalog page for the seek bar and the previous/next page buttons; for example 130
	 * rows give 7 pages, and page 3 starts at row 40.
	 */
	private static final int CATALOG_SCALE = 20;
	/**
	 * Minimum ListView row count before the catalog seek bar is shown; getCount includes the
	 * footer row added in onCreate, so 59 chapters plus the footer already reach it.
	 */
	private static final int MIN_CATALOG_NUM = 60;

	/**
	 * 进入删除用户书签模式的任务
	 */
	private Runnable mRunRemoveUsersBookmark;
	/**
	 * Shows the delete bar on the digest tab; run from a long press on a row or from a centre tap
	 * while the drawer is open.
	 */
	private Runnable mRunRemoveUsersBookDigests;
	private InitAsyncTask mInitAsyncTask;
	/**
	 * Registered for ACTION_SCREEN_OFF in onCreate and unregistered in onDestroy; it stops up-down
	 * auto reading when the screen turns off.
	 */
	private ScreenListener mScreenListener;

	/**
	 * Alias of this for the many inner and anonymous classes, whose own this would otherwise refer
	 * to themselves.
	 */
	private BaseReaderActivity activity = BaseReaderActivity.this;
	/**
	 * Shelf database; dbBookIsLive on the book's contentID decides whether the book counts as on
	 * the shelf, both for the menu's shelf toggle and for saving progress on exit.
	 */
	private BookRackDataBaseHelper db;
	/**
	 * 等待进度 dialog 对象
	 */
	private Dialog mWaitingDialog;
	/**
	 * 给子类提供的等待进度 View
	 */
	protected ViewGroup mWaitingView;
	/**
	 * Created while the activity is constructed on the main thread, so its posts run on the UI
	 * thread; used for the delayed popup dismiss, the seek label hide and the delayed catalog
	 * measurement.
	 */
	protected Handler mHandler = new Handler();

	/**
	 * While this help layer is shown, key events click it and the text-select handler ignores
	 * touches.
	 */
	protected ViewGroup mHelpView;
	private TextView promptPart1;
	private TextView promptPart2;
	private TextView promptPart3;
	private ImageView promptIV;
	private ImageView readTipIV;
	private LinearLayout promptLay;
	/**
	 * Footer content inflated once and moved in and out of footerLoadingLay, which is the actual
	 * footer row of the list.
	 */
	private View mOverBottomView;
	/**
	 * Filled by the subclass through onFillFootView and made visible only after initialisation
	 * succeeds.
	 */
	protected ViewGroup mBottomRightView;
	private ListView mListView;
	private CatalogAdapter catalogAdapter;
	private BookmarkItemAdapter bookmarkItemAdapter;
	private RadioGroup radioGroup;
	/**
	 * The catalog/bookmark drawer; its visibility, together with the checked tab, decides whether
	 * late results such as the bookmark sync may update the list.
	 */
	private View readerCoverLay;
	private View deleteBookmarkLay;
	private View catalogLoadingView;
	private ReaderMenuPopWin menuPopupWindow;
	/**
	 * Fades in through showBookmark and out through showAddBookmark to mark that the current page
	 * has a user bookmark.
	 */
	private View mBookmarkLabel;
	private TwoFingerTouchHandler mTwoFingerTouchHandler;
	private TextSelectHandler mTextSelectHandler;
	protected boolean isBuySuccess = false;
	/**
	 * Set by onGotoChapterDone once a chapter has been shown, unless the reader was opened from
	 * the catalog; until then Back leaves the activity directly and tapping the current catalog
	 * row loads it again.
	 */
	protected boolean isStartRead = false;
	protected boolean isOutSideAutoBuy = false;
	/**
	 * Cleared when the user picks a catalog row, after which chapter jumps count as reading and
	 * showGetDataDialog shows its loading view again.
	 */
	protected boolean isOutSideCatalog = false;
	/**
	 * Set once the server bookmark sync has delivered; afterwards the bookmark tab shows the local
	 * list without syncing again. isSyncUserBookmarking marks a sync in flight, during which the
	 * tab shows only the loading view.
	 */
	private boolean isSyncUserBookmark = false;
	private boolean isSyncUserBookmarking = false;
	private AutoAnimHandler mAutoAnimHandler;
	private AutoAnimSettingView mAutoAnimSettingView;
	/**
	 * Index into R.array.auto_delayed for up-down auto reading; a higher index is shown as a lower
	 * speed level, because the level is the array length minus the index.
	 */
	private int mAutoDelayedType;
	/**
	 * System touch slop in pixels; handlerTouchEvent treats a gesture as a tap only if neither
	 * axis moves beyond it.
	 */
	private int mScaledTouchSlop;
	private boolean mMoved = false;
	private float mLastX;
	private float mLastY;

	public static final int AUTO_TYPE_UD = 0;
	public static final int AUTO_TYPE_LR = 1;
	/**
	 * Up-down auto reading; while true, dispatchTouchEvent sends every touch to mAutoAnimHandler
	 * and any key press turns it off.
	 */
	protected boolean isAutoStart = false;
	/**
	 * While the speed popup is open this is true and setAnimSettingChange passes a delay of 0 to
	 * the reader view; the popup's onDismiss clears it.
	 */
	protected boolean isAutoPause = false;

	/**
	 * Left-right auto paging driven by mRepeatTimerTask; while true, touches go to
	 * mAutoTypeLRTouchHandler.
	 */
	private boolean isAutoTypeLRStart = false;
	/**
	 * Created once and rescheduled by updateAutoReadLRStatus; each tick calls repeatToNextPage.
	 */
	private RepeatTimerTask mRepeatTimerTask;
	private AutoTypeLRTouchHandler mAutoTypeLRTouchHandler;
	private AbsBaseReadView mReaderView;
	private RepeatTimerTask longTimeRemindTask;
	private boolean isLongTimeRemindDialogShowing = false;

	/**
	 * Last visible row at the first scroll-state change; the scroll listener uses it to avoid
	 * re-adding the footer when the list ends at that same row.
	 */
	private int mLastVisibleItem = -1;

	/**
	 * Set when the reminder fires while the drawer is open, so the reminder is shown after the
	 * drawer's closing animation ends.
	 */
	private boolean mIsNeedShowLongTimeRemindDialog = false;

	private BroadcastReceiver mBroadcastReceiver;

	/**
	 * Bookmark from the launch intent; used as the start position and as the fallback when
	 * newSystemBookmark yields no chapter or content ID.
	 */
	private Bookmark mCurrentSystemBookmark;

	/**
	 * Whether leaving should put the book on the shelf; onDestroy passes it to saveSystemBookmark.
	 */
	private boolean mAddToShelf;

	private TouchHandler mTouchHandler;

	protected PreferencesUtil mPreferencesUtil;

	/**
	 * Bounds of the centre rectangle computed in onCreate; a tap strictly inside it opens the menu
	 * popup.
	 */
	private int toolTouchAreaW;
	private int toolbarTP;
	private int toolbarBP;
	private int toolbarLP;
	private int toolbarRP;

	private int toolTouchAreaH;

	private PullToRefreshScrollView mPullToRefreshView;
	private ViewGroup readerContentLay;
	private ImageView leftUnderline;
	private ImageView middleUnderline;
	private ImageView rightUnderline;
	private LinearLayout catalogSeekBarLay;
	private TextView seekTV;
	private SeekBar seekBar;
	private TextView catalogPrePageBtn;
	private TextView catalogNextPageBtn;
	private TextView downloadTv;
	/**
	 * currentProgress is the 1-based catalog page, totalCatalogNum the row count and
	 * totalCatalogLevels the number of CATALOG_SCALE-row pages; initCatalogParams and
	 * updateCurrentProgress set them and updateSeekbarView clamps currentProgress to
	 * 1..totalCatalogLevels.
	 */
	private int currentProgress;
	private int totalCatalogNum;
	private int totalCatalogLevels;
	private FrameLayout footerLoadingLay;
	/**
	 * Pending runnable that hides the seek label; kept so removeCloseSeekTV can cancel it before
	 * another is posted.
	 */
	private Runnable closeSeekTV;

	private Button deleteConfirmBtn;
	private Button deleteCancelBtn;

	private static final long CLOSE_DELAY_TIME = 2000;

	private TextView tv_ad_txt_content;
	private TextView tv_ad_txt_title;
	private LinearLayout ll_ad_txt;
	private RelativeLayout ad_lay;
	private ImageView iv_ad_img;
	private ImageView iv_ad_txt_icon;
	private ImageView ad_close_iv;
	private MyReaderPreference myPreference;

	protected int screenWidth;
	protected int screenHeight;
	protected ArrayList<ChapInfo> catalogList;
	protected ArrayList<Bookmark> bookmarks;
	protected boolean isShowCatalog;
	protected boolean canAddUserBookmark;
	protected Book mBook;

	/**
	 * Final stage of handlerTouchEvent: receives every touch that did not open the menu and
	 * returns whether it was consumed.
	 */
	protected abstract boolean touchEvent(MotionEvent event);

	/**
	 * Called once in onCreate; if the result is an AbsBaseReadView it becomes mReaderView, which
	 * auto reading, updateStatusBar and updateAutoReadState drive.
	 */
	protected abstract View newReaderContentView();

	/**
	 * Runs inside init() on the loader thread, before the user bookmarks are read; an exception
	 * here makes initialisation fail and the activity finish.
	 */
	protected abstract void initRes();

	protected abstract boolean allowPull();

	/**
	 * Called once in onCreate; its run method gets the starting bookmark on the loader thread and
	 * postExecute runs on the UI thread after success.
	 */
	protected abstract InitRunnable getInitRunnable();

	/**
	 * Called in onCreate with the bottom-right layout, which stays hidden until loading succeeds.
	 */
	protected abstract void onFillFootView(ViewGroup bottomRightLay);

	protected abstract int getPageNums();
	/**
	 * 获取当前所在页
	 * 
	 * @return
	 */
	protected abstract int getCurPage();

	protected abstract void gotoPage(int page);

	/**
	 * Position to save on exit; when it is null or lacks chapterID or contentID,
	 * saveSystemBookmark falls back to the intent bookmark.
	 */
	protected abstract Bookmark newSystemBookmark();

	protected void refreshCurrentPageBookmark() {
	}

	protected void setFontSize(int fontSize) {
	}

	protected void selectBookmark(Bookmark bookmark) {
	}

	protected void selectCatalog(int chapterIndex) {
	}

	/**
	 * Called from onDestroy after the shelf position is saved and before the receivers are
	 * unregistered.
	 */
	@Override
	public abstract void destroy();

	protected void onChangeReadStyle() {

	}

	protected void onLineSpacingChange() {

	}

	/**
	 * Pairs the intent to start with a result code; a null intent makes openReader return the code
	 * without starting an activity.
	 */
	protected static class OpenBookResult {
		Intent intent;
		int result;
	}

	public interface TouchHandlerRunnable {
		void onLongPressRunnable();

		void dispatchTouchEvent(MotionEvent event);
	}

	/**
	 * Splits a press into a long press, a click or a drag. A long press fires after the system
	 * long-press timeout with a vibration; a release before that replays a DOWN and an UP at the
	 * release point; moving more than EFFECTIVE_RECT pixels first replays a DOWN at the starting
	 * point and stops consuming, so later events reach the normal touch path as a drag.
	 */
	public class TouchHandler {

		/**
		 * Radius in pixels the finger may travel before the press stops counting as a click or
		 * long press; a move of 6 px across and 8 px down is 10 px and still counts, 11 px does
		 * not.
		 */
		private static final float EFFECTIVE_RECT = 10;
		/**
		 * Bound to the main looper so the long-press check runs on the UI thread whichever thread
		 * builds this handler.
		 */
		private Handler mHandler = new Handler(Looper.getMainLooper());
		private PointF mTouchDownPoint = new PointF();
		public PointF mCurrentTouchPoint = new PointF();
		private TouchHandlerRunnable mTouchHandlerRunnable;
		private LongPressRunnable mLongPressRunnable;
		private boolean isPressInvalid = false;
		private boolean mHasConsume = false;
		private Vibrator mVibrator;

		/**
		 * Sets mHasLongPress before the callback, so the UP that follows is consumed without
		 * producing a click.
		 */
		public class LongPressRunnable implements Runnable {
			@Override
			public void run() {
				mHasLongPress = true;
				onLongPressCallBack();
			}
		}

		private boolean mHasLongPress = false;

		public TouchHandler(TouchHandlerRunnable touchHandlerRunnable) {
			mTouchHandlerRunnable = touchHandlerRunnable;
			mVibrator = (Vibrator) activity.getSystemService(VIBRATOR_SERVICE);
		}

		private boolean isDown = false;

		/**
		 * Replaces any pending check; delayOffset shortens the system long-press timeout, and the
		 * only caller here passes 0.
		 */
		private void postCheckForLongClick(int delayOffset) {
			removeLongPressCallback();
			mLongPressRunnable = new LongPressRunnable();
			postDelayed(mLongPressRunnable,
					ViewConfiguration.getLongPressTimeout() - delayOffset);
		}

		private void removeLongPressCallback() {
			if (mLongPressRunnable != null)
				mHandler.removeCallbacks(mLongPressRunnable);
		}

		private void postDelayed(Runnable runnable, long delay) {
			mHandler.postDelayed(runnable, delay);
		}

		protected void vibrateStartingLongPress() {
			// Vibration pattern in milliseconds alternating off and on: start at once, buzz 25,
			// pause 100, buzz 50; repeat index -1 plays it once.
			long[] pattern = { 0, 25, 100, 50 };
			mVibrator.vibrate(pattern, -1);
		}

		protected void onLongPressCallBack() {
			vibrateStartingLongPress();
			mTouchHandlerRunnable.onLongPressRunnable();
		}

		protected void onClickCallBack(MotionEvent event) {
			// Both synthetic events copy the UP event, so the click is delivered at the release
			// point rather than where the finger went down.
			MotionEvent tMotionEvent2Up = MotionEvent.obtain(event);
			tMotionEvent2Up.setAction(MotionEvent.ACTION_DOWN);
			mTouchHandlerRunnable.dispatchTouchEvent(tMotionEvent2Up);
			tMotionEvent2Up = MotionEvent.obtain(event);
			tMotionEvent2Up.setAction(MotionEvent.ACTION_UP);
			mTouchHandlerRunnable.dispatchTouchEvent(tMotionEvent2Up);
		}

		/**
		 * Returns mHasConsume; the DOWN is always consumed, so nothing downstream sees it until
		 * the gesture is decided as a click, drag or long press.
		 */
		public boolean onTouchEvent(MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN: {
				isPressInvalid = false;
				mHasConsume = true;
				mHasLongPress = false;
				isDown = true;
				mTouchDownPoint.set(event.getX(), event.getY());
				postCheckForLongClick(0);
			}
				break;
			case MotionEvent.ACTION_MOVE: {
				if (mHasConsume && isDown) {
					float length = PointF.length(event.getX()
							- mTouchDownPoint.x, event.getY()
							- mTouchDownPoint.y);
					if (length > EFFECTIVE_RECT)
						isPressInvalid = true;
					// Runs only the first time the travel limit is crossed, since mHasConsume is
					// cleared here; the replayed DOWN at the start point lets the normal path see
					// the drag from where it began.
					if (isPressInvalid && !mHasLongPress) {
						mHasConsume = false;
						removeLongPressCallback();
						MotionEvent tMotionEvent2Up = MotionEvent.obtain(event);
						tMotionEvent2Up.setAction(MotionEvent.ACTION_DOWN);
						tMotionEvent2Up.setLocation(mTouchDownPoint.x,
								mTouchDownPoint.y);
						mTouchHandlerRunnable.dispatchTouchEvent(tMotionEvent2Up);
					}
				}
			}
				break;
			case MotionEvent.ACTION_CANCEL: {
				removeLongPressCallback();
				isDown = false;
			}
				break;
			case MotionEvent.ACTION_UP: {
				if (mHasConsume && isDown) {
					isDown = false;
					// After a long press the UP is consumed and no click is sent.
					if (mHasLongPress)
						return mHasConsume;
					removeLongPressCallback();
					onClickCallBack(event);
				}
			}
				break;
			}
			return mHasConsume;
		}
	}

	/**
	 * Hook called when TouchHandler detects a long press; touches go to TouchHandler only when
	 * isLongPressEenabled returns true.
	 */
	protected boolean onLongPress() {
		return false;
	}

	/**
	 * 隐藏等待进度对话框
	 * 
	 * @param isShow
	 */
	protected void dismissWaittingDialog(boolean isShow) {
		// Only false hides anything: it dismisses the dialog if showing and hides the inline
		// waiting view, stopping the frame animation that showGetDataDialog started on its loading
		// image.
		if (!isShow) {
			if (mWaitingDialog != null && mWaitingDialog.isShowing())
				mWaitingDialog.dismiss();
			if (mWaitingView.getVisibility() == View.VISIBLE) {
				mWaitingView.setVisibility(View.GONE);
				ImageView loadingIV = (ImageView) mWaitingView
						.findViewById(R.id.loading_img);
				if (loadingIV != null) {
					AnimationDrawable animDrawable = (AnimationDrawable) loadingIV
							.getBackground();
					animDrawable.stop();
				}
			}
		}
	}

	/**
	 * Opens the comment screen for the current book, passing its contentID and a string resource
	 * id as the title extra; nothing happens before mBook is set.
	 */
	private void gotoComment() {
		if (mBook != null) {
			Intent intent = new Intent(this, BookCommentActivity.class);
			intent.putExtra("sybookid", mBook.contentID);
			intent.putExtra("title", R.string.commit_comment);
			this.startActivity(intent);
		}
	}

	/**
	 * 显示等待进度对话框
	 */
	protected void showWaittingDialog() {
		// The modal dialog replaces the inline waiting view; a new dialog is built only when none
		// is showing, and it is not shown while the activity is finishing.
		if (mWaitingView.getVisibility() == View.VISIBLE) {
			mWaitingView.setVisibility(View.GONE);
		}
		if (null == mWaitingDialog || !mWaitingDialog.isShowing()) {
			mWaitingDialog = CommonUtil.getNetDialog(this);
			if (!isFinishing()) {
				mWaitingDialog.show();
			}
		}
	}

	/**
	 * Shows the inline waiting view with its frame animation after dismissing the modal dialog.
	 * When the reader was opened from the catalog and isHideDialog is false, the view is kept
	 * hidden so the catalog drawer stays usable during loading.
	 */
	protected void showGetDataDialog(boolean isHideDialog) {
		if (mWaitingDialog != null) {
			if (mWaitingDialog.isShowing()) {
				mWaitingDialog.dismiss();
			}
		}
		if (mWaitingView.getVisibility() != View.VISIBLE) {
			if (isOutSideCatalog && !isHideDialog) {
				mWaitingView.setVisibility(View.GONE);
			} else {
				mWaitingView.setVisibility(View.VISIBLE);
				ImageView loadingIV = (ImageView) mWaitingView
						.findViewById(R.id.loading_img);
				if (loadingIV != null) {
					AnimationDrawable animDrawable = (AnimationDrawable) loadingIV
							.getBackground();
					animDrawable.start();
				}
			}
		}
	}

	/**
	 * Bridges the loader and the UI: onLoadData receives the work to run on a background thread,
	 * and onPostRunUI receives INIT_SUCCESS or INIT_FAULT from that thread.
	 */
	public static interface IFlowExcute {
		public abstract void onLoadData(Runnable r);

		public abstract void onPostRunUI(int flag);
	}

	private static final String TAG = BaseReaderActivity.class.getSimpleName();

	/**
	 * An empty or null chapterContentID builds no bookmark, so the reader starts without a
	 * requested position; otherwise the bookmark points at that chapter and position pos of the
	 * book.
	 */
	public static int openReader(Context context, Book book,
			String chapterContentID, int pos, boolean autoBuy, boolean isCatalog, boolean isFromOtherModule) {
		Bookmark bookmark = null;
		if (!TextUtils.isEmpty(chapterContentID)) {
			bookmark = new Bookmark();
			bookmark.chapterID = chapterContentID;
			bookmark.position = pos;
			bookmark.contentID = book.contentID;
		}
		return openReader(context, book, bookmark, null, autoBuy, isCatalog, isFromOtherModule);
	}

	/**
	 * The string-ID overloads build the Book in getReaderIntent and never mark the launch as
	 * coming from the catalog.
	 */
	public static int openReader(Context context, String sybookid,
			String bookName, String bookmodle, String chapterContentID,
			int pos, boolean autoBuy) {
		Bookmark bookmark = null;
		if (!TextUtils.isEmpty(chapterContentID)) {
			bookmark = new Bookmark();
			bookmark.chapterID = chapterContentID;
			bookmark.position = pos;
			bookmark.contentID = sybookid;
		}
		return openReader(context, sybookid, bookName, bookmodle, bookmark,
				null, false, false, autoBuy);

	}

	public static int openReader(Context context, String sybookid,
			String bookName, String bookmodle, Bookmark bookmark, boolean autoBuy) {
		return openReader(context, sybookid, bookName, bookmodle, bookmark,
				null, false, false, autoBuy);

	}

	public static int openReader(Context context, String sybookid,
			String bookName, String bookmodle, String chapterContentID,
			boolean autoBuy) {
		Bookmark bookmark = null;
		if (!TextUtils.isEmpty(chapterContentID)) {
			bookmark = new Bookmark();
			bookmark.chapterID = chapterContentID;
			bookmark.contentID = sybookid;
		}
		return openReader(context, sybookid, bookName, bookmodle, bookmark,
				null, false, false, autoBuy);
	}

	public static int openReader(Context context, String sybookid,
			String bookName, String bookmodle, boolean autoBuy) {
		return openReader(context, sybookid, bookName, bookmodle, null,
				null, false, false, autoBuy);
	}

	public static int openReader(Context context, String sybookid,
			String bookName, String bookmodle, Bookmark bookmark,
			Integer requestCode, boolean autoBuy) {
		return openReader(context, sybookid, bookName, bookmodle, bookmark,
				requestCode, false, false, autoBuy);
	}

	/**
	 * Without a request code the intent gets FLAG_ACTIVITY_NEW_TASK and is started with
	 * startActivity, so any Context works; with one, the context must be an Activity, since it is
	 * cast to call startActivityForResult. FLAG_ACTIVITY_CLEAR_TOP is added in both cases.
	 */
	public static int openReader(Context context, String sybookid,
			String bookName, String bookmodle, Bookmark bookmark,
			Integer requestCode, boolean autoBuy, boolean isCatalog,
			boolean isFromOtherModule) {
		OpenBookResult openBookResult = getReaderIntent(context, sybookid,
				bookName, bookmodle, bookmark);
		if (openBookResult.intent == null)
			return openBookResult.result;
		if (autoBuy)
			openBookResult.intent.putExtra(EXTRA_OUT_SIDE_AUTO_BUY, autoBuy);
		if (isCatalog)
			openBookResult.intent.putExtra(EXTRA_IS_FROM_BOOK_CATALOG, isCatalog);
		if (requestCode == null)
			openBookResult.intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		openBookResult.intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		if (requestCode == null)
			context.startActivity(openBookResult.intent);
		else
			((Activity) context).startActivityForResult(openBookResult.intent,
					requestCode);
		return openBookResult.result;
	}

	public static int openReader(Context context, Book book,
			Bookmark bookmark, Integer requestCode, boolean autoBuy, boolean isCatalog, boolean isFromOtherModule) {
		OpenBookResult openBookResult = getReaderIntent(context, book, bookmark);
		if (openBookResult.intent == null)
			return openBookResult.result;
		if (autoBuy)
			openBookResult.intent.putExtra(EXTRA_OUT_SIDE_AUTO_BUY, autoBuy);
		if (isCatalog) 
			openBookResult.intent.putExtra(EXTRA_IS_FROM_BOOK_CATALOG, isCatalog);
		if (requestCode == null)
			openBookResult.intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		openBookResult.intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		if (requestCode == null)
			context.startActivity(openBookResult.intent);
		else
			((Activity) context).startActivityForResult(openBookResult.intent,
					requestCode);
		return openBookResult.result;
	}

	/**
	 * 生成打开阅读页的 Intent
	 * 
	 * @param context
	 * @param sybookid
	 * @param bookName
	 * @param bookmodle
	 * @param bookmark
	 * @return 打开结果及 Intent
	 */
	public static OpenBookResult getReaderIntent(Context context,
			String sybookid, String bookName, String bookmodle,
			Bookmark bookmark) {
		// Builds a minimal Book from the three strings and a fixed fromType value; the result code
		// is always OPEN_BOOK_RESULT_SUCCEED.
		Intent intent = new Intent();
		OpenBookResult result = new OpenBookResult();
		result.result = OPEN_BOOK_RESULT_SUCCEED;
		Book book = new Book();
		book.name = bookName;
		book.contentID = sybookid;
		book.type = bookmodle;
		book.fromType = 3;
		intent.putExtra(EXTRA_NAME_BOOK, book);
		if (bookmark != null) {
			intent.putExtra(EXTRA_NAME_BOOKMARK, bookmark);
		}
		intent.setClass(context, BookReaderActivity.class);
		result.intent = intent;
		return result;
	}

	public static OpenBookResult getReaderIntent(Context context, Book book,
			Bookmark bookmark) {
		Intent intent = new Intent();
		OpenBookResult result = new OpenBookResult();
		result.result = OPEN_BOOK_RESULT_SUCCEED;
		intent.putExtra(EXTRA_NAME_BOOK, book);
		if (bookmark != null) {
			intent.putExtra(EXTRA_NAME_BOOKMARK, bookmark);
		}
		intent.setClass(context, BookReaderActivity.class);
		result.intent = intent;
		return result;
	}

	private void autoSetDayOrNightStyle() {
	}

	private void autoDownload() {
	}

	/**
	 * The stored delay is minutes as a string; "0" disables the reminder, and "30" becomes 30 ×
	 * 1000 × 60 = 1,800,000 ms. A task is created only when none exists, so the calls from both
	 * onCreate and onResume start one timer.
	 */
	private void startLongTimeRemindTask() {
		PreferencesUtil preferencesUtil = PreferencesUtil.getInstance(activity);
		String delayTime = preferencesUtil.getLongTimeRemindDelayTime();
		if ("0".equals(delayTime)) {
			return;
		}

		long time = Long.valueOf(delayTime) * 1000 * 60;
		if (longTimeRemindTask == null) {
			LogUtil.i("something", "startLongTimeRemindTask");
			longTimeRemindTask = new RepeatTimerTask(new RepeatTimerTask.IActionCallback() {
				@Override
				public void repeat() {
					// While the drawer is open the reminder is deferred through
					// mIsNeedShowLongTimeRemindDialog until showReaderContentView finishes its
					// closing animation.
					if (isNeedShowLongTimeRemindDialog()) {
						if (isShowCatalog) {
							mIsNeedShowLongTimeRemindDialog = true;
						} else {
							showLongTimeRemindDialog();
						}
					}
				}
			});
			longTimeRemindTask.scheduleAtFixedRate(time);
		}
	}

	private boolean isNeedStartLongTimeRemindTask() {
		PreferencesUtil preferencesUtil = PreferencesUtil.getInstance(activity);
		return preferencesUtil.isNeedShowLongTimeRemindView();
	}

	private boolean isNeedShowLongTimeRemindDialog() {
		return !isLongTimeRemindDialogShowing && PreferencesUtil.getInstance(activity).isNeedShowLongTimeRemindView();
	}

	private void showLongTimeRemindDialog() {
	}

	/**
	 * Clearing the field lets the next startLongTimeRemindTask create a fresh timer.
	 */
	private void stopLongTimeRemindTask() {
		LogUtil.i("something", "stopLongTimeRemindTask");
		if (longTimeRemindTask != null) {
			longTimeRemindTask.stop();
			longTimeRemindTask = null;
		}
	}
	
	private void dealGift() {
		 
	}
	
	public interface CheckContentTypeCallBack {
		void onPreRunUI();
		void onPostRunUI(String bookID);
	}

	/**
	 * 批量下载
	 */
	protected void bulkDownload() {

	}

	protected boolean hasNextSet() {
		return false;
	}

	protected boolean hasPreSet() {
		return false;
	}

	protected void gotoNextSet() {

	}

	protected void gotoPreSet() {

	}

	protected void gotoHotSale() {

	}

	protected boolean isCanGotoHotSale() {
		return false;
	}

	protected boolean isBookViewAnimFinish() {
		return true;
	}

	/**
	 * With chapterMax 9 and current chapter 8, 9 ≤ 9 so there is a next chapter; at chapter 9
	 * there is none.
	 */
	protected boolean hasNextChapter() {
		return (getCurrentCatalog() + 1) <= chapterMax;
	}

	protected boolean hasPreChapter() {
		return (getCurrentCatalog() - 1) >= CHAPTER_MIN;
	}

	protected abstract int getCurrentCatalog();

	protected abstract boolean isShowCatalogViewEnabled();

	protected abstract boolean isZoomFontSizeEnabled();

	protected abstract boolean isTurnLightnessEnabled();

	protected abstract boolean isShowSettingsViewEnabled();

	protected abstract boolean isTextSelectHandlEenabled();

	protected boolean isLongPressEenabled() {
		return false;
	}

	private class TouchEventDispatcher implements AbsTextSelectHandler.ITouchEventDispatcher {

		@Override
		public void dispatchTouchEvent(MotionEvent ev) {
			BaseReaderActivity.super.dispatchTouchEvent(ev);
		}

	}

	protected abstract Bookmark newUserBookmark();

	protected abstract int getCurrentIndex();

	protected int chapterMax;

	/**
	 * Returns true only for an index within CHAPTER_MIN..chapterMax. Below the range it moves to
	 * the previous set or shows a top-reached toast; above it moves to the next set, the hot-sale
	 * page, or shows a bottom-reached toast, returning false in each of these cases.
	 */
	protected boolean canGotoChapter(int chapterIndex) {
		boolean rt = false;
		if (chapterIndex < CHAPTER_MIN) {
			if (!hasPreSet()) {
				ToastUtil.showToast(this, R.string.tip_reach_top);
			} else {
				gotoPreSet();
			}

		} else if (chapterIndex > chapterMax) {
			if (!hasNextSet()) {
				if (!isCanGotoHotSale()) {
					ToastUtil.showToast(this, R.string.tip_reach_bottom);
				} else {
					gotoHotSale();
				}
			} else {
				gotoNextSet();
			}

		} else {
			rt = true;
		}

		return rt;
	}

	protected void onCurPageChange(final int curPage) {
		// Only the popup's seek bar update is posted to the UI thread; refreshCurrentPageBookmark
		// runs on the caller's thread.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (menuPopupWindow != null) {
					menuPopupWindow.setJumpSeekBarProgress(curPage);
				}
			}
		});
		refreshCurrentPageBookmark();
	}

	/**
	 * chapterIndex must be non-negative; an index at or past the catalog size returns an empty
	 * string.
	 */
	protected String chapterIndexToChapterId(int chapterIndex) {

		if (chapterIndex < catalogList.size()) {
			return catalogList.get(chapterIndex).getId();
		} else {
			return "";
		}
	}

	/**
	 * Linear search over the catalog; an ID that matches no chapter maps to index 0, the first
	 * chapter.
	 */
	protected int chapterIdToChapterIndex(String chapterContentId) {
		for (int i = 0; i < catalogList.size(); i++) {
			if (catalogList.get(i).getId().equals(chapterContentId))
				return i;
		}
		return 0;
	}

	protected Bitmap getBookCover() {
		return null;
	}

	protected void drawBookCover() {
	}

	protected ViewGroup getReaderContentLay() {
		return readerContentLay;
	}

	protected AbsTextSelectHandler getTextSelectHandler() {
		return mTextSelectHandler;
	}

	/**
	 * Appends to the existing catalog rather than replacing it, so passing the same chapters twice
	 * lists them twice; null is ignored. The adapter refresh and current-row highlight are posted
	 * to the UI thread.
	 */
	protected void setCatalog(ArrayList<ChapInfo> catalogList) {
		if (null != catalogList) {
			this.catalogList.addAll(catalogList);
			runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					catalogAdapter
					.setmCurrentCatalogPosition(getCurrentCatalog());
					catalogAdapter.notifyDataSetChanged();
				}
			});
		}
	}

	/**
	 * 章节跳转完成后标记已开始阅读
	 */
	protected void onGotoChapterDone(int chapterIndex, int pageSumNum) {
		// Reads from the catalog opening do not count as reading until the user picks a row, which
		// clears isOutSideCatalog.
		if (!isOutSideCatalog) {
			isStartRead = true;
		}
	};

	protected void onGotoChapter(int chapterIndex) {
	}

	/**
	 * 按选中的标签填充目录或书签列表
	 */
	protected void fillCatalogView(int rId) {
		// Fills the list for the chosen tab. The catalog tab uses single choice, the night flag
		// for style 1, and checks and scrolls to the current chapter when its index lies within
		// the catalog. The bookmark tab syncs user bookmarks from the server on its first visit
		// and afterwards uses the local list; any other tab only hides the delete bar and loading
		// view here.
		deleteBookmarkLay.setVisibility(View.GONE);
		catalogLoadingView.setVisibility(View.GONE);
		if (rId == R.id.reader_rb_catalog) {
			mListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
			catalogAdapter.setNight(ReadStyleUtil.getStyle(activity) == 1);
			catalogAdapter.setmCurrentCatalogPosition(getCurrentCatalog());
			mListView.setAdapter(catalogAdapter);
			int chapterIndex = getCurrentCatalog();
			if (chapterIndex > -1 && chapterIndex < catalogList.size()) {
				mListView.setItemChecked(chapterIndex, true);
				mListView.setSelection(chapterIndex);
			}
			promptLay.setVisibility(View.GONE);
			mListView.setVisibility(View.VISIBLE);
		} else if (rId == R.id.reader_rb_bookmark) {
			// 查看书签时才从服务器更新个人书签
			if (isSyncUserBookmark || isSyncUserBookmarking) {
				// A sync already in flight shows only the loading view; its result fills the list
				// when it arrives.
				if (isSyncUserBookmarking) {
					mListView.setAdapter(null);
					catalogLoadingView.setVisibility(View.VISIBLE);
				 } else {
						mListView.setChoiceMode(ListView.CHOICE_MODE_NONE);
						mListView.setAdapter(bookmarkItemAdapter);
						if (bookmarkItemAdapter.getCount() > 0) {
							promptLay.setVisibility(View.GONE);
							mListView.setVisibility(View.VISIBLE);
						} else {
							showPromptLay();

						}
						bookmarkItemAdapter.setEditMode(false);
					}
			} else {
				// Marked in progress before the call so a tab switch during the sync does not
				// start a second one.
				isSyncUserBookmarking = true;
				BookmarkPresenter.syncUserBookmark(mBook.contentID,
						new BasePresenter.LoadDataUIRunnadle() {
							@Override
							public void onPostRun(Object... obj) {
								// Replaces the local bookmarks only when the result's first
								// element is an ArrayList; an empty list clears them.
								if (obj.length > 0) {
									if (obj[0] instanceof ArrayList) {
										@SuppressWarnings("unchecked")
										ArrayList<Bookmark> bookmarksTemp = (ArrayList<Bookmark>) obj[0];
										bookmarks.clear();
										if (bookmarksTemp != null && bookmarksTemp.size() > 0) {
											bookmarks.addAll(bookmarksTemp);
											refreshCurrentPageBookmark();
										}
									}
								}
								// The list is filled only if the user is still on the bookmark tab
								// with the drawer open; otherwise the result waits in bookmarks
								// for the next visit.
								if (radioGroup.getCheckedRadioButtonId() == R.id.reader_rb_bookmark && readerCoverLay.getVisibility() == View.VISIBLE) {
									mListView.setChoiceMode(ListView.CHOICE_MODE_NONE);
									mListView.setAdapter(bookmarkItemAdapter);
									if (bookmarkItemAdapter.getCount() > 0) {
										promptLay.setVisibility(View.GONE);
										mListView.setVisibility(View.VISIBLE);
									} else {
										showPromptLay();

									}
									bookmarkItemAdapter.setEditMode(false);
									catalogLoadingView.setVisibility(View.GONE);
								}
								isSyncUserBookmarking = false;
								isSyncUserBookmark = true;

							}

							@Override
							public void onFailUI(Object... obj) {

							}

							@Override
							public boolean onPreRun() {
								// Detaches the adapter and shows the loading view before the sync
								// runs; the false result is handed back to BookmarkPresenter.
								mListView.setAdapter(null);
								catalogLoadingView.setVisibility(View.VISIBLE);
								return false;
							}
						});

			}
		}
	}

	protected void showCatalogView() {
		activity.showReaderCatalogView();
	}

	/**
	 * Builds the menu popup and answers its queries from this activity's state. Shelf state comes
	 * from the shelf table, the day/night toggle calls switchReaderStyle, the bookmark buttons
	 * call saveUserBookmark and deleteUserBookmark with toasts, page jumps go through
	 * performGotoPage, and opening the popup closes any text selection.
	 */
	private ReaderMenuPopWin newMenuPopWin() {
		ReaderMenuPopWin result = new ReaderMenuPopWin(readerContentLay,
				activity, mBook, new ReaderMenuPopWin.IActionCallback() {

					@Override
					public boolean canAddUserBookmark() {
						return activity.canAddUserBookmark;
					}

					@Override
					public int getCurPage() {
						return activity.getCurPage();
					}

					@Override
					public int getPageNums() {
						return activity.getPageNums();
					}

					@Override
					public int getReaderStyleId() {
						return ReadStyleUtil.getStyle(activity);
					}

					@Override
					public boolean hasNextChapter() {
						return activity.hasNextChapter();
					}

					@Override
					public boolean hasNextSet() {
						return activity.hasNextSet();
					}

					@Override
					public boolean hasPreChapter() {
						return activity.hasPreChapter();
					}

					@Override
					public boolean hasPreSet() {
						return activity.hasPreSet();
					}

					@Override
					public boolean isAutoStart() {
						return activity.isAutoStart;
					}

					@Override
					public boolean isHadUpdateTip() {
						return false;
					}

					@Override
					public boolean isHasNetWork() {
						return activity.isHasNetWork();
					}

					@Override
					public boolean isNeedBuy() {
						return false;
					}

					@Override
					public boolean isOnShelf() {
						return BaseReaderActivity.this.hasShowSystemBookmark();
					}

					@Override
					public void onAnimTypeChange(boolean b) {
						updateAutoReadState(b);
					}

					@Override
					public void onChangeAutoState(boolean isAutoStart) {
						activity.isAutoStart = isAutoStart;
					}

					@Override
					public int onChangeDayNightStyle() {
						return switchReaderStyle();
					}

					@Override
					public void onChangeReadStyle() {
						activity.dispatchReadStyle();
					}

					@Override
					public void onDeleteUserBookmark() {
						deleteUserBookmark(true);
					}

					@Override
					public void onGoToChapterAction(boolean isNext) {
						if (isNext) {
							activity.selectCatalog(getCurrentCatalog() + 1);
						} else {
							activity.selectCatalog(getCurrentCatalog() - 1);
						}
					}

					@Override
					public void onGotoBookInfo() {
						activity.showBookInfo();
					}

					@Override
					public void onGotoBuyBook() {
					}

					@Override
					public void onGotoComment() {
						activity.gotoComment();
					}

					@Override
					public void onGotoDownLoad() {
					}

					@Override
					public void onGotoGift() {
					}

					@Override
					public void onGotoGuessYouLike() {
					}

					@Override
					public void onGotoPage(int page) {
						activity.performGotoPage(page);
					}

					@Override
					public void onGotoSetAction(boolean isNext) {
						if (isNext) {
							activity.gotoNextSet();
						} else {
							activity.gotoPreSet();
						}
					}

					@Override
					public void onGotoShare() {
					}

					// The TTS action finishes the reader.
					@Override
					public void onGotoTTS() {
						BaseReaderActivity.this.finish();
					}

					@Override
					public void onLineSpacingChange() {
						activity.onLineSpacingChange();
					}

					@Override
					public void onQuitReading() {
						activity.finish();
					}

					@Override
					public void onSaveUserBookmark() {
						activity.saveUserBookmark(true);
					}

					@Override
					public void onSetFontSize(int fontSize) {
						activity.setFontSize(fontSize);
					}

					@Override
					public void onShowReaderCatalog() {
						activity.showReaderCatalogView();
					}

					@Override
					public void onShowReaderCatalog2() {
					}

					@Override
					public void onShowReaderSettings() {
					}

					// Removing deletes the shelf row directly; adding goes through
					// saveSystemBookmark(true), which inserts the row with the current position.
					@Override
					public void onToggleShelf() {
						if (BaseReaderActivity.this.hasShowSystemBookmark()) {
							db.deleteShujiaItem(mBook.contentID);
							Toast.makeText(activity, "已移出书架.", Toast.LENGTH_SHORT)
									.show();
						} else {
							saveSystemBookmark(true);
							Toast.makeText(activity, "已加入书架.", Toast.LENGTH_SHORT)
									.show();
						}
					}

					@Override
					public void setHadUpdateTip(boolean b) {
					}
				});
		result.setOnShowListener(new BasePopupWindow.OnShowListener() {

			@Override
			public void onShow() {
				closeTextSelect();
			}
		});
		return result;
	}

	private boolean isLocal() {
		return false;
	}

	/**
	 * Replaces the list with the empty-state prompt; the bookmark and digest texts are set only
	 * while the drawer is open on that tab, and the digest variant hides the third text line and
	 * the icon.
	 */
	private void showPromptLay() {
		mListView.setVisibility(View.GONE);
		promptLay.setVisibility(View.VISIBLE);
		if (radioGroup.getCheckedRadioButtonId() == R.id.reader_rb_bookmark && readerCoverLay.getVisibility() == View.VISIBLE) {
			promptPart1.setVisibility(View.VISIBLE);
			promptPart2.setVisibility(View.VISIBLE);
			promptPart3.setVisibility(View.VISIBLE);
			promptIV.setVisibility(View.VISIBLE);
			promptPart1.setText(R.string.reader_bookmark_prompt_part1);
			promptPart2.setText(R.string.reader_bookmark_prompt_part2);
			promptPart3.setText(R.string.reader_bookmark_prompt_part3);
			promptIV.setImageResource(R.drawable.bookmark_icon);
			readTipIV.setImageResource(R.drawable.read_tip_bookmark);

		} else if (radioGroup.getCheckedRadioButtonId() == R.id.reader_rb_bookdigest && readerCoverLay.getVisibility() == View.VISIBLE) {
			promptPart1.setVisibility(View.VISIBLE);
			promptPart2.setVisibility(View.VISIBLE);
			promptPart3.setVisibility(View.GONE);
			promptIV.setVisibility(View.GONE);
			promptPart1.setText(R.string.reader_bookdigest_prompt_part1);
			promptPart2.setText(R.string.reader_bookdigest_prompt_part2);
			readTipIV.setImageResource(R.drawable.read_tip_note);
		}
	}

	/**
	 * isNeedShowAutoSetNightDialog returns true in this class, so this goes to
	 * showAutoSetNightDialog.
	 */
	private void showHelpView() {

		if (isNeedShowAutoSetNightDialog()) {
			showAutoSetNightDialog();
		} else {
			autoSetDayOrNightStyle();
		}
	}

	private boolean isNeedShowAutoSetNightDialog() {
		return true;
	}

	private void showAutoSetNightDialog() {
	}

	/**
	 * Used while up-down auto reading runs: a vertical swipe of more than 50 px changes the speed,
	 * and a tap opens the speed popup.
	 */
	private class AutoAnimHandler {

		boolean isDown = false;
		private PointF mTouchDownPoint = new PointF();
		private boolean isMove = false;

		/**
		 * 
		 * @param event
		 * @return 是否消费该事件
		 */
		private boolean handlerAutoAnimTouch(MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN: {
				isDown = true;
				isMove = false;
				mTouchDownPoint.set(event.getX(), event.getY());
			}
				break;
			case MotionEvent.ACTION_MOVE: {
				float length = PointF.length(event.getX() - mTouchDownPoint.x,
						event.getY() - mTouchDownPoint.y);
				// Movement is measured from the DOWN point; 30 px across and 40 px down is 50 px
				// and is still a tap, 51 px is a swipe.
				if (isDown && length > 50) {
					isMove = true;
				}
			}
				break;
			case MotionEvent.ACTION_UP: {
				// A swipe up raises the delay index (slower) and a swipe down lowers it, each
				// saved and applied at once; at either end of auto_delayed the index stays put and
				// nothing is saved. A move that ends at the same height as it began falls through
				// and is treated as a tap.
				if (isMove) {
					mAutoDelayedType = mPreferencesUtil.getAutoDelayed();
					String[] delayedArray = activity.getResources()
							.getStringArray(R.array.auto_delayed);
					if (event.getY() < mTouchDownPoint.y) {
						mAutoDelayedType++;
						if (mAutoDelayedType > delayedArray.length - 1) {
							mAutoDelayedType = delayedArray.length - 1;
							return true;
						}
						mPreferencesUtil.setAutoDelayed(mAutoDelayedType);
						setAnimSettingChange();
						return true;
					} else if (event.getY() > mTouchDownPoint.y) {
						mAutoDelayedType--;
						if (mAutoDelayedType < 0) {
							mAutoDelayedType = 0;
							return true;
						}
						mPreferencesUtil.setAutoDelayed(mAutoDelayedType);
						setAnimSettingChange();
						return true;
					}
					isMove = false;
				}
				// A tap opens the settings popup, which pauses auto reading until it is dismissed.
				if (isDown) {
					showAutoAnimSettingView();
					isDown = false;
					return true;
				}
			}
				break;
			}
			return false;
		}
	}

	/**
	 * Popup for auto reading: two buttons step the speed, two checked items pick up-down or
	 * left-right mode, tapping the content area resumes, and cancel stops both modes. Its own
	 * copies of the two speed indexes are edited while open and saved in onDismiss.
	 */
	private class AutoAnimSettingView extends BasePopupWindow {

		private int mAutoDelayedType;
		private Button mReduBtn;
		private Button mAddBtn;
		private CheckedTextView mAutoTypeLRBtn;
		private CheckedTextView mAutoTypeUDBtn;
		private int mAutoDelayedLRIndex;
		/**
		 * auto_LR_delayed and auto_LR_delayed_str are parallel arrays indexed by
		 * mAutoDelayedLRIndex: the first gives the timer period parsed as a long, the second the
		 * label shown.
		 */
		final String[] autoLRDelayedTime = activity.getResources()
				.getStringArray(R.array.auto_LR_delayed);
		final String[] autoLRDelayedStrs = activity.getResources()
				.getStringArray(R.array.auto_LR_delayed_str);
		final String[] delayedArray = activity.getResources()
				.getStringArray(R.array.auto_delayed);
		private CheckedTextView mOldAutoTypeBtn;
		private boolean mWillShow = false;
		private TextView mLevelTV;

		public AutoAnimSettingView(View parent) {
			super(parent, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
		}

		@Override
		protected View onCreateContentView() {
			@SuppressLint("InflateParams")
			View result = LayoutInflater.from(activity).inflate(
					R.layout.reader_menu_auto_settings, null);
			// Read when the content view is built, so edits made while the popup is open start
			// from the stored values.
			mAutoDelayedType = PreferencesUtil.getInstance(activity).getAutoDelayed();
			mLevelTV = (TextView) result.findViewById(R.id.auto_anim_speed_level_tv);
			mReduBtn = (Button) result.findViewById(R.id.auto_anim_speed_redu_btn);
			mAddBtn = (Button) result.findViewById(R.id.auto_anim_speed_add_btn);
			mAutoDelayedLRIndex = PreferencesUtil.getInstance(activity).getAutoLRDelayed();
			mReduBtn.setOnClickListener(new View.OnClickListener() {

				// 减速
				@Override
				public void onClick(View v) {
					// Slower: raises the index for the active mode; reaching the last entry
					// disables this button, and a step away from index 0 re-enables the faster
					// button. For up-down with 5 entries, moving from index 3 to 4 shows level 5 −
					// 4 = 1 and disables this button.
					int autoType = PreferencesUtil.getInstance(activity).getAutoType();
					if (autoType == 0) {
						mAutoDelayedType++;
						if (mAutoDelayedType > delayedArray.length - 1) {
							mAutoDelayedType = delayedArray.length - 1;
						} else {
							if (mAutoDelayedType == delayedArray.length - 1) {
								v.setEnabled(false);
								mReduBtn.setTextColor(activity.getResources().getColor(R.color.menu_btn_text_unselected));
							}
							if (!mAddBtn.isEnabled()) {
								mAddBtn.setEnabled(true);
								mAddBtn.setTextColor(Color.WHITE);
							}
							mLevelTV.setText((delayedArray.length - mAutoDelayedType) + "");
						}
					} else if (autoType == 1) {
						mAutoDelayedLRIndex++;
						if (mAutoDelayedLRIndex > autoLRDelayedTime.length - 1) {
							mAutoDelayedLRIndex = autoLRDelayedTime.length - 1;
						} else {
							if (mAutoDelayedLRIndex == autoLRDelayedTime.length - 1) {
								v.setEnabled(false);
								mReduBtn.setTextColor(activity.getResources().getColor(R.color.menu_btn_text_unselected));
							}

							if (!mAddBtn.isEnabled()) {
								mAddBtn.setEnabled(true);
								mAddBtn.setTextColor(Color.WHITE);
							}

							mLevelTV.setText(autoLRDelayedStrs[mAutoDelayedLRIndex]);
						}
					}
				}
			});
			mAddBtn.setOnClickListener(new View.OnClickListener() {

				// 加速
				@Override
				public void onClick(View v) {
					// Faster: lowers the index; reaching 0 disables this button and re-enables the
					// slower one. For up-down with 5 entries, moving from index 1 to 0 shows level
					// 5.
					int autoType = PreferencesUtil.getInstance(activity).getAutoType();
					if (autoType == 0) {
						mAutoDelayedType--;
						if (mAutoDelayedType < 0) {
							mAutoDelayedType = 0;
						} else {
							if (mAutoDelayedType == 0) {
								v.setEnabled(false);
								mAddBtn.setTextColor(activity.getResources().getColor(R.color.menu_btn_text_unselected));
							}
							if (!mReduBtn.isEnabled()) {
								mReduBtn.setEnabled(true);
								mReduBtn.setTextColor(Color.WHITE);
							}
							mLevelTV.setText((delayedArray.length - mAutoDelayedType) + "");
						}
					} else if (autoType == 1) {
						mAutoDelayedLRIndex--;
						if (mAutoDelayedLRIndex < 0) {
							mAutoDelayedLRIndex = 0;
						} else {
							if (mAutoDelayedLRIndex == 0) {
								v.setEnabled(false);
								mAddBtn.setTextColor(activity.getResources().getColor(R.color.menu_btn_text_unselected));
							}

							if (!mReduBtn.isEnabled()) {
								mReduBtn.setEnabled(true);
								mReduBtn.setTextColor(Color.WHITE);
							}

							mLevelTV.setText(autoLRDelayedStrs[mAutoDelayedLRIndex]);
						}
					}
				}
			});
			// Tapping the page area resumes whichever mode is stored; the timer or animation
			// restarts in onDismiss.
			result.findViewById(R.id.menu_book_content_lay)
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							int autoType = PreferencesUtil.getInstance(activity).getAutoType();
							if (autoType == 0) {
								activity.isAutoStart = true;
							} else if (autoType == 1) {
								activity.isAutoTypeLRStart = true;
							}
							AutoAnimSettingView.this.dismiss();
						}
					});
			// Cancel turns both modes off; onDismiss then stops the left-right timer.
			result.findViewById(R.id.cancle_auto_anim_btn)
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							activity.isAutoStart = false;
							activity.isAutoTypeLRStart = false;
							AutoAnimSettingView.this.dismiss();
						}
					});
			mAutoTypeUDBtn = (CheckedTextView) result
					.findViewById(R.id.menu_auto_type_up);
			mAutoTypeUDBtn.setTag(0);
			mAutoTypeLRBtn = (CheckedTextView) result
					.findViewById(R.id.menu_auto_type_lr);
			mAutoTypeLRBtn.setTag(1);

			// Switching mode stores the new type from the button's tag (0 up-down, 1 left-right),
			// starts that mode and stops the other, then closes the popup 50 ms later; tapping the
			// already selected mode does nothing.
			View.OnClickListener listener = new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (mOldAutoTypeBtn.equals(v)) {
						// 未变化
						return;
					}
					mOldAutoTypeBtn.setChecked(false);
					mOldAutoTypeBtn = (CheckedTextView) v;
					mOldAutoTypeBtn.setChecked(true);
					PreferencesUtil.getInstance(activity).setAutoType((Integer) v.getTag());
					if ((Integer) v.getTag() == 0) {
						activity.isAutoStart = true;
						activity.isAutoPause = false;
						activity.isAutoTypeLRStart = false;
						activity.setAnimSettingChange();
						ToastUtil.showToast(
								activity,
								getString(R.string.reader_menu_auto_tip));
					} else if ((Integer) v.getTag() == 1) {
						activity.isAutoStart = false;
						activity.isAutoTypeLRStart = true;
					}
					mOldAutoTypeBtn.postDelayed(new Runnable() {

						@Override
						public void run() {
							dismiss();
						}
					}, 50);
				}
			};
			mAutoTypeLRBtn.setOnClickListener(listener);
			mAutoTypeUDBtn.setOnClickListener(listener);
			// Initial button states reflect the stored index: an index at an end of its array
			// disables the button that would step past it.
			int autoType = PreferencesUtil.getInstance(activity).getAutoType();
			if (autoType == 0) {
				if (mAutoDelayedType == 0) {
					mAddBtn.setEnabled(false);
					mAddBtn.setTextColor(activity.getResources().getColor(R.color.menu_btn_text_unselected));
				}
				if (mAutoDelayedType == delayedArray.length - 1) {
					mReduBtn.setEnabled(false);
					mReduBtn.setTextColor(activity.getResources().getColor(R.color.menu_btn_text_unselected));
				}
				mLevelTV.setText((delayedArray.length - mAutoDelayedType) + "");
			} else if (autoType == 1) {
				if (mAutoDelayedLRIndex == autoLRDelayedTime.length - 1) {
					mReduBtn.setEnabled(false);
					mReduBtn.setTextColor(activity.getResources().getColor(R.color.menu_btn_text_unselected));
				} else if (mAutoDelayedLRIndex == 0) {
					mAddBtn.setEnabled(false);
					mAddBtn.setTextColor(activity.getResources().getColor(R.color.menu_btn_text_unselected));
				}

				mLevelTV.setText(autoLRDelayedStrs[mAutoDelayedLRIndex]);
			}
			// mOldAutoTypeBtn tracks the checked mode button; it stays null when the stored type
			// is neither 0 nor 1.
			if (autoType == 0) {
				mOldAutoTypeBtn = mAutoTypeUDBtn;
			} else if (autoType == 1) {
				mOldAutoTypeBtn = mAutoTypeLRBtn;
			}
			if (mOldAutoTypeBtn != null) {
				mOldAutoTypeBtn.setChecked(true);
			}

			return result;
		}

		/**
		 * Not shown once the activity is finishing.
		 */
		@Override
		public void showAtLocation(View parent, int gravity, int x, int y) {
			if (!activity.isFinishing()) {
				super.showAtLocation(parent, gravity, x, y);
			}
		}

		/**
		 * Clearing isAutoPause before setAnimSettingChange restores the real delay instead of 0.
		 * Both indexes are saved, and the left-right timer is restarted with the chosen period or
		 * stopped, depending on isAutoTypeLRStart.
		 */
		@Override
		protected void onDismiss() {
			activity.isAutoPause = false;
			PreferencesUtil.getInstance(activity).setAutoDelayed(mAutoDelayedType);
			setAnimSettingChange();
			PreferencesUtil.getInstance(activity).setAutoLRDelayed(mAutoDelayedLRIndex);
			long time = Long.valueOf(autoLRDelayedTime[mAutoDelayedLRIndex]);
			updateAutoReadLRStatus(isAutoTypeLRStart, time);
			super.onDismiss();
		}

		private void delayDismiss() {
			super.dismiss();
		}

		/**
		 * The actual dismiss is posted 50 ms later on the activity handler and skipped entirely
		 * when the activity is finishing.
		 */
		@Override
		public void dismiss() {
			if (!activity.isFinishing()) {
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						delayDismiss();
					}
				}, 50);
			}
		}

		/**
		 * True right after the popup is shown, so onWindowFocusChanged ignores the focus loss the
		 * popup itself causes instead of stopping auto reading.
		 */
		public boolean ismWillShow() {
			return mWillShow;
		}

		public void setmWillShow(boolean mWillShow) {
			this.mWillShow = mWillShow;
		}

	}

	/**
	 * Called when the menu toggles auto reading. On start, the stored type picks up-down
	 * (animation change only) or left-right (animation change plus the timer at the stored
	 * period); on stop only the normal animation type is restored.
	 */
	private void updateAutoReadState(boolean isStart) {
		if (isStart) {
			int autoType = PreferencesUtil.getInstance(activity).getAutoType();
			if (autoType == 0) {
				activity.isAutoStart = isStart;
				activity.setAnimSettingChange();
			} else if (autoType == 1) {
				activity.isAutoTypeLRStart = isStart;
				activity.setAnimSettingChange();
				int selection = PreferencesUtil.getInstance(activity).getAutoLRDelayed();
				String[] delayedArray = activity.getResources().getStringArray(R.array.auto_LR_delayed);
				long time = Long.valueOf(delayedArray[selection]);
				updateAutoReadLRStatus(isStart, time);
			}
		} else {
			mReaderView.setAnimType(PreferencesUtil.getInstance(activity).getAnimType());
		}
	}

	/**
	 * The timer object is created once and rescheduled with the given period on each start;
	 * stopping keeps it for reuse.
	 */
	private void updateAutoReadLRStatus(boolean isAutoTypeLRStart, long time) {
		if (isAutoTypeLRStart) {
			if (mRepeatTimerTask == null) {
				mRepeatTimerTask = new RepeatTimerTask(new RepeatTimerTask.IActionCallback() {

					@Override
					public void repeat() {
						repeatToNextPage();
					}
				});
			}
			mRepeatTimerTask.scheduleAtFixedRate(time);
		} else {
			if (mRepeatTimerTask != null) {
				mRepeatTimerTask.stop();
			}
		}
	}

	/**
	 * Synthesises a DOWN, MOVE and UP at the top of the right edge and sends them through the
	 * activity's base dispatch, skipping this class's dispatchTouchEvent, which would hand them to
	 * the left-right touch handler while that mode is on.
	 */
	private void repeatToNextPage() {
		super.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(),
				SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN,
				screenWidth, 0, 0));
		super.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(),
				SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE,
				screenWidth, 0, 0));
		super.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(),
				SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, screenWidth,
				0, 0));
	}

	private void dispatchReadStyle() {
		int readStyleId = ReadStyleUtil.getStyle(this);
		// Style id 1 is the night style throughout this class; every drawer colour below is picked
		// from this flag, then the subclass's onChangeReadStyle applies it to the page.
		boolean isNightMode = readStyleId == 1;
		Resources resources = getResources();
		findViewById(R.id.menu_back).setBackgroundResource(
				isNightMode ? R.drawable.rm_back_night : R.drawable.rm_back);
		readerCoverLay.setBackgroundColor(resources.getColor(isNightMode ? R.color.catalog_view_bg
				: R.color.book_info_banner_color));
		((RadioButton) findViewById(R.id.reader_rb_catalog))
				.setTextColor(resources
						.getColor(isNightMode ? R.color.bookmark_list_title_color_selector
								: R.color.light_black));
		findViewById(R.id.catalog_title_underline_iv).setBackgroundResource(
				isNightMode ? R.drawable.catalog_divider
						: R.drawable.catalog_divider_day);
		mListView.setDivider(resources
				.getDrawable(isNightMode ? R.drawable.catalog_divider
						: R.drawable.catalog_divider_day));
		catalogSeekBarLay
				.setBackgroundColor(isNightMode ? Color.parseColor("#99000000")
						: Color.WHITE);
		catalogPrePageBtn.setTextColor(isNightMode ? Color.WHITE : resources
				.getColor(R.color.light_black));
		catalogNextPageBtn.setTextColor(isNightMode ? Color.WHITE : resources
				.getColor(R.color.light_black));
		catalogLoadingView
				.setBackgroundResource((isNightMode ? R.color.catalog_bg
						: R.color.New_Bg));
		onChangeReadStyle();
	}

	/**
	 * Toggles between night style 1 and a day style. Leaving night uses the remembered day style,
	 * or 3 when none is stored (-1); entering night remembers the current day style. From style 2
	 * with nothing stored, the next is 1 and 2 is stored; toggling back gives 2 and the stored
	 * value becomes 3. If saving fails the current style is kept and returned.
	 */
	protected int switchReaderStyle() {
		int curStyle = ReadStyleUtil.getStyle(getApplicationContext());
		int userReadStyle = PreferencesUtil.getInstance(getApplicationContext()).getUserReadStyle();
		int nextStyle;
		if (curStyle == 1) {
			if (userReadStyle != -1) {
				nextStyle = userReadStyle;
			} else {
				nextStyle = 3;
			}
		} else {
			nextStyle = 1;
		}
		if (ReadStyleUtil.saveStyle(getApplicationContext(), nextStyle)) {
			dispatchReadStyle();
			if (curStyle != 1) {
				// 记住切换到夜间前的日间样式
				if (userReadStyle != curStyle) {
					PreferencesUtil.getInstance(getApplicationContext()).setUserReadStyle(curStyle);
				}
			} else {
				PreferencesUtil.getInstance(getApplicationContext()).setUserReadStyle(3);
			}
		} else {
			nextStyle = curStyle;
		}
		if (null != menuPopupWindow && menuPopupWindow.isShowing()) {
			menuPopupWindow.updateLightState(nextStyle);
		}
		return nextStyle;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// While the waiting view is shown every touch is swallowed. Otherwise the order is:
		// up-down auto, left-right auto, two-finger gestures (only with no text selection or
		// edit), text selection (only with the page shown and no help layer), then normal
		// dispatch.
		if (!isWaitingViewShow()) {
			if (isAutoStart) {
				return mAutoAnimHandler.handlerAutoAnimTouch(event);
			} else if (isAutoTypeLRStart) {
				return mAutoTypeLRTouchHandler.handleTouch(event);
			} else {
				try {
					if(!mTextSelectHandler.isSelect() && !mTextSelectHandler.isEdit()) {
						if(mTwoFingerTouchHandler.handleTouch(event)) {// 双指手势已消费，不再往后传递
							return true;
						}
					}
				} catch (IllegalArgumentException e) {
					// An IllegalArgumentException from the two-finger handler is logged and the
					// event continues down the chain.
					LogUtil.e(TAG, "确认是否双指滑动角标越界?");
				}
				// Any bookmark or digest handed to the text-select handler from the list is
				// dropped before it sees the touch.
				if (isTextSelectHandlEenabled()) {
					if (readerContentLay.isShown() && !mHelpView.isShown()) {
						if (mTextSelectHandler.getBookmarksBookDigests() != null) {
							mTextSelectHandler.setBookmarksBookDigests(null);
						}
						if(mTextSelectHandler.handlerTouch(event)) {
							return true;
						}
					}
				}
				return super.dispatchTouchEvent(event);
			}
		}
		return true;
	}
	
	@SuppressWarnings("deprecation")
	private void updateStatusBar(boolean isShow) {
		// For one manufacturer FLAG_FULLSCREEN is set when hiding and cleared when showing; for
		// others FLAG_FORCE_NOT_FULLSCREEN is cleared or set. The reader view then drops its cache
		// and takes the current display size as its bounds.
		if (!isShow) {
			if (Build.MANUFACTURER.equals("samsung")) {
				activity.getWindow().setFlags(
						WindowManager.LayoutParams.FLAG_FULLSCREEN,
						WindowManager.LayoutParams.FLAG_FULLSCREEN);
			} else {
				activity.getWindow().setFlags(
						~WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
						WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
			}
		} else {
			if (Build.MANUFACTURER.equals("samsung")) {
				activity.getWindow().setFlags(
						WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
						WindowManager.LayoutParams.FLAG_FULLSCREEN);
			} else {
				activity.getWindow().setFlags(
						WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
						WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
			}
		}

		if (mReaderView != null) {
			DisplayMetrics dm = getResources().getDisplayMetrics();
			mReaderView.clearCache();
			mReaderView.setBounds(dm.widthPixels, dm.heightPixels);
		}
	}

	/**
	 * 初始化界面UI和各种监听器等
	 */
	@SuppressLint("InflateParams")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Order matters here: the layout must be set before any findViewById, the screen size
		// before the text-select handler, the catalog and bookmark lists before their adapters,
		// and readerContentLay before the reader view is placed in it. The activity finishes early
		// when there is no intent or no Book, before the receivers and threads below are created.
		super.onCreate(savedInstanceState);
		
		db = BookRackDataBaseHelper.getInstance(activity);
		myPreference = new MyReaderPreference(activity);
		registerBuySuccessReceiver();
		mScaledTouchSlop = ViewConfiguration.get(this).getScaledTouchSlop();
		setContentView(R.layout.reader_layout);
		mBookmarkLabel = findViewById(R.id.bookmark_label);
		DisplayMetrics dm = getResources().getDisplayMetrics();
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		// The centre rectangle is a quarter of each dimension, centred. For 1080 × 1920: width
		// 270, height 480, left 405, right 675, top 720, bottom 1200.
		toolTouchAreaW = screenWidth >> 2;
		toolTouchAreaH = screenHeight >> 2;
		toolbarLP = (screenWidth - toolTouchAreaW) >> 1;
		toolbarRP = screenWidth - toolbarLP;
		toolbarTP = (screenHeight - toolTouchAreaH) >> 1;
		toolbarBP = screenHeight - toolbarTP;
		mTextSelectHandler = new TextSelectHandler(screenWidth, screenHeight);
		mAutoAnimHandler = new AutoAnimHandler();
		mHelpView = (ViewGroup) findViewById(R.id.reader_hepl_view);
		Intent intent = getIntent();
		if (intent == null) {
			finish();
			return;
		}
		isOutSideAutoBuy = intent.getBooleanExtra(
				BaseReaderActivity.EXTRA_OUT_SIDE_AUTO_BUY, false);
		isOutSideCatalog = intent.getBooleanExtra(
				BaseReaderActivity.EXTRA_IS_FROM_BOOK_CATALOG, false);

		// Saved state wins over the intent, so a recreated activity reopens the book it last
		// saved.
		Bundle bundle = intent.getExtras();
		if (savedInstanceState != null)
			mBook = (Book) savedInstanceState
					.getSerializable(BaseReaderActivity.EXTRA_NAME_BOOK);
		else if (bundle != null)
			mBook = (Book) bundle
					.getSerializable(BaseReaderActivity.EXTRA_NAME_BOOK);
		if (mBook == null) {
			finish();
			return;
		}
		initWaitingView();
		canAddUserBookmark = false;
		findViewById(R.id.menu_back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		promptLay = (LinearLayout) findViewById(R.id.prompt_text_lay);
		promptPart1 = (TextView) findViewById(R.id.prompt_part1);
		promptPart2 = (TextView) findViewById(R.id.prompt_part2);
		promptPart3 = (TextView) findViewById(R.id.prompt_part3);
		promptIV = (ImageView) findViewById(R.id.prompt_iv);
		readTipIV = (ImageView) findViewById(R.id.read_tip_iv);

		mBottomRightView = (ViewGroup) findViewById(R.id.bottom_right_lay);
		onFillFootView(mBottomRightView);
		deleteBookmarkLay = findViewById(R.id.delete_bookmark_lay);

		readerCoverLay = findViewById(R.id.reader_catalog_lay);

		leftUnderline = (ImageView) findViewById(R.id.left_underline);
		middleUnderline = (ImageView) findViewById(R.id.middle_underline);
		rightUnderline = (ImageView) findViewById(R.id.right_underline);

		catalogList = new ArrayList<ChapInfo>();
		bookmarks = new ArrayList<Bookmark>();
		catalogLoadingView = findViewById(R.id.reader_catalog_loading_lay);
		
		// The loading view's text is switched to the bookmark-sync tip, except when opening from
		// the catalog.
		if (!isOutSideCatalog) {
			TextView tipNetTV = (TextView) catalogLoadingView.findViewById(R.id.reader_catalog_loading_content_tv);
			tipNetTV.setText(R.string.reader_sync_user_bookmark_tip);
		}

		mOverBottomView = LayoutInflater.from(this).inflate(
				R.layout.over_scroll_layout, null);
		footerLoadingLay = new FrameLayout(activity);

		mListView = (ListView) findViewById(R.id.reader_catalog_lv);
		// The footer is added before any adapter is set; older platform versions reject a footer
		// added after setAdapter.
		mListView.addFooterView(footerLoadingLay);
		catalogAdapter = new CatalogAdapter(activity, catalogList,
				getCurrentCatalog(), true);

		bookmarkItemAdapter = new BookmarkItemAdapter(this, bookmarks);
		radioGroup = (RadioGroup) findViewById(R.id.reader_rg);

		// Frees each row's drawing cache when it goes to the recycler scrap heap.
		mListView.setRecyclerListener(new AbsListView.RecyclerListener() {

			@Override
			public void onMovedToScrapHeap(View view) {

				if (view != null) {
					view.destroyDrawingCache();
				}
			}
		});

		// Switching tabs fills the list at once; underline, page and seek bar are refreshed 100 ms
		// later, once the new rows are laid out, and any footer content is removed.
		radioGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						fillCatalogView(checkedId);
						// 延时100毫秒
						radioGroup.postDelayed(new Runnable() {

							@Override
							public void run() {

								updateUnderlineView();
								updateCurrentProgress();
								updateSeekbarView();
							}
						}, 100);
						if (footerLoadingLay.getChildCount() > 0) {
							footerLoadingLay.removeAllViews();
						}
					}
				});

		// A long press on a row enters delete mode on the bookmark or digest tab; returning true
		// stops a click from following.
		mListView
				.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

					@Override
					public boolean onItemLongClick(AdapterView<?> parent,
							View view, int position, long id) {
						if (mRunRemoveUsersBookmark != null
								&& radioGroup.getCheckedRadioButtonId() == R.id.reader_rb_bookmark)
							mRunRemoveUsersBookmark.run();
						if (mRunRemoveUsersBookDigests != null
								&& radioGroup.getCheckedRadioButtonId() == R.id.reader_rb_bookdigest)
							mRunRemoveUsersBookDigests.run();
						return true;
					}
				});

		// Enters bookmark edit mode once and shows the delete bar; on the catalog tab it does
		// nothing.
		mRunRemoveUsersBookmark = new Runnable() {

			@Override
			public void run() {

				if (radioGroup.getCheckedRadioButtonId() == R.id.reader_rb_catalog) {
					return;
				}
				if (!bookmarkItemAdapter.isEdit()) {
					bookmarkItemAdapter.setEditMode(true);
					deleteBookmarkLay.setVisibility(View.VISIBLE);
				}
			}

		};

		mRunRemoveUsersBookDigests = new Runnable() {

			@Override
			public void run() {
				if (radioGroup.getCheckedRadioButtonId() == R.id.reader_rb_catalog) {
					return;
				}
				if (radioGroup.getCheckedRadioButtonId() == R.id.reader_rb_bookdigest) {
					deleteBookmarkLay.setVisibility(View.VISIBLE);
				}
			}

		};
		// Deletes the bookmarks ticked in edit mode; a null selection shows an empty-selection
		// toast.
		View.OnClickListener onClickLsitener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (radioGroup.getCheckedRadioButtonId() == R.id.reader_rb_bookmark) {
					ArrayList<Bookmark> selectBookmarks = bookmarkItemAdapter
							.getSelectBookmarks();
					if (selectBookmarks != null) {
						deleteBookmarks(selectBookmarks, true);
					} else {
						ToastUtil
								.showToast(
										BaseReaderActivity.this,
										R.string.reader_delete_user_bookmark_is_empty);
					}
				}
			}
		};
		View.OnClickListener onClickCLickCancel = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				bookmarkItemAdapter.setEditMode(false);
				deleteBookmarkLay.setVisibility(View.GONE);
			}};
		deleteConfirmBtn = (Button) findViewById(R.id.delecte_bookmark_comfirm_btn);
		
		deleteCancelBtn = (Button) findViewById(R.id.delecte_bookmark_cancel_btn);
		
		// Wires both buttons and their labels through DialogUtil; confirm deletes, cancel leaves
		// edit mode.
		DialogUtil.dealDialogBtnWithPrimarySecondary(deleteConfirmBtn, R.string.btn_text_delete, onClickLsitener, 
				deleteCancelBtn, R.string.btn_text_cancel, onClickCLickCancel);
		
		mListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Taps on the footer fail the bounds check and are ignored. When the
						// list's checked row, the one just tapped, differs from the current
						// chapter, the current chapter's row is checked again and the tapped
						// chapter is loaded. Tapping the current chapter closes the drawer once
						// reading has started, or loads it when it has not, then calls
						// showHelpView.
						if (radioGroup.getCheckedRadioButtonId() == R.id.reader_rb_catalog) {
							if (position < 0 || position >= catalogList.size()) {
								return;
							}
							isOutSideCatalog = false;
							int chapterIndex = getCurrentCatalog();
							if (mListView.getCheckedItemPosition() != chapterIndex) {
								mListView.setItemChecked(chapterIndex, true);
								selectCatalog(position);
							} else {
								if (isStartRead) {
									showReaderContentView();
								} else {
									selectCatalog(position);
								}
								showHelpView();
							}
						} else if (radioGroup.getCheckedRadioButtonId() == R.id.reader_rb_bookmark) {
							// In edit mode a tap toggles the row's selection; otherwise it jumps
							// to the bookmark, first handing it to the text-select handler when
							// that is enabled.
							if (bookmarkItemAdapter.isEdit()) {
								bookmarkItemAdapter.selectBookmark(position);
							} else {
								Bookmark bookmark = (Bookmark) parent.getItemAtPosition(position);
								if (bookmark == null)
									return;
								if (isTextSelectHandlEenabled()) {
									mTextSelectHandler.setBookmarksBookDigests(bookmark);
								}
								selectBookmark(bookmark);
							}
						}
					}
				});
		catalogSeekBarLay = (LinearLayout) findViewById(R.id.catalog_seek_bar_lay);
		seekTV = (TextView) readerCoverLay.findViewById(R.id.seek_text);
		seekBar = (SeekBar) readerCoverLay.findViewById(R.id.online_seek_bar);
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// The seek bar is 0-based and currentProgress 1-based; releasing at progress 3
				// sets page 4 and scrolls to row 3 × 20 = 60.
				int progress = seekBar.getProgress();
				currentProgress = progress + 1;

				mListView.setSelection(progress * CATALOG_SCALE);
				updateSeekbarView();
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				seekTV.setVisibility(View.VISIBLE);
				removeCloseSeekTV();
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
			}
		});

		// totalCatalogNum is still 0 here, so this leaves the seek bar views hidden for the
		// initial tab.
		updateSeekbarView();
		downloadTv = (TextView) readerCoverLay
				.findViewById(R.id.catalog_download_book);
		downloadTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				bulkDownload();
			}
		});
		catalogPrePageBtn = (TextView) findViewById(R.id.catalog_pre_page);
		catalogNextPageBtn = (TextView) findViewById(R.id.catalog_next_page);

		// The page buttons step currentProgress and refresh the seek bar, which clamps the value,
		// before the row is computed: from page 3, previous gives page 2 and row (2 − 1) × 20 =
		// 20.
		catalogPrePageBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				currentProgress--;
				removeCloseSeekTV();
				updateSeekbarView();

				int position = (currentProgress - 1) * CATALOG_SCALE;
				mListView.setSelection(position);
			}
		});
		catalogNextPageBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				currentProgress++;
				removeCloseSeekTV();
				updateSeekbarView();

				int position = (currentProgress - 1) * CATALOG_SCALE;
				mListView.setSelection(position);
			}
		});

		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// On the catalog tab every scroll-state change recomputes the page and shows the
				// seek label for another 2 seconds.
				if (radioGroup.getCheckedRadioButtonId() == R.id.reader_rb_catalog) {
					updateCurrentProgress();
					removeCloseSeekTV();
					updateSeekbarView();
				}

				// The three tested states are all the scroll states, so this block runs on every
				// change; it continues only when the last row is visible and differs from the one
				// first recorded, then re-adds the over-scroll footer for a non-empty catalog or
				// bookmark list.
				if (mLastVisibleItem == -1) {
					mLastVisibleItem = view.getLastVisiblePosition();
				}
				if (scrollState == SCROLL_STATE_IDLE
						|| scrollState == SCROLL_STATE_TOUCH_SCROLL
						|| scrollState == SCROLL_STATE_FLING) {
					if (view.getLastVisiblePosition() == view.getCount() - 1) {
						// 当最后一项 等于 第二次滑动情况中的最后一项时，不再显示loadingview
						if (view.getLastVisiblePosition() == mLastVisibleItem) {
							return;
						}
						if (footerLoadingLay.getChildCount() > 0) {
							footerLoadingLay.removeAllViews();
						}
					} else {
						return;
					}
					if (radioGroup.getCheckedRadioButtonId() == R.id.reader_rb_catalog) {
						if (catalogAdapter.getCount() > 0) {
							footerLoadingLay.addView(mOverBottomView);
						}
					} else if (radioGroup.getCheckedRadioButtonId() == R.id.reader_rb_bookmark) {
						if (bookmarkItemAdapter.getCount() > 0) {
							footerLoadingLay.addView(mOverBottomView);
						}
					}

				}
			}
		});

		// With pulling disabled the pull-to-refresh view is removed and the reader view added
		// directly. Otherwise the reader sits in its scroll view, whose touches go to
		// handlerTouchEvent, and a pull adds or removes the page's user bookmark.
		readerContentLay = (ViewGroup) findViewById(R.id.reader_content_lay);
		View readView = newReaderContentView();
		if (readView instanceof AbsBaseReadView) {
			mReaderView = (AbsBaseReadView) readView;
			mReaderView.setBounds(screenWidth, screenHeight);
		}

		mPullToRefreshView = (PullToRefreshScrollView) readerContentLay
				.findViewById(R.id.pull_refresh_scrollview);
		if (!allowPull()) {
			ViewGroup parentView = (ViewGroup) mPullToRefreshView.getParent();
			if (parentView != null) {
				parentView.removeView(mPullToRefreshView);
			}
			readerContentLay.addView(readView);
		} else {
			ScrollView scrollView = (ScrollView) mPullToRefreshView
					.getRefreshableView();
			scrollView.addView(readView);

			scrollView.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					return handlerTouchEvent(event);
				}

			});
			mPullToRefreshView.setOnPullEventListener(new PullToRefreshBase.OnPullEventListener<ScrollView>() {

				@Override
				public void onPullEvent(PullToRefreshBase<ScrollView> refreshView,
						PullToRefreshBase.State state, PullToRefreshBase.Mode direction) {
					// Release toggles the user bookmark; pulling sets the labels to match. Both
					// need menuPopupWindow, which exists only after the menu or a bookmark label
					// has been shown, so earlier pulls do nothing.
					if (PullToRefreshBase.State.RELEASE_TO_REFRESH == state) {

						if (null != menuPopupWindow) {
							if (menuPopupWindow.hasUserBookmark()) {
								deleteUserBookmark(false);
							} else {
								saveUserBookmark(false);
							}
						}
					} else if (PullToRefreshBase.State.PULL_TO_REFRESH == state) {
						if (null != menuPopupWindow) {
							if (menuPopupWindow.hasUserBookmark()) {
								String label = getString(R.string.ptr_delete_bookmark_text);
								String label2 = getString(R.string.ptr_delete_bookmark_text2);
								mPullToRefreshView.getLoadingLayoutProxy().setPullLabel(label);
								mPullToRefreshView.getLoadingLayoutProxy().setReleaseLabel(label2);
							} else {
								String label = getString(R.string.ptr_add_bookmark_text);
								String label2 = getString(R.string.ptr_add_bookmark_text2);
								mPullToRefreshView.getLoadingLayoutProxy().setPullLabel(label);
								mPullToRefreshView.getLoadingLayoutProxy().setReleaseLabel(label2);
							}
						}
					}

				}
			});
		}

		// Assigned here, after the content view is built; setAnimSettingChange and the auto-read
		// handlers read it.
		mPreferencesUtil = PreferencesUtil.getInstance(this);

		// Brightness follows the stored reader level unless the user chose to follow the system.
		if (!mPreferencesUtil.isLightWithSystemEnabled())
			setScreenBrightness(mPreferencesUtil.getReadLight());
		// -1 means no system timeout has been recorded yet: the current value is stored so onPause
		// can restore it, then the timeout is set to 10 minutes.
		if (-1 == mPreferencesUtil.getScreenTimeOut()) {
			int screenTimeOut = getScreenTimeOut();
			mPreferencesUtil.setScreenTimeOut(screenTimeOut);
			setScreenOffTime(SCREEN_TIME_OUT);
		}

		// Opened from the catalog, the page stays hidden and the drawer is shown after loading;
		// otherwise the page is shown at once.
		if (!isOutSideCatalog) {
			showReaderContentView();
		}
		// Loading starts after the views exist, since its first step shows the waiting view
		// synchronously and its callbacks touch the adapters and bottom layout.
		mInitAsyncTask = new InitAsyncTask(getInitRunnable());
		mInitAsyncTask.startThread();
		mScreenListener = new ScreenListener();
		registerReceiver(mScreenListener, new IntentFilter(
				Intent.ACTION_SCREEN_OFF));
		mTextSelectHandler
				.setRectOffset(0, 0);
		mTextSelectHandler
				.setTouchEventDispatcher(new TouchEventDispatcher());

		// Routes long presses to onLongPress and the click, drag and replayed events from
		// TouchHandler into handlerTouchEvent.
		mTouchHandler = new TouchHandler(new TouchHandlerRunnable() {

			@Override
			public void onLongPressRunnable() {
				onLongPress();
			}

			@Override
			public void dispatchTouchEvent(MotionEvent event) {
				handlerTouchEvent(event);
			}
		});
		mAutoTypeLRTouchHandler = new AutoTypeLRTouchHandler(
				new AutoTypeLRTouchHandler.AutoTypeLRTouchCallback() {

					@Override
					public void showAutoAnimSettingView() {
						activity.showAutoAnimSettingView();
					}
				});
		// The enabled flags are read once here, so the subclass's is...Enabled answers at creation
		// time decide which gestures the handler acts on.
		mTwoFingerTouchHandler = new TwoFingerTouchHandler(activity, 
				isShowCatalogViewEnabled(), isShowSettingsViewEnabled(), isTurnLightnessEnabled(), isZoomFontSizeEnabled(), 
				new TwoFingerTouchHandler.TwoFingerTouchCallback() {
					
					@Override
					public void showReaderContentView() {
						activity.showReaderContentView();
					}
					
					@Override
					public boolean isCatalogShown() {
						return isShowCatalog;
					}
					
					@Override
					public void dispatchDownTouchEvent(MotionEvent event) {
						dispatchTouchEvent(event);
					}
					
					@Override
					public void onZoomOut() {
						zoomOutFontSize();
					}
					
					@Override
					public void onZoomIn() {
						zoomInFontSize();
					}
					
					@Override
					public void onRight2Left() {
					}
					
					// Vertical two-finger swipes change the stored brightness by 10 within 0..100;
					// from 95, up gives 100.
					@Override
					public void onMoveUp() {
						int light = PreferencesUtil.getInstance(getApplicationContext()).getReadLight();
						light = light + 10;
						if (light > 100) {
							light = 100;
						}
						setScreenBrightness(light);
						PreferencesUtil.getInstance(getApplicationContext()).setReadLight(light);
					}
					
					@Override
					public void onMoveDown() {
						int light = PreferencesUtil.getInstance(getApplicationContext()).getReadLight();
						light = light - 10;
						if (light < 0) {
							light = 0;
						}
						setScreenBrightness(light);
						PreferencesUtil.getInstance(getApplicationContext()).setReadLight(light);
					}
					
					// A left-to-right two-finger swipe opens the catalog drawer.
					@Override
					public void onLeft2Right() {
						showCatalogView();
					}
					
					@Override
					public int getToolbarTP() {
						return toolbarTP;
					}
					
					@Override
					public int getToolbarRP() {
						return toolbarRP;
					}
					
					@Override
					public int getToolbarLP() {
						return toolbarLP;
					}
					
					@Override
					public int getToolbarBP() {
						return toolbarBP;
					}
				});
		mTwoFingerTouchHandler.setTouchEventDispatcher(new TouchEventDispatcher());
		if (isNeedStartLongTimeRemindTask()) {
			startLongTimeRemindTask();
		}
		ad_lay = (RelativeLayout) findViewById(R.id.ad_lay);
		iv_ad_img = (ImageView) findViewById(R.id.iv_ad_img);
		ll_ad_txt = (LinearLayout) findViewById(R.id.ll_ad_txt);
		iv_ad_txt_icon = (ImageView) findViewById(R.id.iv_ad_txt_icon);
		tv_ad_txt_title = (TextView) findViewById(R.id.tv_ad_txt_title);
		tv_ad_txt_content = (TextView) findViewById(R.id.tv_ad_txt_content);
		// Underlines the ad title text by setting the paint flag directly.
		TextPaint tp = tv_ad_txt_title.getPaint();
		tp.setFlags(Paint.UNDERLINE_TEXT_FLAG);
		ad_close_iv = (ImageView) findViewById(R.id.ad_close_iv);
		ad_close_iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ad_lay.setVisibility(View.GONE);
			}
		});

		iv_ad_img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});

		// A broadcast of ACTION_FINISH_BOOK from this app closes this reader.
		if (mBroadcastReceiver == null) {
			mBroadcastReceiver = new BroadcastReceiver() {

				@Override
				public void onReceive(Context context, Intent intent) {
					finish();
				}
			};
			// From API 33 the exported flag can be passed, and RECEIVER_NOT_EXPORTED is used
			// there; older versions use the call without flags.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
				this.registerReceiver(mBroadcastReceiver, new IntentFilter(ACTION_FINISH_BOOK), Context.RECEIVER_NOT_EXPORTED);
			} else {
				this.registerReceiver(mBroadcastReceiver, new IntentFilter(ACTION_FINISH_BOOK));
			}
		}
 	}
	@SuppressLint("InflateParams")
	private void initWaitingView() {
		// Hidden until showGetDataDialog shows it; dispatchTouchEvent and dispatchKeyEvent treat
		// the activity as loading while it is shown.
		mWaitingView = (ViewGroup) findViewById(R.id.reader_loading_lay);
		mWaitingView.setVisibility(View.GONE);
	}

	private void updateSeekbarView() {
		// Applies only on the catalog tab with at least MIN_CATALOG_NUM rows: the footer is
		// replaced, the label shown and scheduled to hide after CLOSE_DELAY_TIME, and the page
		// buttons are enabled by position. With 130 rows there are 7 pages, the bar's max is 6,
		// and page 7 disables the next button.
		ImageView catalogShadowView = (ImageView) findViewById(R.id.catalog_shadow);
		if (radioGroup.getCheckedRadioButtonId() == R.id.reader_rb_catalog) {
			if (totalCatalogNum >= MIN_CATALOG_NUM) {
				footerLoadingLay.removeAllViews();
				footerLoadingLay.addView(mOverBottomView);

				catalogSeekBarLay.setVisibility(View.VISIBLE);
				seekTV.setVisibility(View.VISIBLE);

				if (currentProgress < 1) {
					currentProgress = 1;
				} else if (currentProgress > totalCatalogLevels) {
					currentProgress = totalCatalogLevels;
				}
				seekBar.setMax(totalCatalogLevels - 1);
				seekBar.setProgress(currentProgress - 1);
				showSeekProgress(currentProgress, totalCatalogLevels);
				postCloseSeekTV(CLOSE_DELAY_TIME);

				if (currentProgress == 1) {
					catalogPrePageBtn.setEnabled(false);
					catalogNextPageBtn.setEnabled(true);
				} else if (currentProgress == totalCatalogLevels) {
					catalogPrePageBtn.setEnabled(true);
					catalogNextPageBtn.setEnabled(false);
				} else {
					catalogPrePageBtn.setEnabled(true);
					catalogNextPageBtn.setEnabled(true);
				}
			} else {
				catalogSeekBarLay.setVisibility(View.GONE);
				seekTV.setVisibility(View.GONE);
				
			}
			catalogShadowView.setVisibility(View.VISIBLE);
		} else {
			catalogSeekBarLay.setVisibility(View.GONE);
			seekTV.setVisibility(View.GONE);
			catalogShadowView.setVisibility(View.GONE);
		}
	}

	private void updateCurrentProgress() {
		// Page of the first visible row, 1-based; row 45 gives 45 / 20 + 1 = 3. When the last
		// visible row falls in the final 20-row group the page jumps to the last one: with 130
		// rows and row 125 visible, 125 / 20 = 6 = 130 / 20, so the page is 7.
		currentProgress = mListView.getFirstVisiblePosition() / CATALOG_SCALE + 1;
		// 已滚动到最后一组时定位到最后一页
		if (mListView.getLastVisiblePosition() / CATALOG_SCALE == mListView.getCount() / CATALOG_SCALE) {
			currentProgress = mListView.getCount() / CATALOG_SCALE + 1;
		}
	}

	private void setCatalogShowWithAnim(boolean hasAnim) {

		// Slides the drawer in from the left over 500 ms; the list and tabs are disabled while it
		// moves, and the page is hidden and the catalog pages measured only when it ends.
		readerCoverLay.setVisibility(View.VISIBLE);
		Animation animation = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF,
				0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f);
		animation.setDuration(500);
		animation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				setCatalogViewEnabled(false);
				updatePadding();
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				setCatalogViewEnabled(true);
				readerContentLay.setVisibility(View.GONE);
				initCatalogParams();
				updateSeekbarView();
				updateUnderlineView();
			}
		});
		if (hasAnim) {
			readerCoverLay.startAnimation(animation);
		} else {
			// Without animation the page is hidden at once and the measurement waits 200 ms, so
			// getCount and the first visible row reflect the laid-out list.
			setCatalogViewEnabled(true);
			updatePadding();
			readerContentLay.setVisibility(View.GONE);

			mHandler.postDelayed(new Runnable() {

				@Override
				public void run() {
					initCatalogParams();
					updateSeekbarView();
				}
			}, 200);
			updateUnderlineView();
		}
	}

	private void updatePadding() {
		// Pads the drawer by the stored status bar height, except for the manufacturer for which
		// updateStatusBar uses FLAG_FULLSCREEN.
		if (!Build.MANUFACTURER.equals("samsung") && readerCoverLay != null) {
			int padding = PreferencesUtil.getInstance(activity)
					.getStatusBarHeight();
			readerCoverLay.setPadding(0, padding, 0, 0);
		}
	}

	private void updateUnderlineView() {
		leftUnderline.setVisibility(View.INVISIBLE);
		middleUnderline.setVisibility(View.INVISIBLE);
		rightUnderline.setVisibility(View.INVISIBLE);
		if (radioGroup.getCheckedRadioButtonId() == R.id.reader_rb_catalog) {
			leftUnderline.setVisibility(View.VISIBLE);
		} else if (radioGroup.getCheckedRadioButtonId() == R.id.reader_rb_bookmark) {
			middleUnderline.setVisibility(View.VISIBLE);
		} else {
			rightUnderline.setVisibility(View.VISIBLE);
		}
	}

	protected void showReaderCatalogView() {
		isShowCatalog = true;
		// Checking the catalog radio button fills the list through the tab listener; a button
		// already checked fires no change, so the list is filled directly in that case.
		if (radioGroup.getCheckedRadioButtonId() == R.id.reader_rb_catalog) {
			fillCatalogView(R.id.reader_rb_catalog);
		} else {
			((RadioButton) findViewById(R.id.reader_rb_catalog)).setChecked(true);
		}
		int chapterIndex = getCurrentCatalog();
		if (chapterIndex > -1 && chapterIndex < catalogList.size()) {
			mListView.setItemChecked(chapterIndex, true);
			mListView.setSelection(chapterIndex);
		}
		// The status bar is shown while the drawer is open; from the catalog opening the drawer
		// appears without animation.
		updateStatusBar(true);
		if (isOutSideCatalog) {
			setCatalogShowWithAnim(false);
		} else {
			setCatalogShowWithAnim(true);
		}
	}

	protected void showReaderContentView() {
		readerContentLay.setVisibility(View.VISIBLE);
		// With the drawer open it slides out to the left; when the slide ends the status bar
		// follows the menu popup, bookmark edit mode ends, the list adapter is detached and a
		// deferred reminder is shown. isShowCatalog is cleared at once, before the animation ends.
		if (isShowCatalog) {
			Animation animation = new TranslateAnimation(
					Animation.RELATIVE_TO_SELF, 0.0f,
					Animation.RELATIVE_TO_SELF, -1.0f,
					Animation.RELATIVE_TO_SELF, 0.0f,
					Animation.RELATIVE_TO_SELF, 0.0f);
			animation.setDuration(500);
			animation.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					if (menuPopupWindow != null) {
						updateStatusBar(menuPopupWindow.isShowing());
					} else {
						updateStatusBar(false);
					}
					bookmarkItemAdapter.setEditMode(false);
					deleteBookmarkLay.setVisibility(View.GONE);
					mListView.setAdapter(null);
					if (mIsNeedShowLongTimeRemindDialog) {
						showLongTimeRemindDialog();
					}
				}
			});
			readerCoverLay.startAnimation(animation);
		} else {
			if (menuPopupWindow != null) {
				updateStatusBar(menuPopupWindow.isShowing());
			} else {
				updateStatusBar(false);
			}
		}
		readerCoverLay.setVisibility(View.GONE);
		isShowCatalog = false;
	}

	/**
	 * The screen is kept on while either auto mode runs. While up-down auto reading is on, the
	 * reader view moves its line a step every auto_delayed entry of the stored index (held still
	 * while paused); otherwise it gets its normal animation type back.
	 */
	protected void setAnimSettingChange() {
		readerContentLay.setKeepScreenOn(isAutoStart || isAutoTypeLRStart);
		if (isAutoStart) {
			String[] delayedArray = getResources().getStringArray(R.array.auto_delayed);
			// Paused gives a delay of 0; otherwise the stored index picks an auto_delayed entry
			// parsed as a long, so index 2 gives its third entry.
			mReaderView.setAutoDelayed(isAutoPause ? 0 : Long.valueOf(delayedArray[mPreferencesUtil.getAutoDelayed()]));
			mReaderView.setAnimType(AbsBaseReadView.ANIM_TYPE_AUTO_UD);
		} else {
			mReaderView.setAnimType(mPreferencesUtil.getAnimType());
		}
	}

	/**
	 * 设置目录列表的可用性
	 * 
	 * @param enabled
	 */
	@SuppressLint("NewApi")
	protected void setCatalogViewEnabled(boolean enabled) {
		// Disables the list and every tab button; used while the drawer animation runs so taps
		// cannot change state mid-slide.
		if (mListView != null) {
			mListView.setEnabled(enabled);
		}
		if (radioGroup != null) {
			for (int i = 0; i < radioGroup.getChildCount(); i++) {
				radioGroup.getChildAt(i).setEnabled(enabled);
			}
		}
	}

	private void showAutoAnimSettingView() {
		// A new popup is built each time. Pausing sets isAutoPause, which zeroes the up-down
		// delay, and stops the left-right timer; onDismiss restarts whichever mode is on.
		mAutoAnimSettingView = new AutoAnimSettingView(readerContentLay);
		mAutoAnimSettingView.setmWillShow(true);
		mAutoAnimSettingView.showAtLocation();

		activity.isAutoPause = true;
		stopAutoReadLR();
		setAnimSettingChange();
	}

	private void stopAutoReadLR() {
		if (mRepeatTimerTask != null) {
			mRepeatTimerTask.stop();
		}
	}

	/**
	 * run executes on the loader thread with the intent bookmark, or null for a continuation, and
	 * returns whether the book opened; false finishes the activity. postExecute runs on the UI
	 * thread after success.
	 */
	public abstract class InitRunnable {

		public abstract boolean run(Bookmark bookmark);

		public abstract void postExecute();

	}

	/**
	 * Runs initialisation in order: initData reads the intent bookmark, loadDataWithView shows the
	 * waiting view and starts a thread, the thread runs init() then InitRunnable.run, and the
	 * outcome returns to the UI thread in startThread's onPostRunUI.
	 */
	private class InitAsyncTask {

		private static final int INIT_SUCCESS = 1;
		private static final int INIT_FAULT = 2;

		private InitRunnable initRunnable;
		private ITerminableThread connectPresenter;

		public InitAsyncTask(InitRunnable initRunnable) {
			this.initRunnable = initRunnable;
		}

		private ITerminableThread loadDataWithView(final Runnable r) {
			// Passing false keeps the waiting view hidden for a catalog opening; the returned
			// thread is kept so onDestroy can cancel it.
			showGetDataDialog(false);
			ITerminableThread connectPresenter = new TerminableThreadPool() {
				@Override
				public void run() {
					r.run();
				}

			};
			connectPresenter.start();
			return connectPresenter;
		}

		class FlowPresenter extends BasePresenter {

			public void initData(final IFlowExcute execute) {
				// The bookmark is read on the UI thread before the worker starts.
				mCurrentSystemBookmark = (Bookmark) getIntent()
						.getSerializableExtra(EXTRA_NAME_BOOKMARK);
				Runnable run = new Runnable() {
					@Override
					public void run() {
						// A failure in init() skips InitRunnable and reports INIT_FAULT; a
						// finishing activity stops here without reporting.
						if (!init()) {
							if (execute != null)
								execute.onPostRunUI(INIT_FAULT);
						} else {
							if (isFinishing())
								return;
							boolean isContinuation = getIntent()
									.getBooleanExtra(EXTRA_IS_CONTINUATION,
											false);
							if (initRunnable != null) {
								// A continuation runs with null instead of the intent bookmark;
								// without an execute callback nothing runs and r is false.
								boolean r = !isContinuation ? execute != null ? initRunnable
										.run(mCurrentSystemBookmark)
										: false
										: execute != null ? initRunnable
												.run(null) : false;
								if (!r) {
									if (execute != null)
										execute.onPostRunUI(INIT_FAULT);
								} else if (execute != null) {
									execute.onPostRunUI(INIT_SUCCESS);
								}
							}
						}
					}

				};
				if (execute != null) {
					execute.onLoadData(run);
				}
			}

		}

		protected void closeThread() {
			// Cancels the loader thread from onDestroy; before startThread has assigned it nothing
			// happens.
			if (connectPresenter != null)
				connectPresenter.cancel();
		}

		protected void startThread() {
			new FlowPresenter().initData(new IFlowExcute() {

				@Override
				public void onPostRunUI(final int flag) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// Ignored once finishing. INIT_FAULT finishes the activity;
							// INIT_SUCCESS hides the waiting view, lets the subclass finish setup,
							// shows the bottom layout, then opens the catalog for a catalog
							// opening or calls showHelpView.
							if (isFinishing()) {
								return;
							}
							if (flag == INIT_FAULT) {
								finish();
							}
							if (flag == INIT_SUCCESS) {
								dismissWaittingDialog(false);
								if (initRunnable != null)
									initRunnable.postExecute();
								mBottomRightView.setVisibility(View.VISIBLE);
								if(isOutSideCatalog){
									showCatalogView();
								}else{
									showHelpView();
								}
							}
						}
					});
				}

				@Override
				public void onLoadData(Runnable runnable) {
					connectPresenter = loadDataWithView(runnable);
				}
			});
		}
	}

	private void setScreenOffTime(int timeoutMillis) {
		// Writes the global screen-off timeout setting; if writing is not permitted the platform
		// throws, which is printed and otherwise ignored, so the timeout stays as it was.
		try {
			Settings.System.putInt(getContentResolver(), "screen_off_timeout",
					timeoutMillis);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void setScreenBrightness(int light) {
		// Maps 0..100 to window brightness with a floor of 0.17: 50 gives 0.5, while 10 gives 0.1,
		// which is raised to 0.17.
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.screenBrightness = light * 1.0f / 100.0f;
		if (lp.screenBrightness < 0.17) {
			lp.screenBrightness = 0.17f;
		}
		getWindow().setAttributes(lp);
	}

	private boolean init() {
		boolean succeed = true;
		try {
			drawBookCover();
			drawBookCover();
			isBuySuccess = false;
			// Runs on the loader thread. The subclass resources load first, then the saved user
			// bookmarks are added and their showTime reformatted; the adapter refresh is posted to
			// the UI thread. Any exception is shown as a toast and makes the result false.
			initRes();
			ArrayList<Bookmark> temp = BookmarkDBHanlder.getUserBookmarks(activity, mBook.contentID);
			bookmarks.addAll(temp);
			int len = temp.size();
			for (int i = 0; i < len; i++) {
				String strTime = temp.get(i).showTime;
				temp.get(i).showTime = CommonUtil.getNowDay(strTime);
			}
			LogUtil.v("bookmark size: " + bookmarks.size());
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					bookmarkItemAdapter.notifyDataSetChanged();
				}
			});
		} catch (Exception e) {
			showErrorTip(e);
			succeed = false;
		}
		return succeed;
	}

	protected void showErrorTip(Exception e) {
		// Logs the exception and shows its message; the toast is posted to the UI thread and also
		// stops up-down auto reading.
		LogUtil.e("showErroTip", e);
		showErrorTip(e.getMessage());
	}

	protected void showErrorTip(final String err) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (!isFinishing()) {
					ToastUtil.showToastWithStatus(BaseReaderActivity.this, err,
							false);
					isAutoStart = false;
					setAnimSettingChange();
				}
			}
		});
	}

	@Override
	protected void onPause() {
		// The reminder timer is stopped unless the system timeout is at most MIN_TIME_OUT.
		if (!isLessThanMinTimeOut()) {
			stopLongTimeRemindTask();
		}

		// Puts back the system screen-off timeout recorded when the reader resumed, undoing the
		// 10-minute value set in onResume.
		if (-1 != mPreferencesUtil.getScreenTimeOut())
			setScreenOffTime(mPreferencesUtil.getScreenTimeOut());
		super.onPause();
	}

	private boolean isLessThanMinTimeOut() {
		int timeout = getScreenTimeOut();
		return timeout <= MIN_TIME_OUT ;
	}

	@Override
	protected void onResume() {
		// Records the system timeout before overriding it; a value of -1 (unreadable) or exactly
		// SCREEN_TIME_OUT is not recorded, so the reader's own 10 minutes are not stored here as
		// the user's value. Then the timeout is forced to 10 minutes.
		if (isNeedStartLongTimeRemindTask()) {
			startLongTimeRemindTask();
		}

		int screenTimeOut = getScreenTimeOut();
		if (-1 != screenTimeOut && SCREEN_TIME_OUT != screenTimeOut)
			mPreferencesUtil.setScreenTimeOut(screenTimeOut);
		setScreenOffTime(SCREEN_TIME_OUT);
		super.onResume();
	}

	private int getScreenTimeOut() {
		// Returns -1 when the setting cannot be read.
		int timeout = -1;
		ContentResolver contentResolver = getContentResolver();
		try {
			timeout = Settings.System.getInt(contentResolver,
					"screen_off_timeout");
			LogUtil.i("something", "屏保时间： " + timeout);
		} catch (Exception e) {
		}
		return timeout;
	}

	private class ScreenListener extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Turning the screen off stops up-down auto reading; left-right paging is not touched
			// here.
			if (isAutoStart) {
				isAutoStart = false;
				setAnimSettingChange();
			}

		}
	}

	protected abstract void dealBuyResult(int status);

	protected boolean handlerTouchEvent(MotionEvent event) {
		// Tap detection for the menu: DOWN records the point, a MOVE beyond the touch slop on
		// either axis marks the gesture as moved, and an UP that never moved and lies strictly
		// inside the centre rectangle opens the menu and is consumed. All other events, including
		// the UP of a moved gesture, go to the subclass.
		float x = event.getX();
		float y = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mMoved = false;
			mLastX = x;
			mLastY = y;
			break;
		case MotionEvent.ACTION_UP:
			// 未滑动且点在屏幕中央区域时弹出菜单
			if (!mMoved && x > toolbarLP && x < toolbarRP && y > toolbarTP && y < toolbarBP) {
				showMenuWindow();
				return true;
			}
			break;
		case MotionEvent.ACTION_MOVE: {
			float xMove = Math.abs(x - mLastX);
			float yMove = Math.abs(y - mLastY);
			if (xMove > mScaledTouchSlop || yMove > mScaledTouchSlop) {
				mMoved = true;
			}
		}
			break;
		}
		return touchEvent(event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Events at exactly (0, 0) and any touch while the drawer is open go to the default
		// handling. When long press is enabled, TouchHandler sees the event first and may consume
		// it.
		if ((event.getX() == 0) && (event.getY() == 0)) {
			return super.onTouchEvent(event);
		}

		if (isShowCatalog) {
			return super.onTouchEvent(event);
		}

		if (isLongPressEenabled()) {
			if (mTouchHandler.onTouchEvent(event)) {
				return true;
			}
		}

		return handlerTouchEvent(event);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// One placeholder item makes the menu key reach onMenuOpened.
		menu.add("menu");
		return super.onCreateOptionsMenu(menu);
	};

	@Override
	public boolean onMenuOpened(int featureId, Menu menu) {
		showMenuWindow();
		return false; // 这里关闭默认的menu,自己实现
	};

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Any key, down or up, stops up-down auto reading and is consumed. During loading all keys
		// are consumed and Back finishes. With the help layer shown a key clicks it. Keys received
		// while finishing are not handled.
		if (!isFinishing()) {
			if (isAutoStart) {
				isAutoStart = false;
				setAnimSettingChange();
				return true;
			} else if (isWaitingViewShow()) {
				if (KeyEvent.KEYCODE_BACK == event.getKeyCode()) {
					finish();
				}
				return true;
			} else if (mHelpView.isShown()) {
				mHelpView.performClick();
				return true;
			}
			return super.dispatchKeyEvent(event);
		}
		return false;
	}

	private boolean isWaitingViewShow() {
		return mWaitingView.isShown();
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// With volume-key paging on, the volume key releases are consumed too, so the system does
		// not change the volume.
		if (PreferencesUtil.getInstance(activity).hasVolumeBut()) {
			if (keyCode == KeyEvent.KEYCODE_VOLUME_UP
					|| keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
				return true;
			}
		}
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Volume up turns to the previous page and volume down to the next.
		if (PreferencesUtil.getInstance(activity).hasVolumeBut()) {
			if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
				performGotoPage(getCurPage() - 1);
				return true;
			} else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
				performGotoPage(getCurPage() + 1);
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyMultiple(int keyCode, int repeatCount, KeyEvent event) {
		// Repeated-key batches with a count of at least 1 are consumed.
		if (repeatCount < 1) {
			return super.onKeyMultiple(keyCode, repeatCount, event);
		}
		return true;
	}

	private void performGotoPage(int gotoPage) {
		// A page key or menu jump first only closes an open text selection; the next press turns
		// the page.
		if (!closeTextSelect()) {
			gotoPage(gotoPage);
		}
	}

	@Override
	public void onBackPressed() {
		// Back leaves directly when opened from the catalog or before reading has started.
		// Otherwise it closes the drawer, then any text selection, and finally may show the
		// add-to-shelf dialog, which handles leaving itself.
		if (isOutSideCatalog || !isStartRead) {
			super.onBackPressed();
		} else {
			if (isShowCatalog) {
				showReaderContentView();
			} else {
				boolean hasClose = closeTextSelect();
				if (!hasClose) {
					if (isLocal() || !showExitReadViewDialog()) {
						super.onBackPressed();
					}
				}
			}
		}
	}

	private boolean closeTextSelect() {
		boolean hasClose = false;
		if (mTextSelectHandler.isSelect() || mTextSelectHandler.isEdit()) {
			mTextSelectHandler.setBookmarksBookDigests(null);
			mTextSelectHandler.setSelect(false);
			mTextSelectHandler.closeEdit();
			hasClose = true;
		}
		return hasClose;
	}

	private void showRegisterGuiteDialog() {
	}

	private boolean isHasNetWork() {
		return false;
	}

	private boolean showExitReadViewDialog() {
		// Returns true only when the add-to-shelf dialog is shown. A book of type "SingleBook" is
		// marked for the shelf and returns false, so onBackPressed finishes and onDestroy saves
		// it. A book already on the shelf has its position saved now and returns false.
		boolean result = false;

		if ("SingleBook".equals(mBook.type)) {
			mAddToShelf = true;
		} else if (hasShowSystemBookmark()) {
			saveSystemBookmark(mAddToShelf);
		} else {
			result = true;

			final Dialog dialog = new Dialog(activity, R.style.dialog);
			View dialogView = LayoutInflater.from(activity).inflate(
					R.layout.add_shujia_popwindow, null);
			dialog.setContentView(dialogView);

			Window dialogWindow = dialog.getWindow();
			dialogWindow.setGravity(Gravity.BOTTOM);
			WindowManager.LayoutParams lp = dialogWindow.getAttributes();
			lp.width = WindowManager.LayoutParams.MATCH_PARENT;
			dialogWindow.setAttributes(lp);

			TextView confirmBtn = (TextView) dialogView
					.findViewById(R.id.confirm_add_shujia_button);
			TextView cancelBtn = (TextView) dialogView
					.findViewById(R.id.cancel_add_shujia_button);


			dialogView.setFocusableInTouchMode(true);
			confirmBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();

					// Confirm saves with the shelf flag and leaves; cancel leaves without adding,
					// while onDestroy still calls saveSystemBookmark with mAddToShelf false.
					mAddToShelf = true;

					saveSystemBookmark(mAddToShelf);
					finish();
				}
			});

			cancelBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					finish();
				}
			});
			dialog.show();
		}
		return result;
	}

	private void saveSystemBookmark(boolean addShuJia) {
		// A book already on the shelf is updated whatever addShuJia says, provided a bookmark is
		// found below.
		if (addShuJia || hasShowSystemBookmark()) {
			addShuJia = true;
		}

		Bookmark newSystemBookmark = newSystemBookmark();

		// A subclass bookmark without chapter or content ID is replaced by the intent bookmark;
		// when that is null too, nothing is written.
		if (newSystemBookmark == null || TextUtils.isEmpty(newSystemBookmark.chapterID)
				|| TextUtils.isEmpty(newSystemBookmark.contentID)) {
			newSystemBookmark = mCurrentSystemBookmark;
		}

		if (newSystemBookmark == null) {
			Log.d(TAG, "Can not create a valid bookmark!");
			return;
		}
		if (addShuJia) {
			setLastInfo(newSystemBookmark);
		}
	}

	private void setLastInfo(final Bookmark newSystemBookmark) {
		// The last-read field joins chapter ID, position and chapter name with "#": chapter "c12"
		// at position 340 named "Ch 3" gives "c12#340#Ch 3".
		String last = newSystemBookmark.chapterID + "#"
				+ newSystemBookmark.position + "#"
				+ newSystemBookmark.chapterName;
		String changeTime = TimeUtil.getNowTimeNum();
		String phoneNum = myPreference.readString("login_phonenum", "");

		// A book not on the shelf gets a new row with bound parameters, sync "0" and the current
		// catalog size as chapter count; with a non-empty stored login value it is also added on
		// the server, and a successful add marks the row synced. A book already on the shelf only
		// has its last-read field and change time updated.
		if (!db.dbBookIsLive(newSystemBookmark.contentID)) {
			db.execSQL("insert into goodlook_reader_shujia(name,bookid,iconpath,mark,chapternum,author,state,changetime,last,cmbookid, sync, source) " +
					"values(?,?,?,?,?,?,?,?,?,?,?,?)", new Object[] {
					newSystemBookmark.contentName, newSystemBookmark.contentID,
					newSystemBookmark.logoUrl, "{'markNum':'0'}",
					catalogList.size() + "", newSystemBookmark.author,
					newSystemBookmark.status + "", changeTime, last, newSystemBookmark.id + "", "0", mBook.source });
			if (!phoneNum.equals("")) {

				ShelfManager.getInstance(activity).addShujiaNet(newSystemBookmark.contentID,
						BaseReaderActivity.this, phoneNum, new DbAddListener() {

							@Override
							public void addSuccess() {
								db.updateSync(newSystemBookmark.contentID);
							}
						});
			}
		} else {
			db.execSQL(
					"update goodlook_reader_shujia set last = ?,changetime =? where bookid = ?",
					new Object[] { last, changeTime,
							newSystemBookmark.contentID });
		}
	}

	private boolean hasShowSystemBookmark() {
		// Whether the shelf table has a row for this book.
		return db.dbBookIsLive(mBook.contentID);
	}

	private void saveUserBookmark(boolean isShowToast) {
		// Nothing happens when the subclass gives no bookmark; a bookmark already in the database
		// shows an already-exists toast.
		Bookmark userBookmark = newUserBookmark();
		if (userBookmark == null)
			return;
		boolean hasBookmark = BookmarkDBHanlder.hasUserBookmark(this,
				userBookmark);
		if (!hasBookmark) {
			int bookmarksNum = bookmarks.size();
			// At most 5 user bookmarks are kept, newest first: with 5 stored, the last one is
			// removed from the list and soft-deleted before the new one goes to index 0, leaving
			// 5.
			if (bookmarksNum >= 5) {
				// delete last user bookmark.
				int index = bookmarksNum - 1;
				Bookmark deleteUserBookmark = bookmarks.remove(index);
				BookmarkDBHanlder.softDeleteUserBookmark(this,
						deleteUserBookmark);
			}
			BookmarkDBHanlder.saveUserBookmark(this, userBookmark);
			bookmarks.add(0, userBookmark);

			showBookmark();
			// showTime is reformatted only when longer than one character.
			String strTime = bookmarks.get(0).showTime;
			if (strTime.length() > 1)
				bookmarks.get(0).showTime = CommonUtil.getNowDay(strTime);
			bookmarkItemAdapter.notifyDataSetChanged();
			if (isShowToast) {
				ToastUtil.showToastWithStatus(BaseReaderActivity.this,
						R.string.reader_save_user_bookmark_success, true);
			}
		} else {
			ToastUtil.showToast(BaseReaderActivity.this,
					R.string.reader_save_user_bookmark_had_exist);
		}
	}

	private void deleteBookmarks(ArrayList<Bookmark> userBookmarks,
			boolean isShowToast) {
		// Soft-deletes in the database and removes the same objects from memory by equals, then
		// leaves edit mode and refreshes the page's bookmark state and the list or empty prompt.
		BookmarkDBHanlder.softDeleteUserBookmarks(this, userBookmarks);
		bookmarks.removeAll(userBookmarks);
		bookmarkItemAdapter.setEditMode(false);
		deleteBookmarkLay.setVisibility(View.GONE);
		if (isShowToast) {
			ToastUtil
					.showToastWithStatus(BaseReaderActivity.this,
							R.string.reader_delete_user_bookmark_success, true);
		}
		refreshCurrentPageBookmark();
		if (bookmarkItemAdapter.getCount() > 0) {
			promptLay.setVisibility(View.GONE);
			mListView.setVisibility(View.VISIBLE);
		} else {
			showPromptLay();
		}
	}

	private void deleteUserBookmark(boolean isShowToast) {
		// Builds the current page's bookmark again and deletes it; removal from the in-memory list
		// depends on Bookmark.equals matching the stored entry.
		Bookmark bookmark = getCurrentUserBookmark();
		ArrayList<Bookmark> userBookmarks = new ArrayList<Bookmark>();
		userBookmarks.add(bookmark);
		deleteBookmarks(userBookmarks, isShowToast);
	}

	protected Bookmark getCurrentUserBookmark() {
		return newUserBookmark();
	}

	protected void showBookInfo() {
		if (!NetWorkUtil.hasNetWork(activity)) {
			ToastUtil.showToast(activity, R.string.err_tip_network_not_available);
			return;
		}
		ChangeViewUtil.goToDetailedFromReaderView(activity,
				mBook.contentID);
	}

	protected void showMenuWindow() {
		// While the drawer is open a centre tap starts delete mode for a non-empty bookmark or
		// digest list instead of opening the menu.
		if (isShowCatalog) {

			if (mListView != null && mListView.getCount() > 0) {
				if (mRunRemoveUsersBookmark != null
						&& radioGroup.getCheckedRadioButtonId() == R.id.reader_rb_bookmark)
					mRunRemoveUsersBookmark.run();
				if (mRunRemoveUsersBookDigests != null
						&& radioGroup.getCheckedRadioButtonId() == R.id.reader_rb_bookdigest)
					mRunRemoveUsersBookDigests.run();
			}
		} else {
			// The popup is built on first use and reused after that.
			if (menuPopupWindow == null) {
				menuPopupWindow = newMenuPopWin();
			}
			menuPopupWindow.showAtLocation();
		}
	}

	protected void showAddBookmark() {
		if (menuPopupWindow == null) {
			menuPopupWindow = newMenuPopWin();
		}
		// Tells the popup the page has no bookmark and fades the label out over 200 ms, only if it
		// is not already invisible.
		menuPopupWindow.validateBookmarkState(false);
		if (mBookmarkLabel.getVisibility() != View.INVISIBLE) {
			mBookmarkLabel.setVisibility(View.INVISIBLE);
			Animation anim = new AlphaAnimation(1.0f, 0.0f);
			anim.setDuration(200);
			mBookmarkLabel.startAnimation(anim);
		}
	}

	protected void showBookmark() {
		if (menuPopupWindow == null) {
			menuPopupWindow = newMenuPopWin();
		}
		// Restarts the 200 ms fade-in on each call, even when the label is already visible.
		menuPopupWindow.validateBookmarkState(true);
		mBookmarkLabel.setVisibility(View.VISIBLE);
		Animation anim = new AlphaAnimation(0.0f, 1.0f);
		anim.setDuration(200);
		mBookmarkLabel.startAnimation(anim);
	}

	protected void zoomInFontSize() {
		// Font progress runs 0..10 in steps of FONT_INCREASE_UNIT; FontUtil stores the new
		// progress and returns the size handed to setFontSize. At 10, zooming in stays at 10.
		int currentFontProgress = FontUtil.getFontSizeProgress(getApplicationContext());
		LogUtil.i("font_size", "currentFontProgress放大前的当前值:"
				+ currentFontProgress);
		currentFontProgress += FONT_INCREASE_UNIT;
		if (currentFontProgress > 10) {
			currentFontProgress = 10;
		}
		LogUtil.i("font_size", "currentFontProgress放大:" + currentFontProgress);
		setFontSize(FontUtil.setFontSize(getApplicationContext(), currentFontProgress));
	}

	protected void zoomOutFontSize() {
		int currentFontProgress = FontUtil.getFontSizeProgress(getApplicationContext());
		LogUtil.i("font_size", "currentFontProgress缩小前的当前值:"
				+ currentFontProgress);
		currentFontProgress -= FONT_INCREASE_UNIT;
		if (currentFontProgress < 0) {
			currentFontProgress = 0;
		}
		LogUtil.i("font_size", "currentFontProgress缩小:" + currentFontProgress);
		setFontSize(FontUtil.setFontSize(getApplicationContext(), currentFontProgress));
	}

	/**
	 * 关闭菜单弹窗
	 */
	protected void dismissMenuWindow() {
		if (menuPopupWindow != null)
			this.menuPopupWindow.dismiss();
	}

	@Override
	public void finish() {
		super.finish();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Stores the Book so a recreated activity can reopen without the intent.
		outState.putSerializable(EXTRA_NAME_BOOK, mBook);
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onStop() {
		// Stopping ends up-down auto reading and closes the speed popup; the left-right timer is
		// stopped but isAutoTypeLRStart stays set.
		if (isAutoStart) {
			isAutoStart = false;
			setAnimSettingChange();
			if (mAutoAnimSettingView != null && mAutoAnimSettingView.isShowing()) {
				mAutoAnimSettingView.dismiss();
			}
		}

		if (mRepeatTimerTask != null) {
			mRepeatTimerTask.stop();
		}
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// The shelf position is saved before destroy() so the subclass can still build the
		// bookmark.
		if (mBook != null)
			saveSystemBookmark(mAddToShelf);
		destroy();
		unregisterBuySuccessReceiver();
		if (mInitAsyncTask != null) {
			mInitAsyncTask.closeThread();
		}
		
		if (mScreenListener != null) {
			unregisterReceiver(mScreenListener);
			mScreenListener = null;
		}
		
		mHelpView.setBackgroundDrawable(null);
		getWindow().getDecorView().setBackgroundDrawable(null);
		
		stopLongTimeRemindTask();
		
		if (mBroadcastReceiver != null) {
			unregisterReceiver(mBroadcastReceiver);
			mBroadcastReceiver = null;
		}
        super.onDestroy();
 	}

	protected class NeedBuyException extends Exception {

	}

	private void registerBuySuccessReceiver() {
	}

	private void unregisterBuySuccessReceiver() {

	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// The first focus loss after showing the speed popup only clears mWillShow; any other
		// focus loss during up-down auto reading stops it.
		if (mAutoAnimSettingView != null && mAutoAnimSettingView.isShowing() && mAutoAnimSettingView.ismWillShow()) {
			mAutoAnimSettingView.setmWillShow(false);
		} else if (isAutoStart && !hasFocus) {
			isAutoStart = false;
			setAnimSettingChange();
		}
	}
	
	private void initCatalogParams() {
		// Measures the catalog only on the catalog tab. For 130 rows, 130 % 20 = 10, so there are
		// 130 / 20 + 1 = 7 pages; 120 rows give exactly 6. First visible row 45 gives page 3,
		// clamped to 1..pages.
		if(mListView == null || radioGroup == null) {
			return;
		}
		
		if(radioGroup.getCheckedRadioButtonId() == R.id.reader_rb_catalog) {
			totalCatalogNum = mListView.getCount();
			if(totalCatalogNum % CATALOG_SCALE == 0) {
				totalCatalogLevels = totalCatalogNum / CATALOG_SCALE;
			} else {
				totalCatalogLevels = totalCatalogNum / CATALOG_SCALE + 1;
			}
			int currentPosition = mListView.getFirstVisiblePosition();
			
			currentProgress = currentPosition / CATALOG_SCALE + 1;
			if(currentProgress < 1) {
				currentProgress = 1;
			} else if(currentProgress > totalCatalogLevels) {
				currentProgress = totalCatalogLevels;
			}
		}
	}
	
	private void showSeekProgress(int currentPage, int currentSum) {
		// Fills the label from a format string with the current page and the page count.
		if(seekTV != null) {
			seekTV.setText(getString(R.string.fast_seek_view_page, currentPage, currentSum));
		}
	}

	private void postCloseSeekTV(long delayMillis) {
		// Any pending hide is cancelled first, so only the last call's delay counts; the runnable
		// clears its field when it runs.
		removeCloseSeekTV();
		closeSeekTV = new Runnable() {
			@Override
			public void run() {
				seekTV.setVisibility(View.GONE);
				closeSeekTV = null;
			}
		};
		mHandler.postDelayed(closeSeekTV, delayMillis);
	}

	private void removeCloseSeekTV() {
		if(closeSeekTV != null) {
			mHandler.removeCallbacks(closeSeekTV);
		}
	}
	
	protected void dealNeedBuy(Exception e, int pageIndex) {
	}

	protected void showBuyDialog(int flag) {
	}
}
