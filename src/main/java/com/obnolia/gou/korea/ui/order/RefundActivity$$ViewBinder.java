/*
 * Connects RefundActivity's views to its fields and its submit button to onEventClick. bind looks
 * up each required view by id in the source, casts it into the matching target field, and puts a
 * debouncing click listener on the button. unbind nulls the two view fields.
 */
package com.obnolia.gou.korea.ui.order;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.obnolia.gou.korea.R;

public class RefundActivity$$ViewBinder<T extends RefundActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.listView, "field 'listView'");
    target.listView = finder.castView(view, R.id.listView, "field 'listView'");
    view = finder.findRequiredView(source, R.id.tv_price, "field 'tvPrice'");
    target.tvPrice = finder.castView(view, R.id.tv_price, "field 'tvPrice'");
    // The button is never stored in a field, so unbind has nothing to clear for it; its listener
    // only forwards the click to target.onEventClick.
    view = finder.findRequiredView(source, R.id.btn_submit, "method 'onEventClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          final android.view.View p0
        ) {
          target.onEventClick();
        }
      });
  }

  @Override public void unbind(final T target) {
    target.listView = null;
    target.tvPrice = null;
  }
}
