/*
 * Shows selected goods in an XListView, five per page, with 8dp dividers between rows. initView
 * builds the list into content_layout. onLoading checks connectivity and then calls onRefreshData,
 * which sends selected=1 and the current page to GOODS_LIST. parseResult decodes the reply into
 * Goods, replacing the rows on page 1 and appending otherwise. onRefresh and onLoadMore move
 * pageNo, and onLastEnd changes the footer text to mark the end of the data.
 */
package com.obnolia.gou.korea.ui.goods;

import android.content.Intent;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.obnolia.gou.korea.R;
import com.obnolia.gou.korea.adapter.TaiwanNeedBuyAdapter;
import com.obnolia.gou.korea.common.util.DisplayUtils;
import com.obnolia.gou.korea.common.util.NetworkUtil;
import com.obnolia.android.widget.XListView;
import com.obnolia.gou.korea.http.API;
import com.obnolia.gou.korea.model.Goods;
import com.obnolia.gou.korea.ui.fragment.BaseFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GoodsNeedBuyFragment extends BaseFragment implements XListView.IXListViewListener{
    private TaiwanNeedBuyAdapter adapter;
    private XListView mListView;
    private List<Goods> list;

    private Map<String, String> params = null;
    private int pageNo = 1;

    public GoodsNeedBuyFragment() {
    }

    @Override
    public void initView() {
        super.initView();

        View view = LayoutInflater.from(activity).inflate(R.layout.view_xlistview, null);
        mListView = (XListView) view.findViewById(R.id.xListView);

        mListView.setXListViewListener(this);
        mListView.setPullLoadEnable(true);
        mListView.setFooterDividersEnabled(true);
        mListView.setDivider(getResources().getDrawable(R.drawable.activity_bg));
        // Rows are separated by the activity_bg drawable at a height of 8dp.
        mListView.setDividerHeight(DisplayUtils.dip2px(activity, 8));
        content_layout.addView(view, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

        // The click listener reads list only when a row is clicked, so it can be set before the
        // list exists.
        initListener();

        // Built only once, so the adapter and parseResult share the same list.
        if(adapter == null || list == null){
            list = new ArrayList<>();
            adapter = new TaiwanNeedBuyAdapter(activity, list);
            mListView.setAdapter(adapter);
        }

    }

    private void initListener() {
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Positions include header views, so the header count is subtracted; with one
                // header, position 1 is list index 0.
                int count = mListView.getHeaderViewsCount();
                Goods goods = list.get(position - count);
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
            this.onRefreshData();
        }else{
            networkError();
        }
    }

    private void onRefreshData() {

        // Created once, then replaced by the map that parseResult receives.
        if(params == null){
            params = new HashMap<String, String>();
        }
        // selected=1 is sent with every page request, together with pageNo and a fixed pageSize of
        // 5.
        params.put("selected", "1");
        params.put("pageNo", String.valueOf(pageNo));
        params.put("pageSize", "5");
        onListRefresh(API.GOODS_LIST, params);
    }

    @Override
    public void parseResult(String result, Map<String, String> maps) {
        super.parseResult(result, maps);

        try {
            Gson gson = new Gson();
            List<Goods> goods = gson.fromJson( result, new TypeToken<List<Goods>>() {}.getType());
            // Page 1 replaces what is shown, and later pages append to it.
            if(pageNo == 1)
                list.clear();

            if (goods != null && goods.size() > 0 ) {
                list.addAll(goods);
            }
            adapter.notifyDataSetChanged();

            this.params = maps;
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            // Rolling the page back means the next load-more requests the page that failed to
            // parse again.
            if (pageNo > 1)
                pageNo--;
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }finally{
            // Runs on success and on failure, so the loading indicators always stop.
            this.onRefreshComplete(list);
            this.refreshComplete();
        }
    }

    @Override
    public void onLastEnd() {
        super.onLastEnd();
        refreshComplete();
        // After the last page, the footer shows the end-of-data text.
        mListView.setRefreshText(getResources()
                .getString(R.string.p2refresh_end_load_null));
    }

    @Override
    public void refreshComplete() {
        String time = formatDateTime(System.currentTimeMillis());
        mListView.stopRefresh();
        mListView.stopLoadMore();
        mListView.setRefreshTime(time);
    }

    @Override
    public void onRefresh() {
        // Restores the normal footer hint that onLastEnd may have replaced; the list is not
        // cleared here and is replaced only when page 1's reply is parsed.
        mListView.setRefreshText(getResources().getString(R.string.xlistview_footer_hint_normal));
        pageNo = 1;
        this.onLoading();
    }

    @Override
    public void onLoadMore() {
        // Unlike onLoading, this goes straight to onRefreshData without the connectivity check.
        pageNo++;
        this.onRefreshData();
    }
}
