package com.renrania.reader.widgets.text;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map.Entry;
import java.util.Set;

/**
 * Lays out and draws one row of text character by character. Every character gets its own rect,
 * keyed by its position in the chapter text, so that selection and digests can find characters by
 * position or by point.
 */
public class TextDrawUtil {

	/**
	 * The character rects of one row, keyed by position in the text.
	 */
	public static class TextRowRect {
		public HashMap<Integer, RectF> rowRect;

		public TextRowRect(HashMap<Integer, RectF> rowRect) {
			this.rowRect = rowRect;
		}
	}

	/**
	 * Character rects cached per page. The no-page accessors work on the current page, which
	 * setCurrentPage chooses.
	 */
	public static class BookRectInfo {
		private HashMap<Integer, HashMap<Integer, RectF>> mPages = new HashMap<Integer, HashMap<Integer, RectF>>();
		private int mCurrentPage = -1;

		/**
		 * @return true when rects for this page are already cached
		 */
		public boolean setCurrentPage(int page) {
			mCurrentPage = page;
			HashMap<Integer, RectF> map = mPages.get(page);
			return map != null && map.size() > 0;
		}

		/**
		 * The rect map of the current page, created empty when the page has none yet.
		 */
		public HashMap<Integer, RectF> getMap() {
			HashMap<Integer, RectF> map = mPages.get(mCurrentPage);
			if (map == null) {
				map = new HashMap<Integer, RectF>();
				mPages.put(mCurrentPage, map);
			}
			return map;
		}

		public void put(HashMap<Integer, RectF> rects) {
			getMap().putAll(rects);
		}

		public RectF getF(int position) {
			return getMap().get(position);
		}

		/**
		 * The rect of the character at position, rounded to whole pixels, or null.
		 */
		public Rect get(int position) {
			RectF rectF = getF(position);
			if (rectF == null) {
				return null;
			}
			Rect rect = new Rect();
			rectF.round(rect);
			return rect;
		}

		public Set<Entry<Integer, RectF>> entrySet() {
			return getMap().entrySet();
		}

		public Set<Entry<Integer, RectF>> entrySet(int page) {
			HashMap<Integer, RectF> map = mPages.get(page);
			if (map == null) {
				return Collections.<Integer, RectF> emptyMap().entrySet();
			}
			return map.entrySet();
		}

		public void clear() {
			mPages.clear();
		}
	}

	/**
	 * Places the characters text[start..end] (end inclusive) in one row whose top is y, from x to
	 * the right. Each rect is as wide as the character's advance and as high as the font (ascent to
	 * descent). When width is larger than the row's natural width, the difference is spread evenly
	 * between the characters so that the row ends exactly at x + width; a width of 0 or less keeps
	 * the natural spacing.
	 */
	public static TextRowRect computeTextRect(String text, int start, int end, float x, float y, Paint paint, int width) {
		HashMap<Integer, RectF> rects = new HashMap<Integer, RectF>();
		int count = end - start + 1;
		if (count <= 0) {
			return new TextRowRect(rects);
		}
		float[] widths = new float[count];
		paint.getTextWidths(text, start, end + 1, widths);
		float total = 0;
		for (float w : widths) {
			total += w;
		}
		float extra = 0;
		if (width > 0 && count > 1 && total < width) {
			extra = (width - total) / (count - 1);
		}
		Paint.FontMetrics fm = paint.getFontMetrics();
		float bottom = y + (fm.descent - fm.ascent);
		float left = x;
		for (int i = 0; i < count; i++) {
			rects.put(start + i, new RectF(left, y, left + widths[i], bottom));
			left += widths[i] + extra;
		}
		return new TextRowRect(rects);
	}

	/**
	 * Draws the characters text[start..end] (end inclusive) at their rects; a character without a
	 * rect is skipped. The baseline is the rect's top plus the font's ascent.
	 */
	public static void drawText(Canvas canvas, String text, int start, int end, float x, float y, Paint paint,
			HashMap<Integer, RectF> rectMap) {
		float ascent = paint.getFontMetrics().ascent;
		for (int i = start; i <= end && i < text.length(); i++) {
			RectF rect = rectMap.get(i);
			if (rect != null) {
				canvas.drawText(text, i, i + 1, rect.left, rect.top - ascent, paint);
			}
		}
	}
}
