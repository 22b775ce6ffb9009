/*
 * Refresh layout that gives up a touch gesture as soon as the finger moves sideways past the touch
 * slop, so horizontal scrollers inside it keep the gesture. ACTION_DOWN stores the start X and
 * clears the decline flag, ACTION_MOVE compares against them, and every other action goes to the
 * normal pull-to-refresh handling.
 */
package com.obnolia.gou.korea.widget;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * 下拉刷新布局：横向滑动（如里面的轮播图）时不拦截事件，只有竖向拖动才交给下拉刷新处理
 */
public class CustomSwipeToRefresh extends SwipeRefreshLayout {

	private int mTouchSlop;
	private float mPrevX;
	private boolean mDeclined;

	public CustomSwipeToRefresh(Context context) {
		this(context, null);
	}

	public CustomSwipeToRefresh(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The distance is scaled to the screen density, so horizontal movement up to this many
		// pixels can still become a pull.
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	/**
	 * 设置进度条颜色（颜色资源）；不足四个时重复使用
	 */
	public void setColorSchemeResources(int... colorResIds) {
		if (colorResIds == null || colorResIds.length == 0) {
			return;
		}
		// Always passes exactly four colours. With two ids {a, b}, i % 2 gives a, b, a, b. The
		// early return for null or empty input also keeps the modulo from dividing by zero.
		int[] ids = new int[4];
		for (int i = 0; i < ids.length; i++) {
			ids[i] = colorResIds[i % colorResIds.length];
		}
		setColorScheme(ids[0], ids[1], ids[2], ids[3]);
	}

	/**
	 * Only horizontal travel from the ACTION_DOWN point is measured. For example, with a slop of
	 * 16 px and a down at x=100, a move to x=120 differs by 20 > 16, so the layout declines. Once
	 * declined, every later move of the same gesture is refused, even if the finger comes back
	 * near the start; only the next ACTION_DOWN clears the flag.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mPrevX = event.getX();
				mDeclined = false;
				break;
			case MotionEvent.ACTION_MOVE:
				if (mDeclined || Math.abs(event.getX() - mPrevX) > mTouchSlop) {
					mDeclined = true;
					return false;
				}
				break;
		}
		return super.onInterceptTouchEvent(event);
	}
}
