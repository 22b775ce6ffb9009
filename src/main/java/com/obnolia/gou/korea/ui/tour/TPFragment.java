/*
 * Shows one category's tour products in an XListView with pull-to-refresh and pull-to-load,
 * fetched page by page from API.TOUR_LIST_PRODUCT. The category id and code come from the
 * arguments set in newInstance. onLoading and onRefresh start at page 1, onLoadMore asks for the
 * page after loadedPageNo, and parseResult adds each parsed page to list, clearing it first for
 * page 1. parsePage turns load-more off once the server's totalCount is covered, and tapping a row
 * opens a category screen for that product.
 */
package com.obnolia.gou.korea.ui.tour;

import android.content.res.Resources.NotFoundException;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout.LayoutParams;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.obnolia.gou.korea.R;
import com.obnolia.gou.korea.adapter.TPAdapter;
import com.obnolia.android.common.util.TimeUtils;
import com.obnolia.android.widget.XListView;
import com.obnolia.android.widget.XListView.IXListViewListener;
import com.obnolia.gou.korea.http.API;
import com.obnolia.gou.korea.model.TourProduct;
import com.obnolia.gou.korea.ui.ActivityUtils;
import com.obnolia.gou.korea.ui.base.BaseRequestFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 旅游产品列表 Fragment
 */
public class TPFragment extends BaseRequestFragment implements IXListViewListener{

	private XListView mListView;
	private TPAdapter adapter;
	private List<TourProduct> list;
	private Map<String, String> params = null;
	
	/**
	 * pageNo is the page being requested. loadedPageNo advances only in parseResult after a page
	 * parses, so a page whose response fails to parse is requested again on the next load-more.
	 */
	private int pageNo = 1;
	private int loadedPageNo = 0;
	private final int pageSize = 5;

	/**
	 * Stores the category id under "id" and its code under "code". onRefreshData and the row click
	 * read them back.
	 */
	public static Fragment newInstance(int categoryId, String code) {
		TPFragment fragment = new TPFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("id", categoryId);
		bundle.putString("code", code);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	protected void onCreate() {
		// The inflated list layout is added to content_layout at full width and height.
		View view = LayoutInflater.from(activity).inflate(R.layout.activity_service_list, null);
		mListView = (XListView) view.findViewById(R.id.xListView);
		LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		content_layout.addView(view,layoutParams);
		
		initXListView();
	}
	
	/**
	 *  初始化
	 */
	private void initXListView(){
		
		mListView.setXListViewListener(this);
		mListView.setPullLoadEnable(true);
		mListView.setFooterDividersEnabled(true);
		mListView.setDivider(getResources().getDrawable(R.drawable.activity_bg));
		mListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Positions reported by the XListView count its header views, so the header count
				// is subtracted to index list; with one header, position 1 is list item 0.
				int headerCount = mListView.getHeaderViewsCount();
				TourProduct model = list.get(position - headerCount);
				if (model != null) {
					Bundle bundle = TPFragment.this.getArguments();
					if (bundle != null) {
						String code = bundle.getString("code");
						if (code.equalsIgnoreCase("TC05")) {
							ActivityUtils.openCategoryActivity(activity, 4, model.getId(),model.getName());
						} else {
							ActivityUtils.openCategoryActivity(activity, 2, model.getId(),model.getName());
						}
					}
				}
			}
		});
	}

	@Override
	public void onLoading() {
		// The list and adapter are created only on the first load and reused on later refreshes;
		// parseResult fills this list and then notifies the adapter.
		if(adapter == null || list == null){
			list = new ArrayList<TourProduct>();
			adapter = new TPAdapter(activity, list);
			mListView.setAdapter(adapter);
		}
		onRefreshData();
	}
	
	private void onRefreshData(){
		// One params map is reused. Each request overwrites categoryId, pageNo and pageSize with
		// the current values.
		if (params == null) {
			params = new HashMap<String, String>();
		}
		
		Bundle bundle = getArguments();
		if(bundle != null){
			params.put("categoryId",String.valueOf(bundle.getInt("id")));
			params.put("pageNo",String.valueOf(pageNo));
			params.put("pageSize",String.valueOf(pageSize));
			onListRefresh(API.TOUR_LIST_PRODUCT, params);
		}else{
			// Without fragment arguments there is no category id, so the request is not made and
			// onError is reported instead.
			onError();
		}
	}
	
	@Override
	public void parseResult(String responseBody, Map<String, String> params) {
		super.parseResult(responseBody, params);
		try {
			
			Gson gson = new Gson();
			List<TourProduct> result = gson.fromJson(responseBody, new TypeToken<List<TourProduct>>() {}.getType());
        
			// A page-1 response replaces the list contents and later pages are appended. A null or
			// empty result adds nothing, but the page still counts as loaded.
			if (pageNo == 1) { list.clear(); }
	           
			if ((null != result) && (result.size() > 0))
				list.addAll(result);
	           
			adapter.notifyDataSetChanged();
			loadedPageNo = pageNo;
			// Keeps the map that this response was requested with.
			this.params = params;
			
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		} catch (NotFoundException e) {
			e.printStackTrace();
		} finally{
			// These calls run even when parsing throws, so the list view's refresh and load-more
			// indicators are always stopped.
			onRefreshComplete(list);
			refreshComplete();
		}
	}
	
	@Override
	public void parsePage(JSONObject page) {
		try {
			int totalCount = page.getInt("totalCount");
			// This local pageNo comes from the response and hides the field. For example, with
			// totalCount 12 and pageSize 5, page 2 covers 10 < 12 and load-more stays on, while
			// page 3 covers 15 >= 12 and it is turned off.
			int pageNo = page.getInt("pageNo");
			int currentCount = pageNo * pageSize;
			if (totalCount <= currentCount) {
				mListView.setPullLoadEnable(false);
			} else {
				mListView.setPullLoadEnable(true);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 *  完成刷新
	 */
	@Override
	public void refreshComplete() {
		// Stops both the header refresh and the footer load-more, then stamps the current time as
		// the last refresh time.
		String refreshTime = TimeUtils.formatDateTime(System.currentTimeMillis());
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime(refreshTime);
	}
	
	@Override
	public void onLastEnd() {
		super.onLastEnd();
		refreshComplete();
		// After the base handling, the list shows the end-of-data text.
		mListView.setRefreshText(getResources().getString(R.string.p2refresh_end_load_null));
	}

	@Override
	public void onRefresh() {
		mListView.setRefreshText(getResources().getString(R.string.xlistview_footer_hint_normal));
		// Resetting to page 1 makes parseResult clear the list before adding the fresh results.
		pageNo = 1;
		onLoading();
	}

	@Override
	public void onLoadMore() {
		// The page after the last one loaded is requested.
		pageNo = loadedPageNo + 1;
		onRefreshData();
	}

}
