/*
 * Holds one chapter's metadata and the user's state for it as plain getter and setter pairs with
 * no logic: ids, name, URLs, price and type, payment mode and channel, file path, download and
 * purchase flags, a claim state with its failure reason, and the cmUserName and cmPassWord values.
 * Nothing is validated or derived. toString prints only name, URL, id, chaphave, isfree, price and
 * type.
 */
package com.renrania.goodlook.reader.data;

public class ChapInfo {
	private String id;
	private String bookId;
	private String chaphave;
	private String bookchapname;
	private String bookchapurl;
	/**
	 * Kept as text like isContent and isPay; this class never turns them into booleans, so callers
	 * get back exactly the string that was set.
	 */
	private String isfree;
	private String bookchapprice;
	private String bookchaptype;
	/**
	 * Plain int, so it reads 0 until setChappaymode runs.
	 */
	private int chappaymode;
	private String dMoney;
	private String filepath;
	private String time;
	private String serverurl;
	private String payurl;
	private String isContent;//用于判断是否下载了内容
	private String isPay;//用于判断是否买了
	/**
	 * Boxed Long: it stays null until set, and unboxing that null into a long throws a
	 * NullPointerException.
	 */
	private Long chapinex;
	private String payWay;//支付渠道
	private String isGain;//用于缓存免费书籍的时候
	/**
	 * An int field starts at 0, so a fresh object reads as the first state listed above until
	 * setState is called.
	 */
	private int state;//免费领取时 0 免费领取  1 重新获取  2 领取失败
	private String failReason;//用于记录领取章节失败的原因
	private String cmChapterId;
	private String cmBookId;
    private String cmUserName;
    private String cmPassWord;
	/**
	 * The 0 and 1 above correspond to false and true; a fresh object starts with false.
	 */
	private boolean autoPay;// 0没有自动支付 1自动支付
	private boolean contentNeeded;//不需要下载内容 用于判断是否下载了内容 避免下载过程中提示自动支付
	/**
	 * Separate from isPay: this boolean changes only through setPaid and the String only through
	 * setIsPay, so setting one leaves the other as it was.
	 */
	private boolean isPaid;//用于下载时判断是否已经重新买了
	
	
	public boolean isContentNeeded() {
		return contentNeeded;
	}
	public void setContentNeeded(boolean contentNeeded) {
		this.contentNeeded = contentNeeded;
	}
	public boolean isAutoPay() {
		return autoPay;
	}
	public void setAutoPay(boolean autoPay) {
		this.autoPay = autoPay;
	}
	public boolean isPaid() {
		return isPaid;
	}
	public void setPaid(boolean isPaid) {
		this.isPaid = isPaid;
	}
	public String getCmUserName() {
        return cmUserName;
    }
    public void setCmUserName(String cmUserName) {
        this.cmUserName = cmUserName;
    }
    public String getCmPassWord() {
        return cmPassWord;
    }
    public void setCmPassWord(String cmPassWord) {
        this.cmPassWord = cmPassWord;
    }
	public String getCmBookId() {
		return cmBookId;
	}
	public void setCmBookId(String cmBookId) {
		this.cmBookId = cmBookId;
	}
	public String getCmChapterId() {
		return cmChapterId;
	}
	public void setCmChapterId(String cmChapterId) {
		this.cmChapterId = cmChapterId;
	}
	public String getIsContent() {
		return isContent;
	}
	public void setIsContent(String isContent) {
		this.isContent = isContent;
	}
	public String getIsPay() {
		return isPay;
	}
	public void setIsPay(String isPay) {
		this.isPay = isPay;
	}
	public String getPayurl() {
		return payurl;
	}
	public void setPayurl(String payurl) {
		this.payurl = payurl;
	}
	public String getServerurl() {
		return serverurl;
	}
	public void setServerurl(String serverurl) {
		this.serverurl = serverurl;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public String getFilepath() {
		return filepath;
	}
	public void setFilepath(String filepath) {
		this.filepath = filepath;
	}
	public String getdMoney() {
		return dMoney;
	}
	public void setdMoney(String dMoney) {
		this.dMoney = dMoney;
	}
	public int getChappaymode() {
		return chappaymode;
	}
	public void setChappaymode(int chappaymode) {
		this.chappaymode = chappaymode;
	}
	public String getBookchaptype() {
		return bookchaptype;
	}
	public void setBookchaptype(String bookchaptype) {
		this.bookchaptype = bookchaptype;
	}
	public Long getChapinex() {
		return chapinex;
	}
	public void setChapinex(Long chapinex) {
		this.chapinex = chapinex;
	}
	public String getBookId() {
		return bookId;
	}
	public void setBookId(String bookId) {
		this.bookId = bookId;
	}
	public String getIsfree() {
		return isfree;
	}
	public void setIsfree(String isfree) {
		this.isfree = isfree;
	}
	public String getChaphave() {
		return chaphave;
	}
	public void setChaphave(String chaphave) {
		this.chaphave = chaphave;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getBookchapname() {
		return bookchapname;
	}
	public void setBookchapname(String bookchapname) {
		this.bookchapname = bookchapname;
	}
	public String getBookchapurl() {
		return bookchapurl;
	}
	
	public String getBookchapprice() {
		return bookchapprice;
	}
	public void setBookchapprice(String bookchapprice) {
		this.bookchapprice = bookchapprice;
	}
	public void setBookchapurl(String bookchapurl) {
		this.bookchapurl = bookchapurl;
	}
	public String getPayWay() {
		return payWay;
	}
	public void setPayWay(String payWay) {
		this.payWay = payWay;
	}
	public String getIsGain() {
		return isGain;
	}
	public void setIsGain(String isGain) {
		this.isGain = isGain;
	}
	public int getState() {
		return state;
	}
	public void setState(int state) {
		this.state = state;
	}
	public String getFailReason() {
		return failReason;
	}
	public void setFailReason(String failReason) {
		this.failReason = failReason;
	}
	/**
	 * Leaves out payment mode, paths, flags, cmUserName and cmPassWord, so logging an instance
	 * prints none of those values.
	 */
	@Override
	public String toString() {
		return "ChapInfo [bookchapname=" + bookchapname + ", bookchapurl=" + bookchapurl + ", id=" + id + ", chaphave=" + chaphave + ", isfree=" + isfree + ", bookchapprice=" + bookchapprice
				+ ", bookchaptype=" + bookchaptype + "]";
	}
	
}
