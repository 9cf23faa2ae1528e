package com.renrania.reader.widgets;

import android.graphics.PointF;
import android.view.MotionEvent;

/**
 * Takes every touch while left-right auto page turning runs, so the reader does not turn pages by
 * hand then. A tap (the finger stays within 50 px of where it went down) asks for the auto speed
 * settings; a drag does nothing.
 */
public class AutoTypeLRTouchHandler {

	private static final float TAP_RECT = 50;

	public interface AutoTypeLRTouchCallback {
		void showAutoAnimSettingView();
	}

	private AutoTypeLRTouchCallback mCallback;
	private PointF mTouchDownPoint = new PointF();
	private boolean isDown = false;
	private boolean isMove = false;

	public AutoTypeLRTouchHandler(AutoTypeLRTouchCallback callback) {
		mCallback = callback;
	}

	/**
	 * @return always true: the event is consumed
	 */
	public boolean handleTouch(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			isDown = true;
			isMove = false;
			mTouchDownPoint.set(event.getX(), event.getY());
			break;
		case MotionEvent.ACTION_MOVE:
			if (isDown && PointF.length(event.getX() - mTouchDownPoint.x, event.getY() - mTouchDownPoint.y) > TAP_RECT) {
				isMove = true;
			}
			break;
		case MotionEvent.ACTION_UP:
			if (isDown && !isMove) {
				mCallback.showAutoAnimSettingView();
			}
			isDown = false;
			break;
		case MotionEvent.ACTION_CANCEL:
			isDown = false;
			break;
		}
		return true;
	}
}
