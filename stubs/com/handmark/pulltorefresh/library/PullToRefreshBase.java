// Stand-in for Android-PullToRefresh's PullToRefreshBase: a view pulled past its start/end (per Mode) calls the refresh listeners.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * In this stub the header and footer are plain text rows whose layout height is set straight to
 * the pulled distance, with no animation. The Android-PullToRefresh library instead shows them by
 * scrolling the whole view, with loading images beside the labels, and animates the return on
 * release.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	/** Which ends may be pulled. */
	public enum Mode {
		/**
		 * This stub has four modes; the library's Mode also has MANUAL_REFRESH_ONLY and the older
		 * names PULL_DOWN_TO_REFRESH and PULL_UP_TO_REFRESH.
		 */
		DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

		boolean showHeader() {
			return this == PULL_FROM_START || this == BOTH;
		}

		boolean showFooter() {
			return this == PULL_FROM_END || this == BOTH;
		}
	}

	public enum State {
		RESET, PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING
	}

	public interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	public interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	public interface OnPullEventListener<V extends View> {
		void onPullEvent(PullToRefreshBase<V> refreshView, State state, Mode direction);
	}

	/** The finger moves this many times farther than the header grows. */
	private static final float FRICTION = 2.0f;

	private final T mRefreshableView;
	private final LoadingLayout mHeader;
	private final LoadingLayout mFooter;
	private final int mTouchSlop;
	/** How far the header/footer must be pulled out for a release to refresh. */
	private final int mRefreshDistance;

	private Mode mMode = Mode.PULL_FROM_START;
	private Mode mCurrentMode = Mode.PULL_FROM_START;
	private State mState = State.RESET;
	private boolean mIsBeingDragged;
	private float mInitialY;

	private OnRefreshListener<T> mOnRefreshListener;
	private OnRefreshListener2<T> mOnRefreshListener2;
	private OnPullEventListener<T> mOnPullEventListener;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mRefreshDistance = (int) (60 * context.getResources().getDisplayMetrics().density);
		mHeader = new LoadingLayout(context, "下拉刷新", "松开刷新", "正在刷新");
		mFooter = new LoadingLayout(context, "上拉加载更多", "松开加载", "正在加载");
		mRefreshableView = createRefreshableView(context);
		super.addView(mHeader, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
		super.addView(mRefreshableView, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1.0f));
		super.addView(mFooter, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
	}

	protected abstract T createRefreshableView(Context context);

	/** True when the refreshable view shows its very start, so a pull down may begin. */
	protected abstract boolean isReadyForPullStart();

	/** True when the refreshable view shows its very end, so a pull up may begin. */
	protected abstract boolean isReadyForPullEnd();

	/** Views declared inside this one in a layout go into the refreshable view. */
	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		((ViewGroup) mRefreshableView).addView(child, index, params);
	}

	public final T getRefreshableView() {
		return mRefreshableView;
	}

	public final void setMode(Mode mode) {
		// Only the field changes here; the library's setMode also rebuilds the header and footer
		// for the new mode.
		mMode = mode;
	}

	public final ILoadingLayout getLoadingLayoutProxy() {
		return new ILoadingLayout() {
			@Override
			public void setPullLabel(CharSequence pullLabel) {
				mHeader.pullLabel = pullLabel;
				mFooter.pullLabel = pullLabel;
				refreshLabels();
			}

			@Override
			public void setReleaseLabel(CharSequence releaseLabel) {
				mHeader.releaseLabel = releaseLabel;
				mFooter.releaseLabel = releaseLabel;
				refreshLabels();
			}

			@Override
			public void setRefreshingLabel(CharSequence refreshingLabel) {
				mHeader.refreshingLabel = refreshingLabel;
				mFooter.refreshingLabel = refreshingLabel;
				refreshLabels();
			}
		};
	}

	public final void setOnRefreshListener(OnRefreshListener<T> listener) {
		mOnRefreshListener = listener;
		mOnRefreshListener2 = null;
	}

	public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
		mOnRefreshListener2 = listener;
		mOnRefreshListener = null;
	}

	public void setOnPullEventListener(OnPullEventListener<T> listener) {
		mOnPullEventListener = listener;
	}

	public final boolean isRefreshing() {
		return mState == State.REFRESHING;
	}

	/** Ends a refresh: the header/footer goes away and the view can be pulled again. */
	public final void onRefreshComplete() {
		if (isRefreshing()) {
			setState(State.RESET);
		}
	}

	@Override
	public final boolean onInterceptTouchEvent(MotionEvent event) {
		if (mMode == Mode.DISABLED || isRefreshing()) {
			return false;
		}
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mInitialY = event.getY();
				mIsBeingDragged = false;
				break;
			case MotionEvent.ACTION_MOVE:
				if (!mIsBeingDragged) {
					startDragIfPulled(event.getY());
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				mIsBeingDragged = false;
				break;
		}
		return mIsBeingDragged;
	}

	@Override
	public final boolean onTouchEvent(MotionEvent event) {
		if (mMode == Mode.DISABLED || isRefreshing()) {
			return false;
		}
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// Reached when no child took the touch: a pull may start from here.
				mInitialY = event.getY();
				mIsBeingDragged = false;
				return true;
			case MotionEvent.ACTION_MOVE:
				if (!mIsBeingDragged) {
					startDragIfPulled(event.getY());
				}
				if (mIsBeingDragged) {
					pullTo(event.getY());
					return true;
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (mIsBeingDragged) {
					mIsBeingDragged = false;
					if (mState == State.RELEASE_TO_REFRESH && event.getAction() == MotionEvent.ACTION_UP) {
						setState(State.REFRESHING);
						callRefreshListener();
					} else {
						setState(State.RESET);
					}
					return true;
				}
				break;
		}
		return false;
	}

	private void startDragIfPulled(float y) {
		float dy = y - mInitialY;
		if (Math.abs(dy) <= mTouchSlop) {
			return;
		}
		if (dy > 0 && mMode.showHeader() && isReadyForPullStart()) {
			mCurrentMode = Mode.PULL_FROM_START;
			mIsBeingDragged = true;
		} else if (dy < 0 && mMode.showFooter() && isReadyForPullEnd()) {
			mCurrentMode = Mode.PULL_FROM_END;
			mIsBeingDragged = true;
		}
	}

	/** Shows the header/footer as far as the finger pulled and moves between pull and release states. */
	private void pullTo(float y) {
		float dy = mCurrentMode == Mode.PULL_FROM_START ? y - mInitialY : mInitialY - y;
		int distance = Math.max(0, Math.round(dy / FRICTION));
		currentLayout().setPulledHeight(distance);
		if (distance >= mRefreshDistance) {
			if (mState != State.RELEASE_TO_REFRESH) {
				setState(State.RELEASE_TO_REFRESH);
			}
		} else if (mState != State.PULL_TO_REFRESH) {
			setState(State.PULL_TO_REFRESH);
		}
	}

	private void setState(State state) {
		mState = state;
		if (state == State.RESET) {
			mHeader.setPulledHeight(0);
			mFooter.setPulledHeight(0);
		} else if (state == State.REFRESHING) {
			currentLayout().setPulledHeight(mRefreshDistance);
		}
		refreshLabels();
		if (mOnPullEventListener != null) {
			mOnPullEventListener.onPullEvent(this, mState, mCurrentMode);
		}
	}

	private void callRefreshListener() {
		if (mOnRefreshListener != null) {
			mOnRefreshListener.onRefresh(this);
		} else if (mOnRefreshListener2 != null) {
			if (mCurrentMode == Mode.PULL_FROM_START) {
				mOnRefreshListener2.onPullDownToRefresh(this);
			} else {
				mOnRefreshListener2.onPullUpToRefresh(this);
			}
		} else {
			// Nobody will call onRefreshComplete: the pull was only an event.
			setState(State.RESET);
		}
	}

	private LoadingLayout currentLayout() {
		return mCurrentMode == Mode.PULL_FROM_START ? mHeader : mFooter;
	}

	private void refreshLabels() {
		mHeader.showLabelFor(mState);
		mFooter.showLabelFor(mState);
	}

	/** The header or footer: one line of text, as tall as it has been pulled out. */
	private static class LoadingLayout extends TextView {
		CharSequence pullLabel;
		CharSequence releaseLabel;
		CharSequence refreshingLabel;

		LoadingLayout(Context context, CharSequence pullLabel, CharSequence releaseLabel, CharSequence refreshingLabel) {
			super(context);
			this.pullLabel = pullLabel;
			this.releaseLabel = releaseLabel;
			this.refreshingLabel = refreshingLabel;
			setGravity(Gravity.CENTER);
			setText(pullLabel);
		}

		void setPulledHeight(int height) {
			ViewGroup.LayoutParams params = getLayoutParams();
			params.height = height;
			setLayoutParams(params);
		}

		void showLabelFor(State state) {
			setText(state == State.RELEASE_TO_REFRESH ? releaseLabel
					: state == State.REFRESHING ? refreshingLabel : pullLabel);
		}
	}
}
