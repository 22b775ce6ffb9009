/*
 * Base adapter where every row uses one layout id. getView gets a holder from ViewHolder.get and
 * hands it with the row's item and position to the subclass's convert.
 */
package com.obnolia.gou.korea.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 通用适配器：每行使用同一个布局，子类只需在convert中绑定数据
 */
public abstract class GeneralAdapter<T> extends BaseAdapter {

	protected Context mContext;
	protected List<T> mDatas;
	protected final int mItemLayoutId;

	public GeneralAdapter(Context context, int itemLayoutId, List<T> datas) {
		this.mContext = context;
		this.mItemLayoutId = itemLayoutId;
		this.mDatas = datas;
	}

	@Override
	public int getCount() {
		return mDatas == null ? 0 : mDatas.size();
	}

	@Override
	public T getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Gets the holder from ViewHolder.get with the recycled view and layout id; its
		// getConvertView is what the list shows.
		ViewHolder holder = ViewHolder.get(mContext, convertView, parent, mItemLayoutId);
		convert(holder, getItem(position), position);
		return holder.getConvertView();
	}

	/**
	 * 绑定一行的数据
	 */
	public abstract void convert(ViewHolder holder, T model, int position);
}
