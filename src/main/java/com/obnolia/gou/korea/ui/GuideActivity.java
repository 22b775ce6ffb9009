/*
 * Intro pager: onCreate inflates every page layout up front, wires the start button on the last
 * page, and hands the fixed list of views to a PagerAdapter. enterMain clears the first-launch
 * flag, starts MainActivity and closes this screen. onResume and onPause report page start and
 * page end to the analytics SDK under TAG.
 */
package com.obnolia.gou.korea.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.umeng.analytics.MobclickAgent;
import com.obnolia.gou.korea.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 首次启动引导页: four pages in a ViewPager; the last page's button opens the main screen and
 * records that the guide has been seen, so SplashActivity skips it from then on.
 */
public class GuideActivity extends Activity {

	private static final String TAG = "GuideActivity";
	/**
	 * The array order is the page order. The start button is looked up on the last entry, so the
	 * final layout must contain btn_start or onCreate fails on a null view.
	 */
	private static final int[] PAGES = {R.layout.guide1, R.layout.guide2, R.layout.guide3, R.layout.guide4};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide);
		LayoutInflater inflater = LayoutInflater.from(this);
		final List<View> views = new ArrayList<View>();
		for (int page : PAGES) {
			// Each page is inflated with no parent, so its root is not attached here; the adapter
			// attaches it when the pager asks for that position.
			views.add(inflater.inflate(page, null));
		}
		// Index PAGES.length - 1, which is 3 for four layouts, selects the last page.
		views.get(PAGES.length - 1).findViewById(R.id.btn_start).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				enterMain();
			}
		});
		ViewPager viewPager = (ViewPager) findViewById(R.id.view_pager);
		viewPager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return views.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// The adapter uses each page view as its own key, so an identity comparison is
				// enough to match a view to its page.
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				// Views are reused, never recreated: the same instance is added back whenever its
				// page comes into range. This works only because destroyItem removed it from the
				// container first.
				container.addView(views.get(position));
				return views.get(position);
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
	}

	private void enterMain() {
		// The same default preferences MyPreferenceManager reads "is_first_in" from; it has no
		// boolean setter.
		PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit()
				.putBoolean("is_first_in", false).commit();
		// The flag above is written with commit, which writes before returning, so it is saved
		// before MainActivity starts.
		Intent intent = new Intent();
		intent.setClass(this, MainActivity.class);
		startActivity(intent);
		// finish removes the guide from the back stack, so Back from MainActivity does not return
		// here. The transition override comes after it so the fade applies to this switch.
		finish();
		overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Page timing starts here and ends in onPause under the same TAG, so the two calls must
		// stay paired.
		MobclickAgent.onPageStart(TAG);
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
		MobclickAgent.onPause(this);
	}
}
