/*
 * Binds the confirm-order screen's views by id to the activity's fields and click handlers,
 * casting each found view to its field's type. bind must run before the activity reads those
 * fields, and unbind clears them afterwards. Clicks on the confirm button and the coupon row go
 * through debouncing listeners to onConfirm and onSelectCoupon.
 */
package com.obnolia.gou.korea.ui.wifiservice;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.obnolia.gou.korea.R;

public class ConfirmOrderActivity$$ViewBinder<T extends ConfirmOrderActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_add_address, "field 'tvAddAddress'");
    target.tvAddAddress = finder.castView(view, R.id.tv_add_address, "field 'tvAddAddress'");
    view = finder.findRequiredView(source, R.id.progressBar, "field 'progressBar'");
    target.progressBar = finder.castView(view, R.id.progressBar, "field 'progressBar'");
    // One lookup serves both the btnConfirm field and its click listener, so both refer to the
    // same view.
    view = finder.findRequiredView(source, R.id.btn_footer_confirm, "field 'btnConfirm' and method 'onConfirm'");
    target.btnConfirm = finder.castView(view, R.id.btn_footer_confirm, "field 'btnConfirm'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0) {
        target.onConfirm();
      }
    });
    view = finder.findRequiredView(source, R.id.tv_delivery_method, "field 'tvDeliveryMethod'");
    target.tvDeliveryMethod = finder.castView(view, R.id.tv_delivery_method, "field 'tvDeliveryMethod'");
    view = finder.findRequiredView(source, R.id.layout_address, "field 'layoutAddress'");
    target.layoutAddress = finder.castView(view, R.id.layout_address, "field 'layoutAddress'");
    view = finder.findRequiredView(source, R.id.tv_coupon, "field 'tvCoupon'");
    target.tvCoupon = finder.castView(view, R.id.tv_coupon, "field 'tvCoupon'");
    // The coupon row has no field, only a listener, so unbind has nothing to clear for it.
    view = finder.findRequiredView(source, R.id.layout_select_coupon, "method 'onSelectCoupon'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0) {
        target.onSelectCoupon();
      }
    });
  }

  /**
   * Nulls the six bound fields so the activity no longer holds the views once unbound.
   */
  @Override public void unbind(T target) {
    target.tvAddAddress = null;
    target.progressBar = null;
    target.btnConfirm = null;
    target.tvDeliveryMethod = null;
    target.layoutAddress = null;
    target.tvCoupon = null;
  }
}
