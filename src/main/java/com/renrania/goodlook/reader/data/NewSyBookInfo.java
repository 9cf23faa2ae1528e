/*
 * Holds one book entry of the kind SelectBookPageInfo.Content keeps in each of its book lists.
 * Every field is a plain value stored by its setter and returned unchanged by its getter. Nothing
 * is computed or checked, so a field never set stays null, or 0 for isCharge.
 */
package com.renrania.goodlook.reader.data;

/**
 * 用来描述首页书籍信息
 */
public class NewSyBookInfo {
    private String bookId;
    private String bookName;//书名
    private String authorName;//作者名字
    /**
     * Counts here (sumClick, sumWords, chapterSize) are strings, not numbers, so code that sorts
     * or adds them must parse them first and handle null or non-numeric text.
     */
    private String sumClick;//阅读人数
    private String sumWords;//字数
    private String chapterSize;
    /**
     * The only int field; it reads 0 until setIsCharge is called, and the class itself gives no
     * meaning to particular values.
     */
    private int isCharge;//是否VIP
    private String coverName;//书封图标
    private String intro;//简介
    /**
     * A second identifier kept beside bookId; the class never checks one against the other.
     */
    private String outerBookId;
    private String type;
    private String writingStatus;
    private String recText;//推荐标语

    public String getAuthorName() {
        return authorName;
    }

    public String getBookId() {
        return bookId;
    }

    public String getBookName() {
        return bookName;
    }

    public String getChapterSize() {
        return chapterSize;
    }

    public String getCoverName() {
        return coverName;
    }

    public String getIntro() {
        return intro;
    }

    public int getIsCharge() {
        return isCharge;
    }

    public String getOuterBookId() {
        return outerBookId;
    }

    public String getRecText() {
        return recText;
    }

    public String getSumClick() {
        return sumClick;
    }

    public String getSumWords() {
        return sumWords;
    }

    public String getType() {
        return type;
    }

    public String getWritingStatus() {
        return writingStatus;
    }

    public void setAuthorName(String authorName) {
        this.authorName = authorName;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }

    public void setChapterSize(String chapterSize) {
        this.chapterSize = chapterSize;
    }

    public void setCoverName(String coverName) {
        this.coverName = coverName;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public void setIsCharge(int isCharge) {
        this.isCharge = isCharge;
    }

    public void setOuterBookId(String outerBookId) {
        this.outerBookId = outerBookId;
    }

    public void setRecText(String recText) {
        this.recText = recText;
    }

    public void setSumClick(String sumClick) {
        this.sumClick = sumClick;
    }

    public void setSumWords(String sumWords) {
        this.sumWords = sumWords;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setWritingStatus(String writingStatus) {
        this.writingStatus = writingStatus;
    }
}
