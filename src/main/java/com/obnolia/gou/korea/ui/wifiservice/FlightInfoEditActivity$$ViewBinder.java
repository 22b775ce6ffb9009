/*
 * Binds the btn_sumbit view so a click calls target.onSumbit through ButterKnife's
 * DebouncingOnClickListener, which drops repeated rapid clicks. unbind does nothing because no
 * view fields are stored on the target.
 */
package com.obnolia.gou.korea.ui.wifiservice;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.obnolia.gou.korea.R;

public class FlightInfoEditActivity$$ViewBinder<T extends FlightInfoEditActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.btn_sumbit, "method 'onSumbit'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onSumbit();
      }
    });
  }

  @Override public void unbind(T target) {
  }
}
