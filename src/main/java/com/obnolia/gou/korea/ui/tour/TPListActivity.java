/*
 * Loads the tour categories from API.TOUR_TRAVEL_TW_CATEGORY and shows one TPFragment per category
 * in a ViewPager with a sliding tab strip. onCreate binds the views through ButterKnife and reads
 * the category to preselect from the "categoryId" intent extra. onLoading then requests the
 * categories, and parseResult rebuilds the fragments and pager adapter and selects the matching
 * tab.
 */
package com.obnolia.gou.korea.ui.tour;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.astuetz.PagerSlidingTabStrip;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.obnolia.gou.korea.R;
import com.obnolia.gou.korea.adapter.TourCategoryAdapter;
import com.obnolia.gou.korea.http.API;
import com.obnolia.gou.korea.model.Category;
import com.obnolia.gou.korea.ui.base.BaseRequestFragmentActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TPListActivity extends BaseRequestFragmentActivity {

    protected static final String TAG = "TPCategoryActivity";
    
    protected Activity activity;

    @Bind(R.id.tabs)
    PagerSlidingTabStrip mPagerSlidingTabStrip;
    @Bind(R.id.pager)
    ViewPager viewPager;

    private FragmentManager fragmentManager;
    private TourCategoryAdapter adapter;
    /**
     * list and fragments stay index-aligned, with fragment i showing category i, and both are
     * passed to TourCategoryAdapter.
     */
    private List<Category> list = null;
    private List<Fragment> fragments = null;

	// 目的地id
	private int categoryId = 0;

    /**
     * Index of the tab selected after parsing. It keeps its previous value (0 at first) when no
     * category id matches.
     */
    private int curItem = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentCustomView(R.layout.activity_tour_product,R.string.korea_you);
        ButterKnife.bind(this);
        fragmentManager = getSupportFragmentManager();
        fragments = new ArrayList<Fragment>();
        list = new ArrayList<Category>();
        // 设置默认选中的Fragment
        categoryId = getIntent().getIntExtra("categoryId",0);
    }

    @Override
    public void onLoading() {
    	onRefreshData();
    }
    
    private void onRefreshData(){
    	// The category request is sent with an empty parameter map.
    	Map<String,String> params = new HashMap<String,String>();
    	onRefresh(API.TOUR_TRAVEL_TW_CATEGORY,params);
	}
    
	@Override
	public void parseResult(String responseBody, Map<String, String> params) {
		super.parseResult(responseBody,params);
		try {
			Gson gson = new Gson();
			List<Category> result = gson.fromJson(responseBody, new TypeToken<List<Category>>() {}.getType());
	           
			// A null or empty result keeps the current categories, fragments and adapter.
			if ((null != result) && (result.size() > 0)) {
				fragments.clear();
				list.clear();
				// 刷新
				if (null != result) { list.addAll(result); }

				// 遍历获得列别里的所有目的地
				int fCount = list.size();
				for (int i = 0; i < fCount; i++) {
					Category entity = list.get(i);
					int id = entity.getId();
					// For example, with categoryId 7 and category ids 3, 7 and 9, curItem becomes
					// 1 and the second tab opens; if ids repeat, the last match wins.
					if (categoryId == id) {
						// 获得默认的位置
						curItem = i;
					}
					// 添加到列表
					fragments.add(TPFragment.newInstance(id,entity.getCode()));
				}
				adapter = new TourCategoryAdapter(this, fragmentManager, fragments, list);
				viewPager.setAdapter(adapter);
				viewPager.setCurrentItem(curItem);
				mPagerSlidingTabStrip.setViewPager(viewPager);
				mPagerSlidingTabStrip.setOnPageChangeListener(adapter);
				
				// Keeps every other page in memory; with 4 categories the limit is 3, so all
				// TPFragments stay alive while swiping.
				viewPager.setOffscreenPageLimit(fCount-1);
			}
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}finally {
			// Runs even after a parse failure and passes the list's current contents.
			onRefreshComplete(list);
		}
	}

}
