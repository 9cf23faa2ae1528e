/*
 * Gives presenters the application context and a way to run code on the main thread.
 */
package com.renrania.reader.presenter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.renrania.reader.application.ReaderApplication;

/**
 * Presenter 基类：提供应用 Context 和切回 UI 线程的方法
 */
public class BasePresenter {

	/**
	 * Bound to the main looper, so posted work runs on the UI thread from whichever thread posts
	 * it.
	 */
	private static Handler mUIHandler = new Handler(Looper.getMainLooper());

	public static abstract class LoadDataUIRunnadle implements ILoadDataUIRunnadle {
	}

	protected static Context getContext() {
		return ReaderApplication.getInstance();
	}

	/**
	 * 在 UI 线程执行
	 */
	protected static void runInUI(Runnable runnable) {
		// Always queues the runnable, even when called on the UI thread, so it never runs before
		// this call returns.
		mUIHandler.post(runnable);
	}
}
