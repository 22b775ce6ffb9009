/*
 * Full-screen viewer for one image. onCreate hides the title, sets the root layout to the
 * transparent_2 color, and asks Universal Image Loader to fetch the URL from the "imageUrl" extra.
 * The callbacks show the progress bar while loading and put the bitmap into the zoomable
 * GestureImageView on success. They fall back to the pic_loading drawable on failure or cancel.
 * Tapping the outer layout, the image or the progress bar finishes the activity through one shared
 * listener.
 */
package com.obnolia.gou.korea.ui;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.polites.android.GestureImageView;
import com.obnolia.gou.korea.R;
import com.obnolia.gou.korea.ui.base.BaseActivity;

/**
 * 图片查看界面
 *
 */
public class GestureImageviewActivity extends BaseActivity {
	private GestureImageView mGestureImageView;
	private ProgressBar mProgressBar;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentCustomView(R.layout.activity_gesture_imageview, R.string.show_image);
		setHideTitle();
 
		LinearLayout parentLayout =(LinearLayout) findViewById(R.id.parent_layout);
		parentLayout.setBackgroundColor(getResources().getColor(R.color.transparent_2));
		mGestureImageView = (GestureImageView)findViewById(R.id.image);
		mProgressBar = (ProgressBar)findViewById(R.id.progressBar);
		String  imageUrl =getIntent().getStringExtra("imageUrl");
		findViewById(R.id.layout).setOnClickListener(listener);
		mGestureImageView.setOnClickListener(listener);
		mProgressBar.setOnClickListener(listener);
		// loadImage only delivers a bitmap, so the listener must place it in the view itself.
		ImageLoader.getInstance().loadImage(imageUrl, new ImageLoadingListener() {
		 
		 
		 
			@Override
			public void onLoadingStarted(String imageUri, View view) {
				mProgressBar.setVisibility(View.VISIBLE);
			}
			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				
				// On failure only the placeholder is set; the view's visibility is left as the
				// layout defines it.
				mGestureImageView.setImageResource(R.drawable.pic_loading);
				mProgressBar.setVisibility(View.GONE);
			}
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap image) {

				mGestureImageView.setImageBitmap(image);
				mGestureImageView.refreshDrawableState();
				mProgressBar.setVisibility(View.GONE);
				// The view is explicitly made visible only in this success path.
				mGestureImageView.setVisibility(View.VISIBLE);
				
			}
			@Override
			public void onLoadingCancelled(String imageUri, View view) {
				mGestureImageView.setImageResource(R.drawable.pic_loading);
				mProgressBar.setVisibility(View.GONE);
			}
		});
	}
	
	/**
	 * As a field initializer, this runs when the activity is constructed, before onCreate, so it
	 * is non-null when assigned to the views.
	 */
	private View.OnClickListener listener = new View.OnClickListener(){
		@Override
		public void onClick(View v){
			finish();
		}
	};

}
