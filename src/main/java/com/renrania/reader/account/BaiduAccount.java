/*
 * A BaseAccount subtype that reports the ACCOUNT_TYPE_BAIDU constant as its account type.
 */
package com.renrania.reader.account;

public class BaiduAccount extends BaseAccount {	
	public static final String ACCOUNT_TYPE_BAIDU = "ACCOUNT_TYPE_BAIDU";

	@Override
	public String getAcountType() {
		return ACCOUNT_TYPE_BAIDU;
	}
}
