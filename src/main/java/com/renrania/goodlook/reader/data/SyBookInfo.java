/*
 * Holds a home-page book record under its own field names, such as bookIconUrl, introduce and
 * newChapterSize. It can be built empty and filled by setters, or built in one call. Getters
 * return what was stored, without checks.
 */
package com.renrania.goodlook.reader.data;

/**
 * 用来描述首页的书籍信息
 */
public class SyBookInfo {
    private int source;// 数据来源
    private String authorName;
    private String bookIconUrl;
    private String bookId;
    private String bookName;
    private String bookState;
    private String bookStyle;// 类型名称
    private String cmBookId;// cm书籍Id
    private int isCharge;//是否VIP
    private String introduce;// 书籍介绍
    private String newChapterSize;// 更新至最新多少章
    /**
     * Like newChapterSize, this is kept as text; callers that need a number must parse it and cope
     * with null.
     */
    private String sumClick;// 畅销数

    /**
     * Leaves every string null and both source and isCharge at 0, so the object is filled through
     * setters.
     */
    public SyBookInfo() {
    }

    /**
     * The argument order differs from the field order: bookId comes first, cmBookId last and
     * isCharge just before it. source is not a parameter, so it stays 0 until setSource is called.
     */
    public SyBookInfo(String bookId, String bookIconUrl, String bookName, String authorName, String introduce, String sumClick, String bookState, String bookStyle, String newChapterSize, int isCharge, String cmBookId) {
        this.bookId = bookId;
        this.cmBookId = cmBookId;
        this.bookIconUrl = bookIconUrl;
        this.bookName = bookName;
        this.authorName = authorName;
        this.introduce = introduce;
        this.sumClick = sumClick;
        this.bookState = bookState;
        this.bookStyle = bookStyle;
        this.newChapterSize = newChapterSize;
        this.isCharge = isCharge;
        this.cmBookId = cmBookId;
    }

    public String getAuthorName() {
        return authorName;
    }

    public String getBookIconUrl() {
        return bookIconUrl;
    }

    public String getBookId() {
        return bookId;
    }

    public String getBookName() {
        return bookName;
    }

    public String getBookState() {
        return bookState;
    }

    public String getBookStyle() {
        return bookStyle;
    }

    public String getCmBookId() {
        return cmBookId;
    }

    public String getIntroduce() {
        return introduce;
    }

    public int getIsCharge() {
        return isCharge;
    }

    public String getNewChapterSize() {
        return newChapterSize;
    }

    public int getSource() {
        return source;
    }

    public String getSumClick() {
        return sumClick;
    }

    public void setAuthorName(String authorName) {
        this.authorName = authorName;
    }

    public void setBookIconUrl(String bookIconUrl) {
        this.bookIconUrl = bookIconUrl;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }

    public void setBookState(String bookState) {
        this.bookState = bookState;
    }

    public void setBookStyle(String bookStyle) {
        this.bookStyle = bookStyle;
    }

    public void setCmBookId(String cmBookId) {
        this.cmBookId = cmBookId;
    }

    public void setIntroduce(String introduce) {
        this.introduce = introduce;
    }

    public void setIsCharge(int isCharge) {
        this.isCharge = isCharge;
    }

    public void setNewChapterSize(String newChapterSize) {
        this.newChapterSize = newChapterSize;
    }

    /**
     * The only way to give source a value other than 0.
     */
    public void setSource(int source) {
        this.source = source;
    }

    public void setSumClick(String sumClick) {
        this.sumClick = sumClick;
    }
}
