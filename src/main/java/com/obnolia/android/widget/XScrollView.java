/*
 * Puts pull-to-refresh and pull-to-load-more on a ScrollView whose only child is an inflated
 * layout with header, content and footer areas. In onTouchEvent, a drag at the top grows the
 * header's visible height and a drag at the bottom grows the footer's bottom margin. On release,
 * thresholds decide whether startRefresh or startLoadMore runs. A Scroller then animates the grown
 * view back, and computeScroll uses mScrollBack to pick which view gets each frame's value.
 * Callers must call stopRefresh or stopLoadMore after the callback to clear the busy flags and
 * collapse the views.
 */
package com.obnolia.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Scroller;

/**
 * 带下拉刷新头和上拉加载尾的 ScrollView（vw_xscrollview_layout）：内容用 setView 放进 content_layout。
 * <p>
 * 在顶部下拉超过刷新头的高度后松开，调用 IXScrollViewListener.onRefresh()；在底部上拉超过
 * PULL_LOAD_MORE_DELTA 后松开，调用 onLoadMore()。滚动位置的变化报告给 ScrollViewListener。
 */
public class XScrollView extends ScrollView {

	/**
	 * Tells computeScroll which view receives the scroller's current Y: header visible height or
	 * footer bottom margin.
	 */
	private static final int SCROLL_BACK_HEADER = 0;
	private static final int SCROLL_BACK_FOOTER = 1;

	/**
	 * Length in milliseconds of each snap-back animation passed to startScroll.
	 */
	private static final int SCROLL_DURATION = 400;
	/** 上拉超过这个距离（px）松开就加载更多 */
	private static final int PULL_LOAD_MORE_DELTA = 50;
	/** 拖动距离与头/尾变化的比例 */
	private static final float OFFSET_RADIO = 1.8f;

	/**
	 * Last raw screen Y of the current gesture; -1 means no gesture, and the first event seen sets
	 * it.
	 */
	private float mLastY = -1;
	private Scroller mScroller;
	private int mScrollBack;
	/**
	 * Set by updateFooterHeight and consumed once by the next onLayout to pin the scroll to the
	 * bottom.
	 */
	private boolean mKeepBottom = false;

	private LinearLayout mContentLayout;
	private XHeaderView mHeader;
	private XFooterView mFooter;

	private IXScrollViewListener mListener;
	private ScrollViewListener mScrollViewListener;

	private boolean mEnablePullRefresh = true;
	/**
	 * True from startRefresh until stopRefresh; while set, dragging does not change the header
	 * state and resetHeaderHeight stops at the content height.
	 */
	private boolean mPullRefreshing = false;

	private boolean mEnablePullLoad = true;
	private boolean mEnableAutoLoad = false;
	/**
	 * Blocks repeated startLoadMore calls until stopLoadMore or setPullLoadEnable(true) clears it.
	 */
	private boolean mPullLoading = false;

	public XScrollView(Context context) {
		super(context);
		initWithContext(context);
	}

	public XScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initWithContext(context);
	}

	public XScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initWithContext(context);
	}

	private void initWithContext(Context context) {
		mScroller = new Scroller(context, new DecelerateInterpolator());
		View layout = LayoutInflater.from(context).inflate(com.obnolia.android.common.R.layout.vw_xscrollview_layout,
				this, false);
		LinearLayout headerLayout = (LinearLayout) layout.findViewById(com.obnolia.android.common.R.id.header_layout);
		mContentLayout = (LinearLayout) layout.findViewById(com.obnolia.android.common.R.id.content_layout);
		LinearLayout footerLayout = (LinearLayout) layout.findViewById(com.obnolia.android.common.R.id.footer_layout);

		mHeader = new XHeaderView(context);
		// The header starts at height 0, so it stays hidden until setVisibleHeight grows it.
		headerLayout.addView(mHeader, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));

		mFooter = new XFooterView(context);
		footerLayout.addView(mFooter, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		addView(layout);
	}

	/**
	 * 放入要滚动的内容
	 */
	public void setView(View content) {
		// Only one content view is kept; a second call replaces the first.
		mContentLayout.removeAllViews();
		mContentLayout.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	/**
	 * 是否允许下拉刷新
	 */
	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
		if (!enable) {
			mHeader.setVisibleHeight(0);
		}
	}

	/**
	 * 是否允许上拉加载更多
	 */
	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		if (enable) {
			mPullLoading = false;
			mFooter.show();
			mFooter.setState(XFooterView.STATE_NORMAL);
		} else {
			mFooter.setBottomMargin(0);
			mFooter.hide();
		}
	}

	/**
	 * 是否滚到底部时自动加载更多
	 */
	public void setAutoLoadEnable(boolean enable) {
		mEnableAutoLoad = enable;
	}

	/**
	 * 设置下拉刷新头的提示文字：下拉时、松开即可刷新时
	 */
	public void getHeaderText(String normal, String ready) {
		mHeader.setHintText(normal, ready);
	}

	/**
	 * 设置上拉加载尾的提示文字：上拉时、松开即可加载时
	 */
	public void setFooterText(String normal, String ready) {
		mFooter.setHintText(normal, ready);
	}

	/**
	 * 刷新头只显示提示文字，不显示上次更新时间
	 */
	public void setCustomView() {
		mHeader.setTimeVisible(false);
	}

	public void setIXScrollViewListener(IXScrollViewListener listener) {
		mListener = listener;
	}

	public void setScrollViewListener(ScrollViewListener listener) {
		mScrollViewListener = listener;
	}

	/**
	 * 结束刷新，收起刷新头
	 */
	public void stopRefresh() {
		// Clears the flag before resetting, so resetHeaderHeight collapses the header to 0 instead
		// of to its content height.
		if (mPullRefreshing) {
			mPullRefreshing = false;
			mHeader.setState(XHeaderView.STATE_NORMAL);
			resetHeaderHeight();
		}
	}

	/**
	 * 结束加载更多
	 */
	public void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
			mFooter.setState(XFooterView.STATE_NORMAL);
			resetFooterHeight();
		}
	}

	private boolean isTop() {
		return getScrollY() <= 0;
	}

	private boolean isBottom() {
		View child = getChildAt(0);
		// A missing child counts as bottom; with scrollY 600, height 800 and child 1400, 600+800
		// >= 1400 is bottom.
		return child == null || getScrollY() + getHeight() >= child.getHeight();
	}

	private void updateHeaderHeight(float delta) {
		mHeader.setVisibleHeight((int) delta + mHeader.getVisibleHeight());
		if (!mPullRefreshing) {
			// The header reports ready once it is taller than its content; with content 60, a
			// visible height of 61 is ready.
			if (mHeader.getVisibleHeight() > mHeader.getContentHeight()) {
				mHeader.setState(XHeaderView.STATE_READY);
			} else {
				mHeader.setState(XHeaderView.STATE_NORMAL);
			}
		}
	}

	/**
	 * With refreshing on and height 90, content 60, it animates 90 to 60; with refreshing off it
	 * animates to 0; with refreshing on and height 50 it leaves the header alone.
	 */
	private void resetHeaderHeight() {
		int height = mHeader.getVisibleHeight();
		if (height == 0) {
			return;
		}
		if (mPullRefreshing && height <= mHeader.getContentHeight()) {
			return;
		}
		int finalHeight = 0;
		if (mPullRefreshing && height > mHeader.getContentHeight()) {
			finalHeight = mHeader.getContentHeight();
		}
		mScrollBack = SCROLL_BACK_HEADER;
		mScroller.startScroll(0, height, 0, finalHeight - height, SCROLL_DURATION);
		// The invalidate leads to computeScroll, which drives the animation frame by frame.
		invalidate();
	}

	private void updateFooterHeight(float delta) {
		// The delta is positive when pulling up (onTouchEvent negates it); margin 40 plus 15 gives
		// 55, above 50, so the footer is ready.
		int height = mFooter.getBottomMargin() + (int) delta;
		if (!mPullLoading) {
			if (height > PULL_LOAD_MORE_DELTA) {
				mFooter.setState(XFooterView.STATE_READY);
			} else {
				mFooter.setState(XFooterView.STATE_NORMAL);
			}
		}
		mFooter.setBottomMargin(height);
		// 尾部变高后保持在最底部
		mKeepBottom = true;
	}

	private void resetFooterHeight() {
		int bottomMargin = mFooter.getBottomMargin();
		if (bottomMargin > 0) {
			mScrollBack = SCROLL_BACK_FOOTER;
			mScroller.startScroll(0, bottomMargin, 0, -bottomMargin, SCROLL_DURATION);
			invalidate();
		}
	}

	private void startRefresh() {
		// The flag is set before onRefresh, so a stopRefresh called inside the callback still
		// takes effect.
		mPullRefreshing = true;
		mHeader.setState(XHeaderView.STATE_REFRESHING);
		if (mListener != null) {
			mListener.onRefresh();
		}
	}

	private void startLoadMore() {
		// Both release and auto-load reach here, so this guard stops a second load while one runs.
		if (!mEnablePullLoad || mPullLoading) {
			return;
		}
		mPullLoading = true;
		mFooter.setState(XFooterView.STATE_LOADING);
		if (mListener != null) {
			mListener.onLoadMore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Seeds mLastY when a gesture arrives here without a DOWN, so the first delta is 0.
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mLastY = ev.getRawY();
				break;
			case MotionEvent.ACTION_MOVE:
				final float deltaY = ev.getRawY() - mLastY;
				mLastY = ev.getRawY();
				// When the header is already open, dragging up shrinks it instead of scrolling the
				// content.
				if (mEnablePullRefresh && isTop() && (mHeader.getVisibleHeight() > 0 || deltaY > 0)) {
					// 在顶部下拉：拉出刷新头
					updateHeaderHeight(deltaY / OFFSET_RADIO);
					// Skipping super keeps the ScrollView from scrolling while the header is
					// dragged; the footer branch falls through to super.
					return true;
				} else if (mEnablePullLoad && isBottom() && (mFooter.getBottomMargin() > 0 || deltaY < 0)) {
					// 在底部上拉：拉出加载尾
					updateFooterHeight(-deltaY / OFFSET_RADIO);
				}
				break;
			// UP, CANCEL and any other action end the gesture: start refresh or load if past the
			// threshold, then animate back.
			default:
				mLastY = -1;
				if (mHeader.getVisibleHeight() > 0) {
					if (mEnablePullRefresh && !mPullRefreshing
							&& mHeader.getVisibleHeight() > mHeader.getContentHeight()) {
						startRefresh();
					}
					resetHeaderHeight();
				}
				if (mFooter.getBottomMargin() > 0) {
					if (mEnablePullLoad && mFooter.getBottomMargin() > PULL_LOAD_MORE_DELTA) {
						startLoadMore();
					}
					resetFooterHeight();
				}
				break;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (mKeepBottom) {
			mKeepBottom = false;
			View child = getChildAt(0);
			if (child != null) {
				// Scrolls to the last position: child 1500 and view 800 gives 700, and a shorter
				// child gives 0.
				scrollTo(0, Math.max(0, child.getHeight() - getHeight()));
			}
		}
	}

	@Override
	public void computeScroll() {
		// While the scroller runs, each frame writes its current Y to the chosen view and posts
		// another invalidate.
		if (mScroller.computeScrollOffset()) {
			if (mScrollBack == SCROLL_BACK_HEADER) {
				mHeader.setVisibleHeight(mScroller.getCurrY());
			} else {
				mFooter.setBottomMargin(mScroller.getCurrY());
			}
			postInvalidate();
		}
		super.computeScroll();
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (mScrollViewListener != null) {
			mScrollViewListener.onScrollChanged(this, l, t, oldl, oldt);
		}
		// 滚到底部时自动加载
		if (mEnableAutoLoad && t > oldt && isBottom()) {
			// Auto-load runs only when scrolling downward (t > oldt) reaches the bottom.
			startLoadMore();
		}
	}

	/**
	 * 下拉刷新和加载更多的回调
	 */
	public interface IXScrollViewListener {
		/**
		 * Called on release past the header's content height; answer with stopRefresh.
		 */
		void onRefresh();

		/**
		 * Called on release past the footer threshold or on auto-load; answer with stopLoadMore.
		 */
		void onLoadMore();
	}

	/**
	 * 滚动位置变化的回调
	 */
	public interface ScrollViewListener {
		/**
		 * Receives every scroll position change, before any auto-load check.
		 */
		void onScrollChanged(XScrollView scrollView, int x, int y, int oldx, int oldy);
	}
}
