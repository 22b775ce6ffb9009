/*
 * Shows the shopping guarantee web page and lets the user share it. onCreate loads the page with a
 * platform query and installs a chrome client that copies the page title into the activity and
 * switches to the success view once loading finishes. It also binds the menu icon to showShare,
 * which starts ShareActivity for a result.
 */
package com.obnolia.gou.korea.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.obnolia.gou.korea.R;
import com.obnolia.gou.korea.TaiwanApplication;
import com.obnolia.gou.korea.ui.base.BaseRequestActivity;
import com.obnolia.gou.korea.ui.browser.MyWebViewClient;
import com.obnolia.gou.korea.ui.browser.WebViewClientHandle;

import java.util.Map;

/**
 * 购物保障
 */
public class PromiseActivity extends BaseRequestActivity implements WebViewClientHandle{
	private WebView mWebView;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentDrawableView(R.layout.activity_about, R.string.empty, R.drawable.selector_white_share);
		
		mWebView = (WebView) findViewById(R.id.webview);
		mWebView.setWebViewClient(new MyWebViewClient(this,this));
		mWebView.setWebChromeClient(new MyWebChromeClient());
		mWebView.getSettings().setJavaScriptEnabled(true);
		// url keeps the address without the query string, so the shared link does not carry
		// platform=android.
		url = TaiwanApplication.h5Path + "/pages/guarantee.html";
		mWebView.loadUrl(url + "?platform=android");
		findViewById(R.id.iv_meun).setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				showShare();
			}
		});
	}
	
	/**
	 * This initializer runs at construction, before onCreate assigns the page address, so the
	 * assignment is not overwritten.
	 */
	private String url = "";
	
	private class MyWebChromeClient extends WebChromeClient {
		@Override
		public void onReceivedTitle(WebView view, String title) {
			super.onReceivedTitle(view, title);
			setTitle(title);
		}
		
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);
			// Only a full 100 counts as loaded; intermediate progress leaves the current view
			// unchanged.
			if (newProgress == 100) {
				showSuccessView();
			}
		}
	}

	private void showShare() {
		Intent intent = new Intent();
		intent.setClass(PromiseActivity.this, ShareActivity.class);
		intent.putExtra("shareTitle", this.getResources().getString(R.string.share_promise_title));
		intent.putExtra("shareText", this.getResources().getString(R.string.share_promise_text));
		intent.putExtra("shareUrl",url);
		intent.putExtra("shareImageUrl","http://assets.example/uploads/img/korea_logo.png");
		// Started for a result with request code 101.
		startActivityForResult(intent, 101);
	}
	
	@Override
	public void onUrlLoading(int action, Map<String, String> urlParam) {
		
	}
}
