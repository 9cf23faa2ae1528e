// Stand-in for Android-PullToRefresh's ILoadingLayout: the labels that the pull header/footer show.
package com.handmark.pulltorefresh.library;

public interface ILoadingLayout {

	/** Shown while pulling, before the pull is far enough to refresh. */
	void setPullLabel(CharSequence pullLabel);

	/** Shown once letting go would refresh. */
	void setReleaseLabel(CharSequence releaseLabel);

	/** Shown while refreshing. */
	void setRefreshingLabel(CharSequence refreshingLabel);
}
