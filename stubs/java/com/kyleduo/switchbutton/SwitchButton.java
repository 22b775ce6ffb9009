/*
 * Replacement for the SwitchButton UI library (no registry serves it): a checkable switch drawn
 * as a rounded track in onColor or offColor with a thumb at the right (on) or left (off); a click
 * toggles it. Reads onColor, offColor, thumbColor, thumb_width, thumb_height, thumb_margin and
 * ButtonRadius of R.styleable.SwitchButton when a layout sets them.
 */
package com.kyleduo.switchbutton;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.CompoundButton;

import com.obnolia.gou.korea.R;

public class SwitchButton extends CompoundButton {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF rect = new RectF();
	private int onColor;
	private int offColor;
	private int thumbColor;
	private int thumbWidth;
	private int thumbHeight;
	private int thumbMargin;
	private float radius;

	public SwitchButton(Context context) {
		this(context, null);
	}

	public SwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		float dp = getResources().getDisplayMetrics().density;
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SwitchButton);
		onColor = a.getColor(R.styleable.SwitchButton_onColor, Color.rgb(0x4c, 0xaf, 0x50));
		offColor = a.getColor(R.styleable.SwitchButton_offColor, Color.rgb(0xbd, 0xbd, 0xbd));
		thumbColor = a.getColor(R.styleable.SwitchButton_thumbColor, Color.WHITE);
		thumbWidth = a.getDimensionPixelSize(R.styleable.SwitchButton_thumb_width, (int) (24 * dp));
		thumbHeight = a.getDimensionPixelSize(R.styleable.SwitchButton_thumb_height, (int) (24 * dp));
		thumbMargin = a.getDimensionPixelSize(R.styleable.SwitchButton_thumb_margin, (int) (2 * dp));
		radius = a.getDimension(R.styleable.SwitchButton_ButtonRadius, -1);
		a.recycle();
		setClickable(true);
		setFocusable(true);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = 2 * thumbWidth + 2 * thumbMargin + getPaddingLeft() + getPaddingRight();
		int height = thumbHeight + 2 * thumbMargin + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	public void setChecked(boolean checked) {
		super.setChecked(checked);
		// The redraw puts the thumb straight at its new end, and touches only toggle the switch.
		// The SwitchButton library instead slides the thumb with an animation and lets it be
		// dragged.
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float left = getPaddingLeft();
		float top = getPaddingTop();
		float right = getWidth() - getPaddingRight();
		float bottom = getHeight() - getPaddingBottom();
		float r = radius >= 0 ? radius : (bottom - top) / 2;

		paint.setColor(isChecked() ? onColor : offColor);
		rect.set(left, top, right, bottom);
		canvas.drawRoundRect(rect, r, r, paint);

		float thumbW = Math.min(thumbWidth, (right - left) / 2 - thumbMargin);
		float thumbLeft = isChecked() ? right - thumbMargin - thumbW : left + thumbMargin;
		rect.set(thumbLeft, top + thumbMargin, thumbLeft + thumbW, bottom - thumbMargin);
		float tr = Math.max(0, r - thumbMargin);
		paint.setColor(thumbColor);
		canvas.drawRoundRect(rect, tr, tr, paint);
	}
}
