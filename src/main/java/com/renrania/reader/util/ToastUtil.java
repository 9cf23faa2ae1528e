/*
 * Shows custom-styled toasts through one shared static Toast, and offers instance helpers for a
 * default toast and two waiting dialogs built on the stored context. Every static show method ends
 * in the longest createToast overload. That overload reuses the single Toast and inflates a fresh
 * view on each call. It places the toast across the top, below the head bar, then sets the
 * background, title and content. Because the Toast is shared, each new call replaces what the
 * previous one showed. dismissToast cancels whichever toast was set up last.
 */
package com.renrania.reader.util;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.renrania.goodlook.reader.R;

public final class ToastUtil {
	/**
	 * Created on first use from the application context, so the static field keeps no Activity
	 * alive.
	 */
	private static Toast toast;

	/**
	 * Background states for createToast. SUCCESS and COMMON use the same drawable, and only FAIL
	 * differs.
	 */
	private static final int TOAST_BG_COMMON = 0x0;
	private static final int TOAST_BG_SUCCESS = 0x1;
	private static final int TOAST_BG_FAIL = 0x2;

	/**
	 * 实例方法(showDefultToast及等待框)使用的上下文,弹框时须是Activity
	 */
	private Context mContext;

	public ToastUtil(Context context) {
		this.mContext = context;
	}

	/**
	 * 系统默认样式的短Toast
	 */
	public void showDefultToast(String message) {
		Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 带提示文字的进度框,由调用者show/dismiss
	 */
	public Dialog getMyProgressDialog(String message) {
		ProgressDialog dialog = new ProgressDialog(mContext);
		dialog.setMessage(message);
		dialog.setCanceledOnTouchOutside(false);
		return dialog;
	}

	/**
	 * 只有一个转圈的无文字等待框,由调用者show/dismiss
	 */
	public Dialog getMyWatitingDialog() {
		Dialog dialog = new Dialog(mContext, R.style.dialog);
		dialog.setContentView(new ProgressBar(mContext));
		dialog.setCanceledOnTouchOutside(false);
		return dialog;
	}

	private static Toast createToast(Context context, String title,
			String content, int gravity) {
		return createToast(context, title, content, gravity,
				Toast.LENGTH_SHORT);
	}

	private static Toast createToast(Context context, String title,
			String content, int gravity, int duration) {
		return createToast(context, title, content, gravity, duration,
				TOAST_BG_COMMON);
	}

	private static Toast createToast(Context context, String title,
			String content, int gravity, int duration, int toastBgColorStatus) {
		if (toast == null) {
			// The application context is used because this Toast outlives the caller's screen.
			toast = new Toast(context.getApplicationContext());
		}
		toast.setDuration(duration);
		// The y offset is the head_bar_bg_height dimension in pixels, so the toast appears just
		// under the head bar.
		toast.setGravity(Gravity.TOP | Gravity.FILL_HORIZONTAL, 0,
				context.getResources().getDimensionPixelSize(
						R.dimen.head_bar_bg_height));
		// A new view is inflated on every call, and setView discards the previous one.
		View layout = LayoutInflater.from(context.getApplicationContext())
				.inflate(R.layout.toast_common_layout, null);
		toast.setView(layout);
		TextView contentView = (TextView) layout
				.findViewById(R.id.toast_content);
		// Any other status value leaves the layout's own background unchanged.
		switch (toastBgColorStatus) {
		case TOAST_BG_SUCCESS:
		case TOAST_BG_COMMON:
			layout.setBackgroundResource(R.drawable.toast_bg);
			break;
		case TOAST_BG_FAIL:
			layout.setBackgroundResource(R.drawable.toast_fail_bg);
			break;
		}
		TextView titleView = (TextView) layout.findViewById(R.id.toast_title);
		// GONE, rather than an empty text, keeps the hidden title from taking up space.
		if (!TextUtils.isEmpty(title)) {
			titleView.setVisibility(View.VISIBLE);
			titleView.setText(title);
		} else {
			titleView.setVisibility(View.GONE);
		}
		contentView.setGravity(gravity);
		if (!TextUtils.isEmpty(content)) {
			contentView.setVisibility(View.VISIBLE);
			contentView.setText(content);
		} else {
			contentView.setVisibility(View.GONE);
		}
		return toast;
	}

	public static void dismissToast() {
		// Does nothing if no toast has been created yet.
		if (toast != null)
			toast.cancel();
	}

	public static void showLongToast(Context context, int message) {
		createToast(context, null, context.getString(message),
				Gravity.CENTER_HORIZONTAL, Toast.LENGTH_LONG).show();
	}

	public static void showToast(Context context, int message) {
		showToast(context, context.getString(message));
	}

	public static void showToast(Context context, int title, int message) {
		showToast(context, context.getString(title), context.getString(message));
	}

	public static void showToast(Context context, String message) {
		// An empty or null message shows nothing at all.
		if (!TextUtils.isEmpty(message)) {
			showToast(context, null, message);
		}
	}

	/**
	 * There is no emptiness check here. A title with an empty message still shows, with only the
	 * title visible.
	 */
	public static void showToast(Context context, String title, String message) {
		createToast(context, title, message, Gravity.CENTER_HORIZONTAL).show();
	}

	public static void showToastWithStatus(Context context, int message,
			boolean status) {
		showToastWithStatus(context, context.getString(message), status);
	}

	public static void showToastWithStatus(Context context, String message,
			boolean status) {
		if (!TextUtils.isEmpty(message)) {
			// true selects the success background, which is the same as the common one, and false
			// selects the fail background. The duration is always short here.
			createToast(context, null, message, Gravity.CENTER_HORIZONTAL,
					Toast.LENGTH_SHORT, status ? TOAST_BG_SUCCESS : TOAST_BG_FAIL)
					.show();
		}
	}
}
