/*
 * Binds a list of Goods to favorite rows that show the name, image, a whole-number star rating, a
 * struck-through shop price and a promotional price, plus a checkbox that appears only in edit
 * mode. Checkbox state lives in a static map keyed by goods id, so every instance shares it.
 * initDate seeds that map to false for each item, and each row's listener updates it; other
 * classes read it through getIsSelected. onIsEdit switches checkbox visibility and redraws the
 * list. The first notifyDataSetChanged on an instance also resets every item to unselected.
 */
package com.obnolia.gou.korea.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.obnolia.gou.korea.R;
import com.obnolia.gou.korea.common.util.ArithUtil;
import com.obnolia.gou.korea.model.Goods;

import java.util.HashMap;
import java.util.List;

public class FavoriteAdapter extends BaseAdapter {
	
	private LayoutInflater mInflater;
	private List<Goods> mList;
	private Context context;
	
	private boolean isInit = false;
	private boolean isEdit = false;
	
	/**
	 * Static, so selections outlive a single adapter instance and can be read without one;
	 * getIsSelected creates the map on first use.
	 */
	private static HashMap<Integer, Boolean> isSelected;
	
	public FavoriteAdapter(Context context,List<Goods> list) {
		this.mList = list;
		this.context = context; 
		this.mInflater = (LayoutInflater)context.getSystemService
				(Context.LAYOUT_INFLATER_SERVICE);
		// Seeds every current item as unselected, so getView finds an entry for each id it binds.
		initDate();
	}
	
	public void onIsEdit(boolean isEdit){
		this.isEdit = isEdit;
		this.notifyDataSetChanged();	
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
		// Only the first call reseeds the map; later refreshes keep the user's checks. Because
		// onIsEdit goes through here, the first switch into edit mode clears any earlier
		// selection.
		if(!isInit){
			this.isInit = true;
			initDate();
		}
	}
	

	@SuppressLint("UseSparseArrays") 
	public static HashMap < Integer, Boolean > getIsSelected() {
		if(isSelected == null) isSelected = new HashMap<Integer, Boolean>();
		return isSelected;
	} 
	
	// 初始化isSelected的数据  
	private void initDate(){ 	
		for (int i = 0; i < mList.size(); i++) {
			Goods model = mList.get(i);
			getIsSelected().put(model.getId(), false);  
		}  
	}
	
	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams") 
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.list_item_favorite, null);
			holder = new ViewHolder();	
			holder.layoutItem = (LinearLayout)convertView.findViewById(R.id.layout_item);
			holder.cbSelected = (CheckBox)convertView.findViewById(R.id.cb_selected);
			holder.ivProduct = (ImageView)convertView.findViewById(R.id.iv_product_image);
			holder.rbComment = (RatingBar)convertView.findViewById(R.id.ratingBar_comment);
			holder.tvName = (TextView)convertView.findViewById(R.id.tv_name);
			holder.shopPrice = (TextView)convertView.findViewById(R.id.shop_price);
			holder.promotePrice = (TextView)convertView.findViewById(R.id.promote_price);
			convertView.setTag(holder);
		} else {  
            holder = (ViewHolder) convertView.getTag();  
		}
		
		final Goods model = mList.get(position);	
		
		holder.tvName.setText(model.getName());
		if(isEdit){
			holder.cbSelected.setVisibility(View.VISIBLE);
		}
		else
		{
			holder.cbSelected.setVisibility(View.GONE);
		}
		ImageLoader.getInstance().displayImage(model.getImg(), holder.ivProduct);
		String priceFormat = context.getResources().getString(R.string.format_cny);
		// The cast truncates, so a comment score of 4.7 shows as 4 stars.
		int start = (int) model.getComment_star();
		holder.rbComment.setRating(start);
		holder.shopPrice.setText(String.format(priceFormat,ArithUtil.formatPrice(model.getShop_price())));
		holder.promotePrice.setText(String.format(priceFormat,ArithUtil.formatPrice(model.getPromote_price())));	
		// setFlags replaces the paint's whole flag set with strike-through only. It is applied on
		// every bind, so recycled rows always carry it.
		holder.shopPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG ); //中划线 		
		
		boolean select = Boolean.TRUE.equals(getIsSelected().get(model.getId()));//加载当前的选中状态; rows of later pages have no entry yet
		// detach the listener of a recycled row so it does not update the previous item
		holder.cbSelected.setOnCheckedChangeListener(null);
		holder.cbSelected.setChecked(select);
		
		// The listener captures this row's model, so a toggle is stored under the id of the item
		// bound right now, not the one the view showed before.
		holder.cbSelected.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				getIsSelected().put(model.getId(), isChecked);
			}
		});
		
		return convertView;
	}

	
	/**
	 * Keeps the row's child views in the inflated view's tag, so recycled rows skip the
	 * findViewById lookups.
	 */
	class ViewHolder {
		LinearLayout layoutItem;
		CheckBox cbSelected;
		ImageView ivProduct;
		RatingBar rbComment;
		TextView tvName;
		TextView shopPrice;
		TextView promotePrice;
	}
	
}
