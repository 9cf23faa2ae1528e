/*
 * This is a plain holder of three strings, set and read through paired accessors, with no checking
 * or conversion.
 */
package com.renrania.goodlook.reader.data;

/**
 * 阅读记录或消费记录的一条: 书名, 时间和书的id
 */
public class ReadRecordInfo {
	private String recordName;
	private String recordTime;
	/**
	 * The id links the record to its book.
	 */
	private String bookId;

	public String getRecordName() {
		return recordName;
	}

	public void setRecordName(String recordName) {
		this.recordName = recordName;
	}

	public String getRecordTime() {
		return recordTime;
	}

	public void setRecordTime(String recordTime) {
		this.recordTime = recordTime;
	}

	public String getBookId() {
		return bookId;
	}

	public void setBookId(String bookId) {
		this.bookId = bookId;
	}
}
