/*
 * ViewPager whose intercept and touch handlers catch IllegalArgumentException from the superclass.
 * The handler prints the stack trace and reports the event as not handled, so the exception does
 * not reach the caller.
 */
package com.obnolia.gou.korea.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 图片浏览用的 ViewPager：多点缩放时 ViewPager 会抛出 IllegalArgumentException（pointerIndex out of
 * range），这里吞掉该异常，当作未处理的事件
 */
public class HackyViewPager extends ViewPager {

	public HackyViewPager(Context context) {
		super(context);
	}

	public HackyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		try {
			return super.onInterceptTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			// Returning false here leaves the event with the child view, as if the pager had not
			// wanted it.
			return false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		try {
			return super.onTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			return false;
		}
	}
}
