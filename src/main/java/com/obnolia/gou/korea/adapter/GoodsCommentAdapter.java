package com.obnolia.gou.korea.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.obnolia.gou.korea.R;
import com.obnolia.gou.korea.model.GoodsList;

import java.util.HashMap;
import java.util.List;

/**
 * 订单商品评价适配器：每个商品一行，可打分和填写评论；评分和评论按商品编号保存
 */
public class GoodsCommentAdapter extends ImageCacheBaseAdapter {

	private List<GoodsList> mList;
	private LayoutInflater mInflater;
	/** 商品编号 -> 评论 */
	private HashMap<Integer, String> comments = new HashMap<Integer, String>();
	/** 商品编号 -> 评分 */
	private HashMap<Integer, Float> grades = new HashMap<Integer, Float>();

	public GoodsCommentAdapter(Context context, List<GoodsList> list) {
		this.mList = list;
		this.mInflater = LayoutInflater.from(context);
		// Every goods starts with full marks and an empty comment, so each one has an entry in
		// both maps when the order is submitted.
		if (list != null) {
			for (GoodsList goods : list) {
				comments.put(goods.getGoodsId(), "");
				grades.put(goods.getGoodsId(), 5f);
			}
		}
	}

	public HashMap<Integer, String> getComments() {
		return comments;
	}

	public HashMap<Integer, Float> getGrades() {
		return grades;
	}

	@Override
	public int getCount() {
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
		final ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.list_item_order_comment, parent, false);
			holder = new ViewHolder();
			holder.ivProduct = (ImageView) convertView.findViewById(R.id.iv_product_image);
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_product_name);
			holder.rbStar = (RatingBar) convertView.findViewById(R.id.rb_star);
			holder.etComment = (EditText) convertView.findViewById(R.id.et_comment);
			// The listeners write to the goods the row currently shows, which is kept in the
			// holder so a recycled row never writes to the goods it showed before.
			holder.rbStar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
				@Override
				public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
					if (holder.goodsId != null) {
						grades.put(holder.goodsId, rating);
					}
				}
			});
			holder.etComment.addTextChangedListener(new TextWatcher() {
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}

				@Override
				public void afterTextChanged(Editable s) {
					if (holder.goodsId != null) {
						comments.put(holder.goodsId, s.toString());
					}
				}
			});
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		GoodsList model = mList.get(position);
		// Cleared while the recycled views are refilled, so their listeners change no entry.
		holder.goodsId = null;
		holder.tvName.setText(model.getName());
		display(model.getImg(), holder.ivProduct);
		Float grade = grades.get(model.getGoodsId());
		holder.rbStar.setRating(grade == null ? 0f : grade);
		holder.etComment.setText(comments.get(model.getGoodsId()));
		holder.goodsId = model.getGoodsId();
		return convertView;
	}

	class ViewHolder {
		Integer goodsId;
		ImageView ivProduct;
		TextView tvName;
		RatingBar rbStar;
		EditText etComment;
	}
}
