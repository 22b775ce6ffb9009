/*
 * Shows the user's favourite goods as a paged pull-to-refresh list and lets them delete several at
 * once. onLoading builds the list and adapter, then onRefreshData sends the token and pageNo
 * through the base class's onListRefresh, and parseResult and parsePage take the response, filling
 * the list and the user's favourite count. pageNo is shared state: a pull-down resets it to 1 so
 * parseResult replaces the list, while load-more increments it so results are appended. The menu
 * label toggles edit mode, whose footer delete button sends the selected keys and reloads page 1
 * on success.
 */
package com.obnolia.gou.korea.ui.profile;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.obnolia.gou.korea.R;
import com.obnolia.gou.korea.TaiwanApplication;
import com.obnolia.gou.korea.adapter.FavoriteAdapter;
import com.obnolia.gou.korea.common.util.MyPreferenceManager;
import com.obnolia.android.common.util.StringUtils;
import com.obnolia.android.common.util.TimeUtils;
import com.obnolia.gou.korea.common.util.ToastUtil;
import com.obnolia.android.widget.XListView;
import com.obnolia.gou.korea.controller.FavoritesController;
import com.obnolia.gou.korea.http.API;
import com.obnolia.gou.korea.model.Goods;
import com.obnolia.gou.korea.model.UserInfo;
import com.obnolia.gou.korea.ui.base.BaseRequestActivity;
import com.obnolia.gou.korea.ui.goods.GoodsDetailActivity;
import com.obnolia.gou.korea.ui.interfaces.impl.ResponseHandlerImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FavoritesActivity extends BaseRequestActivity implements
		XListView.IXListViewListener {

	private XListView mListView;

	private Button btnDelete;

	private Context context;

	private FavoriteAdapter adapter;

	private FavoritesController favoritesController;

	/**
	 * Request parameters reused across calls; created on the first refresh, then replaced by the
	 * map handed back to parseResult.
	 */
	private Map<String, String> params = null;

	private List<Goods> list;

	private TextView tvMuen;
	
	private LinearLayout layoutFooter;

	/**
	 * Page to request next; a value of 1 makes the next result replace the list instead of
	 * extending it.
	 */
	private int pageNo = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentCustomView(R.layout.activity_favorites,
				R.string.my_favorites);
		setEmptyText(R.drawable.icon_empty_fav, R.string.favorite_empty);
		context = this;

		favoritesController = new FavoritesController(context);
		tvMuen = (TextView) findViewById(R.id.tv_meun);
		layoutFooter = (LinearLayout)findViewById(R.id.layout_footer);
		btnDelete = (Button) findViewById(R.id.btn_delete);
		initXListView();

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// 数据集的下标
				int headCount = mListView.getHeaderViewsCount();
				// Positions count header rows such as the pull-to-refresh header, so with one
				// header, row position 3 maps to list item 2.
				Goods model = list.get(position - headCount);
				if (model != null) {
					Intent intent = new Intent();
					intent.setClass(context, GoodsDetailActivity.class);
					intent.putExtra("id", model.getId());
					startActivity(intent);
				}
			}
		});

		tvMuen.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The menu label doubles as the mode flag: reading edit means edit mode is off, so
				// this click turns it on and shows the footer holding the delete button, while any
				// other label turns it off.
				String meun = tvMuen.getText().toString().trim();
				if (meun.equals(getResources().getString(R.string.edit))) {
					adapter.onIsEdit(true);
					adapter.notifyDataSetChanged();
					tvMuen.setText(getResources().getString(R.string.cancel));
					layoutFooter.setVisibility(View.VISIBLE);
				} else {
					adapter.onIsEdit(false);
					adapter.notifyDataSetChanged();
					tvMuen.setText(getResources().getString(R.string.edit));
					layoutFooter.setVisibility(View.GONE);
				}
			}
		});

		btnDelete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				HashMap<Integer, Boolean> isSelected = FavoriteAdapter
						.getIsSelected();
				StringBuffer ids = new StringBuffer();

				// Only keys mapped to true are kept, each followed by a comma, so selected keys 3
				// and 7 give "3,7," in HashMap iteration order.
				Iterator<Integer> itor = isSelected.keySet().iterator();
				while (itor.hasNext()) {
					int key = Integer.parseInt(itor.next().toString());
					boolean value = isSelected.get(key);
					if (value) {
						ids.append(key + ",");
					}
				}
				String strId = ids.toString();
				// With nothing selected the buffer stays empty, so a toast asks for a selection
				// and no request is sent.
				if (StringUtils.isEmpty(strId)) {
					ToastUtil.getInstance().show(
							getResources().getString(
									R.string.delete_select_item));
					return;
				} else {
					// Drops the trailing comma, turning "3,7," into "3,7".
					String goodsId = strId.substring(0, strId.length() - 1);

					favoritesController.onFavoriteDelete(goodsId,
							new ResponseHandlerImpl() {
								@Override
								public void onSuccess() {
									super.onSuccess();
									// Reloads from the first page so parseResult replaces the
									// list, and reports result code 200 to the launching activity.
									pageNo = 1;
									// the deleted ones are no longer selected
									FavoriteAdapter.getIsSelected().clear();
									adapter.onIsEdit(false);
									setResult(200);
									onRefreshData();

									ToastUtil.getInstance().show(

									getResources().getString(
											R.string.delete_success));
								}

								public void onFinish() {
									super.onFinish();
									// Resets the menu label and footer to fit the current list
									// contents.
									initButton();
								}
							});
				}
			}
		});
	}

	private void initXListView() {
		mListView = (XListView) findViewById(R.id.xListView);
		mListView.setXListViewListener(this);

		mListView.setPullLoadEnable(true);

		mListView.setFooterDividersEnabled(true);

		mListView.setDivider(getResources().getDrawable(R.drawable.activity_bg));
	}

	@Override
	public void onLoading() {
		// Creates the list and adapter once; later calls, such as from onRefresh, keep them and
		// only fetch again.
		if (adapter == null || list == null) {
			list = new ArrayList<Goods>();
			adapter = new FavoriteAdapter(this, list);
			mListView.setAdapter(adapter);
		}
		onRefreshData();
	}

	private void onRefreshData() {

		if (params == null) {
			params = new HashMap<String, String>();
		}
		// Token and page number are written again before each request, so the current pageNo is
		// always the one sent.
		params.put("token", MyPreferenceManager.getInstance().getString(
				"token", ""));
		params.put("pageNo", String.valueOf(pageNo));
		onListRefresh(API.MINE_LIST_FAVORITE, params);
	}

	@Override
	public void parseResult(String result, Map<String, String> maps) {
		try {
			Gson gson = new Gson();
			List<Goods> goods = gson.fromJson(result,
					new TypeToken<List<Goods>>() {
					}.getType());
			// Page 1 replaces the list; later pages append, and an empty or null page adds
			// nothing.
			if (pageNo == 1) {
				list.clear();
			}
			if (goods != null && goods.size() > 0) {
				list.addAll(goods);
			}
			// Each load leaves edit mode, and initButton then resets the menu to match.
			adapter.onIsEdit(false);
			adapter.notifyDataSetChanged();
			params = maps;
			initButton();
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		} finally {
			// Runs even when parsing fails, so the refresh and load-more indicators always stop.
			onRefreshComplete(list);
			refreshComplete();
		}

	}

	@Override
	public void parsePage(JSONObject result) {
		try {
			int totalCount = result.getInt("totalCount");
			UserInfo userInfo = TaiwanApplication.getInstance().getUserInfo();
			// The totalCount from the paging data is the user's favourite count.
			userInfo.setFavoriteNum(totalCount);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void initButton() {
		// With items the menu shows edit; with none its label is blanked; the footer is hidden
		// either way.
		if (list != null && list.size() > 0) {
			tvMuen.setText(getResources().getString(R.string.edit));
			layoutFooter.setVisibility(View.GONE);
			tvMuen.setVisibility(View.VISIBLE);
		} else {
			tvMuen.setText("");
			layoutFooter.setVisibility(View.GONE);
		}
	}

	@Override
	public void refreshComplete() {
		String text = TimeUtils.formatDateTime(System.currentTimeMillis());
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime(text);
	}

	public void onLastEnd() {
		super.onLastEnd();
		refreshComplete();
		// After stopping the indicators, shows the end-of-list hint in place of the normal one.
		mListView.setRefreshText(getResources().getString(
				R.string.p2refresh_end_load_null));
	};

	// 互动下拉刷新
	@Override
	public void onRefresh() {
		// Restores the normal hint that onLastEnd may have replaced, then reloads from page 1.
		mListView.setRefreshText(getResources().getString(
				R.string.xlistview_footer_hint_normal));
		pageNo = 1;
		onLoading();
	}

	@Override
	public void onLoadMore() {
		// Advancing pageNo before the request makes parseResult append rather than replace.
		pageNo++;
		onRefreshData();
	}
}
