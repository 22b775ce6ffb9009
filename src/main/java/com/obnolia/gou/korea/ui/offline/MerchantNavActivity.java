package com.obnolia.gou.korea.ui.offline;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.obnolia.gou.korea.R;
import com.obnolia.gou.korea.ui.base.BaseActivity;

import java.util.Locale;

/**
 * 商家导航: the store's name and coordinates, and a button that hands the place to the map app on
 * the phone as a geo: link.
 */
public class MerchantNavActivity extends BaseActivity {

	private double lat;
	private double lng;
	private String name;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentCustomView(R.layout.activity_merchant_nav, R.string.merchant_info);
		lat = getIntent().getDoubleExtra("lat", 0);
		lng = getIntent().getDoubleExtra("lng", 0);
		name = getIntent().getStringExtra("name");
		((TextView) findViewById(R.id.tv_name)).setText(name);
		((TextView) findViewById(R.id.tv_info)).setText(String.format(Locale.US, "%.6f, %.6f", lat, lng));
		findViewById(R.id.map).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openMap();
			}
		});
	}

	private void openMap() {
		String position = lat + "," + lng;
		String label = name == null ? "" : "(" + Uri.encode(name) + ")";
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:" + position + "?q=" + position + label));
		try {
			startActivity(intent);
		} catch (ActivityNotFoundException e) {
			// No map app on the phone.
			e.printStackTrace();
		}
	}
}
