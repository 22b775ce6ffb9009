/*
 * Connects WifiContactActivity to its layout by filling etMobile and etContact from their view ids
 * and sending debounced clicks on tv_meun to onSave. findRequiredView fails at bind time if an id
 * is missing from the layout. unbind clears only the two fields, so the click listener stays on
 * the view.
 */
package com.obnolia.gou.korea.ui.wifiservice;

import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.obnolia.gou.korea.R;

public class WifiContactActivity$$ViewBinder<T extends WifiContactActivity> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = (View) finder.findRequiredView(source, R.id.et_mobile, "field 'etMobile'");
        target.etMobile = finder.castView(view, R.id.et_mobile, "field 'etMobile'");
        view = (View) finder.findRequiredView(source, R.id.et_contact, "field 'etContact'");
        target.etContact = finder.castView(view, R.id.et_contact, "field 'etContact'");
        view = (View) finder.findRequiredView(source, R.id.tv_meun, "method 'onSave'");
        // The debouncing listener drops rapid repeat taps, so one burst of taps cannot start
        // several UpdateUserInfo requests.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onSave();
            }
        });
    }

    @Override
    public void unbind(T target) {
        target.etMobile = null;
        target.etContact = null;
    }
}
