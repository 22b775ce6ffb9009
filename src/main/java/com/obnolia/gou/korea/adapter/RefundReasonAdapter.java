/*
 * Lists refund reasons and checks the one whose id was chosen. setId stores the chosen id and asks
 * for a redraw, and getView shows the check on the row whose reason id matches. getId returns the
 * choice, which is null while none has been made. Rows are inflated once and reused through a
 * ViewHolder kept in the tag.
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
import com.obnolia.gou.korea.model.RefundReason;

import java.util.List;

/**
 * 退款原因适配器: the tapped reason is checked and its id is sent with the refund.
 */
public class RefundReasonAdapter extends BaseAdapter {

	class ViewHolder {
		TextView tvName;
		ImageView ivCheck;
	}

	private List<RefundReason> mList;
	private LayoutInflater mInflater;
	/**
	 * Id of the chosen reason; null until one is tapped, so the refund is sent without a reason.
	 */
	private Integer id = null;

	public RefundReasonAdapter(Context context, List<RefundReason> list) {
		this.mList = list;
		this.mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public Integer getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
		// Redraws the rows so the check moves to the new choice and off the old one.
		notifyDataSetChanged();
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
			convertView = mInflater.inflate(R.layout.list_item_refund_reason, null);
			holder = new ViewHolder();
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
			holder.ivCheck = (ImageView) convertView.findViewById(R.id.iv_check);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		RefundReason model = mList.get(position);
		holder.tvName.setText(model.getReason());
		// With no choice yet, the null test leaves every row unchecked. Visibility is set either
		// way, so a recycled row drops an old check.
		boolean checked = id != null && id == model.getId();
		holder.ivCheck.setVisibility(checked ? View.VISIBLE : View.INVISIBLE);
		return convertView;
	}
}
