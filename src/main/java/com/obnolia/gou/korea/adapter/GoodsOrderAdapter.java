/*
 * Renders each GoodsOrder of GoodsOrderListActivity as a row with the goods count, total price,
 * status text, a nested list of its goods lines and one action button. The nested ListView gets a
 * new GoodsItemOrderAdapter on every bind, is sized to its children, and is disabled. The button
 * appears for status 1, where a click hands the order back to the activity. It also appears for
 * status 2 on category 1 orders, where a confirm dialog sends the receipt confirmation through
 * OrderController and posts message 1 to the supplied handler on success.
 */
package com.obnolia.gou.korea.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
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
import com.obnolia.gou.korea.common.util.ViewUtils;
import com.obnolia.gou.korea.controller.OrderController;
import com.obnolia.gou.korea.model.GoodsList;
import com.obnolia.gou.korea.model.GoodsOrder;
import com.obnolia.gou.korea.ui.dialog.CommonDialog;
import com.obnolia.gou.korea.ui.interfaces.impl.ResponseHandlerImpl;
import com.obnolia.gou.korea.ui.order.GoodsOrderListActivity;
import com.obnolia.gou.korea.ui.order.OrderState;

import java.util.List;

public class GoodsOrderAdapter extends BaseAdapter{
	
	private LayoutInflater mInflater;
	private List<GoodsOrder> mList;
	/**
	 * Typed as the concrete activity because the button calls its onStartActivityForResult.
	 */
	private GoodsOrderListActivity context;
	/**
	 * Receives an empty message with what set to 1 after a receipt confirmation succeeds.
	 */
	private Handler handler;
	
	public GoodsOrderAdapter(GoodsOrderListActivity context,List<GoodsOrder> list,Handler handler) {
		this.mList = list;
		this.context = context; 
		this.handler = handler;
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
			convertView = mInflater.inflate(R.layout.list_item_good_order, null);
			holder = new ViewHolder();	
			holder.layoutParent = (LinearLayout)convertView.findViewById(R.id.layout_parent);
			holder.good_sum = (TextView)convertView.findViewById(R.id.good_sum);
			holder.good_price = (TextView)convertView.findViewById(R.id.good_price);
			holder.status = (TextView)convertView.findViewById(R.id.status);
			holder.operation = (Button)convertView.findViewById(R.id.operation);
			holder.listView = (ListView)convertView.findViewById(R.id.listView);
			convertView.setTag(holder);
		} else {  
            holder = (ViewHolder) convertView.getTag();  
		}
		final GoodsOrder model = mList.get(position);		
		String sumFormat = context.getResources().getString(R.string.format_sum_good);
		String priceFormat = context.getResources().getString(R.string.format_price_good);
		String statusFormat = context.getResources().getString(R.string.format_status);
		holder.good_sum.setText(String.format(sumFormat, model.getGoodsNum()));
		holder.good_price.setText(String.format(priceFormat, ArithUtil.formatPrice(model.getTotalPrice())));
		// OrderState turns the numeric status into display text, which is then placed into the
		// status format.
		holder.status.setText(String.format(statusFormat, OrderState.getInstace().getTextState(context, model.getStatus())));
		GoodsItemOrderAdapter adapter = new GoodsItemOrderAdapter(context,model.getGoodsList());
		holder.listView.setAdapter(adapter);
		// Sets the nested list's height from its children, so every goods line is laid out inside
		// the row.
		ViewUtils.setListViewHeightBasedOnChildren(holder.listView);
		// With clicking, pressing and enabling turned off, the nested list does not react to
		// touches itself.
		holder.listView.setClickable(false);
		holder.listView.setPressed(false);
		holder.listView.setEnabled(false);
		StringBuffer body = new StringBuffer();
		List<GoodsList> item = model.getGoodsList();
		int count = item.size();
		for(int i=0;i<count;i++){
			GoodsList goodsItem = item.get(i);
			body.append(goodsItem.getName()+",");
		}
		// Hidden first, so a recycled row shows the button only when this order's status calls for
		// it.
		holder.operation.setVisibility(View.GONE);
		switch (model.getStatus()) {
		case 1:
			holder.operation.setVisibility(View.VISIBLE);
			holder.operation.setText(OrderState.getInstace().getGoodsStateText(context, model.getStatus()));
			// The status is stored as the button's tag alongside the text that describes the
			// action.
			holder.operation.setTag(model.getStatus());
			break;
		case 2:
			// For status 2 the button shows only on category 1 orders; other categories leave it
			// hidden.
			if(model.getCategory() == 1)
			{
				holder.operation.setVisibility(View.VISIBLE);
				holder.operation.setText(OrderState.getInstace().getGoodsStateText(context, model.getStatus()));
				holder.operation.setTag(model.getStatus());
			}			
			break;

		default:
			break;
		}
		// The listener reads the captured order's status at click time: 1 leads to the activity, 2
		// to the confirmation dialog.
		holder.operation.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				if (model.getStatus() == 1) {
					context.onStartActivityForResult(model);
				}
				else if (model.getStatus() == 2) {
					// Only the dialog's Ok callback sends the confirmation request for this
					// order's id.
					new CommonDialog(context,context.getResources().getString(R.string.confirm_to_receipted)) {						
						@Override
						public void Ok() {						
							new OrderController(context).onOrderConfirm(model.getOrderId(), new ResponseHandlerImpl(){
								@Override
								public void onSuccess() {                 
									handler.sendEmptyMessage(1);
								}
							});      					
						}
					};
				}
			}
		});
		return convertView;
	}


	class ViewHolder {
		LinearLayout layoutParent;
		TextView good_sum;
		TextView good_price;
		TextView status;
		Button operation;
		ListView listView;
	}
	
	
}
