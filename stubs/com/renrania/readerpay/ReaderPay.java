// Stand-in for the billing / operator-login service ReaderPay: no operator is reached, so every purchase is unpaid and no login succeeds.
package com.renrania.readerpay;

import android.content.Context;

public class ReaderPay {

	/** Result code for a purchase or login that no operator answered. */
	private static final int RESULT_NO_SERVICE = -1;

	/** Buys one chapter. */
	public static void pay(Context context, PayParam param, PayResultListener listener) {
		answer(listener);
	}

	/** Buys one chapter and hands back its content. */
	public static void payForContent(Context context, PayParam param, PayResultListener listener) {
		answer(listener);
	}

	/** Logs in with the phone's own number: never succeeds here. */
	public static void login(Context context, LoginResultListener listener) {
		listener.onLoginFailure(RESULT_NO_SERVICE);
	}

	private static void answer(PayResultListener listener) {
		listener.onPayStarted();
		listener.onPayFailure(RESULT_NO_SERVICE);
	}
}
