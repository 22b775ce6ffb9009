/*
 * Connects HomeFragment's view fields and click handlers to views in its layout by id, through
 * Butter Knife's ViewBinder contract. bind looks up each view with findRequiredView, which fails
 * with the given description when the id is missing, casts it into the matching field, and sets
 * DebouncingOnClickListener wrappers that call the fragment's handler methods. Some views become
 * both a field and a click target, some only one. unbind clears every field bind assigned, but
 * leaves the click listeners on the views.
 */
package com.obnolia.gou.korea.ui.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.obnolia.gou.korea.R;
import com.obnolia.gou.korea.widget.CountdownView;

/**
 * Bounding T by HomeFragment lets the same binder fill subclasses of HomeFragment.
 */
public class HomeFragment$$ViewBinder<T extends HomeFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * The finder searches source for each id; the quoted strings appear only in the error raised
   * when a view is missing.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.backCountdownView, "field 'backCountdownView'");
    target.backCountdownView = finder.castView(view, R.id.backCountdownView, "field 'backCountdownView'");
    view = finder.findRequiredView(source, R.id.iv_promise, "field 'ivPromise' and method 'onPromise'");
    target.ivPromise = finder.castView(view, R.id.iv_promise, "field 'ivPromise'");
    // DebouncingOnClickListener ignores further clicks until it re-enables itself on the next
    // main-thread pass, so a double tap calls onPromise once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onPromise();
      }
    });
    // The three iv_taiwanfeng images share onTaiwanfeng, which receives the tapped view so it can
    // tell them apart.
    view = finder.findRequiredView(source, R.id.iv_taiwanfeng03, "field 'ivTaiwanfeng03' and method 'onTaiwanfeng'");
    target.ivTaiwanfeng03 = finder.castView(view, R.id.iv_taiwanfeng03, "field 'ivTaiwanfeng03'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        // castParam casts the clicked view to ImageView for the handler's parameter; the names
        // passed in appear only in its error message when the cast fails.
        target.onTaiwanfeng(finder.<ImageView>castParam(p0, "doClick", 0, "onTaiwanfeng", 0));
      }
    });
    view = finder.findRequiredView(source, R.id.layout_travel, "field 'layoutTravel'");
    target.layoutTravel = finder.castView(view, R.id.layout_travel, "field 'layoutTravel'");
    view = finder.findRequiredView(source, R.id.progress_layout, "field 'layoutProgress'");
    target.layoutProgress = finder.castView(view, R.id.progress_layout, "field 'layoutProgress'");
    // The network and data overlays both call onClickLoading, so either one retries the load.
    view = finder.findRequiredView(source, R.id.network_layout, "field 'layoutNetwork' and method 'onClickLoading'");
    target.layoutNetwork = finder.castView(view, R.id.network_layout, "field 'layoutNetwork'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickLoading();
      }
    });
    view = finder.findRequiredView(source, R.id.exception_layout, "field 'exceptionLayout'");
    target.exceptionLayout = finder.castView(view, R.id.exception_layout, "field 'exceptionLayout'");
    view = finder.findRequiredView(source, R.id.iv_taiwanfeng01, "field 'ivTaiwanfeng01' and method 'onTaiwanfeng'");
    target.ivTaiwanfeng01 = finder.castView(view, R.id.iv_taiwanfeng01, "field 'ivTaiwanfeng01'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onTaiwanfeng(finder.<ImageView>castParam(p0, "doClick", 0, "onTaiwanfeng", 0));
      }
    });
    view = finder.findRequiredView(source, R.id.data_layout, "field 'layoutData' and method 'onClickLoading'");
    target.layoutData = finder.castView(view, R.id.data_layout, "field 'layoutData'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickLoading();
      }
    });
    view = finder.findRequiredView(source, R.id.iv_taiwanfeng02, "field 'ivTaiwanfeng02' and method 'onTaiwanfeng'");
    target.ivTaiwanfeng02 = finder.castView(view, R.id.iv_taiwanfeng02, "field 'ivTaiwanfeng02'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onTaiwanfeng(finder.<ImageView>castParam(p0, "doClick", 0, "onTaiwanfeng", 0));
      }
    });
    view = finder.findRequiredView(source, R.id.tv_travel_msg, "field 'tvTravelMsg'");
    target.tvTravelMsg = finder.castView(view, R.id.tv_travel_msg, "field 'tvTravelMsg'");
    view = finder.findRequiredView(source, R.id.tv_travel_desc, "field 'tvTravelDesc'");
    target.tvTravelDesc = finder.castView(view, R.id.tv_travel_desc, "field 'tvTravelDesc'");
    view = finder.findRequiredView(source, R.id.tv_inTravelMsg, "field 'tvInTravelMsg'");
    target.tvInTravelMsg = finder.castView(view, R.id.tv_inTravelMsg, "field 'tvInTravelMsg'");
    view = finder.findRequiredView(source, R.id.message_num, "field 'tvMessageNum'");
    target.tvMessageNum = finder.castView(view, R.id.message_num, "field 'tvMessageNum'");
    view = finder.findRequiredView(source, R.id.go_countdown, "field 'goCountdown'");
    target.goCountdown = finder.castView(view, R.id.go_countdown, "field 'goCountdown'");
    view = finder.findRequiredView(source, R.id.tv_travel_name, "field 'tvTravelName'");
    target.tvTravelName = finder.castView(view, R.id.tv_travel_name, "field 'tvTravelName'");
    // Views bound only for clicks get no field, so unbind has nothing to clear for them.
    view = finder.findRequiredView(source, R.id.wifi_service, "method 'onWifi'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onWifi();
      }
    });
    view = finder.findRequiredView(source, R.id.tv_show_goods, "method 'onShowGoods'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onShowGoods();
      }
    });
    view = finder.findRequiredView(source, R.id.you_taiwan, "method 'onYouTaiwan'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onYouTaiwan();
      }
    });
    view = finder.findRequiredView(source, R.id.tv_coupon, "method 'OnCoupon'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.OnCoupon();
      }
    });
    view = finder.findRequiredView(source, R.id.layout_scan, "method 'onScan'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onScan();
      }
    });
    view = finder.findRequiredView(source, R.id.layout_message, "method 'onMessage'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onMessage();
      }
    });
    view = finder.findRequiredView(source, R.id.contact_service, "method 'onService'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onService();
      }
    });
  }

  /**
   * All 16 fields set in bind are cleared here, so a new field added to bind also needs a line
   * here to be released.
   */
  @Override public void unbind(T target) {
    target.backCountdownView = null;
    target.ivPromise = null;
    target.ivTaiwanfeng03 = null;
    target.layoutTravel = null;
    target.layoutProgress = null;
    target.layoutNetwork = null;
    target.exceptionLayout = null;
    target.ivTaiwanfeng01 = null;
    target.layoutData = null;
    target.ivTaiwanfeng02 = null;
    target.tvTravelMsg = null;
    target.tvTravelDesc = null;
    target.tvInTravelMsg = null;
    target.tvMessageNum = null;
    target.goCountdown = null;
    target.tvTravelName = null;
  }
}
