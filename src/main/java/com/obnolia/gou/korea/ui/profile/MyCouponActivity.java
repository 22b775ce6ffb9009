/*
 * Shows the user's coupons in two tabs, unused then used, each titled with its count. onLoading
 * asks the coupon controller for both lists, parses the usedList and unUseList arrays out of the
 * response with Gson, and installs a fresh adapter with one CouponFragment per list. The exchange
 * button opens ExchangeCouponActivity with request code 1; onActivityResult stores the returned
 * result code, and onResume, which runs after it, reloads the coupons when that code is 1.
 */
package com.obnolia.gou.korea.ui.profile;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.astuetz.PagerSlidingTabStrip;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.obnolia.gou.korea.R;
import com.obnolia.gou.korea.controller.CouponController;
import com.obnolia.gou.korea.model.Coupon;
import com.obnolia.gou.korea.ui.base.BaseFragmentActivity;
import com.obnolia.gou.korea.ui.coupon.CouponFragment;
import com.obnolia.gou.korea.ui.coupon.ExchangeCouponActivity;
import com.obnolia.gou.korea.ui.interfaces.impl.ResponseHandlerImpl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的优惠券
 */
public class MyCouponActivity extends BaseFragmentActivity {

	/**
	 * Tab titles; its length is the page count, so it has to match the two fragments built in
	 * onLoading.
	 */
	private String[] CONTENT;

	private ViewPager viewPager;
	private PagerSlidingTabStrip mPagerSlidingTabStrip;
	private CouponController mCouponController;

	private List<Coupon> unUseList, usedList;
	private Button exchange;
	/**
	 * Result code last returned by the exchange screen; 1 triggers a reload in onResume.
	 */
	private int resultCode = 0;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentCustomView(R.layout.activity_coupon, R.string.coupon);
		mCouponController = new CouponController();
		CONTENT = getResources().getStringArray(R.array.my_coupon_tab);
		exchange = (Button) findViewById(R.id.exchange);
		viewPager = (ViewPager) findViewById(R.id.pager);
		mPagerSlidingTabStrip = (PagerSlidingTabStrip) findViewById(R.id.tabs);
		onLoading();
		exchange.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent it = new Intent(MyCouponActivity.this,
						ExchangeCouponActivity.class);
				startActivityForResult(it, 1);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();

		if (resultCode == 1) {
			onLoading();
		}

	}

	@SuppressWarnings("unchecked")
	private void onLoading() {
		mCouponController.onCouponsMine(new ResponseHandlerImpl() {
			@Override
			public void onSuccess(String responseBody) {
				super.onSuccess(responseBody);
				try {
					JSONObject obj = new JSONObject(responseBody);
					GsonBuilder builder = new GsonBuilder();

					Gson gson = builder.create();
					// getString yields each array's JSON text, which Gson turns into a list; a
					// missing key throws JSONException, caught below, and no pages are installed.
					usedList = gson.fromJson(obj.getString("usedList"),
							new TypeToken<List<Coupon>>() {
							}.getType());
					unUseList = gson.fromJson(obj.getString("unUseList"),
							new TypeToken<List<Coupon>>() {
							}.getType());
					// Order fixes the tabs: unused at position 0, used at 1, matching
					// setPageTitle.
					ArrayList<Fragment> fragments = new ArrayList<Fragment>();
					fragments.add(new CouponFragment(unUseList));
					fragments.add(new CouponFragment(usedList));

					MyAdapter adapter = new MyAdapter(
							getSupportFragmentManager());
					adapter.setFragments(fragments);
					viewPager.setAdapter(adapter);
					mPagerSlidingTabStrip.setViewPager(viewPager);
				} catch (JsonSyntaxException e) {
					e.printStackTrace();
				} catch (Resources.NotFoundException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onFailure() {
				super.onFailure();

			}

		});

	}

	/**
	 * Pager adapter whose whole page set can be swapped when the coupons reload.
	 */
	class MyAdapter extends FragmentStatePagerAdapter {
		private ArrayList<Fragment> fragments;
		private FragmentManager fm;

		public MyAdapter(FragmentManager fm) {
			super(fm);
			this.fm = fm;
		}

		@Override
		public Fragment getItem(int position) {
			return fragments.get(position);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// The pager may return a fragment the manager already holds instead of the new one
			// from getItem, so the new fragment's list is copied into it.
			CouponFragment fragment = (CouponFragment) super.instantiateItem(
					container, position);
			fragment.takeList((CouponFragment) getItem(position));
			return fragment;

		}

		@Override
		public CharSequence getPageTitle(int position) {
			return setPageTitle(position);
		}

		@Override
		public int getCount() {
			return CONTENT.length;
		}

		public void setFragments(ArrayList<Fragment> fragments) {
			// Old fragments are removed and the transaction executed at once, so the manager holds
			// none of the previous pages before the new ones go in.
			if (this.fragments != null) {
				FragmentTransaction ft = fm.beginTransaction();
				for (Fragment f : this.fragments) {
					ft.remove(f);
				}
				ft.commit();
				fm.executePendingTransactions();
			}
			this.fragments = fragments;
			notifyDataSetChanged();
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE marks every page as stale, so notifyDataSetChanged rebuilds all pages
			// from the new fragments.
			return POSITION_NONE;
		}
	}

	private String setPageTitle(int position) {
		// Position 0 gets the unused count and any other the used count; three unused coupons give
		// the first title plus "(3)". Both lists must already be parsed when the strip asks for
		// titles.
		String title = CONTENT[position % CONTENT.length];
		if (position == 0) {
			title += "(" + unUseList.size() + ")";
		} else {
			title += "(" + usedList.size() + ")";
		}
		return title;
	}

	@Override
	protected void onActivityResult(int arg0, int arg1, Intent arg2) {
		super.onActivityResult(arg0, arg1, arg2);
		if (arg1 == 1) {
			resultCode = 1;
		} else {
			resultCode = 0;
		}
	}

}
