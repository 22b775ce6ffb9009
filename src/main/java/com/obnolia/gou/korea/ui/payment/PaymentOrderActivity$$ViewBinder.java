/*
 * Connects PaymentOrderActivity's eight annotated views to the layout and routes taps on the
 * confirm button to onConfirmPayment. Each field is looked up as required, so binding fails if the
 * layout lacks any of these ids. unbind clears the fields again.
 */
package com.obnolia.gou.korea.ui.payment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.obnolia.gou.korea.R;

public class PaymentOrderActivity$$ViewBinder<T extends com.obnolia.gou.korea.ui.payment.PaymentOrderActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView finds the view by id in source, and castView casts it to the field's
    // declared type. The quoted text names the field in any error message.
    view = finder.findRequiredView(source, R.id.tv_total, "field 'tvTotal'");
    target.tvTotal = finder.castView(view, R.id.tv_total, "field 'tvTotal'");
    view = finder.findRequiredView(source, R.id.tv_part2_value, "field 'tvPart2Value'");
    target.tvPart2Value = finder.castView(view, R.id.tv_part2_value, "field 'tvPart2Value'");
    view = finder.findRequiredView(source, R.id.layout_part2, "field 'layoutPart2'");
    target.layoutPart2 = finder.castView(view, R.id.layout_part2, "field 'layoutPart2'");
    view = finder.findRequiredView(source, R.id.tv_part2_name, "field 'tvPart2Name'");
    target.tvPart2Name = finder.castView(view, R.id.tv_part2_name, "field 'tvPart2Name'");
    view = finder.findRequiredView(source, R.id.lv_payment, "field 'lvPayment'");
    target.lvPayment = finder.castView(view, R.id.lv_payment, "field 'lvPayment'");
    view = finder.findRequiredView(source, R.id.layout_part1, "field 'layoutPart1'");
    target.layoutPart1 = finder.castView(view, R.id.layout_part1, "field 'layoutPart1'");
    view = finder.findRequiredView(source, R.id.tv_part1_name, "field 'tvPart1Name'");
    target.tvPart1Name = finder.castView(view, R.id.tv_part1_name, "field 'tvPart1Name'");
    view = finder.findRequiredView(source, R.id.tv_part1_value, "field 'tvPart1Value'");
    target.tvPart1Value = finder.castView(view, R.id.tv_part1_value, "field 'tvPart1Value'");
    // The confirm button gets no field. Its click is wrapped in ButterKnife's debouncing listener,
    // which ignores repeated clicks in quick succession, and is forwarded to onConfirmPayment.
    view = finder.findRequiredView(source, R.id.btn_confirm_payment, "method 'onConfirmPayment'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onConfirmPayment();
        }
      });
  }

  /**
   * Only the view fields are nulled; the click listener stays on the button.
   */
  @Override public void unbind(T target) {
    target.tvTotal = null;
    target.tvPart2Value = null;
    target.layoutPart2 = null;
    target.tvPart2Name = null;
    target.lvPayment = null;
    target.layoutPart1 = null;
    target.tvPart1Name = null;
    target.tvPart1Value = null;
  }
}
