/*
 * Shows two message tabs in a ViewPager under a sliding tab strip, both built from
 * FragmentMessageNotice and told apart by the constructor argument 1 or 2. Tab titles come from a
 * string array, which the adapter pairs with the pages by position; no request is made here, so
 * the success view is shown at once.
 */
package com.obnolia.gou.korea.ui.profile;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.astuetz.PagerSlidingTabStrip;
import com.obnolia.gou.korea.R;
import com.obnolia.gou.korea.adapter.FragmentsPagerAdapter;
import com.obnolia.gou.korea.ui.base.BaseRequestFragmentActivity;
import com.obnolia.gou.korea.ui.fragment.FragmentMessageNotice;

import java.util.ArrayList;
import java.util.List;

public class MessageActivity extends BaseRequestFragmentActivity {

	private PagerSlidingTabStrip tabs;
	private ViewPager mViewPager;
	private FragmentsPagerAdapter mAdapter;
	private List<Fragment> mPageViews;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentCustomView(R.layout.activity_message, R.string.message);
		showSuccessView();
		tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
		mViewPager = (ViewPager) findViewById(R.id.viewPager);
		String[] title = getResources().getStringArray(R.array.message_fragment);
		
		mPageViews = new ArrayList<Fragment>();
		mPageViews.add(new FragmentMessageNotice(1));
		mPageViews.add(new FragmentMessageNotice(2));
		
		mAdapter = new FragmentsPagerAdapter(getSupportFragmentManager(),
				title, mPageViews);
		
		mViewPager.setAdapter(mAdapter);
		
		// The strip is bound after the adapter is set so it can read the page titles from it.
		tabs.setViewPager(mViewPager);
		mAdapter.notifyDataSetChanged();
	}

}
