/*
 * Holds one top-level comment on the user's personal-center comment page. It includes the
 * commenter's nickname, avatar and VIP flag, the book it belongs to, its text and time, like state
 * and count, and its replies. The two constructors differ only in whether the reply list is
 * supplied. Without the list, subCommentList stays null until setSubCommentList is called.
 */
package com.renrania.goodlook.reader.data;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 个人中心评论页面  的一级评论相关
 */
public class UserHomePageCommentInfo implements Serializable {
    private String bookId, bookName, comtTime, comtText, mainCommentId, headpic,nickName;
    /**
     * isPraise, praiseNum, isVip and lastsubNum are ints that callers set. None of them is derived
     * from subCommentList, so a reply count here can differ from the list's size.
     */
    private int isPraise, praiseNum,isVip,lastsubNum;
    /**
     * The reply list is package-private and may be null, so code that iterates it must check for
     * null first.
     */
    ArrayList<HomePageSubCommentInfo> subCommentList;//二级评论集合

    /**
     * The parameter order (lastsubNum, isVip, headpic, nickName, bookId, mainCommentId, isPraise,
     * praiseNum, comtTime, comtText, bookName) follows neither the field order nor toString.
     * Adjacent int and String arguments can be swapped without a compile error.
     */
    public UserHomePageCommentInfo(int lastsubNum,int isVip,String headpic, String nickName,String bookId,String mainCommentId,
                                   int isPraise,int praiseNum, String comtTime, String comtText,
                                   String bookName) {
        this.bookId = bookId;
        this.lastsubNum = lastsubNum;
        this.isVip = isVip;
        this.headpic = headpic;
        this.nickName = nickName;
        this.praiseNum = praiseNum;
        this.mainCommentId = mainCommentId;
        this.isPraise = isPraise;
        this.comtTime = comtTime;
        this.comtText = comtText;
        this.bookName = bookName;
    }

    /**
     * Stores the given list reference itself. Later changes the caller makes to that list show up
     * in this comment, and the reverse is also true.
     */
    public UserHomePageCommentInfo(int lastsubNum,int isVip,String headpic, String nickName,String bookId,String mainCommentId,
                                   int isPraise,int praiseNum, String comtTime, String comtText,
                                   String bookName,ArrayList<HomePageSubCommentInfo> subCommentList) {
        this.bookId = bookId;
        this.lastsubNum = lastsubNum;
        this.isVip = isVip;
        this.headpic = headpic;
        this.nickName = nickName;
        this.praiseNum = praiseNum;
        this.subCommentList = subCommentList;
        this.mainCommentId = mainCommentId;
        this.isPraise = isPraise;
        this.comtTime = comtTime;
        this.comtText = comtText;
        this.bookName = bookName;
    }
    public String getBookId() {
        return bookId;
    }

    public String getBookName() {
        return bookName;
    }

    public String getComtText() {
        return comtText;
    }

    public String getHeadpic() {
        return headpic;
    }


    public int getIsPraise() {
        return isPraise;
    }


    public int getIsVip() {
        return isVip;
    }


    public int getLastsubNum() {
        return lastsubNum;
    }

    public String getMainCommentId() {
        return mainCommentId;
    }

    public String getNickName() {
        return nickName;
    }

    public int getPraiseNum() {
        return praiseNum;
    }

    /**
     * Returns the stored list itself, so adding replies through it changes this object. It returns
     * null if no list was ever supplied.
     */
    public ArrayList<HomePageSubCommentInfo> getSubCommentList() {
        return subCommentList;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }

    public void setComtText(String comtText) {
        this.comtText = comtText;
    }

    public void setHeadpic(String headpic) {
        this.headpic = headpic;
    }


    public void setIsPraise(int isPraise) {
        this.isPraise = isPraise;
    }

    public void setIsVip(int isVip) {
        this.isVip = isVip;
    }


    public void setLastsubNum(int lastsubNum) {
        this.lastsubNum = lastsubNum;
    }

    public void setMainCommentId(String mainCommentId) {
        this.mainCommentId = mainCommentId;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setPraiseNum(int praiseNum) {
        this.praiseNum = praiseNum;
    }

    /**
     * Replaces the whole reply list reference, and null is accepted.
     */
    public void setSubCommentList(ArrayList<HomePageSubCommentInfo> subCommentList) {
        this.subCommentList = subCommentList;
    }

    public String getComtTime() {
        return comtTime;
    }

    public void setComtTime(String comtTime) {
        this.comtTime = comtTime;
    }

    @Override
    public String toString() {
        // Appending subCommentList uses ArrayList's own toString, which prints each
        // HomePageSubCommentInfo through its toString, or prints "null" if the list was never set.
        return "UserHomePageCommentInfo{" +
                "bookId='" + bookId + '\'' +
                ", bookName='" + bookName + '\'' +
                ", comtTime='" + comtTime + '\'' +
                ", comtText='" + comtText + '\'' +
                ", mainCommentId='" + mainCommentId + '\'' +
                ", isPraise=" + isPraise +
                ", praiseNum=" + praiseNum +
                ", isVip=" + isVip +
                ", headpic='" + headpic + '\'' +
                ", nickName='" + nickName + '\'' +
                ", lastsubNum=" + lastsubNum +
                ", subCommentList=" + subCommentList +
                '}';
    }
}
