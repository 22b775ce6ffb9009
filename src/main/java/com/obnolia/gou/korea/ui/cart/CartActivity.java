package com.obnolia.gou.korea.ui.cart;

import android.os.Bundle;

import com.obnolia.gou.korea.R;
import com.obnolia.gou.korea.ui.base.BaseFragmentActivity;

/**
 * 购物车: the cart opened from the goods detail screens. It hosts the same CartFragment as the main
 * screen's cart tab; the fragment draws its own title bar with a back arrow, so the base bar is
 * hidden.
 */
public class CartActivity extends BaseFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentCustomView(R.layout.activity_shopping, R.string.main_navigation_cart);
		setHideTitle();
		// After a restore the fragment manager brings the fragment back by itself. The fragment
		// loads the cart in its own onStart, which is what onShow repeats for the main screen's
		// hidden tab.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.fragment_container, CartFragment.newInstance()).commit();
		}
	}
}
