/*
 * Shows at most three Goods as image-and-price tiles, with images fetched by a Volley
 * NetworkImageView using the shared loader from ImageLoaderUtil. Each bind sizes the image from
 * the width DisplayUtils reports, so three tiles fill it side by side. Each bind also sets the
 * placeholder and error drawables.
 */
package com.obnolia.gou.korea.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.util.ImageLoaderUtil;
import com.obnolia.gou.korea.R;
import com.obnolia.gou.korea.common.util.ArithUtil;
import com.obnolia.gou.korea.common.util.DisplayUtils;
import com.obnolia.gou.korea.model.Goods;

import java.util.List;

public class HomeAdapter extends BaseAdapter {

	private List<Goods> mList;
	private Context context;
	private LayoutInflater mInflater;
	private ImageLoader imageLoader;

	public HomeAdapter(Context context, List<Goods> list) {
		this.mList = list;
		this.context = context;
		imageLoader = ImageLoaderUtil.getInstance(context).getImageLoader();
		this.mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		// Caps the count at three: a list of 5 yields 3, and a list of 2 yields 2.
		return mList.size() > 3 ? 3 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		// Unlike the other adapters, this returns the Goods object itself.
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
			convertView = mInflater.inflate(R.layout.list_item_hot_goods, null);
			holder = new ViewHolder();
			holder.ivProduct = (NetworkImageView) convertView.findViewById(R.id.iv_product_image);
			holder.tvPrice = (TextView) convertView.findViewById(R.id.tv_price);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Goods model = mList.get(position);

		String priceFormat = context.getResources().getString(R.string.format_cny);
		holder.tvPrice.setText(String.format(priceFormat, ArithUtil.formatPrice(model.getPrice())));

		String imageUri = model.getImg();
		// The URI is also kept as the view's tag, next to the URL handed to the loader.
		holder.ivProduct.setTag(imageUri);
		holder.ivProduct.setImageUrl(imageUri, imageLoader);
		// Both the placeholder and the error image use the loading drawable.
		holder.ivProduct.setDefaultImageResId(R.drawable.pic_loading);
		holder.ivProduct.setErrorImageResId(R.drawable.pic_loading);
		int width = DisplayUtils.getInstance().getWidth();
		ViewGroup.LayoutParams para = holder.ivProduct.getLayoutParams();
		// Each tile takes a third of the width and is 20 shorter than it is wide. With a width of
		// 1080, the image is 360 wide and 340 high.
		para.height = (width / 3) - 20;
		para.width = width / 3;
		holder.ivProduct.setLayoutParams(para);
		// FIT_START together with adjustViewBounds scales the image to fit the box, keeps its
		// aspect ratio, and aligns it to the start corner.
		holder.ivProduct.setScaleType(ImageView.ScaleType.FIT_START);
		holder.ivProduct.setAdjustViewBounds(true);
		return convertView;
	}

	class ViewHolder {
		NetworkImageView ivProduct;
		TextView tvPrice;
	}
}
