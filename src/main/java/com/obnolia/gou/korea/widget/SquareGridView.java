/*
 * GridView measured with an AT_MOST height of Integer.MAX_VALUE >> 2. It takes the height of every
 * row and shows all cells at once inside a list row or scrolling parent.
 */
package com.obnolia.gou.korea.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 放在列表行或滚动布局里的宫格：按全部格子的高度测量，所有格子一次显示
 */
public class SquareGridView extends GridView {

	public SquareGridView(Context context) {
		super(context);
	}

	public SquareGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SquareGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The shift keeps the size within the 30-bit size field of a MeasureSpec.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
