package com.obnolia.gou.korea.widget;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

/**
 * 分组宫格的数据：各组依次排列，每组的格子数由 getCountForHeader 给出，各组数量之和等于 getCount()
 */
public interface StickyGridHeadersBaseAdapter extends ListAdapter {

	/**
	 * @param header 组序号
	 * @return 该组的格子数
	 */
	int getCountForHeader(int header);

	/**
	 * @return 组数
	 */
	int getNumHeaders();

	/**
	 * @param position 组序号（0 到 getNumHeaders()-1）
	 */
	View getHeaderView(int position, View convertView, ViewGroup parent);
}
