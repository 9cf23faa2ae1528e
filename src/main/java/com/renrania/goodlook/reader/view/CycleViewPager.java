/*
 * Runs a banner carousel inside a Fragment. setData copies the image list, sets click listeners
 * that map a page to a book through realIndex, builds one dot per real page and installs an
 * adapter that hands out those same ImageViews. In cycle mode the list is expected to be the
 * last-page copy, then the real pages, then the first-page copy. When the pager comes to rest on a
 * copy, it jumps without animation to the matching real page. Auto-advance is one runnable on the
 * handler, rescheduled after each selection and settle and cancelled on drag or view destruction.
 * setCycle must come before setData.
 */
package com.renrania.goodlook.reader.view;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.renrania.goodlook.reader.R;
import com.renrania.goodlook.reader.data.NewSyBookInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页顶部轮播图。循环模式下views的首尾是最后一张和第一张的副本（C,A,B,C,A），
 * 滑到副本上时无动画地跳回对应的真实页面，从而可以无限地左右滑动；轮播开启时每隔time毫秒翻到下一页。
 */
public class CycleViewPager extends Fragment {

	/**
	 * 点击轮播图的回调。postion是该图在views中的位置，循环模式下第一本书在位置1
	 */
	public interface ImageCycleViewListener {
		void onImageClick(NewSyBookInfo info, int postion, View imageView);
	}

	private ViewPager viewPager;
	private LinearLayout indicatorLayout;
	/**
	 * Holds a copy of the list given to setData, and both the adapter and the click mapping read
	 * it, so in cycle mode its size includes the two copies.
	 */
	private List<ImageView> imageViews = new ArrayList<ImageView>();
	private List<NewSyBookInfo> infos = new ArrayList<NewSyBookInfo>();
	/**
	 * Stays empty until setData, so setIndicator does nothing while there is no data.
	 */
	private ImageView[] indicators = new ImageView[0];
	private ImageCycleViewListener mImageCycleViewListener;
	private boolean isCycle = false;
	private boolean isWheel = false;
	/**
	 * Auto-advance delay in ms, read each time a run is scheduled, so a new value applies from the
	 * next page.
	 */
	private int time = 5000;
	private CycleViewPagerHandler handler;

	/** 轮播：翻到下一页，onPageSelected会再排下一次 */
	private final Runnable runnable = new Runnable() {
		@Override
		public void run() {
			if (isWheel && imageViews.size() > 1) {
				// In cycle mode, stepping on from the last real page lands on the trailing copy,
				// which the idle branch below then replaces with position 1.
				viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % imageViews.size(), true);
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.view_cycle_viewpager, container, false);
		viewPager = (ViewPager) view.findViewById(R.id.cycle_view_pager);
		indicatorLayout = (LinearLayout) view.findViewById(R.id.cycle_indicator_layout);
		handler = new CycleViewPagerHandler(getActivity());
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// The dots follow the book index, so the copy at position 0 lights the last dot
				// and the trailing copy lights the first.
				setIndicator(realIndex(position));
				// Each selection restarts the delay, so a manual swipe also pushes the next
				// auto-advance back by a full interval.
				scheduleWheel();
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				// The wheel waits while the user drags and starts again once the pager settles.
				if (state == ViewPager.SCROLL_STATE_DRAGGING) {
					handler.removeCallbacks(runnable);
				} else if (state == ViewPager.SCROLL_STATE_IDLE) {
					// Once the pager has settled on a copy, it jumps to the real page the copy
					// stands for.
					if (isCycle) {
						// With five views (C,A,B,C,A), last is 4: resting at 0 jumps to 3, the
						// real C, and resting at 4 jumps to 1, the real A.
						int last = imageViews.size() - 1;
						int current = viewPager.getCurrentItem();
						if (current == 0) {
							viewPager.setCurrentItem(last - 1, false);
						} else if (current == last) {
							viewPager.setCurrentItem(1, false);
						}
					}
					// Re-arms auto-advance after any settle, including one after a drag that
					// cancelled it.
					scheduleWheel();
				}
			}
		});
		return view;
	}

	@Override
	public void onDestroyView() {
		// Drops the pending advance so that it does not run against a destroyed view.
		handler.removeCallbacks(runnable);
		super.onDestroyView();
	}

	/**
	 * 设置轮播数据
	 *
	 * @param views 轮播图，循环模式下首尾为副本
	 * @param list 书籍，与真实页面一一对应
	 * @param listener 点击回调
	 */
	public void setData(List<ImageView> views, List<NewSyBookInfo> list, ImageCycleViewListener listener) {
		this.mImageCycleViewListener = listener;
		this.infos = list;
		// Copied, so later changes to the caller's list do not reach the adapter.
		this.imageViews = new ArrayList<ImageView>(views);
		for (int i = 0; i < imageViews.size(); i++) {
			final int position = i;
			imageViews.get(i).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A copy reports the position of the real page it stands for.
					int pos = isCycle ? realIndex(position) + 1 : position;
					// In cycle mode with books A,B,C, position 0 (the C copy) gives book index 2
					// and reports pos 3, the same as the real C; the listener is called without a
					// null check, so it must be set.
					mImageCycleViewListener.onImageClick(infos.get(realIndex(position)), pos, v);
				}
			});
		}

		// Cycle mode leaves out the two copies, so five views give three dots.
		int count = isCycle ? imageViews.size() - 2 : imageViews.size();
		indicatorLayout.removeAllViews();
		indicators = new ImageView[count];
		int margin = getResources().getDimensionPixelSize(R.dimen.indicator_dot_margin);
		for (int i = 0; i < count; i++) {
			ImageView dot = new ImageView(getActivity());
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			lp.setMargins(margin, 0, margin, 0);
			indicatorLayout.addView(dot, lp);
			indicators[i] = dot;
		}

		viewPager.setAdapter(new ViewPagerAdapter());
		// Cycle mode starts on position 1, the first real page, so the user can swipe left onto
		// the leading copy straight away.
		int first = isCycle ? 1 : 0;
		viewPager.setCurrentItem(first, false);
		// Dot 0 fits either start page, since both map to book 0.
		setIndicator(0);
		scheduleWheel();
	}

	/** views中的位置对应的书籍下标 */
	private int realIndex(int position) {
		if (!isCycle) {
			return position;
		}
		int count = imageViews.size() - 2;
		if (position == 0) {
			return count - 1;
		} else if (position == count + 1) {
			return 0;
		}
		return position - 1;
	}

	private void setIndicator(int selected) {
		for (int i = 0; i < indicators.length; i++) {
			indicators[i].setImageResource(i == selected ? R.drawable.indicator_dot_focused
					: R.drawable.indicator_dot_normal);
		}
	}

	private void scheduleWheel() {
		// Removing first keeps at most one advance pending, however often this is called.
		handler.removeCallbacks(runnable);
		if (isWheel) {
			handler.postDelayed(runnable, time);
		}
	}

	/** 是否循环（首尾有副本） */
	public void setCycle(boolean isCycle) {
		this.isCycle = isCycle;
	}

	public boolean isCycle() {
		return isCycle;
	}

	/** 是否自动轮播 */
	public void setWheel(boolean isWheel) {
		this.isWheel = isWheel;
		// Turning the wheel off cancels the pending advance, and turning it on starts the
		// countdown at once.
		scheduleWheel();
	}

	/** 自动轮播的间隔(ms) */
	public void setTime(int time) {
		this.time = time;
		scheduleWheel();
	}

	/** 指示点放到底部居中（默认在右下角） */
	public void setIndicatorCenter() {
		// The inflated layout must give indicatorLayout FrameLayout params for this cast to hold.
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) indicatorLayout.getLayoutParams();
		lp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
		indicatorLayout.setLayoutParams(lp);
	}

	private class ViewPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return imageViews.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// The adapter hands back the stored ImageView itself, which is why isViewFromObject
			// compares by identity.
			ImageView v = imageViews.get(position);
			container.addView(v);
			return v;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
