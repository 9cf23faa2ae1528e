/*
 * Holds one chat message: who sent it, its text, type and send time, and the sender's nickname,
 * avatar and VIP flag. Two constructors fill different field sets. The first records whether the
 * message is the local user's own and leaves the type null. The second records the type and leaves
 * the own-message flag at 0. Callers must therefore read only the fields their chosen constructor
 * filled.
 */
package com.renrania.goodlook.reader.data;

import java.io.Serializable;

/**
 * 参数fromId（消息的发送ID）
 * 参数msg（消息内容）
 * 参数msgType（消息类型）
 * 参数sendTime（消息发送时间）
 * 参数nickName（用户昵称）
 * 参数headPic（用户头像）
 * 参数isVip（是否是VIP）
 */

public class ChatMsg implements Serializable {
    /**
     * msgType is set only by the second constructor, so it stays null for objects built with the
     * first.
     */
    private String nickName, headPic, msg, sendTime,msgType;
    private String fromId;
    /**
     * Both flags are plain ints rather than booleans; isMe keeps its default 0 unless the first
     * constructor or setIsMe sets it.
     */
    private int isMe, isVip;

    /**
     * Takes isMe but no message type, so getMsgType returns null until setMsgType is called.
     */
    public ChatMsg(String nickName, String msg, int isVip, String headPic, String fromId,
                   String sendTime, int isMe) {
        this.nickName = nickName;
        this.headPic = headPic;
        this.msg = msg;
        this.sendTime = sendTime;
        this.fromId = fromId;
        this.isMe = isMe;
        this.isVip = isVip;
    }
    /**
     * Takes msgType but no isMe, so getIsMe returns 0 for every object built here.
     */
    public ChatMsg(String fromId, String headPic, int isVip, String msg, String msgType, String nickName, String sendTime){
        this.fromId = fromId;
        this.msg = msg;
        this.sendTime = sendTime;
        this.nickName = nickName;
        this.headPic = headPic;
        this.msgType = msgType;
        this.isVip = isVip;
    }

    public String getFromId() {
        return fromId;
    }

    public String getHeadPic() {
        return headPic;
    }

    public int getIsMe() {
        return isMe;
    }

    public int getIsVip() {
        return isVip;
    }

    public String getMsg() {
        return msg;
    }

    public String getMsgType() {
        return msgType;
    }

    public String getNickName() {
        return nickName;
    }

    public String getSendTime() {
        return sendTime;
    }

    public void setFromId(String fromId) {
        this.fromId = fromId;
    }

    public void setHeadPic(String headPic) {
        this.headPic = headPic;
    }

    public void setIsMe(int isMe) {
        this.isMe = isMe;
    }

    public void setIsVip(int isVip) {
        this.isVip = isVip;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setMsgType(String msgType) {
        this.msgType = msgType;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setSendTime(String sendTime) {
        this.sendTime = sendTime;
    }

    @Override
    public String toString() {
        // isMe is not printed, and isVip is wrapped in quotes even though it is an int.
        return "ChatMsg{" +
                "fromId='" + fromId + '\'' +
                ", msg='" + msg + '\'' +
                ", msgType='" + msgType + '\'' +
                ", sendTime='" + sendTime + '\'' +
                ", nickName='" + nickName + '\'' +
                ", headPic='" + headPic + '\'' +
                ", isVip='" + isVip + '\'' +
                '}';
    }
}
