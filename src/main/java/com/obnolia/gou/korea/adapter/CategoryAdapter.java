/*
 * Fills grid_item cells with category names for a selection list, swapping data through setData.
 */
package com.obnolia.gou.korea.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obnolia.gou.korea.model.Category;
import com.obnolia.gou.korea.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 分类选择适配器：商品列表页下拉框中同组分类的名称
 */
public class CategoryAdapter extends BaseAdapter {

	private List<Category> mList = new ArrayList<Category>();
	private LayoutInflater mInflater;

	public CategoryAdapter(Context context) {
		this.mInflater = LayoutInflater.from(context);
	}

	public void setData(List<Category> list) {
		// Null is replaced by an empty list, so getCount returns 0 instead of failing.
		this.mList = list == null ? new ArrayList<Category>() : list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Category getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView tvName;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.grid_item, parent, false);
			tvName = (TextView) convertView.findViewById(R.id.tv_name);
			// The row binds only one view, so the tag holds the TextView itself rather than a
			// holder object.
			convertView.setTag(tvName);
		} else {
			tvName = (TextView) convertView.getTag();
		}
		tvName.setText(mList.get(position).getName());
		return convertView;
	}
}
