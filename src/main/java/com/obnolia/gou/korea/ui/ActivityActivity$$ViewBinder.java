/*
 * Wires the iv_back and iv_meun views to ActivityActivity's onBack and onMeun. It uses Butter
 * Knife's DebouncingOnClickListener, so a burst of taps within one frame runs the method once.
 * findRequiredView throws if either id is missing from the layout. unbind is empty because no view
 * fields are kept.
 */
package com.obnolia.gou.korea.ui;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.obnolia.gou.korea.R;

public class ActivityActivity$$ViewBinder<T extends com.obnolia.gou.korea.ui.ActivityActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_back, "method 'onBack'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onBack();
        }
    });
    view = finder.findRequiredView(source, R.id.iv_meun, "method 'onMeun'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onMeun();
        }
    });
  }

  @Override public void unbind(T target) {
  }
}
