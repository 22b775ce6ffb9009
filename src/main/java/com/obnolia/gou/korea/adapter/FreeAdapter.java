/*
 * Binds a list of Goods to rows of the free-item layout, showing the name, image, a whole-number
 * star rating, the shop price and a struck-through promotional price. Rows are recycled through a
 * ViewHolder kept in the view's tag. Each bind rewrites every shown field from the item at that
 * position.
 */
package com.obnolia.gou.korea.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.obnolia.gou.korea.R;
import com.obnolia.gou.korea.common.util.ArithUtil;
import com.obnolia.gou.korea.model.Goods;

import java.util.List;

public class FreeAdapter extends BaseAdapter {
	
	@SuppressWarnings("unused")
	private static final String TAG = "FreeAdapter";
	private List<Goods> mList;
	private Context context;
	private LayoutInflater mInflater;
	
	public FreeAdapter(Context context,List<Goods> list) {
		this.mList = list;
		this.context = context; 
		this.mInflater = (LayoutInflater)context.getSystemService
				(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the Goods, so callers have to look the item up in the
		// list by position.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.list_item_free, null);
			holder = new ViewHolder();	
			holder.layoutItem = (LinearLayout)convertView.findViewById(R.id.layout_item);
			holder.ivProduct = (ImageView)convertView.findViewById(R.id.iv_product_image);
			holder.rbComment = (RatingBar)convertView.findViewById(R.id.ratingBar_comment);
			holder.tvName = (TextView)convertView.findViewById(R.id.tv_name);
			holder.shopPrice = (TextView)convertView.findViewById(R.id.shop_price);
			holder.promotePrice = (TextView)convertView.findViewById(R.id.promote_price);
			convertView.setTag(holder);
		} else {  
            holder = (ViewHolder) convertView.getTag();  
		}
		
		Goods model = mList.get(position);	
		holder.tvName.setText(model.getName());
		ImageLoader.getInstance().displayImage(model.getImg(), holder.ivProduct);
		String priceFormat = context.getResources().getString(R.string.format_cny);
		// The cast truncates the score: 3.9 becomes a 3-star rating.
		int start = (int) model.getComment_star();
		holder.rbComment.setRating(start);
		holder.shopPrice.setText(String.format(priceFormat,ArithUtil.formatPrice(model.getShop_price())));
		holder.promotePrice.setText(String.format(priceFormat,ArithUtil.formatPrice(model.getPromote_price())));
		// Unlike FavoriteAdapter, the promotional price is struck through here, not the shop
		// price. setFlags replaces the paint's other flags with this single flag.
		holder.promotePrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG ); //中划线 		
		
		return convertView;
	}

	/**
	 * Holds the row's child views so a recycled row can be rebound without searching its hierarchy
	 * again.
	 */
	class ViewHolder {
		LinearLayout layoutItem;
		ImageView ivProduct;
		RatingBar rbComment;
		TextView tvName;
		TextView shopPrice;
		TextView promotePrice;
	}
	
}
