/*
 * Shows goods categories in a grid split into sections, one per top-level category, and opens the
 * goods list for a tapped cell. onCreate builds the view and a CategoryController, then onLoading
 * asks the controller for the category list. A successful response goes to parseResult, an
 * unsuccessful one to onError, and a request error to getCache, which replays the last cached
 * response of the same API through parseResult. parseResult flattens the category tree into mList
 * and a header list, which GridViewAdapter reads to draw cells and section headers. The click
 * handler also reads mList, so it must stay in step with the adapter's data.
 */
package com.obnolia.gou.korea.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Cache;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.umeng.analytics.MobclickAgent;
import com.obnolia.android.common.http.RequestManager;
import com.obnolia.android.common.util.StringUtils;
import com.obnolia.gou.korea.R;
import com.obnolia.gou.korea.common.util.DisplayUtils;
import com.obnolia.gou.korea.controller.CategoryController;
import com.obnolia.gou.korea.http.API;
import com.obnolia.gou.korea.http.HttpRequest;
import com.obnolia.gou.korea.http.ResponseListener;
import com.obnolia.gou.korea.model.Category;
import com.obnolia.gou.korea.model.RequestResult;
import com.obnolia.gou.korea.ui.base.BaseRequestFragment;
import com.obnolia.gou.korea.ui.goods.GoodsListActivity;
import com.obnolia.gou.korea.widget.StickyGridHeadersBaseAdapter;
import com.obnolia.gou.korea.widget.StickyGridHeadersGridView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONObject;

public class CategoryFragment extends BaseRequestFragment {

    private CategoryController categoryController;

    private GridView mGridView;

    private GridViewAdapter adapter = null;

    /**
     * Flat list of every grid cell in display order: each top-level category followed by its
     * children, all tagged in pId with their section index. Each parse replaces it with a new list
     * instead of clearing it.
     */
    private List<Category> mList = new ArrayList<Category>();

    public static CategoryFragment newInstance() {
        CategoryFragment fragment = new CategoryFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void onCreate() {

        View view = LayoutInflater.from(getActivity()).inflate(R.layout.category_fragment, null);

        mGridView = (GridView) view.findViewById(R.id.gridView);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);

        // content_layout comes from the base fragment, and the inflated grid fills it.
        content_layout.addView(view, params);

        categoryController = new CategoryController();

        initViews();

        // onLoading is started here only when onNetworkConnected() returns false.
        if (!onNetworkConnected()) {
            onLoading();
        }

    }

    @Override
    public void onLoading() {

        categoryController.getGoodsCategoryList(new ResponseListener() {
            @Override
            public void onResponse(RequestResult requestResult) {
                super.onResponse(requestResult);
                // A response that arrives but is not a success goes to onError and does not fall
                // back to the cache.
                if (requestResult.isSuccess()) {
                    parseResult(requestResult.getResult());
                } else {
                    onError();
                }

            }

            @Override
            public void onErrorResponse() {
                super.onErrorResponse();
                // A request that fails outright falls back to the last cached response.
                getCache();
            }
        });
    }

    /**
     * 解析数据
     * 
     * @param result
     */
    private void parseResult(String result) {
        try {
            Gson gson = new Gson();
            List<Category> list = gson.fromJson(result, new TypeToken<List<Category>>() {
            }.getType());
            List<Category> mListHeaders = new ArrayList<Category>();

            // mList is rebuilt from scratch so repeated loads do not append to earlier data.
            mList = new ArrayList<Category>();

            if (list != null && list.size() > 0) {
                // Example: A with 3 children and B with 2 give mList A,a1,a2,a3,B,b1,b2 with pIds
                // 0,0,0,0,1,1,1, and header counts 4 and 3, which add up to the 7 cells the
                // adapter reports.
                for (int i = 0; i < list.size(); i++) {
                    Category category = list.get(i);
                    Category model = new Category();
                    model.setId(category.getId());
                    model.setImg(category.getImg());
                    model.setName(category.getName());
                    model.setpId(i);
                    // getCountForHeader returns this value, so it must equal the cells this
                    // section adds to mList: the parent copy plus every child.
                    model.setChildCount(category.getList().size() + 1);
                    mListHeaders.add(model);

                    mList.add(model);

                    List<Category> childs = category.getList();

                    for (int j = 0; j < childs.size(); j++) {
                        Category child = childs.get(j);
                        // Children keep their own fields; only pId is overwritten with the
                        // parent's index, which the click handler later uses to group a section.
                        child.setpId(i);
                        mList.add(child);

                    }
                }

                // A new adapter is made on every non-empty parse, which also starts a fresh record
                // of faded-in images. When the parsed list is null or empty, the grid keeps
                // whatever adapter it already had.
                adapter = new GridViewAdapter(getActivity());
                adapter.setData(mList);
                adapter.setHeaderData(mListHeaders);
                mGridView.setAdapter(adapter);

            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs after a parse exception too, passing mList as far as it was filled, which may
            // be empty.
            onRefreshComplete(mList);
        }
    }

    /**
     * 读取缓存
     */
    private void getCache() {
        // The cache is read only when nothing is loaded yet; with data already shown, a failed
        // request just calls onError.
        if (mList == null || mList.size() == 0) {
            try {
                // Volley keys its cache by request URL, so the lookup key is the absolute URL of
                // the category list API.
                String url = HttpRequest.getInstance().getAbsoluteUrl(API.GET_GOODS_CATEGORY_LIST);
                Cache mCache = RequestManager.getRequestQueue().getCache();
                Cache.Entry entry = mCache.get(url);
                if (entry != null) {
                    // The cached body is the whole response envelope; only its result field holds
                    // the category array that parseResult expects.
                    String result = new String(entry.data, "Utf-8");
                    if (StringUtils.isBlank(result)) {
                        networkError();
                    } else {
                        JSONObject jsonObject = new JSONObject(result);
                        int code = jsonObject.getInt("code");
                        // A non-zero code in the cached response is reported as a network error.
                        if (code == 0) {
                            parseResult(jsonObject.getString("result"));
                        } else {
                            networkError();
                        }
                    }

                } else {
                    networkError();
                }
            } catch (Exception e) {
                // Any failure while reading or decoding the entry, such as malformed JSON or a
                // missing code field, is also reported as a network error.
                e.printStackTrace();
                networkError();
            } finally {
                onRefreshComplete(mList);
            }

        } else {
            onError();
        }
    }

    private void initViews() {
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // position indexes mList directly, so mList must be the same list the adapter was
                // given.
                Category model = mList.get(position);
                if (model != null) {
                    // The analytics event id is a fixed base plus position plus one: position 0
                    // gives 101231001, and position 5 gives 101231006.
                    int uPosition = 101231000 + position + 1;

                    MobclickAgent.onEvent(getActivity(), String.valueOf(uPosition)); // 友盟统计

                    List<Category> list = new ArrayList<Category>();

                    // Collects every cell that shares the tapped cell's pId, which is its section:
                    // the parent copy and all its children, in mList order.
                    for (Category category : mList) {
                        if (model.getpId() == category.getpId()) {
                            list.add(category);
                        }
                    }

                    Intent intent = new Intent();
                    intent.setClass(getActivity(), GoodsListActivity.class);

                    Bundle arguments = new Bundle();
                    arguments.putBoolean("isCategory", true);
                    arguments.putSerializable("Category", model);
                    intent.putExtras(arguments);
                    // ArrayList is Serializable, so the cast lets the whole section travel as one
                    // extra alongside the tapped Category.
                    intent.putExtra("list", (Serializable) list);
                    startActivity(intent);
                }

            }
        });

        ((StickyGridHeadersGridView) mGridView).setAreHeadersSticky(false);
    }

    /**
     * Supplies cells from lista and section headers from mListHeaders. Both must be set before the
     * adapter is attached, because the count methods read them without null checks.
     */
    class GridViewAdapter extends BaseAdapter implements StickyGridHeadersBaseAdapter {
        private LayoutInflater inflater;

        private List<Category> lista;

        private List<Category> mListHeaders;

        // UIL
        private android.widget.AbsListView.LayoutParams params = null;
        private android.view.ViewGroup.LayoutParams imageParams = null;
        protected ImageLoader imageLoader;
        protected DisplayImageOptions options;
        protected SimpleImageLoadingListener animateFirstListener;
        /**
         * URIs of images that have already faded in once for this adapter; a URI fades only on its
         * first completed load.
         */
        protected List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

        public GridViewAdapter(Context context) {
            inflater = LayoutInflater.from(context);

            // UIL
            int sp2px = DisplayUtils.sp2px(context, 16);
            int width = DisplayUtils.getInstance().getWidth() / 4 - DisplayUtils.dip2px(context, 10);

            imageParams = new LinearLayout.LayoutParams(width, width - sp2px);

            // Each cell is a quarter of the screen width less DisplayUtils.dip2px(context, 10). If
            // that conversion gives 30px on a 1080px-wide screen, cells are 270 − 30 = 240px
            // square.
            int dp2px = DisplayUtils.getInstance().getWidth() / 4 - DisplayUtils.dip2px(context, 10);
            params = new AbsListView.LayoutParams(dp2px, dp2px);

            imageLoader = ImageLoader.getInstance();
            if (options == null) {
                options = new DisplayImageOptions.Builder()
                        .showImageOnLoading(R.drawable.pic_loading).showImageForEmptyUri(R.drawable.pic_loading_failed)
                        .showImageOnFail(R.drawable.pic_loading_failed).cacheInMemory(true).cacheOnDisk(true)
                        .considerExifParams(true).build();
            }

            animateFirstListener = new SimpleImageLoadingListener() {
                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                    super.onLoadingCancelled(imageUri, view);
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    super.onLoadingComplete(imageUri, view, loadedImage);
                    if (loadedImage != null) {
                        ImageView imageView = (ImageView) view;
                        // Images served from cache also report completion, so without this check
                        // every rebind would replay the 500 ms fade.
                        boolean firstDisplay = !displayedImages.contains(imageUri);
                        if (firstDisplay) {
                            FadeInBitmapDisplayer.animate(imageView, 500);
                            displayedImages.add(imageUri);
                        }
                    }
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    super.onLoadingFailed(imageUri, view, failReason);
                }

                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    super.onLoadingStarted(imageUri, view);
                }
            };

        }

        public void setHeaderData(List<Category> list) {
            this.mListHeaders = list;
        }

        public void setData(List<Category> list) {
            this.lista = list;
        }

        @Override
        public int getCount() {
            return lista.size();
        }

        @Override
        public Category getItem(int position) {
            return lista.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.list_item_category, parent, false);
                holder = new ViewHolder();
                holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
                holder.ivIcon = (ImageView) convertView.findViewById(R.id.iv_icon);

                // Layout params are set only when a cell is inflated; recycled cells keep the
                // square size they already have.
                convertView.setLayoutParams(params);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            Category item = lista.get(position);

            holder.tvName.setText(item.getName());

            // The loader is keyed on the ImageView, so a recycled cell's earlier request gives way
            // to this one.
            imageLoader.displayImage(item.getImg(), holder.ivIcon, options, animateFirstListener);

            return convertView;
        }

        protected class ViewHolder {
            public TextView tvName;
            public ImageView ivIcon;

        }

        @Override
        public View getHeaderView(int position, View convertView, ViewGroup parent) {

            HeaderViewHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_header, parent, false);
                holder = new HeaderViewHolder();
                holder.textView = (TextView) convertView.findViewById(R.id.tv_header);
                convertView.setTag(holder);
            } else {
                holder = (HeaderViewHolder) convertView.getTag();
            }

            // position here is the section index, in the same order that parseResult built the
            // headers.
            Category item = mListHeaders.get(position);

            holder.textView.setText(item.getName());

            return convertView;
        }

        @Override
        public int getCountForHeader(int position) {
            // Number of cells in this section, counting the parent's own cell.
            return mListHeaders.get(position).getChildCount();
        }

        @Override
        public int getNumHeaders() {
            return mListHeaders.size();
        }

        protected class HeaderViewHolder {
            public TextView textView;

        }

    }

}
