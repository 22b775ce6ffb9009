/*
 * Builds the dialog's view tree in code: a vertical centred LinearLayout with a translucent
 * rounded background, an indeterminate ProgressBar, and a TextView below it. setMessage is the
 * single place that sets the text and hides the label when the text is empty. The show(int)
 * overload loads a string resource through setMessage before showing.
 */
package com.obnolia.gou.korea.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obnolia.gou.korea.R;

/**
 * The wait dialog shown while a request runs: a spinning ProgressBar on a dark rounded panel,
 * with the given text under it when there is one.
 */
public class ProgressDialogView extends Dialog {

	private TextView textView;

	public ProgressDialogView(Context context) {
		this(context, null);
	}

	public ProgressDialogView(Context context, String message) {
		super(context, R.style.MyProgressDialog);
		float density = context.getResources().getDisplayMetrics().density;
		// Sizes are in dp and are converted by the display density. At density 2, 16 dp of padding
		// becomes 32 px, and the 100 dp minimum width becomes 200 px.
		int padding = (int) (16 * density);

		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER);
		layout.setPadding(padding, padding, padding, padding);
		layout.setMinimumWidth((int) (100 * density));
		GradientDrawable background = new GradientDrawable();
		// The 0xCC alpha leaves the black panel partly see-through.
		background.setColor(0xCC000000);
		background.setCornerRadius(8 * density);
		layout.setBackgroundDrawable(background);

		ProgressBar progressBar = new ProgressBar(context);
		progressBar.setIndeterminate(true);
		layout.addView(progressBar, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		textView = new TextView(context);
		textView.setTextColor(Color.WHITE);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		textView.setGravity(Gravity.CENTER);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		params.topMargin = (int) (8 * density);
		layout.addView(textView, params);
		// This must run after textView is created, because setMessage dereferences it. A null
		// message from the one-argument constructor hides the label.
		setMessage(message);

		setContentView(layout);
		// Touching outside does not dismiss the dialog; it closes only by code or, depending on
		// the style and cancelable setting, the back key.
		setCanceledOnTouchOutside(false);
	}

	/**
	 * Shows the dialog with the given text in place of any earlier one.
	 */
	public void show(int resId) {
		// Sets the text before showing, so one dialog reused for several requests shows the latest
		// text.
		setMessage(getContext().getResources().getString(resId));
		show();
	}

	private void setMessage(String message) {
		textView.setText(message);
		// TextUtils.isEmpty treats null and "" alike. An empty message takes the label out of the
		// layout, leaving only the spinner.
		textView.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
	}
}
