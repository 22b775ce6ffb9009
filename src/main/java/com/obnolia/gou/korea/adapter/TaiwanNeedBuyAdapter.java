/*
 * Binds selected goods to rows with a large image, the name, the promotional price and the shop
 * price struck through. A row is inflated only when no recycled view is given, and its child views
 * go into a ViewHolder kept as the tag. The strike-through is applied to the old-price text at
 * that moment, since a recycled row keeps its paint flags. Both prices use the same currency
 * format string filled with ArithUtil's text.
 */
package com.obnolia.gou.korea.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obnolia.gou.korea.R;
import com.obnolia.gou.korea.common.util.ArithUtil;
import com.obnolia.gou.korea.model.Goods;

import java.util.List;

/**
 * 韩国必买：精选商品，每行大图、名称、促销价和划掉的原价
 */
public class TaiwanNeedBuyAdapter extends ImageCacheBaseAdapter {

	class ViewHolder {
		ImageView ivProduct;
		TextView tvName;
		TextView tvPrice;
		TextView tvOldPrice;
	}

	private List<Goods> mList;
	private Context context;
	private LayoutInflater mInflater;

	public TaiwanNeedBuyAdapter(Context context, List<Goods> list) {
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
			convertView = mInflater.inflate(R.layout.list_item_goods, null);
			holder = new ViewHolder();
			holder.ivProduct = (ImageView) convertView.findViewById(R.id.iv_product_image);
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tvPrice = (TextView) convertView.findViewById(R.id.tv_price);
			holder.tvOldPrice = (TextView) convertView.findViewById(R.id.tv_old_price);
			// setFlags replaces all paint flags, so anti-aliasing is named again beside the
			// strike-through.
			holder.tvOldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Goods model = mList.get(position);
		String priceFormat = context.getResources().getString(R.string.format_cny);
		holder.tvName.setText(model.getName());
		// The promotional price fills the main price view, and the shop price goes to the
		// struck-through view.
		holder.tvPrice.setText(String.format(priceFormat, ArithUtil.formatPrice(model.getPromote_price())));
		holder.tvOldPrice.setText(String.format(priceFormat, ArithUtil.formatPrice(model.getShop_price())));
		display(model.getImg(), holder.ivProduct);
		return convertView;
	}
}
