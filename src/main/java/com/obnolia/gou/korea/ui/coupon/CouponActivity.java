/*
 * Lets the user pick coupons for an order and returns the choice to the caller. onCreate starts
 * the coupon request through onLoading and then reads the earlier picks from the "canUseList"
 * extra. The response handler parses the usable and unusable lists, marks coupons chosen before,
 * and only then attaches the two-page adapter. The usable list object is shared with its
 * CouponFragment, whose item clicks flip the selected flags that the confirm button reads back.
 */
package com.obnolia.gou.korea.ui.coupon;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.astuetz.PagerSlidingTabStrip;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.obnolia.android.common.util.ArithUtils;
import com.obnolia.gou.korea.R;
import com.obnolia.gou.korea.controller.CouponController;
import com.obnolia.gou.korea.model.Coupon;
import com.obnolia.gou.korea.ui.base.BaseFragmentActivity;
import com.obnolia.gou.korea.ui.interfaces.impl.ResponseHandlerImpl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CouponActivity extends BaseFragmentActivity {

	private CouponController mCouponController;
	
	private ViewPager viewPager;
	private PagerSlidingTabStrip mPagerSlidingTabStrip;
	
	/**
	 * Holds the tab titles from R.array.goods_coupon_tab. Its length sets the page count, and
	 * setPageTitle indexes into it.
	 */
	private String[] CONTENT = null;
	
	private ArrayList<Coupon> canUseList;
	private List<Coupon> unUseList;
	
	/**
	 * Holds the coupons' pos strings, not list indices. It comes in and goes back out under the
	 * "canUseList" extra key.
	 */
	private ArrayList<String> selectedPos;            //记录选中的位置

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentCustomView(R.layout.activity_coupon, R.string.coupon, getResources().getString(R.string.confirm));
		mCouponController = new CouponController();
		//兑换按钮隐藏
		findViewById(R.id.lv_exchange).setVisibility(View.GONE);
		viewPager = (ViewPager)findViewById(R.id.pager);
		mPagerSlidingTabStrip = (PagerSlidingTabStrip)findViewById(R.id.tabs);
		
		CONTENT = getResources().getStringArray(R.array.goods_coupon_tab);
		canUseList = new ArrayList<Coupon>();
		onLoading();
		
		// This is assigned only after onLoading() has sent the request, which is why the response
		// handler checks selectedPos for null.
		selectedPos = getIntent().getStringArrayListExtra("canUseList");
		if(selectedPos==null){
			selectedPos = new ArrayList<String>();
		}
		
		//选择优惠券，点击确定
		findViewById(R.id.tv_meun).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				StringBuffer couponsId = new StringBuffer();
				StringBuffer couponsNum = new StringBuffer();
				int num = 0;
				double price = 0;
				// Without a parsed coupon list there is nothing to pick from; keep the caller's choice.
				if(viewPager.getAdapter() == null){
					finish();
					return;
				}
				// The list is rebuilt from scratch so coupons deselected on this visit drop out of
				// the returned positions.
				selectedPos.clear();
				for(Coupon item:canUseList){
					if(item.isSelected()){
						// Ids and counts are comma-joined with a trailing comma. Picking coupons 5
						// (amount 10) and 9 (amount 20.5) returns couponsId "5,9,", couponsNum
						// "1,1,", num 2 and price 30.5.
						couponsId.append(item.getCouponId()+",");
						couponsNum.append("1,");//优惠券都是一张
						selectedPos.add(item.getPos());
						num = num + 1;
						price = price + item.getAmount();
					}
				}
				Intent intent = new Intent();
				intent.putExtra("couponsId", couponsId.toString());
				intent.putExtra("couponsNum", couponsNum.toString());
				intent.putExtra("num", num);
				intent.putExtra("price", ArithUtils.round(price, 2));
				intent.putStringArrayListExtra("canUseList", selectedPos);
				// The caller must check for 822. Finishing with no result, as happens when no
				// adapter is set, leaves the caller's earlier choice alone.
				setResult(822, intent);
				finish();
			}
		});
	}
	
	private void onLoading(){
		final Intent intent = getIntent();
		// The defaults are category 1 and price 0.0. The price is sent as String.valueOf of a
		// Double, so 99.5 becomes "99.5" and a missing price becomes "0.0".
		int category = intent.getIntExtra("category", 1);
		Double price = intent.getDoubleExtra("price", 0.0d);
		mCouponController.onOrderCoupons(String.valueOf(category), String.valueOf(price), new ResponseHandlerImpl(){
			@Override
			public void onSuccess(String responseBody) {
				super.onSuccess(responseBody);
				try {
					JSONObject obj = new JSONObject(responseBody);
					GsonBuilder builder = new GsonBuilder();
					Gson gson = builder.create();
					// getString on an array field returns its JSON text, which Gson parses into
					// Coupon objects. The usable list, by contrast, is read field by field.
					unUseList = gson.fromJson(obj.getString("unUseList"),
						new TypeToken<List<Coupon>>(){}.getType());
					
					JSONArray canUseLists = obj.getJSONArray("canUseList");
					if(canUseLists != null && canUseLists.length() > 0){
						for (int i = 0; i < canUseLists.length(); i++) {
							JSONObject canUse = canUseLists.getJSONObject(i);
							Coupon coupon = new Coupon();
							coupon.setId(canUse.getInt("id"));
							coupon.setStartTime(canUse.getString("startTime"));
							coupon.setAmount(canUse.getDouble("amount"));
							coupon.setFull(canUse.getDouble("full"));
							coupon.setTypeDesc(canUse.getString("typeDesc"));
							coupon.setCouponId(canUse.getInt("couponId"));
							coupon.setEndTime(canUse.getString("endTime"));
							coupon.setType(canUse.getInt("type"));
							
							String pos = canUse.getString("pos");
							coupon.setPos(pos);
							// A coupon starts selected when its pos equals any earlier pick, so
							// reopening the screen shows the previous choice.
							if(selectedPos!=null && selectedPos.size()>0){
								for(String selected :selectedPos){
									if(pos.equals(selected)){
										coupon.setSelected(true);
									}
								}
							}
							canUseList.add(coupon);
						}
					}
					
					// The adapter is set only after both lists parse. On any caught exception the
					// pager stays empty and the confirm button just finishes.
					FragmentPagerAdapter adapter = new MyAdapter(getSupportFragmentManager());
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
	
	class MyAdapter extends FragmentPagerAdapter {
		public MyAdapter(FragmentManager fm) {
			super(fm);
		}
		@Override
		public Fragment getItem(int position) {
			// Page 0 shows the usable list with selection enabled, and page 1 shows the unusable
			// list read-only. Any other position returns null.
			CouponFragment fragment = null;
			if(position == 0){
				fragment = new CouponFragment(canUseList,true);
			} else if(position == 1){
				fragment = new CouponFragment(unUseList);
			}
			return fragment;
		}
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// super may return a fragment the FragmentManager already holds, such as one recreated
			// empty after a restore. A fresh getItem result is built only to hand over its list
			// through takeList, which fills it in only when the held fragment's list is null.
			CouponFragment fragment = (CouponFragment) super.instantiateItem(container, position);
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

	}
	
	private String setPageTitle(int position){
		// Appends the list size, so a title "A" with 3 usable coupons becomes "A(3)". Every
		// position other than 0 counts unUseList.
		String title = CONTENT [position%CONTENT.length];
		if(position == 0){
			title = new StringBuilder(title).append("(").append(canUseList.size()).append(")").toString();
		} else {
			title = new StringBuilder(title).append("(").append(unUseList.size()).append(")").toString();
		}
		return title;
	}
}
