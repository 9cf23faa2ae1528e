package com.renrania.goodlook.reader.data;

import java.io.Serializable;

/**
 * 分类标签: id和名称. Serializable because label lists travel in the "smallcate" intent extra.
 */
public class NewLables implements Serializable {
    private static final long serialVersionUID = 1L;
    private String id;
    private String tagName;

    public String getId() {
        return id;
    }

    public String getTagName() {
        return tagName;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }
}
