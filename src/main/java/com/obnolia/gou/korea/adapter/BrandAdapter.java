/*
 * Shows each Category as a row of list_item_brand with its name and its image URL passed to the
 * parent's display method. A ViewHolder kept in each row's tag avoids repeated view lookups when
 * rows are recycled. setData swaps the list and redraws.
 */
package com.obnolia.gou.korea.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obnolia.gou.korea.R;
import com.obnolia.gou.korea.model.Category;

import java.util.ArrayList;
import java.util.List;

/**
 * 品牌适配器：品牌的logo和名称
 */
public class BrandAdapter extends ImageCacheBaseAdapter {

	private List<Category> mList = new ArrayList<Category>();
	private LayoutInflater mInflater;

	public BrandAdapter(Context context) {
		this.mInflater = LayoutInflater.from(context);
	}

	public void setData(List<Category> list) {
		// Null becomes an empty list so getCount and getView never see null; a non-null list is
		// kept by reference, not copied.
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
		// The position itself serves as the row id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.list_item_brand, parent, false);
			holder = new ViewHolder();
			holder.ivLogo = (ImageView) convertView.findViewById(R.id.iv_logo);
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
			// The holder is stored in the tag so the else branch can reuse the found views.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Category model = mList.get(position);
		holder.tvName.setText(model.getName());
		display(model.getImg(), holder.ivLogo);
		return convertView;
	}

	class ViewHolder {
		ImageView ivLogo;
		TextView tvName;
	}
}
