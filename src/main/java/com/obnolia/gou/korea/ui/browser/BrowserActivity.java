/*
 * Hosts a WebView for either the H5 site or a link passed in. onCreate picks the url and installs
 * the clients. onLoading then loads the url or shows the error view. MyWebChromeClient sets the
 * title and switches to the success view at full progress, and onUrlLoading reacts to actions
 * passed in through WebViewClientHandle. Leaving, by the back arrow or by the back key with no
 * page history, always goes through closeActivity.
 */
package com.obnolia.gou.korea.ui.browser;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.obnolia.android.common.util.StringUtils;
import com.obnolia.gou.korea.R;
import com.obnolia.gou.korea.TaiwanApplication;
import com.obnolia.gou.korea.config.AppConfig;
import com.obnolia.gou.korea.ui.MainActivity;
import com.obnolia.gou.korea.ui.accounts.LoginActivity;
import com.obnolia.gou.korea.ui.base.BaseRequestActivity;
import com.obnolia.gou.korea.ui.profile.MyCouponActivity;

import java.util.Map;

/**
 * 网页: shows the page of the "url" extra (push links, price comparisons), or the H5 site when
 * "h5url" is 1. The title is the page's own.
 */
public class BrowserActivity extends BaseRequestActivity implements WebViewClientHandle {

	private WebView mWebView;
	private String url;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentCustomView(R.layout.base_webview_activity);
		mWebView = (WebView) findViewById(R.id.webview);
		// The activity is passed both as context and as the handler that receives onUrlLoading.
		mWebView.setWebViewClient(new MyWebViewClient(this, this));
		mWebView.setWebChromeClient(new MyWebChromeClient());
		mWebView.getSettings().setJavaScriptEnabled(true);
		// h5url takes priority: with h5url 1 the url extra is ignored; otherwise url is whatever
		// the extra holds, possibly null.
		url = getIntent().getIntExtra("h5url", 0) == 1 ? AppConfig.H5_URL : getIntent().getStringExtra("url");
		findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				closeActivity();
			}
		});
	}

	@Override
	public void onLoading() {
		// A push message may carry no link at all.
		if (StringUtils.isBlank(url)) {
			onError();
		} else {
			mWebView.loadUrl(url);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first key-down counts, so holding back does not step through several pages.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if (mWebView.canGoBack()) {
				mWebView.goBack();
			} else {
				closeActivity();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Opened from a push, the app may have no main screen behind this one.
	 */
	private void closeActivity() {
		// Starts MainActivity first when the flag says it is not open, so finishing does not leave
		// the task empty.
		if (!TaiwanApplication.isOpenMain) {
			Intent intent = new Intent();
			intent.setClass(this, MainActivity.class);
			startActivity(intent);
		}
		finish();
	}

	@Override
	public void onUrlLoading(int action, Map<String, String> urlParam) {
		// 7: 我的优惠券
		if (action == 7) {
			Intent intent = new Intent();
			// A user who is not logged in is sent to login instead of the coupons.
			if (TaiwanApplication.getInstance().getUserInfo().isLogin()) {
				intent.setClass(this, MyCouponActivity.class);
			} else {
				intent.setClass(this, LoginActivity.class);
			}
			startActivity(intent);
		}
	}

	private class MyWebChromeClient extends WebChromeClient {
		@Override
		public void onReceivedTitle(WebView view, String title) {
			super.onReceivedTitle(view, title);
			setTitle(title);
		}

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);
			// The success view appears only once loading reaches 100.
			if (newProgress == 100) {
				showSuccessView();
			}
		}
	}
}
