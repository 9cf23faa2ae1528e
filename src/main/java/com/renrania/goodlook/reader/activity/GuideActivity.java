/*
 * Shows a three-page swipeable introduction and, when startRead is triggered, replaces itself with
 * SlidingMenuActivity. onCreate inflates the three page layouts into a list, and ViewPageAdapter
 * serves that list to the ViewPager, using each page View itself as the pager's key object.
 */
package com.renrania.goodlook.reader.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renrania.goodlook.reader.R;

import java.util.ArrayList;

/**
 * 用户引导界面
 * 
 * */
public class GuideActivity extends Activity {
	private ViewPager viewPage;
	private ArrayList<View> views;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide);
		views = new ArrayList<View>();
		LayoutInflater inflater = LayoutInflater.from(this);
		View view1 = inflater.inflate(R.layout.activity_guide1, null);
		View view2 = inflater.inflate(R.layout.activity_guide2, null);
		View view3 = inflater.inflate(R.layout.activity_guide3, null);
		views.add(view1);
		views.add(view2);
		views.add(view3);
		viewPage = (ViewPager) findViewById(R.id.viewpage);
		ViewPageAdapter adapter = new ViewPageAdapter(views);
		viewPage.setAdapter(adapter);

	}

	/**
	 * Finishing after starting SlidingMenuActivity removes the guide from the back stack, so Back
	 * does not return to it.
	 */
	public void startRead(View v) {
		Intent startSlidingMenu = new Intent(this, SlidingMenuActivity.class);
		startActivity(startSlidingMenu);
		finish();
	}

	public class ViewPageAdapter extends PagerAdapter {
		private ArrayList<View> mViews;

		public ViewPageAdapter(ArrayList<View> mViews) {
			this.mViews = mViews;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {

			container.removeView((View) object);

		}

		@Override
		public int getCount() {

			return mViews.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {

			// Each page View is inflated once and reused. It is added here, returned as its own
			// key and removed again in destroyItem, which is why isViewFromObject can compare by
			// identity.
			container.addView(mViews.get(position), 0);

			return mViews.get(position);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {

			return view == object;
		}

	}

}
