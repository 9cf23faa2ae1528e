/*
 * Describes a book on the shelf, whether it comes from the website or is a local TXT or ePub file,
 * as plain fields with getters and setters and no logic. source says which kind the record is, and
 * state holds the finished or serializing flag as text. It is Serializable with a fixed
 * serialVersionUID, so stored instances can be read back after a rebuild as long as the fields
 * stay compatible.
 */
package com.renrania.goodlook.reader.data;

import java.io.Serializable;

public class LocalBookInfo implements Serializable{

    /**
     * Fixed so that serialized copies stay readable after recompiling; changing it makes data
     * written earlier fail to deserialize.
     */
    private static final long serialVersionUID = 3452615107744804807L;
    /**
	 * 本地书本的属性
	 */
	private String author;//作者
	private String bookid;//网站书籍的id
	private int chapnum;//书籍章节总数
	private String dbId;//书籍数据库的id 唯一确定数据 (加密后的bookId#name)
	private String frm;//书籍来自
	private int have;//总章节
	private String id;//相当于作者名字加bookid
	private String iocnpath;//封面
	private String last;
	private String lastchap;
	private String localfilepath;
	private String mark;
	private String name;
	/**
	 * Text, with 0 meaning finished and 1 serializing, the reverse of the writingStatus used in
	 * RecommentListAdapter, where 0 means serializing.
	 */
	private String state;//0表示完本1表示连载
	/**
	 * A long field starts at 0, so a book that was never read reports a readTime of 0.
	 */
	private long readTime;//最后一次阅读时间
	/**
	 * Defaults to 0, so a new object counts as a website book until setSource is called.
	 */
	private int source;// 0 表示是网站的书籍
					   // 1 表示是本地的TXT格式的文件
					   // 2 ePub的格式的图书
	private long updateTime;//最后一次更新时间
	//以下是咪咕的
	private String cmBookId;
	public String getCmBookId() {
		return cmBookId;
	}
	public void setCmBookId(String cmBookId) {
		this.cmBookId = cmBookId;
	}
	public String getAuthor() {
		return author;
	}
	public void setAuthor(String author) {
		this.author = author;
	}
	public String getBookid() {
		return bookid;
	}
	public void setBookid(String bookid) {
		this.bookid = bookid;
	}
	public int getChapnum() {
		return chapnum;
	}
	public void setChapnum(int chapnum) {
		this.chapnum = chapnum;
	}
	public String getDbId() {
		return dbId;
	}
	public void setDbId(String dbId) {
		this.dbId = dbId;
	}
	public String getFrm() {
		return frm;
	}
	public void setFrm(String frm) {
		this.frm = frm;
	}
	public int getHave() {
		return have;
	}
	public void setHave(int have) {
		this.have = have;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getIocnpath() {
		return iocnpath;
	}
	public void setIocnpath(String iocnpath) {
		this.iocnpath = iocnpath;
	}
	public String getLast() {
		return last;
	}
	public void setLast(String last) {
		this.last = last;
	}
	public String getLastchap() {
		return lastchap;
	}
	public void setLastchap(String lastchap) {
		this.lastchap = lastchap;
	}
	public String getLocalfilepath() {
		return localfilepath;
	}
	public void setLocalfilepath(String localfilepath) {
		this.localfilepath = localfilepath;
	}
	public String getMark() {
		return mark;
	}
	public void setMark(String mark) {
		this.mark = mark;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getState() {
		return state;
	}
	public void setState(String state) {
		this.state = state;
	}
	public long getReadTime() {
		return readTime;
	}
	public void setReadTime(long readTime) {
		this.readTime = readTime;
	}
	public int getSource() {
		return source;
	}
	public void setSource(int source) {
		this.source = source;
	}
	public long getUpdateTime() {
		return updateTime;
	}
	public void setUpdateTime(long updateTime) {
		this.updateTime = updateTime;
	}
	
	
}
