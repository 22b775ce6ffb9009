/*
 * Shows the goods search results for the query passed in the launching Intent's "q" extra as a
 * two-column pull-to-refresh grid, loading them page by page. A request is built in onRefreshData
 * from the shared fields q, category, pageNo and pageSize and handed to onListRefresh with
 * API.GET_SEARCH_GOODS. The reply comes back through parseResult, which fills the shared list
 * behind the adapter, and through parsePage, which decides whether pull-up paging stays enabled.
 * Pulling down resets pageNo to 1 and reloads after a network check, while pulling up increments
 * pageNo and requests the next page.
 */
package com.obnolia.gou.korea.ui.goods;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.obnolia.android.widget.XScrollView;
import com.obnolia.gou.korea.R;
import com.obnolia.gou.korea.adapter.GoodsAdapter;
import com.obnolia.gou.korea.common.util.DisplayUtils;
import com.obnolia.gou.korea.common.util.NetworkUtil;
import com.obnolia.gou.korea.http.API;
import com.obnolia.gou.korea.model.GoodsItem;
import com.obnolia.gou.korea.ui.base.BaseRequestActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

/******
 * 搜索列表
 */
public class SearchGoodsActivity extends BaseRequestActivity implements XScrollView.IXScrollViewListener {

	/**
	 * Wraps the GridView, and its setMode is switched in parsePage to allow or block pull-up
	 * loading.
	 */
	private PullToRefreshGridView mPullRefreshGridView;
	private GridView mGridView;
	private GoodsAdapter adapter;
	/**
	 * Backing list shared with the adapter, so it is changed in place and followed by
	 * notifyDataSetChanged rather than replaced.
	 */
	private List<GoodsItem> list;

	private int pageSize = 10;// 每页的数据
	/**
	 * Created lazily on the first request and then reused, so each request overwrites the same
	 * keys in one map.
	 */
	private Map<String, String> params = null;
	/**
	 * One-based page index: reset in onRefresh, incremented in onLoadMore and read in parseResult
	 * to choose between replacing and appending.
	 */
	private int pageNo = 1;
	/**
	 * Sent unchanged as the goodsCategory parameter on every request.
	 */
	private String category = "1";

	private String q;

	private InputMethodManager inputMethodManager;

	private RelativeLayout rl_search;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentCustomView(R.layout.activity_search_goods);

		RelativeLayout titlerl = (RelativeLayout) this
				.findViewById(R.id.layout_title);
		titlerl.removeAllViews();
		View titleView = LayoutInflater.from(this).inflate(
				R.layout.search_title_layout, null);
		titlerl.addView(titleView);

		rl_search = (RelativeLayout) titleView.findViewById(R.id.rl_search);
		// Tapping the search bar in the title closes this screen rather than opening a new search.
		rl_search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SearchGoodsActivity.this.finish();
			}
		});

		titleView.findViewById(R.id.iv_back).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});

		// Null if the launching Intent has no "q" extra, and the same value is then sent as the
		// query.
		q = getIntent().getStringExtra("q");
		TextView tv_name = (TextView) this.findViewById(R.id.tv_name);
		tv_name.setText(q);

		initViews();
	}

	private void initViews() {
		mPullRefreshGridView = (PullToRefreshGridView) findViewById(R.id.pull_refresh_grid);
		mGridView = mPullRefreshGridView.getRefreshableView();
		int width = DisplayUtils.getInstance().getWidth();
		int space = DisplayUtils.dip2px(this, 8);
		// Each column gets half the screen width minus three gaps, e.g. a 1080px screen with 8dp
		// at density 3 (24px) gives 540 - 72 = 468px.
		int itemWidth = (width / 2) - space * 3;

		mGridView.setNumColumns(2);
		mGridView.setVerticalSpacing(space);
		mGridView.setHorizontalSpacing(space);
		mGridView.setPadding(space, 0, space, 0);
		mGridView.setColumnWidth(itemWidth);
		// Only builds the list and adapter when one is missing, so the grid keeps one list
		// instance for the adapter.
		if(null == list || adapter == null){
			list = new ArrayList<GoodsItem>();
			adapter = new GoodsAdapter(this, list);
			mGridView.setAdapter(adapter);
		}

		// 上下拉监听
		mPullRefreshGridView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<GridView> refreshView) {
						onRefresh();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<GridView> refreshView) {
						onLoadMore();
					}

				});

		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Position indexes straight into the backing list, and the item's id is passed to
				// GoodsDetailActivity under the "id" extra.
				GoodsItem item = list.get(position);
				if (item != null) {
					Intent intent = new Intent();
					intent.putExtra("id", item.getId());
					intent.setClass(SearchGoodsActivity.this,
							GoodsDetailActivity.class);
					startActivity(intent);
				}
			}
		});
	}

	@Override
	public void onLoading() {
		// Without a connection no request is sent and networkError handles the screen instead.
		if (NetworkUtil.isNetworkConnected(SearchGoodsActivity.this)) {
			onRefreshData();
		} else {
			networkError();
		}
	}

	private void onRefreshData() {
		if (params == null) {
			params = new HashMap<String, String>();
		}
		params.put("q", q);
		params.put("goodsCategory", category);
		params.put("pageNo", String.valueOf(pageNo));
		params.put("pageSize", String.valueOf(pageSize));
		// The base class sends the request and routes the reply back to parseResult and parsePage.
		onListRefresh(API.GET_SEARCH_GOODS, params);

	}

	@Override
	public void parseResult(String result, Map<String, String> params) {
		super.parseResult(result, params);
		try {
			Gson gson = new Gson();
			List<GoodsItem> goodsList = gson.fromJson(result,
					new TypeToken<List<GoodsItem>>() {
					}.getType());
			// Page 1 replaces what is shown, while later pages are appended to the end of the
			// list.
			if (pageNo == 1) {
				list.clear();
			}
			if (goodsList != null && goodsList.size() > 0) {
				list.addAll(goodsList);
			}
			adapter.notifyDataSetChanged();
			// Keeps the params of the answered request as the map reused for the next page.
			this.params = params;

		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		} finally {
			onRefreshComplete(list);
			refreshComplete();
			mPullRefreshGridView.onRefreshComplete();
		}
	}

	@Override
	public void parsePage(JSONObject pg) {
		try {
			
				int totalCount = pg.getInt("totalCount");
				int pageNo = pg.getInt("pageNo");
				// With pageSize 10 and page 2, count is 20: a totalCount of 20 disables pull-up,
				// while 25 keeps both directions.
				int count  = pageNo * pageSize;
				if (totalCount <= count) {
					mPullRefreshGridView
							.setMode(com.handmark.pulltorefresh.library.PullToRefreshBase.Mode.PULL_FROM_START);
				} else {
					mPullRefreshGridView
							.setMode(com.handmark.pulltorefresh.library.PullToRefreshBase.Mode.BOTH);
				}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void refreshComplete() {
	}

	@Override
	public void onRefresh() {
		pageNo = 1;
		// Empties the grid at once, before the new first page arrives.
		list.clear();
		adapter.notifyDataSetChanged();
		onLoading();
	}

	@Override
	public void onLoadMore() {
		pageNo++;
		// Skips the network check that onLoading does and sends the next page directly.
		onRefreshData();
	}

	/** 获得当前系统时间 */
	private String getTime() {
		SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm",
				Locale.CHINA);
		return format.format(new Date());
	}

	@Override
	public void onLastEnd() {	
		super.onLastEnd();
		refreshComplete();
	}
}
