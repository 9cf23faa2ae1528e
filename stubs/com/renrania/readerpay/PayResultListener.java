// Stand-in for the billing service's PayResultListener: how a chapter purchase answers (it logs in first, so it hears login answers too).
package com.renrania.readerpay;

import org.json.JSONObject;

public interface PayResultListener extends LoginResultListener {

	void onPayStarted();

	/** consumeBalance is what the purchase took; content is the bought chapter. */
	void onPaySuccess(String consumeBalance, JSONObject content);

	void onPayFailure(int resultCode);
}
