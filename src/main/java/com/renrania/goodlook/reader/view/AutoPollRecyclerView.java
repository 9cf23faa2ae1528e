/*
 * Scrolls a RecyclerView on its own by re-posting one task on the view's message queue. start()
 * sets the running flag and schedules the task, and each run scrolls a little and posts itself
 * again. Detaching from the window clears the flag and the queued task, which ends the loop.
 */
package com.renrania.goodlook.reader.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * 自动滚动的RecyclerView（签到页的获奖名单），start后每帧向下滚动一小段
 */
public class AutoPollRecyclerView extends RecyclerView {

	/** 两次滚动的间隔(ms) */
	private static final long TIME_AUTO_POLL = 16;
	/** 每次滚动的距离(px) */
	private static final int POLL_STEP = 2;

	/**
	 * Each run of the task checks this flag, so clearing it ends the loop even when a run is
	 * already queued.
	 */
	private boolean running;

	private final Runnable autoPollTask = new Runnable() {
		@Override
		public void run() {
			if (running) {
				// At 2 px every 16 ms, the list moves about 125 px per second.
				scrollBy(POLL_STEP, POLL_STEP);
				postDelayed(this, TIME_AUTO_POLL);
			}
		}
	};

	public AutoPollRecyclerView(Context context) {
		super(context);
	}

	public AutoPollRecyclerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AutoPollRecyclerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * 开始自动滚动；再次调用时先停掉上一次的滚动，不会叠加速度
	 */
	public void start() {
		removeCallbacks(autoPollTask);
		running = true;
		postDelayed(autoPollTask, TIME_AUTO_POLL);
	}

	@Override
	protected void onDetachedFromWindow() {
		// The page is gone, so the polling stops with it.
		running = false;
		removeCallbacks(autoPollTask);
		super.onDetachedFromWindow();
	}
}
