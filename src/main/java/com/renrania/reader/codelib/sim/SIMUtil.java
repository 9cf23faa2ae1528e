/*
 * Returns the subscriber ID of the default SIM from TelephonyManager.
 */
package com.renrania.reader.codelib.sim;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * SIM卡信息
 */
public class SIMUtil {

	/**
	 * 主卡(默认卡)的IMSI,无卡或读不到时为null。需要权限android.permission.READ_PHONE_STATE
	 */
	public static String getMainCardIMSI(Context context) {
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		// Without READ_PHONE_STATE this call throws SecurityException instead of returning null.
		return tm.getSubscriberId();
	}
}
