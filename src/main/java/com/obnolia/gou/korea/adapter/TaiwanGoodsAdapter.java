/*
 * Binds category goods to rows showing the name, the promotion price, an image, an optional
 * promotion label, the sold count and the delivery mode. Images come from the Universal Image
 * Loader singleton. The display options are built once in the constructor: separate placeholders
 * for loading, an empty URL and a failure, plus memory and disk caching and EXIF handling. Every
 * displayImage call also passes one shared AnimateFirstDisplayListener.
 */
package com.obnolia.gou.korea.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.obnolia.android.common.util.StringUtils;
import com.obnolia.gou.korea.R;
import com.obnolia.gou.korea.common.util.ArithUtil;
import com.obnolia.gou.korea.model.CategoryGoods;

import java.util.List;

public class TaiwanGoodsAdapter extends BaseAdapter {

	private List<CategoryGoods> mList;
	private LayoutInflater mInflater;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;

	/**
	 * A single listener instance is shared by all rows.
	 */
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

	private Context context;

	public TaiwanGoodsAdapter(Context context, List<CategoryGoods> list) {
		this.mList = list;
		this.context = context;
		this.mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
		builder.showImageOnLoading(R.drawable.pic_loading)// 下载过程显示的图片
				.showImageForEmptyUri(R.drawable.ic_empty_data)// url为空时显示的图片
				.showImageOnFail(R.drawable.pic_loading_failed)// 图片加载失败显示的图片
				.cacheInMemory(true)// 是否要在内存缓存
				.cacheOnDisk(true)// 是否要在本地缓存
				.considerExifParams(true);// 是否考虑图片的EXIF信息
		// The built options are immutable and reused for every row's image request.
		options = builder.build();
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

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = mInflater
					.inflate(R.layout.list_item_gotaiwan, null);
			holder = new ViewHolder();
			holder.ivProduct = (ImageView) convertView
					.findViewById(R.id.iv_product_image);
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tvPrice = (TextView) convertView.findViewById(R.id.tv_price);
			holder.tvActivityName = (TextView) convertView
					.findViewById(R.id.tv_activity_name);
			holder.tvSaleNum = (TextView) convertView
					.findViewById(R.id.tv_saleNum);
			holder.tvDeliveryMode = (TextView) convertView
					.findViewById(R.id.tv_deliveryMode);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		CategoryGoods model = mList.get(position);
		holder.tvName.setText(model.getName());
		String priceFormat = context.getResources().getString(R.string.format_cny);
		holder.tvPrice.setText(String.format(priceFormat,
				ArithUtil.formatPrice(model.getPromotePrice())));

		String imageUrl = model.getImg();
		// The URL is stored as the view's tag, and the loading placeholder is set before the
		// request. A recycled image view therefore never briefly shows the previous row's picture.
		holder.ivProduct.setTag(imageUrl);
		holder.ivProduct.setImageResource(R.drawable.pic_loading);
		imageLoader.displayImage(model.getImg(), holder.ivProduct, options,
				animateFirstListener);

		// 设置促销标识
		holder.tvActivityName.setVisibility(View.GONE);
		// The label was hidden just above and is shown again only for a non-blank activity name,
		// so recycled rows never keep an old promotion label.
		if (!StringUtils.isBlank(model.getActivityName())) {
			holder.tvActivityName.setText(model.getActivityName());
			holder.tvActivityName.setVisibility(View.VISIBLE);
		}
		// The count is built by plain concatenation; for example, saleNum 12 gives "已售12件".
		holder.tvSaleNum.setText("已售" + model.getSaleNum() + "件");
		holder.tvDeliveryMode.setText(model.getDeliveryMode());

		return convertView;
	}

	class ViewHolder {
		ImageView ivProduct;

		TextView tvName;
		TextView tvPrice;

		TextView tvActivityName;
		TextView tvSaleNum;
		TextView tvDeliveryMode;
	}
}
