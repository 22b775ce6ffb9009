/*
 * Attaches one click handler, MyCenterFragment.OnCliceEvent, to fourteen views of the fragment's
 * layout. bind looks up each id under the given source view and fails if any of them is absent. It
 * wraps each call in a debouncing listener, so every view sends its click, with the clicked view,
 * into the same method, which then switches on the view id. unbind has nothing to undo because no
 * view is stored in a field of the target.
 */
package com.obnolia.gou.korea.ui.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.obnolia.gou.korea.R;

/**
 * ButterKnife.bind(this, view) in MyCenterFragment.onCreateView reaches this binder with the
 * fragment as target and the inflated layout as source.
 */
public class MyCenterFragment$$ViewBinder<T extends MyCenterFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Views are bound in a fixed order, and the first id missing from the layout stops binding with
   * an exception, so the views after it get no listener.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description string appears only in the error raised when this id cannot be found, where
    // it names the method that needed the view.
    view = (View) finder.findRequiredView(source, R.id.layout_setting, "method 'OnCliceEvent'");
    // DebouncingOnClickListener drops further clicks until the main thread has run its next queued
    // task, so a rapid second tap on this or any other debounced view opens no second screen.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // p0 is the clicked view, and OnCliceEvent reads its id to decide which screen to open.
        target.OnCliceEvent(p0);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.layout_order, "method 'OnCliceEvent'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnCliceEvent(p0);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.layout_mobile, "method 'OnCliceEvent'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnCliceEvent(p0);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.layout_coupon, "method 'OnCliceEvent'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnCliceEvent(p0);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.layout_favorites, "method 'OnCliceEvent'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnCliceEvent(p0);
      }
    });
    // MyCenterFragment also looks up cover_user_photo as its CircleImageView avatar, so the same
    // view shows the avatar and opens the profile screen.
    view = (View) finder.findRequiredView(source, R.id.cover_user_photo, "method 'OnCliceEvent'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnCliceEvent(p0);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.layout_service, "method 'OnCliceEvent'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnCliceEvent(p0);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.layout_share, "method 'OnCliceEvent'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnCliceEvent(p0);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.layout_message, "method 'OnCliceEvent'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnCliceEvent(p0);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.layout_wait_pay, "method 'OnCliceEvent'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnCliceEvent(p0);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.layout_process, "method 'OnCliceEvent'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnCliceEvent(p0);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.layout_evaluated, "method 'OnCliceEvent'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnCliceEvent(p0);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.layout_aftermarket, "method 'OnCliceEvent'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnCliceEvent(p0);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.btn_download, "method 'OnCliceEvent'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnCliceEvent(p0);
      }
    });
  }

  /**
   * Listeners set in bind stay on the views; the fragment's ButterKnife.unbind call in
   * onDestroyView leads here and clears nothing.
   */
  @Override public void unbind(T target) {
  }
}
