/*
 * Connects TPOrderConfirmActivity to its layout: bind finds the coupon label and the
 * coupon-selection row by id, failing if either is missing, and makes taps on the row call
 * onSelectCoupon, while unbind clears only the label field.
 */
package com.obnolia.gou.korea.ui.tour;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.obnolia.gou.korea.R;

public class TPOrderConfirmActivity$$ViewBinder<T extends TPOrderConfirmActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_coupon, "field 'tvCoupon'");
    target.tvCoupon = finder.castView(view, R.id.tv_coupon, "field 'tvCoupon'");
    view = finder.findRequiredView(source, R.id.layout_select_coupon, "method 'onSelectCoupon'");
    // A debouncing listener ignores further taps until the current one is handled, so one burst of
    // taps opens the coupon screen once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onSelectCoupon();
      }
    });
  }

  @Override public void unbind(T target) {
    target.tvCoupon = null;
  }
}
