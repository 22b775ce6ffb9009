/*
 * Shows a tab strip and ViewPager with one GoodsFragment page per category fetched from the
 * server, behind three overlays for loading, no network and failed or empty data. The host drives
 * it through onShow: if no categories are held it posts the category request, otherwise it moves
 * the pager to the tab whose code equals the "code" argument. That argument comes from newInstance
 * or setCode and is read in onShow and in the request's onFinish callback. The list and fragments
 * fields are created in onCreateView and refilled in place on each successful response, and the
 * pager adapter is rebuilt from them in onFinish.
 */
package com.obnolia.gou.korea.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.astuetz.PagerSlidingTabStrip;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;
import com.obnolia.gou.korea.R;
import com.obnolia.gou.korea.adapter.GoTaiwanPagerAdapter;
import com.obnolia.gou.korea.common.util.NetworkUtil;
import com.obnolia.android.common.util.StringUtils;
import com.obnolia.gou.korea.common.util.ToastUtil;
import com.obnolia.gou.korea.http.API;
import com.obnolia.gou.korea.http.HttpRequest;
import com.obnolia.gou.korea.http.ResponseListener;
import com.obnolia.gou.korea.model.Category;
import com.obnolia.gou.korea.model.RequestResult;
import com.obnolia.gou.korea.ui.base.OnPageSelecedListener;
import com.obnolia.gou.korea.ui.goods.GoodsFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @类名: GoTaiwanFragment
 * @功能描述: 去台湾的容器类
 */
public class GoTaiwanFragment extends Fragment implements OnPageSelecedListener {

    protected static final String TAG = "GoTaiwanFragment";

    /**
     * ViewPager的adapter
     */
    private GoTaiwanPagerAdapter adapter;

    /**
     * ViewPager的标签控件
     */
    private PagerSlidingTabStrip mPagerSlidingTabStrip;

    /**
     * 分页控件
     */
    private ViewPager viewPager;

    /**
     * tab标签
     */
    private List<Category> list = null;

    /**
     * fragment集合
     */
    private List<Fragment> fragments = null;

    /**
     * 分页控件管理器
     */
    private FragmentManager fragmentManager;

    /**
     * 加载数据显示的布局
     */
    private RelativeLayout layoutProgress;

    /**
     * 网络不可用的布局
     */
    private RelativeLayout layoutNetwork;

    /**
     * 加载数据为空的布局
     */
    private RelativeLayout layoutData;


    /**
     * fragment 传递参数 code 用来进入对应的标签
     *
     * @param code
     */
    public void setCode(String code) {
        // Stores the code in this instance's arguments, which onShow and onFinish read back to
        // pick the starting tab.
        Bundle bundle = getArguments();
        // Without this, a fragment built by its constructor and not by newInstance would have no
        // arguments to hold the code, and onShow and onFinish would find a null bundle and not
        // switch tabs.
        if (bundle == null) {
            bundle = new Bundle();
            setArguments(bundle);
        }
        bundle.putString("code", code);
    }

    /**
     * fragment 传递参数 code 用来进入对应的标签
     *
     * @param code
     * @return
     */

    public static GoTaiwanFragment newInstance(String code) {
        // The code goes into the arguments and not a field because arguments are kept when the
        // system recreates the fragment.
        GoTaiwanFragment myFragment = new GoTaiwanFragment();
        Bundle bundle = new Bundle();
        bundle.putString("code", code);
        myFragment.setArguments(bundle);
        return myFragment;
    }

    /**
     * fragment create
     *
     * @param inflater
     * @param container
     * @param savedInstanceState
     * @return
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        View view = inflater.inflate(
                R.layout.activity_go_taiwan, container, false);
        // getChildFragmentManager ties the pages to this fragment's lifecycle, and the pager
        // adapter later builds its pages with it.
        fragmentManager = getChildFragmentManager();
        // Both lists start empty, so the first onShow sees size 0 and triggers the category
        // request.
        fragments = new ArrayList<Fragment>();
        list = new ArrayList<Category>();
        viewPager = (ViewPager) view.findViewById(R.id.pager);
        mPagerSlidingTabStrip = (PagerSlidingTabStrip) view.findViewById(R.id.tabs);

        layoutProgress = (RelativeLayout) view.findViewById(R.id.progress_layout);
        layoutNetwork = (RelativeLayout) view.findViewById(R.id.network_layout);
        layoutData = (RelativeLayout) view.findViewById(R.id.data_layout);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Tapping the no-network overlay retries: onNetworkConnected shows the progress overlay
        // and returns true only when a network is available.
        layoutNetwork.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onNetworkConnected()) {
                    onLoading();
                } else {
                    ToastUtil.getInstance().show(
                            getResources().getString(R.string.network_error));
                }
            }
        });

        // Same retry path as the network overlay; only the toast shown when still offline differs.
        layoutData.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onNetworkConnected()) {
                    onLoading();
                } else {
                    ToastUtil.getInstance().show(getResources().getString(R.string.get_date_not));
                }
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        // Analytics page timing opens here and closes in onPause under the same page name, so the
        // two names must stay equal.
        MobclickAgent.onPageStart("GoTaiwanFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("GoTaiwanFragment");

    }

    /**
     * 显示网络状态
     */
    protected boolean onNetworkConnected() {
        // Besides returning the state, this sets the overlays: progress visible and network hidden
        // when online, progress hidden and network visible when offline.
        boolean isConnected = false;
        layoutProgress.setVisibility(View.VISIBLE);
        if (NetworkUtil.isNetworkConnected(getActivity())) {
            layoutNetwork.setVisibility(View.GONE);
            isConnected = true;
        } else {
            layoutProgress.setVisibility(View.GONE);
            layoutNetwork.setVisibility(View.VISIBLE);
        }
        return isConnected;
    }

    @Override
    public void onShow() {
        // Only an empty list triggers loading, so after one successful load later onShow calls
        // just reselect the tab. onLoading does not check the network itself.
        if (list == null || list.size() == 0) {
            onLoading();
        } else {
            /**
             * 带code参，跳入对应的分页标签上
             */
            Bundle b = getArguments();
            if(b!=null){
                String code = b.getString("code");
                // The loop does not stop at the first match, so the last match wins: with codes
                // [a, b, a] and code "a" the pager ends on index 2.
                if (!StringUtils.isBlank(code) && list.size()>0) {
                    int fCount = list.size();
                    for(int i=0;i<fCount;i++){
                        Category category = list.get(i);
                        if(category.getCode().equals(code)){
                            viewPager.setCurrentItem(i);
                        }
                    }
                }

            }

        }

    }


    /**
     * 加载分类数据
     */
    private void onLoading() {
        // The category request is posted with an empty parameter map.
        Map<String, String> params = new HashMap<String, String>();
        HttpRequest.getInstance().post(API.GOODS_CATAGORY, params, new ResponseListener() {
            @Override
            public void onResponse(RequestResult result) {
                super.onResponse(result);

                if (result.isSuccess()) {
                    Gson gson = new Gson();
                    // The result string is parsed as a JSON array of Category objects, and its
                    // order sets the tab order.
                    List<Category> mList = gson.fromJson(result.getResult(), new TypeToken<List<Category>>() {
                    }.getType());

                    // Both lists are cleared before refilling, so a retry replaces the earlier
                    // categories instead of appending to them.
                    if (fragments == null) {
                        fragments = new ArrayList<Fragment>();
                    }
                    fragments.clear();
                    if(list==null){
                        list = new ArrayList<Category>();
                    }
                    list.clear();
                    // One page is built per category in the same order, so fragments index i
                    // matches list index i and both lists end the same size.
                    int fCount = mList.size();
                    for (int i = 0; i < fCount; i++) {
                        Category category = mList.get(i);
                        GoodsFragment fragment = GoodsFragment.newInstance(category.getCode());
                        fragments.add(fragment);
                    }
                    list.addAll(mList);
                    layoutData.setVisibility(View.GONE);
                }
                // The network overlay is hidden whether or not the result reported success; the
                // data overlay is hidden only on success.
                layoutNetwork.setVisibility(View.GONE);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                int fCount = list.size();
                // The pager is built from whatever list holds when the request finishes, so it is
                // skipped while no load has yet succeeded.
                if (list.size() > 0) {
                    adapter = new GoTaiwanPagerAdapter(getActivity(),
                            fragmentManager, fragments,list);
                    viewPager.setAdapter(adapter);
                    mPagerSlidingTabStrip.setViewPager(viewPager);
                    // Keeping fCount - 1 pages offscreen keeps every page alive: with 5 categories
                    // the limit is 4. With one category the limit is 0, which ViewPager raises to
                    // its minimum of 1.
                    viewPager.setOffscreenPageLimit(fCount - 1);
                    // The adapter receives the tab strip's page-change events; the strip, not the
                    // pager, takes the listener because it registers its own listener on the
                    // pager.
                    mPagerSlidingTabStrip.setOnPageChangeListener(adapter);

                    Bundle b = getArguments();
                    if(b!=null){
                        String code = b.getString("code");
                        // isEmpty is used here where onShow uses isBlank, so a code of only spaces
                        // is matched against the categories here but ignored in onShow.
                        if (!StringUtils.isEmpty(code)) {
                            for (int i = 0; i < fCount; i++) {
                                Category category = list.get(i);
                                if(category.getCode().equals(code)){
                                    viewPager.setCurrentItem(i);
                                }
                            }
                        }

                    }

                }
                // The progress overlay is hidden after every request, whether or not categories
                // arrived.
                layoutProgress.setVisibility(View.GONE);

            }

            @Override
            public void onErrorResponse() {
                super.onErrorResponse();
                // A failed request shows the network overlay when offline and the data overlay
                // otherwise; both overlays retry the load when tapped.
                if(!NetworkUtil.isNetworkConnected(getActivity())){
                    layoutProgress.setVisibility(View.GONE);
                    layoutData.setVisibility(View.GONE);
                    layoutNetwork.setVisibility(View.VISIBLE);
                }else{
                    layoutProgress.setVisibility(View.GONE);
                    layoutData.setVisibility(View.VISIBLE);
                    layoutNetwork.setVisibility(View.GONE);
                }

            }
        });
    }


}
