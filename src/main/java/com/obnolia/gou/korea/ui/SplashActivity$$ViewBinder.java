/*
 * Binds SplashActivity's three view fields to the views with ids image_pass, image and rl_welcom.
 * A missing view is reported together with the field name in the message. unbind sets the same
 * fields back to null, so the activity holds no view references afterwards.
 */
package com.obnolia.gou.korea.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.obnolia.gou.korea.R;

public class SplashActivity$$ViewBinder<T extends SplashActivity>
    implements ButterKnife.ViewBinder<T> {

    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = (View) finder.findRequiredView(source, R.id.image_pass, "field 'ivPress'");
        target.ivPress = (ImageView) finder.castView(view, R.id.image_pass, "field 'ivPress'");
        view = (View) finder.findRequiredView(source, R.id.image, "field 'imageView'");
        target.imageView = (ImageView) finder.castView(view, R.id.image, "field 'imageView'");
        view = (View) finder.findRequiredView(source, R.id.rl_welcom, "field 'rl_welcom'");
        target.rl_welcom = (RelativeLayout) finder.castView(view, R.id.rl_welcom, "field 'rl_welcom'");
    }

    @Override public void unbind(T target) {
        target.ivPress = null;
        target.imageView = null;
        target.rl_welcom = null;
    }
}
