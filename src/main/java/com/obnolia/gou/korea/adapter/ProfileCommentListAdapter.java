/*
 * Binds a user's purchased products to rows showing the product image, the name and either the
 * existing comment (stars, date, text) or a "no comment" layout. Images load through a Volley
 * ImageLoader that the constructor gets once from ImageLoaderUtil and shares across all rows. The
 * row's comment button starts CommentActivity for a result with request code 100. It passes the
 * product's objectId, category and orderNum as extras, so the calling activity can refresh the
 * list when it returns.
 */
package com.obnolia.gou.korea.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.util.ImageLoaderUtil;
import com.obnolia.gou.korea.R;
import com.obnolia.gou.korea.model.Comment;
import com.obnolia.gou.korea.model.ProfileComment;
import com.obnolia.gou.korea.ui.profile.CommentActivity;

import java.util.List;

public class ProfileCommentListAdapter extends BaseAdapter {
	private List<ProfileComment> mList;
	private LayoutInflater mInflater;
	private ImageLoader imageLoader;

	/**
	 * Kept as an Activity rather than a Context because the button handler calls
	 * startActivityForResult on it.
	 */
	private Activity context;

	public ProfileCommentListAdapter(Activity context,
			List<ProfileComment> list) {
		// init image loader
		imageLoader = ImageLoaderUtil.getInstance(context).getImageLoader();

		this.context = context;
		this.mList = list;
		this.mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.Adapter#getCount()
	 */
	@Override
	public int getCount() {
		return mList.size();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.Adapter#getItem(int)
	 */
	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the ProfileComment.
		return position;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.Adapter#getItemId(int)
	 */
	@Override
	public long getItemId(int id) {
		return id;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.Adapter#getView(int, android.view.View,
	 * android.view.ViewGroup)
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A view is inflated only when none is being recycled; its children are cached in the tag
		// so later binds skip the findViewById calls.
		if (convertView == null) {
			convertView = mInflater.inflate(
					R.layout.list_item_profile_comment, null);
			holder = new ViewHolder();
			holder.btnComment = (Button) convertView
					.findViewById(R.id.btn_comment);
			holder.ivProduct = (NetworkImageView) convertView
					.findViewById(R.id.iv_product_image);
			holder.ratingBar = (RatingBar) convertView
					.findViewById(R.id.ratingBar);
			holder.productName = (TextView) convertView
					.findViewById(R.id.tv_product_name);
			holder.commentTime = (TextView) convertView
					.findViewById(R.id.tv_time);
			holder.comment = (TextView) convertView
					.findViewById(R.id.tv_comment);

			holder.LayoutProduct = (LinearLayout) convertView
					.findViewById(R.id.layout_product);
			holder.LayoutComment = (LinearLayout) convertView
					.findViewById(R.id.layout_comment);
			holder.LayoutNoComment = (LinearLayout) convertView
					.findViewById(R.id.layout_no_comment);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final ProfileComment model = mList.get(position);
		// The Volley image URL is reset on every bind, so a recycled NetworkImageView switches to
		// the current product's picture.
		holder.ivProduct.setImageUrl(model.getImg(), imageLoader);
		// The same loading drawable is used both while the image loads and when loading fails.
		holder.ivProduct.setDefaultImageResId(R.drawable.pic_loading);
		holder.ivProduct.setErrorImageResId(R.drawable.pic_loading);
		holder.productName.setText(model.getName());

		// Both layouts are hidden first and exactly one is then shown. A recycled row therefore
		// never shows both the comment and the no-comment state.
		holder.LayoutComment.setVisibility(View.GONE);
		holder.LayoutNoComment.setVisibility(View.GONE);

		// 评价
		if (model.getComment() == null) {
			// 未评论过
			holder.LayoutNoComment.setVisibility(View.VISIBLE);
		} else {
			// 已评论
			holder.LayoutComment.setVisibility(View.VISIBLE);
			Comment comment = model.getComment();
			// The comment's star value goes straight into RatingBar.setRating, so its scale must
			// match the bar's configured number of stars.
			holder.ratingBar.setRating(comment.getStar());
			holder.commentTime.setText(comment.getDate());
			holder.comment.setText(comment.getContent());
		}

		// The listener is rebound on every bind, so the extras always describe this row's model
		// and not a recycled row's.
		holder.btnComment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("objectId", model.getObjectId());
				intent.putExtra("category", model.getCategory());
				intent.putExtra("orderNum", model.getOrderNum());
				intent.setClass(context, CommentActivity.class);
				context.startActivityForResult(intent, 100);
			}
		});

		return convertView;
	}

	class ViewHolder {
		LinearLayout LayoutProduct;
		LinearLayout LayoutComment;
		LinearLayout LayoutNoComment;

		Button btnComment;
		NetworkImageView ivProduct;
		RatingBar ratingBar;
		TextView productName;
		TextView commentTime;
		TextView comment;
	}

}
