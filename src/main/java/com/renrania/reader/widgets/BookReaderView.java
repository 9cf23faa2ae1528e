package com.renrania.reader.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Handler;
import android.os.Looper;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import com.renrania.bookformats.ResElement;
import com.renrania.bookformats.ceb.streammagazine.PageData;
import com.renrania.reader.util.FontUtil;
import com.renrania.reader.util.PreferencesUtil;
import com.renrania.reader.widgets.text.AbsTextSelectHandler;
import com.renrania.reader.widgets.text.TextDrawUtil;
import com.renrania.reader.widgets.text.TextDrawUtil.TextRowRect;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.TreeSet;

/**
 * The page view of a text chapter. The chapter text (PageData.content, split into paragraphs by its
 * text elements) is broken into lines that fit the page width and the lines into pages that fit the
 * page height, for the current font size and line spacing; every character of the chapter lies on
 * exactly one line of exactly one page. The view draws the current page with the chapter name on
 * top, turns pages on taps, drags and gotoPage, and calls the TurnChapterListener when turning
 * before the first page or past the last one.
 */
public class BookReaderView extends AbsBaseReadView implements AbsTextSelectHandler.IDrawHandler {

	private static final int TURN_DURATION = 300;

	/** A laid out line: chapter text [start, end); justified lines are spread to the full width. */
	private static class Line {
		int start;
		int end;
		boolean justify;

		Line(int start, int end, boolean justify) {
			this.start = start;
			this.end = end;
			this.justify = justify;
		}
	}

	/** A laid out page: lines [firstLine, endLine) of the layout. */
	private static class Page {
		int firstLine;
		int endLine;

		Page(int firstLine, int endLine) {
			this.firstLine = firstLine;
			this.endLine = endLine;
		}
	}

	/** The result of laying a chapter out, with the settings it was made for. */
	private static class Layout {
		String text;
		ArrayList<Line> lines = new ArrayList<Line>();
		ArrayList<Page> pages = new ArrayList<Page>();
		float textSize;
		float lineSpaceType;
		int width;
		int height;
		float lineHeight;
	}

	private final Handler mMainHandler = new Handler(Looper.getMainLooper());
	private final TextPaint mTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
	private final TextPaint mTitlePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mShadowPaint = new Paint();
	private final int mPaddingLR;
	private final int mPaddingTop;
	private final int mPaddingBottom;
	private final int mShadowWidth;
	private final int mTouchSlop;
	private float mLineSpaceType;
	private int mBgColor;

	private PageData mPageData;
	private StringBuilder mContent;
	private Layout mLayout;
	/** 0-based index of the current page. */
	private int mCurrentPage;
	private String mChapterName = "";
	private AbsTextSelectHandler mTextSelectHandler;

	/** The current page as drawn, with selection and digests; redrawn when dirty. */
	private Bitmap mPageBitmap;
	/** The page being turned to. */
	private Bitmap mOtherBitmap;
	private boolean isPageDirty = true;

	// Page turn: direction 1 is forward, -1 back, 0 no turn showing. The offset runs from 0 (the
	// old page in place) to the page width (the new page in place).
	private final Scroller mScroller;
	private int mTurnDirection = 0;
	private int mTurnTarget;
	private boolean isTurnCommitted;
	private boolean isScrolling;
	private float mTurnOffset;

	// Up-down auto page turn: the line lies mAutoOffset px down the page and moves mAutoStep px
	// every mAutoDelayed ms.
	private final int mAutoStep;
	private long mAutoDelayed;
	private int mAutoOffset;

	private boolean isTouchDown = false;
	private boolean isDragging = false;
	private float mDownX;
	private float mDownY;

	public BookReaderView(Context context) {
		super(context);
		mScroller = new Scroller(context);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mPaddingLR = dp(18);
		mPaddingTop = dp(36);
		mPaddingBottom = dp(36);
		mShadowWidth = dp(12);
		mAutoStep = Math.max(1, dp(1));
		mTextPaint.setTextSize(FontUtil.getBaseReadingSize(context, FontUtil.getFontSizeProgress(context)));
		mTitlePaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 13,
				getResources().getDisplayMetrics()));
		mLineSpaceType = FontUtil.getReadLineSpaceType(context);
		mAnimType = PreferencesUtil.getInstance(context).getAnimType();
		loadColors();
	}

	private int dp(float value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
	}

	private void loadColors() {
		PreferencesUtil pu = PreferencesUtil.getInstance(getContext());
		int textColor = pu.getReadTextColor();
		mBgColor = pu.getReadBgColor();
		mTextPaint.setColor(textColor);
		mTitlePaint.setColor(Color.argb(160, Color.red(textColor), Color.green(textColor), Color.blue(textColor)));
	}

	// ---------------------------------------------------------------- layout

	/**
	 * Lays the text out for the current settings. Paragraphs start at the start of each text
	 * element; every character belongs to one paragraph, so to exactly one line.
	 */
	private Layout computeLayout(StringBuilder content, ArrayList<ResElement> resList) {
		Layout layout = new Layout();
		// Measured with a paint of its own at the reading text size (this may run on a worker thread).
		TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		paint.setTextSize(mTextPaint.getTextSize());
		layout.text = content != null ? content.toString() : "";
		layout.textSize = paint.getTextSize();
		layout.lineSpaceType = mLineSpaceType;
		layout.width = mWidth > 0 ? mWidth : getWidth();
		layout.height = mHeight > 0 ? mHeight : getHeight();

		float textHeight = getTextHeight(paint);
		float lineGap = textHeight * (0.3f + 0.5f * mLineSpaceType);
		layout.lineHeight = textHeight + lineGap;
		int contentWidth = Math.max(1, layout.width - 2 * mPaddingLR);
		int contentHeight = layout.height - mPaddingTop - mPaddingBottom;
		int linesPerPage = Math.max(1, (int) ((contentHeight + lineGap) / layout.lineHeight));

		String text = layout.text;
		int length = text.length();
		TreeSet<Integer> breaks = new TreeSet<Integer>();
		if (resList != null) {
			for (ResElement element : resList) {
				if (element != null && element.getStartIndex() > 0
						&& element.getStartIndex() < length) {
					breaks.add(element.getStartIndex());
				}
			}
		}
		breaks.add(length);
		int paragraphStart = 0;
		for (int paragraphEnd : breaks) {
			int pos = paragraphStart;
			while (pos < paragraphEnd) {
				int count = paint.breakText(text, pos, paragraphEnd, true, contentWidth, null);
				// A character wider than the line still takes a line of its own.
				if (count < 1) {
					count = 1;
				} else if (count > paragraphEnd - pos) {
					count = paragraphEnd - pos;
				}
				layout.lines.add(new Line(pos, pos + count, pos + count < paragraphEnd));
				pos += count;
			}
			paragraphStart = paragraphEnd;
		}
		int lineCount = layout.lines.size();
		if (lineCount == 0) {
			layout.pages.add(new Page(0, 0));
		}
		for (int first = 0; first < lineCount; first += linesPerPage) {
			layout.pages.add(new Page(first, Math.min(lineCount, first + linesPerPage)));
		}
		return layout;
	}

	private static float getTextHeight(Paint paint) {
		Paint.FontMetrics fm = paint.getFontMetrics();
		float height = fm.descent - fm.ascent;
		return height > 0 ? height : paint.getTextSize();
	}

	private boolean isLayoutStale(Layout layout) {
		int width = mWidth > 0 ? mWidth : getWidth();
		int height = mHeight > 0 ? mHeight : getHeight();
		return layout.textSize != mTextPaint.getTextSize() || layout.lineSpaceType != mLineSpaceType
				|| layout.width != width || layout.height != height;
	}

	private int pageStart(Layout layout, int page) {
		Page p = layout.pages.get(page);
		return p.firstLine < p.endLine ? layout.lines.get(p.firstLine).start : 0;
	}

	private int pageEnd(Layout layout, int page) {
		Page p = layout.pages.get(page);
		return p.firstLine < p.endLine ? layout.lines.get(p.endLine - 1).end : 0;
	}

	/**
	 * The 0-based page holding the character at offset; offsets past the end give the last page.
	 */
	private int pageOf(Layout layout, int offset) {
		int last = layout.pages.size() - 1;
		for (int i = 0; i < last; i++) {
			if (offset < pageEnd(layout, i)) {
				return i;
			}
		}
		return last;
	}

	/**
	 * Lays the chapter out again (new font size, line spacing or page size) and stays on the page
	 * holding the first character of the page shown before.
	 */
	private void relayout() {
		if (mLayout == null) {
			return;
		}
		abortTurn();
		int anchor = pageStart(mLayout, mCurrentPage);
		mLayout = computeLayout(mContent, mPageData != null ? mPageData.resList : null);
		mCurrentPage = pageOf(mLayout, anchor);
		isPageDirty = true;
		notifyPageChange();
		invalidate();
	}

	// ---------------------------------------------------------------- callers' API

	/**
	 * Shows a chapter. It may be called from a worker thread: the layout is made on the calling
	 * thread and shown on the main thread. The page shown is the last one when gotoChapterEnd,
	 * otherwise the one holding the 1-based wordIndex. With needTurnEffect the old page is turned
	 * away (back when going to the chapter end, forward otherwise).
	 */
	public void setPageData(final PageData data, final boolean gotoChapterEnd, final int wordIndex,
			final boolean needTurnEffect) {
		final Layout layout = computeLayout(data.content, data.resList);
		runOnMain(new Runnable() {
			@Override
			public void run() {
				showPageData(data, layout, gotoChapterEnd, wordIndex, needTurnEffect);
			}
		});
	}

	private void showPageData(PageData data, Layout layout, boolean gotoChapterEnd, int wordIndex,
			boolean needTurnEffect) {
		abortTurn();
		boolean withTurn = needTurnEffect && isTurnAnimated() && mLayout != null && mPageBitmap != null;
		if (mPageData != null && mPageData != data) {
			mPageData.releaseRes();
		}
		mPageData = data;
		mContent = data.content != null ? data.content : new StringBuilder();
		mLayout = isLayoutStale(layout) ? computeLayout(mContent, data.resList) : layout;
		if (gotoChapterEnd) {
			mCurrentPage = mLayout.pages.size() - 1;
		} else {
			mCurrentPage = pageOf(mLayout, wordIndex - 1);
		}
		isPageDirty = true;
		if (withTurn && renderPage(getOtherBitmap(), mCurrentPage, false)) {
			// mPageBitmap still shows the old chapter's page.
			mTurnDirection = gotoChapterEnd ? -1 : 1;
			mTurnTarget = mCurrentPage;
			isTurnCommitted = true;
			mTurnOffset = 0;
			startScroll(getPageWidth());
		}
		notifyPageChange();
		invalidate();
	}

	public void setChapterName(String chapterName) {
		mChapterName = chapterName != null ? chapterName : "";
		isPageDirty = true;
		postInvalidate();
	}

	/**
	 * Sets the text size in pixels.
	 */
	public void setFontSize(int fontSize) {
		mTextPaint.setTextSize(fontSize);
		relayout();
	}

	/**
	 * Reads the line spacing again from the settings.
	 */
	public void onLineSpacingChange() {
		mLineSpaceType = FontUtil.getReadLineSpaceType(getContext());
		relayout();
	}

	/**
	 * Reads the reading style's colours again.
	 */
	public void changeDisplay() {
		loadColors();
		isPageDirty = true;
		invalidate();
	}

	public int getContentPaddingLeft() {
		return mPaddingLR;
	}

	public int getPageNums() {
		return mLayout != null ? mLayout.pages.size() : 0;
	}

	/**
	 * @return the 1-based current page, 0 without a chapter
	 */
	public int getCurrentPage() {
		return mLayout != null ? mCurrentPage + 1 : 0;
	}

	/**
	 * Shows the 1-based page. Page 0 turns to the previous chapter and pageNums + 1 to the next;
	 * a neighbouring page is turned to with the page animation, others are jumped to.
	 */
	public void gotoPage(int page) {
		if (mLayout == null) {
			return;
		}
		int target = page - 1;
		if (target == mCurrentPage) {
			return;
		}
		if (Math.abs(target - mCurrentPage) == 1) {
			turnPage(target > mCurrentPage ? 1 : -1);
		} else if (target < 0) {
			if (mTurnChapterListener != null) {
				mTurnChapterListener.preChapter();
			}
		} else if (target >= mLayout.pages.size()) {
			if (mTurnChapterListener != null) {
				mTurnChapterListener.nextChapter();
			}
		} else {
			abortTurn();
			setCurrentPage(target);
		}
	}

	/**
	 * @return the 1-based position in the chapter of the current page's first character, 0
	 *         without a chapter
	 */
	public int getWordPositionByPageNumAndLineNum() {
		return mLayout != null ? pageStart(mLayout, mCurrentPage) + 1 : 0;
	}

	/**
	 * @return the 1-based position just after the current page's last character, so the page
	 *         holds the positions [getWordPositionByPageNumAndLineNum(), this); 0 without a chapter
	 */
	public int getWordLastPositionByPageNumAndLineNum() {
		return mLayout != null ? pageEnd(mLayout, mCurrentPage) + 1 : 0;
	}

	/**
	 * @return the text of the current page's first line, "" when there is none
	 */
	public String getCurLineString() {
		if (mLayout == null) {
			return "";
		}
		Page page = mLayout.pages.get(mCurrentPage);
		if (page.firstLine >= page.endLine) {
			return "";
		}
		Line line = mLayout.lines.get(page.firstLine);
		return mLayout.text.substring(line.start, line.end);
	}

	/**
	 * ANIM_TYPE_AUTO_UD starts the auto line at the top of the page; another type stops it.
	 */
	@Override
	public void setAnimType(int animType) {
		if (animType != mAnimType) {
			abortTurn();
			mAutoOffset = 0;
			isPageDirty = true;
			invalidate();
		}
		super.setAnimType(animType);
		scheduleAutoStep();
	}

	@Override
	public void setAutoDelayed(long autoDelayed) {
		mAutoDelayed = autoDelayed;
		scheduleAutoStep();
	}

	public void setTextSelectHandler(AbsTextSelectHandler textSelectHandler) {
		mTextSelectHandler = textSelectHandler;
		if (textSelectHandler != null) {
			textSelectHandler.setViewInformer(mViewInformer);
		}
	}

	/**
	 * Turns pages by touch: a tap on the right half turns forward and on the left half back; a
	 * sideways drag pulls the next or previous page in and turns when let go after at least an
	 * eighth of the width.
	 */
	public boolean touchEvent(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			finishTurn();
			isTouchDown = true;
			isDragging = false;
			mDownX = x;
			mDownY = y;
			return true;
		case MotionEvent.ACTION_MOVE: {
			if (!isTouchDown) {
				return false;
			}
			float dx = x - mDownX;
			if (!isDragging && Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(y - mDownY)) {
				isDragging = true;
				int direction = dx < 0 ? 1 : -1;
				int target = mCurrentPage + direction;
				if (mLayout != null && mAnimType != ANIM_TYPE_NONE && target >= 0 && target < mLayout.pages.size()
						&& ensurePageRendered() && renderPage(getOtherBitmap(), target, false)) {
					mTurnDirection = direction;
					mTurnTarget = target;
					isTurnCommitted = false;
				}
			}
			if (isDragging && mTurnDirection != 0 && !isScrolling) {
				float offset = mTurnDirection == 1 ? -dx : dx;
				mTurnOffset = Math.max(0, Math.min(getPageWidth(), offset));
				invalidate();
			}
			return true;
		}
		case MotionEvent.ACTION_UP: {
			if (!isTouchDown) {
				return false;
			}
			isTouchDown = false;
			float dx = x - mDownX;
			if (isDragging) {
				isDragging = false;
				if (mTurnDirection != 0 && !isScrolling) {
					if (mTurnOffset > getPageWidth() / 8f) {
						isTurnCommitted = true;
						setCurrentPage(mTurnTarget);
						startScroll(getPageWidth());
					} else {
						startScroll(0);
					}
				} else if (mTurnDirection == 0) {
					turnPage(dx < 0 ? 1 : -1);
				}
			} else {
				turnPage(x > getPageWidth() / 2f ? 1 : -1);
			}
			return true;
		}
		case MotionEvent.ACTION_CANCEL:
			if (isTouchDown && isDragging && mTurnDirection != 0 && !isScrolling) {
				startScroll(0);
			}
			isTouchDown = false;
			isDragging = false;
			return true;
		}
		return false;
	}

	/**
	 * Frees the chapter and the page images.
	 */
	public void releaseRes() {
		abortTurn();
		mMainHandler.removeCallbacksAndMessages(null);
		recycleBitmaps();
		if (mPageData != null) {
			mPageData.releaseRes();
			mPageData = null;
		}
		mContent = null;
		mLayout = null;
	}

	@Override
	protected void onBoundsChange() {
		recycleBitmaps();
		relayout();
	}

	@Override
	public void clearCache() {
		abortTurn();
		recycleBitmaps();
		isPageDirty = true;
		invalidate();
	}

	// ---------------------------------------------------------------- turning

	/**
	 * One page forward (1) or back (-1); past either end of the chapter the listener is asked for
	 * the next or previous chapter instead.
	 */
	private void turnPage(int direction) {
		if (mLayout == null) {
			return;
		}
		finishTurn();
		int target = mCurrentPage + direction;
		if (target < 0) {
			if (mTurnChapterListener != null) {
				mTurnChapterListener.preChapter();
			}
		} else if (target >= mLayout.pages.size()) {
			if (mTurnChapterListener != null) {
				mTurnChapterListener.nextChapter();
			}
		} else if (isTurnAnimated() && ensurePageRendered()
				&& renderPage(getOtherBitmap(), target, false)) {
			mTurnDirection = direction;
			mTurnTarget = target;
			isTurnCommitted = true;
			mTurnOffset = 0;
			setCurrentPage(target);
			startScroll(getPageWidth());
		} else {
			setCurrentPage(target);
		}
	}

	/** Pages turn with an animation unless none is set or the auto line turns them. */
	private boolean isTurnAnimated() {
		return mAnimType != ANIM_TYPE_NONE && mAnimType != ANIM_TYPE_AUTO_UD;
	}

	private void scheduleAutoStep() {
		mMainHandler.removeCallbacks(mAutoStepRunnable);
		if (mAnimType == ANIM_TYPE_AUTO_UD && mAutoDelayed > 0) {
			mMainHandler.postDelayed(mAutoStepRunnable, mAutoDelayed);
		}
	}

	/** One step of the auto line; at the bottom of the page it turns to the next page. */
	private final Runnable mAutoStepRunnable = new Runnable() {
		@Override
		public void run() {
			mAutoOffset += mAutoStep;
			if (mAutoOffset >= getPageHeight()) {
				mAutoOffset = 0;
				turnPage(1);
			}
			invalidate();
			scheduleAutoStep();
		}
	};

	private void setCurrentPage(int page) {
		mCurrentPage = page;
		isPageDirty = true;
		notifyPageChange();
		invalidate();
	}

	private void notifyPageChange() {
		if (mTurnChapterListener != null && mLayout != null) {
			mTurnChapterListener.onCurrentPageChange(mCurrentPage + 1, mLayout.pages.size());
		}
	}

	private void startScroll(float toOffset) {
		isScrolling = true;
		mScroller.startScroll((int) mTurnOffset, 0, (int) (toOffset - mTurnOffset), 0, TURN_DURATION);
		invalidate();
	}

	/**
	 * Ends a page turn in progress at once: a committed turn shows its new page, an uncommitted
	 * drag goes back to the old one.
	 */
	private void finishTurn() {
		if (mTurnDirection != 0) {
			mScroller.abortAnimation();
			endTurn();
		}
	}

	private void abortTurn() {
		finishTurn();
		isDragging = false;
	}

	private void endTurn() {
		mTurnDirection = 0;
		isScrolling = false;
		mTurnOffset = 0;
		isPageDirty = true;
		invalidate();
	}

	// ---------------------------------------------------------------- drawing

	private int getPageWidth() {
		return mWidth > 0 ? mWidth : getWidth();
	}

	private int getPageHeight() {
		return mHeight > 0 ? mHeight : getHeight();
	}

	private Bitmap newPageBitmap(Bitmap old) {
		int width = getPageWidth();
		int height = getPageHeight();
		if (width <= 0 || height <= 0) {
			return null;
		}
		if (old != null && !old.isRecycled() && old.getWidth() == width && old.getHeight() == height) {
			return old;
		}
		if (old != null && !old.isRecycled()) {
			old.recycle();
		}
		return Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
	}

	private Bitmap getOtherBitmap() {
		mOtherBitmap = newPageBitmap(mOtherBitmap);
		return mOtherBitmap;
	}

	private void recycleBitmaps() {
		if (mPageBitmap != null && !mPageBitmap.isRecycled()) {
			mPageBitmap.recycle();
		}
		if (mOtherBitmap != null && !mOtherBitmap.isRecycled()) {
			mOtherBitmap.recycle();
		}
		mPageBitmap = null;
		mOtherBitmap = null;
		isPageDirty = true;
	}

	/**
	 * Makes sure mPageBitmap shows the current page.
	 */
	private boolean ensurePageRendered() {
		if (mLayout == null) {
			return false;
		}
		Bitmap bitmap = newPageBitmap(mPageBitmap);
		if (bitmap == null) {
			return false;
		}
		if (bitmap != mPageBitmap) {
			mPageBitmap = bitmap;
			isPageDirty = true;
		}
		if (isPageDirty) {
			isPageDirty = !renderPage(mPageBitmap, mCurrentPage, true);
		}
		return !isPageDirty;
	}

	/**
	 * Draws the 0-based page into the bitmap; withSelect draws it through the text select handler
	 * (selection, digests, cursors).
	 */
	private boolean renderPage(Bitmap bitmap, int page, boolean withSelect) {
		Layout layout = mLayout;
		if (bitmap == null || layout == null || page < 0 || page >= layout.pages.size()) {
			return false;
		}
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(mBgColor);
		if (!TextUtils.isEmpty(mChapterName)) {
			CharSequence title = TextUtils.ellipsize(mChapterName, mTitlePaint, bitmap.getWidth() - 2 * mPaddingLR,
					TextUtils.TruncateAt.END);
			canvas.drawText(title, 0, title.length(), mPaddingLR, mPaddingTop / 2f + mTitlePaint.getTextSize() / 2f,
					mTitlePaint);
		}
		AbsTextSelectHandler handler = withSelect ? mTextSelectHandler : null;
		if (handler != null) {
			handler.preDrawSelectText(mTextPaint, page);
		}
		Page p = layout.pages.get(page);
		int contentWidth = bitmap.getWidth() - 2 * mPaddingLR;
		for (int i = p.firstLine; i < p.endLine; i++) {
			Line line = layout.lines.get(i);
			int x = mPaddingLR;
			int y = (int) (mPaddingTop + (i - p.firstLine) * layout.lineHeight);
			int width = line.justify ? contentWidth : 0;
			if (handler != null) {
				handler.drawSelectText(canvas, layout.text, line.start, line.end - 1, x, y, mTextPaint, width, this);
			} else {
				TextRowRect rowRect = computeTextRect(layout.text, line.start, line.end - 1, x, y, mTextPaint, width);
				drawTextContent(canvas, layout.text, line.start, line.end - 1, x, y, mTextPaint, rowRect.rowRect);
			}
		}
		if (handler != null) {
			handler.postDrawSelectText(canvas, mTextPaint, bitmap);
		}
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mTurnDirection != 0 && mPageBitmap != null && mOtherBitmap != null) {
			if (isScrolling) {
				mScroller.computeScrollOffset();
				mTurnOffset = mScroller.getCurrX();
			}
			drawTurn(canvas);
			if (isScrolling) {
				if (mScroller.isFinished()) {
					endTurn();
				} else {
					invalidate();
				}
			}
			return;
		}
		if (mTurnDirection != 0) {
			endTurn();
		}
		boolean isNextDirty = isPageDirty || mOtherBitmap == null;
		if (ensurePageRendered()) {
			canvas.drawBitmap(mPageBitmap, 0, 0, null);
			if (mAnimType == ANIM_TYPE_AUTO_UD) {
				drawAuto(canvas, isNextDirty);
			}
		} else {
			canvas.drawColor(mBgColor);
		}
	}

	/**
	 * Draws a page turn at mTurnOffset. Translation slides both pages; cover slides the upper page
	 * (the old one going forward, the new one going back) over the other, with a shadow at its edge.
	 */
	private void drawTurn(Canvas canvas) {
		float width = getPageWidth();
		float d = mTurnOffset;
		Bitmap from = mPageBitmap;
		Bitmap to = mOtherBitmap;
		if (mAnimType == ANIM_TYPE_TRANSLATION) {
			if (mTurnDirection == 1) {
				canvas.drawBitmap(from, -d, 0, null);
				canvas.drawBitmap(to, width - d, 0, null);
			} else {
				canvas.drawBitmap(from, d, 0, null);
				canvas.drawBitmap(to, d - width, 0, null);
			}
		} else {
			float edge;
			if (mTurnDirection == 1) {
				canvas.drawBitmap(to, 0, 0, null);
				canvas.drawBitmap(from, -d, 0, null);
				edge = width - d;
			} else {
				canvas.drawBitmap(from, 0, 0, null);
				canvas.drawBitmap(to, d - width, 0, null);
				edge = d;
			}
			mShadowPaint.setShader(new LinearGradient(edge, 0, edge + mShadowWidth, 0, 0x44000000, 0x00000000,
					Shader.TileMode.CLAMP));
			canvas.drawRect(edge, 0, edge + mShadowWidth, getPageHeight(), mShadowPaint);
		}
	}

	/**
	 * Draws the next page (the background after the chapter's last page) over the current one
	 * above the auto line, with a shadow under the line. The next page is rendered again whenever
	 * the current one is.
	 */
	private void drawAuto(Canvas canvas, boolean isNextDirty) {
		if (isNextDirty && !renderPage(getOtherBitmap(), mCurrentPage + 1, false)) {
			mOtherBitmap.eraseColor(mBgColor);
		}
		canvas.save();
		canvas.clipRect(0, 0, getPageWidth(), mAutoOffset);
		canvas.drawBitmap(mOtherBitmap, 0, 0, null);
		canvas.restore();
		mShadowPaint.setShader(new LinearGradient(0, mAutoOffset, 0, mAutoOffset + mShadowWidth, 0x44000000,
				0x00000000, Shader.TileMode.CLAMP));
		canvas.drawRect(0, mAutoOffset, getPageWidth(), mAutoOffset + mShadowWidth, mShadowPaint);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		setBounds(w, h);
	}

	private void runOnMain(Runnable runnable) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			runnable.run();
		} else {
			mMainHandler.post(runnable);
		}
	}

	// ---------------------------------------------------------------- IDrawHandler

	@Override
	public TextRowRect computeTextRect(String text, int start, int end, int x, int y, Paint paint, int width) {
		return TextDrawUtil.computeTextRect(text, start, end, x, y, paint, width);
	}

	@Override
	public void drawTextContent(Canvas canvas, String text, int start, int end, int x, int y, Paint paint,
			HashMap<Integer, RectF> rectMap) {
		TextDrawUtil.drawText(canvas, text, start, end, x, y, paint, rectMap);
	}

	/**
	 * Tells the text select handler about the page shown: its key is the 0-based page (-1 without
	 * a chapter), its data the whole chapter text.
	 */
	private final AbsTextSelectHandler.IViewInformer mViewInformer = new AbsTextSelectHandler.IViewInformer() {
		@Override
		public int getCurrentPage() {
			return mLayout != null ? mCurrentPage : -1;
		}

		@Override
		public StringBuilder getData() {
			return mContent != null ? mContent : new StringBuilder();
		}

		@Override
		public void onInvalidate() {
			isPageDirty = true;
			postInvalidate();
		}

		@Override
		public void reLoadView() {
			isPageDirty = true;
			postInvalidate();
		}
	};
}
