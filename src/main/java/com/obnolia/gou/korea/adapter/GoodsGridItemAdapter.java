/*
 * Fills grid cells with each ThemeData's name and image URL, which goes to the parent's display
 * method. Its layout is list_item_product by default, and subclasses can pass another layout
 * through the protected constructor. Found views are cached in a ViewHolder tag for recycled
 * cells.
 */
package com.obnolia.gou.korea.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obnolia.gou.korea.R;
import com.obnolia.gou.korea.model.ThemeData;

import java.util.List;

/**
 * 专题标签下的宫格：每格是一个分类或品牌的图片和名称
 */
public class GoodsGridItemAdapter extends ImageCacheBaseAdapter {

	/**
	 * Caches the two views so recycled cells skip findViewById.
	 */
	class ViewHolder {
		ImageView ivImage;
		TextView tvName;
	}

	private List<ThemeData> mList;
	private LayoutInflater mInflater;
	private int layoutId;

	public GoodsGridItemAdapter(Context context, List<ThemeData> list) {
		// The public constructor always uses list_item_product.
		this(context, list, R.layout.list_item_product);
	}

	/**
	 * A subclass's layout must contain iv_image and tv_name, because getView looks both up in
	 * every layout it inflates.
	 */
	protected GoodsGridItemAdapter(Context context, List<ThemeData> list, int layoutId) {
		this.mList = list;
		this.layoutId = layoutId;
		this.mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		// A null list gives an empty grid.
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(layoutId, null);
			holder = new ViewHolder();
			holder.ivImage = (ImageView) convertView.findViewById(R.id.iv_image);
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ThemeData model = mList.get(position);
		holder.tvName.setText(model.getName());
		// Each bind passes the current cell's URL, so a recycled cell gets the image for its new
		// position.
		display(model.getImg(), holder.ivImage);
		return convertView;
	}
}
