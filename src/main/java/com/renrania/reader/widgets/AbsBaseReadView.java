package com.renrania.reader.widgets;

import android.content.Context;
import android.view.View;

/**
 * Base of the reader's page views: the page size the content is laid out for, the page turn
 * animation, and the listener told about page changes and about turning past either end of a
 * chapter.
 */
public abstract class AbsBaseReadView extends View {

	/** Page turn: the upper page slides over the other with a shadow (PreferencesUtil anim type 0). */
	public static final int ANIM_TYPE_COVER = 0;
	/** Page turn: both pages slide side by side (anim type 1). */
	public static final int ANIM_TYPE_TRANSLATION = 1;
	/** Page turn without animation (anim type 2). */
	public static final int ANIM_TYPE_NONE = 2;
	/** Up-down auto page turn: a line moves down the page, the next page above it (auto type 0). */
	public static final int ANIM_TYPE_AUTO_UD = 3;

	public interface TurnChapterListener {
		/** Turning back from the chapter's first page. */
		void preChapter();

		/** Turning on from the chapter's last page. */
		void nextChapter();

		/** currentPage is 1-based; pageMax is the chapter's page count. */
		void onCurrentPageChange(int currentPage, int pageMax);
	}

	protected TurnChapterListener mTurnChapterListener;
	protected int mWidth;
	protected int mHeight;
	protected int mAnimType = ANIM_TYPE_TRANSLATION;

	public AbsBaseReadView(Context context) {
		super(context);
	}

	public void setTurnChapterListener(TurnChapterListener listener) {
		mTurnChapterListener = listener;
	}

	/**
	 * Sets the page size the content is laid out for. Nothing happens when it is unchanged.
	 */
	public void setBounds(int width, int height) {
		if (width != mWidth || height != mHeight) {
			mWidth = width;
			mHeight = height;
			onBoundsChange();
		}
	}

	public void setAnimType(int animType) {
		mAnimType = animType;
	}

	/**
	 * Sets the time in ms of one step of the up-down auto page turn; 0 holds the line still.
	 */
	public abstract void setAutoDelayed(long autoDelayed);

	/**
	 * Called after setBounds changed the page size.
	 */
	protected abstract void onBoundsChange();

	/**
	 * Drops any rendered page images, so the next draw renders afresh.
	 */
	public abstract void clearCache();
}
