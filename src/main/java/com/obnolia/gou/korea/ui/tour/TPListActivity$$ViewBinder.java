/*
 * Binds TPListActivity's two @Bind fields. bind finds R.id.pager and R.id.tabs in source through
 * the Butterknife Finder, casts them and assigns viewPager and mPagerSlidingTabStrip; unbind sets
 * both back to null. The quoted field names only label the Finder's errors when a view is missing
 * or has the wrong type.
 */
package com.obnolia.gou.korea.ui.tour;

import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

import com.astuetz.PagerSlidingTabStrip;
import com.obnolia.gou.korea.R;

public class TPListActivity$$ViewBinder<T extends com.obnolia.gou.korea.ui.tour.TPListActivity> implements ViewBinder<T> {
  @Override public void bind(final Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.pager, "field 'viewPager'");
    target.viewPager = finder.castView(view, R.id.pager, "field 'viewPager'");
    view = finder.findRequiredView(source, R.id.tabs, "field 'mPagerSlidingTabStrip'");
    target.mPagerSlidingTabStrip = finder.castView(view, R.id.tabs, "field 'mPagerSlidingTabStrip'");
  }

  @Override public void unbind(T target) {
    target.viewPager = null;
    target.mPagerSlidingTabStrip = null;
  }
}
