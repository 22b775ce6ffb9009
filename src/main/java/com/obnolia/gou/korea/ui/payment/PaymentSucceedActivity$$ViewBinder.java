/*
 * Sets PaymentSucceedActivity's two view fields from its layout on bind, failing if either view is
 * missing, and nulls both on unbind.
 */
package com.obnolia.gou.korea.ui.payment;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.obnolia.gou.korea.R;
import com.obnolia.gou.korea.widget.GridViewForScrollView;

public class PaymentSucceedActivity$$ViewBinder<T extends PaymentSucceedActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is absent, and the quoted field name only labels that
    // error; castView then types the view for the field.
    view = finder.findRequiredView(source, R.id.gv_goodslist, "field 'gridView'");
    target.gridView = finder.castView(view, R.id.gv_goodslist, "field 'gridView'");
    view = finder.findRequiredView(source, R.id.tvChooseName, "field 'tvChooseName'");
    target.tvChooseName = finder.castView(view, R.id.tvChooseName, "field 'tvChooseName'");
  }

  @Override public void unbind(T target) {
    target.gridView = null;
    target.tvChooseName = null;
  }
}
