/*
 * Connects the six order-entry layouts of MyOrderActivity to its OnClick method. bind looks up
 * each id in the source with findRequiredView, which fails if the view is absent. It then attaches
 * a DebouncingOnClickListener that forwards the clicked view, so OnClick can tell the entries
 * apart by id. unbind has nothing to clear, since no view is kept in a field.
 */
package com.obnolia.gou.korea.ui.order;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.obnolia.gou.korea.R;

public class MyOrderActivity$$ViewBinder<T extends MyOrderActivity> implements
		ButterKnife.ViewBinder<T> {

	@Override
	public void bind(final ButterKnife.Finder finder, final T target, Object source) {
		// One local is reused for every lookup; each listener calls target with the view it
		// receives, so reassigning this variable does not affect earlier listeners.
		View view;
		view = (View) finder.findRequiredView(source, R.id.layout_good_order,
				"method 'OnClick'");
		view.setOnClickListener(new DebouncingOnClickListener() {

			@Override
			public void doClick(View view) {
				target.OnClick(view);
			}
		});
		view = (View) finder.findRequiredView(source, R.id.layout_boutique,
				"method 'OnClick'");
		view.setOnClickListener(new DebouncingOnClickListener() {

			@Override
			public void doClick(View view) {
				target.OnClick(view);
			}
		});
		view = (View) finder.findRequiredView(source, R.id.layout_you_taiwan,
				"method 'OnClick'");
		view.setOnClickListener(new DebouncingOnClickListener() {

			@Override
			public void doClick(View view) {
				target.OnClick(view);
			}
		});
		view = (View) finder.findRequiredView(source, R.id.layout_save_service,
				"method 'OnClick'");
		view.setOnClickListener(new DebouncingOnClickListener() {

			@Override
			public void doClick(View view) {
				target.OnClick(view);
			}
		});
		view = (View) finder.findRequiredView(source,
				R.id.layout_airport_bus_order, "method 'OnClick'");
		view.setOnClickListener(new DebouncingOnClickListener() {

			@Override
			public void doClick(View view) {
				target.OnClick(view);
			}
		});
		view = (View) finder.findRequiredView(source, R.id.layout_wifi_order,
				"method 'OnClick'");
		view.setOnClickListener(new DebouncingOnClickListener() {

			@Override
			public void doClick(View view) {
				target.OnClick(view);
			}
		});
	}

	@Override
	public void unbind(T target) {
	}

}
