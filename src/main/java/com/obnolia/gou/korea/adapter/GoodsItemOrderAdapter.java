/*
 * Lists the goods lines of one order, showing the name, the quantity as "x" plus the count, the
 * buy price formatted as currency, and the image. Images go through the display method inherited
 * from ImageCacheBaseAdapter. A line whose buy price is zero or less hides its price and shows the
 * present label instead.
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
import com.obnolia.gou.korea.model.GoodsList;

import java.util.List;

public class GoodsItemOrderAdapter extends ImageCacheBaseAdapter {
	
	private LayoutInflater mInflater;
	private List<GoodsList> mList;
	private Context context;
	
	public GoodsItemOrderAdapter(Context context,List<GoodsList> list) {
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
			convertView = mInflater.inflate(R.layout.list_item_order_goods, null);
			holder = new ViewHolder();	
			holder.ivProduct = (ImageView)convertView.findViewById(R.id.iv_product_image);
			holder.tvName = (TextView)convertView.findViewById(R.id.tv_product_name);
			holder.tvPrice = (TextView)convertView.findViewById(R.id.tv_product_price);
			holder.tvCount = (TextView)convertView.findViewById(R.id.tv_product_count);
			holder.tvPresent = (TextView)convertView.findViewById(R.id.tv_present);
			convertView.setTag(holder);
		} else {  
            holder = (ViewHolder) convertView.getTag();  
		}
		GoodsList model = mList.get(position);	
		holder.tvName.setText(model.getName());
		// The currency format is fetched on every bind and receives the price already formatted by
		// ArithUtil.
		String priceFormat = context.getResources().getString(R.string.format_cny);
		double price = model.getBuyPrice();
		// A quantity of 3 shows as "x3".
		holder.tvCount.setText("x"+model.getQuantity());
		holder.tvPrice.setText(String.format(priceFormat,ArithUtil.formatPrice(price)));
		
		// A buy price of zero or below marks a present: the price text is hidden and the present
		// label made visible.
		if(model.getBuyPrice() <= 0){
			holder.tvPrice.setVisibility(View.GONE);
			holder.tvPresent.setVisibility(View.VISIBLE);
		} else {
			holder.tvPrice.setVisibility(View.VISIBLE);
			holder.tvPresent.setVisibility(View.GONE);
		}
		
		// Passes the row's image URL and image view to the inherited display helper.
		display(model.getImg(), holder.ivProduct);
		return convertView;
	}

	class ViewHolder {
		ImageView ivProduct;
		TextView tvName;
		TextView tvPrice;
		TextView tvCount;
		TextView tvPresent;
	}
	
	
}
