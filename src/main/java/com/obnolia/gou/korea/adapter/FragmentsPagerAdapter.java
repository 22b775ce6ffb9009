/*
 * Pages a list of fragments with matching titles from a parallel array.
 */
package com.obnolia.gou.korea.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Fragment分页适配器：第i页是fragments中的第i个，标题是titles中的第i个
 */
public class FragmentsPagerAdapter extends FragmentPagerAdapter {

	private String[] titles;
	private List<Fragment> fragments;

	public FragmentsPagerAdapter(FragmentManager fm, String[] titles, List<Fragment> fragments) {
		super(fm);
		this.titles = titles;
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments == null ? 0 : fragments.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// Missing titles give an empty string: with 3 fragments and 2 titles, page 2 has title "".
		return titles != null && position < titles.length ? titles[position] : "";
	}
}
