/*
 * Binds tour products to rows showing the name, the promotion price in CNY, an HTML-styled sold
 * count and a wide list image. Images go through the display and default-image support inherited
 * from ImageCacheBaseAdapter. The image size is computed once in the constructor and shared by
 * every row.
 */
package com.obnolia.gou.korea.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obnolia.android.common.util.StringUtils;
import com.obnolia.gou.korea.R;
import com.obnolia.gou.korea.common.util.ArithUtil;
import com.obnolia.gou.korea.common.util.DisplayUtils;
import com.obnolia.gou.korea.model.TourProduct;

import java.util.List;

public class TPAdapter extends ImageCacheBaseAdapter {
	private List<TourProduct> mList;
	private LayoutInflater mInflater;
	/**
	 * One LayoutParams instance, built in the constructor, is applied to every row's image view.
	 */
	private LinearLayout.LayoutParams params;

	private Context context;

	public TPAdapter(Context context, List<TourProduct> list) {
		this.mList = list;
		this.context = context;
		this.mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		this.setDefualtImage(R.drawable.banner_icon);
		// Width is the screen width minus 16dp, and height is 0.43 of that width. For example, a
		// 1080px screen at density 3 gives padding 48, width 1032 and height (int) 443.76 = 443.
		int padding = DisplayUtils.dip2px(context, 16);
		int width = DisplayUtils.getInstance().getWidth() - padding;
		int height = (int) (width * 0.43);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(width, height);
		this.params = new LinearLayout.LayoutParams(params);
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		// Unlike OrderAdapter, this returns the TourProduct model itself.
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.list_item_tp, null);
			holder = new ViewHolder();
			holder.ivProduct = (ImageView) convertView
					.findViewById(R.id.iv_product_image);
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tvPrice = (TextView) convertView.findViewById(R.id.tv_price);
			holder.tvNum = (TextView) convertView.findViewById(R.id.tv_num);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		TourProduct model = mList.get(position);
		holder.tvName.setText(model.getName());
		String priceFormat = context.getResources().getString(R.string.format_cny);
		holder.tvPrice.setText(String.format(priceFormat,
				ArithUtil.formatPrice(model.getPromotePrice())));
		// Html.fromHtml turns the font tag into styled text, so only the sold number is drawn in
		// black. For example, saleNum 25 shows "已售 25 件".
		holder.tvNum.setText(Html.fromHtml("已售 <font color='black'>"
				+ model.getSaleNum() + "</font> 件"));

		String requestUrl = model.getListImg();
		// Layout params, scale type and loading are applied only for a non-blank URL. With a blank
		// URL the image view shows the default image.
		if (!StringUtils.isBlank(requestUrl)) {
			holder.ivProduct.setLayoutParams(params);
			// FIT_XY stretches the image to fill the fixed width-by-0.43 box.
			holder.ivProduct.setScaleType(ImageView.ScaleType.FIT_XY);
			display(requestUrl, holder.ivProduct);
		} else {
			holder.ivProduct.setImageResource(R.drawable.banner_icon);
		}

		return convertView;
	}

	class ViewHolder {
		ImageView ivProduct;

		TextView tvName;
		TextView tvPrice;
		TextView tvNum;
	}
}
