/*
 * Base for the app's fragments that keeps one root view across view recreation and runs subclass
 * setup only for a freshly inflated view. A subclass returns createView from onCreateView, and
 * that call records in mHasLoad whether the view was new. The framework calls onActivityCreated
 * after onCreateView, and it invokes initFragment only for a new view. Subclasses also supply
 * refreshData.
 */
package com.renrania.goodlook.reader.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 页面的基类
 * 
 */
public abstract class BaseFragment extends Fragment {
	/**
	 * fragment的tag
	 */
	protected String TAG;

	/**
	 * 需要在oncreate view 中实例化, 然后在onCreateView方法中return mRootView
	 */
	protected View mRootView;

	/**
	 * 判断是否已经加载过的标志, true加载过
	 */
	protected boolean mHasLoad;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Uses the runtime class name, so each subclass gets its own tag without setting one.
		TAG = this.getClass().getName();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// False on first inflation and true when the three-argument createView reused mRootView,
		// so setup is not repeated on an existing view.
		if (!mHasLoad) {
			initFragment();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	/**
	 * fragment初始化
	 */
	public abstract void initFragment();

	/**
	 * ui确保getActivity()!=null; 才可以调用到此. 此时根View不存在, 只需要创建. 需要子类赋值给mRootView,
	 * 然后在onCreateView return mRootView.
	 * 
	 * @param layoutId
	 *            : 子页面的布局文件的id
	 * @return
	 */
	protected View createView(LayoutInflater inflater, int layoutId) {
		if (mRootView == null && getActivity() != null) {
			// Inflates without a parent, so the root's layout parameters come from no container;
			// this variant never changes mHasLoad.
			mRootView = inflater.inflate(layoutId, null);
		}
		// A view may have only one parent; detaching it from the previous container lets the
		// framework attach it again.
		ViewGroup parent = (ViewGroup) mRootView.getParent();
		if (parent != null) {
			parent.removeView(mRootView);
		}
		return mRootView;
	}

	/**
	 * ui确保getActivity()!=null; 才可以调用到此. 此时根View不存在, 只需要创建. 需要子类赋值给mRootView,
	 * 然后在onCreateView return mRootView.
	 * 
	 * @param layoutId
	 *            : 子页面的布局文件的id
	 * @return
	 */
	protected View createView(LayoutInflater inflater, ViewGroup container, int layoutId) {
		if (mRootView == null && getActivity() != null) {
			// With attachToRoot false, the container supplies layout parameters but the fragment
			// framework does the attaching.
			mRootView = inflater.inflate(layoutId, container,false);
			// A fresh view, so onActivityCreated will run initFragment.
			mHasLoad = false;
		} else if (mRootView != null) {
			ViewGroup parent = (ViewGroup) mRootView.getParent();
			if (parent != null) {
				parent.removeView(mRootView);
			}
			// A reused view on which subclass setup already ran, so initFragment is skipped.
			mHasLoad = true;
		}
		// Null when there was no view yet and no activity; mHasLoad then keeps its old value.
		return mRootView;
	}

	/**
	 * 当用户按键时
	 * 
	 * @param keyCode
	 * @param event
	 * @return
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The base handles no key and returns false.
		return false;
	}

	/**
	 * 当用户设定显示或不显示某个fragment时
	 * 
	 * @param isVisibleToUser
	 *            是否显示此y
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
	}
	@Override
	public void onResume(){
		super.onResume();
	}
	

	/**
	 * 用来刷新数据
	 */
	public abstract void refreshData();
	
	private ProgressDialog progressDialog;
	
	// 关闭加载的对话框
	protected void closeLoadingProgressDialog() {
		// Cancels only a dialog that exists and is showing, so repeated calls do nothing further.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.cancel();
		}
	}

	


}
