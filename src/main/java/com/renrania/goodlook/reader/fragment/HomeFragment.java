/*
 * Book city tab: six pages in a ViewPager, with the top tabs kept in step both ways. A tab tap
 * moves the pager, and a page change highlights its tab through selectTab. Back on any page but
 * the first returns to the first page before the key goes elsewhere. The nested CateFragment loads
 * the categories the first time it becomes visible. It builds one BaseNoScrollPager for each of
 * three groups and shows one group at a time from its own tabs.
 */
package com.renrania.goodlook.reader.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.google.gson.Gson;
import com.renrania.goodlook.reader.R;
import com.renrania.goodlook.reader.activity.BookSearchActivity;
import com.renrania.goodlook.reader.data.NewBookCateInfo;
import com.renrania.goodlook.reader.subhomefragment.OriginalPageFragment;
import com.renrania.goodlook.reader.subhomefragment.PublishPageFragment;
import com.renrania.goodlook.reader.thread.BookBigCateThread;
import com.renrania.goodlook.reader.utils.LogUtil;
import com.renrania.goodlook.reader.view.BaseNoScrollPager;
import com.renrania.reader.codelib.utils.AppUtil;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 书城: 精选、原创、出版、排行、榜单、分类六个页面放在一个ViewPager里, 右上角是搜索入口.
 */
public class HomeFragment extends BaseFragment implements View.OnClickListener {

	/**
	 * 顶部标签的id, 顺序和ViewPager的页面一致
	 */
	private static final int[] TAB_IDS = { R.id.home_tab_select, R.id.home_tab_original, R.id.home_tab_publish,
			R.id.home_tab_rank, R.id.home_tab_ranking, R.id.home_tab_cate };

	/**
	 * Created in initFragment; onKeyDown checks it for null because a key can arrive before that.
	 */
	private ViewPager viewPager;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return createView(inflater, container, R.layout.home_fragment);
	}

	@Override
	public void initFragment() {
		// The page order must match TAB_IDS, since selectTab and onClick map tab index to page
		// index one to one.
		final ArrayList<Fragment> pages = new ArrayList<Fragment>();
		pages.add(new SelectBookFragment());
		pages.add(new OriginalPageFragment());
		pages.add(new PublishPageFragment());
		pages.add(new BookPaiHangFragment());
		pages.add(new BookRankingFragment());
		pages.add(new CateFragment());

		viewPager = (ViewPager) mRootView.findViewById(R.id.home_viewpager);
		// The pages load on their first visible hint and look their views up through the
		// activity, so every page is created and attached up front; a tab can then jump straight
		// to any page.
		viewPager.setOffscreenPageLimit(pages.size() - 1);
		// The child fragment manager is used because the pages are nested inside this fragment.
		viewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				return pages.get(position);
			}

			@Override
			public int getCount() {
				return pages.size();
			}
		});
		// Swiping lands here, so the tab highlight follows the page even with no tab tap.
		viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				selectTab(position);
			}
		});
		for (int id : TAB_IDS) {
			mRootView.findViewById(id).setOnClickListener(this);
		}
		mRootView.findViewById(R.id.home_search_tv).setOnClickListener(this);
		// The first page gets its highlight here; setting the adapter does not call onPageSelected
		// for it.
		selectTab(0);
	}

	private void selectTab(int position) {
		for (int i = 0; i < TAB_IDS.length; i++) {
			// Exactly one tab is marked selected for a valid position; an out-of-range position
			// clears them all.
			mRootView.findViewById(TAB_IDS[i]).setSelected(i == position);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.home_search_tv) {
			startActivity(new Intent(getActivity(), BookSearchActivity.class));
			return;
		}
		for (int i = 0; i < TAB_IDS.length; i++) {
			if (TAB_IDS[i] == v.getId()) {
				// Tab ids are distinct, so at most one match moves the pager.
				viewPager.setCurrentItem(i);
			}
		}
	}

	/**
	 * Back on any other page returns to the first page first.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (viewPager != null && viewPager.getCurrentItem() != 0) {
			viewPager.setCurrentItem(0);
			return true;
		}
		// false tells the caller the key was not used here, so it can go ahead with its own back
		// handling.
		return false;
	}

	@Override
	public void refreshData() {

	}

	/**
	 * 分类页: 男生、女生、出版三组分类(/type.htm), 每组是一个BaseNoScrollPager, 用标签切换.
	 */
	public static class CateFragment extends BaseFragment implements View.OnClickListener {

		/**
		 * This shadows the outer TAB_IDS. Its order (boys, girls, publications) matches the pagers
		 * list and the sextype values 0, 1, 2.
		 */
		private static final int[] TAB_IDS = { R.id.cate_tab_boy, R.id.cate_tab_girl, R.id.cate_tab_publish };

		private ArrayList<BaseNoScrollPager> pagers = new ArrayList<BaseNoScrollPager>();
		/**
		 * Holds the three group views; the handler empties it and refills it on each successful
		 * reply.
		 */
		private ViewGroup container;
		/**
		 * Loads on the first visible hint; a failed request clears it so the next visit asks again.
		 */
		private boolean loadFlag = true;

		private Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				if (getActivity() == null) {
					return;
				}
				switch (msg.what) {
				case 1:
					LogUtil.v("分类返回:" + msg.obj);
					try {
						NewBookCateInfo info = new Gson().fromJson((String) msg.obj, NewBookCateInfo.class);
						if (info.getHead().getFlag().equals("0")) {
							NewBookCateInfo.Content content = info.getContent();
							// tag is sent as sextype: 0 boys, 1 girls, 2 publications.
							pagers.clear();
							container.removeAllViews();
							pagers.add(new BaseNoScrollPager(getActivity(), content.getMChannelModule().getBookTypes(),
									content.getMChannelModule().getLables(), 0));
							pagers.add(new BaseNoScrollPager(getActivity(), content.getWChannelModule().getBookTypes(),
									content.getWChannelModule().getLables(), 1));
							pagers.add(new BaseNoScrollPager(getActivity(),
									content.getPublicationsModule().getBookTypes(),
									content.getPublicationsModule().getLables(), 2));
							// Each pager is initialised before its view is added to the container.
							for (BaseNoScrollPager pager : pagers) {
								pager.initData();
								container.addView(pager.mRootView);
							}
							// After a rebuild the boys group shows and the other two are hidden.
							selectTab(0);
						} else {
							// Resetting the flag means the next time the page becomes visible it
							// sends the request again.
							loadFlag = true;
							Toast.makeText(getActivity(), info.getHead().getDesc(), Toast.LENGTH_SHORT).show();
						}
					} catch (Exception e) {
						e.printStackTrace();
						loadFlag = true;
						Toast.makeText(getActivity(), "后台数据错误,请稍后再试", Toast.LENGTH_SHORT).show();
					}
					break;
				default:
					loadFlag = true;
					Toast.makeText(getActivity(), "网络链接失败,请稍后再试", Toast.LENGTH_SHORT).show();
					break;
				}
				super.handleMessage(msg);
			}
		};

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			return createView(inflater, container, R.layout.home_cate_fragment);
		}

		@Override
		public void initFragment() {
			container = (ViewGroup) mRootView.findViewById(R.id.cate_container);
			for (int id : TAB_IDS) {
				mRootView.findViewById(id).setOnClickListener(this);
			}
		}

		@Override
		public void setUserVisibleHint(boolean isVisibleToUser) {
			super.setUserVisibleHint(isVisibleToUser);
			if (isVisibleToUser && loadFlag) {
				// The flag is cleared before the request starts, so more visible hints while it
				// runs do not send a second request.
				loadFlag = false;
				ConcurrentHashMap<String, String> map = new ConcurrentHashMap<String, String>();
				map.put("CDId", AppUtil.getMeTAString(getActivity(), "Dream_Reader_CHANNELID"));
				new Thread(new BookBigCateThread(getActivity(), handler, map)).start();
			}
		}

		/**
		 * Shows only the chosen group.
		 */
		private void selectTab(int position) {
			for (int i = 0; i < TAB_IDS.length; i++) {
				mRootView.findViewById(TAB_IDS[i]).setSelected(i == position);
				// Before the data arrives pagers is empty, so a tap only moves the highlight.
				if (i < pagers.size()) {
					pagers.get(i).mRootView.setVisibility(i == position ? View.VISIBLE : View.GONE);
				}
			}
		}

		@Override
		public void onClick(View v) {
			for (int i = 0; i < TAB_IDS.length; i++) {
				if (TAB_IDS[i] == v.getId()) {
					selectTab(i);
				}
			}
		}

		@Override
		public void refreshData() {

		}
	}
}
