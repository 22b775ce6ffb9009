/*
 * Collects a rating and a comment for each goods item of an order, plus three overall scores, and
 * sends them in one request. onCreate reads the GoodsOrder from the "GoodsOrder" intent extra and
 * gives its goods list to GoodsCommentAdapter, which holds per-item comments and grades keyed by
 * goods id. onSubmit walks the goods in order and builds comma-joined ids and stars and a
 * "[split]"-joined comment string. It then checks the overall scores and calls
 * OrderController.AddOrderComment; on success it sets result 826 and finishes.
 */
package com.obnolia.gou.korea.ui.order;

import android.os.Bundle;
import android.widget.RatingBar;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.umeng.analytics.MobclickAgent;
import com.obnolia.android.common.util.StringUtils;
import com.obnolia.android.common.util.ToastUtils;
import com.obnolia.gou.korea.R;
import com.obnolia.gou.korea.adapter.GoodsCommentAdapter;
import com.obnolia.gou.korea.controller.OrderController;
import com.obnolia.gou.korea.http.ResponseListener;
import com.obnolia.gou.korea.model.GoodsList;
import com.obnolia.gou.korea.model.GoodsOrder;
import com.obnolia.gou.korea.ui.base.BaseActivity;
import com.obnolia.gou.korea.widget.ListViewForScrollView;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class OrderCommentActivity extends BaseActivity {

	private static final String TAG = OrderCommentActivity.class
			.getSimpleName();

	private OrderController orderController;

	private GoodsOrder goodsOrder;

	@Bind(R.id.listView)
	ListViewForScrollView listView;

	@Bind(R.id.rb_pickup_way)
	RatingBar rbPickupWay;

	@Bind(R.id.rb_service_attitude)
	RatingBar rbServiceAttitude;

	@Bind(R.id.rb_shopping_experience)
	RatingBar rbShoppingExperience;

	private GoodsCommentAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentCustomView(R.layout.activity_goods_comment,
				R.string.comment);
		ButterKnife.bind(this);
		initView();

		orderController = new OrderController(this);

		goodsOrder = (GoodsOrder) getIntent().getSerializableExtra(
				"GoodsOrder");

		// Without the extra, no adapter is set and the list stays empty.
		if (goodsOrder != null) {
			List<GoodsList> goods = goodsOrder.getGoodsList();

			adapter = new GoodsCommentAdapter(this, goods);
			listView.setAdapter(adapter);
			listView.setFocusable(false);
		}
	}

	@OnClick(R.id.btn_submit)
	public void onSubmit() {
		try {

			StringBuffer goodsIds = new StringBuffer();
			StringBuffer stars = new StringBuffer();
			StringBuffer comments = new StringBuffer();
			// 一个商品对应评分和评论
			HashMap<Integer, String> commentMap = adapter.getComments();
			HashMap<Integer, Float> gradeMap = adapter.getGrades();

			List<GoodsList> goodsMap = goodsOrder.getGoodsList();
			int count = goodsMap.size();
			for (int i = 0; i < count; i++) {
				int goodsId = goodsMap.get(i).getGoodsId();
				goodsIds.append(goodsId + ","); // 商品编号
				// 将评论装进去
				for (Iterator<Map.Entry<Integer, String>> iter = commentMap
						.entrySet().iterator(); iter.hasNext();) {
					Map.Entry<Integer, String> entry = iter.next();
					Object key = entry.getKey();
					Object val = entry.getValue();
					int id = Integer.parseInt(key.toString());
					if (id == goodsId) {
						if (val != null) {
							// "[split]" is removed from the user's text so it cannot add a
							// separator; blank or null comments are sent as "[null]".
							String comment = val.toString().trim()
									.replace("[split]", "");
							// A comment over 500 characters shows a toast and returns before
							// anything is sent.
							if (comment.length() > 500) { // 单个评论不能超过500字符
								ToastUtils.show(this,
										R.string.order_comment_content_length);
								return;
							}
							if (StringUtils.isBlank(comment)) {
								comments.append("[null]" + "[split]");
							} else {
								comments.append(comment + "[split]");
							}
						} else {
							comments.append("[null]" + "[split]");
						}
					}
				}
				// 将商品评分装进去
				for (Iterator<Map.Entry<Integer, Float>> iter = gradeMap
						.entrySet().iterator(); iter.hasNext();) {
					Map.Entry entry = (Map.Entry) iter.next();
					Object key = entry.getKey();
					Object val = entry.getValue();
					int id = Integer.parseInt(key.toString());
					if (id == goodsId) {
						// The grade is truncated to an int, so 4.5 becomes 4.
						int star = (int) Float.parseFloat(entry.getValue()
								.toString());
						stars.append(star + ",");
					}
				}
			}

			int orderType = goodsOrder.getCategory();
			int orderId = goodsOrder.getOrderId();
			String orderNum = goodsOrder.getOrderNum();
			int score1 = (int) rbServiceAttitude.getRating(); // 服务态度
			int score2 = (int) rbPickupWay.getRating(); // 取货方式
			int score3 = (int) rbShoppingExperience.getRating(); // 购物体验
			// Each overall rating is truncated as well, so any rating below 1 blocks submission.
			if (score1 > 0 && score2 > 0 && score3 > 0) {
				if (goodsIds.toString().length() > 0
						&& stars.toString().length() > 0
						&& comments.toString().length() > 0) {
					// The last separator is cut from each string: ids "12,34," give "12,34", and
					// stars "4,3," give "4,3". Comments "good[split][null][split]" lose the 7
					// characters of the final "[split]" and become "good[split][null]".
					String GoodsIds = goodsIds.toString().substring(0,
							goodsIds.toString().length() - 1);
					String Stars = stars.toString().substring(0,
							stars.toString().length() - 1);
					String Comments = comments.toString().substring(0,
							comments.toString().length() - 7);

					orderController.AddOrderComment(orderType, orderId,
							orderNum, score1, score2, score3, GoodsIds, Stars,
							Comments, new ResponseListener() {

								@Override
								public void onSucceed() {
									super.onSucceed();
									ToastUtils.show(OrderCommentActivity.this,
											R.string.comment_succeed);
									OrderCommentActivity.this
											.setResult(826);
									OrderCommentActivity.this.finish();
								}

							});
				} else {
					ToastUtils.show(this,
							getResources().getString(
									R.string.service_comment_empty));
				}
			} else {
				ToastUtils.show(this,
						getResources()
								.getString(R.string.service_comment_empty));
			}

		} catch (Exception e) {
			e.printStackTrace();
			MobclickAgent.reportError(this, e);
		}
	}

	/**
	 * 初始化视图
	 */
	private void initView() {
		// Looks the list up again by id; ButterKnife.bind has already set this field from the same
		// id.
		listView = (ListViewForScrollView) findViewById(R.id.listView);
	}
}
