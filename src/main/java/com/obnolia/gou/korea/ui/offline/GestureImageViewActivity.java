/*
 * Shows one drawable, whose resource id comes in the "res" Intent extra, as a bitmap in a
 * GestureImageView over a translucent background, and closes on a tap. onCreate loads the resource
 * at once, so the progress bar is hidden straight away and the image made visible. One shared
 * listener calls finish for the outer layout, the image and the progress bar.
 */
package com.obnolia.gou.korea.ui.offline;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.polites.android.GestureImageView;
import com.obnolia.gou.korea.R;
import com.obnolia.gou.korea.ui.base.BaseActivity;

public class GestureImageViewActivity extends BaseActivity{

	private GestureImageView mGestureImageView;
	private ProgressBar mProgressBar;
	private Bitmap bitmap = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentCustomView(R.layout.activity_gesture_imageview, R.string.show_image);
		setHideTitle();
		
		LinearLayout parentLayout = (LinearLayout)findViewById(R.id.parent_layout);
		parentLayout.setBackgroundColor(getResources().getColor(R.color.transparent_2));
		
		mGestureImageView = (GestureImageView)findViewById(R.id.image);
		mProgressBar = (ProgressBar)findViewById(R.id.progressBar);
		
		// With no extra, res is 0, which names no resource, so getDrawable below throws
		// Resources.NotFoundException.
		int res = getIntent().getIntExtra("res", 0);
		
		findViewById(R.id.layout).setOnClickListener(listener);
		mGestureImageView.setOnClickListener(listener);
		mProgressBar.setOnClickListener(listener);
		
		// The cast needs res to resolve to a bitmap image; a drawable of another kind would throw
		// ClassCastException.
		BitmapDrawable bd = (BitmapDrawable)getResources().getDrawable(res);
        bitmap = bd.getBitmap();
		mGestureImageView.setImageBitmap(bitmap);
		mGestureImageView.refreshDrawableState();

		mProgressBar.setVisibility(View.GONE);
		mGestureImageView.setVisibility(View.VISIBLE);
	}

	/**
	 * Field initializers run when the activity is constructed, before onCreate, so this listener
	 * already exists when it is attached there.
	 */
	private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
		};
	};
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
