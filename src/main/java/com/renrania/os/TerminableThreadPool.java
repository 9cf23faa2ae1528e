package com.renrania.os;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * A cancellable task whose run() is supplied by the subclass. start() hands it to a thread pool
 * shared by all such tasks; cancel() marks it cancelled and interrupts it if it is already running
 * (or keeps it from starting if it is still queued).
 */
public abstract class TerminableThreadPool implements ITerminableThread, Runnable {

	private static final ExecutorService sPool = Executors.newCachedThreadPool();

	private volatile boolean isCancel = false;

	private Future<?> mFuture;

	@Override
	public abstract void run();

	@Override
	public synchronized void start() {
		isCancel = false;
		mFuture = sPool.submit(this);
	}

	@Override
	public synchronized void cancel() {
		isCancel = true;
		if (mFuture != null) {
			mFuture.cancel(true);
		}
	}

	@Override
	public boolean isCancel() {
		return isCancel;
	}
}
