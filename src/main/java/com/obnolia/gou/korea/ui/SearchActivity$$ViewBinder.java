/*
 * Connects SearchActivity's annotated fields and click handlers to the views of its layout. bind
 * looks up each view by id in source through the finder and casts it into the matching field on
 * the target. It also wires the search, back and clear views to the target methods of the same
 * names. unbind sets the five bound fields back to null. bind must run after the target's layout
 * is in place, because every lookup is required.
 */
package com.obnolia.gou.korea.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.obnolia.gou.korea.R;

public class SearchActivity$$ViewBinder<T extends SearchActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted description when the id is absent, so a layout
    // lacking any of these views stops binding.
    view = finder.findRequiredView(source, R.id.search_lv_tips, "field 'lvTips'");
    target.lvTips = finder.castView(view, R.id.search_lv_tips, "field 'lvTips'");
    view = finder.findRequiredView(source, R.id.search_et_input, "field 'etInput'");
    target.etInput = finder.castView(view, R.id.search_et_input, "field 'etInput'");
    view = finder.findRequiredView(source, R.id.search_iv_delete, "field 'ivDelete'");
    target.ivDelete = finder.castView(view, R.id.search_iv_delete, "field 'ivDelete'");
    view = finder.findRequiredView(source, R.id.layout_keys, "field 'layoutKeys'");
    target.layoutKeys = finder.castView(view, R.id.layout_keys, "field 'layoutKeys'");
    view = finder.findRequiredView(source, R.id.progressBar, "field 'progressBar'");
    target.progressBar = finder.castView(view, R.id.progressBar, "field 'progressBar'");
    view = finder.findRequiredView(source, R.id.tv_search, "method 'search'");
    // DebouncingOnClickListener drops a click that arrives while an earlier one is still being
    // handled, so a quick double tap calls search once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.search();
      }
    });
    view = finder.findRequiredView(source, R.id.iv_back, "method 'back'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.back();
      }
    });
    view = finder.findRequiredView(source, R.id.clear, "method 'clear'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.clear();
      }
    });
  }

  /**
   * Only the bound fields are cleared here; the click listeners set in bind stay on their views.
   */
  @Override public void unbind(T target) {
    target.lvTips = null;
    target.etInput = null;
    target.ivDelete = null;
    target.layoutKeys = null;
    target.progressBar = null;
  }
}
