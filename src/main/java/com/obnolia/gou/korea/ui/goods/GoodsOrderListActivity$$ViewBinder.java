/*
 * Binds GoodsOrderListActivity's listView field to the view with id listView when the activity is
 * bound, and sets the field back to null on unbind.
 */
package com.obnolia.gou.korea.ui.goods;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.obnolia.gou.korea.R;

public class GoodsOrderListActivity$$ViewBinder<T extends GoodsOrderListActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.listView, "field 'listView'");
    target.listView = finder.castView(view, R.id.listView, "field 'listView'");
  }

  @Override public void unbind(T target) {
    target.listView = null;
  }
}
