/*
 * Pages through image URLs from the "imgs" extra, starting at "position" (default 0), and shows a
 * one-based counter. ImageBrowserAdapter renders each page; the page-change listener only
 * refreshes the counter.
 */
package com.obnolia.gou.korea.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.obnolia.gou.korea.R;
import com.obnolia.gou.korea.adapter.ImageBrowserAdapter;
import com.obnolia.gou.korea.widget.HackyViewPager;

/**
 * 图片浏览界面
 */
public class ImageBrowserActivity extends Activity {
	private ViewPager viewPager=null;
	private String imgs[]=null;
	private TextView tvState;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_browser);
		// The cast requires the layout to declare view_pager as a HackyViewPager.
		viewPager=(HackyViewPager)findViewById(R.id.view_pager);
		tvState=(TextView)findViewById(R.id.tv_state);
		Intent intent=getIntent();
		// The extras and the "imgs" array must be present, since imgs.length is read below.
		imgs=intent.getExtras().getStringArray("imgs");
		int position=intent.getIntExtra("position", 0);
		ImageBrowserAdapter adapter = new ImageBrowserAdapter(this, imgs);
		viewPager.setAdapter(adapter);
		viewPager.setCurrentItem(position);
		// For example, position 2 with five images shows "3/5".
		tvState.setText((position+1)+"/"+imgs.length);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener(){

			@Override
			public void onPageScrollStateChanged(int state) {
				
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				
			}

			@Override
			public void onPageSelected(int position) {
				tvState.setText(String.valueOf(position+1)+"/"+imgs.length);
			}
			
		});
	}
}
