/*
 * Draws the text itself, line by line from the Layout. Each line has trailing whitespace trimmed
 * and is drawn as is when it ends a paragraph or has fewer than two characters. Otherwise the line
 * is drawn one code point at a time, with an equal extra gap between them. The line breaks still
 * come from the Layout, and the text is drawn in the current text colour.
 */
package com.renrania.goodlook.reader.view;

import android.content.Context;
import android.graphics.Canvas;
import android.text.Layout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 两端对齐的TextView：换行仍由TextView决定，每一行（段落最后一行除外）把剩余宽度平均分到字与字之间，
 * 使行尾对齐右边
 */
public class JustifyTextView extends TextView {

	public JustifyTextView(Context context) {
		super(context);
	}

	public JustifyTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public JustifyTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		TextPaint paint = getPaint();
		paint.setColor(getCurrentTextColor());
		paint.drawableState = getDrawableState();
		Layout layout = getLayout();
		String text = getText().toString();
		float left = getCompoundPaddingLeft();
		float top = getExtendedPaddingTop();
		float lineWidth = getWidth() - getCompoundPaddingLeft() - getCompoundPaddingRight();
		int lineCount = layout.getLineCount();
		for (int i = 0; i < lineCount; i++) {
			// getLineEnd includes a line's trailing newline, and the paragraph check below relies
			// on that.
			String line = text.substring(layout.getLineStart(i), layout.getLineEnd(i));
			float baseline = top + layout.getLineBaseline(i);
			// The last line of a paragraph keeps its natural spacing.
			boolean paragraphEnd = i == lineCount - 1 || line.endsWith("\n");
			// Trailing spaces and the line break are not spread over the line.
			int end = line.length();
			while (end > 0 && Character.isWhitespace(line.charAt(end - 1))) {
				end--;
			}
			line = line.substring(0, end);
			int chars = line.codePointCount(0, line.length());
			if (paragraphEnd || chars < 2) {
				canvas.drawText(line, left, baseline, paint);
			} else {
				// The spare width is shared among chars - 1 gaps: a 300 px line with 280 px of
				// text and 11 characters gets 2 px between each pair.
				float gap = (lineWidth - paint.measureText(line)) / (chars - 1);
				float x = left;
				for (int index = 0; index < line.length(); ) {
					int next = line.offsetByCodePoints(index, 1);
					String c = line.substring(index, next);
					canvas.drawText(c, x, baseline, paint);
					x += paint.measureText(c) + gap;
					index = next;
				}
			}
		}
	}
}
