/*
 * Binds ConfirmOrderActivity's annotated views for ButterKnife: bind looks up each required view
 * in the source and casts it into the target's tvCoupon, btnConfirm and deliveryMethod fields. It
 * also attaches debouncing click listeners that call onConfirm and onSelectCoupon.
 */
package com.obnolia.gou.korea.ui.airport;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.obnolia.gou.korea.R;

public class ConfirmOrderActivity$$ViewBinder<T extends ConfirmOrderActivity> implements ButterKnife.ViewBinder<T> {

  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_coupon, "field 'tvCoupon'");
    target.tvCoupon = finder.castView(view, R.id.tv_coupon, "field 'tvCoupon'");
    view = finder.findRequiredView(source, R.id.btn_confirm, "field 'btnConfirm' and method 'onConfirm'");
    target.btnConfirm = finder.castView(view, R.id.btn_confirm, "field 'btnConfirm'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onConfirm();
        }
      });
    view = finder.findRequiredView(source, R.id.tv_delivery_method, "field 'deliveryMethod'");
    target.deliveryMethod = finder.castView(view, R.id.tv_delivery_method, "field 'deliveryMethod'");
    // The coupon layout is looked up only to attach its listener; no field holds it.
    view = finder.findRequiredView(source, R.id.layout_select_coupon, "method 'onSelectCoupon'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onSelectCoupon();
        }
      });
  }

  /**
   * Only the three field references are cleared; the click listeners stay attached to their views.
   */
  @Override public void unbind(T target) {
    target.tvCoupon = null;
    target.btnConfirm = null;
    target.deliveryMethod = null;
  }
}
