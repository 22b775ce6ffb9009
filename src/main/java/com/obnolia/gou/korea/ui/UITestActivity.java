/*
 * Shows the uitest_activity layout inside the base activity frame and binds its views with
 * ButterKnife; it contains no logic.
 */
package com.obnolia.gou.korea.ui;

import android.os.Bundle;

import butterknife.ButterKnife;

import com.obnolia.gou.korea.R;
import com.obnolia.gou.korea.ui.base.BaseActivity;

/**
 * For UI Module Testing.
 */
public class UITestActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentCustomView(R.layout.uitest_activity);
		ButterKnife.bind(this);		
	}
}
