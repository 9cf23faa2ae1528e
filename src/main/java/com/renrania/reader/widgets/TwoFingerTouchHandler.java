package com.renrania.reader.widgets;

import android.content.Context;
import android.graphics.PointF;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.renrania.reader.widgets.text.AbsTextSelectHandler;

/**
 * Recognises gestures made with two fingers on the reader and reports them through the callback:
 * spreading the fingers zooms the font in and pinching zooms it out, a sideways swipe opens the
 * catalog (left to right) or closes it (right to left), an upward or downward swipe changes the
 * brightness, and a two-finger tap opens the menu by tapping the centre of the toolbar area. Each
 * kind only acts when the constructor enabled it. One-finger touches are not consumed.
 */
public class TwoFingerTouchHandler {

	public interface TwoFingerTouchCallback {
		void showReaderContentView();

		boolean isCatalogShown();

		void dispatchDownTouchEvent(MotionEvent event);

		void onZoomOut();

		void onZoomIn();

		void onRight2Left();

		void onMoveUp();

		void onMoveDown();

		void onLeft2Right();

		int getToolbarTP();

		int getToolbarRP();

		int getToolbarLP();

		int getToolbarBP();
	}

	private final boolean isShowCatalogEnabled;
	private final boolean isShowSettingsEnabled;
	private final boolean isTurnLightnessEnabled;
	private final boolean isZoomFontSizeEnabled;
	private final TwoFingerTouchCallback mCallback;
	private AbsTextSelectHandler.ITouchEventDispatcher mTouchEventDispatcher;
	/** Movement below this (in px) counts as no movement. */
	private final int mMinDistance;

	private boolean isTwoFinger = false;
	/** Set once the first of the two fingers lifts; the gesture is then judged. */
	private boolean isGestureEnd = false;
	private boolean isDispatchingCancel = false;
	private int mPointerId0;
	private int mPointerId1;
	private PointF mStart0 = new PointF();
	private PointF mStart1 = new PointF();
	private PointF mLast0 = new PointF();
	private PointF mLast1 = new PointF();

	public TwoFingerTouchHandler(Context context, boolean isShowCatalogEnabled, boolean isShowSettingsEnabled,
			boolean isTurnLightnessEnabled, boolean isZoomFontSizeEnabled, TwoFingerTouchCallback callback) {
		this.isShowCatalogEnabled = isShowCatalogEnabled;
		this.isShowSettingsEnabled = isShowSettingsEnabled;
		this.isTurnLightnessEnabled = isTurnLightnessEnabled;
		this.isZoomFontSizeEnabled = isZoomFontSizeEnabled;
		this.mCallback = callback;
		mMinDistance = ViewConfiguration.get(context).getScaledTouchSlop() * 3;
	}

	/**
	 * Receives events that bypass the reader's own routing: the synthetic tap that opens the menu.
	 */
	public void setTouchEventDispatcher(AbsTextSelectHandler.ITouchEventDispatcher dispatcher) {
		mTouchEventDispatcher = dispatcher;
	}

	/**
	 * @return true when the event belongs to a two-finger gesture and must not be passed on. Once a
	 *         second finger has landed, every event up to the last finger's lift is consumed.
	 */
	public boolean handleTouch(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			isTwoFinger = false;
			return false;
		case MotionEvent.ACTION_POINTER_DOWN:
			if (!isTwoFinger && event.getPointerCount() == 2) {
				isTwoFinger = true;
				mPointerId0 = event.getPointerId(0);
				mPointerId1 = event.getPointerId(1);
				mStart0.set(event.getX(0), event.getY(0));
				mStart1.set(event.getX(1), event.getY(1));
				mLast0.set(mStart0);
				mLast1.set(mStart1);
				// Whatever the first finger started downstream (a page drag, a long press) is
				// cancelled through the normal routing, which this handler lets pass.
				MotionEvent cancel = MotionEvent.obtain(event.getDownTime(), event.getEventTime(),
						MotionEvent.ACTION_CANCEL, event.getX(0), event.getY(0), 0);
				isDispatchingCancel = true;
				mCallback.dispatchDownTouchEvent(cancel);
				isDispatchingCancel = false;
				cancel.recycle();
			}
			return isTwoFinger;
		case MotionEvent.ACTION_MOVE:
			if (isTwoFinger && !isGestureEnd) {
				updateLast(event);
			}
			return isTwoFinger;
		case MotionEvent.ACTION_POINTER_UP:
			if (isTwoFinger && !isGestureEnd) {
				updateLast(event);
				isGestureEnd = true;
				onGestureEnd();
			}
			return isTwoFinger;
		case MotionEvent.ACTION_UP: {
			boolean consume = isTwoFinger;
			isTwoFinger = false;
			isGestureEnd = false;
			return consume;
		}
		case MotionEvent.ACTION_CANCEL:
			if (isDispatchingCancel) {
				return false;
			}
			boolean consume = isTwoFinger;
			isTwoFinger = false;
			isGestureEnd = false;
			return consume;
		}
		return isTwoFinger;
	}

	private void updateLast(MotionEvent event) {
		int index0 = event.findPointerIndex(mPointerId0);
		int index1 = event.findPointerIndex(mPointerId1);
		if (index0 >= 0) {
			mLast0.set(event.getX(index0), event.getY(index0));
		}
		if (index1 >= 0) {
			mLast1.set(event.getX(index1), event.getY(index1));
		}
	}

	private void onGestureEnd() {
		float startSpan = PointF.length(mStart1.x - mStart0.x, mStart1.y - mStart0.y);
		float endSpan = PointF.length(mLast1.x - mLast0.x, mLast1.y - mLast0.y);
		float span = endSpan - startSpan;
		// The gesture's movement is that of the midpoint between the two fingers.
		float dx = ((mLast0.x - mStart0.x) + (mLast1.x - mStart1.x)) / 2;
		float dy = ((mLast0.y - mStart0.y) + (mLast1.y - mStart1.y)) / 2;
		boolean isCatalogShown = mCallback.isCatalogShown();

		if (Math.abs(span) > mMinDistance && Math.abs(span) > Math.max(Math.abs(dx), Math.abs(dy))) {
			if (isZoomFontSizeEnabled && !isCatalogShown) {
				if (span > 0) {
					mCallback.onZoomIn();
				} else {
					mCallback.onZoomOut();
				}
			}
		} else if (Math.abs(dx) > mMinDistance && Math.abs(dx) >= Math.abs(dy)) {
			if (dx > 0) {
				if (isShowCatalogEnabled && !isCatalogShown) {
					mCallback.onLeft2Right();
				}
			} else {
				if (isCatalogShown) {
					mCallback.showReaderContentView();
				} else {
					mCallback.onRight2Left();
				}
			}
		} else if (Math.abs(dy) > mMinDistance) {
			if (isTurnLightnessEnabled && !isCatalogShown) {
				if (dy < 0) {
					mCallback.onMoveUp();
				} else {
					mCallback.onMoveDown();
				}
			}
		} else if (isShowSettingsEnabled && !isCatalogShown && mTouchEventDispatcher != null) {
			// A two-finger tap is replayed as a one-finger tap in the middle of the toolbar area,
			// which opens the reader menu.
			float x = (mCallback.getToolbarLP() + mCallback.getToolbarRP()) / 2f;
			float y = (mCallback.getToolbarTP() + mCallback.getToolbarBP()) / 2f;
			long now = SystemClock.uptimeMillis();
			MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
			mTouchEventDispatcher.dispatchTouchEvent(down);
			down.recycle();
			MotionEvent up = MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0);
			mTouchEventDispatcher.dispatchTouchEvent(up);
			up.recycle();
		}
	}
}
