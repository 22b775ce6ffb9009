/*
 * Shows goods brands in a grid and opens the goods list for a tapped brand. onCreate inflates the
 * grid into content_layout and may start loading. onLoading requests the brand list through
 * CategoryController. On a request error it falls back to the Volley cache entry stored under the
 * brand-list URL. Both paths pass the result text to parseResult, which rebuilds mList and the
 * grid adapter. Whether mList is empty decides if the cache is read or onError is called.
 */
package com.obnolia.gou.korea.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.android.volley.Cache;
import com.umeng.analytics.MobclickAgent;
import com.obnolia.android.common.http.RequestManager;
import com.obnolia.android.common.util.StringUtils;
import com.obnolia.gou.korea.R;
import com.obnolia.gou.korea.adapter.BrandAdapter;
import com.obnolia.gou.korea.controller.CategoryController;
import com.obnolia.gou.korea.http.API;
import com.obnolia.gou.korea.http.HttpRequest;
import com.obnolia.gou.korea.http.ResponseListener;
import com.obnolia.gou.korea.model.Category;
import com.obnolia.gou.korea.model.RequestResult;
import com.obnolia.gou.korea.ui.base.BaseRequestFragment;
import com.obnolia.gou.korea.ui.goods.GoodsListActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BrandFragment extends BaseRequestFragment {
	private CategoryController categoryController;
	private GridView mGridView;
	
	private List<Category> mList = null;

	/**
	 * The arguments bundle is empty; nothing is read from it here.
	 */
	public static BrandFragment newInstance() {
		BrandFragment fragment = new BrandFragment();
		Bundle bundle = new Bundle();
		fragment.setArguments(bundle);
		return fragment;
	}

	

	@Override
	protected void onCreate() {
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.view_gridview,
				null);
		mGridView = (GridView) view.findViewById(R.id.gridView);
		categoryController = new CategoryController();
		initViews();
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		content_layout.addView(view, layoutParams);

		// onLoading is called here only when onNetworkConnected returns false.
		if (!this.onNetworkConnected()) {
			onLoading();
		}
	}
	@Override
	public void onLoading() {
		
		categoryController.getGoodsBrandList(new ResponseListener() {


			@Override
			public void onResponse(RequestResult requestResult) {
				super.onResponse(requestResult);
				if (requestResult.isSuccess()) {
					parseResult(requestResult.getResult());
				}
			}

			@Override
			public void onFinish() {
				super.onFinish();
				// onSuceess is called from onFinish rather than from onResponse.
				onSuceess();
			}
			
			@Override
			public void onErrorResponse() {
				super.onErrorResponse();
				getCache();
			}
			
		});
		
	}
	private void initViews(){
		
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {
				Object obj = parent.getAdapter().getItem(position);
				if (obj != null) {
					// The event id is a fixed base plus the 1-based position: the first cell sends
					// 101232001 and the third sends 101232003.
					final int uPosition = 101232000 + (position + 1);
					MobclickAgent.onEvent(getActivity(), String.valueOf(uPosition));
					Category model = (Category) obj;
					Intent intent = new Intent();
					intent.setClass(getActivity(), GoodsListActivity.class);
					Bundle bundle = new Bundle();
					// Passes the tapped item under the key Category, with isCategory set to false.
					bundle.putBoolean("isCategory", false);
					bundle.putSerializable("Category", model);
					intent.putExtras(bundle);
					startActivity(intent);

				}
			}
		});
	}
	@SuppressWarnings("deprecation")
	private void getCache(){
		// The cache is read only while nothing is loaded; if a list is already shown, onError is
		// called instead.
		if (mList == null || mList.size() == 0) {
    		try {
    			// The entry is looked up by the absolute URL of the brand-list API.
    			String url = HttpRequest.getInstance().getAbsoluteUrl(API.GET_GOODS_BRAND_LIST);
    			 Cache cache = RequestManager.getRequestQueue().getCache();
    	            Cache.Entry entry = cache.get(url);
    	            if (entry != null) {
    	                // The entry bytes are decoded as UTF-8 and parsed like a live response.
    	                // Code 0 feeds the result to parseResult; other codes leave mList as it
    	                // was.
    	                String data = new String(entry.data, "UTF-8");
    	                if (StringUtils.isBlank(data)) {
    	                	networkError();
    	                } else {
    	                    JSONObject jsonObject = new JSONObject(data);
    	                    int code = jsonObject.getInt("code");
    	                    if (code == 0) {

    	                        String result = jsonObject.getString("result");
    	                        
    	                        parseResult(result);
    	                    }
    	                }

    	            }else{
   	                	networkError();
   	                }
    		} catch (Exception e) {
    			e.printStackTrace();
    			networkError();
    		} finally {
    			// Runs whether or not the cache worked, so the panels reflect whether mList ended
    			// up empty.
    			onRefreshComplete(mList);

    		}
    	} else {
    		onError();
    	}
	}
	
	private void parseResult(String result){
		
		try {
			// mList is replaced before parsing. An empty array leaves it empty and the grid's
			// adapter unchanged. A failure partway through leaves a partial list, and the adapter
			// is not set.
			mList = new ArrayList<Category>();
			JSONArray  jsonArray = new JSONArray(result);
			if (jsonArray != null && jsonArray.length() > 0) {
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObj = jsonArray.getJSONObject(i);
					Category categoryModel = new Category();
					categoryModel.setId(jsonObj.getInt("id"));
					categoryModel.setImg(jsonObj.getString("img"));
					categoryModel.setName(jsonObj.getString("name"));
					mList.add(categoryModel);
				}
				
				BrandAdapter adapter = new BrandAdapter(getActivity());
				adapter.setData(mList);
				mGridView.setAdapter(adapter);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
}
