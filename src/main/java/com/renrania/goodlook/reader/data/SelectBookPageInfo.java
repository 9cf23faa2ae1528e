/*
 * Splits the page response into a Head and a Content. Content holds the page's sections: nine
 * lists of NewSyBookInfo, one list of announcement strings and a free-books end time. Every member
 * is a plain field with a getter and a setter. Nothing is derived, and any section never set stays
 * null, so each list must be checked before use.
 */
package com.renrania.goodlook.reader.data;

import java.util.ArrayList;

/**
 * 用来记录apk首页进来后的数据
 */
public class SelectBookPageInfo {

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
     * Non-static inner class: an instance needs an enclosing SelectBookPageInfo and is made from
     * outside with outer.new Head(). desc and flag are kept exactly as set.
     */
    public class Head{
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

    /**
     * Also non-static, so it is created as outer.new Content(). Its getters return the stored
     * lists themselves, so a caller that changes a returned list changes this object too.
     */
    public class Content{
        /**
         * A long that reads 0 until set; this class fixes no unit for it.
         */
        private long freeBooksEndTime;
        private ArrayList<NewSyBookInfo> wbtjBooks;
        /**
         * The one list of plain strings; the other nine lists hold NewSyBookInfo entries.
         */
        private ArrayList<String> announcements;
        private ArrayList<NewSyBookInfo> topBooks;
        private ArrayList<NewSyBookInfo> newestBooks;
        private ArrayList<NewSyBookInfo> hotBooks;
        private ArrayList<NewSyBookInfo> tasteBooks;
        private ArrayList<NewSyBookInfo> cxbBooks;
        private ArrayList<NewSyBookInfo> freeBooks;
        private ArrayList<NewSyBookInfo> vipFreeBooks;
        private ArrayList<NewSyBookInfo> qlxsBooks;

        public ArrayList<String> getAnnouncements() {
            return announcements;
        }

        public ArrayList<NewSyBookInfo> getCxbBooks() {
            return cxbBooks;
        }

        public ArrayList<NewSyBookInfo> getFreeBooks() {
            return freeBooks;
        }

        public long getFreeBooksEndTime() {
            return freeBooksEndTime;
        }

        public ArrayList<NewSyBookInfo> getHotBooks() {
            return hotBooks;
        }

        public ArrayList<NewSyBookInfo> getNewestBooks() {
            return newestBooks;
        }

        public ArrayList<NewSyBookInfo> getQlxsBooks() {
            return qlxsBooks;
        }

        public ArrayList<NewSyBookInfo> getTasteBooks() {
            return tasteBooks;
        }

        public ArrayList<NewSyBookInfo> getTopBooks() {
            return topBooks;
        }

        public ArrayList<NewSyBookInfo> getVipFreeBooks() {
            return vipFreeBooks;
        }

        public ArrayList<NewSyBookInfo> getWbtjBooks() {
            return wbtjBooks;
        }

        public void setAnnouncements(ArrayList<String> announcements) {
            this.announcements = announcements;
        }

        public void setCxbBooks(ArrayList<NewSyBookInfo> cxbBooks) {
            this.cxbBooks = cxbBooks;
        }

        public void setFreeBooks(ArrayList<NewSyBookInfo> freeBooks) {
            this.freeBooks = freeBooks;
        }

        public void setFreeBooksEndTime(long freeBooksEndTime) {
            this.freeBooksEndTime = freeBooksEndTime;
        }

        public void setHotBooks(ArrayList<NewSyBookInfo> hotBooks) {
            this.hotBooks = hotBooks;
        }

        public void setNewestBooks(ArrayList<NewSyBookInfo> newestBooks) {
            this.newestBooks = newestBooks;
        }

        public void setQlxsBooks(ArrayList<NewSyBookInfo> qlxsBooks) {
            this.qlxsBooks = qlxsBooks;
        }

        public void setTasteBooks(ArrayList<NewSyBookInfo> tasteBooks) {
            this.tasteBooks = tasteBooks;
        }

        public void setTopBooks(ArrayList<NewSyBookInfo> topBooks) {
            this.topBooks = topBooks;
        }

        public void setVipFreeBooks(ArrayList<NewSyBookInfo> vipFreeBooks) {
            this.vipFreeBooks = vipFreeBooks;
        }

        public void setWbtjBooks(ArrayList<NewSyBookInfo> wbtjBooks) {
            this.wbtjBooks = wbtjBooks;
        }
    }

}
