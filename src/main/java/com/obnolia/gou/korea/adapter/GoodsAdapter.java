/*
 * Fills GoodsItem rows of a shared list layout through GeneralAdapter's convert callback, and
 * picks which price and image to show from the type of the host Context. Images load through the
 * Universal Image Loader singleton with loading and failure drawables, memory and disk caching,
 * and a listener that fades an image in the first time its URI finishes loading. Three optional
 * fields (activity name, comparison price and delivery mode) are shown or hidden depending on
 * whether their text is blank.
 */
package com.obnolia.gou.korea.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.obnolia.android.common.util.StringUtils;
import com.obnolia.gou.korea.R;
import com.obnolia.gou.korea.common.util.ArithUtil;
import com.obnolia.gou.korea.model.GoodsItem;
import com.obnolia.gou.korea.ui.MainActivity;
import com.obnolia.gou.korea.ui.goods.GoodsCombinDetailActivity;
import com.obnolia.gou.korea.ui.goods.GoodsDetailActivity;
import com.obnolia.gou.korea.ui.goods.GoodsListActivity;
import com.obnolia.gou.korea.ui.goods.SearchGoodsActivity;
import com.obnolia.gou.korea.ui.payment.PaymentSucceedActivity;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class GoodsAdapter extends GeneralAdapter<GoodsItem> {

	protected SimpleImageLoadingListener animateFirstListener;
	protected ImageLoader imageLoader;
	protected DisplayImageOptions options;
	/**
	 * Records the URIs that have already faded in, so each image animates only the first time it
	 * completes for this adapter. The list is wrapped for synchronized access.
	 */
	protected List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());
	private Context ctx;
	private String priceFormat;
	private String colonFormat;
	
	public GoodsAdapter(Context context, List data) {
		super(context, R.layout.list_item_xinyihe, data);
		this.ctx = context;
		// Format strings are read once here, not per row. priceFormat takes the formatted price;
		// colonFormat takes the comparison name and the comparison price.
		priceFormat = context.getResources().getString(R.string.format_cny);
		colonFormat = context.getResources().getString(R.string.format_comparison);

		imageLoader = ImageLoader.getInstance();
		if (options == null) {
			options = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.pic_loading) // 设置图片在下载期间显示的图片
					.showImageForEmptyUri(R.drawable.pic_loading_failed) // 设置图片Uri为空或是错误的时候显示的图片
					.showImageOnFail(R.drawable.pic_loading_failed) // 设置图片加载或解码过程中发生错误显示的图片
					.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
					.cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
					.considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
					.build();
		}

		// Only onLoadingComplete adds behavior; the other overrides just pass through to the base
		// listener.
		animateFirstListener = new SimpleImageLoadingListener() {
			@Override
			public void onLoadingCancelled(String imageUri, View view) {
				super.onLoadingCancelled(imageUri, view);
			}

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				super.onLoadingComplete(imageUri, view, loadedImage);
				// A null bitmap gets no animation and its URI is not recorded, so a later
				// successful load of that URI can still fade in.
				if (loadedImage != null) {
					ImageView imageView = (ImageView) view;
					boolean firstDisplay = !displayedImages.contains(imageUri);
					if (firstDisplay) {
						// 是否是第一次显示
						FadeInBitmapDisplayer.animate(imageView, 500); // 将图片淡入显示
						displayedImages.add(imageUri); // 将图片uri添加到集合中
					}
				}
			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				super.onLoadingFailed(imageUri, view, failReason);
			}

			@Override
			public void onLoadingStarted(String imageUri, View view) {
				super.onLoadingStarted(imageUri, view);
			}
		};

	}

	@Override
	public void convert(ViewHolder holder, GoodsItem model, int position) {
		ImageView ivProduct = (ImageView) holder.getView(R.id.iv_product_image);
		TextView tvName = (TextView) holder.getView(R.id.tv_name);
		TextView tvPrice = (TextView) holder.getView(R.id.tv_price);
		TextView tvActivityName = (TextView) holder.getView(R.id.tv_activity_name);
		TextView tvOtherPrice = (TextView) holder.getView(R.id.tv_other_price);
		TextView tvDeliveryMode = (TextView) holder.getView(R.id.tv_deliveryMode);

		String name = model.getName();
		double price = model.getPrice();
		String imgUrl = model.getListImg();
		// The defaults are the plain price and the list image, and MainActivity or any host not
		// listed keeps them. List, search, detail, combination-detail and payment-success hosts
		// show the promote price and the full image instead. For example, a SearchGoodsActivity
		// row with price 99 and promote price 79 displays 79.
		if (this.ctx instanceof GoodsListActivity) {
			price = model.getPromotePrice();
			imgUrl = model.getImg();
		}
		else if (this.ctx instanceof MainActivity) {
			price = model.getPrice();
			imgUrl = model.getListImg();
		} 
		else if (this.ctx instanceof SearchGoodsActivity) {
			price = model.getPromotePrice();
			imgUrl = model.getImg();
		} else if (this.ctx instanceof GoodsDetailActivity
				|| this.ctx instanceof GoodsCombinDetailActivity
				|| this.ctx instanceof PaymentSucceedActivity) {
			price = model.getPromotePrice();
			imgUrl = model.getImg();
		}
		tvName.setText(name);
		tvPrice.setText(String.format(priceFormat, ArithUtil.formatPrice(price)));
		imageLoader.displayImage(imgUrl, ivProduct, options, animateFirstListener);
		if (StringUtils.isBlank(model.getActivityName())) {
			tvActivityName.setVisibility(View.GONE);
		}
		else
		{
			tvActivityName.setText(model.getActivityName());
			tvActivityName.setVisibility(View.VISIBLE);
		}
		if (StringUtils.isBlank(model.getComparisonName())) {
			// INVISIBLE keeps this view's space in the row, whereas the other optional fields use
			// GONE and collapse.
			tvOtherPrice.setVisibility(View.INVISIBLE);
		}
		else
		{			
			tvOtherPrice.setText(String.format(colonFormat, model.getComparisonName(), model.getComparisonPrice()));
			tvOtherPrice.setVisibility(View.VISIBLE);
		}		
		if (StringUtils.isBlank(model.getDeliveryMode())) {
			// The text is cleared as well as hidden, so a recycled row keeps no earlier delivery
			// mode text.
			tvDeliveryMode.setText("");
			tvDeliveryMode.setVisibility(View.GONE);
		}
		else
		{
			tvDeliveryMode.setText(model.getDeliveryMode());
			tvDeliveryMode.setVisibility(View.VISIBLE);
		}	
	}	
}
