/*
 * Holds one reply shown under a top-level comment on the user's personal-center comment page. It
 * stores the replying user, the user the reply is aimed at, the reply text and its time, all as
 * strings. UserHomePageCommentInfo keeps a list of these.
 */
package com.renrania.goodlook.reader.data;

import java.io.Serializable;

/**
 * 用户个人中心  评论页面的二级评论
 */
public class HomePageSubCommentInfo implements Serializable {
    /**
     * The time is kept as a string exactly as supplied, so sorting or formatting it is left to
     * callers.
     */
    private String atUserName, subcomtText, subcomtTime, subuserName;

    /**
     * The argument order (target user, text, time, replier) differs from the field order printed
     * by toString, so check positions when calling.
     */
    public HomePageSubCommentInfo(String atUserName, String subcomtText, String subcomtTime, String subuserName) {
        this.atUserName = atUserName;
        this.subcomtText = subcomtText;
        this.subcomtTime = subcomtTime;
        this.subuserName = subuserName;
    }

    public String getAtUserName() {
        return atUserName;
    }

    public String getSubcomtText() {
        return subcomtText;
    }

    public String getSubcomtTime() {
        return subcomtTime;
    }

    public String getSubuserName() {
        return subuserName;
    }

    public void setAtUserName(String atUserName) {
        this.atUserName = atUserName;
    }

    public void setSubcomtText(String subcomtText) {
        this.subcomtText = subcomtText;
    }

    public void setSubcomtTime(String subcomtTime) {
        this.subcomtTime = subcomtTime;
    }

    public void setSubuserName(String subuserName) {
        this.subuserName = subuserName;
    }

    @Override
    public String toString() {
        // Prints the replier before the time and text, for logging.
        return "HomePageSubCommentInfo{" +
                "atUserName='" + atUserName + '\'' +
                ", subuserName='" + subuserName + '\'' +
                ", subcomtTime='" + subcomtTime + '\'' +
                ", subcomtText='" + subcomtText + '\'' +
                '}';
    }
}
