/*
 * Shows one topic image per row of the home page's topic list. A row is inflated only when no view
 * can be reused, and its single ImageView is kept as the row's tag. The image URL comes from each
 * item's getListImg and loads through display with the base class's cached options.
 */
package com.obnolia.gou.korea.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obnolia.gou.korea.R;
import com.obnolia.gou.korea.model.ImageItem;

import java.util.List;

/**
 * 首页老街坊：每行一张专题图片，点击由首页打开专题
 */
public class LaojieFangAdapter extends ImageCacheBaseAdapter {

	private List<ImageItem> mList;
	private LayoutInflater mInflater;

	public LaojieFangAdapter(Context context, List<ImageItem> list) {
		this.mList = list;
		this.mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the ImageItem at that position, for whoever handles a tapped row.
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView ivImage;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.list_item_laojiefang, null);
			ivImage = (ImageView) convertView.findViewById(R.id.iv_image);
			convertView.setTag(ivImage);
		} else {
			ivImage = (ImageView) convertView.getTag();
		}
		display(mList.get(position).getListImg(), ivImage);
		return convertView;
	}
}
