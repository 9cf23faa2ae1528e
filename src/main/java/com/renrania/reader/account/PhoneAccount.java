/*
 * Phone-number account type that adds nothing to BaseAccount except the fixed type string from
 * getAcountType; it is built either empty or from a feature map.
 */
package com.renrania.reader.account;

import java.util.HashMap;

public class PhoneAccount extends BaseAccount {
    public static final String ACCOUNT_TYPE_PHONE = "ACCOUNT_TYPE_PHONE";
    
    /**
     * 构造函数
     */
    public PhoneAccount() {
        super();
    }

    /**
     * 从Hash表创建一个账号
     *
     * @param hash HashMap<String, Object>
     */
    public PhoneAccount(HashMap<String, Object> hash) {
        super(hash);
    }

    @Override
    public String getAcountType() {
        return ACCOUNT_TYPE_PHONE;
    }
}
