/*
 * Shows one page of emoji images in a grid and turns taps into an emoticon index or a delete event
 * for the listener. The adapter draws each cell from the emojis resource ids. The click handler
 * reads the pager's current page to compute the index, so the fragment must come from the
 * four-argument constructor before any tap.
 */
package com.renrania.goodlook.reader.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.renrania.goodlook.reader.R;

public class EmojiPageFragment extends Fragment{
	private Context c;
	private int[] emojis;
	private ViewPager viewPage;
	private GridView gridview;
	public interface OnEmoticonTapListener {
		void onEmoticonTap(int emotion);
		void onEmoticonDel();
	}
	private OnEmoticonTapListener mTapListener;


	public EmojiPageFragment()
	{

	}

	/**
	 * Stores the page's image ids, listener and pager. The empty constructor leaves them null, and
	 * the grid then shows no cells because getCount returns 0.
	 */
	public EmojiPageFragment(Context c, int[] emojis, OnEmoticonTapListener t, ViewPager viewpage) {
		this.emojis=emojis;
		this.mTapListener = t;
		this.c = c;
		this.viewPage = viewpage;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = View.inflate(getActivity(), R.layout.emoji_viewpage_layout, null);
		gridview = (GridView) view.findViewById(R.id.gridview);
		GridAdapter ga=new GridAdapter();
		gridview.setAdapter(ga);
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// currentItem + 1 == 4 picks the page at index 3, whose delete cell is position
				// 15; cells after it send nothing.
				if ((viewPage.getCurrentItem() + 1) == 4) {
					if (position == 15) {
						mTapListener.onEmoticonDel();
					} else if (position < 15) {
						// currentItem*20 + position + currentItem equals currentItem*21 +
						// position; on index 3, position 7 sends 60 + 7 + 3 = 70.
						mTapListener
								.onEmoticonTap(viewPage.getCurrentItem()
										* 20 + position+viewPage.getCurrentItem());
					}
				} else {
					// On every other page position 20, the 21st cell, is delete; page index 1,
					// position 5 sends 20 + 5 + 1 = 26.
					if ((position + 1) == 21) {
						mTapListener.onEmoticonDel();
					} else {
						mTapListener
								.onEmoticonTap(viewPage.getCurrentItem()
										* 20 + position+viewPage.getCurrentItem());
					}
				}
			}
		});

		return view;
	}

	static class ViewHolder{
		ImageView emoticon;
	}
	class  GridAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return emojis != null ? emojis.length : 0;
		}

		@Override
		public Object getItem(int position) {
			return emojis[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// No recycled row, so inflate one and cache its ImageView in the tag, letting reuse
			// skip findViewById.
			if(convertView==null)
			{
				viewHolder=new ViewHolder();
				convertView=LayoutInflater.from(c).inflate(R.layout.emoji_gridview_item,null);
				viewHolder.emoticon=(ImageView) convertView.findViewById(R.id.item_iv_face);
				convertView.setTag(viewHolder);
			}
			else
			{
				viewHolder=(ViewHolder) convertView.getTag();
			}
			viewHolder.emoticon.setImageResource(emojis[position]);
			return convertView;
		}
	}
}
