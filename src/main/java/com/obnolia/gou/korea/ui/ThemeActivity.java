/*
 * Shows one theme's details. The launching Intent supplies the position and the ImageItem extra
 * named "bean". loadData posts that item's id to API.THEME_DATA and parses the JSON result into
 * ThemeInfo with Gson. setData then fills the list header with the brief and the detail image, and
 * builds a ThemeListAdapter over the tags. Three overlay layouts (progress, network and data) are
 * switched by the response callbacks, and tapping either error layout rechecks connectivity and
 * calls loadData again.
 */
package com.obnolia.gou.korea.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.util.ImageLoaderUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obnolia.gou.korea.R;
import com.obnolia.gou.korea.adapter.ThemeListAdapter;
import com.obnolia.gou.korea.common.util.BitmapUtil;
import com.obnolia.gou.korea.common.util.NetworkUtil;
import com.obnolia.gou.korea.common.util.ToastUtil;
import com.obnolia.gou.korea.http.API;
import com.obnolia.gou.korea.http.HttpRequest;
import com.obnolia.gou.korea.http.ResponseListener;
import com.obnolia.gou.korea.model.ImageItem;
import com.obnolia.gou.korea.model.RequestResult;
import com.obnolia.gou.korea.model.ThemeInfo;
import com.obnolia.gou.korea.ui.base.BaseActivity;

import java.util.HashMap;
import java.util.Map;

public class ThemeActivity extends BaseActivity{

	private ListView mListView;
	private ThemeListAdapter mAdapter;
	private View header;
	private TextView brief;
	private ImageView img;
	/**
	 * After every response callback the progress overlay is hidden, and at most one of the network
	 * or data overlays stays visible.
	 */
	private RelativeLayout layoutProgress,layoutNetwork,layoutData;
	
	private ThemeInfo info;
	/**
	 * Read again on every load, 0 when the extra is absent, and passed unchanged to the adapter.
	 */
	private int position;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentCustomView(R.layout.theme, R.string.theme);
		initView();
		loadData();
	}
	private void initView(){
		// Inflated without a parent, because the ListView attaches it as a header below.
		header = LayoutInflater.from(this).inflate(R.layout.theme_header, null);
		brief = (TextView)header.findViewById(R.id.brief);
		img = (ImageView)header.findViewById(R.id.img);
		mListView = (ListView)findViewById(R.id.xListView);
		layoutProgress = (RelativeLayout) findViewById(R.id.progress_layout);
		layoutNetwork = (RelativeLayout) findViewById(R.id.network_layout);
		layoutData = (RelativeLayout) findViewById(R.id.data_layout);
		allListener();
		// The header is added before any adapter is set, which Android versions before 4.4 require
		// for addHeaderView.
		mListView.addHeaderView(header);
	}
	private void allListener() {
		layoutNetwork.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// onNetworkConnected shows the progress overlay before the retry; when offline it
				// swaps in the network overlay, and only the toast is added here.
				if (onNetworkConnected()) {
					loadData();
				}else{
					ToastUtil.getInstance().show(getResources().getString(R.string.network_error));
				}
			}
		});
		layoutData.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (onNetworkConnected()) {
					loadData();
				}else{
					ToastUtil.getInstance().show(getResources().getString(R.string.get_date_not));
				}
			}
		});
	}
	private void loadData(){
		Intent intent = getIntent();
		// Retries call loadData again, so the id is re-read from the same Intent each time.
		position = intent.getIntExtra("position", 0);
		ImageItem item = (ImageItem) intent.getSerializableExtra("bean");
		Map<String, String> params = new HashMap<String, String>();
		params.put("id", item.getId()+"");
		HttpRequest.getInstance().post(API.THEME_DATA, params, new ResponseListener() {
			@Override
			public void onResponse(RequestResult result) {
				super.onResponse(result);
				if (result.isSuccess()) {
					Gson gson = new Gson();
					// info is assigned only here, so setData always runs with the freshly parsed
					// theme.
					info = gson.fromJson(result.getResult(), new TypeToken<ThemeInfo>(){}.getType());
					setData();
					layoutProgress.setVisibility(View.GONE);
					// The data overlay is cleared because it may still be showing from an earlier
					// failed attempt.
					layoutData.setVisibility(View.GONE);
				} else {
					layoutProgress.setVisibility(View.GONE);
					layoutData.setVisibility(View.VISIBLE);
				}
				// The network layout is hidden even when the result is not a success, and in that
				// case the data layout is shown so the user can retry.
				layoutNetwork.setVisibility(View.GONE);
			}
			@Override
			public void onErrorResponse() {
				super.onErrorResponse();
				// A failed request while offline shows the network overlay; a failure while
				// connected shows the data overlay, so the user can retry.
				if (!NetworkUtil.isNetworkConnected(ThemeActivity.this)) {
					layoutProgress.setVisibility(View.GONE);
					layoutData.setVisibility(View.GONE);
					layoutNetwork.setVisibility(View.VISIBLE);
				}else{
					layoutProgress.setVisibility(View.GONE);
					layoutData.setVisibility(View.VISIBLE);
					layoutNetwork.setVisibility(View.GONE);
				}
			}
		});
	}
	/**
	 * Runs only after a successful parse; an empty brief or an empty image URL hides that header
	 * view instead of leaving it blank.
	 */
	protected void setData() {
		setTitle(info.getName());
		String briefs =  info.getBrief();
		if (!briefs.equals("")) {
			brief.setText(briefs);
		}else{
			brief.setVisibility(View.GONE);
		}
		String url = info.getDetailImg();
		if (!url.equals("")) {
			ImageLoaderUtil.getInstance(this).get(url, new ImageLoader.ImageListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					img.setImageDrawable(getResources().getDrawable(R.drawable.pic_loading_failed));
				}
				@Override
				public void onResponse(ImageLoader.ImageContainer response,
						boolean isImmediate) {
					Bitmap bitmap = response.getBitmap();
					// The listener can be called with a null bitmap before the image is loaded;
					// that call is skipped, so the earlier image stays until a bitmap arrives.
					if (bitmap != null) {
						Bitmap zoom2 = BitmapUtil.Zoom3Display(bitmap);
						img.setImageBitmap(zoom2); 
					}
				}
			});
		}else{
			img.setVisibility(View.GONE);
		}
		// A new adapter is built on each successful load, replacing any previous one.
		mAdapter = new ThemeListAdapter(this, info.getTags(),position);
		mListView.setAdapter(mAdapter);
	}
	
	/**
	 * Returns true only when NetworkUtil reports a connection, leaving the progress overlay
	 * visible for the coming request; when offline it hides progress and shows the network
	 * overlay.
	 */
	protected boolean onNetworkConnected() {
		boolean state = false;
		layoutProgress.setVisibility(View.VISIBLE);
		if (NetworkUtil.isNetworkConnected(this)) {
			state = true;
			layoutNetwork.setVisibility(View.GONE);
		}else{
			layoutProgress.setVisibility(View.GONE);
			layoutNetwork.setVisibility(View.VISIBLE);
		}
		return state;
	}
}
