/*
 * Holds one prop item: its numeric id, its mxb value, its image URL, its title and a reward
 * message. No constructor is declared, so the object starts with 0 and null values and is filled
 * only through the setters.
 */
package com.renrania.goodlook.reader.data;

/**
 * 道具信息实体
 */
public class PropInfo {
    /**
     * The fields are package-private, so other classes in this package can read and write them
     * directly, bypassing the setters.
     */
    long id;
    int mxb;
    String appPicUrl, title, rewardMsg;

    public String getAppPicUrl() {
        return appPicUrl;
    }

    public long getId() {
        return id;
    }


    public int getMxb() {
        return mxb;
    }


    public String getRewardMsg() {
        return rewardMsg;
    }

    public String getTitle() {
        return title;
    }

    public void setAppPicUrl(String appPicUrl) {
        this.appPicUrl = appPicUrl;
    }

    public void setId(long id) {
        this.id = id;
    }


    public void setMxb(int mxb) {
        this.mxb = mxb;
    }

    public void setRewardMsg(String rewardMsg) {
        this.rewardMsg = rewardMsg;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String toString() {
        // Prints every field for logging, with the numbers unquoted.
        return "PropInfo{" +
                "appPicUrl='" + appPicUrl + '\'' +
                ", id=" + id +
                ", title='" + title + '\'' +
                ", mxb=" + mxb +
                ", rewardMsg='" + rewardMsg + '\'' +
                '}';
    }
}
