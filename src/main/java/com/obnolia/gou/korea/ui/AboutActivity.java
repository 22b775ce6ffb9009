/*
 * Shows an about page by loading an H5 page into a WebView, with a share action on the title bar's
 * menu icon. onCreate builds the page address from the application's h5Path, a hash route and
 * query parameters for platform, app version and build, then loads it. The chrome client calls
 * showSuccessView once progress reaches 100. The menu icon opens ShareActivity with fixed
 * app-level share texts.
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
import com.obnolia.gou.korea.common.util.PackageUtils;
import com.obnolia.gou.korea.config.AppConfig;
import com.obnolia.gou.korea.ui.base.BaseRequestActivity;
import com.obnolia.gou.korea.ui.browser.MyWebViewClient;
import com.obnolia.gou.korea.ui.browser.WebViewClientHandle;

import java.util.Map;

/**
 * 关于界面
 * @className AboutActivity
 */
public class AboutActivity extends BaseRequestActivity implements WebViewClientHandle{
	private WebView mWebView;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentDrawableView(
				R.layout.activity_about, 
				R.string.about_taiwan,
				R.drawable.selector_white_share);
		
		mWebView = (WebView) findViewById(R.id.webview);
		// Passing this activity as the WebViewClientHandle routes the page's intercepted links
		// back to onUrlLoading.
		mWebView.setWebViewClient(new MyWebViewClient(this,this));
		mWebView.setWebChromeClient(new MyWebChromeClient());
		mWebView.getSettings().setJavaScriptEnabled(true);
		// For example, h5Path "H" and version "1.2" give
		// H/#/about?platform=android&version=1.2&build=150915. The query comes after the '#', so
		// it belongs to the fragment and is read by the page's own script, not sent to the server.
		StringBuffer urlBuffer = new StringBuffer();
		urlBuffer.append(TaiwanApplication.h5Path);
		urlBuffer.append("/#/about");
		
		urlBuffer.append("?platform=android");
		urlBuffer.append("&version="+PackageUtils.getVersion(this));
		urlBuffer.append("&build=150915");
		
		mWebView.loadUrl(urlBuffer.toString());
		findViewById(R.id.iv_meun).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showShare();
				
			}
		});
	}
/***
 * 分享功能
 */
	private void showShare(){

			// ShareActivity is started with pageType 5 and request code 101, but this class has no
			// onActivityResult of its own, so nothing here reacts to the share result.
			Intent intent = new Intent();
			intent.setClass(this,ShareActivity.class);
	        intent.putExtra("shareTitle", getResources().getString(R.string.share_app_title));
	        intent.putExtra("shareText", getResources().getString(R.string.share_app_content));
	        intent.putExtra("shareUrl", AppConfig.SHARE_APP_PATH);
	        intent.putExtra("shareImageUrl","http://ops.shopapp.example/uploads/img/korea_logo.png");
	
	        intent.putExtra("pageType",5);
	        startActivityForResult(intent,101);
	}

	/**
	 * Only a progress value of exactly 100 triggers showSuccessView; every lower value is ignored.
	 */
	private class MyWebChromeClient extends WebChromeClient {

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);
			if(newProgress==100)
			{
				showSuccessView();
			}
		}
	}
	@Override
	public void onUrlLoading(int action, Map<String, String> urlParam) {
		
	}
}
