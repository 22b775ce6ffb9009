/*
 * Binds the sb_default view of SettingActivity's layout into its cbSwitch field, failing if the
 * view is absent; unbind sets the field back to null.
 */
package com.obnolia.gou.korea.ui;

import android.view.View;

import butterknife.ButterKnife;

import com.kyleduo.switchbutton.SwitchButton;
import com.obnolia.gou.korea.R;

public class SettingActivity$$ViewBinder<T extends SettingActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.sb_default, "field 'cbSwitch'");
    target.cbSwitch = finder.castView(view, R.id.sb_default, "field 'cbSwitch'");
  }

  @Override public void unbind(T target) {
    target.cbSwitch = null;
  }
}
