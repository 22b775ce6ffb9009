/*
 * Shows sectioned data in a GridView by wrapping a StickyGridHeadersBaseAdapter in SectionAdapter.
 * The wrapper flattens each section into a header row followed by the section's items, with blank
 * cells padding every incomplete row. setAdapter builds the wrapper with a column count, and
 * setNumColumns and onMeasure keep that count equal to the grid's. The click listener maps flat
 * positions back to item positions. dispatchDraw paints the current section's header over the top
 * edge and shifts it up as the next header row arrives.
 */
package com.obnolia.gou.korea.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

/**
 * 分组宫格：每组的格子排在该组标题下面，标题占满一整行。
 * <p>
 * 传入 StickyGridHeadersBaseAdapter 时，把它包装成平铺的数据：每组先是一行标题（标题格 + 空白格补满一行），
 * 然后是该组的格子（最后一行用空白格补满）。点击事件里的 position 换算回原 adapter 的格子位置。
 * 设置吸顶（setAreHeadersSticky(true)）时，当前组的标题画在顶部。
 */
public class StickyGridHeadersGridView extends GridView {

	/** 布局或代码设置的列数（可能是 AUTO_FIT），在父类构造里就会被赋值，所以不能有初始值 */
	private int mRequestedNumColumns;

	/**
	 * Sticky drawing is on unless turned off.
	 */
	private boolean mAreHeadersSticky = true;

	/**
	 * This is null while a plain adapter is set, and each path that uses the wrapper checks for
	 * that first.
	 */
	private SectionAdapter mWrapper;

	/**
	 * Header view reused as convertView by dispatchDraw. setAdapter clears it so a view built by
	 * an old adapter is not handed to a new one.
	 */
	private View mStickyHeader;

	public StickyGridHeadersGridView(Context context) {
		super(context);
	}

	public StickyGridHeadersGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public StickyGridHeadersGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setAreHeadersSticky(boolean useStickyHeaders) {
		// The grid is redrawn only when the value actually changes.
		if (mAreHeadersSticky != useStickyHeaders) {
			mAreHeadersSticky = useStickyHeaders;
			invalidate();
		}
	}

	public boolean areHeadersSticky() {
		return mAreHeadersSticky;
	}

	@Override
	public void setNumColumns(int numColumns) {
		mRequestedNumColumns = numColumns;
		super.setNumColumns(numColumns);
		// Only positive counts reach the wrapper. AUTO_FIT is negative and is worked out in
		// onMeasure instead.
		if (mWrapper != null && numColumns > 0) {
			mWrapper.setNumColumns(numColumns);
		}
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (mWrapper != null) {
			// Unregisters the old wrapper from its inner adapter, so changes there no longer
			// notify this grid after the adapter is replaced.
			mWrapper.inner.unregisterDataSetObserver(mWrapper.observer);
		}
		if (adapter instanceof StickyGridHeadersBaseAdapter) {
			// When the requested count is AUTO_FIT or was never set, the grid's current count is
			// used, clamped to at least 1. onMeasure replaces it once the width is known.
			int columns = mRequestedNumColumns > 0 ? mRequestedNumColumns : Math.max(getNumColumns(), 1);
			mWrapper = new SectionAdapter((StickyGridHeadersBaseAdapter) adapter, columns);
			super.setAdapter(mWrapper);
		} else {
			mWrapper = null;
			super.setAdapter(adapter);
		}
		mStickyHeader = null;
	}

	@Override
	public void setOnItemClickListener(final OnItemClickListener listener) {
		if (listener == null) {
			super.setOnItemClickListener(null);
			return;
		}
		super.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (mWrapper == null) {
					listener.onItemClick(parent, view, position, id);
					return;
				}
				// 只把格子的点击交出去，位置换成原 adapter 里的位置
				int item = mWrapper.translate(position);
				if (item >= 0) {
					listener.onItemClick(parent, view, item, mWrapper.inner.getItemId(item));
				}
			}
		});
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (mWrapper != null && mRequestedNumColumns == AUTO_FIT) {
			// 与 GridView 的算法相同，先算出列数，好让标题行补满
			int available = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
			int columnWidth = getRequestedColumnWidth();
			int spacing = getRequestedHorizontalSpacing();
			// Example: 700 px available, columns of 100 and spacing 10 give (700+10)/(100+10) = 6
			// columns. With no column width set, 2 is assumed.
			int columns = columnWidth > 0 ? (available + spacing) / (columnWidth + spacing) : 2;
			// The wrapper notifies only when the count changes, so measuring again with the same
			// width does not trigger another data change.
			mWrapper.setNumColumns(Math.max(columns, 1));
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		// Nothing is drawn without sticky headers, without a wrapper, or with no children on
		// screen.
		if (!mAreHeadersSticky || mWrapper == null || getChildCount() == 0) {
			return;
		}
		int first = getFirstVisiblePosition();
		// getFirstVisiblePosition is the first cell of the top row, so this is the section shown
		// at the top.
		int section = mWrapper.sectionOf(first);
		if (section < 0) {
			return;
		}
		// 该组的标题行本身还完整可见时不用再画
		if (mWrapper.translate(first) < -1 && getChildAt(0).getTop() >= getPaddingTop()) {
			return;
		}
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		// The inner adapter is asked for the header of this section, with the previously drawn
		// header as its convertView.
		mStickyHeader = mWrapper.inner.getHeaderView(section, mStickyHeader, this);
		// The header is measured to the content width with unlimited height and laid out at the
		// origin. Its on-screen position comes from the canvas translation below.
		mStickyHeader.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		int height = mStickyHeader.getMeasuredHeight();
		mStickyHeader.layout(0, 0, width, height);

		// 下一组的标题行上来时把当前标题顶上去
		int offset = 0;
		// Looks for the next header cell among the visible children. Example: with a header 40 px
		// tall and the next header 25 px below the top padding, offset is 25 - 40 = -15, so the
		// current header is drawn 15 px higher. The search stops at the first header found.
		for (int i = 1; i < getChildCount(); i++) {
			if (mWrapper.translate(first + i) < -1) {
				int top = getChildAt(i).getTop() - getPaddingTop();
				if (top < height) {
					offset = top - height;
				}
				break;
			}
		}
		// save and restore keep the translation from affecting anything drawn later on this
		// canvas.
		canvas.save();
		canvas.translate(getPaddingLeft(), getPaddingTop() + offset);
		mStickyHeader.draw(canvas);
		canvas.restore();
	}

	/**
	 * 标题行：宽度占满整个宫格
	 */
	private static class HeaderRow extends FrameLayout {

		HeaderRow(Context context) {
			super(context);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			// Uses the grid's content width, not the one-column width the grid passes in, so the
			// header spans the full row. Before the grid has a measured width, or when the row is
			// not attached, the width it was offered is used instead.
			int width = 0;
			if (getParent() instanceof View) {
				View grid = (View) getParent();
				width = grid.getMeasuredWidth() - grid.getPaddingLeft() - grid.getPaddingRight();
			}
			if (width <= 0) {
				width = MeasureSpec.getSize(widthMeasureSpec);
			}
			super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
		}
	}

	/**
	 * 补满一行的空白格：高度与同一行左边的格子相同（GridView 按一行最后一格算下一行的位置）
	 */
	private static class FillerView extends View {

		View reference;

		FillerView(Context context) {
			super(context);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			// Walks back from this filler to the nearest sibling that is not a filler, which is
			// the item or header placed just before it. The adapter's reference is used when this
			// view has no ViewGroup parent or when no such sibling is found.
			View left = reference;
			if (getParent() instanceof ViewGroup) {
				ViewGroup parent = (ViewGroup) getParent();
				for (int i = parent.indexOfChild(this) - 1; i >= 0; i--) {
					View child = parent.getChildAt(i);
					if (!(child instanceof FillerView)) {
						left = child;
						break;
					}
				}
			}
			// With nothing to copy, the filler has zero height. Its width is whatever the grid
			// offers.
			int height = left != null ? left.getMeasuredHeight() : 0;
			setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height);
		}
	}

	/**
	 * 把分组数据平铺成宫格的数据
	 */
	private static class SectionAdapter extends BaseAdapter {

		final StickyGridHeadersBaseAdapter inner;

		/**
		 * Each caller passes at least 1, which padding() relies on for its modulo.
		 */
		private int numColumns;

		/** 最近一次给出的标题或格子，空白格以它为高度参照 */
		private View lastRealView;

		/**
		 * Forwards changes of the inner adapter to the grid. It is registered in the constructor
		 * and unregistered by the grid's setAdapter when a new adapter replaces this one.
		 */
		private final DataSetObserver observer = new DataSetObserver() {
			@Override
			public void onChanged() {
				notifyDataSetChanged();
			}

			@Override
			public void onInvalidated() {
				notifyDataSetInvalidated();
			}
		};

		SectionAdapter(StickyGridHeadersBaseAdapter inner, int numColumns) {
			this.inner = inner;
			this.numColumns = numColumns;
			inner.registerDataSetObserver(observer);
		}

		void setNumColumns(int numColumns) {
			if (this.numColumns != numColumns) {
				this.numColumns = numColumns;
				notifyDataSetChanged();
			}
		}

		private int padding(int count) {
			// Blank cells needed to finish a section's last row. With 3 columns, 4 items need (3 -
			// 1) % 3 = 2, while 6 items need (3 - 0) % 3 = 0, because the outer % turns a full row
			// of 3 into 0.
			return (numColumns - count % numColumns) % numColumns;
		}

		/**
		 * @return 格子返回原 adapter 的位置（>=0），空白格返回 -1，标题返回 -(2 + 组序号)
		 */
		int translate(int position) {
			// Steps through the sections, taking off each block of header row, items and padding,
			// while offset counts the items of earlier sections. Example: with 3 columns and
			// sections of 4 and 3 items, position 9 is the second header (-3) and position 12 is
			// item 4. Positions past the end give -1. Each call costs one pass over the sections.
			int offset = 0;
			int headers = inner.getNumHeaders();
			for (int section = 0; section < headers; section++) {
				if (position < numColumns) {
					// Only column 0 of the header row is the header cell; the rest of that row is
					// blank.
					return position == 0 ? -2 - section : -1;
				}
				position -= numColumns;
				int count = inner.getCountForHeader(section);
				if (position < count) {
					return offset + position;
				}
				position -= count;
				int pad = padding(count);
				if (position < pad) {
					return -1;
				}
				position -= pad;
				offset += count;
			}
			return -1;
		}

		/**
		 * @return 该位置所在的组，没有时返回 -1
		 */
		int sectionOf(int position) {
			int headers = inner.getNumHeaders();
			for (int section = 0; section < headers; section++) {
				// The block size must match translate and getCount, or section lookups and
				// positions drift apart.
				int size = numColumns + inner.getCountForHeader(section);
				size += padding(inner.getCountForHeader(section));
				if (position < size) {
					return section;
				}
				position -= size;
			}
			return -1;
		}

		@Override
		public int getCount() {
			int total = 0;
			int headers = inner.getNumHeaders();
			for (int section = 0; section < headers; section++) {
				int count = inner.getCountForHeader(section);
				// Example: with 3 columns and sections of 4 and 3 items, the count is
				// (3+4+2)+(3+3+0) = 15.
				total += numColumns + count + padding(count);
			}
			return total;
		}

		@Override
		public Object getItem(int position) {
			int item = translate(position);
			return item >= 0 ? inner.getItem(item) : null;
		}

		@Override
		public long getItemId(int position) {
			int item = translate(position);
			return item >= 0 ? inner.getItemId(item) : -1;
		}

		@Override
		public boolean hasStableIds() {
			return inner.hasStableIds();
		}

		@Override
		public boolean areAllItemsEnabled() {
			// Returning false makes the list ask isEnabled per position, which refuses header and
			// filler cells.
			return false;
		}

		@Override
		public boolean isEnabled(int position) {
			int item = translate(position);
			return item >= 0 && inner.isEnabled(item);
		}

		@Override
		public int getViewTypeCount() {
			// Two extra view types keep recycled header and filler views separate from the items.
			// For example, an inner adapter with 1 type uses type 0 for items, 1 for headers and 2
			// for fillers.
			return inner.getViewTypeCount() + 2;
		}

		@Override
		public int getItemViewType(int position) {
			int item = translate(position);
			if (item >= 0) {
				return inner.getItemViewType(item);
			}
			return item == -1 ? inner.getViewTypeCount() + 1 : inner.getViewTypeCount();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			int item = translate(position);
			if (item >= 0) {
				// Remembered so the filler cells that follow in the same row can copy its height.
				lastRealView = inner.getView(item, convertView, parent);
				return lastRealView;
			}
			if (item == -1) {
				FillerView filler = convertView instanceof FillerView ? (FillerView) convertView
						: new FillerView(parent.getContext());
				// The reference is set on every call, including for a recycled filler, so it
				// points at the view given out most recently.
				filler.reference = lastRealView;
				return filler;
			}
			HeaderRow row = convertView instanceof HeaderRow ? (HeaderRow) convertView
					: new HeaderRow(parent.getContext());
			View old = row.getChildCount() > 0 ? row.getChildAt(0) : null;
			// Converts the code back to the section index: -3 becomes section 1.
			View header = inner.getHeaderView(-2 - item, old, row);
			// The row's child is replaced only when the inner adapter returned a different view,
			// so a reused header stays attached.
			if (header != old) {
				row.removeAllViews();
				row.addView(header);
			}
			// A header row counts as the last real view too, so fillers right after it can refer
			// to it when no sibling is found.
			lastRealView = row;
			return row;
		}
	}
}
