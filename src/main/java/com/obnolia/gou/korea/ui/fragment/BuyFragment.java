/*
 * Builds a two-page tabbed pager. The tab titles come from a string array, and the pages are
 * created here in matching order. The adapter uses the child fragment manager because the pages
 * live inside this fragment. When the user selects a page, the listener gets that page's fragment
 * and calls onShow if it implements OnPageSelecedListener.
 */
package com.obnolia.gou.korea.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.astuetz.PagerSlidingTabStrip;
import com.obnolia.gou.korea.R;
import com.obnolia.gou.korea.adapter.FragmentsPagerAdapter;
import com.obnolia.gou.korea.ui.base.OnPageSelecedListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页第二个标签“购买”：分类和品牌两页，标签标题来自buy_category；选中一页时通知该页显示
 */
public class BuyFragment extends Fragment {

	private PagerSlidingTabStrip tabs;
	private ViewPager mViewPager;
	private FragmentsPagerAdapter mAdapter;
	private List<Fragment> mPageViews;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.buy_fragment, container, false);
		tabs = (PagerSlidingTabStrip) view.findViewById(R.id.tabs);
		mViewPager = (ViewPager) view.findViewById(R.id.pager);
		String[] title = getResources().getStringArray(R.array.buy_category);

		// The page order must match the tab titles in buy_category: category, then brand.
		mPageViews = new ArrayList<Fragment>();
		mPageViews.add(CategoryFragment.newInstance());
		mPageViews.add(BrandFragment.newInstance());

		// Titles and pages are paired by index, so both lists need the same length.
		mAdapter = new FragmentsPagerAdapter(getChildFragmentManager(), title, mPageViews);
		mViewPager.setAdapter(mAdapter);
		tabs.setViewPager(mViewPager);
		// Set on the strip rather than the pager, since the strip takes the pager's listener slot
		// and forwards page changes to this one.
		tabs.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Asks the adapter for the fragment at that position, so onShow reaches the page
				// instance in use.
				Fragment fragment = (Fragment) mAdapter.instantiateItem(mViewPager, position);
				if (fragment instanceof OnPageSelecedListener) {
					((OnPageSelecedListener) fragment).onShow();
				}
			}
		});
		return view;
	}
}
