package com.renrania.reader.presenter;

/**
 * 后台加载数据的界面回调，都在 UI 线程调用
 */
public interface ILoadDataUIRunnadle {

	/**
	 * 开始加载前调用
	 */
	boolean onPreRun();

	/**
	 * 加载结束后调用，obj 为加载结果
	 */
	void onPostRun(Object... obj);

	/**
	 * 加载失败时调用
	 */
	void onFailUI(Object... obj);
}
