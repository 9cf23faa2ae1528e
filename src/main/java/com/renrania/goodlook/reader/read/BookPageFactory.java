/*
 * Splits a text file into pages of fixed character cells and draws the current page, with a
 * progress footer, onto an Android Canvas. Positions are character offsets into a normalized form
 * of the file: each non-empty line becomes a paragraph with full-width spaces folded to plain
 * spaces, #...# spans removed, ends trimmed and a two full-width-space indent prepended. openbook
 * must run first to set the file, the charset and the total length. nextPage and pageDown move
 * forward from m_mbBufEnd through getLine1, while prePage uses pageUp and getLine2 to walk back
 * from m_mbBufBegin and then lays the page out forward again. Each paragraph read by getLine1 or
 * getLine2 reopens the file and counts from its start.
 */
package com.renrania.goodlook.reader.read;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.renrania.reader.codelib.comm.MyReaderPreference;
import com.renrania.reader.codelib.utils.DensityUtil;
import com.renrania.reader.codelib.utils.TextUtil;
import com.renrania.reader.util.FontUtil;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.DecimalFormat;
import java.util.Vector;

public class BookPageFactory {
	private String filepath;
	// 缓冲区长度
	private int m_mbBufLen = 0;
	/**
	 * Offsets of the current page's first character and of the character just after its last, on
	 * the same normalized scale as m_mbBufLen; pageDown advances m_mbBufEnd and getLine2 moves
	 * m_mbBufBegin back.
	 */
	private int m_mbBufBegin = 0;
	private int m_mbBufEnd = 0;

	/**
	 * Used to decode the file on every read; openbook replaces it with the detected charset and
	 * keeps the current value if detection throws.
	 */
	private String m_strCharsetName = "GBK";
	private Bitmap m_book_bg = null;

	// 当前页显示的行
	private Vector<String> m_lines = new Vector<String>();
	// 页面参数定义
	private float mVisibleHeight;// 放置字的框大小
	private float mVisibleWidth;// 放置字的框大小
	// 字体设置画笔
	private Paint mPaint;
	// 页面FONT大小
	private int m_fontSize = 30;
	private int fontDefultColor;
	// 文字版式的值
	private int marginHeight_Top = 0;
	private int marginHeight_Bom = 0;
	private int bom_fontsize;
	private int lineSpacing = 20;
	private int charSpacing = 0;
	private int verticalPadding = 0;
	private int horizontalPadding = 15;
	private int mLineCount;// 每页可以显示的行数
	private int mHangCount;// 每行可以显示的字数
	private int mWidth;
	private int mHeight;
	// 定义文字图片居中参数
	private int H_start;
	private int W_start;
	// 段落间隔,以及一次读出的段数
	private int paragraphSpacing = 30;
	/**
	 * Set by pageDown to the count of paragraphs it read for the page; onDrawBook divides
	 * paragraphSpacing by it.
	 */
	private int duannum = 0;

	private boolean m_isfirstPage;
	private boolean m_islastPage;

	private MyReaderPreference myPreference;
	/**
	 * First non-empty line of the page most recently laid out by pageDown.
	 */
	private String startBook;
	private Context context;
	private float endPercent;

	private String bookName;

	public BookPageFactory(int w, int h, Context context, String filename) {
		this.bookName = filename;
		mWidth = w;
		mHeight = h;
		myPreference = new MyReaderPreference(context);
		this.context = context;

		// 默认文字大小
		m_fontSize = myPreference.readInt("fond_size",
				FontUtil.getBaseReadingSize(context, 2));

		bom_fontsize = DensityUtil.sp2px(this.context, 12f);

		// 设置画笔
		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPaint.setTextAlign(Paint.Align.LEFT);
		mPaint.setTextSize(m_fontSize);
		mPaint.setAntiAlias(true);

		// init must run after m_fontSize is read, since every padding and cell count it derives
		// scales with the font size.
		init();
	}

	private void init() {
		// Paddings are preference multiples of half the font size; with font 30 and the defaults 3
		// and 1 this gives 45 px per side and 15 px vertically, so a 720 px wide view leaves 630
		// px of text width.
		horizontalPadding = myPreference.readInt("ts_H_BJ", 3)
				* m_fontSize / 2;
		verticalPadding = myPreference.readInt("ts_V_BJ", 1)
				* m_fontSize / 2;
		mVisibleWidth = mWidth - horizontalPadding * 2;
		// onDrawBook shares paragraphSpacing among a page's paragraph starts, so reserving it here
		// keeps that extra room inside the page.
		marginHeight_Bom = bom_fontsize + 16 + verticalPadding
				+ paragraphSpacing;
		marginHeight_Top = DensityUtil.dip2px(context, 23f) + verticalPadding;
		mVisibleHeight = mHeight - marginHeight_Top - marginHeight_Bom;

		// 读取行间距，字间距
		lineSpacing = myPreference.readInt("ts_hj", 20);
		charSpacing = myPreference.readInt("ts_zj", 2);

		// n lines take n*fontSize + (n-1)*lineSpacing, hence one lineSpacing is added before
		// dividing: height 1000, font 30, spacing 20 gives 1020/50 = 20 lines. mHangCount uses the
		// same rule across, e.g. width 630 with spacing 2 gives 632/32 = 19 cells.
		mLineCount = (int) ((mVisibleHeight + lineSpacing) / (m_fontSize + lineSpacing));
		mHangCount = (int) ((mVisibleWidth + charSpacing) / (m_fontSize + charSpacing));

		setCenTer();
	}

	/*
	 * 根据版式居中
	 */
	private void setCenTer() {

		// Splits the space left after whole cells evenly on both sides: with the numbers used in
		// init, 1020 % 50 = 20 puts the first row 10 px below the top margin, and 632 % 32 = 24
		// shifts text 12 px right of the padding.
		int h = (m_fontSize + lineSpacing);
		int num = (int) ((mVisibleHeight + lineSpacing) % h);
		int w = (int) ((mVisibleWidth + charSpacing) % (m_fontSize + charSpacing));
		H_start = marginHeight_Top + num / 2;
		W_start = horizontalPadding + w / 2;

	}

	public float getEndPercent() {
		return endPercent;
	}

	/**
	 * Returns the text from the given offset to the end of the paragraph containing it, and adds
	 * that length to m_mbBufEnd. For offset 0 it skips leading blank lines and returns the first
	 * paragraph whole.
	 */
	protected String getLine1(int offset) {

		BufferedReader reader = null;
		FileInputStream fileStream = null;

		InputStreamReader streamReader = null;
		String line = null;
		try {
			fileStream = new FileInputStream(filepath);
			streamReader = new InputStreamReader(
					fileStream, m_strCharsetName);
			reader = new BufferedReader(streamReader);
			int wordCount = 0;
			if (offset == 0) {

				String firstParagraph = reader.readLine();
				while (firstParagraph.equals("")) {
					firstParagraph = reader.readLine();
				}
				// 对 firstParagraph 处理
				// 1. 中间空格
				firstParagraph = firstParagraph.replaceAll("　", " ");
				// 2.若有字符串#...#则去掉
				firstParagraph = firstParagraph.replaceAll("#(.*?)#", "");
				// 3.去头估算空格
				line = "　　" + firstParagraph.trim();
				wordCount = line.length();
				// m_mbBufEnd grows by the whole returned length; pageDown subtracts whatever part
				// it could not fit on the page.
				m_mbBufEnd = m_mbBufEnd + wordCount;
			} else {
				// Adds normalized paragraph lengths until the total reaches offset, leaving the
				// paragraph containing offset in line; paragraphs of 100 and 150 with offset 120
				// stop at a total of 250 after the second.
				while (wordCount < offset) {
					String paragraph = reader.readLine();
					if (paragraph != null && !paragraph.equals("")) {
						paragraph = "　　"
								+ paragraph.replaceAll("　", " ").replaceAll("#(.*?)#",
										"").trim();
						line = paragraph;
						wordCount += line.length();
					}
				}
				// Overshoot means offset falls inside the last paragraph read, so only its last
				// m characters are returned. Example: 100 counted, offset 90, so the
				// 10-character tail is returned.
				if (wordCount > offset) {
					int m = wordCount - offset;
					line = line.substring(line.length() - m, line.length());
					m_mbBufEnd = m_mbBufEnd + line.length();
				} else {
					// An exact hit means offset is a paragraph boundary, so the following
					// non-empty paragraph is returned whole.
					if (wordCount == offset) {// 满一页则换行
						// 否则出现 断行
						while (line != null) {
							// Skips blank lines, which the counting loop also ignores, so offsets
							// stay aligned with normalized paragraphs.
							line = reader.readLine();
							if (line != null && !line.equals("")) {
								wordCount += line.length();
								break;
							}
						}

						line = "　　"
								+ line.replaceAll("　", " ").replaceAll("#(.*?)#",
										"").trim();
						m_mbBufEnd = m_mbBufEnd + line.length();
					}
				}
			}

			try {
				if (reader != null)
					reader.close();
				if (streamReader != null)
					streamReader.close();
				if (fileStream != null)
					fileStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (reader != null)
					reader.close();
				if (streamReader != null)
					streamReader.close();
				if (fileStream != null)
					fileStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}

		}

		return line;
	}

	/**
	 * Mirror of getLine1. Returns the part of the paragraph that ends just before the given offset,
	 * and moves m_mbBufBegin back by its length.
	 */
	protected String getLine2(int offset) {

		BufferedReader reader = null;
		FileInputStream fileStream = null;

		InputStreamReader streamReader = null;
		String str = null;
		int wordCount = 0;
		try {
			fileStream = new FileInputStream(filepath);
			streamReader = new InputStreamReader(
					fileStream, m_strCharsetName);
			reader = new BufferedReader(streamReader);

			if (offset == 0) {

				// Unlike getLine1, offset 0 takes the first line even if blank; pageUp only calls
				// this while m_mbBufBegin is above zero.
				String firstParagraph = reader.readLine();
				firstParagraph = "　　" + firstParagraph.replaceAll("　", " ").replaceAll("#(.*?)#",
						"").trim();
				wordCount = firstParagraph.length();
				m_mbBufBegin -= wordCount;
				str = firstParagraph;
			} else {
				while (wordCount < offset) {
					String paragraph = reader.readLine();
					if (paragraph != null && !paragraph.equals("")) {
						paragraph = "　　"
								+ paragraph.replaceAll("　", " ").replaceAll("#(.*?)#",
										"").trim();
						str = paragraph;
						wordCount += str.length();
					}
				}
				// Example: totals 100 and 250 with offset 200 give m = 50, so the first 100
				// characters of the second paragraph are kept and m_mbBufBegin drops by 100 to
				// that paragraph's start at 100.
				if (wordCount > offset) {
					int m = wordCount - offset;
					str = str.substring(0, str.length() - m);
					m_mbBufBegin -= str.length();
					// The head already begins with the indent; folding full-width spaces and
					// trimming removes it before it is added back, so the indent is not doubled.
					str= "　　" + str.replaceAll("　", " ").replaceAll("#(.*?)#",
							"").trim();
				} else {
					// An exact hit means offset is the end of the last paragraph read, so that
					// paragraph is returned whole and m_mbBufBegin moves to its start.
					if (wordCount == offset) {// 满一页则换行
						// 否则出现 断行
						str = "　　"
								+ str.replaceAll("　", " ").replaceAll("#(.*?)#",
										"").trim();
						m_mbBufBegin -= str.length();
					}
				}

			}
			try {
				if (reader != null)
					reader.close();
				if (streamReader != null)
					streamReader.close();
				if (fileStream != null)
					fileStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (reader != null)
					reader.close();
				if (streamReader != null)
					streamReader.close();
				if (fileStream != null)
					fileStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}

		}
		return str;
	}

	/**
	 * Sums the normalized length of every non-empty line into m_mbBufLen, adding to whatever value
	 * it already holds, and returns the last non-empty line indented with full-width spaces folded
	 * but #...# spans kept.
	 */
	protected String getLine3() {
		BufferedReader reader = null;
		FileInputStream fileStream = null;
		InputStreamReader streamReader = null;

		String rawLine = null;
		String lastParagraph = null;
		try {
			fileStream = new FileInputStream(filepath);
			streamReader = new InputStreamReader(
					fileStream, m_strCharsetName);
			reader = new BufferedReader(streamReader);

			while ((rawLine = reader.readLine()) != null) {
				if (!rawLine.equals("")) {
					lastParagraph = "　　" + rawLine.replaceAll("　", " ").trim();
					// Counted with the same normalization as getLine1 and getLine2, so m_mbBufLen
					// is on the same offset scale as m_mbBufBegin and m_mbBufEnd.
					m_mbBufLen += ("　　" + rawLine.replaceAll("　", " ")
							.replaceAll("#(.*?)#", "").trim()).length();
				}
			}
			try {
				if (reader != null)
					reader.close();
				if (streamReader != null)
					streamReader.close();
				if (fileStream != null)
					fileStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}

		} catch (Exception e1) {
			e1.printStackTrace();
		} finally {
			try {
				if (reader != null)
					reader.close();
				if (streamReader != null)
					streamReader.close();
				if (fileStream != null)
					fileStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}

		}
		return lastParagraph;
	}

	public Vector<String> getM_lines() {
		return m_lines;
	}

	public int getM_mbBufBegin() {
		return m_mbBufBegin;
	}

	public int getM_mbBufEnd() {
		return m_mbBufEnd;
	}

	public String getStartBook() {
		return startBook;
	}

	public boolean isfirstPage() {
		return m_isfirstPage;
	}

	public boolean islastPage() {
		return m_islastPage;
	}

	/**
	 * At the end of the text only the last-page flag is set and the current lines stay; otherwise
	 * the new page starts where the old one ended.
	 */
	public void nextPage() {

		if (m_mbBufEnd >= m_mbBufLen) {
			m_islastPage = true;
		} else {
			m_islastPage = false;
			m_lines.clear();
			m_mbBufBegin = m_mbBufEnd;
			m_lines = pageDown();
		}

	}

	// 这里是画图的逻辑
	public void onDrawBook(Canvas canvas) {

		// Lays out a page on first draw when nothing is stored yet.
		Vector<String> strLines = m_lines;
		if (strLines.size() == 0) {
			strLines = pageDown();
			m_lines = strLines;
		}

		if (strLines.size() > 0) {
			canvas.drawBitmap(m_book_bg, 0, 0, null);
			int m_y = H_start;
			for (String strLine : strLines) {
				m_y += m_fontSize; // 基线
				int x = W_start;
				// 如果是段落首则加长
				int linespace = paragraphSpacing / duannum;

				if (strLine.startsWith("　　")) {
					m_y += linespace;
				}
				char[] strLineChar = strLine.toCharArray();
				// Each character is drawn in its own cell of fontSize + charSpacing pixels, so
				// columns match the mHangCount cells counted in init whatever each glyph's width.
				for (int k = 0; k < strLine.length(); k++) {
					canvas.drawText(strLineChar[k] + "", x, m_y, mPaint);
					// ====处理文字间距
					x = x + charSpacing + m_fontSize;
				}

				// 下一行
				m_y += lineSpacing;
			}
		}

		// Progress is the page end over the total length, e.g. 250 of 1000 shows 25.00%.
		endPercent = (float) ((m_mbBufEnd * 1.0 / m_mbBufLen));
		String strPercent = new DecimalFormat("#0.00").format(endPercent * 100)
				+ "%";

		// mPaint is shared with the body text, so the footer size is set here and the font size
		// restored at the end for the next page.
		mPaint.setTextSize(bom_fontsize);
		int size = (int) mPaint.measureText(strPercent);

		canvas.drawText(strPercent, mWidth - size - 15, mHeight - 8, mPaint);
		canvas.drawText(bookName, 15, mHeight - 8, mPaint);
		mPaint.setTextSize(m_fontSize);
	}

	/**
	 * Must be called before paging: it sets the file and charset every later read uses and fills
	 * m_mbBufLen, returning the last paragraph from getLine3.
	 */
	public String openbook(String strFilePath) {
		filepath = strFilePath;
		try {
			m_strCharsetName = TextUtil.codeString(strFilePath);
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		return getLine3();
	}

	protected Vector<String> pageDown() {
		String strParagraph = "";
		Vector<String> lines = new Vector<String>();

		duannum = 0;
		// Each pass lays out the paragraph text starting at m_mbBufEnd; getLine1 has already
		// advanced m_mbBufEnd by its whole length.
		while (lines.size() < mLineCount && m_mbBufEnd < m_mbBufLen) {

			String strreturn = "";
			strParagraph = getLine1(m_mbBufEnd);
			// A null paragraph, as when reading throws, ends the page early.
			if (strParagraph == null) {
				break;
			}
			duannum++;

			if (strParagraph.indexOf("\r\n") != -1) {
				strreturn = "\r\n";
				strParagraph = strParagraph.replaceAll("\r\n", "");
			} else if (strParagraph.indexOf("\n") != -1) {
				strreturn = "\n";
				strParagraph = strParagraph.replaceAll("\n", "");
			}

			// Cuts the paragraph into rows of at most mHangCount characters, stopping once the
			// page is full.
			while (strParagraph.length() > 0) {
				// 如果 小于 mHangCount ,则取完
				// 否则取 mHangCount 个字
				int num = 0;
				if (strParagraph.length() < mHangCount) {
					num = strParagraph.length();
				} else {
					num = mHangCount;
				}
				lines.add(strParagraph.substring(0, num));
				strParagraph = strParagraph.substring(num);
				if (lines.size() >= mLineCount) {
					break;
				}
			}

			// 判断没看的就清除
			if (strParagraph.length() != 0) {
				// Pulls m_mbBufEnd back by the characters not placed, so the next page starts
				// right after the last drawn one: end 500 plus an 80-character paragraph gives
				// 580, and if only 38 fit, 42 are subtracted to leave 538.
				m_mbBufEnd = m_mbBufEnd - (strParagraph + strreturn).length();
			}
		}
		String s = null;
		int m = 0;
		// Records the first non-empty line as startBook; with no lines startBook keeps its old
		// value.
		while ((s == null) || s.length() == 0) {
			if (!(lines.size() > m)) {
				break;
			}

			s = lines.get(m);
			startBook = s;
			m++;

		}

		return lines;
	}

	/**
	 * Moves m_mbBufBegin back to where a full page ending at the current start would begin; the
	 * lines gathered only count and trim, and prePage lays the page out again through pageDown.
	 */
	protected void pageUp() {
		if (m_mbBufBegin < 0)
			m_mbBufBegin = 0;
		Vector<String> lines = new Vector<String>();
		String strParagraph = "";
		while (lines.size() < mLineCount && m_mbBufBegin > 0) {
			Vector<String> paraLines = new Vector<String>();

			strParagraph = getLine2(m_mbBufBegin);
			strParagraph = strParagraph.replaceAll("\r", "");
			strParagraph = strParagraph.replaceAll("\n", "");

			while (strParagraph.length() > 0) {
				int num = 0;
				if (strParagraph.length() < mHangCount) {
					num = strParagraph.length();
				} else {
					num = mHangCount;
				}
				paraLines.add(strParagraph.substring(0, num));
				strParagraph = strParagraph.substring(num);
			}

			// Earlier paragraphs go on top, since getLine2 walks backwards.
			lines.addAll(0, paraLines);
		}

		// When more than a page was gathered, lines are dropped from the top and m_mbBufBegin
		// moves past them, e.g. 23 lines for a 20-line page drop the first 3.
		while (lines.size() > mLineCount) {
			m_mbBufBegin += lines.get(0).length();
			lines.remove(0);
		}
		// pageDown reads from m_mbBufEnd, so it is set to the new start.
		m_mbBufEnd = m_mbBufBegin;
	}

	/**
	 * On the first page only the flag is set and m_mbBufBegin clamped to zero; otherwise it steps
	 * back a page and rebuilds m_lines forward from there.
	 */
	public void prePage() {

		if (m_mbBufBegin <= 0) {
			m_mbBufBegin = 0;
			m_isfirstPage = true;
		} else {
			m_isfirstPage = false;
			m_lines.clear();
			pageUp();
			m_lines = pageDown();
		}

	}

	public void setEndPercent(float endPercent) {
		this.endPercent = endPercent;
	}

	public void setFontDefultColor(String fontDefultColor) {
		this.fontDefultColor = Color.parseColor(fontDefultColor);
		mPaint.setColor(this.fontDefultColor);
	}

	public void setM_lines(Vector<String> m_lines) {
		this.m_lines = m_lines;
	}

	public void setM_mbBufBegin(int m_mbBufBegin) {
		this.m_mbBufBegin = m_mbBufBegin;
	}

	public void setM_mbBufEnd(int m_mbBufEnd) {
		this.m_mbBufEnd = m_mbBufEnd;
	}

	public void setReadTheme(Bitmap background, int ext) {
		this.m_book_bg = background;

		// Scales the background to the view size unless the view is 480x800, e.g. a 480-wide
		// bitmap on a 720-wide view is scaled by 1.5 across.
		if (mWidth != 480 || mHeight != 800) {
			float xScale = ((float) mWidth) / m_book_bg.getWidth();
			float yScale = ((float) mHeight) / m_book_bg.getHeight();
			m_book_bg = BitmapUtil.scaleBitMap(m_book_bg, xScale, yScale, ext);
		}

		int ts_bg;
		// The ts_bg preference picks the text color; values outside 0 to 5 keep the current color.
		ts_bg = myPreference.readInt("ts_bg", 5);
		switch (ts_bg) {
		case 0:
			fontDefultColor = Color.parseColor("#595959");
			break;
		case 1:
			fontDefultColor = Color.parseColor("#000000");
			break;
		case 2:
			fontDefultColor = Color.parseColor("#000000");
			break;
		case 3:
			fontDefultColor = Color.parseColor("#000000");
			break;
		case 4:
			fontDefultColor = Color.parseColor("#000000");
			break;
		case 5:
			fontDefultColor = Color.parseColor("#000000");
			break;
		default:
			break;
		}

		mPaint.setColor(fontDefultColor);

	}

	public void setStartBook(String startBook) {
		this.startBook = startBook;
	}

	public void updatePage(float percent, int type) {

		// The percent argument is truncated and used as a character offset, not a fraction; the
		// page starting there is laid out, then type 1 steps back one page and type 3 steps
		// forward one.
		m_mbBufEnd = (int) percent;
		m_mbBufBegin = m_mbBufEnd;
		m_lines = pageDown();
		if (type == 1) {
			prePage();
		}
		if (type == 3) {
			nextPage();
		}
	}
}
