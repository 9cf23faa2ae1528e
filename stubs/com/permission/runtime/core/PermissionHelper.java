// Stand-in for the runtime-permission library's PermissionHelper: asks through the activity and hands the answer to its $$PermissionProxy.
package com.permission.runtime.core;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class PermissionHelper {

	private static final String PROXY_SUFFIX = "$$PermissionProxy";

	/**
	 * Asks for the permissions that are not held yet. When all are held already, the proxy's grant
	 * runs at once; otherwise the answer comes to the activity's onRequestPermissionsResult.
	 */
	public static void requestPermissions(Activity activity, int requestCode, String... permissions) {
		List<String> missing = new ArrayList<String>();
		for (String permission : permissions) {
			if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
				missing.add(permission);
			}
		}
		if (missing.isEmpty()) {
			findProxy(activity).grant(activity, requestCode);
		} else {
			ActivityCompat.requestPermissions(activity, missing.toArray(new String[missing.size()]), requestCode);
		}
	}

	/** Called from the activity's onRequestPermissionsResult: grant when every answer is granted, else denied. */
	public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions,
			int[] grantResults) {
		boolean granted = grantResults.length > 0;
		for (int result : grantResults) {
			if (result != PackageManager.PERMISSION_GRANTED) {
				granted = false;
			}
		}
		if (granted) {
			findProxy(activity).grant(activity, requestCode);
		} else {
			findProxy(activity).denied(activity, requestCode);
		}
	}

	@SuppressWarnings("unchecked")
	private static PermissionProxy<Object> findProxy(Activity activity) {
		try {
			Class<?> proxyClass = Class.forName(activity.getClass().getName() + PROXY_SUFFIX);
			return (PermissionProxy<Object>) proxyClass.getDeclaredConstructor().newInstance();
		} catch (Exception e) {
			throw new RuntimeException("No " + PROXY_SUFFIX + " for " + activity.getClass().getName(), e);
		}
	}
}
