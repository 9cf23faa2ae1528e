/*
 * A fixed list of fragments is served to a ViewPager, page i being fragments[i].
 * FragmentPagerAdapter calls getItem only when the FragmentManager does not already hold that
 * page's fragment.
 */
package com.renrania.goodlook.reader.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * 个人主页和消息中心的ViewPager adapter: one page per fragment, in list order.
 */
public class UserHomePageAdapter extends FragmentPagerAdapter {

	private ArrayList<Fragment> fragments;

	public UserHomePageAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
		super(fm);
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}
}
