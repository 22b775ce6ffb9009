/*
 * Binds five view fields of GoodsActivityActivity to views looked up by id in a source, and clears
 * those fields again on unbind.
 */
package com.obnolia.gou.korea.ui.goods;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.obnolia.gou.korea.R;
import com.obnolia.gou.korea.widget.CountdownView;
import com.obnolia.gou.korea.widget.ListViewForScrollView;

public class GoodsActivityActivity$$ViewBinder<T extends GoodsActivityActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each view is looked up by id and then cast to the field's declared widget type. The quoted
   * text names the field in ButterKnife's error when a required view is missing or has the wrong
   * type, so every id here must exist in the bound layout.
   */
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_travelMsg, "field 'tvInTravelMsg'");
    target.tvInTravelMsg = (TextView) finder.castView(view, R.id.tv_travelMsg, "field 'tvInTravelMsg'");
    view = finder.findRequiredView(source, R.id.listView, "field 'listView'");
    target.listView = (ListViewForScrollView) finder.castView(view, R.id.listView, "field 'listView'");
    view = finder.findRequiredView(source, R.id.imageView, "field 'imageView'");
    target.imageView = (ImageView) finder.castView(view, R.id.imageView, "field 'imageView'");
    view = finder.findRequiredView(source, R.id.tv_brief, "field 'tvBrief'");
    target.tvBrief = (TextView) finder.castView(view, R.id.tv_brief, "field 'tvBrief'");
    view = finder.findRequiredView(source, R.id.countdownView, "field 'backCountdownView'");
    target.backCountdownView = (CountdownView) finder.castView(view, R.id.countdownView, "field 'backCountdownView'");
  }

  /**
   * Nulls every bound field so the activity drops its references to the views. Code that runs
   * after this must not touch these fields until bind runs again.
   */
  @Override public void unbind(T target) {
    target.tvInTravelMsg = null;
    target.listView = null;
    target.imageView = null;
    target.tvBrief = null;
    target.backCountdownView = null;
  }
}
