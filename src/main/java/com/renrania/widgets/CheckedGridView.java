/*
 * A GridView that, in any choice mode but none, handles item clicks itself: it flips the clicked
 * item's checked state, lets the listener veto the change first, reports it afterwards and still
 * calls the ordinary item click listener.
 */
package com.renrania.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SoundEffectConstants;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

/**
 * 点击一项即切换该项的选中状态（单选时再次点击取消选中）。
 * 状态改变前先询问 OnItemCheckedStateChangeListener.onPreItemCheckedStateChange，
 * 返回 true 表示已自行处理，选中状态不变。
 */
public class CheckedGridView extends GridView {

	private OnItemCheckedStateChangeListener mOnItemCheckedStateChangeListener;

	public interface OnItemCheckedStateChangeListener {
		void onItemCheckedStateChange(AdapterView<?> parent, int position, boolean checked);

		boolean onPreItemCheckedStateChange(AdapterView<?> parent, int position, boolean checked);
	}

	public CheckedGridView(Context context) {
		super(context);
	}

	public CheckedGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CheckedGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setOnItemCheckedStateChangeListener(OnItemCheckedStateChangeListener listener) {
		mOnItemCheckedStateChangeListener = listener;
	}

	@Override
	public boolean performItemClick(View view, int position, long id) {
		if (getChoiceMode() == CHOICE_MODE_NONE) {
			return super.performItemClick(view, position, id);
		}
		// Example: item 3 unchecked gives checked = true; if onPreItemCheckedStateChange returns
		// false, item 3 becomes checked and onItemCheckedStateChange gets (3, true).
		boolean checked = !isItemChecked(position);
		boolean handled = mOnItemCheckedStateChangeListener != null
				&& mOnItemCheckedStateChangeListener.onPreItemCheckedStateChange(this, position, checked);
		if (!handled) {
			setItemChecked(position, checked);
			if (mOnItemCheckedStateChangeListener != null) {
				mOnItemCheckedStateChangeListener.onItemCheckedStateChange(this, position, checked);
			}
		}
		// The click listener runs whether or not the change was vetoed, and super.performItemClick
		// is not called here, so the grid's own choice handling does not flip the item a second
		// time.
		OnItemClickListener listener = getOnItemClickListener();
		if (listener != null) {
			playSoundEffect(SoundEffectConstants.CLICK);
			listener.onItemClick(this, view, position, id);
		}
		return true;
	}
}
