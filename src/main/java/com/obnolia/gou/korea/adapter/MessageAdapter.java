/*
 * Binds messages to rows of title, content, time and a read-state icon. getView inflates a row
 * only when no recycled view is given and keeps its four child views in a ViewHolder set as the
 * row's tag. On reuse it fetches that holder and overwrites every field from the message at the
 * position, so nothing from the row's previous message remains.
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
import com.obnolia.gou.korea.model.Message;

import java.util.List;

/**
 * 消息适配器: each row shows the message's title, content and time, with an unread or read icon
 * from its read flag (1 = read).
 */
public class MessageAdapter extends BaseAdapter {

	/**
	 * Found once per inflated row; recycled rows reuse these references.
	 */
	class ViewHolder {
		ImageView ivStatus;
		TextView tvTitle;
		TextView tvContent;
		TextView tvTime;
	}

	private List<Message> mList;
	private LayoutInflater mInflater;

	public MessageAdapter(Context context, List<Message> list) {
		this.mList = list;
		this.mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
			convertView = mInflater.inflate(R.layout.list_item_message, null);
			holder = new ViewHolder();
			holder.ivStatus = (ImageView) convertView.findViewById(R.id.img_status);
			holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
			holder.tvContent = (TextView) convertView.findViewById(R.id.tv_content);
			holder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Message model = mList.get(position);
		holder.tvTitle.setText(model.getTitle());
		holder.tvContent.setText(model.getContent());
		holder.tvTime.setText(model.getCreateTime());
		// Only a read flag of exactly 1 picks the read icon, while 0 or any other value shows the
		// unread one. The icon is set either way, so a reused row never keeps its old state.
		holder.ivStatus.setImageResource(model.getReadFlag() == 1
				? R.drawable.message_img_yidu : R.drawable.message_img_weidu);
		return convertView;
	}
}
