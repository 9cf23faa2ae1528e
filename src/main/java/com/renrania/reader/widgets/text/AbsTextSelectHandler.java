/*
 * Tracks touch gestures on a rendered text page to start, drag and end a text selection, and
 * paints that selection, saved digest highlights and their comment icons. A host view drives each
 * frame by calling preDrawSelectText, then drawSelectText for the text run, then
 * postDrawSelectText, while handlerTouch receives its motion events. Character rectangles cached
 * in mBookRectInfo are shared by drawing, hit-testing and cursor placement. Touches that neither
 * start a selection nor open a digest are replayed to an ITouchEventDispatcher, and progress is
 * reported through ISelectorListener, ICommentTipListener and IViewInformer. SelectData keeps
 * digests grouped by chapter id, plus the one being selected; subclasses supply the context,
 * cursor bitmaps and persistence.
 */
package com.renrania.reader.widgets.text;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.renrania.goodlook.reader.R;
import com.renrania.reader.entity.BookDigests;
import com.renrania.reader.widgets.text.TextDrawUtil.BookRectInfo;
import com.renrania.reader.widgets.text.TextDrawUtil.TextRowRect;
import com.renrania.goodlook.reader.utils.LogUtil;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map.Entry;
import java.util.Set;
import java.util.TreeMap;

public abstract class AbsTextSelectHandler {
	/**
	 * The magnifier bitmap is 40% of the view width by 10% of its height, and its source region is
	 * that size divided by 1.5, so content shows 1.5x larger. For a 1080x1920 view the output is
	 * 432x192 and the source is 288x128.
	 */
	private static final float ZOOM_FACTOR = 1.5f;
	private static final float ZOOM_RECT_W_FACTOR = 0.4f;
	private static final float ZOOM__RECT_H_FACTOR = 0.1f;
	/**
	 * A new selection spans up to this many characters on each side of the touched one, clamped to
	 * the page's first and last cached index, so at most 15 characters.
	 */
	private static final int SELECT_TEXT_ENLARGE_VALUE = 7;
	private static final int SELECT_BG_LINE_H = 1;
	/**
	 * Pushes the highlight's top down by 3 px and places the bottom cursor 3 px below its
	 * character's top.
	 */
	private static final int SELECT_BG_PADDING = 3;

	private static final int SELECT_TEXT_BG_COLOR = Color.parseColor("#eeff7800");
	private static final String TAG = "TextSelect";
	/**
	 * A cursor's touch area is widened horizontally by three cursor widths on each side; its
	 * height is not enlarged.
	 */
	private static final int SELECT_CURSOR_ENLARGE_VALUE = 3;
	protected BookRectInfo mBookRectInfo = new BookRectInfo();
	private Handler mHandler = new Handler(Looper.getMainLooper());
	/**
	 * Set on ACTION_DOWN and cleared once the gesture is handed to the dispatcher; handlerTouch
	 * returns true while this or isSelect is set.
	 */
	private boolean mHasConsume = false;
	/**
	 * isFirstDraw is true from selection start until the first postDrawSelectText decides whether
	 * the selection took hold.
	 */
	private boolean isFirstDraw = true;
	/**
	 * True from selection start until the first UP or CANCEL; while set, moves collapse both
	 * cursors onto one character instead of dragging one end.
	 */
	private boolean isFirstTouchPeriod = true;

	private boolean isDown = false;
	private PointF mTouchDownPoint = new PointF();
	/**
	 * Set once the finger moves past the touch slop; such a gesture can no longer count as a tap.
	 */
	private boolean isPressInvalid;
	private boolean isBookDigestDown = false;
	private boolean isDigestTipDown = false;
	/**
	 * Index into mCommentInfos of the comment icon pressed at ACTION_DOWN, or -1.
	 */
	private int digestTipIndex = -1;
	/**
	 * Makes the layout comparison in drawSelectText run only once between preDrawSelectText calls.
	 */
	private boolean isCheckChenge = false;
	private Rect mTopSelectCursor = new Rect();
	private Rect mBottomSelectCursor = new Rect();
	/**
	 * Cursor bitmap size at the origin; newSelectCursor offsets a copy of it to form each cursor
	 * rect.
	 */
	private Rect mSelectCursorSize = new Rect();
	private Rect mSetZoomRect = new Rect();

	/**
	 * True while a redraw was requested by this handler; postDrawSelectText reports onPause or
	 * onChange only for such redraws, then clears it.
	 */
	private boolean isSelfInvalidate = false;
	/**
	 * Holds a reference to mTopSelectCursor or mBottomSelectCursor itself, so later set() calls on
	 * those Rects also move the center it reports.
	 */
	private TouchSelectRect mCurrentTouchSelectCursor = null;
	private IViewInformer mViewInformer;
	private boolean isEdit = false;
	/**
	 * Evaluated during superclass construction, so a subclass's getContext must already work
	 * before the subclass constructor body runs.
	 */
	final ViewConfiguration configuration = ViewConfiguration.get(getContext());
	private LongPressRunnable mLongPressRunnable;
	private ITouchEventDispatcher mDispatchTouchEventHander;
	private ISelectorListener mSelectorLocationListener;
	private boolean mHasLongPress;
	/**
	 * Rebuilt every frame: cleared by preDrawSelectText and filled by drawTextCommentTipIcon; its
	 * indices are what checkPressTipIcon and showCommentTip share.
	 */
	private List<BookDigestsWithCommentPostionInfo> mCommentInfos = new ArrayList<BookDigestsWithCommentPostionInfo>();
	/**
	 * Starts at -1 so the first preDrawSelectText always counts as a text size change and clears
	 * the rect cache.
	 */
	private float mTextSize = -1;
	/**
	 * Chapter whose digest list SelectData returns when no chapter id is given.
	 */
	private int mChaptersId = -1;
	private int mFromType;
	private String mContentID = "";
	private String mContentName;
	private String mChaptersName;
	
	private String author;
	private boolean isSelect = false;// 是否处于选择状态
	/**
	 * Added to the x and y passed to drawSelectText before layout; set by setRectOffset.
	 */
	private float[] mOffset = new float[2];
	private PointF mCurrentTouchPoint = new PointF();
	private ICommentTipListener mCommentTipListener;
	protected SelectData mSelectData = new SelectData();
	/**
	 * True when character rects must be recomputed and stored this frame; preDrawSelectText sets
	 * it when the page is not cached, and postDrawSelectText clears it.
	 */
	private boolean isTextSizeChange = true;
	/**
	 * The soft reference lets the collector drop the icon; getCommentTipBitmap decodes it again
	 * when that happens.
	 */
	private SoftReference<Bitmap> mCommentTipBitmap;
	private Paint mPaint = new Paint();
	private Vibrator mVibrator;
	private int mWidth;
	private int mHeight;

	int mTouchSlop;

	/**
	 * width and height are the view size, used for the magnifier size and to keep its source
	 * region on screen; the initial cursor size comes from the top bitmap with no text height
	 * (-1).
	 */
	public AbsTextSelectHandler(int width, int height) {
		mPaint.setTextAlign(Align.CENTER);
		mVibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
		mSelectCursorSize.set(0, 0, getTopSelectCursorBitmap(-1).getWidth(), getTopSelectCursorBitmap(-1).getHeight());
		mWidth = width;
		mHeight = height;
		mSetZoomRect.set(0, 0, (int) (mWidth * ZOOM_RECT_W_FACTOR), (int) (mHeight * ZOOM__RECT_H_FACTOR));

		mTouchSlop = configuration.getScaledTouchSlop();
	}

	/**
	 * Places the icon at the digest's last character only when that character lies in [start,
	 * end]; rang is then a single index. For a char rect (100,200,120,230) the hit area is
	 * (100,200,140,260), the tip anchor (115,222.5) and the icon is drawn at (114,221).
	 */
	private void drawTextCommentTipIcon(Canvas canvas, int start, int end, Paint paint, BookDigests mark) {
		int[] rang = computeIntersectLastChar(mark, start, end);
		if (rang != null) {
			RectF startRect = mBookRectInfo.getF(rang[0]);
			RectF endRect = mBookRectInfo.getF(rang[1]);
			if (startRect != null && endRect != null) {
				RectF connectRect = new RectF(endRect.left, startRect.top, endRect.right + endRect.width(), startRect.bottom + endRect.height());
				mCommentInfos.add(new BookDigestsWithCommentPostionInfo(mark, connectRect, endRect.centerX() + endRect.width() / 4, endRect.centerY() + endRect.height()
						/ 4));
				canvas.drawBitmap(getCommentTipBitmap(), endRect.centerX() + endRect.width() / 5, endRect.centerY() + endRect.height() / 5, mPaint);
			}
		}
	}

	/**
	 * Cancels any queued check so one runnable is pending at a time. The delay is the long-press
	 * timeout minus motionEventDelay, never below 150 ms: with a 500 ms timeout and 200 the delay
	 * is 300 ms; with a 300 ms timeout it becomes 150 ms.
	 */
	private void postCheckForLongClick(final int motionEventDelay) {
		LogUtil.i(TAG, "postCheckForLongClick");
		removeLongPressCallback();
		mLongPressRunnable = new LongPressRunnable();
		if (ViewConfiguration.getLongPressTimeout() > motionEventDelay) {
			if (ViewConfiguration.getLongPressTimeout() - motionEventDelay < 150) {
				this.postDelayed(mLongPressRunnable, 150);
			} else
				this.postDelayed(mLongPressRunnable, ViewConfiguration.getLongPressTimeout() - motionEventDelay);
		} else {
			this.postDelayed(mLongPressRunnable, 150);
		}

	}

	private void postDelayed(Runnable action, long delayMillis) {
		mHandler.postDelayed(action, delayMillis);
	}

	/**
	 * After the runnable has fired, onLongPressCallBack has nulled the field, so this does
	 * nothing.
	 */
	private void removeLongPressCallback() {
		if (mLongPressRunnable != null) {
			mHandler.removeCallbacks(mLongPressRunnable);
		}
	}

	public void SetCommentTipListener(ICommentTipListener commentTipListener) {
		mCommentTipListener = commentTipListener;
	}

	/**
	 * Returns true when cached rects are missing, empty while new ones exist, lack a key, or
	 * differ in any edge by exact float equality. Null new rects are skipped, and cached keys
	 * absent from the new layout are not compared. A null rowRect or map yields false.
	 */
	protected boolean checkChange(int start, int end, float x, float y, Paint paint, int width, TextRowRect rowRect) {
		if (rowRect != null && rowRect.rowRect != null) {
			HashMap<Integer, RectF> oldMap = mBookRectInfo.getMap();
			if (oldMap == null || (oldMap.size() == 0 && rowRect.rowRect.size() != 0)) {
				return true;
			}
			Iterator<Entry<Integer, RectF>> it2 = rowRect.rowRect.entrySet().iterator();
			Entry<Integer, RectF> entry2;
			RectF neW;
			while (it2.hasNext()) {
				entry2 = it2.next();
				neW = entry2.getValue();
				if (neW == null) {
					continue;
				}
				RectF old = oldMap.get(entry2.getKey());
				if (old == null) {
					return true;
				} else {

					if (old.left == neW.left && old.right == neW.right && old.top == neW.top && old.bottom == neW.bottom) {
						continue;
					} else {
						return true;
					}
				}

			}
			return false;
		}
		return false;

	}

	/**
	 * The bottom cursor is tested first, so it wins when the two hit areas overlap. If neither is
	 * hit, the field keeps its value from ACTION_DOWN (null) and moves go to the onChange branch
	 * of onMoveCallBack.
	 */
	protected void checkCurrentTouchSelectCursor(int x, int y) {
		if (checkPointInRectWithEnlarge(x, y, mBottomSelectCursor, SELECT_CURSOR_ENLARGE_VALUE)) {
			mCurrentTouchSelectCursor = new TouchSelectRect(false, mBottomSelectCursor);
			LogUtil.i(TAG, "set mCurrentTouchSelectRect isRight x=" + mCurrentTouchSelectCursor.getX() + " y=" + mCurrentTouchSelectCursor.getY());
		} else if (checkPointInRectWithEnlarge(x, y, mTopSelectCursor, SELECT_CURSOR_ENLARGE_VALUE)) {
			mCurrentTouchSelectCursor = new TouchSelectRect(true, mTopSelectCursor);
			LogUtil.i(TAG, "set mCurrentTouchSelectCursor isLeft x=" + mCurrentTouchSelectCursor.getX() + " y=" + mCurrentTouchSelectCursor.getY());
		} else {
			LogUtil.i(TAG, "set mCurrentTouchSelectRect is null");
		}
	}

	/**
	 * For a 40 px wide cursor at left 100 with enlargeValue 3, x from -20 up to but not including
	 * 260 matches; Rect.contains excludes the right and bottom edges.
	 */
	protected boolean checkPointInRectWithEnlarge(int x, int y, Rect check, int enlargeValue) {
		if (new Rect(check.left - check.width() * enlargeValue, check.top, check.right + check.width() * enlargeValue, check.bottom).contains(x, y)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Returns the first icon in draw order whose hit rect contains the point, or -1.
	 */
	public int checkPressTipIcon(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		for (int i = 0; i < mCommentInfos.size(); i++) {
			BookDigestsWithCommentPostionInfo commentInfo = mCommentInfos.get(i);
			if (commentInfo.getRect() != null && commentInfo.getRect().contains(x, y)) {
				return i;
			}
		}
		return -1;
	}

	public void closeEdit() {
		if (isEdit) {
			AbsTextSelectHandler.this.onCloseEditView(this);
			isEdit = false;
		}
	}

	/**
	 * Overlap of the closed ranges [start,end] and [otherStart,otherEnd], or null if disjoint.
	 * Examples: (2,10,4,6) gives [4,6], (5,9,3,7) gives [5,7], (1,4,3,8) gives [3,4], and
	 * (1,2,5,8) gives null.
	 */
	protected int[] computeIntersect(int start, int end, int otherStart, int otherEnd) {
		int[] value = null;
		if (start < otherStart && end > otherEnd) {
			value = new int[] { otherStart, otherEnd };
		} else if (start >= otherStart && start <= otherEnd) {
			value = new int[2];
			value[0] = start;
			if (end > otherEnd) {
				value[1] = otherEnd;
			} else {
				value[1] = end;
			}

		} else if (end >= otherStart && end <= otherEnd) {
			value = new int[2];
			value[1] = end;
			if (start < otherStart) {
				value[0] = otherStart;
			} else {
				value[0] = start;
			}
		}
		return value;
	}

	/**
	 * A digest covers [position, position+count-1]; position -1 means it has not been placed.
	 */
	protected int[] computeIntersect(BookDigests mark, int start, int end) {
		int digestsStart = mark.getPosition();
		int digestsLength = mark.getCount();
		if (digestsStart == -1) {
			return null;
		} else {
			return computeIntersect(digestsStart, digestsStart + digestsLength - 1, start, end);
		}
	}

	/**
	 * Tests only the digest's last character, giving [last,last] or null.
	 */
	protected int[] computeIntersectLastChar(BookDigests mark, int start, int end) {
		int digestsStart = mark.getPosition();
		int digestsLength = mark.getCount();
		if (digestsStart == -1) {
			return null;
		} else {
			return computeIntersect(digestsStart + digestsLength - 1, digestsStart + digestsLength - 1, start, end);
		}
	}

	/**
	 * Returns the key of the first cached rect containing the point in entrySet order, or -1.
	 */
	protected int computePosition(int x, int y) {
		for (Entry<Integer, RectF> entry : mBookRectInfo.entrySet()) {
			if (entry.getValue().contains(x, y)) {
				return entry.getKey();
			}
		}
		return -1;
	}

	/**
	 * Same hit test limited to the entries of the given page.
	 */
	protected int computePosition(int x, int y, int currentPage) {
		for (Entry<Integer, RectF> entry : mBookRectInfo.entrySet(currentPage)) {
			if (entry.getValue().contains(x, y)) {
				return entry.getKey();
			}
		}
		return -1;
	}

	/**
	 * The height of the first non-null cached rect on the current page is passed so the subclass
	 * can size cursors to the text; it stays -1 when none is cached.
	 */
	protected void drawSelectCursor(Canvas canvas) {
		canvas.save();
		mPaint.setColor(Color.BLACK);
		float h = -1;
		Set<Entry<Integer, RectF>> set = mBookRectInfo.entrySet(getCurrentPage());
		if (set != null && set.size() > 0) {
			for (Entry<Integer, RectF> entry : set) {
				if (entry != null && entry.getValue() != null) {
					h = entry.getValue().height();
					break;
				}
			}
		}
		canvas.drawBitmap(getTopSelectCursorBitmap(h), mTopSelectCursor.left, mTopSelectCursor.top, mPaint);
		canvas.drawBitmap(getBottomSelectCursorBitmap(h), mBottomSelectCursor.left, mBottomSelectCursor.top, mPaint);
		canvas.restore();
	}

	public void drawSelectText(Canvas canvas, String text, int start, int end, int x, int y, Paint paint, int width, IDrawHandler drawHandler) {

		// The offset applies to layout, so every cached rect already includes it.
		final int left = (int) (x + mOffset[0]);
		final int top = (int) (y + mOffset[1]);
		// When the page's rects were cached, lays the run out once and compares; a mismatch flips
		// isTextSizeChange so the fresh rects are stored below.
		if (!isCheckChenge && !isTextSizeChange) {
			TextRowRect rowRect = drawHandler.computeTextRect(text, start, end, left, top, paint, width);
			isTextSizeChange = checkChange(start, end, left, top, paint, width, rowRect);
			isCheckChenge = true;
		}

		if (isTextSizeChange) {
			TextRowRect rowRect = drawHandler.computeTextRect(text, start, end, left, top, paint, width);
			if (rowRect.rowRect != null) {
				mBookRectInfo.put(rowRect.rowRect);
			}
		}
		// Only digests of the chapter in mChaptersId are painted.
		ArrayList<BookDigests> marks = mSelectData.getBookDigestsList();
		ArrayList<BookDigests> markWithComment = null;
		if (marks != null) {
			for (BookDigests mark : marks) {
				boolean hasComment = false;
				// A digest with a non-empty message gets an underline now and a comment icon after
				// the text.
				if (mark.getMsg() != null && mark.getMsg().length() > 0) {
					hasComment = true;
					if (markWithComment == null)
						markWithComment = new ArrayList<BookDigests>();
					markWithComment.add(mark);
				}
				drawTextBG(canvas, start, end, paint, mark, hasComment);

			}
		}
		// Drawn after digest backgrounds so the selection overlays them, and before the text so
		// glyphs stay on top.
		if (isSelect()) {

			drawSelectTextBG(canvas, start, end, left, top, paint);
		}
		drawHandler.drawTextContent(canvas, text, start, end, left, top, paint, mBookRectInfo.getMap());
		if (markWithComment != null) {

			// Icons come last so they sit above the text.
			for (BookDigests mark : markWithComment) {
				drawTextCommentTipIcon(canvas, start, end, paint, mark);
			}
		}
	}

	/**
	 * On the first draw after selection starts, finds the touched character from cached rects,
	 * falling back to findPosition for touches beside a line. Touched 50 on a page with keys
	 * 0..300 gives 43..57, count 15; touched 3 gives 0..10, count 11. If no character is found
	 * nothing is set and postDrawSelectText cancels the selection.
	 */
	protected void drawSelectTextBG(Canvas canvas, int start, int end, float x, float y, Paint paint) {
		BookDigests mark = mSelectData.getCurrentBookDigests();
		mark.getPosition();
		if (isFirstDraw) {// 开始时
			int position = computePosition((int) mCurrentTouchPoint.x, (int) mCurrentTouchPoint.y);
			if (position == -1) {
				position = findPosition(start, end, (int) mCurrentTouchPoint.x, (int) mCurrentTouchPoint.y);
			}
			if (position != -1) {
				int min = Integer.MAX_VALUE;
				int max = Integer.MIN_VALUE;
				Entry<Integer, RectF> entry;
				Set<Entry<Integer, RectF>> keySet = mBookRectInfo.entrySet(getCurrentPage());
				for (Iterator<Entry<Integer, RectF>> it = keySet.iterator(); it.hasNext();) {
					entry = it.next();
					if (entry.getKey() < min) {
						min = entry.getKey();
					}
					if (entry.getKey() > max) {
						max = entry.getKey();
						continue;
					}
				}
				int offset = position - SELECT_TEXT_ENLARGE_VALUE;
				if (offset > min) {
					min = offset;
				}
				offset = position + SELECT_TEXT_ENLARGE_VALUE;
				if (offset < max) {
					max = offset;
				}
				mTopSelectCursor.set(newSelectCursor(true, min));
				mBottomSelectCursor.set(newSelectCursor(false, max));
				// Marking the top cursor as dragged is what lets the next postDrawSelectText treat
				// the start as successful.
				mCurrentTouchSelectCursor = new TouchSelectRect(true, mTopSelectCursor);
				mark.setPosition(min);
				mark.setCount(max - min + 1);
			}
		}
		drawTextBG(canvas, start, end, paint, mark, false);
	}

	/**
	 * Fills from the first character's left to the last one's right, using the first character's
	 * row from top+3 to bottom, at alpha 65 of the digest colour; a commented digest also gets a
	 * full-colour line along the bottom. Returns the clipped range or null.
	 */
	protected int[] drawTextBG(Canvas canvas, int start, int end, Paint paint, BookDigests mark, boolean hasComment) {
		int backGroundColor = mark.getBGColor();
		int[] sBound = computeIntersect(mark, start, end);
		if (sBound != null) {
			RectF sStart = mBookRectInfo.getF(sBound[0]);
			RectF sEnd = mBookRectInfo.getF(sBound[1]);
			if (sStart != null && sEnd != null) {
				RectF bgRect = new RectF(sStart.left, sStart.top + SELECT_BG_PADDING, sEnd.right, sStart.bottom);
				int alpha = 65;
				int translucentColor = Color.argb(alpha, Color.red(backGroundColor), Color.green(backGroundColor), Color.blue(backGroundColor));
				mPaint.setColor(translucentColor);
				canvas.drawRect(bgRect, mPaint);
				if (hasComment) {
					mPaint.setColor(backGroundColor);
					canvas.drawLine(bgRect.left, bgRect.bottom, bgRect.right, bgRect.bottom + SELECT_BG_LINE_H, mPaint);
				}
			}

		}
		return sBound;
	}

	/**
	 * Draws through TextDrawUtil with the cached rects instead of an IDrawHandler.
	 */
	protected void drawTextContent(Canvas canvas, String text, int start, int end, float x, float y, Paint paint) {
		TextDrawUtil.drawText(canvas, text, start, end, x, y, paint, mBookRectInfo.getMap());
	}

	/**
	 * Without a known page (-1) no lookup is done and null is returned.
	 */
	public BookDigests findBookDigestsByLocal(int x, int y) {
		int currentPage = getCurrentPage();
		return currentPage != -1 ? findBookDigestsByLocal(x, y, currentPage) : null;
	}

	/**
	 * Returns the first current-chapter digest covering the character under the point, or null.
	 */
	protected BookDigests findBookDigestsByLocal(int x, int y, int currentPage) {
		BookDigests mark = null;
		int position = computePosition(x, y, currentPage);
		if (position != -1) {
			ArrayList<BookDigests> marks = getBookDigests(position, position);
			if (marks.size() > 0) {
				mark = marks.get(0);
			}
		}
		return mark;
	}

	/**
	 * Fallback when the touch is beside the text: only if y is within the row of the start
	 * character. Right of the end character it returns the last non-zero-width character scanning
	 * back from end; otherwise the first one from start. A touch on any other row gives -1.
	 */
	protected int findPosition(int start, int end, int x, int y) {
		int result = -1;
		Rect top = mBookRectInfo.get(start);
		Rect bottom = mBookRectInfo.get(end);
		if (top != null && bottom != null) {
			if (top.top <= y && top.bottom >= y) {// 在同一行
				if (bottom.right < x) {// 更靠近结束点
					for (result = end; result >= start; result--) {
						if (mBookRectInfo.get(result).width() != 0) {
							return result;
						}
					}
					result = end;

				} else {
					for (result = start; result <= end; result++) {
						if (mBookRectInfo.get(result).width() != 0) {
							return result;
						}
					}
					result = start;
				}
			}

		}
		return result;
	}

	/**
	 * All current-chapter digests whose range overlaps [start,end]; empty, not null, when there
	 * are none.
	 */
	protected ArrayList<BookDigests> getBookDigests(int start, int end) {
		ArrayList<BookDigests> result = new ArrayList<BookDigests>();
		ArrayList<BookDigests> marks = mSelectData.getBookDigestsList();
		if (marks != null) {
			for (BookDigests mark : marks) {
				int digestsStart = mark.getPosition();
				int digestsLength = mark.getCount();
				if (computeIntersect(digestsStart, digestsStart + digestsLength - 1, start, end) != null) {
					result.add(mark);
				}
			}
		}
		return result;
	}

	public ArrayList<BookDigests> getBookDigestsData() {
		return mSelectData.getAllBookDigestsList();
	}

	protected abstract Bitmap getBottomSelectCursorBitmap(float textHeight);

	/**
	 * RGB_565 uses half the memory of ARGB_8888 but has no alpha, so the icon is drawn opaque.
	 */
	protected Bitmap getCommentTipBitmap() {
		Bitmap bitmap = null;
		if (mCommentTipBitmap != null) {
			bitmap = mCommentTipBitmap.get();
		}
		if (bitmap == null) {
			Resources r = getContext().getResources();
			Options opts = new Options();
			opts.inPreferredConfig = Config.RGB_565;
			opts.inPurgeable = true;
			opts.inInputShareable = true;
			bitmap = BitmapFactory.decodeResource(r, R.drawable.btn_bijibiaoji_normal, opts);
			mCommentTipBitmap = new SoftReference<Bitmap>(bitmap);
		}
		return bitmap;
	}

	protected abstract Context getContext();

	public BookDigests getCurrentBookDigests() {
		return mSelectData.getCurrentBookDigests();
	}

	/**
	 * -1 means no view informer; callers treat it as no page.
	 */
	protected int getCurrentPage() {
		return mViewInformer != null ? mViewInformer.getCurrentPage() : -1;
	}

	/**
	 * Returns count characters from position (end exclusive): position 10, count 5 gives
	 * characters 10..14. Yields null for an unplaced mark or a range outside the buffer.
	 */
	public String getData(BookDigests mark) {
		String sData = null;
		if (mark != null) {
			int start = mark.getPosition();
			int end = mark.getPosition() + mark.getCount();
			StringBuilder data = getData();
			if (data != null && start != -1 && end != -1 && start >= 0 && start <= end && end <= data.length()) {
				sData = data.substring(start, end);
			}
		}
		return sData;
	}

	protected StringBuilder getData() {
		return mViewInformer != null ? mViewInformer.getData() : new StringBuilder();
	}

	public int[] getRectOffset() {
		int[] array = new int[2];
		array[0] = (int) mOffset[0];
		array[1] = (int) mOffset[1];
		return array;
	}

	/**
	 * Builds the magnifier: the source region is centered on the dragged edge (first character's
	 * left for top, last character's right for bottom) and that character's vertical center,
	 * shifted back inside the view, then scaled into a new ARGB bitmap. With a 288 px source and
	 * x=20, left would be -124, so it shifts to 0.
	 */
	protected Bitmap getScaleBitmap(Bitmap sourceBitmap, TouchSelectRect dragRect) {
		if (dragRect == null) {
			return null;
		}
		Rect zoomRect = new Rect(mSetZoomRect);
		Rect fromRect = new Rect(0, 0, (int) (zoomRect.width() / ZOOM_FACTOR), (int) (zoomRect.height() / ZOOM_FACTOR));
		Rect selectCursor;
		float x;
		BookDigests mark = mSelectData.getCurrentBookDigests();
		if (dragRect.isTop()) {
			int sPosition = mark.getPosition();
			selectCursor = new Rect(mBookRectInfo.get(sPosition));
			x = selectCursor.left;
		} else {
			int ePosition = mark.getPosition() + mark.getCount() - 1;
			selectCursor = new Rect(mBookRectInfo.get(ePosition));
			x = selectCursor.right;
		}
		fromRect.offset((int) (x - fromRect.width() / 2), selectCursor.centerY() - fromRect.height() / 2);
		if (fromRect.left < 0)
			fromRect.offset(-fromRect.left, 0);
		if (fromRect.right > mWidth)
			fromRect.offset(-(fromRect.right - mWidth), 0);
		if (fromRect.top < 0)
			fromRect.offset(0, -fromRect.top);
		if (fromRect.bottom > mHeight)
			fromRect.offset(0, -(fromRect.bottom - mHeight));

		Bitmap scaleBitmap = Bitmap.createBitmap(zoomRect.width(), zoomRect.height(), Bitmap.Config.ARGB_8888);
		mPaint.setColor(Color.BLACK);
		Canvas canvas = new Canvas(scaleBitmap);
		// The draw filter turns on anti-aliasing and bitmap filtering for smoother scaling.
		canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
		canvas.save();
		canvas.drawBitmap(sourceBitmap, fromRect, zoomRect, mPaint);
		canvas.restore();
		return scaleBitmap;
	}

	/**
	 * Returns a copy so callers cannot move the cursors; null when no selection is active.
	 */
	public Rect getSelectCursorRect(boolean isTop) {
		Rect rect = null;
		if (AbsTextSelectHandler.this.isSelect()) {
			if (isTop) {
				if (mTopSelectCursor != null) {
					rect = new Rect(mTopSelectCursor);
				}
			} else {
				if (mBottomSelectCursor != null) {

					rect = new Rect(mBottomSelectCursor);
				}
			}
		}
		return rect;
	}

	protected abstract Bitmap getTopSelectCursorBitmap(float textHeight);

	public TouchSelectRect getTouchSelectCursor() {
		return mCurrentTouchSelectCursor;
	}

	public boolean handlerTouch(MotionEvent ev) {
		final int action = ev.getAction();
		// The runnable and the first-draw position lookup read this stored point.
		mCurrentTouchPoint.set(ev.getX(), ev.getY());

		boolean result = false;
		switch (action) {
		// Resets per-gesture flags; a comment-icon hit takes precedence over a digest hit. Without
		// a selection a long-press check is queued; with one, the cursor under the finger is
		// chosen for dragging.
		case MotionEvent.ACTION_DOWN:
			LogUtil.v(TAG, "ACTION_DOWN" + ev.toString());
			isPressInvalid = false;
			mCurrentTouchSelectCursor = null;
			mHasConsume = true;
			mHasLongPress = false;
			isDown = true;
			isBookDigestDown = false;
			isDigestTipDown = false;
			digestTipIndex = -1;
			mTouchDownPoint.set(ev.getX(), ev.getY());
			digestTipIndex = (checkPressTipIcon(ev));
			if (digestTipIndex > -1) {
				isDigestTipDown = true;
			} else {
				BookDigests mark = findBookDigestsByLocal((int) ev.getX(), (int) ev.getY());
				if (mark != null) {
					isBookDigestDown = true;
				}
			}
			if (!isSelect()) {
				postCheckForLongClick(200);
			} else {
				checkCurrentTouchSelectCursor((int) ev.getX(), (int) ev.getY());
			}
			break;
		case MotionEvent.ACTION_MOVE: {
			LogUtil.v(TAG, "ACTION_MOVE");
			if (mHasConsume && isDown) {
				// Distance is measured from the down point, and once past the slop the flag stays
				// set for the rest of the gesture.
				final float distance = PointF.length(ev.getX() - mTouchDownPoint.x, ev.getY() - mTouchDownPoint.y);
				if(distance > mTouchSlop){
					isPressInvalid = true;
				}
				LogUtil.v(TAG, "isPressInvalid move=" + distance);
				if (isPressInvalid) {
					isBookDigestDown = false;
					isDigestTipDown = false;
					removeLongPressCallback();
					// With no selection and no long press yet, the gesture is handed off: a DOWN
					// at the original point goes to the dispatcher, and clearing mHasConsume sends
					// later MOVE and UP events to their else branches.
					if (!isSelect()) {
						if (!mHasLongPress) {
							mHasConsume = false;
							MotionEvent event = MotionEvent.obtain(ev);
							event.setAction(MotionEvent.ACTION_DOWN);
							event.setLocation(mTouchDownPoint.x, mTouchDownPoint.y);
							mDispatchTouchEventHander.dispatchTouchEvent(event);
							if (isEdit) {
								closeEdit();
							}
						}
					} else {
						final float moveX = ev.getX();
						final float moveY = ev.getY();
						Runnable onMoveCallBackRunnable = new Runnable() {

							@Override
							public void run() {
								onMoveCallBack(moveX, moveY);
							}
						};
						// Posting queues the callback behind messages already waiting on the main
						// looper instead of running it inside this event.
						if (isFirstDraw) {// 首次绘制尚未完成时延后处理
							mHandler.post(onMoveCallBackRunnable);
						} else {
							onMoveCallBackRunnable.run();
						}
					}
				}
			} else {
				mHasConsume = false;
			}
			break;
		}
		case MotionEvent.ACTION_UP:
			LogUtil.v(TAG, " ACTION_UP");
			// Ends the first touch period on any UP, consumed or not.
			isFirstTouchPeriod = false;
			if (mHasConsume && isDown) {
				isDown = false;
				boolean isConsumeUp = false;
				// Priority on release: pressed comment icon, then closing an open tip, then
				// opening the edit view for a pressed digest, then tap or end-of-drag handling.
				if (isDigestTipDown) {
					removeLongPressCallback();
					showCommentTip(digestTipIndex, ev);
					isConsumeUp = true;
				} else if (isCommentTipShowed()) {
					removeLongPressCallback();
					hideCommentTip();
					isConsumeUp = true;
				} else if (isBookDigestDown) {
					removeLongPressCallback();
					BookDigests mark = findBookDigestsByLocal((int) mTouchDownPoint.x, (int) mTouchDownPoint.y);
					if (mark != null && !isEdit()) {
						showEditView(mTouchDownPoint.x, mTouchDownPoint.y, mark);
						vibrateStartingBookDigests();
						isConsumeUp = true;
						isEdit = true;
					}
				}
				if (!isConsumeUp) {
					// After a drag or long press, a redraw with isDown false makes
					// postDrawSelectText report onPause; a plain tap goes to onPressCallBack.
					if (mHasLongPress || isPressInvalid) {
						if (isSelect()) {
							invalidate();
						}
					} else {
						removeLongPressCallback();
						onPressCallBack(ev);
					}
				}
			} else {
				mHasConsume = false;
			}

			break;
		case MotionEvent.ACTION_CANCEL:
			LogUtil.v(TAG, " ACTION_CANCEL");
			// Cancel stops the long-press check and ends the first touch period like UP, but
			// triggers no tap handling.
			if (mHasConsume && isDown) {
				removeLongPressCallback();
				isFirstTouchPeriod = false;
				isDown = false;
				if (isSelect()) {
					invalidate();
				}
			} else {
				mHasConsume = false;
			}
			break;
		}
		// True while this gesture is consumed or a selection is active.
		if (mHasConsume || isSelect()) {

			result = true;
		} else {
			result = false;
		}
		return result;
	}

	public void hideCommentTip() {
		if (mCommentTipListener != null) {
			mCommentTipListener.onCloseTipView(this);
		}
	}

	protected void invalidate() {
		// Marked before asking the host to redraw so postDrawSelectText knows the redraw came from
		// here.
		isSelfInvalidate = true;

		if (mViewInformer != null) {
			mViewInformer.onInvalidate();
		}
	}

	public boolean isCommentTipShowed() {

		return mCommentTipListener != null ? mCommentTipListener.isOpened() : false;
	}

	public boolean isEdit() {
		return isEdit;
	}

	public boolean isSelect() {
		return isSelect;
	}

	protected abstract void loadData(String contentID);

	/**
	 * Builds the in-progress mark from the current chapter and content fields with the fixed
	 * selection colour; its position is placed by the first drawSelectTextBG.
	 */
	protected BookDigests newCurrentBookDigests() {
		BookDigests mark = new BookDigests(-1, -1, -1, "", SELECT_TEXT_BG_COLOR,
				mChaptersId, mContentID, mFromType,author);
		mark.setChaptersName(mChaptersName);
		mark.setContentName(mContentName);
		return mark;
	}

	/**
	 * The top cursor is centered on the character's left edge with its bottom on the character's
	 * bottom; the bottom cursor is centered on the right edge, 3 px below the top. For char
	 * (100,200,120,230) and a 30x40 cursor: top (85,190,115,230), bottom (105,203,135,243).
	 * Without a cached rect it stays at the origin.
	 */
	protected Rect newSelectCursor(boolean isTop, int position) {
		Rect r = new Rect(mSelectCursorSize);
		Rect rect = mBookRectInfo.get(position);
		if (rect != null) {
			if (isTop) {
				r.offset(rect.left - r.width() / 2, rect.top - (r.height() - rect.height()));
			} else {
				r.offset(rect.right - r.width() / 2, rect.top + SELECT_BG_PADDING);
			}
		}
		return r;
	}

	public void noticeDataChanges() {
		reLoadView();
	}

	protected void onChange(float x, float y, Bitmap dragBitmap, AbsTextSelectHandler absSelectHandler) {
		LogUtil.v(TAG, "onChange");
		if (mSelectorLocationListener != null) {
			mSelectorLocationListener.onChange(x, y, dragBitmap, absSelectHandler);
		}
	}

	protected void onCloseEditView(AbsTextSelectHandler absSelectHandler) {
		LogUtil.i(TAG, "onCloseEditView");
		if (mSelectorLocationListener != null) {
			mSelectorLocationListener.onCloseEditView(absSelectHandler);
		}
	}

	protected void onInit(float x, float y, Bitmap dragBitmap, AbsTextSelectHandler absSelectHandler) {
		LogUtil.v(TAG, "onInit");
		if (mSelectorLocationListener != null) {
			mSelectorLocationListener.onInit(x, y, dragBitmap, absSelectHandler);
		}
	}

	/**
	 * Selection starts only when no digest lies under the point, which includes the case of no
	 * known page.
	 */
	protected void onLongPressCallBack(float x, float y) {
		LogUtil.i(TAG, "onLongPressCallBack");
		mLongPressRunnable = null;

		BookDigests mark = null;
		int currentPage = getCurrentPage();
		if (currentPage != -1) {
			mark = findBookDigestsByLocal((int) x, (int) y, currentPage);
		}
		if (mark == null) {
			setSelect(true);
		}
	}

	/**
	 * With no dragged cursor the move is forwarded to onChange without a magnifier. During the
	 * first touch period the finger point is used as is, and both cursors plus the mark's start
	 * move to that character.
	 */
	protected void onMoveCallBack(float x, float y) {
		LogUtil.i(TAG, "onMoveCallBack");
		if (mCurrentTouchSelectCursor == null) {
			onChange(mCurrentTouchPoint.x, mCurrentTouchPoint.y, null, this);
		} else {
			BookDigests mark = mSelectData.getCurrentBookDigests();
			int sPosition = mark.getPosition();
			int sLength = mark.getCount();
			if (sPosition != -1) {
				int dX = (int) x;
				int dY;
				if (isFirstTouchPeriod) {
					dY = (int) y;
				} else {
					if (mCurrentTouchSelectCursor.isTop()) {
						// Later drags probe away from the finger so it does not cover the text:
						// for a 40 px cursor the top probes 60 px below and the bottom 40 px
						// above.
						dY = (int) ((int) y + mSelectCursorSize.height() * 1.5);
					} else {
						dY = (int) y - mSelectCursorSize.height();
					}
				}
				int position = computePosition(dX, dY);
				if (position != -1) {
					if (!isFirstTouchPeriod) {
						LogUtil.i(TAG, "onMoveCallBack computePosition=" + position);
						setSelectCursor(position, sPosition);
						LogUtil.i(TAG, "onMoveCallBack newPosition=" + mark.getPosition());
					} else {
						mTopSelectCursor.set(newSelectCursor(true, position));
						mBottomSelectCursor.set(newSelectCursor(false, position));
						mark.setPosition(position);
					}
				}
			}
			// Redraws only when the bounds changed, or always during the first touch period.
			if (mark.isBoundChange(sPosition, sLength) || isFirstTouchPeriod) {
				invalidate();
			}
		}
	}

	protected void onOpenEditView(float x, float y, BookDigests mark, AbsTextSelectHandler absSelectHandler) {
		LogUtil.i(TAG, "onOpenEditView");
		if (mSelectorLocationListener != null) {
			mSelectorLocationListener.onOpenEditView(x, y, mark, absSelectHandler);
		}
	}

	protected void onPause(float x, float y, AbsTextSelectHandler absSelectHandler) {
		LogUtil.v(TAG, "onPause");
		if (mSelectorLocationListener != null) {
			mSelectorLocationListener.onPause(x, y, absSelectHandler);
		}
	}

	/**
	 * A tap ends a selection, else closes the edit view, else replays DOWN and UP to the
	 * dispatcher so the view below gets the click. Always returns true.
	 */
	protected boolean onPressCallBack(MotionEvent event) {
		LogUtil.i(TAG, " onPressCallBack isSelect=" + isSelect());
		final boolean contains = true;
		if (isSelect()) {
			setSelect(false);
		} else if (isEdit) {
			closeEdit();
		} else if (mDispatchTouchEventHander != null) {
			LogUtil.i(TAG, " mHasConsume=" + mHasConsume);
			MotionEvent event2 = MotionEvent.obtain(event);
			event2.setAction(MotionEvent.ACTION_DOWN);
			mDispatchTouchEventHander.dispatchTouchEvent(event2);
			event2 = MotionEvent.obtain(event);
			event2.setAction(MotionEvent.ACTION_UP);
			mDispatchTouchEventHander.dispatchTouchEvent(event2);
		}
		return contains;
	}

	/**
	 * Entering selection resets first-draw state and creates a fresh mark; leaving reports onStop.
	 * Both redraw.
	 */
	protected void onSelectChangeCallBack(boolean isSelect) {
		LogUtil.i(TAG, " onSelectChangeCallBack isSelect=" + isSelect);
		if (isSelect) {
			isFirstDraw = true;
			isFirstTouchPeriod = true;
			mSelectData.setCurrentBookDigests(newCurrentBookDigests());
		} else {
			onStop(this);
		}
		invalidate();
	}

	protected void onStop(AbsTextSelectHandler absSelectHandler) {
		LogUtil.v(TAG, "onStop");
		if (mSelectorLocationListener != null) {
			mSelectorLocationListener.onStop(absSelectHandler);
		}
	}

	/**
	 * currentBitmap is the drawn page, used as the magnifier source. On the first frame a missing
	 * dragged cursor means the start failed and the selection is cancelled; otherwise onInit is
	 * reported. Later frames report only for self-requested redraws: onPause after release,
	 * onChange while dragging.
	 */
	public void postDrawSelectText(Canvas canvas, Paint paint, Bitmap currentBitmap) {
		LogUtil.i(TAG, "postDrawSelectText isFirstDraw=" + isFirstDraw);
		isTextSizeChange = false;
		if (isSelect()) {// 当前处于选择状态
			if (isFirstDraw) {
				if (mCurrentTouchSelectCursor == null) {
					vibrateStartingFail();
					setSelect(false);
					return;
				} else {
					onInit(mCurrentTouchSelectCursor.getX(), mCurrentTouchSelectCursor.getY(), getScaleBitmap(currentBitmap, mCurrentTouchSelectCursor), this);
					vibrateStartingSelectorSuccess();
				}
				isFirstDraw = false;
			} else {
				
				if(isSelfInvalidate){
					if (!isDown) {
						onPause(mCurrentTouchPoint.x, mCurrentTouchPoint.y, this);
					} else if (mCurrentTouchSelectCursor != null) {
						onChange(mCurrentTouchSelectCursor.getX(), mCurrentTouchSelectCursor.getY(),
								getScaleBitmap(currentBitmap, mCurrentTouchSelectCursor), this);
					}
				}
			}
			drawSelectCursor(canvas);
		}
		if (isSelfInvalidate) {
			isSelfInvalidate = false;
		}

	}

	/**
	 * A text size change drops all cached rects; setCurrentPage returning false means this page
	 * must be laid out again. The icon list is cleared and any open tip closed on every frame.
	 */
	public void preDrawSelectText(Paint paint, int currentPage) {
		LogUtil.i(TAG, "preDrawSelectText  isFirstDraw=" + isFirstDraw);
		float currentTextSize = paint.getTextSize();
		if (currentTextSize != mTextSize) {
			mTextSize = currentTextSize;
			mBookRectInfo.clear();
			LogUtil.i(TAG, "isTextSizeChange");
		}
		isTextSizeChange = !mBookRectInfo.setCurrentPage(currentPage);
		isCheckChenge = false;
		LogUtil.i(TAG, "isNeedComputeTextRect " + isTextSizeChange);
		mCommentInfos.clear();
		if (mCommentTipListener != null) {
			mCommentTipListener.onCloseTipView(this);
		}
	}

	protected void reLoadView() {
		if (mViewInformer != null) {
			mViewInformer.reLoadView();
		}
	}

	public abstract void saveBookDigests(BookDigests mark);

	public void setRectOffset(float x, float y) {
		mOffset[0] = x;
		mOffset[1] = y;
	}

	/**
	 * Does nothing when the state is unchanged; otherwise resizes the cursor from the current
	 * page's first rect height before notifying.
	 */
	public void setSelect(boolean isSelect) {
		if (this.isSelect != isSelect) {
			this.isSelect = isSelect;
			Set<Entry<Integer, RectF>> set = mBookRectInfo.entrySet(getCurrentPage());
			Iterator<Entry<Integer, RectF>> it;
			float h = -1;
			if (set != null && set.size() > 0) {
				for (it = set.iterator(); it.hasNext();) {
					Entry<Integer, RectF> entry = it.next();
					if (entry != null && entry.getValue() != null) {
						h = entry.getValue().height();
						break;
					}
				}
			}
			mSelectCursorSize.set(0, 0, getTopSelectCursorBitmap(h).getWidth(), getTopSelectCursorBitmap(h).getHeight());
			onSelectChangeCallBack(isSelect);
		}
	}

	/**
	 * anchorPosition is the mark's start before the move, and a position equal to it is ignored.
	 * Top drag, start 40 count 10: to 45 gives start 45 count 5, and to 60 clamps to 49, count 1.
	 * Bottom drag from start 40: to 55 gives count 16, and to 30 clamps to 40, count 1.
	 */
	protected void setSelectCursor(int position, int anchorPosition) {
		if (position != anchorPosition) {
			if (mCurrentTouchSelectCursor.isTop()) {
				int count = mSelectData.getCurrentBookDigests().getCount();
				if (position > anchorPosition + count - 1) {
					position = anchorPosition + count - 1;
				}
				mTopSelectCursor.set(newSelectCursor(true, position));
				mSelectData.getCurrentBookDigests().setPosition(position);
				mSelectData.getCurrentBookDigests().setCount(count + anchorPosition - position);
				LogUtil.i(TAG, "set mLeftSelectCursor " + mTopSelectCursor.toString());
			} else {
				if (position < anchorPosition) {
					position = anchorPosition;
				}
				mBottomSelectCursor.set(newSelectCursor(false, position));
				mSelectData.getCurrentBookDigests().setCount(position - anchorPosition + 1);
				LogUtil.i(TAG, "set mRightSelectCursor " + mTopSelectCursor.toString());
			}
		}
	}

	public void setSelectorLocationListener(ISelectorListener selectorLocationListener) {
		mSelectorLocationListener = selectorLocationListener;
	}

	public void setTouchEventDispatcher(ITouchEventDispatcher dispatchTouchEventHander) {
		mDispatchTouchEventHander = dispatchTouchEventHander;
	}

	public void setViewInformer(IViewInformer viewInformer) {
		mViewInformer = viewInformer;
	}

	public void showCommentTip(int i, MotionEvent ev) {
		if (mCommentInfos != null && i >= 0 && mCommentInfos.size() > i && mCommentInfos.get(i) != null) {
			BookDigests mark = mCommentInfos.get(i).getBookDigests();
			float x = mCommentInfos.get(i).x;
			float y = mCommentInfos.get(i).y;
			if (mark != null) {
				if (mCommentTipListener != null) {
					mCommentTipListener.onOpenTipView(x, y, mark.getMsg(), this);
				}
			}
		}
	}

	public void showEditView(float x, float y, BookDigests mark) {
		if (!isSelect && !isEdit) {
			onOpenEditView((int) x, (int) y, mark, this);
			isEdit = true;
		}
	}

	protected void vibrateStartingBookDigests() {
	}

	protected void vibrateStartingFail() {
	}

	protected void vibrateStartingSelectorSuccess() {
	}

	public abstract void deleteBookDigests(BookDigests mark);

	public abstract void deleteBookDigestsAll(ArrayList<BookDigests> marks);

	public abstract void updateBookDigests(BookDigests mark);

	/**
	 * Always clears cached rects; digests are cleared and reloaded only when the content id
	 * differs.
	 */
	public void updateSelectTexts(String contentID, int chaptersId, String contentName, String chaptersName, int fromType,String author) {
		mChaptersId = chaptersId;
		mChaptersName = chaptersName;
		mFromType = fromType;
		this.author=author;
		mBookRectInfo.clear();
		if (!mContentID.equals(contentID)) {
			mSelectData.clear();
			mContentID = contentID;
			mContentName = contentName;
			loadData(mContentID);
		}

	}

	/**
	 * Sets mHasLongPress before the callback so ACTION_UP treats the gesture as a long press, not
	 * a tap.
	 */
	private class LongPressRunnable implements Runnable {

		@Override
		public void run() {
			mHasLongPress = true;
			onLongPressCallBack(mCurrentTouchPoint.x, mCurrentTouchPoint.y);

		}

	}

	/**
	 * rect is the icon's hit area; x and y are the anchor passed to onOpenTipView.
	 */
	public class BookDigestsWithCommentPostionInfo {
		private BookDigests bookDigests;
		private RectF rect;
		private float x, y;

		public BookDigestsWithCommentPostionInfo(BookDigests bookDigest, RectF commentRect, float commentX, float commentY) {
			this.bookDigests = bookDigest;
			this.rect = commentRect;
			this.x = commentX;
			this.y = commentY;
		}

		public BookDigests getBookDigests() {
			return bookDigests;
		}

		public RectF getRect() {
			return rect;
		}

		public float getX() {
			return x;
		}

		public float getY() {
			return y;
		}

		public void setBookDigests(BookDigests bookDigests) {
			this.bookDigests = bookDigests;
		}

		public void setRect(RectF rect) {
			this.rect = rect;
		}

		public void setX(float x) {
			this.x = x;
		}

		public void setY(float y) {
			this.y = y;
		}

	}

	/**
	 * The TreeMap keys lists by chapter id, so getAllBookDigestsList returns chapters in ascending
	 * id order; a chapter may have no list.
	 */
	public class SelectData {
		private TreeMap<Integer, ArrayList<BookDigests>> mBookDigestsMap = new TreeMap<Integer, ArrayList<BookDigests>>();

		private BookDigests mCurrentBookDigests;

		/**
		 * The list is created on first add for a chapter.
		 */
		public void addBookDigests(int chapterId, BookDigests mark) {
			ArrayList<BookDigests> marks = getBookDigestsList(chapterId);
			if (marks == null) {
				marks = new ArrayList<BookDigests>();
				setBookDigestsList(chapterId, marks);
			}
			marks.add(mark);
		}

		/**
		 * Marks with chapter id -1 are not stored.
		 */
		public void addBookDigests(BookDigests mark) {
			int chapterId = mark.getChaptersId();
			if (chapterId != -1) {
				addBookDigests(chapterId, mark);
			}
		}

		public void clear() {
			mBookDigestsMap.clear();
		}

		/**
		 * Searches every chapter for a mark with this id.
		 */
		public boolean containsBookDigests(long id) {
			boolean result = false;
			ArrayList<BookDigests> marks;
			Collection<ArrayList<BookDigests>> collection = mBookDigestsMap.values();
			for (Iterator<ArrayList<BookDigests>> it = collection.iterator(); it.hasNext();) {
				marks = it.next();
				if (findBookDigests(marks, id) != null) {
					result = true;
					break;
				}
			}
			return result;
		}

		public boolean containsChapters(int chaptersId) {

			return mBookDigestsMap.containsKey(chaptersId);
		}

		public BookDigests findBookDigests(ArrayList<BookDigests> marks, long id) {
			BookDigests result = null;
			if (marks != null) {
				for (BookDigests mark : marks) {
					if (mark.getId() == id) {

						result = mark;
						break;
					}
				}
			}
			return result;
		}

		public ArrayList<BookDigests> getAllBookDigestsList() {
			ArrayList<BookDigests> bookDigests = new ArrayList<BookDigests>();
			for (Iterator<Integer> it = mBookDigestsMap.keySet().iterator(); it.hasNext();) {
				ArrayList<BookDigests> list = mBookDigestsMap.get(it.next());
				if (list != null) {
					bookDigests.addAll(list);
				}
			}
			return bookDigests;
		}

		public ArrayList<BookDigests> getBookDigestsList() {
			return getBookDigestsList(mChaptersId);
		}

		public ArrayList<BookDigests> getBookDigestsList(int chapterId) {

			return mBookDigestsMap.get(chapterId);
		}

		public BookDigests getCurrentBookDigests() {

			return mCurrentBookDigests;
		}

		/**
		 * Matches by id rather than identity and removes only the first match.
		 */
		public void removeBookDigests(BookDigests mark) {
			if (mark != null) {
				int chaptersId = mark.getChaptersId();
				if (chaptersId != -1) {
					ArrayList<BookDigests> marks = getBookDigestsList(chaptersId);
					BookDigests entry = findBookDigests(marks, mark.getId());
					if (entry != null) {
						marks.remove(entry);
					}
				}
			}
		}

		public void removeBookDigestsAll(ArrayList<BookDigests> marks) {
			if (marks != null) {
				for (BookDigests mark : marks) {
					removeBookDigests(mark);
				}
			}
		}

		public void setBookDigestsList(int chaptersId, ArrayList<BookDigests> bookDigests) {
			mBookDigestsMap.put(chaptersId, bookDigests);
		}

		public void setBookDigestsList(ArrayList<BookDigests> bookDigests) {
			setBookDigestsList(mChaptersId, bookDigests);
		}

		public void setCurrentBookDigests(BookDigests mCurrentBookDigests) {
			this.mCurrentBookDigests = mCurrentBookDigests;
		}

		/**
		 * Copies the given mark's fields into the stored entry with the same id; nothing happens
		 * if none is found.
		 */
		public void updateBookDigests(BookDigests mark) {
			if (mark != null) {
				int chaptersId = mark.getChaptersId();
				if (chaptersId != -1) {
					ArrayList<BookDigests> marks = getBookDigestsList(chaptersId);
					BookDigests entry = findBookDigests(marks, mark.getId());
					if (entry != null) {
						entry.set(mark);
					}
				}
			}
		}
	}

	public interface ICommentTipListener {
		public boolean isOpened();

		public void onCloseTipView(AbsTextSelectHandler absSelectHandler);

		public void onInit(float x, float y, AbsTextSelectHandler absSelectHandler);

		public void onOpenTipView(float px, float py, String msg, AbsTextSelectHandler absSelectHandler);
	}

	public interface IDrawHandler {
		/**
		 * Returns per-character rects keyed by character index, which drawSelectText caches and
		 * hit-tests.
		 */
		public TextRowRect computeTextRect(String text, int start, int end, int x, int y, Paint paint, int width);// 排版
		public void drawTextContent(Canvas canvas, String text, int start, int end, int x, int y, Paint paint, HashMap<Integer, RectF> rectMap);
	}

	public interface IViewInformer {
		public int getCurrentPage();

		public StringBuilder getData();

		public void onInvalidate();

		public void reLoadView();
	}

	public interface ITouchEventDispatcher {
		public void dispatchTouchEvent(MotionEvent e);
	}

	public interface ISelectorListener {
		public void onChange(float x, float y, Bitmap dragBitmap, AbsTextSelectHandler absSelectHandler);

		public void onCloseEditView(AbsTextSelectHandler absSelectHandler);

		public void onInit(float x, float y, Bitmap dragBitmap, AbsTextSelectHandler absSelectHandler);

		public void onOpenEditView(float x, float y, BookDigests mark, AbsTextSelectHandler absSelectHandler);

		public void onPause(float x, float y, AbsTextSelectHandler absSelectHandler);

		public void onStop(AbsTextSelectHandler absSelectHandler);
	}

	/**
	 * Stores the Rect reference itself, so getX and getY follow later changes to that Rect.
	 */
	public class TouchSelectRect {
		private boolean isTop;
		private Rect rect;

		public TouchSelectRect(boolean isTop, Rect rect) {
			this.isTop = isTop;
			this.rect = rect;
		}

		public Rect getRect() {
			return rect;
		}

		public int getX() {
			return rect.centerX();
		}

		public int getY() {
			return rect.centerY();
		}

		public boolean isTop() {
			return isTop;
		}

		public void setRect(Rect rect) {
			this.rect = rect;
		}
	}

}
