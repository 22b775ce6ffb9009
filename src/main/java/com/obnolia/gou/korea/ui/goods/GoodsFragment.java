/*
 * Shows one category's goods in a pull-to-refresh XListView inside content_layout, fifteen per
 * page. onLoading checks connectivity and then calls onRefreshData, which builds the request from
 * the category argument and pageNo. parseResult decodes the JSON reply into CategoryGoods,
 * clearing the list on page 1 and appending to it otherwise, and then stops the header and footer
 * animations. onRefresh resets to page 1 and onLoadMore moves to the next page, so pageNo and the
 * list are the state that every step shares. Tapping a row opens GoodsDetailActivity with that
 * item's id.
 */
package com.obnolia.gou.korea.ui.goods;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.obnolia.android.common.util.StringUtils;
import com.obnolia.android.common.util.TimeUtils;
import com.obnolia.android.widget.XListView;
import com.obnolia.gou.korea.R;
import com.obnolia.gou.korea.adapter.TaiwanGoodsAdapter;
import com.obnolia.gou.korea.common.util.NetworkUtil;
import com.obnolia.gou.korea.http.API;
import com.obnolia.gou.korea.model.CategoryGoods;
import com.obnolia.gou.korea.ui.base.BaseRequestFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GoodsFragment extends BaseRequestFragment implements XListView.IXListViewListener {
    private TaiwanGoodsAdapter adapter;
    private XListView mListView;
    private List<CategoryGoods> list;
    /**
     * Request parameters, created on first use and then replaced by the map that parseResult
     * receives, so later requests reuse that map.
     */
    private Map<String, String> params = null;
    /**
     * 1-based page number: onRefresh resets it, onLoadMore raises it, and a failed parse of a
     * later page lowers it again.
     */
    private int pageNo = 1;
    private String category = "";

    public GoodsFragment() {
    }

    /**
     * Puts category into the arguments bundle, which restoreStateFromArguments reads again on
     * every request.
     */
    public static GoodsFragment newInstance(String category) {
        GoodsFragment fragment = new GoodsFragment();
        Bundle bundle = new Bundle();
        bundle.putString("category", category);
        fragment.setArguments(bundle);
        return fragment;
    }



    @Override
    protected void onCreate() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.product_listview, null);
        mListView = (XListView) view.findViewById(R.id.xListView);
        initViews();
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        content_layout.addView(view, layoutParams);
        // Pauses ImageLoader while the list scrolls or flings, as set by the two true flags.
        mListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true));
    }

    private void initViews() {
        mListView.setXListViewListener(this);
        mListView.setPullLoadEnable(true);

        // The list and adapter are built only once, so the adapter and parseResult always share
        // the same list instance.
        if(adapter == null || list == null){
            list = new ArrayList<>();
            adapter = new TaiwanGoodsAdapter(activity, list);
            mListView.setAdapter(adapter);
        }

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Positions include header views, so the header count is subtracted; with one
                // header, position 1 is list index 0.
                int count = mListView.getHeaderViewsCount();
                CategoryGoods goods = list.get(position - count);
                Intent intent = new Intent();
                intent.putExtra("id", goods.getId());
                intent.setClass(activity, GoodsDetailActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onLoading() {

        if(NetworkUtil.isNetworkConnected(activity)){
            onRefreshData();
        }else{
            networkError();
        }
    }

    private void onRefreshData() {

        if(params == null){
            params = new HashMap<String, String>();
        }

        // A missing or blank argument is sent as an empty category string rather than null.
        if (restoreStateFromArguments()) {
            category = "";
        }
        params.put("category", category);
        params.put("pageNo", String.valueOf(pageNo));
        params.put("pageSize", String.valueOf(15));
        onListRefresh(API.GOODS_LISTBYCATEGORY, params);
    }

    @Override
    public void parseResult(String result, Map<String, String> maps) {
        super.parseResult(result, maps);
        try {
            Gson gson = new Gson();
            List<CategoryGoods> goods = gson.fromJson( result, new TypeToken<List<CategoryGoods>>() {}.getType());
            // Page 1 replaces what is shown, and later pages append to it.
            if(pageNo == 1)
                list.clear();

            if (goods != null && goods.size() > 0 ) {
                list.addAll(goods);
            }
            adapter.notifyDataSetChanged();

            this.params = maps;
        } catch (JsonSyntaxException e) {
            // Rolling the page back means the next load-more asks again for the page that failed
            // to parse.
            if (pageNo > 1)
                pageNo--;
            e.printStackTrace();
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }finally{
            // Runs on success and on failure, so the list's loading indicators always stop.
            onRefreshComplete(list);
            this.refreshComplete();
        }
    }

    @Override
    public void onRefresh() {
        pageNo = 1;
        // The list is emptied at once, before the reply for page 1 arrives.
        list.clear();
        this.onLoading();
    }

    @Override
    public void onLoadMore() {
        // Unlike onLoading, this goes straight to onRefreshData without the connectivity check.
        pageNo++;
        this.onRefreshData();
    }

    @Override
    public void refreshComplete() {
        String time = TimeUtils.formatDateTime(System.currentTimeMillis());
        mListView.stopRefresh();
        mListView.stopLoadMore();
        mListView.setRefreshTime(time);
    }

    @Override
    public void onLastEnd() {
        super.onLastEnd();
        refreshComplete();
        mListView.endLast();
    }

    /**
     * Needs an arguments bundle, which newInstance sets; returns the isBlank result for the
     * category it has just read into the field.
     */
    private boolean restoreStateFromArguments() {
        category = getArguments().getString("category");

        return StringUtils.isBlank(category);
    }


}
