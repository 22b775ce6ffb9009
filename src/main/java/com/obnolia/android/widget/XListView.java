/*
 * Touch moves feed the header height or footer bottom margin, reduced by OFFSET_RADIO, and release
 * decides whether to start a refresh or a load, then animates the part back with a Scroller
 * stepped in computeScroll. The list registers itself as its own scroll listener to track the
 * total row count, header and footer rows included, and forwards callbacks to any listener set by
 * the caller. The refreshing and loading flags block repeat callbacks until stopRefresh or
 * stopLoadMore clears them.
 */
package com.obnolia.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Scroller;

/**
 * 带下拉刷新头和上拉加载尾的 ListView。
 * <p>
 * 列表顶部下拉超过刷新头的高度后松开，调用 IXListViewListener.onRefresh()；列表底部上拉超过
 * PULL_LOAD_MORE_DELTA 后松开（或点击加载尾），调用 onLoadMore()。数据回来后调用 stopRefresh() /
 * stopLoadMore() 收起。刷新头算作一个 header view，所以点击位置要减去 getHeaderViewsCount()。
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

	private static final int SCROLL_BACK_HEADER = 0;
	private static final int SCROLL_BACK_FOOTER = 1;

	/**
	 * Both scroll-back animations last this long, in milliseconds.
	 */
	private static final int SCROLL_DURATION = 400;
	/** 上拉超过这个距离（px）松开就加载更多 */
	private static final int PULL_LOAD_MORE_DELTA = 50;
	/** 拖动距离与头/尾变化的比例 */
	private static final float OFFSET_RADIO = 1.8f;

	/**
	 * -1 marks no gesture in progress; the next event then supplies the starting y.
	 */
	private float mLastY = -1;
	private Scroller mScroller;
	/**
	 * Tells computeScroll whether the running Scroller animation drives the header height or the
	 * footer margin.
	 */
	private int mScrollBack;

	private OnScrollListener mScrollListener;
	private IXListViewListener mListViewListener;

	private XHeaderView mHeaderView;
	private XFooterView mFooterView;

	private boolean mEnablePullRefresh = true;
	private boolean mPullRefreshing = false;

	private boolean mEnablePullLoad = false;
	private boolean mPullLoading = false;
	private boolean mIsFooterReady = false;

	/**
	 * Counts header and footer rows too, so index mTotalItemCount - 1 is the footer row.
	 */
	private int mTotalItemCount;

	public XListView(Context context) {
		super(context);
		initWithContext(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initWithContext(context);
	}

	public XListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initWithContext(context);
	}

	private void initWithContext(Context context) {
		mScroller = new Scroller(context, new DecelerateInterpolator());
		// Calling super directly keeps this list as the real scroll listener; the override below
		// only stores the caller's listener.
		super.setOnScrollListener(this);

		mHeaderView = new XHeaderView(context);
		// Zero height keeps the header collapsed until it is pulled.
		mHeaderView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 0));
		addHeaderView(mHeaderView, null, false);

		mFooterView = new XFooterView(context);
		// Stays hidden until setPullLoadEnable(true).
		mFooterView.hide();
		mFooterView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// 加载尾只加一次，放在最后
		if (!mIsFooterReady) {
			// Marking first keeps a second setAdapter call from adding the footer again.
			mIsFooterReady = true;
			addFooterView(mFooterView, null, false);
		}
		super.setAdapter(adapter);
	}

	/**
	 * 是否允许下拉刷新
	 */
	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
		if (!enable) {
			// Collapses a header that is currently shown.
			mHeaderView.setVisibleHeight(0);
		}
	}

	/**
	 * 是否允许上拉加载更多
	 */
	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		if (!mEnablePullLoad) {
			mFooterView.hide();
		} else {
			// Re-enabling clears a pending load and the end mode so the footer starts from its
			// normal hint.
			mPullLoading = false;
			mFooterView.setEnd(false);
			mFooterView.show();
			mFooterView.setState(XFooterView.STATE_NORMAL);
		}
	}

	/**
	 * 结束刷新，收起刷新头
	 */
	public void stopRefresh() {
		if (mPullRefreshing) {
			// Clearing the flag first makes resetHeaderHeight animate the header to 0 instead of
			// holding it open.
			mPullRefreshing = false;
			mHeaderView.setState(XHeaderView.STATE_NORMAL);
			resetHeaderHeight();
		}
	}

	/**
	 * 结束加载更多
	 */
	public void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
			mFooterView.setState(XFooterView.STATE_NORMAL);
		}
	}

	/**
	 * 设置刷新头上的"上次更新时间"
	 */
	public void setRefreshTime(String time) {
		mHeaderView.setRefreshTime(time);
	}

	/**
	 * 设置加载尾平常显示的文字（例如"没有更多了"）
	 */
	public void setRefreshText(String text) {
		mFooterView.setNormalText(text);
	}

	/**
	 * 已经是最后一页：加载尾显示没有更多数据，直到下次下拉刷新或 setPullLoadEnable(true)
	 */
	public void endLast() {
		mFooterView.setEnd(true);
	}

	/**
	 * 不用下拉，直接露出刷新头并开始刷新
	 */
	public void autoRefresh() {
		if (!mEnablePullRefresh || mPullRefreshing) {
			return;
		}
		setSelection(0);
		// Revealing exactly the content height means the reset after release keeps it open while
		// refreshing.
		mHeaderView.setVisibleHeight(mHeaderView.getContentHeight());
		startRefresh();
	}

	public void setXListViewListener(IXListViewListener l) {
		mListViewListener = l;
	}

	@Override
	public void setOnScrollListener(OnScrollListener l) {
		mScrollListener = l;
	}

	private void updateHeaderHeight(float delta) {
		// Negative deltas shrink the header; setVisibleHeight stops it at 0.
		mHeaderView.setVisibleHeight((int) delta + mHeaderView.getVisibleHeight());
		if (mEnablePullRefresh && !mPullRefreshing) {
			// The header turns ready only once dragged past its full content height, e.g. beyond
			// 120px for a 120px header.
			if (mHeaderView.getVisibleHeight() > mHeaderView.getContentHeight()) {
				mHeaderView.setState(XHeaderView.STATE_READY);
			} else {
				mHeaderView.setState(XHeaderView.STATE_NORMAL);
			}
		}
		// Keeps the list at its first row so the growing header stays in view.
		setSelection(0);
	}

	/**
	 * 刷新头回到应有的高度：刷新中露出整个头，否则收起
	 */
	private void resetHeaderHeight() {
		int height = mHeaderView.getVisibleHeight();
		if (height == 0) {
			return;
		}
		// While refreshing, a header at or below full height stays as it is and a taller one
		// slides back to full height; otherwise the header closes. From 180 with content 120 while
		// refreshing it scrolls by -60.
		if (mPullRefreshing && height <= mHeaderView.getContentHeight()) {
			return;
		}
		int finalHeight = 0;
		if (mPullRefreshing && height > mHeaderView.getContentHeight()) {
			finalHeight = mHeaderView.getContentHeight();
		}
		mScrollBack = SCROLL_BACK_HEADER;
		mScroller.startScroll(0, height, 0, finalHeight - height, SCROLL_DURATION);
		invalidate();
	}

	private void updateFooterHeight(float delta) {
		// An upward drag of 90px adds 50 to the margin, so just beyond that the footer passes
		// PULL_LOAD_MORE_DELTA and turns ready.
		int height = mFooterView.getBottomMargin() + (int) delta;
		if (mEnablePullLoad && !mPullLoading) {
			if (height > PULL_LOAD_MORE_DELTA) {
				mFooterView.setState(XFooterView.STATE_READY);
			} else {
				mFooterView.setState(XFooterView.STATE_NORMAL);
			}
		}
		// A negative total is ignored by setBottomMargin and the margin keeps its previous value.
		mFooterView.setBottomMargin(height);
	}

	private void resetFooterHeight() {
		int bottomMargin = mFooterView.getBottomMargin();
		if (bottomMargin > 0) {
			mScrollBack = SCROLL_BACK_FOOTER;
			// Animates the margin from its current value down to 0.
			mScroller.startScroll(0, bottomMargin, 0, -bottomMargin, SCROLL_DURATION);
			invalidate();
		}
	}

	private void startRefresh() {
		mPullRefreshing = true;
		mHeaderView.setState(XHeaderView.STATE_REFRESHING);
		// A refresh clears the footer's no-more-data mode.
		mFooterView.setEnd(false);
		if (mListViewListener != null) {
			mListViewListener.onRefresh();
		}
	}

	private void startLoadMore() {
		// Guards footer clicks as well as pulls from starting a second load.
		if (!mEnablePullLoad || mPullLoading) {
			return;
		}
		mPullLoading = true;
		mFooterView.setState(XFooterView.STATE_LOADING);
		if (mListViewListener != null) {
			mListViewListener.onLoadMore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// The first event seen after a release supplies the baseline when no ACTION_DOWN has set
		// it.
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
				// The header takes priority: at the top it follows the finger while open or on a
				// downward drag; otherwise, with the footer row visible, an upward drag or an open
				// footer stretches the footer.
				if (mEnablePullRefresh && getFirstVisiblePosition() == 0
						&& (mHeaderView.getVisibleHeight() > 0 || deltaY > 0)) {
					// 在顶部下拉：拉出刷新头
					updateHeaderHeight(deltaY / OFFSET_RADIO);
				} else if (mEnablePullLoad && getLastVisiblePosition() == mTotalItemCount - 1
						&& (mFooterView.getBottomMargin() > 0 || deltaY < 0)) {
					// 在底部上拉：拉出加载尾
					updateFooterHeight(-deltaY / OFFSET_RADIO);
				}
				break;
			// Up, cancel and any other action end the gesture: reset the baseline, start work if
			// the threshold was passed, and animate the header and footer back.
			default:
				mLastY = -1;
				if (getFirstVisiblePosition() == 0) {
					if (mEnablePullRefresh && !mPullRefreshing
							&& mHeaderView.getVisibleHeight() > mHeaderView.getContentHeight()) {
						startRefresh();
					}
					resetHeaderHeight();
				}
				if (getLastVisiblePosition() == mTotalItemCount - 1) {
					if (mEnablePullLoad && mFooterView.getBottomMargin() > PULL_LOAD_MORE_DELTA) {
						startLoadMore();
					}
					resetFooterHeight();
				}
				break;
		}
		// The list still handles every event itself for normal scrolling and clicks.
		return super.onTouchEvent(ev);
	}

	@Override
	public void computeScroll() {
		// Each frame applies the Scroller's current value and requests another frame until the
		// animation finishes.
		if (mScroller.computeScrollOffset()) {
			if (mScrollBack == SCROLL_BACK_HEADER) {
				mHeaderView.setVisibleHeight(mScroller.getCurrY());
			} else {
				mFooterView.setBottomMargin(mScroller.getCurrY());
			}
			postInvalidate();
		}
		super.computeScroll();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (mScrollListener != null) {
			mScrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Recorded for the footer checks in onTouchEvent.
		mTotalItemCount = totalItemCount;
		if (mScrollListener != null) {
			mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}

	/**
	 * 下拉刷新和加载更多的回调
	 */
	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}
}
