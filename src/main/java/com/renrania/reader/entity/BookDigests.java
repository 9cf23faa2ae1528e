/*
 * Holds a digest: a selected run of text in one chapter, marked by start position and character
 * count, with a background color and a note. Its fields are plain getters and setters. set copies
 * another instance field by field, and isBoundChange compares the stored range with a new one.
 */
package com.renrania.reader.entity;

/**
 * 书摘：书籍某章节中一段选中的文字（起始位置和字数），带背景色和批注
 */
public class BookDigests {
	/**
	 * Starts at -1, as do chaptersId, position, count and BGColor, until a value is set.
	 */
	private long id = -1;
	private String contentId;
	private int chaptersId = -1;
	/** 起始位置，-1 表示还未放置 */
	private int position = -1;
	/** 字数，-1 表示还未放置 */
	private int count = -1;
	private int BGColor = -1;
	/** 批注 */
	private String msg;
	/** 创建日期 */
	private long date;
	/** 选中的文字 */
	private String content;
	private String contentName;
	private String chaptersName;
	private int fromType;
	private String author;

	public BookDigests() {
	}

	/**
	 * The constructor leaves content, contentName and chaptersName null.
	 */
	public BookDigests(long id, int position, int count, String msg, int BGColor, int chaptersId, String contentId,
			int fromType, String author) {
		this.id = id;
		this.position = position;
		this.count = count;
		this.msg = msg;
		this.BGColor = BGColor;
		this.chaptersId = chaptersId;
		this.contentId = contentId;
		this.fromType = fromType;
		this.author = author;
		// The date is always the creation time, in epoch milliseconds; the constructor takes no
		// date argument.
		this.date = System.currentTimeMillis();
	}

	/**
	 * 复制另一个书摘的全部内容
	 */
	public void set(BookDigests other) {
		// Copies every field, including id and date, so afterwards this object cannot be told
		// apart from other by value.
		id = other.id;
		contentId = other.contentId;
		chaptersId = other.chaptersId;
		position = other.position;
		count = other.count;
		BGColor = other.BGColor;
		msg = other.msg;
		date = other.date;
		content = other.content;
		contentName = other.contentName;
		chaptersName = other.chaptersName;
		fromType = other.fromType;
		author = other.author;
	}

	/**
	 * 选中范围是否与给出的起始位置和字数不同
	 */
	public boolean isBoundChange(int position, int count) {
		// True if either value differs. Example: a stored 120/15 against 120/16 returns true, and
		// against 120/15 returns false.
		return this.position != position || this.count != count;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getContentId() {
		return contentId;
	}

	public void setContentId(String contentId) {
		this.contentId = contentId;
	}

	public int getChaptersId() {
		return chaptersId;
	}

	public void setChaptersId(int chaptersId) {
		this.chaptersId = chaptersId;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public int getBGColor() {
		return BGColor;
	}

	public void setBGColor(int BGColor) {
		this.BGColor = BGColor;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public long getDate() {
		return date;
	}

	public void setDate(long date) {
		this.date = date;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getContentName() {
		return contentName;
	}

	public void setContentName(String contentName) {
		this.contentName = contentName;
	}

	public String getChaptersName() {
		return chaptersName;
	}

	public void setChaptersName(String chaptersName) {
		this.chaptersName = chaptersName;
	}

	public int getFromType() {
		return fromType;
	}

	public void setFromType(int fromType) {
		this.fromType = fromType;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}
}
