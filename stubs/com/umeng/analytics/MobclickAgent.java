// Stand-in for Umeng's MobclickAgent (analytics): nothing is recorded or sent from here.
package com.umeng.analytics;

import android.content.Context;

import java.util.Map;

public class MobclickAgent {

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	/** Called before the process is killed (System.exit). */
	public static void onKillProcess(Context context) {
	}

	public static void onEvent(Context context, String eventId, Map<String, String> map) {
	}
}
