package com.renrania.reader.widgets;

import android.os.Handler;
import android.os.Looper;

/**
 * Calls IActionCallback.repeat() on the main thread once every period, the first time one period
 * after scheduleAtFixedRate. Scheduling again replaces the old period; stop() ends the repeats and
 * the task can be scheduled again later.
 */
public class RepeatTimerTask {

	public interface IActionCallback {
		void repeat();
	}

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final IActionCallback mCallback;
	private long mPeriod;
	private boolean isRunning = false;

	private final Runnable mRepeatRunnable = new Runnable() {
		@Override
		public void run() {
			if (!isRunning) {
				return;
			}
			// The next run is queued first, so the period is kept even if repeat() takes a while
			// or calls stop().
			mHandler.postDelayed(this, mPeriod);
			mCallback.repeat();
		}
	};

	public RepeatTimerTask(IActionCallback callback) {
		mCallback = callback;
	}

	public void scheduleAtFixedRate(long period) {
		stop();
		mPeriod = period;
		isRunning = true;
		mHandler.postDelayed(mRepeatRunnable, period);
	}

	public void stop() {
		isRunning = false;
		mHandler.removeCallbacks(mRepeatRunnable);
	}
}
