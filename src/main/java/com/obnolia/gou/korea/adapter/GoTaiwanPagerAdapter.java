/*
 * Gives one fragment per category, titled with the category name. It also listens for page changes
 * and calls onShow on a selected fragment that implements OnPageSelecedListener.
 */
package com.obnolia.gou.korea.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.obnolia.gou.korea.model.Category;
import com.obnolia.gou.korea.ui.base.OnPageSelecedListener;

import java.util.List;

/**
 * 去台湾分类标签的分页适配器：每个分类一页，标签是分类名称；选中一页时通知该页显示
 */
public class GoTaiwanPagerAdapter extends FragmentPagerAdapter implements ViewPager.OnPageChangeListener {

	private List<Fragment> fragments;
	private List<Category> categories;

	public GoTaiwanPagerAdapter(Context context, FragmentManager fm, List<Fragment> fragments,
			List<Category> categories) {
		super(fm);
		this.fragments = fragments;
		this.categories = categories;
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
		// Titles are read by position from categories, so it needs at least as many entries as
		// fragments.
		return categories.get(position).getName();
	}

	/**
	 * Only page selection matters here; the other two callbacks are empty.
	 */
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		// Runs only when this adapter is registered as the ViewPager's page change listener.
		Fragment fragment = fragments.get(position);
		if (fragment instanceof OnPageSelecedListener) {
			((OnPageSelecedListener) fragment).onShow();
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
