/*
 * Shows a small white number over another view by giving that view a new parent. applyTo takes the
 * target out of its parent and puts a private FrameLayout in its place. The container holds the
 * target at full size and the badge as its second child, and the badge's layout gravity picks the
 * corner. If the target already sits in such a container, the earlier badges are removed and the
 * container is reused. The badge starts gone, and show and hide only change its visibility.
 */
package com.renrania.goodlook.reader.view;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 角标：盖在目标控件上的小数字。构造时把目标控件放进一个FrameLayout，角标作为它的第二个子控件
 */
public class BadgeView extends TextView {

	private static final int POSITION_TOP_LEFT = 1;
	private static final int POSITION_TOP_RIGHT = 2;
	private static final int POSITION_BOTTOM_LEFT = 3;
	private static final int POSITION_BOTTOM_RIGHT = 4;
	private static final int POSITION_CENTER = 5;

	/**
	 * Any value other than 1, 3, 4 or 5 falls to the default branch of applyPosition, which puts
	 * the badge top right.
	 */
	private int badgePosition = POSITION_TOP_RIGHT;

	public BadgeView(Context context, View target) {
		super(context);
		setTextColor(Color.WHITE);
		setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
		setGravity(Gravity.CENTER);
		setVisibility(View.GONE);
		applyTo(target);
	}

	private void applyTo(View target) {
		ViewParent parent = target.getParent();
		FrameLayout container;
		if (parent instanceof BadgeContainer) {
			// The target was wrapped by an earlier badge (a recycled list row): the old badge
			// is replaced instead of wrapping the target once more.
			container = (BadgeContainer) parent;
			// Removes everything from index 1 to the end, so only the target at index 0 stays.
			container.removeViews(1, container.getChildCount() - 1);
		} else {
			// The target must already be in a ViewGroup: with a null parent the cast passes, but
			// indexOfChild then throws NullPointerException.
			ViewGroup group = (ViewGroup) parent;
			int index = group.indexOfChild(target);
			ViewGroup.LayoutParams lp = target.getLayoutParams();
			group.removeView(target);
			container = new BadgeContainer(getContext());
			// The container takes the target's old index and layout params, so siblings and layout
			// rules stay as they were, and the target then fills the container.
			group.addView(container, index, lp);
			container.addView(target, new FrameLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		}
		container.addView(this, new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		// Must run after addView, because applyPosition casts the layout params set just above to
		// FrameLayout.LayoutParams.
		applyPosition();
	}

	/**
	 * 角标在目标控件上的位置：1左上，2右上，3左下，4右下，5居中
	 */
	public void setBadgePosition(int position) {
		this.badgePosition = position;
		applyPosition();
	}

	private void applyPosition() {
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) getLayoutParams();
		switch (badgePosition) {
		case POSITION_TOP_LEFT:
			lp.gravity = Gravity.LEFT | Gravity.TOP;
			break;
		case POSITION_BOTTOM_LEFT:
			lp.gravity = Gravity.LEFT | Gravity.BOTTOM;
			break;
		case POSITION_BOTTOM_RIGHT:
			lp.gravity = Gravity.RIGHT | Gravity.BOTTOM;
			break;
		case POSITION_CENTER:
			lp.gravity = Gravity.CENTER;
			break;
		default:
			lp.gravity = Gravity.RIGHT | Gravity.TOP;
			break;
		}
		setLayoutParams(lp);
	}

	public void show() {
		setVisibility(View.VISIBLE);
	}

	public void hide() {
		setVisibility(View.GONE);
	}

	/** 包住目标控件和角标的容器 */
	private static class BadgeContainer extends FrameLayout {
		BadgeContainer(Context context) {
			super(context);
		}
	}
}
