/*
 * Connects WifiServiceActivity to its layout by giving btn_register, btn_login and btn_order one
 * debounced click handler each. Every handler calls the target's initListener with the clicked
 * view, so that one method can tell the buttons apart by id. No fields are bound, so unbind has
 * nothing to clear. A missing button id makes bind fail at findRequiredView.
 */
package com.obnolia.gou.korea.ui.wifiservice;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.obnolia.gou.korea.R;

public class WifiServiceActivity$$ViewBinder<T extends WifiServiceActivity> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = (View) finder.findRequiredView(source, R.id.btn_register, "method 'initListener'");
        // The clicked view is passed through unchanged, because initListener switches on its id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.initListener(p0);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.btn_login, "method 'initListener'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.initListener(p0);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.btn_order, "method 'initListener'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.initListener(p0);
            }
        });
    }

    @Override
    public void unbind(T target) {
    }
}
