/*
 * Lists payment methods and marks one as selected. The selection is only an id: itemClick stores
 * it and calls notifyDataSetChanged, so the list redraws and each row in getView shows its check
 * mark only when its Payment's id equals that id. getSelectedId lets the screen read the choice
 * back. Rows are inflated once and recycled through a ViewHolder kept in the tag.
 */
package com.obnolia.gou.korea.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obnolia.gou.korea.R;

import java.util.List;

/**
 * 支付方式适配器: one row per payment method, with a check mark on the selected one.
 */
public class PaymentAdapter extends BaseAdapter {

	class ViewHolder {
		ImageView ivIcon;
		TextView tvName;
		TextView tvInfo;
		ImageView ivCheck;
	}

	private List<Payment> mList;
	private LayoutInflater mInflater;
	/**
	 * Id of the selected payment method; 0 until itemClick picks one.
	 */
	private int selectedId = 0;

	public PaymentAdapter(Context context, List<Payment> list) {
		this.mList = list;
		this.mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * 选中支付方式
	 */
	public void itemClick(int id) {
		this.selectedId = id;
		// Without this redraw the check mark would stay on the previously selected row.
		notifyDataSetChanged();
	}

	public int getSelectedId() {
		return selectedId;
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.list_item_payment, null);
			holder = new ViewHolder();
			holder.ivIcon = (ImageView) convertView.findViewById(R.id.iv_icon);
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tvInfo = (TextView) convertView.findViewById(R.id.tv_info);
			holder.ivCheck = (ImageView) convertView.findViewById(R.id.iv_check);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Payment model = mList.get(position);
		holder.ivIcon.setImageResource(model.getResid());
		holder.tvName.setText(model.getName());
		holder.tvInfo.setText(model.getInfo());
		// INVISIBLE keeps the row's layout the same whether checked or not, and setting visibility
		// on every bind clears a check left on a recycled row. With the initial 0, no row is
		// checked unless some Payment has id 0.
		holder.ivCheck.setVisibility(model.getId() == selectedId ? View.VISIBLE : View.INVISIBLE);
		return convertView;
	}
}
