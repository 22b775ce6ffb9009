/*
 * Implements every TitleListener method as a no-op, so a subclass overrides only the title-bar
 * controls it uses. None of these calls changes any view on its own.
 */
package com.obnolia.gou.korea.ui.interfaces.impl;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.obnolia.gou.korea.ui.interfaces.TitleListener;

public class TitleListenerImpl implements TitleListener {

	@Override
	public void setRightText(String text) {
	}

	@Override
	public void setRightTextOnClickListener(View.OnClickListener onClickListener) {
	}

	@Override
	public void setRightTextVisibility(int visibility) {
	}

	@Override
	public void setLeftIconVisibility(int visibility) {
	}

	@Override
	public void setTitle(String title) {
	}

	@Override
	public void setRightIconVisibility(int visibility) {
	}

	@Override
	public void setVisibility(int visibility) {
	}

	@Override
	public void setRightIconBackgroundDrawable(Drawable drawable) {
	}

}
