package com.renrania.bookformats;

/**
 * 页面资源元素的基类. A text element keeps the chapter's shared StringBuilder and its own
 * [startIndex, endIndex) range in it; subclasses pass "text" or "image" as the tag.
 */
public abstract class ResElement {

	protected String tag;

	/**
	 * 整章内容, 所有文本元素共用
	 */
	protected StringBuilder contentSb;

	private int startIndex;

	private int endIndex;

	public ResElement(String tag) {
		this.tag = tag;
	}

	public String getTag() {
		return tag;
	}

	public void setContentSb(StringBuilder contentSb) {
		this.contentSb = contentSb;
	}

	public int getStartIndex() {
		return startIndex;
	}

	public void setStartIndex(int startIndex) {
		this.startIndex = startIndex;
	}

	public int getEndIndex() {
		return endIndex;
	}

	public void setEndIndex(int endIndex) {
		this.endIndex = endIndex;
	}

	public abstract void releaseRes();
}
