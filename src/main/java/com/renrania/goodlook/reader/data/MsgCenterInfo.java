/*
 * Backs three kinds of message-center rows, each filled by its own constructor: system messages,
 * message-detail rows tied to a book comment, and user conversations. The fields are grouped by
 * the kind that uses them. content, readStatus, time and nickName are shared by more than one
 * kind. Any field a constructor does not set stays null or 0, so a reader must know which kind it
 * holds before using a getter.
 */
package com.renrania.goodlook.reader.data;

import java.io.Serializable;

/**
 * 消息中心条目，用于消息系统、消息详情和用户对话
 */
public class MsgCenterInfo implements Serializable{
    private String id, msgId, content, tite;//消息系统
    private int isOpen;//消息系统
    private String bookId, bookName, commentid, subcommentid, nickName;//消息详情
    private String userid, time;//用户对话
    /**
     * unreadNum is filled only for conversations, while readStatus is filled by all three
     * constructors.
     */
    private int unreadNum, readStatus;//用户对话,消息详情
    private String headPic;//用户对话
    private int isVip;//用户对话

    /**
     * Conversation row: fills the other user's id, unread count, time, read status, nickname,
     * avatar, last content and VIP flag, and leaves the system and book fields null.
     */
    public MsgCenterInfo(String userid, int unreadNum, String time, int readStatus,
                         String nickName, String headPic, String content, int isVip) {
        this.userid = userid;
        this.unreadNum = unreadNum;
        this.time = time;
        this.readStatus = readStatus;
        this.nickName = nickName;
        this.headPic = headPic;
        this.content = content;
        this.isVip = isVip;
    }

    /**
     * System message row. The three constructors have different parameter types in order, so Java
     * picks one by signature. Changing a parameter type could make two of them collide.
     */
    public MsgCenterInfo(String content, String msgId, String id, int readStatus, String time,
                         String tite, int isOpen) {
        this.content = content;
        this.msgId = msgId;
        this.id = id;
        this.readStatus = readStatus;
        this.time = time;
        this.tite = tite;
        this.isOpen = isOpen;
    }

    /**
     * Detail row for activity on a book comment. The comment and sub-comment ids tie the row to a
     * specific reply, and headPic, unreadNum and isVip keep their defaults.
     */
    public MsgCenterInfo(String bookName, String bookId, String commentid,
                         String subcommentid, String content, String nickName, int readStatus, String time) {
        this.bookId = bookId;
        this.bookName = bookName;
        this.commentid = commentid;
        this.subcommentid = subcommentid;
        this.content = content;
        this.nickName = nickName;
        this.readStatus = readStatus;
        this.time = time;
    }

    public String getBookId() {
        return bookId;
    }

    public String getBookName() {
        return bookName;
    }

    public String getCommentid() {
        return commentid;
    }

    public String getContent() {
        return content;
    }

    public String getHeadPic() {
        return headPic;
    }

    public String getId() {
        return id;
    }

    public int getIsOpen() {
        return isOpen;
    }

    public int getIsVip() {
        return isVip;
    }

    public String getMsgId() {
        return msgId;
    }

    public String getNickName() {
        return nickName;
    }

    public int getReadStatus() {
        return readStatus;
    }

    public String getSubcommentid() {
        return subcommentid;
    }

    public String getTime() {
        return time;
    }

    /**
     * Returns the title of a system message, which only the second constructor or setTite fills.
     */
    public String getTite() {
        return tite;
    }

    public int getUnreadNum() {
        return unreadNum;
    }

    public String getUserid() {
        return userid;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }

    public void setCommentid(String commentid) {
        this.commentid = commentid;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setHeadPic(String headPic) {
        this.headPic = headPic;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIsOpen(int isOpen) {
        this.isOpen = isOpen;
    }

    public void setIsVip(int isVip) {
        this.isVip = isVip;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setReadStatus(int readStatus) {
        this.readStatus = readStatus;
    }

    public void setSubcommentid(String subcommentid) {
        this.subcommentid = subcommentid;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setTite(String tite) {
        this.tite = tite;
    }

    public void setUnreadNum(int unreadNum) {
        this.unreadNum = unreadNum;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }
}
