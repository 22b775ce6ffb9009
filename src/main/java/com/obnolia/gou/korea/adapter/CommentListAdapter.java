/*
 * Shows each Comment as a list_item_comment row with a masked nickname, star rating, date and
 * content. Views found once are cached in a ViewHolder tag and reused when rows are recycled. The
 * list is held by reference and never changed here.
 */
package com.obnolia.gou.korea.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.obnolia.gou.korea.R;
import com.obnolia.gou.korea.model.Comment;

import java.util.List;

/**
 * 商品评论列表适配器：昵称、评分、日期和评论内容
 */
public class CommentListAdapter extends BaseAdapter {

	private List<Comment> mList;
	private LayoutInflater mInflater;

	public CommentListAdapter(Context context, List<Comment> list) {
		this.mList = list;
		this.mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list gives zero rows.
		return mList == null ? 0 : mList.size();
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
			convertView = mInflater.inflate(R.layout.list_item_comment, parent, false);
			holder = new ViewHolder();
			holder.tvUserName = (TextView) convertView.findViewById(R.id.tv_user_name);
			holder.ratingBar = (RatingBar) convertView.findViewById(R.id.ratingBar);
			holder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
			holder.tvContent = (TextView) convertView.findViewById(R.id.tv_content);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Comment model = mList.get(position);
		// Nicknames are masked as on the goods detail page: "abcdef" shows as "a****f".
		String nickName = model.getNickName() == null ? "" : model.getNickName();
		// Names of 2 characters or fewer are shown whole; "ab" stays "ab", because masking would
		// leave nothing hidden.
		if (nickName.length() > 2) {
			holder.tvUserName.setText(nickName.charAt(0) + "****" + nickName.charAt(nickName.length() - 1));
		} else {
			holder.tvUserName.setText(nickName);
		}
		// The star value from the model goes straight to the RatingBar.
		holder.ratingBar.setRating(model.getStar());
		holder.tvTime.setText(model.getDate());
		holder.tvContent.setText(model.getContent());
		return convertView;
	}

	class ViewHolder {
		TextView tvUserName;
		RatingBar ratingBar;
		TextView tvTime;
		TextView tvContent;
	}
}
