/*
 * Shows a ranking screen where a radio group picks one of seven ranking list fragments for a
 * shared content container. A spinner picks the period that all seven lists use. initFragment
 * builds the lists for a freshly inflated view, shows the first and wires both listeners. It finds
 * views through the activity, so it depends on running from onActivityCreated, after the
 * fragment's view is attached. Switching tabs marks the old list hidden and the new one visible,
 * and changing the period pushes the new value into every list.
 */
package com.renrania.goodlook.reader.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.renrania.goodlook.reader.R;
import com.renrania.goodlook.reader.view.LoadingView;

/**
 * 排行榜的viewPagelFragment
 */
public class BookRankingFragment extends BaseFragment implements
		View.OnClickListener, AdapterView.OnItemSelectedListener, LoadingView.UpdateListener {

	private RadioGroup radioGroup;
	/**
	 * Indexed in the order the listener handles the radio buttons, from rank_rb_hot_sale at 0 to
	 * rank_rb_publish at 6. onItemSelected casts every element to RankingListFragment.
	 */
	private Fragment[] rankingListFragments;
	private Spinner periodSpinner;
	/**
	 * Starts as "d", matching spinner position 0, which initView selects.
	 */
	private String period = "d";

	/**
	 * 初始化组件
	 */
	private void initView() {
		// The first six lists differ only in the third argument and pass null as the second. The
		// last passes "p" as the second and null as the third. All take the period current at
		// creation and the path "/ranking.htm".
		rankingListFragments = new Fragment[] {
				RankingListFragment.newInstance(period, null,
						"cx", "/ranking.htm"),
				RankingListFragment.newInstance(period, null,
						"dj", "/ranking.htm"),
				RankingListFragment.newInstance(period, null,
						"ds", "/ranking.htm"),
				RankingListFragment.newInstance(period, null,
						"yp", "/ranking.htm"),
				RankingListFragment.newInstance(period, null,
						"dz", "/ranking.htm"),
				RankingListFragment.newInstance(period, null,
						"ry", "/ranking.htm"),
				RankingListFragment.newInstance(
						period, "p", 
						null, "/ranking.htm"), 
		};

		radioGroup = (RadioGroup) getActivity().findViewById(R.id.rank_rg);
		radioGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						FragmentManager fm = getFragmentManager();
						
						Fragment fragment = fm.findFragmentById(R.id.ranking_content);
						
						if (fragment != null) {
							// Marks the outgoing list hidden before it is replaced, so only the
							// incoming list holds a true visibility hint.
							fragment.setUserVisibleHint(false);
						}

						// Each case replaces the container's list with the matching array element
						// and then marks that element visible. An unlisted id leaves the container
						// unchanged, with its current list already marked hidden.
						switch (checkedId) {
						case R.id.rank_rb_hot_sale:
							fm.beginTransaction()
									.replace(R.id.ranking_content,
											rankingListFragments[0]).commit();
							rankingListFragments[0].setUserVisibleHint(true);
							break;
							
						case R.id.rank_rb_click:
							fm.beginTransaction()
									.replace(R.id.ranking_content,
											rankingListFragments[1]).commit();
							rankingListFragments[1].setUserVisibleHint(true);					
							break;
							
						case R.id.rank_rb_reward:
							fm.beginTransaction()
									.replace(R.id.ranking_content,
											rankingListFragments[2]).commit();
							rankingListFragments[2].setUserVisibleHint(true);		
							break;
							
						case R.id.rank_rb_monthly:
							fm.beginTransaction()
								.replace(R.id.ranking_content,
										rankingListFragments[3]).commit();
							rankingListFragments[3].setUserVisibleHint(true);
							break;
							
						case R.id.rank_rb_like:
							fm.beginTransaction()
								.replace(R.id.ranking_content,
										rankingListFragments[4]).commit();
							rankingListFragments[4].setUserVisibleHint(true);
							break;
							
						case R.id.rank_rb_comment:
							fm.beginTransaction()
								.replace(R.id.ranking_content,
										rankingListFragments[5]).commit();
							rankingListFragments[5].setUserVisibleHint(true);
							break;
							
						case R.id.rank_rb_publish:
							fm.beginTransaction()
								.replace(R.id.ranking_content,
										rankingListFragments[6]).commit();
							rankingListFragments[6].setUserVisibleHint(true);
							break;
						}

					}
				});

		// Shows the first list at start without waiting for a radio check, as the listener's first
		// case would.
		getFragmentManager()
				.beginTransaction()
				.replace(R.id.ranking_content, rankingListFragments[0])
				.commit();
		rankingListFragments[0].setUserVisibleHint(true);

		periodSpinner = (Spinner) getActivity().findViewById(
				R.id.period_select_spinner);

		ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(
				getActivity(), R.layout.spinner_checked_item,
				getResources().getStringArray(
						R.array.ranking_period_spinner_strs)) {
			@Override
			public View getDropDownView(int position, View convertView,
					ViewGroup parent) {
				TextView textView;
				// Reuses a recycled row view when one is given; otherwise it inflates
				// spinner_item.
				if (convertView == null) {
					textView = (TextView) LayoutInflater.from(getActivity())
							.inflate(R.layout.spinner_item, null);
				} else {
					textView = (TextView) convertView;
				}

				textView.setText(getItem(position));
				// Highlights the row of the current selection with light_grey and clears any
				// highlight left on a reused row.
				if (position == periodSpinner.getSelectedItemPosition()) {
					textView.setBackgroundResource(R.color.light_grey);
				} else {
					textView.setBackgroundResource(android.R.color.transparent);
				}

				return textView;
			}
		};

		arrayAdapter.setDropDownViewResource(R.layout.spinner_item);
		periodSpinner.setAdapter(arrayAdapter);
		// Selects position 0 without animation; the item listener is attached only after this.
		periodSpinner.setSelection(0, false);
		periodSpinner.setOnItemSelectedListener(this);
	}

	@Override
	public void initFragment() {
		initView();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		return createView(inflater, container, R.layout.book_ranking_fragment);
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void update() {
		
	}

	@Override
	public void refreshData() {
		
	}

	
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,long id) {
		// Position 0 maps to "d", 1 to "m", and any other position to "z"; selecting position 2,
		// for example, sets "z".
		if (position == 0) {
			period = "d";
		} else if(position==1){
			period = "m";
		}else {
			period = "z";
		}

		// Every list gets the same period, including lists not currently shown.
		for (int i = 0; i < rankingListFragments.length; i++) {
			((RankingListFragment) rankingListFragments[i]).setPeriod(period);
		}
	}

	/**
	 * Nothing changes here, so the last period stays in effect.
	 */
	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		
	}


}
