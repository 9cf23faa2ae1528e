/*
 * A focusable PopupWindow base whose content view is built once, by the subclass's
 * onCreateContentView on the first showAtLocation, and reused on later shows. Each show of a
 * window not already showing runs onPreShow, shows the window, moves focus to the content view and
 * then calls the OnShowListener. Keys on that view go to dispatchKeyEvent, and closing the window
 * reaches onDismiss through the listener set in the constructor.
 */
package com.renrania.widgets;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

/**
 * 弹出窗口基类。内容视图在第一次显示时由 onCreateContentView 创建，
 * 每次显示前调用 onPreShow，显示后通知 OnShowListener，关闭后调用 onDismiss；
 * 窗口获得焦点，按键交给 dispatchKeyEvent。
 */
public abstract class BasePopupWindow extends PopupWindow {

	private View mParentView;
	private OnShowListener mOnShowListener;

	public interface OnShowListener {
		void onShow();
	}

	/**
	 * @param parentView 显示时所依附的视图
	 */
	public BasePopupWindow(View parentView, int width, int height) {
		super(parentView.getContext());
		mParentView = parentView;
		setWidth(width);
		setHeight(height);
		setFocusable(true);
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// This is the window's only dismiss listener; a later setOnDismissListener call replaces
		// it, and onDismiss is then no longer called.
		super.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				BasePopupWindow.this.onDismiss();
			}
		});
	}

	protected abstract View onCreateContentView();

	/**
	 * 每次显示前调用
	 */
	protected void onPreShow() {
	}

	/**
	 * 窗口关闭后调用
	 */
	protected void onDismiss() {
	}

	/**
	 * 窗口收到的按键，返回 true 表示已处理
	 */
	protected boolean dispatchKeyEvent(KeyEvent event) {
		return false;
	}

	public void setOnShowListener(OnShowListener listener) {
		mOnShowListener = listener;
	}

	public Context getContext() {
		return mParentView.getContext();
	}

	public Resources getResources() {
		return getContext().getResources();
	}

	public LayoutInflater getLayoutInflater() {
		return LayoutInflater.from(getContext());
	}

	public String getString(int resId) {
		return getContext().getString(resId);
	}

	public String getString(int resId, Object... formatArgs) {
		return getContext().getString(resId, formatArgs);
	}

	/**
	 * 在依附的视图上显示
	 */
	public void showAtLocation() {
		showAtLocation(mParentView, Gravity.BOTTOM, 0, 0);
	}

	@Override
	public void showAtLocation(View parent, int gravity, int x, int y) {
		// Returning early keeps onPreShow and the show listener to one call per showing.
		if (isShowing()) {
			return;
		}
		if (getContentView() == null) {
			View contentView = onCreateContentView();
			// Without focus in touch mode the view could not take focus on a touch screen, and its
			// key listener would get no keys.
			contentView.setFocusableInTouchMode(true);
			contentView.setOnKeyListener(new View.OnKeyListener() {
				@Override
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					return dispatchKeyEvent(event);
				}
			});
			setContentView(contentView);
		}
		onPreShow();
		super.showAtLocation(parent, gravity, x, y);
		// Focus is asked for only after the window is shown, once the content view is attached.
		getContentView().requestFocus();
		if (mOnShowListener != null) {
			mOnShowListener.onShow();
		}
	}
}
