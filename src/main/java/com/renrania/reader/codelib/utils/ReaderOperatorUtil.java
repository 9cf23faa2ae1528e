/*
 * Maps a subscriber ID, an access point name and a phone number to an operator code, trying them
 * in that order.
 */
package com.renrania.reader.codelib.utils;

import com.renrania.goodlook.reader.utils.PhoneUtil;

/**
 * 判断用户所属运营商:1 移动,2 联通,3 电信,0 未知(与PhoneUtil.validateMobile的编号相同)
 */
public class ReaderOperatorUtil {

	/**
	 * 依次按SIM卡IMSI的前5位、移动网络接入点名称、手机号号段判断,前一项判断不出时才看后一项
	 */
	public static int getOperatorTypePhone(String imsi, String network, String phoneNum) {
		// Checks the first five IMSI digits against three fixed lists. A shorter or unmatched IMSI
		// moves on to the access point name.
		if (imsi != null && imsi.length() >= 5) {
			String mccMnc = imsi.substring(0, 5);
			if (mccMnc.equals("46000") || mccMnc.equals("46002") || mccMnc.equals("46007")) {
				return 1;
			} else if (mccMnc.equals("46001") || mccMnc.equals("46006")) {
				return 2;
			} else if (mccMnc.equals("46003") || mccMnc.equals("46005") || mccMnc.equals("46011")) {
				return 3;
			}
		}
		if (network != null) {
			String apn = network.toLowerCase();
			// Tests prefixes only, so "cmnet" with a suffix still maps to 1. For example, a null
			// imsi and network "CMNET" give 1.
			if (apn.startsWith("cmwap") || apn.startsWith("cmnet")) {
				return 1;
			} else if (apn.startsWith("uniwap") || apn.startsWith("uninet")
					|| apn.startsWith("3gwap") || apn.startsWith("3gnet")) {
				return 2;
			} else if (apn.startsWith("ctwap") || apn.startsWith("ctnet")) {
				return 3;
			}
		}
		// Only when both earlier checks find nothing does the phone-number prefix decide the
		// result.
		return PhoneUtil.validateMobile(phoneNum);
	}
}
