/*
 * Connects each annotated field and click handler of GoodsPreferentialConfirmOrderActivity to its
 * view in the layout. bind looks up every id as a required view and casts it into the target
 * field. For click targets it also attaches a listener that forwards to onCliceEvent or
 * onSelectCoupon. unbind nulls the fields again. ButterKnife.bind and unbind in the activity drive
 * these two calls, so the ids here must stay in step with the activity's annotations and the
 * layout.
 */
package com.obnolia.gou.korea.ui.goods;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.obnolia.gou.korea.R;

/**
 * T is bounded by the activity type, so the field writes and handler calls below compile for it.
 */
public class GoodsPreferentialConfirmOrderActivity$$ViewBinder<T extends GoodsPreferentialConfirmOrderActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_travel_site, "field 'tvTravelSite'");
    target.tvTravelSite = finder.castView(view, R.id.tv_travel_site, "field 'tvTravelSite'");
    view = finder.findRequiredView(source, R.id.tv_js, "field 'tvJS'");
    target.tvJS = finder.castView(view, R.id.tv_js, "field 'tvJS'");
    view = finder.findRequiredView(source, R.id.tv_limitNum, "field 'tvLimitNum'");
    target.tvLimitNum = finder.castView(view, R.id.tv_limitNum, "field 'tvLimitNum'");
    // layout_address is both a field and a click target, so the same view gets a listener after
    // the cast.
    view = finder.findRequiredView(source, R.id.layout_address, "field 'layoutAddress' and method 'onCliceEvent'");
    target.layoutAddress = finder.castView(view, R.id.layout_address, "field 'layoutAddress'");
    // The debouncing listener ignores a click that comes before its debounce resets, so rapid taps
    // on one target run the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View view) {
        target.onCliceEvent(view);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_contact_mobile, "field 'tvMobile'");
    target.tvMobile = finder.castView(view, R.id.tv_contact_mobile, "field 'tvMobile'");
    view = finder.findRequiredView(source, R.id.tv_contact_name, "field 'tvContact'");
    target.tvContact = finder.castView(view, R.id.tv_contact_name, "field 'tvContact'");
    view = finder.findRequiredView(source, R.id.tv_good_total, "field 'tvGoodTotal'");
    target.tvGoodTotal = finder.castView(view, R.id.tv_good_total, "field 'tvGoodTotal'");
    view = finder.findRequiredView(source, R.id.layout_travel_site, "field 'layoutTravelSite'");
    target.layoutTravelSite = finder.castView(view, R.id.layout_travel_site, "field 'layoutTravelSite'");
    // The id is cast to TextView because the activity declares tvNum that way.
    view = finder.findRequiredView(source, R.id.cart_single_product_et_num, "field 'tvNum'");
    target.tvNum = finder.castView(view, R.id.cart_single_product_et_num, "field 'tvNum'");
    view = finder.findRequiredView(source, R.id.tv_delivery_method, "field 'tvDeliveryMethod'");
    target.tvDeliveryMethod = finder.castView(view, R.id.tv_delivery_method, "field 'tvDeliveryMethod'");
    view = finder.findRequiredView(source, R.id.tv_coupon, "field 'tvCoupon'");
    target.tvCoupon = finder.castView(view, R.id.tv_coupon, "field 'tvCoupon'");
    view = finder.findRequiredView(source, R.id.tv_trip, "field 'tvTrip'");
    target.tvTrip = finder.castView(view, R.id.tv_trip, "field 'tvTrip'");
    view = finder.findRequiredView(source, R.id.tv_travel_date, "field 'tvTravelDate'");
    target.tvTravelDate = finder.castView(view, R.id.tv_travel_date, "field 'tvTravelDate'");
    view = finder.findRequiredView(source, R.id.progressBar, "field 'progressBar'");
    target.progressBar = finder.castView(view, R.id.progressBar, "field 'progressBar'");
    view = finder.findRequiredView(source, R.id.tv_freight, "field 'tvFreight'");
    target.tvFreight = finder.castView(view, R.id.tv_freight, "field 'tvFreight'");
    view = finder.findRequiredView(source, R.id.tv_footer_price, "field 'tvPrice'");
    target.tvPrice = finder.castView(view, R.id.tv_footer_price, "field 'tvPrice'");
    view = finder.findRequiredView(source, R.id.tv_unit_price, "field 'tvUnitPrice'");
    target.tvUnitPrice = finder.castView(view, R.id.tv_unit_price, "field 'tvUnitPrice'");
    // The add-address prompt is both a field and a click target and forwards to the same handler
    // as the address block.
    view = finder.findRequiredView(source, R.id.tv_add_address, "field 'tvAddAddress' and method 'onCliceEvent'");
    target.tvAddAddress = finder.castView(view, R.id.tv_add_address, "field 'tvAddAddress'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View view) {
        target.onCliceEvent(view);
      }
    });
    view = finder.findRequiredView(source, R.id.et_comment, "field 'etComment'");
    target.etComment = finder.castView(view, R.id.et_comment, "field 'etComment'");
    // Confirm, the two quantity buttons and the coupon layout are click-only: no field is
    // assigned, only a listener.
    view = finder.findRequiredView(source, R.id.btn_footer_confirm, "method 'onCliceEvent'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View view) {
        target.onCliceEvent(view);
      }
    });
    view = finder.findRequiredView(source, R.id.cart_single_product_num_reduce, "method 'onCliceEvent'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View view) {
        target.onCliceEvent(view);
      }
    });
    view = finder.findRequiredView(source, R.id.cart_single_product_num_add, "method 'onCliceEvent'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View view) {
        target.onCliceEvent(view);
      }
    });
    // The coupon layout goes to onSelectCoupon rather than onCliceEvent, matching its separate
    // annotation.
    view = finder.findRequiredView(source, R.id.layout_select_coupon, "method 'onSelectCoupon'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View view) {
        target.onSelectCoupon();
      }
    });
  }

  /**
   * Only the fields are nulled. The listeners set in bind are not removed from the views.
   */
  @Override
  public void unbind(T target) {
    target.tvTravelSite = null;
    target.tvJS = null;
    target.tvLimitNum = null;
    target.layoutAddress = null;
    target.tvMobile = null;
    target.tvContact = null;
    target.tvGoodTotal = null;
    target.layoutTravelSite = null;
    target.tvNum = null;
    target.tvDeliveryMethod = null;
    target.tvCoupon = null;
    target.tvTrip = null;
    target.tvTravelDate = null;
    target.progressBar = null;
    target.tvFreight = null;
    target.tvPrice = null;
    target.tvUnitPrice = null;
    target.tvAddAddress = null;
    target.etComment = null;
  }
}
