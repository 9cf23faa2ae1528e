package com.renrania.reader.codelib.download;

/**
 * One row of download_info: the task id (gameid), name, type, url, state (0 waiting, 1 done,
 * -1 failed), progress (jindu) and the folder the file goes to.
 */
public class DownloadInfo {
    private String id;
    private String name;
    private int type;
    private String url;
    private int state;
    private String jindu;
    private String filePath;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setJindu(String jindu) {
        this.jindu = jindu;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }
}
