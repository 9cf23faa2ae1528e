/*
 * Shows one page of VIP covers in a grid whose adapter reads vipBookInfoList live, so whoever
 * swaps the list only needs refreshData. onCreateView finds the grid, and initFragment uses it to
 * build the adapter and click handler. Until initFragment runs, setVipBookInfoList just stores the
 * list.
 */
package com.renrania.goodlook.reader.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.android.volley.toolbox.ImageLoader;
import com.renrania.goodlook.reader.R;
import com.renrania.goodlook.reader.data.SyBookInfo;
import com.renrania.goodlook.reader.utils.ChangeViewUtil;
import com.renrania.goodlook.reader.utils.ImageLoaderListener;
import com.renrania.reader.application.ReaderApplication;

import java.util.ArrayList;

/**
 * VIP购买页的一页VIP书籍: 书的封面排成一行, 点击打开书籍详情.
 * VipActivity loads the books with VipBookThread and hands each page its part through
 * setVipBookInfoList, which may come before or after the view exists.
 */
public class VipBookPageFragment extends BaseFragment {

	/**
	 * Held as passed, not copied; the adapter and the click handler read it on each call.
	 */
	private ArrayList<SyBookInfo> vipBookInfoList;
	private GridView bookGrid;
	private VipBookAdapter adapter;

	public VipBookPageFragment() {
		super();
	}

	public VipBookPageFragment(ArrayList<SyBookInfo> vipBookInfoList) {
		this.vipBookInfoList = vipBookInfoList;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = createView(inflater, container, R.layout.vip_book_page_fragment);
		bookGrid = (GridView) view.findViewById(R.id.vip_book_gv);
		return view;
	}

	@Override
	public void initFragment() {
		adapter = new VipBookAdapter();
		bookGrid.setAdapter(adapter);
		bookGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes the same list the adapter counts, so the opened book matches
				// the tapped cover.
				ChangeViewUtil.goToDetailed(getActivity(), vipBookInfoList.get(position).getBookId());
			}
		});
	}

	@Override
	public void refreshData() {
		// The adapter is null before initFragment; the one built there reads the stored list
		// anyway.
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Replaces the page's books and shows them at once when the grid is already there.
	 */
	public void setVipBookInfoList(ArrayList<SyBookInfo> vipBookInfoList) {
		this.vipBookInfoList = vipBookInfoList;
		refreshData();
	}

	class VipBookAdapter extends BaseAdapter {

		/**
		 * Read when initFragment creates the adapter, which needs the fragment attached to its
		 * activity.
		 */
		private ImageLoader imgLoader = ((ReaderApplication) getActivity().getApplication()).getImageLoader();

		@Override
		public int getCount() {
			// A list that is not set yet gives an empty grid.
			return vipBookInfoList == null ? 0 : vipBookInfoList.size();
		}

		@Override
		public Object getItem(int position) {
			return vipBookInfoList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView coverIv;
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.vip_book_item, parent, false);
			}
			coverIv = (ImageView) convertView.findViewById(R.id.vip_book_cover_iv);
			String coverUrl = vipBookInfoList.get(position).getBookIconUrl();
			// A recycled cell is cleared first, and ImageLoaderListener sets its tag to the new
			// URL, so it neither keeps nor receives the previous book's cover.
			coverIv.setImageDrawable(null);
			imgLoader.get(coverUrl, new ImageLoaderListener(coverIv, coverUrl));
			return convertView;
		}
	}
}
