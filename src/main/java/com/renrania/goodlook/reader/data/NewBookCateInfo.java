/*
 * Splits a category response into a Head and a Content. Both are plain holders filled through
 * setters. Content groups three section modules: MChannelModule, PublicationsModule and
 * WChannelModule. The first two each hold book types and NewLables lists. Head carries two
 * strings, desc and flag, that the class never checks.
 */
package com.renrania.goodlook.reader.data;

/**
 * 用来记录分类数据
 */
public class NewBookCateInfo {

    private Content content;
    private Head head;

    public Content getContent() {
        return content;
    }

    public Head getHead() {
        return head;
    }

    public void setContent(Content content) {
        this.content = content;
    }

    public void setHead(Head head) {
        this.head = head;
    }

    /**
     * Non-static inner class, so each Content belongs to a NewBookCateInfo instance and outside
     * code must create it with outer.new Content(). A module that was never set stays null, so
     * callers must check each getter's result.
     */
    public class Content {
        private MChannelModule mChannelModule;
        private PublicationsModule publicationsModule;
        private WChannelModule wChannelModule;

        public MChannelModule getMChannelModule() {
            return mChannelModule;
        }

        public PublicationsModule getPublicationsModule() {
            return publicationsModule;
        }

        public WChannelModule getWChannelModule() {
            return wChannelModule;
        }
        public void setMChannelModule(MChannelModule mChannelModule) {
            this.mChannelModule = mChannelModule;
        }

        public void setPublicationsModule(PublicationsModule publicationsModule) {
            this.publicationsModule = publicationsModule;
        }

        public void setWChannelModule(WChannelModule wChannelModule) {
            this.wChannelModule = wChannelModule;
        }
    }

    /**
     * Also a non-static inner class tied to its outer instance; desc and flag are kept exactly as
     * set, null included.
     */
    public class Head {
        private String desc;
        private String flag;

        public String getDesc() {
            return desc;
        }

        public String getFlag() {
            return flag;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public void setFlag(String flag) {
            this.flag = flag;
        }
    }

}
