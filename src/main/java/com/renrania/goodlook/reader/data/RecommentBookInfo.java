/*
 * Describes one recommended book with three construction forms. The short form takes id, name and
 * cover. The detail form adds type name, intro, pen name and writing status. The stats form adds
 * bookType, sumClick and sumWords. Whatever a constructor skips stays 0 or null, and recText is
 * set only through its setter.
 */
package com.renrania.goodlook.reader.data;

public class RecommentBookInfo {
    private String bookName;
    private int bookType;
    private String bookTypeName;
    private String coverName;
    private long id;
    private String intro;
    private String penName;
    private String sumClick;
    private int sumWords;
    private int writingStatus;
    private String recText;

    /**
     * The uniquePicPath argument is stored as coverName, so getCoverName returns it.
     */
    public RecommentBookInfo(long id, String bookName, String uniquePicPath) {
        this.id = id;
        this.bookName = bookName;
        this.coverName = uniquePicPath;
    }

    public RecommentBookInfo(long id, String bookName, String bookTypeName, String uniquePicPath, String intro, String penName, int writingStatus) {
        this.bookName = bookName;
        this.bookTypeName = bookTypeName;
        this.coverName = uniquePicPath;
        this.id = id;
        this.intro = intro;
        this.penName = penName;
        this.writingStatus = writingStatus;
    }

    /**
     * Here bookName comes first and id sits in the middle, unlike the other two constructors;
     * writingStatus stays 0.
     */
    public RecommentBookInfo(String bookName, int bookType, String bookTypeName, String coverName, long id, String intro, String penName, String sumClick, int sumWords) {
        this.bookName = bookName;
        this.bookType = bookType;
        this.bookTypeName = bookTypeName;
        this.coverName = coverName;
        this.id = id;
        this.intro = intro;
        this.penName = penName;
        this.sumClick = sumClick;
        this.sumWords = sumWords;
    }

    public String getBookName() {
        return bookName;
    }

    public int getBookType() {
        return bookType;
    }

    public String getBookTypeName() {
        return bookTypeName;
    }

    public String getCoverName() {
        return coverName;
    }

    public long getId() {
        return id;
    }

    public String getIntro() {
        return intro;
    }

    public String getPenName() {
        return penName;
    }

    public String getRecText() {
        return recText;
    }

    public String getSumClick() {
        return sumClick;
    }

    public int getSumWords() {
        return sumWords;
    }

    public int getWritingStatus() {
        return writingStatus;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }

    public void setBookType(int bookType) {
        this.bookType = bookType;
    }

    public void setBookTypeName(String bookTypeName) {
        this.bookTypeName = bookTypeName;
    }

    public void setCoverName(String coverName) {
        this.coverName = coverName;
    }

    /**
     * Takes an int that widens into the long id, so an id beyond the int range can only come in
     * through a constructor.
     */
    public void setId(int id) {
        this.id = id;
    }
    public void setIntro(String intro) {
        this.intro = intro;
    }

    public void setPenName(String penName) {
        this.penName = penName;
    }

    public void setRecText(String recText) {
        this.recText = recText;
    }

    public void setSumClick(String sumClick) {
        this.sumClick = sumClick;
    }

    public void setSumWords(int sumWords) {
        this.sumWords = sumWords;
    }

    public void setWritingStatus(int writingStatus) {
        this.writingStatus = writingStatus;
    }

    /**
     * Prints bookName, bookType, bookTypeName, coverName, id, intro and penName; sumClick,
     * sumWords, writingStatus and recText do not appear.
     */
    @Override
    public String toString() {
        return "RecommentBookInfo{" +
                "bookName='" + bookName + '\'' +
                ", bookType=" + bookType +
                ", bookTypeName='" + bookTypeName + '\'' +
                ", coverName='" + coverName + '\'' +
                ", id=" + id +
                ", intro='" + intro + '\'' +
                ", penName='" + penName + '\'' +
                '}';
    }
}
