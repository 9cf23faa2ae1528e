/*
 * Within the caller's transaction, shows and attaches each fragment tagged with the given class
 * name. It hides and detaches every other non-null fragment except one tagged with a fixed
 * MenuFragment class name, then returns that tag.
 */
package com.renrania.goodlook.reader.utils;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import java.util.List;

public class FragmentMgr {
	public static String swichFragment(Class<? extends Fragment> cls,
			FragmentManager mFragmentManager,
			FragmentTransaction mFragmentTransaction, Fragment mCurrFragment) {
		String tag = cls.getName();
		List<Fragment> fragments = mFragmentManager.getFragments();
		if (fragments != null) {
			for (Fragment f : fragments) {
				if (f == null) {
					continue;
				}
				if (tag.equals(f.getTag())) {// 用fragment的类名做tag
					mFragmentTransaction.show(f);
					mFragmentTransaction.attach(f);
				} else {
					if (!"com.renrania.ministry.land.reader.fragment.MenuFragment".equals(
							f.getTag())) {
						mFragmentTransaction.hide(f);
						mFragmentTransaction.detach(f);
					}
				}
			}
		}
		// The caller must commit the transaction; if no fragment carries the tag yet, none is
		// added, and the tag is still returned.
		return tag;
	}
	
}
