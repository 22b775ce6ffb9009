/*
 * Controls a title bar: its title, its visibility, the left and right icons, and the right-hand
 * text and its click handler. Visibility arguments are passed as plain ints.
 */
package com.obnolia.gou.korea.ui.interfaces;

import android.graphics.drawable.Drawable;
import android.view.View;

public interface TitleListener {
	public void setRightText(String text);
	public void setRightTextOnClickListener(View.OnClickListener onClickListener);
	public void setRightTextVisibility(int visibility);
	public void setRightIconVisibility(int visibility);
	public void setLeftIconVisibility(int visibility);
	public void setTitle(String title);
	public void setVisibility(int visibility);
	public void setRightIconBackgroundDrawable(Drawable drawable);
}
