package com.renrania.reader.widgets;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Shows the current time as HH:mm at the bottom of the reader. The text is refreshed at the start
 * of every minute while the view is attached to a window.
 */
public class CustomDigitalClock extends TextView {

	private static final long MINUTE = 60 * 1000;

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final SimpleDateFormat mFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
	private boolean isTicking = false;

	private final Runnable mTicker = new Runnable() {
		@Override
		public void run() {
			if (!isTicking) {
				return;
			}
			updateTime();
			// Waits until the next full minute, so the shown time changes when the minute does.
			long now = System.currentTimeMillis();
			mHandler.postAtTime(this, SystemClock.uptimeMillis() + (MINUTE - now % MINUTE));
		}
	};

	public CustomDigitalClock(Context context) {
		super(context);
		updateTime();
	}

	public CustomDigitalClock(Context context, AttributeSet attrs) {
		super(context, attrs);
		updateTime();
	}

	private void updateTime() {
		setText(mFormat.format(new Date()));
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		isTicking = true;
		mTicker.run();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		isTicking = false;
		mHandler.removeCallbacks(mTicker);
	}
}
