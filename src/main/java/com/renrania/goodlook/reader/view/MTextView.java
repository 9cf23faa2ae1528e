/*
 * Lays out text and images one unit at a time (one character or one ImageSpan image) and breaks
 * the line before any unit that would pass the content width. setMText splits the text into Item
 * units, onMeasure gives each unit its x offset and line number and records each line's height,
 * and onDraw paints the units at those positions. The items and lineHeights lists are state shared
 * by all three methods. onDraw is only correct after onMeasure has run on the current items, which
 * is why setMText requests a new layout. Font size, color and padding come from the inherited
 * TextView settings.
 */
package com.renrania.goodlook.reader.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 图文混排的TextView：setMText的内容按字逐个排版，任何一个字或图片(ImageSpan)放不下时就换行，
 * 不像TextView那样按英文单词换行而在中文后留下大段空白。字号、颜色、内边距取TextView自己的设置
 */
public class MTextView extends TextView {

	/** 排版单元：一个字(text)或一张图(drawable) */
	private static class Item {
		String text;
		Drawable drawable;
		float width;
		/**
		 * x is measured from the left padding and line is an index into lineHeights; onMeasure
		 * sets both.
		 */
		float x;
		int line;
	}

	private final List<Item> items = new ArrayList<Item>();
	/** 每一行的高度 */
	private final List<Float> lineHeights = new ArrayList<Float>();

	public MTextView(Context context) {
		super(context);
	}

	public MTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * 设置内容，Spanned中的ImageSpan按图片排版，其余按字排版
	 */
	public void setMText(CharSequence text) {
		items.clear();
		// A plain string has no spans, so each of its characters becomes its own item.
		Spanned spanned = text instanceof Spanned ? (Spanned) text : null;
		ImageSpan[] spans = spanned != null
				? spanned.getSpans(0, text.length(), ImageSpan.class) : new ImageSpan[0];
		String s = text.toString();
		int index = 0;
		while (index < s.length()) {
			ImageSpan span = null;
			// When several spans start at index, the last one found is used.
			for (ImageSpan sp : spans) {
				if (spanned.getSpanStart(sp) == index) {
					span = sp;
				}
			}
			Item item = new Item();
			if (span != null) {
				// The characters under the span are replaced by its image.
				item.drawable = span.getDrawable();
				// Skips the whole span, so a span over several characters yields a single image
				// item.
				index = spanned.getSpanEnd(span);
			} else {
				// Steps by code point, so a surrogate pair stays in one item.
				int next = s.offsetByCodePoints(index, 1);
				item.text = s.substring(index, next);
				index = next;
			}
			items.add(item);
		}
		setText(text);
		requestLayout();
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int padH = getPaddingLeft() + getPaddingRight();
		// Under UNSPECIFIED there is no width limit, so lines break only at newline items.
		float maxWidth = widthMode == MeasureSpec.UNSPECIFIED ? Float.MAX_VALUE : widthSize - padH;

		TextPaint paint = getPaint();
		Paint.FontMetrics fm = paint.getFontMetrics();
		// This is the height of a line holding only text, including the view's line-spacing
		// multiplier and extra.
		float textHeight = (fm.descent - fm.ascent) * getLineSpacingMultiplier() + getLineSpacingExtra();

		lineHeights.clear();
		float x = 0;
		float usedWidth = 0;
		float lineHeight = textHeight;
		int line = 0;
		for (Item item : items) {
			// A newline item closes the current line; it takes no width and onDraw skips it.
			if ("\n".equals(item.text)) {
				item.width = 0;
				item.x = x;
				item.line = line;
				usedWidth = Math.max(usedWidth, x);
				lineHeights.add(lineHeight);
				line++;
				x = 0;
				lineHeight = textHeight;
				continue;
			}
			float h;
			if (item.drawable != null) {
				item.width = item.drawable.getBounds().width();
				h = item.drawable.getBounds().height();
			} else {
				item.width = paint.measureText(item.text);
				h = textHeight;
			}
			// Any item that does not fit starts a new line, whatever it is.
			if (x > 0 && x + item.width > maxWidth) {
				// The x > 0 test means an item wider than maxWidth is still placed, alone, at x 0.
				// Example: with maxWidth 100 and items 30 wide, the x values are 0, 30 and 60; the
				// fourth would end at 120, so it moves to the next line at x 0.
				usedWidth = Math.max(usedWidth, x);
				lineHeights.add(lineHeight);
				line++;
				x = 0;
				lineHeight = textHeight;
			}
			item.x = x;
			item.line = line;
			x += item.width;
			// A line is as tall as its tallest image and is never shorter than a text line.
			lineHeight = Math.max(lineHeight, h);
		}
		usedWidth = Math.max(usedWidth, x);
		// The last line is always recorded, so lineHeights has at least one entry even when there
		// are no items.
		lineHeights.add(lineHeight);

		float contentHeight = 0;
		for (float h : lineHeights) {
			contentHeight += h;
		}
		// Without an exact width, the view takes its widest line plus padding, capped at the
		// AT_MOST size.
		int width = widthMode == MeasureSpec.EXACTLY ? widthSize : (int) Math.ceil(usedWidth) + padH;
		if (widthMode == MeasureSpec.AT_MOST) {
			width = Math.min(width, widthSize);
		}
		int height = resolveSize((int) Math.ceil(contentHeight) + getPaddingTop() + getPaddingBottom(),
				heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		TextPaint paint = getPaint();
		paint.setColor(getCurrentTextColor());
		paint.drawableState = getDrawableState();
		// The baseline sits descent above the line bottom, so descenders stay inside the line.
		float descent = paint.getFontMetrics().descent;
		// Bottom of each line; text sits on a baseline just above it and images end on it.
		float[] lineBottoms = new float[lineHeights.size()];
		float y = getPaddingTop();
		for (int i = 0; i < lineBottoms.length; i++) {
			y += lineHeights.get(i);
			lineBottoms[i] = y;
		}
		for (Item item : items) {
			float left = getPaddingLeft() + item.x;
			float bottom = lineBottoms[item.line];
			if (item.drawable != null) {
				canvas.save();
				// Shifts the canvas so the drawable's bounds put its left edge at the unit's left
				// and its bottom on the line bottom.
				canvas.translate(left - item.drawable.getBounds().left,
						bottom - item.drawable.getBounds().bottom);
				item.drawable.draw(canvas);
				canvas.restore();
			} else if (!"\n".equals(item.text)) {
				canvas.drawText(item.text, left, bottom - descent, paint);
			}
		}
	}
}
