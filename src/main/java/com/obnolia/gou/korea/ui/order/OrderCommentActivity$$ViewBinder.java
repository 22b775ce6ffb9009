/*
 * Binds the three RatingBars and the list of OrderCommentActivity to their fields, and the submit
 * button to onSubmit. Each field is found by id with findRequiredView and then cast with castView
 * to the field's type, so a missing view or one of another type fails at bind time and names the
 * field. unbind clears the four fields, while the submit listener stays on the button.
 */
package com.obnolia.gou.korea.ui.order;

import android.view.View;
import android.widget.RatingBar;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.obnolia.gou.korea.R;
import com.obnolia.gou.korea.widget.ListViewForScrollView;

public class OrderCommentActivity$$ViewBinder<T extends OrderCommentActivity>
		implements ButterKnife.ViewBinder<T> {

	@Override
	public void bind(ButterKnife.Finder finder, final T target, Object source) {
		View view;
		view = (View) finder.findRequiredView(source, R.id.rb_pickup_way,
				"field 'rbPickupWay'");
		target.rbPickupWay = (RatingBar) finder.castView(view,
				R.id.rb_pickup_way, "field 'rbPickupWay'");
		view = (View) finder.findRequiredView(source,
				R.id.rb_service_attitude,
				"field 'rbServiceAttitude'");
		target.rbServiceAttitude = (RatingBar) finder
				.castView(view, R.id.rb_service_attitude,
						"field 'rbServiceAttitude'");
		view = (View) finder.findRequiredView(source, R.id.listView,
				"field 'listView'");
		target.listView = (ListViewForScrollView) finder.castView(view,
				R.id.listView, "field 'listView'");
		view = (View) finder.findRequiredView(source,
				R.id.rb_shopping_experience,
				"field 'rbShoppingExperience'");
		target.rbShoppingExperience = (RatingBar) finder.castView(view,
				R.id.rb_shopping_experience, "field 'rbShoppingExperience'");
		view = (View) finder.findRequiredView(source, R.id.btn_submit,
				"method 'onSubmit'");
		// A click on the button calls onSubmit with no arguments, through a
		// DebouncingOnClickListener.
		view.setOnClickListener(new DebouncingOnClickListener() {

			@Override
			public void doClick(View view) {
				target.onSubmit();
			}
		});
	}

	@Override
	public void unbind(T target) {
		target.rbPickupWay = null;
		target.rbServiceAttitude = null;
		target.listView = null;
		target.rbShoppingExperience = null;
	}

}
