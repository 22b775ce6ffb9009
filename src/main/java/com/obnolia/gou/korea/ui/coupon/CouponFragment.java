package com.obnolia.gou.korea.ui.coupon;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.obnolia.gou.korea.R;
import com.obnolia.gou.korea.adapter.CouponAdapter;
import com.obnolia.gou.korea.model.Coupon;
import com.obnolia.gou.korea.ui.base.BaseRequestFragment;

import java.util.List;

/**
 * Shows one list of coupons; when built with isSelected true, tapping a row toggles that coupon's
 * selected flag.
 */
public class CouponFragment extends BaseRequestFragment {

	private ListView listView;
	private List<Coupon> list;
	private CouponAdapter adapter;
	private boolean isSelected = false;
	
	/**
	 * Empty constructor needed for the system to recreate the fragment; a fragment made this way
	 * has a null list and shows the error state until its adapter hands it one (takeList).
	 */
	public CouponFragment() {
	}

	public CouponFragment(List<Coupon> list){
		this.list = list;
	}

	public CouponFragment(List<Coupon> list,boolean isSelected){
		this.list = list;
		this.isSelected = isSelected;
	}
	
	/** A page the system recreated takes the list and flag of the page built for its place, and shows them. */
	public void takeList(CouponFragment built) {
		if (list == null && built.list != null) {
			list = built.list;
			isSelected = built.isSelected;
			if (listView != null) {
				onLoading();
			}
		}
	}

	@Override
	protected void onCreate() {
		LayoutInflater inflater = LayoutInflater.from(activity);
		View view = inflater.inflate(R.layout.listview, null);
		listView = (ListView) view.findViewById(R.id.listView);
		listView.setDividerHeight(20);

		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		content_layout.addView(view, layoutParams);
	}
	
	@Override
	public void onShow() {
	}

	@Override
	public void onLoading() {
		// A null or empty list shows the error state instead of an empty list.
		if(list != null && list.size() > 0){
			adapter = new CouponAdapter(activity,list);
			listView.setAdapter(adapter);
			adapter.notifyDataSetChanged();
			this.onSuceess();
		} else {
			this.onError();
		}
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				
				// The flag toggled here lives on the shared Coupon object, so the activity sees
				// the change in canUseList when the user confirms.
				if(isSelected){
					Coupon model = list.get(position);
					list.get(position).setSelected(!model.isSelected());
					adapter.notifyDataSetChanged();
				}
				
			}
		});
		
	}
}
