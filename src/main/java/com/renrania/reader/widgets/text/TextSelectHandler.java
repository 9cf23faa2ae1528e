package com.renrania.reader.widgets.text;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.renrania.reader.application.ReaderApplication;
import com.renrania.reader.dao.BookDigestsDB;
import com.renrania.reader.data.Bookmark;
import com.renrania.reader.entity.BookDigests;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The reader's text selection: digests are kept in BookDigestsDB, and the selection cursors are
 * drawn in code (a stem as high as the text with a round knob, above the text for the start cursor
 * and below it for the end cursor). It can also mark the line a bookmark was opened at until the
 * next touch clears it.
 */
public class TextSelectHandler extends AbsTextSelectHandler {

	private static final int CURSOR_COLOR = Color.parseColor("#ff7800");
	private static final int BOOKMARK_BG_COLOR = Color.parseColor("#3e9dd9");
	/** Text height used for the cursors while no character rect is known (-1). */
	private static final float DEFAULT_TEXT_HEIGHT = 40;

	// No initialisers: the super constructor already asks for a cursor bitmap, before field
	// initialisers of this class would run.
	private HashMap<Float, Bitmap> mTopCursors;
	private HashMap<Float, Bitmap> mBottomCursors;

	private BookDigests mBookmarksBookDigests;
	private int mCurrentChaptersId = -1;

	public TextSelectHandler(int width, int height) {
		super(width, height);
	}

	@Override
	protected Context getContext() {
		return ReaderApplication.getInstance();
	}

	@Override
	protected Bitmap getTopSelectCursorBitmap(float textHeight) {
		if (mTopCursors == null) {
			mTopCursors = new HashMap<Float, Bitmap>();
		}
		Bitmap bitmap = mTopCursors.get(textHeight);
		if (bitmap == null) {
			bitmap = newCursorBitmap(textHeight, true);
			mTopCursors.put(textHeight, bitmap);
		}
		return bitmap;
	}

	@Override
	protected Bitmap getBottomSelectCursorBitmap(float textHeight) {
		if (mBottomCursors == null) {
			mBottomCursors = new HashMap<Float, Bitmap>();
		}
		Bitmap bitmap = mBottomCursors.get(textHeight);
		if (bitmap == null) {
			bitmap = newCursorBitmap(textHeight, false);
			mBottomCursors.put(textHeight, bitmap);
		}
		return bitmap;
	}

	/**
	 * The knob is half the text height across; the bitmap is the text height plus the knob high,
	 * with the knob on top for the start cursor and at the bottom for the end cursor.
	 */
	private Bitmap newCursorBitmap(float textHeight, boolean isTop) {
		float h = textHeight > 0 ? textHeight : DEFAULT_TEXT_HEIGHT;
		int knob = Math.max(8, (int) (h / 2));
		int height = (int) h + knob;
		Bitmap bitmap = Bitmap.createBitmap(knob, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(CURSOR_COLOR);
		float stemW = Math.max(2, knob / 6f);
		float cx = knob / 2f;
		if (isTop) {
			canvas.drawCircle(cx, knob / 2f, knob / 2f, paint);
			canvas.drawRect(cx - stemW / 2, knob / 2f, cx + stemW / 2, height, paint);
		} else {
			canvas.drawRect(cx - stemW / 2, 0, cx + stemW / 2, height - knob / 2f, paint);
			canvas.drawCircle(cx, height - knob / 2f, knob / 2f, paint);
		}
		return bitmap;
	}

	@Override
	protected void loadData(String contentID) {
		ArrayList<BookDigests> list = BookDigestsDB.getInstance(getContext()).getListBookDigests(contentID);
		if (list != null) {
			for (BookDigests mark : list) {
				mSelectData.addBookDigests(mark);
			}
		}
		reLoadView();
	}

	@Override
	public void saveBookDigests(BookDigests mark) {
		if (mark == null) {
			return;
		}
		if (mark.getContent() == null) {
			mark.setContent(getData(mark));
		}
		long id = BookDigestsDB.getInstance(getContext()).saveBookDigest(mark);
		if (id != -1) {
			mark.setId(id);
			mSelectData.addBookDigests(mark);
		}
		invalidate();
	}

	@Override
	public void deleteBookDigests(BookDigests mark) {
		BookDigestsDB.getInstance(getContext()).deleteBookDigest(mark);
		mSelectData.removeBookDigests(mark);
		invalidate();
	}

	@Override
	public void deleteBookDigestsAll(ArrayList<BookDigests> marks) {
		BookDigestsDB.getInstance(getContext()).deleteBookDigestAll(marks);
		mSelectData.removeBookDigestsAll(marks);
		invalidate();
	}

	@Override
	public void updateBookDigests(BookDigests mark) {
		BookDigestsDB.getInstance(getContext()).updateBookDigest(mark);
		mSelectData.updateBookDigests(mark);
		invalidate();
	}

	@Override
	public void updateSelectTexts(String contentID, int chaptersId, String contentName, String chaptersName,
			int fromType, String author) {
		mCurrentChaptersId = chaptersId;
		super.updateSelectTexts(contentID, chaptersId, contentName, chaptersName, fromType, author);
	}

	public BookDigests getBookmarksBookDigests() {
		return mBookmarksBookDigests;
	}

	/**
	 * Marks the text a bookmark points at: from its 1-based position, as many characters as its
	 * saved line holds. null removes the mark.
	 */
	public void setBookmarksBookDigests(Bookmark bookmark) {
		if (bookmark == null) {
			mBookmarksBookDigests = null;
		} else {
			int count = bookmark.bookmarkName != null ? bookmark.bookmarkName.length() : 0;
			mBookmarksBookDigests = new BookDigests(-1, bookmark.position - 1, count, "", BOOKMARK_BG_COLOR,
					bookmark.chapterIndex, bookmark.contentID, 0, bookmark.author);
		}
		invalidate();
	}

	@Override
	public void drawSelectText(Canvas canvas, String text, int start, int end, int x, int y, Paint paint, int width,
			IDrawHandler drawHandler) {
		super.drawSelectText(canvas, text, start, end, x, y, paint, width, drawHandler);
		BookDigests mark = mBookmarksBookDigests;
		if (mark != null && mark.getCount() > 0 && mark.getChaptersId() == mCurrentChaptersId) {
			drawTextBG(canvas, start, end, paint, mark, false);
		}
	}
}
