/*
 * Binds goods orders to list rows showing item count, weight, total price, a status label and a
 * nested list of the order's goods, plus one action button chosen by order status. Status 1 asks
 * the hosting AllOrderActivity to pay. Status 2 with category 1 asks for confirmation, sends a
 * receipt confirmation through OrderController and then calls the activity's onReceipted. Status 3
 * opens OrderCommentActivity for a result. The button's click handler reads the status again at
 * click time, so its behaviour always matches the label set during binding.
 */
package com.obnolia.gou.korea.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obnolia.gou.korea.R;
import com.obnolia.gou.korea.common.util.ArithUtil;
import com.obnolia.gou.korea.common.util.ToastUtil;
import com.obnolia.gou.korea.common.util.ViewUtils;
import com.obnolia.gou.korea.controller.OrderController;
import com.obnolia.gou.korea.model.GoodsList;
import com.obnolia.gou.korea.model.GoodsOrder;
import com.obnolia.gou.korea.ui.dialog.CommonDialog;
import com.obnolia.gou.korea.ui.interfaces.impl.ResponseHandlerImpl;
import com.obnolia.gou.korea.ui.order.AllOrderActivity;
import com.obnolia.gou.korea.ui.order.OrderCommentActivity;
import com.obnolia.gou.korea.ui.order.OrderState;

import java.util.List;

public class OrderAdapter extends BaseAdapter {
	private List<GoodsOrder> mList;
	private LayoutInflater mInflater;

	/**
	 * Typed as AllOrderActivity rather than Context because the click handlers call its onPayment
	 * and onReceipted callbacks and start activities for results through it.
	 */
	private AllOrderActivity context;

	public OrderAdapter(AllOrderActivity context, List<GoodsOrder> list) {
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
		// Returns the boxed position, not the GoodsOrder, so callers must index the list
		// themselves to get the order.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A new row is inflated once and its child views are cached in a ViewHolder stored as the
		// tag. Recycled rows reuse that holder, so every view below must be set again on each call
		// or it keeps the previous order's state.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.list_item_good_order,
					null);
			holder = new ViewHolder();
			holder.layoutParent = (LinearLayout) convertView
					.findViewById(R.id.layout_parent);
			holder.good_sum = (TextView) convertView
					.findViewById(R.id.good_sum);
			holder.good_price = (TextView) convertView
					.findViewById(R.id.good_price);
			holder.goodWeight = (TextView) convertView
					.findViewById(R.id.goods_weight);
			holder.status = (TextView) convertView.findViewById(R.id.status);
			holder.operation = (Button) convertView.findViewById(R.id.operation);
			holder.listView = (ListView) convertView
					.findViewById(R.id.listView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final GoodsOrder model = mList.get(position);
		String sumFormat = context.getResources().getString(R.string.format_sum_goods);
		String priceFormat = context.getResources().getString(R.string.format_cny);
		String weightFormat = context.getResources()
				.getString(R.string.format_weight_kg);

		holder.good_sum.setText(String.format(sumFormat,
				model.getGoodsNum()));

		// Weight is shown only when it is positive. A zero weight writes empty text, so a recycled
		// row never keeps an earlier order's weight.
		holder.goodWeight.setText((model.getWeight() > 0) ? String.format(weightFormat,
				model.getWeight()) : "");

		holder.good_price.setText(String.format(priceFormat,
				ArithUtil.formatPrice(model.getTotalPrice())));

		// 增加一个状态栏显示
		holder.status.setText(OrderState.getInstace().getTextState(context,
				model.getStatus()));

		// 增加listview适配器呈现商品信息
		GoodsItemOrderAdapter adapter = new GoodsItemOrderAdapter(context,
				model.getGoodsList());
		// A fresh nested adapter is created on every bind, so the inner list always shows the
		// current order's goods.
		holder.listView.setAdapter(adapter);
		// The inner list's height is measured from its children, so all goods show inside the
		// outer row. The three calls that follow make the inner list ignore presses.
		ViewUtils.setListViewHeightBasedOnChildren(holder.listView);
		holder.listView.setClickable(false);
		holder.listView.setPressed(false);
		holder.listView.setEnabled(false);

		StringBuffer body = new StringBuffer();
		List<GoodsList> item = model.getGoodsList();
		int count = item.size();
		for (int i = 0; i < count; i++) {
			GoodsList goodsItem = item.get(i);
			body.append(goodsItem.getName() + ",");
		}
		// Hidden by default because rows are recycled; only the status cases below make the button
		// visible again.
		holder.operation.setVisibility(View.INVISIBLE);
		
		switch (model.getStatus()) {
		case 1:
			holder.operation.setVisibility(View.VISIBLE);
			holder.operation.setText(OrderState.getInstace().getGoodsStateText(
					context, model.getStatus()));
			holder.operation.setTag(model.getStatus());
			break;
		case 2:
			// For status 2 the button appears only when the category is 1; otherwise it stays
			// invisible even though its listener is still attached.
			if (model.getCategory() == 1) {
				holder.operation.setVisibility(View.VISIBLE);
				holder.operation.setText(OrderState.getInstace()
						.getGoodsStateText(context, model.getStatus()));
				holder.operation.setTag(model.getStatus());
			}
			break;
		case 3:
			holder.operation.setVisibility(View.VISIBLE);
			holder.operation.setText(OrderState.getInstace().getGoodsStateText(
					context, model.getStatus()));
			holder.operation.setTag(model.getStatus());
			break;
		default:
			break;
		}
		// The listener is replaced on every bind, so a recycled button always acts on the order
		// currently shown in its row.
		holder.operation.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (model.getStatus() == 1) {
					context.onPayment(model);
				} else if (model.getStatus() == 2) {
					// Constructing the CommonDialog is enough to show it; Ok runs only if the user
					// confirms.
					new CommonDialog(context,context.getResources().getString(R.string.confirm_to_receipted)) {
						@Override
						public void Ok() {
							// 确认收货
							new OrderController(OrderAdapter.this.context).onOrderConfirm(
									model.getOrderId(),
									new ResponseHandlerImpl() {
										@Override
										public void onSuccess() {
											ToastUtil.getInstance().show(R.string.receipted_succeed);
											// 返回确认收货
											OrderAdapter.this.context.onReceipted();
										}
									});
						}
					};
				} else if (model.getStatus() == 3) {
					Intent intent = new Intent();
					intent.setClass(context, OrderCommentActivity.class);
					intent.putExtra("GoodsOrder", model);
					// Uses request code 100, so AllOrderActivity receives the comment screen's
					// result through onActivityResult.
					context.startActivityForResult(intent, 100);
				}
			}
		});
		return convertView;
	}

	class ViewHolder {
		LinearLayout layoutParent;
		TextView good_sum;
		TextView good_price;
		TextView goodWeight;
		TextView status;
		Button operation;
		ListView listView;
	}
}
