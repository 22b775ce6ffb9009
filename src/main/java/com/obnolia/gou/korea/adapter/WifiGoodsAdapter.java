/*
 * Binds related recommendations to rows of image, name and promotional price. getView inflates the
 * wifi_goods_relate row only when no view can be recycled and keeps its three child views in a
 * ViewHolder set as the tag. On every bind it fills in the name, the price text from the currency
 * format and ArithUtil, and the image through the base class's display.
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
import com.obnolia.gou.korea.model.WifiGoodsRelate;

import java.util.List;

/**
 * 领取详情页的相关推荐：每行图片、名称和促销价，点击由页面按相关页面类型打开
 */
public class WifiGoodsAdapter extends ImageCacheBaseAdapter {

	class ViewHolder {
		ImageView ivProduct;
		TextView tvName;
		TextView tvPrice;
	}

	private List<WifiGoodsRelate> mList;
	private Context context;
	private LayoutInflater mInflater;

	public WifiGoodsAdapter(Context context, List<WifiGoodsRelate> list) {
		this.mList = list;
		this.context = context;
		this.mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		// A null list reports zero rows, so the list view asks for none.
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
			convertView = mInflater.inflate(R.layout.wifi_goods_relate, null);
			holder = new ViewHolder();
			holder.ivProduct = (ImageView) convertView.findViewById(R.id.iv_product_image);
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tvPrice = (TextView) convertView.findViewById(R.id.tv_price);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		WifiGoodsRelate model = mList.get(position);
		String priceFormat = context.getResources().getString(R.string.format_cny);
		holder.tvName.setText(model.getName());
		// Only the promotional price is shown; this row binds no original price.
		holder.tvPrice.setText(String.format(priceFormat, ArithUtil.formatPrice(model.getPromotePrice())));
		display(model.getImg(), holder.ivProduct);
		return convertView;
	}
}
