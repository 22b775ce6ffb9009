/*
 * Shows a FAQ page in a JavaScript-enabled WebView, addressed by the application's h5Path with the
 * "type" extra as the page id, and titled from the "title" extra.
 */
package com.obnolia.gou.korea.ui;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import com.obnolia.gou.korea.R;
import com.obnolia.gou.korea.TaiwanApplication;
import com.obnolia.gou.korea.ui.base.BaseActivity;

public class ProblemDetailActivity extends BaseActivity {
	private int type = 0;
	private WebView mWebView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentCustomView(R.layout.problem_detail);
		Intent it = this.getIntent();
		// A missing type extra yields id=0 in the URL.
		type = it.getIntExtra("type", 0);
		this.setTitle(it.getStringExtra("title"));
		mWebView = (WebView) this.findViewById(R.id.webview);
		mWebView.getSettings().setJavaScriptEnabled(true);
		StringBuffer urlBuffer = new StringBuffer();
		urlBuffer.append(TaiwanApplication.h5Path);
		urlBuffer.append("/pages/faq.html?id=" + type);
		mWebView.loadUrl(urlBuffer.toString());
	}
}
