/*
 * Shows one product image per cell for the goods being bought, in a grid of images only. A new
 * cell is inflated only when no view is offered for reuse. Its single ImageView is kept as the
 * cell's tag and read back on reuse.
 */
package com.obnolia.gou.korea.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obnolia.gou.korea.R;
import com.obnolia.gou.korea.model.CartGoods;

import java.util.List;

/**
 * 确认订单的商品图片：一行宫格，每格一件要购买的商品的图片
 */
public class GoodsPaymentAdapter extends ImageCacheBaseAdapter {

	private List<CartGoods> mList;
	private LayoutInflater mInflater;

	public GoodsPaymentAdapter(Context context, List<CartGoods> list) {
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
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView ivProduct;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.list_item_goods_payment, null);
			ivProduct = (ImageView) convertView.findViewById(R.id.iv_product_image);
			// The ImageView itself is the tag, as a cell has no other child to hold.
			convertView.setTag(ivProduct);
		} else {
			ivProduct = (ImageView) convertView.getTag();
		}
		display(mList.get(position).getImg(), ivProduct);
		return convertView;
	}
}
