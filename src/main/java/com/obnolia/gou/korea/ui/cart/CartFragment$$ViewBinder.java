/*
 * Binds CartFragment's view fields and click handlers to the views of a layout. bind looks up each
 * id in source through the ButterKnife Finder, casts the view to the field's type and stores it on
 * the target. For four of the views it also installs a debounced click listener that calls a
 * method on the target. unbind nulls the same seventeen fields but leaves the listeners on the
 * views, so bind must run before any field is used.
 */
package com.obnolia.gou.korea.ui.cart;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.obnolia.gou.korea.R;
import com.obnolia.gou.korea.widget.CountdownView;

public class CartFragment$$ViewBinder<T extends CartFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Every lookup is required, so the layout must contain all seventeen ids. Binding stops with an
   * exception at the first id that is missing.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws when the id is absent and names the field in its message using the
    // quoted description. castView then fails the same way when the found view is not of the
    // field's declared type, so a wrong layout is caught here rather than at first use.
    view = finder.findRequiredView(source, R.id.btn_settle, "field 'btnSettle'");
    target.btnSettle = finder.castView(view, R.id.btn_settle, "field 'btnSettle'");
    view = finder.findRequiredView(source, R.id.tv_js, "field 'tvJs'");
    target.tvJs = finder.castView(view, R.id.tv_js, "field 'tvJs'");
    view = finder.findRequiredView(source, R.id.layout_delete, "field 'layoutDetele'");
    target.layoutDetele = finder.castView(view, R.id.layout_delete, "field 'layoutDetele'");
    view = finder.findRequiredView(source, R.id.cart_empty, "field 'cartEmpty'");
    target.cartEmpty = finder.castView(view, R.id.cart_empty, "field 'cartEmpty'");
    view = finder.findRequiredView(source, R.id.backCountdownView, "field 'backCountdownView'");
    target.backCountdownView = finder.castView(view, R.id.backCountdownView, "field 'backCountdownView'");
    view = finder.findRequiredView(source, R.id.btn_go, "field 'btnGo'");
    target.btnGo = finder.castView(view, R.id.btn_go, "field 'btnGo'");
    // The description names both the field and the click method, so a missing view is reported
    // against each. If the view is a CheckBox, it flips its checked state before the listener
    // runs, so onDeleteAll sees the new state.
    view = finder.findRequiredView(source, R.id.cb_delete_all, "field 'cbDeteleAll' and method 'onDeleteAll'");
    target.cbDeteleAll = finder.castView(view, R.id.cb_delete_all, "field 'cbDeteleAll'");
    // The listener goes on the local view before that variable is reassigned below, and it reaches
    // the fragment through the final target parameter. The debouncing base class drops further
    // clicks until the main thread has run again, so a fast double tap calls onDeleteAll once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onDeleteAll();
      }
    });
    view = finder.findRequiredView(source, R.id.btn_delete, "field 'btnDelete' and method 'Delete'");
    target.btnDelete = finder.castView(view, R.id.btn_delete, "field 'btnDelete'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.Delete();
      }
    });
    view = finder.findRequiredView(source, R.id.iv_back, "field 'ivBack'");
    target.ivBack = finder.castView(view, R.id.iv_back, "field 'ivBack'");
    // Uses the same pattern as cb_delete_all: if the view is a CheckBox, onCheckBoxAll runs after
    // the box has already toggled.
    view = finder.findRequiredView(source, R.id.cb_all, "field 'cbAll' and method 'onCheckBoxAll'");
    target.cbAll = finder.castView(view, R.id.cb_all, "field 'cbAll'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onCheckBoxAll();
      }
    });
    view = finder.findRequiredView(source, R.id.progress_layout, "field 'layoutProgress'");
    target.layoutProgress = finder.castView(view, R.id.progress_layout, "field 'layoutProgress'");
    view = finder.findRequiredView(source, R.id.tv_amount, "field 'tvAmount'");
    target.tvAmount = finder.castView(view, R.id.tv_amount, "field 'tvAmount'");
    view = finder.findRequiredView(source, R.id.tv_edit, "field 'tvEdit' and method 'onTitleEdit'");
    target.tvEdit = finder.castView(view, R.id.tv_edit, "field 'tvEdit'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onTitleEdit();
      }
    });
    view = finder.findRequiredView(source, R.id.listView, "field 'listView'");
    target.listView = finder.castView(view, R.id.listView, "field 'listView'");
    view = finder.findRequiredView(source, R.id.layout_settle, "field 'layoutSettle'");
    target.layoutSettle = finder.castView(view, R.id.layout_settle, "field 'layoutSettle'");
    view = finder.findRequiredView(source, R.id.tv_total, "field 'tvTotal'");
    target.tvTotal = finder.castView(view, R.id.tv_total, "field 'tvTotal'");
    view = finder.findRequiredView(source, R.id.tv_inTravelMsg, "field 'tvInTravelMsg'");
    target.tvInTravelMsg = finder.castView(view, R.id.tv_inTravelMsg, "field 'tvInTravelMsg'");
  }

  /**
   * Clears exactly the fields bind set, so the fragment stops referencing these views. The click
   * listeners stay attached, and calling bind again reassigns every field.
   */
  @Override public void unbind(T target) {
    target.btnSettle = null;
    target.tvJs = null;
    target.layoutDetele = null;
    target.cartEmpty = null;
    target.backCountdownView = null;
    target.btnGo = null;
    target.cbDeteleAll = null;
    target.btnDelete = null;
    target.ivBack = null;
    target.cbAll = null;
    target.layoutProgress = null;
    target.tvAmount = null;
    target.tvEdit = null;
    target.listView = null;
    target.layoutSettle = null;
    target.tvTotal = null;
    target.tvInTravelMsg = null;
  }
}
