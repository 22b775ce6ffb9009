/*
 * Pays an order through an Alipay web page inside a WebView and returns 802 to the caller once the
 * page navigates to the success address. onCreate loads the payment page with the order number and
 * amount as query parameters. MyWebViewClient checks every navigation for the success address, and
 * MyWebChromeClient reveals the page when loading completes.
 */
package com.obnolia.gou.korea.ui.payment;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.obnolia.gou.korea.R;
import com.obnolia.gou.korea.common.util.Logger;
import com.obnolia.gou.korea.config.AppConfig;
import com.obnolia.gou.korea.ui.base.BaseRequestActivity;

/**
 * 支付宝网页支付
 */
public class AlipayWebActivity extends BaseRequestActivity {

    @Bind(R.id.webview) WebView webView;
    private double total_fee;
    private String order_no = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentCustomView(R.layout.activity_webview, R.string.alipay_wap_payment);
        ButterKnife.bind(this);
        webView.setWebViewClient(new MyWebViewClient());
        webView.setWebChromeClient(new MyWebChromeClient());
        webView.getSettings().setJavaScriptEnabled(true);
        Intent intent = getIntent();
        total_fee = intent.getDoubleExtra("total_fee", 0);
        order_no = intent.getStringExtra("order_no");
        // The query is built from raw values: order A1 with amount 12.5 gives
        // ?callback=3&out_trade_no=A1&total_fee=12.5, and an amount of 100 is written as 100.0.
        StringBuffer url = new StringBuffer();
        url.append(AppConfig.ALIPAY_WEB_URL);
        url.append("?callback=3");
        url.append("&out_trade_no=" + order_no);
        url.append("&total_fee=" + total_fee);
        webView.loadUrl(url.toString());
    }

    private class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Logger.getInstace().i("BaseRequestActivity", "url:" + url);
            if (url.indexOf(AppConfig.ALIPAY_WEB_SUCCESS_URL) != -1) {
                AlipayWebActivity.this.setResult(802);
                AlipayWebActivity.this.finish();
            } else {
                // 加载网页
                view.loadUrl(url);
            }
            return true;
        }
    }

    private class MyWebChromeClient extends WebChromeClient {
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // 如果页面加载完成，显示当前页面
            if (newProgress == 100) {
                showSuccessView();
            }
        }
    }

}
