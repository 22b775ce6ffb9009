/*
 * Binds the goods of the order being confirmed to list rows, each with image, name, unit price and
 * quantity. getView inflates a row only when the list offers no view to recycle. It keeps the
 * row's child views in a ViewHolder stored as the row's tag and reads them back from that tag on
 * reuse, so each row's views are looked up once. Images go through display from
 * ImageCacheBaseAdapter, which applies its cached loading options.
 */
package com.obnolia.gou.korea.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obnolia.gou.korea.R;
import com.obnolia.gou.korea.common.util.ArithUtil;
import com.obnolia.gou.korea.model.CartGoods;

import java.util.List;

/**
 * 商品清单：确认订单里要购买的商品，每行图片、名称、单价和数量
 */
public class GoodsOrderListAdapter extends ImageCacheBaseAdapter {

	/**
	 * Child views of one row, found once at inflation and kept in the row's tag.
	 */
	class ViewHolder {
		ImageView ivProduct;
		TextView tvName;
		TextView tvPrice;
		TextView tvCount;
	}

	private List<CartGoods> mList;
	private Context context;
	private LayoutInflater mInflater;

	public GoodsOrderListAdapter(Context context, List<CartGoods> list) {
		this.mList = list;
		this.context = context;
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
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.list_item_simple_goods, null);
			holder = new ViewHolder();
			holder.ivProduct = (ImageView) convertView.findViewById(R.id.iv_product_image);
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_product_name);
			holder.tvPrice = (TextView) convertView.findViewById(R.id.tv_product_price);
			holder.tvCount = (TextView) convertView.findViewById(R.id.tv_product_count);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		CartGoods model = mList.get(position);
		// The currency format string is read for each row and filled with the price text made by
		// ArithUtil.
		String priceFormat = context.getResources().getString(R.string.format_cny);
		holder.tvName.setText(model.getName());
		holder.tvPrice.setText(String.format(priceFormat, ArithUtil.formatPrice(model.getPrice())));
		// A quantity of 3 shows as "x3".
		holder.tvCount.setText("x" + model.getQuantity());
		display(model.getImg(), holder.ivProduct);
		return convertView;
	}
}
