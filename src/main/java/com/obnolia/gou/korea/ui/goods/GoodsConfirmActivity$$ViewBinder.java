/*
 * Binds the views of GoodsConfirmActivity from a layout source and wires one click handler. bind
 * looks up each required view by id, casts it to the field's type and assigns it to the target,
 * with the description string used to name the field if lookup or cast fails. A debounced click
 * listener on layout_contact_address forwards to OnEditAddress. unbind nulls the same eleven
 * fields that bind filled.
 */
package com.obnolia.gou.korea.ui.goods;

import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.obnolia.gou.korea.R;

public class GoodsConfirmActivity$$ViewBinder<T extends GoodsConfirmActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // ButterKnife's findRequiredView fails with an error naming the field when the id is missing
    // from the source, so every view here must exist in the layout.
    view = finder.findRequiredView(source, R.id.tv_other_coupon, "field 'tvOtherCoupon'");
    target.tvOtherCoupon = finder.castView(view, R.id.tv_other_coupon, "field 'tvOtherCoupon'");
    view = finder.findRequiredView(source, R.id.tv_goodNum, "field 'tvGoodnum'");
    target.tvGoodnum = finder.castView(view, R.id.tv_goodNum, "field 'tvGoodnum'");
    view = finder.findRequiredView(source, R.id.tv_good_total, "field 'tvGoodsTotal'");
    target.tvGoodsTotal = finder.castView(view, R.id.tv_good_total, "field 'tvGoodsTotal'");
    view = finder.findRequiredView(source, R.id.gridView, "field 'gvGoods'");
    target.gvGoods = finder.castView(view, R.id.gridView, "field 'gvGoods'");
    view = finder.findRequiredView(source, R.id.tv_coupon, "field 'tvCoupon'");
    target.tvCoupon = finder.castView(view, R.id.tv_coupon, "field 'tvCoupon'");
    view = finder.findRequiredView(source, R.id.layout_address, "field 'layoutAddress'");
    target.layoutAddress = finder.castView(view, R.id.layout_address, "field 'layoutAddress'");
    view = finder.findRequiredView(source, R.id.tv_js, "field 'tvJS'");
    target.tvJS = finder.castView(view, R.id.tv_js, "field 'tvJS'");
    view = finder.findRequiredView(source, R.id.tv_footer_price, "field 'tvOrderPrice'");
    target.tvOrderPrice = finder.castView(view, R.id.tv_footer_price, "field 'tvOrderPrice'");
    view = finder.findRequiredView(source, R.id.tv_add_address, "field 'tvAddAddress'");
    target.tvAddAddress = finder.castView(view, R.id.tv_add_address, "field 'tvAddAddress'");
    view = finder.findRequiredView(source, R.id.progressBar, "field 'progressBar'");
    target.progressBar = finder.castView(view, R.id.progressBar, "field 'progressBar'");
    view = finder.findRequiredView(source, R.id.tv_freight, "field 'tvFreight'");
    target.tvFreight = finder.castView(view, R.id.tv_freight, "field 'tvFreight'");
    view = finder.findRequiredView(source, R.id.layout_contact_address, "method 'OnEditAddress'");
    // DebouncingOnClickListener drops clicks that arrive while a previous click is still being
    // posted, so a fast double tap opens the contact screen once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.OnEditAddress();
      }
    });
  }

  /**
   * Only the fields are cleared; the click listener set in bind stays on the view.
   */
  @Override public void unbind(T target) {
    target.tvOtherCoupon = null;
    target.tvGoodnum = null;
    target.tvGoodsTotal = null;
    target.gvGoods = null;
    target.tvCoupon = null;
    target.layoutAddress = null;
    target.tvJS = null;
    target.tvOrderPrice = null;
    target.tvAddAddress = null;
    target.progressBar = null;
    target.tvFreight = null;
  }
}
