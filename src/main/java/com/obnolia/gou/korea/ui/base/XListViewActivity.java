/*
 * Base activity for screens that load a paged list from one API endpoint into an XListView with
 * pull-to-refresh and load-more. onCreate inflates a shared layout, stamps the list's refresh
 * time, seeds params with the stored token and page number, and wires the retry, login and back
 * clicks. onRefresh and onLoadMore set pageNo and call onRefreshData, which posts params through
 * HttpRequest.postObject. The ResponseListener receives an already-parsed JSONObject and passes
 * the page object and result string to parsePage and parseResult. Response code, exceptions and
 * connectivity choose among the progress, network, empty-data and login layouts. An endpoint must
 * first be set through setApi.
 */
package com.obnolia.gou.korea.ui.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.obnolia.android.common.util.ActivityStackControlUtil;
import com.obnolia.android.common.util.TimeUtils;
import com.obnolia.android.widget.XListView;
import com.obnolia.gou.korea.R;
import com.obnolia.gou.korea.common.util.MyPreferenceManager;
import com.obnolia.gou.korea.common.util.NetworkUtil;
import com.obnolia.android.common.util.StringUtils;
import com.obnolia.gou.korea.common.util.ToastUtil;
import com.obnolia.gou.korea.http.API;
import com.obnolia.gou.korea.http.HttpRequest;
import com.obnolia.gou.korea.http.ResponseListener;
import com.obnolia.gou.korea.ui.accounts.LoginActivity;
import com.obnolia.gou.korea.ui.interfaces.PullToRefreshHandle;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Activity基类
 *
 */
public abstract class XListViewActivity extends Activity implements
        PullToRefreshHandle, XListView.IXListViewListener {

    /**
     * 上下文
     */
    protected Context context;

    /**
     * 上下文
     */
    protected Activity activity;

    /** 标题栏 */
    protected RelativeLayout titleBar;
    /**
     * 标题
     */
    protected TextView tvTitle;

    /** 返回键 */
    private ImageView ivBack;

    /**
     * 主布局
     */
    private LinearLayout layoutMain;
    /**
     * 加载进度框
     */
    private RelativeLayout layoutProgress;
    /**
     * 网络布局
     */
    private RelativeLayout layoutNetwork;
    /**
     * 获取数据布局
     */
    private RelativeLayout layoutData;
    /**
     * 获取Token布局
     */
    private RelativeLayout layoutTaken;

    /**
     * Image, title and secondary text inside the empty-data layout, filled by setEmptyText.
     */
    private ImageView ivData;

    private TextView tvData;

    private TextView tvChildData;

    /**
     * 列表
     */
    protected XListView mListView;

    /**
     * 接口地址
     */
    protected API api;

    /**
     * 接口参数
     */
    protected Map<String, Object> params = null;

    /**
     * 当前页面数
     */
    protected int pageNo = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because the platform throws if a window feature is
        // requested after content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_xlistview);
        context = this;
        activity = this;

        // Kept protected so subclasses can reach the title bar directly as well as through
        // setHideTitle.
        titleBar = (RelativeLayout) findViewById(R.id.layout_title);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        ivBack = (ImageView) findViewById(R.id.iv_back);
        layoutMain = (LinearLayout) findViewById(R.id.layout_main);
        layoutProgress = (RelativeLayout) findViewById(R.id.progress_layout);
        layoutNetwork = (RelativeLayout) findViewById(R.id.network_layout);
        layoutData = (RelativeLayout) findViewById(R.id.data_layout);
        layoutTaken = (RelativeLayout) findViewById(R.id.token_layout);

        ivData = (ImageView) findViewById(R.id.iv_data);
        tvData = (TextView) findViewById(R.id.tv_data);
        tvChildData = (TextView) findViewById(R.id.tv_child_data);

        // Values are Objects here, but the page number is still stored as a String. onRefreshData
        // relies on this when it reads the value back with toString.
        params = new HashMap<String, Object>();
        params.put("token", MyPreferenceManager.getInstance().getString("token", ""));
        params.put("pageNo", String.valueOf(pageNo));

        initXListView();

        // Retry from the network-error layout: onNetworkConnected either hides that layout and
        // reloads page 1, or keeps it shown and toasts a network error.
        layoutNetwork.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (onNetworkConnected()) {
                    onRefresh();
                } else {
                    ToastUtil.getInstance().show(XListViewActivity.this.getResources().getString(R.string.network_error));
                }
            }
        });

        // Tapping the empty-data layout retries the same way, but an offline tap toasts a
        // different message.
        layoutData.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if(onNetworkConnected()) {
                    onRefresh();
                }else {
                    ToastUtil.getInstance().show(XListViewActivity.this.getResources().getString(R.string.get_date_not));
                }
            }
        });

        // Opens login with request code 100; onActivityResult reloads the list when login returns
        // result code 806.
        layoutTaken.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(XListViewActivity.this, LoginActivity.class);
                startActivityForResult(intent, 100);
            }
        });

        ivBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initXListView() {
        mListView = (XListView) findViewById(R.id.xListView);
        mListView.setPullLoadEnable(true);
        mListView.setXListViewListener(this);
        // Passes the current time, formatted by TimeUtils, to the list when the screen is created.
        mListView.setRefreshTime(TimeUtils.formatDateTime(System.currentTimeMillis()));
    }

    /**
     * 隐藏标题栏
     */
    public void setHideTitle() {
        findViewById(R.id.layout_title).setVisibility(View.GONE);
    }

    /**
     * 设置标题栏
     *
     * @param title
     */
    public void setTitle(String title) {
        // Overloads rather than overrides Activity.setTitle(CharSequence). A String argument
        // resolves here and sets the custom title TextView.
        tvTitle.setText(title);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with onResume so the analytics agent can measure time spent on the screen.
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops this activity from the shared activity stack helper once it is destroyed.
        ActivityStackControlUtil.remove(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * 加载界面
     */
    public void showLoadingView() {
        // Makes layoutMain visible with only the progress layout showing among the four status
        // layouts.
        layoutMain.setVisibility(View.VISIBLE);
        layoutProgress.setVisibility(View.VISIBLE);
        layoutNetwork.setVisibility(View.GONE);
        layoutTaken.setVisibility(View.GONE);
        layoutData.setVisibility(View.GONE);
    }

    /**
     * Shows the progress layout first and leaves it up when online, so the request that follows
     * can replace it. When offline it swaps progress for the network layout. Returns true only
     * when NetworkUtil reports a connection.
     */
    protected boolean onNetworkConnected() {
        boolean isConnected = false;
        layoutProgress.setVisibility(View.VISIBLE);
        if (NetworkUtil.isNetworkConnected(XListViewActivity.this)) {
            layoutNetwork.setVisibility(View.GONE);
            isConnected = true;
        } else {
            layoutProgress.setVisibility(View.GONE);
            layoutNetwork.setVisibility(View.VISIBLE);
        }
        return isConnected;
    }

    /**
     * A null or empty list shows the empty-data layout and hides the other three status layouts; a
     * non-empty list hides layoutMain.
     */
    protected void onRefreshComplete(List<?> mList) {
        if (mList == null || mList.size() == 0) {
            layoutProgress.setVisibility(View.GONE);
            layoutNetwork.setVisibility(View.GONE);
            layoutTaken.setVisibility(View.GONE);
            layoutData.setVisibility(View.VISIBLE);
        } else {
            layoutMain.setVisibility(View.GONE);
        }
    }

    /**
     * Runs first on every code-0 response. A later onError in the same response, on a first page
     * whose totalCount is 0, makes layoutMain visible again.
     */
    protected void onSuceess() {
        layoutMain.setVisibility(View.GONE);
    }

    /**
     * Makes layoutMain visible with only the empty-data layout showing.
     */
    protected void onError() {
        layoutMain.setVisibility(View.VISIBLE);
        layoutProgress.setVisibility(View.GONE);
        layoutNetwork.setVisibility(View.GONE);
        layoutTaken.setVisibility(View.GONE);
        layoutData.setVisibility(View.VISIBLE);
    }

    /**
     * Makes layoutMain visible with only the login layout showing; tapping it starts
     * LoginActivity.
     */
    protected void onToken() {
        layoutMain.setVisibility(View.VISIBLE);
        layoutProgress.setVisibility(View.GONE);
        layoutNetwork.setVisibility(View.GONE);
        layoutTaken.setVisibility(View.VISIBLE);
        layoutData.setVisibility(View.GONE);
    }

    /**
     * Takes resource ids. The two-argument form leaves the secondary text as it was.
     */
    protected void setEmptyText(int img, int txt) {
        ivData.setImageResource(img);
        tvData.setText(txt);
    }

    protected void setEmptyText(int img, int txt, int childTxt) {
        ivData.setImageResource(img);
        tvData.setText(txt);
        tvChildData.setText(childTxt);
    }

    /**
     * 获取数据
     */
    protected void onRefreshData() {
        if (api != null) {
            // Recreates the map if params was set to null after onCreate.
            if (params == null) {
                params = new HashMap<String, Object>();
            }
            String userToken = MyPreferenceManager.getInstance().getString("token", "");
            // An empty stored token leaves whatever token is already in params.
            if (!StringUtils.isEmpty(userToken)) {
                params.put("token", userToken);
            }
            params.put("pageNo", String.valueOf(pageNo));
            params.put("pageSize", String.valueOf(15));
            // Snapshots the requested page so the callbacks compare against it even if pageNo
            // changes while the request is in flight. The value was just stored as a String, so
            // toString and parseInt cannot fail here.
            final int pageIndex = Integer.parseInt(params.get("pageNo").toString());
            HttpRequest.getInstance().postObject(api, params, new ResponseListener() {
                @Override
                public void onResponse(JSONObject jsonObject) {
                    super.onResponse(jsonObject);
                    try {
                        int resultCode = jsonObject.getInt("code");
                        // Code 0 is success and 10003 or -4 shows the login layout. Unlike the
                        // other base activity, every other code shows the empty-data layout.
                        if (resultCode == 0) {
                            onSuceess();
                            //page
                            JSONObject page = jsonObject.getJSONObject("page");
                            parsePage(page);
                            int totalCount = page.getInt("totalCount");
                            int totalPage = page.getInt("totalPage");

                            //只更新第一页，其他页面不更新
                            if (pageIndex == 1) {
                                // Copies the server's paging fields into params, so they go out
                                // with later requests. The pageNo written here is replaced by
                                // onRefreshData before the next send.
                                params.put("now", page.getString("now"));
                                params.put("pageNo", page.getString("pageNo"));
                                params.put("pageSize", page.getString("pageSize"));
                                params.put("totalCount", String.valueOf(totalCount));
                                params.put("totalPage", String.valueOf(totalPage));
                                if (totalCount == 0) {
                                    onError();
                                }
                            }

                            // Parses the result while the requested page is within totalPage, or
                            // when totalPage is zero or less. On the last page (pageIndex equal to
                            // totalPage) or beyond it, the list's endLast is called; onFinish
                            // still stops the indicators afterwards.
                            if (totalPage >= pageIndex || totalPage <= 0) {
                                //result
                                String result = jsonObject.getString("result");
                                parseResult(result);
                                if (totalPage == pageIndex) {
                                    mListView.endLast();
                                }
                            } else {
                                mListView.endLast();
                            }
                        } else if (resultCode == 10003 || resultCode == -4) {
                            onToken();
                        } else {
                            onError();
                        }
                    } catch (Exception e) {
                        // Catches any exception, including one from a null jsonObject or from an
                        // override of parseResult, and shows the empty-data layout whatever the
                        // page.
                        e.printStackTrace();
                        onError();
                    }
                }

                @Override
                public void onErrorResponse() {
                    super.onErrorResponse();
                    // On page 1 onError runs first, then the offline branch replaces its
                    // empty-data layout with the network layout over the same overlay.
                    if (pageIndex == 1) {
                        onError();
                    }
                    if (!NetworkUtil.isNetworkConnected(XListViewActivity.this)) {
                        if (pageIndex == 1) {
                            layoutProgress.setVisibility(View.GONE);
                            layoutTaken.setVisibility(View.GONE);
                            layoutNetwork.setVisibility(View.VISIBLE);
                        } else {
                            ToastUtil.getInstance().show(
                                    getResources().getString(
                                            R.string.more_nonetwork));
                        }
                    } else {
                        ToastUtil.getInstance().show(getResources().getString(R.string.get_content_error));
                    }
                    // Rolls back only when no other refresh or load-more has moved pageNo
                    // meanwhile. Example: a failed page 3 with pageNo still 3 returns to 2.
                    if (pageIndex > 1 && pageNo == pageIndex) {
                        pageNo--;
                    }
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    // Runs after either callback, so the indicators stop on every path, including
                    // the ones that called endLast.
                    mListView.stopRefresh();
                    mListView.stopLoadMore();
                }
            });
        }
    }

    /**
     * Both hooks are empty by default; without overrides a response only updates layouts and
     * paging params.
     */
    @Override
    public void parsePage(JSONObject response) {
    }

    @Override
    public void parseResult(String result) {
    }

    @Override
    public void setApi(API api) {
        // Until this is called, refresh and load-more send nothing.
        this.api = api;
    }

    /**
     * 下拉刷新数据
     */
    @Override
    public void onRefresh() {
        pageNo = 1;
        // Unlike load-more, a pull refresh shows the progress layout before the request is sent.
        layoutProgress.setVisibility(View.VISIBLE);
        onRefreshData();
    }

    /**
     * 加载更多数据
     */
    @Override
    public void onLoadMore() {
        // pageNo is advanced before the request and is rolled back if it fails, so the next
        // load-more retries that page.
        pageNo++;
        onRefreshData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads only when the login started from the login layout (request code 100) returns
        // 806.
        if (requestCode == 100 && resultCode == 806) {
            onRefresh();
        }
    }
}
