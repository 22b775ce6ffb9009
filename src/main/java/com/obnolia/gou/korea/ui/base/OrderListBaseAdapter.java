/*
 * Serves rows from a list of untyped order objects. A row's views are looked up once per new row
 * view and cached in a ViewHolder stored as the view's tag; then initView lets the subclass fill
 * the row for its position. IOrderList is the callback through which a row hands its order back to
 * the activity.
 */
package com.obnolia.gou.korea.ui.base;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.obnolia.gou.korea.R;

import java.util.List;

/**
 * 订单列表适配器基类: inflates the shared order row and hands its views to initView, which each
 * order type fills.
 */
public abstract class OrderListBaseAdapter extends BaseAdapter {

	private List<Object> list;
	private LayoutInflater mInflater;

	public OrderListBaseAdapter(Activity activity, List<Object> list) {
		this.list = list;
		this.mInflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an id follows the row, not the order, when the list
		// changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// Inflating with a null parent ignores the row root's layout params; a fresh holder is
			// built only on this path.
			convertView = mInflater.inflate(R.layout.list_item_order, null);
			holder = new ViewHolder();
			holder.status = (TextView) convertView.findViewById(R.id.status);
			holder.ivProduct = (ImageView) convertView.findViewById(R.id.iv_product_image);
			holder.tvProductName = (TextView) convertView.findViewById(R.id.tv_product_name);
			holder.tvProductPrice = (TextView) convertView.findViewById(R.id.tv_product_price);
			holder.tvProductCount = (TextView) convertView.findViewById(R.id.tv_product_count);
			holder.tvProductDays = (TextView) convertView.findViewById(R.id.tv_product_days);
			holder.good_sum = (TextView) convertView.findViewById(R.id.good_sum);
			holder.tvOrderTotalPrice = (TextView) convertView.findViewById(R.id.order_total);
			holder.operation = (Button) convertView.findViewById(R.id.operation);
			convertView.setTag(holder);
		} else {
			// Recycled rows reuse the cached holder, so initView must set every field it uses or
			// values from another order stay visible.
			holder = (ViewHolder) convertView.getTag();
		}
		initView(holder, position);
		return convertView;
	}

	/**
	 * 填充一行订单
	 */
	public abstract void initView(ViewHolder holder, int position);

	public static class ViewHolder {
		public TextView status;
		public ImageView ivProduct;
		public TextView tvProductName;
		public TextView tvProductPrice;
		public TextView tvProductCount;
		public TextView tvProductDays;
		public TextView good_sum;
		public TextView tvOrderTotalPrice;
		public Button operation;
	}

	/**
	 * 订单操作回调: the list activity pays the order the row hands it.
	 */
	public interface IOrderList {
		void Operation(Object object);
	}
}
