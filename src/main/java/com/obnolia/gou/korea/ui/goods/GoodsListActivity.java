/*
 * Lists goods for one category or one brand in a two-column pull-to-refresh grid, ten per page.
 * onCreate reads a Category and an isCategory flag from the intent. The flag picks the endpoint
 * and decides whether the id is sent as categoryId or brandId. In category mode the title also
 * toggles a popup grid of categories, which switches categoryId and reloads. Pull-down calls
 * onRefresh and pull-up calls onLoadMore; parseResult fills the shared list, while parsePage uses
 * the server's totals to decide whether pull-up stays enabled. Tapping a cell opens
 * GoodsDetailActivity with that item's id.
 */
package com.obnolia.gou.korea.ui.goods;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.obnolia.android.widget.XScrollView;
import com.obnolia.gou.korea.R;
import com.obnolia.gou.korea.adapter.CategoryAdapter;
import com.obnolia.gou.korea.adapter.GoodsAdapter;
import com.obnolia.gou.korea.common.util.DisplayUtils;
import com.obnolia.gou.korea.common.util.NetworkUtil;
import com.obnolia.gou.korea.http.API;
import com.obnolia.gou.korea.model.Category;
import com.obnolia.gou.korea.model.GoodsItem;
import com.obnolia.gou.korea.ui.SearchActivity;
import com.obnolia.gou.korea.ui.base.BaseRequestActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

public class GoodsListActivity extends BaseRequestActivity implements
        AdapterView.OnItemClickListener, XScrollView.IXScrollViewListener {

    /**
     * The product grid, taken from mPullRefreshGridView; initmPopupWindowView uses a separate
     * local grid with the same name.
     */
    private GridView mGridView;
    private PullToRefreshGridView mPullRefreshGridView;
    private GoodsAdapter adapter;
    private List<GoodsItem> list;
    private Map<String, String> params = null;
    private int pageNo = 1;
    /**
     * True when browsing a category and false for a brand; read from the intent's isCategory
     * extra.
     */
    private boolean isCategory = false;
    /**
     * Id of the current category or brand; the popup changes it in category mode.
     */
    private int categoryId;
    private PopupWindow popupwindow;
    /**
     * Categories shown in the popup, taken from the intent's list extra, and read only in category
     * mode.
     */
    private List<Category> categroy = null;
    /**
     * Page size sent with each request, which parsePage also uses to work out how many items have
     * been loaded.
     */
    private int pageSize = 10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentDrawableView(R.layout.goods_list_activity, R.string.goods,
                R.drawable.ic_titlebar_search);
        // Runs before the extras are read, so the grid and adapter exist even when the activity
        // then finishes for lack of a Category.
        initViews();
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        Category model = (Category) bundle.getSerializable("Category");
        isCategory = bundle.getBoolean("isCategory", isCategory);

        // Without a Category there is no id to query, so the activity closes.
        if (model == null) {
            this.finish();
        } else {
            this.categoryId = model.getId();
            if (isCategory) {
                Drawable topDrawable = getResources().getDrawable(R.drawable.ic_arrow_down);
                // setCompoundDrawables draws with the drawable's own bounds, so they are set to
                // its minimum size first.
                topDrawable.setBounds(0, 0,topDrawable.getMinimumWidth() ,topDrawable.getMinimumHeight() );//设置图片宽度高度
                tvTitle.setCompoundDrawables(null, null,topDrawable, null);

                // Must be read before initmPopupWindowView, whose adapter takes this list.
                this.categroy = (List<Category>) intent.getSerializableExtra("list");
                //实例化
                initmPopupWindowView();

                tvTitle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A tap on the title closes the popup if it is open; otherwise it dims the
                        // window to half alpha and drops the popup below the title bar.
                        if (popupwindow != null&& popupwindow.isShowing()) {
                            popupwindow.dismiss();
                        } else {
                            backgroundAlpha(0.5f);
                            popupwindow.showAsDropDown(titleBar);
                        }
                    }
                });
            }

            mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    // The grid has no header views, so position indexes the list directly.
                    GoodsItem item = list.get(position);
                    if (item != null) {
                        Intent intent = new Intent();
                        intent.putExtra("id", item.getId());
                        intent.setClass(GoodsListActivity.this,
                                GoodsDetailActivity.class);
                        startActivity(intent);
                    }
                }
            });

            findViewById(R.id.iv_meun).setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            Intent it = new Intent(GoodsListActivity.this,
                                    SearchActivity.class);
                            startActivity(it);
                        }

                    });

            tvTitle.setText(model.getName());
        }
    }

    private void initViews() {
        mPullRefreshGridView = (PullToRefreshGridView) findViewById(R.id.pull_refresh_grid);
        mGridView = mPullRefreshGridView.getRefreshableView();

        int width = DisplayUtils.getInstance().getWidth();
        int margin = DisplayUtils.dip2px(this, 8);
        // Each column is half the screen width minus three margins; with a width of 1080 and a
        // margin of 24, that is 540 - 72 = 468.
        int column_width = width / 2 - margin * 3;
        mGridView.setNumColumns(2);
        mGridView.setVerticalSpacing(margin);
        mGridView.setHorizontalSpacing(margin);
        mGridView.setPadding(margin, 0, margin, 0);
        mGridView.setColumnWidth(column_width);

        // Built only once, so the adapter and parseResult share the same list.
        if(list == null || adapter == null){
            list = new ArrayList<GoodsItem>();
            adapter = new GoodsAdapter(this, list);
            mGridView.setAdapter(adapter);
        }

        // OnRefreshListener2 keeps the two gestures apart: pull-down reloads page 1 and pull-up
        // fetches the next page.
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
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        Intent intent = new Intent();
        // Sends a fixed id of 1 whatever the position.
        intent.putExtra("id", 1);
        intent.setClass(this, GoodsDetailActivity.class);
        startActivity(intent);
    }

    @Override
    public void onLoading() {
        if (NetworkUtil.isNetworkConnected(this)) {
            this.onRefreshData();
        } else {
            networkError();
        }
    }

    private void onRefreshData() {

        // Created once, then replaced by the map that parseResult receives; put overwrites the
        // paging keys on each call.
        if(params == null){
            params = new HashMap<String, String>();
        }

        params.put("pageNo", String.valueOf(pageNo));
        params.put("pageSize", String.valueOf(pageSize));
        // The same id is sent as categoryId or as brandId, to different endpoints, depending on
        // isCategory.
        if (isCategory) {
            params.put("categoryId", String.valueOf(categoryId));
            onListRefresh(API.GET_CATEGORY_GOODS, params);
        } else {
            params.put("brandId", String.valueOf(categoryId));
            onListRefresh(API.GET_BRAND_GOODS, params);
        }
    }

    @Override
    public void parseResult(String result, Map<String, String> maps) {
        super.parseResult(result, maps);

        try {
            Gson gson = new Gson();
            List<GoodsItem> goods = gson.fromJson(result,
                    new TypeToken<List<GoodsItem>>() {
                    }.getType());
            // Page 1 replaces what is shown, and later pages append to it.
            if (pageNo == 1){
                list.clear();
            }

            if (goods != null && goods.size() > 0) {
                list.addAll(goods);
            }
            adapter.notifyDataSetChanged();
            this.params = maps;
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            // Rolling the page back lets the next pull-up request the page that failed to parse
            // again.
            if (pageNo > 1) {
                pageNo--;
            }
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        } finally{
            // These run whatever the outcome, so the pull indicator always stops.
            this.refreshComplete();
            onRefreshComplete(list);
            mPullRefreshGridView.onRefreshComplete();

        }
    }
    /**
     * Reads totalCount and pageNo from the server's page object; the local pageNo shadows the
     * field and leaves it unchanged.
     */
    @Override
    public void parsePage(JSONObject page) {
        try {
            int totalCount = page.getInt("totalCount");
            int pageNo = page.getInt("pageNo");
            // Counts the items loaded so far. With totalCount 25, page 2 gives 20 < 25, so both
            // directions stay on; page 3 gives 30 >= 25, so only pull-down remains.
            int pageSize = pageNo * this.pageSize;

            if(totalCount <= pageSize){
                mPullRefreshGridView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            }else{
                mPullRefreshGridView.setMode(PullToRefreshBase.Mode.BOTH);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRefresh() {
        pageNo = 1;
        // The grid is emptied at once, before the reply for page 1 arrives.
        list.clear();
        this.onLoading();
    }

    @Override
    public void onLoadMore() {
        // Unlike onLoading, this goes straight to onRefreshData without the connectivity check.
        pageNo++;
        this.onRefreshData();
    }

    private String getTime() {
        // Formats the current time as month-day hour:minute using Locale.CHINA.
        SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm",
                Locale.CHINA);
        return format.format(new Date());
    }

    @Override
    public void onLastEnd() {
        super.onLastEnd();
        refreshComplete();
    }

    @Override
    public void refreshComplete() {
        mPullRefreshGridView.onRefreshComplete();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back while the popup is open only dismisses the popup and is not passed on to super.
        if (popupwindow != null && popupwindow.isShowing()
                && keyCode == KeyEvent.KEYCODE_BACK) {
            popupwindow.dismiss();
            return false;
        } else
            return super.onKeyDown(keyCode, event);
    }

    /**
     * 设置添加屏幕的背景透明度
     *
     * @param bgAlpha
     */
    private void backgroundAlpha(float bgAlpha) {
        // Sets the alpha of the whole window: 0.5 while the popup shows, and 1 again once it is
        // dismissed.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        getWindow().setAttributes(lp);
    }

    /**
     * 初始化弹出列表
     */
    private void initmPopupWindowView() {
        //获取自定义布局文件的视图
        View customView = getLayoutInflater().inflate(R.layout.popup_gridview, null, false);
        // This local grid belongs to the popup layout and shadows the product grid field.
        GridView mGridView = (GridView)customView.findViewById(R.id.gv_category);

        popupwindow = new PopupWindow(customView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        popupwindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.transparent));
        popupwindow.setAnimationStyle(R.style.activty_push_in_fade_out);
        popupwindow.setFocusable(true);
        // This second background replaces the transparent one set just above.
        popupwindow.setBackgroundDrawable(new BitmapDrawable());
        // Starts at full opacity; the title tap lowers it when the popup opens.
        backgroundAlpha(1f);
        // However the popup closes, the window's alpha goes back to 1.
        popupwindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                backgroundAlpha(1f);

            }
        });
        CategoryAdapter mAdapter = new CategoryAdapter(this);
        mAdapter.setData(this.categroy);
        mGridView.setAdapter(mAdapter);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Picking a category changes the title, switches categoryId and reloads from page
                // 1, and then the popup closes.
                Category category = categroy.get(position);

                if (category != null) {
                    tvTitle.setText(category.getName());
                    categoryId = category.getId();
                    onRefresh();
                }

                if (popupwindow != null && popupwindow.isShowing()) {
                    popupwindow.dismiss();
                }
            }

        });
    }
}
