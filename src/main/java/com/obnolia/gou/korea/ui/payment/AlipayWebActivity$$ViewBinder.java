/*
 * Binds the layout view with id webview into AlipayWebActivity.webView when ButterKnife.bind runs,
 * failing if the layout lacks it, and clears the field again on unbind.
 */
package com.obnolia.gou.korea.ui.payment;

import android.view.View;
import android.webkit.WebView;

import butterknife.ButterKnife;

import com.obnolia.gou.korea.R;

public class AlipayWebActivity$$ViewBinder<T extends com.obnolia.gou.korea.ui.payment.AlipayWebActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.webview, "field 'webView'");
    target.webView = finder.castView(view, R.id.webview, "field 'webView'");
  }

  @Override public void unbind(T target) {
    target.webView = null;
  }
}
