package com.renrania.reader.account;

/**
 * Weibo account; only the type tag is added, all other behaviour comes from BaseAccount.
 * Weibo sign-in itself goes through the Weibo SDK in LoginActivity.
 */
public class WeiboAccount extends BaseAccount {
    public static final String ACCOUNT_TYPE_WEIBO = "ACCOUNT_TYPE_WEIBO";

    /**
     * 构造函数
     */
    public WeiboAccount() {
        super();
    }

    @Override
    public String getAcountType() {
        return ACCOUNT_TYPE_WEIBO;
    }
}
