/*
 * This is a plain holder filled through setters. Every value stays a string, including the rank.
 */
package com.renrania.goodlook.reader.data;

/**
 * 排行榜中的一本书: id, 书名, 封面, 排名和作者笔名, 都以字符串保存
 */
public class BookRankInfo {
	private String bookId;
	private String bookName;
	private String coverName;
	/**
	 * orderNum can be set but has no getter. BookRankFragmentAdapter derives the rank from the row
	 * position instead.
	 */
	private String orderNum;
	private String penName;

	public String getBookId() {
		return bookId;
	}

	public void setBookId(String bookId) {
		this.bookId = bookId;
	}

	public String getBookName() {
		return bookName;
	}

	public void setBookName(String bookName) {
		this.bookName = bookName;
	}

	public String getCoverName() {
		return coverName;
	}

	public void setCoverName(String coverName) {
		this.coverName = coverName;
	}

	public void setOrderNum(String orderNum) {
		this.orderNum = orderNum;
	}

	public String getPenName() {
		return penName;
	}

	public void setPenName(String penName) {
		this.penName = penName;
	}
}
