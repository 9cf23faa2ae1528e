// Stand-in for the billing service's LoginResultListener: how the operator (phone-number) login answers.
package com.renrania.readerpay;

import org.json.JSONObject;

public interface LoginResultListener {

	void onStartingSMSLogining();

	void onLoginSuccess(JSONObject content, String phoneNum);

	void onLoginFailure(int resultCode);

	void onManualLoginNeeded(JSONObject content);
}
