/*
 * Fills travel-order rows through OrderListBaseAdapter's initView hook, which receives a ready
 * ViewHolder and a position. Each row shows the status text, the image (loaded by Universal Image
 * Loader), name, unit price, quantity and amount paid. For orders awaiting payment (status 1), the
 * action button first validates the order through OrderValidateController. When the response
 * arrives, it hands the order to the hosting activity through IOrderList.Operation.
 */
package com.obnolia.gou.korea.adapter;

import android.app.Activity;
import android.view.View;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.obnolia.gou.korea.R;
import com.obnolia.gou.korea.common.util.ArithUtil;
import com.obnolia.gou.korea.controller.OrderValidateController;
import com.obnolia.gou.korea.http.ResponseListener;
import com.obnolia.gou.korea.model.RequestResult;
import com.obnolia.gou.korea.model.TravelOrder;
import com.obnolia.gou.korea.ui.base.OrderListBaseAdapter;
import com.obnolia.gou.korea.ui.order.OrderState;

import java.util.List;

public class TourOrderAdapter extends OrderListBaseAdapter {

	private IOrderList listener;
	private List<Object> list;
	private Activity activity;

	public TourOrderAdapter(Activity activity, List<Object> list) {
		super(activity, list);
		this.list = list;
		this.activity = activity;
		// The hosting activity must implement IOrderList; any other activity causes a
		// ClassCastException here, when the adapter is built.
		this.listener = (IOrderList) activity;
	}

	@Override
	public void initView(ViewHolder holder, int position) {
		// List elements are plain Objects cast to TravelOrder; any other element type throws when
		// its row is bound.
		final TravelOrder model = (TravelOrder) list.get(position);

		String priceCnyFormat = activity.getResources().getString(
				R.string.format_cny);
		String sumFormat = activity.getResources().getString(
				R.string.format_sum_product);
		String payPriceFormat = activity.getResources().getString(
				R.string.format_payPrice);

		// 状态取中文文本
		holder.status.setText(OrderState.getInstace().getTourState(activity,
				model.getStatus()));

		ImageLoader.getInstance().displayImage(model.getImg(), holder.ivProduct);
		holder.tvProductName.setText(model.getName());
		double price = model.getPrice();
		holder.tvProductPrice.setText(String.format(priceCnyFormat,
				ArithUtil.formatPrice(price)));
		// Quantity is shown twice: as "x" plus the number beside the product, and through the sum
		// format string.
		holder.tvProductCount.setText("x" + model.getNum());
		holder.good_sum.setText(String.format(sumFormat, model.getNum()));

		holder.tvOrderTotalPrice.setText(String.format(payPriceFormat,
				ArithUtil.formatPrice(model.getPayPrice())));

		// GONE removes the button from the layout; only status 1 brings it back, and recycled rows
		// start hidden again.
		holder.operation.setVisibility(View.GONE);
		
		switch (model.getStatus()) {
		case 1:
			holder.operation.setVisibility(View.VISIBLE);
			holder.operation.setText(OrderState.getInstace().getGoodsStateText(
					activity, model.getStatus()));
			break;
		default:
			break;
		}
		holder.operation.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (model.getStatus() == 1) {
					// 待付款：验证订单
					OrderValidateController controller = new OrderValidateController(
							activity);
					// Validation goes through the server before payment. The activity is notified
					// only from the response callback, not directly on click.
					controller.onTourOrderValidate(model.getOrderId(),
							new ResponseListener() {
								@Override
								public void onResponse(RequestResult result) {
									// Operation runs after the base handling whenever onResponse
									// is invoked; the result is not inspected here.
									super.onResponse(result);
									TourOrderAdapter.this.listener.Operation(model);
								}
							});
				}
			}
		});
	}
}
