/*
 * Looks up four views by id when bind runs and passes every click on them to the target's OnClick,
 * along with the clicked view. unbind does nothing, since bind stores no references on the target.
 */
package com.obnolia.gou.korea.ui.goods;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.obnolia.gou.korea.R;

/**
 * Sends the back and share clicks to OnClick, which tells them apart by view id.
 */
public class GoodsCombinDetailActivity$$ViewBinder<T extends GoodsCombinDetailActivity> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails if the id is missing from the layout; the string names the bound
        // method in that error.
        view = (View) finder.findRequiredView(source, R.id.iv_back, "method 'OnClick'");
        // The debouncing listener drops a click that arrives before the previous one has been
        // handled, so a quick double tap runs OnClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.OnClick(p0);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.iv_share, "method 'OnClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.OnClick(p0);
            }
        });
        // A second back id, separate from iv_back; both reach the same method.
        view = (View) finder.findRequiredView(source, R.id.ivBack, "method 'OnClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.OnClick(p0);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.iv_meun, "method 'OnClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.OnClick(p0);
            }
        });
    }

    @Override
    public void unbind(T target) {
    }
}
