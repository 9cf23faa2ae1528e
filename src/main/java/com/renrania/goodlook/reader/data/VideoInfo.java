/*
 * Holds a video's cover and file id as strings, filled only through the setters.
 */
package com.renrania.goodlook.reader.data;

/**
 * 视频信息
 */
public class VideoInfo {
    /**
     * The fields are package-private and start as null.
     */
    String videoCover ,videoFileId;

    public String getVideoCover() {
        return videoCover;
    }

    public String getVideoFileId() {
        return videoFileId;
    }

    public void setVideoCover(String videoCover) {
        this.videoCover = videoCover;
    }

    public void setVideoFileId(String videoFileId) {
        this.videoFileId = videoFileId;
    }
}
