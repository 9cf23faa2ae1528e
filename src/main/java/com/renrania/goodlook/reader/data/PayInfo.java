/*
 * Carries a balance, a price and charge price, a priceFlag, the neverRead, chapterPaid and
 * condFree flags, and a message. Each constructor fills a different subset and leaves the rest at
 * Java defaults, so 0, false or null can simply mean the value was not given.
 */
package com.renrania.goodlook.reader.data;

public class PayInfo {
    private int price;
    private String priceFlag;
    private int balance;
    private boolean neverRead;
    private boolean chapterPaid;
    private String message;
    private boolean condFree;
    private int chargePrice;

    public PayInfo(int balance, int price, int chargePrice, String priceFlag, boolean neverRead, boolean chapterPaid, boolean condFree) {
        this.balance = balance;
        this.price = price;
        this.chargePrice = chargePrice;
        this.priceFlag = priceFlag;
        this.neverRead = neverRead;
        this.chapterPaid = chapterPaid;
        this.condFree = condFree;

    }

    public PayInfo(int balance, int price, String priceFlag, boolean neverRead, boolean chapterPaid) {
        this.balance = balance;
        this.price = price;
        this.priceFlag = priceFlag;
        this.neverRead = neverRead;
        this.chapterPaid = chapterPaid;
    }

    /**
     * Sets only balance, price and priceFlag; neverRead and chapterPaid stay false until their
     * setters are called.
     */
    public PayInfo(int balance, int price, String priceFlag) {
        this.balance = balance;
        this.price = price;
        this.priceFlag = priceFlag;
    }

    /**
     * Message form: balance, price and chargePrice stay 0 and priceFlag stays null.
     */
    public PayInfo(String message, boolean neverRead) {
        this.message = message;
        this.neverRead = neverRead;
    }

    public int getBalance() {
        return balance;
    }

    public int getChargePrice() {
        return chargePrice;
    }

    public String getMessage() {
        return message;
    }

    public int getPrice() {
        return price;
    }

    public String getPriceFlag() {
        return priceFlag;
    }

    public boolean isChapterPaid() {
        return chapterPaid;
    }

    public boolean isCondFree() {
        return condFree;
    }

    public boolean isNeverRead() {
        return neverRead;
    }

    /**
     * Only chapterPaid, message and neverRead can change after construction; the other fields stay
     * as the chosen constructor left them.
     */
    public void setChapterPaid(boolean chapterPaid) {
        this.chapterPaid = chapterPaid;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setNeverRead(boolean neverRead) {
        this.neverRead = neverRead;
    }
}
