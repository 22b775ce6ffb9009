/*
 * Base activity for screens that load a paged list from one API endpoint into an XListView with
 * pull-to-refresh and load-more. onCreate inflates a shared layout, seeds params with the stored
 * token and page number, and wires the retry, login and back clicks. onRefresh and onLoadMore set
 * pageNo and call onRefreshData. That method posts params through an asynchronous HTTP client and
 * hands the page object and result string to parsePage and parseResult. The response code, parse
 * failures and connectivity then decide which of the progress, network, empty-data or login
 * layouts is shown. No request is sent until setApi supplies an endpoint.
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

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;
import com.obnolia.android.common.util.ActivityStackControlUtil;
import com.obnolia.gou.korea.R;
import com.obnolia.gou.korea.common.util.Logger;
import com.obnolia.gou.korea.common.util.MyPreferenceManager;
import com.obnolia.gou.korea.common.util.NetworkUtil;
import com.obnolia.android.common.util.StringUtils;
import com.obnolia.gou.korea.common.util.ToastUtil;
import com.obnolia.android.widget.XListView;
import com.obnolia.gou.korea.http.API;
import com.obnolia.gou.korea.http.TaiwanRestClient;
import com.obnolia.gou.korea.ui.accounts.LoginActivity;
import com.obnolia.gou.korea.ui.interfaces.PullToRefreshHandle;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity基类
 *
 */
public abstract class PullToRefreshActivity extends Activity implements
        PullToRefreshHandle, XListView.IXListViewListener {

    /**
     * Log tag used only when a request failure is written to the logger.
     */
    private static final String TAG = "PullToRefreshActivity";

    /**
     * 上下文
     */
    protected Context context;

    /**
     * 上下文
     */
    protected Activity activity;

    /**
     * 标题
     */
    private TextView tvTitle;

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
    protected Map<String, String> params = null;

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
        setContentView(R.layout.activity_pulltorefresh);
        context = this;
        activity = this;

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

        // Seeds params so the map exists before any request. onRefreshData later overwrites token
        // (only with a non-empty value), pageNo and pageSize on every call.
        params = new HashMap<String, String>();
        params.put("token", MyPreferenceManager.getInstance().getString("token", ""));
        params.put("pageNo", String.valueOf(pageNo));

        initXListView();

        // Retry from the network-error layout: onNetworkConnected either hides that layout and
        // reloads page 1, or keeps it shown and toasts a network error.
        layoutNetwork.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if(onNetworkConnected()) {
                    onRefresh();
                }else {
                    ToastUtil.getInstance().show(PullToRefreshActivity.this.getResources().getString(R.string.network_error));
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
                    ToastUtil.getInstance().show(PullToRefreshActivity.this.getResources().getString(R.string.get_date_not));
                }
            }
        });

        // Opens login with request code 100; onActivityResult reloads the list when login returns
        // result code 806.
        layoutTaken.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(PullToRefreshActivity.this, LoginActivity.class);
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

    /**
     * Registers this activity as the list's refresh and load-more listener and enables pull-up
     * loading.
     */
    private void initXListView() {
        mListView = (XListView) findViewById(R.id.xListView);
        mListView.setXListViewListener(this);
        mListView.setPullLoadEnable(true);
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
        // resolves here and sets the custom title TextView, while a CharSequence argument still
        // goes to the window title.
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
     * Shows the progress layout first and leaves it up when online, so the request that follows
     * can replace it. When offline it swaps progress for the network layout. Returns true only
     * when NetworkUtil reports a connection.
     */
    protected boolean onNetworkConnected() {
        boolean isConnected = false;
        layoutProgress.setVisibility(View.VISIBLE);
        if(NetworkUtil.isNetworkConnected(PullToRefreshActivity.this)) {
            layoutNetwork.setVisibility(View.GONE);
            isConnected = true;
        }else {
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
     * Makes layoutMain visible with only the empty-data layout showing among the four status
     * layouts.
     */
    protected void onError() {
        layoutMain.setVisibility(View.VISIBLE);
        layoutProgress.setVisibility(View.GONE);
        layoutNetwork.setVisibility(View.GONE);
        layoutTaken.setVisibility(View.GONE);
        layoutData.setVisibility(View.VISIBLE);
    }

    /**
     * Makes layoutMain visible with only the login layout showing; tapping that layout starts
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
                params = new HashMap<String, String>();
            }
            String userToken =  MyPreferenceManager.getInstance().getString("token", "");
            // An empty stored token leaves whatever token is already in params.
            if(!StringUtils.isEmpty(userToken)) {
                params.put("token", userToken);
            }
            params.put("pageNo", String.valueOf(pageNo));
            // Page size is fixed at 15 for every request.
            params.put("pageSize", String.valueOf(15));
            // Snapshots the requested page so the callbacks compare against it even if pageNo
            // changes while the request is in flight. For example, load-more raises pageNo to 3,
            // then a pull refresh resets it to 1 before page 3 answers.
            final int pageIndex = Integer.parseInt(params.get("pageNo"));
            TaiwanRestClient.getInstance().post(api, params, new AsyncHttpResponseHandler() {

                @SuppressWarnings({"unchecked"})
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    try {
                        // Decodes the body with the platform default charset. A missing code, page
                        // or result key throws JSONException into the catch below.
                        JSONObject jsonObject = new JSONObject(new String(responseBody));
                        int resultCode = jsonObject.getInt("code");
                        // Code 0 is success and 10003 or -4 shows the login layout. Any other code
                        // changes no layout here, leaving onFinish to stop the list indicators.
                        if(resultCode == 0) {
                            onSuceess();
                            //page
                            JSONObject page = jsonObject.getJSONObject("page");
                            parsePage(page);
                            int totalCount = page.getInt("totalCount");
                            int totalPage = page.getInt("totalPage");

                            //只更新第一页，其他页面不更新
                            if (pageIndex == 1) {
                                // Copies the server's paging fields into params, so they are sent
                                // with every later request. The pageNo written here is overwritten
                                // by onRefreshData before the next send.
                                params.put("now", page.getString("now"));
                                params.put("pageNo", page.getString("pageNo"));
                                params.put("pageSize", page.getString("pageSize"));
                                params.put("totalCount", String.valueOf(totalCount));
                                params.put("totalPage", String.valueOf(totalPage));
                                // An empty first page brings back the empty-data layout after
                                // onSuceess hid layoutMain.
                                if (totalCount == 0) {
                                    onError();
                                }
                            }

                            // Parses the result while the requested page is within totalPage, or
                            // when totalPage is zero or less. Example: with totalPage 3, pageIndex
                            // 3 parses and stops the indicators as the last page, while pageIndex
                            // 4 skips parsing and only stops them.
                            if (totalPage >= pageIndex || totalPage <= 0) {
                                //result
                                String result = jsonObject.getString("result");
                                parseResult(result);
                                if (totalPage == pageIndex) {
                                    mListView.stopRefresh();
                                    mListView.stopLoadMore();
                                }
                            } else {
                                mListView.stopRefresh();
                                mListView.stopLoadMore();
                            }
                        }else if(resultCode == 10003 || resultCode == -4) {
                            onToken();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // A parse failure changes the layout only for page 1, so rows from earlier
                        // pages stay visible.
                        if (pageIndex == 1) {
                            onError();
                        }
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers,
                                      byte[] responseBody, Throwable error) {
                    // Offline on page 1 shows the network layout, while offline on a later page
                    // only toasts. An online failure shows the empty-data layout on page 1 and
                    // toasts on every page.
                    if(!NetworkUtil.isNetworkConnected(PullToRefreshActivity.this)) {
                        if (pageIndex == 1) {
                            layoutProgress.setVisibility(View.GONE);
                            layoutTaken.setVisibility(View.GONE);
                            layoutNetwork.setVisibility(View.VISIBLE);
                        } else {
                            ToastUtil.getInstance().show(
                                    getResources().getString(
                                            R.string.more_nonetwork));
                        }
                    }else {
                        if (pageIndex == 1) {
                            onError();
                        }
                        ToastUtil.getInstance().show(getResources().getString(R.string.get_content_error));
                    }
                    // Rolls back only when no other refresh or load-more has moved pageNo
                    // meanwhile. Example: a failed page 3 with pageNo still 3 returns to 2, but
                    // after a pull refresh has reset it to 1 it stays 1.
                    if (pageIndex > 1 && pageNo == pageIndex) {
                        pageNo--;
                    }
                    Logger.getInstace().e(TAG, "Base", error);
                }

                @Override
                public void onFinish() {
                    // The HTTP client calls onFinish after onSuccess or onFailure, so the
                    // indicators stop even on paths that skipped them above.
                    super.onFinish();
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

    /**
     * 下拉刷新数据
     */
    @Override
    public void onRefresh() {
        mListView.setRefreshText(getResources().getString(R.string.xlistview_footer_hint_normal));
        // Resetting to 1 sends every callback down its first-page branches.
        pageNo = 1;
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
    public void setApi(API api) {
        this.api = api;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads only when the login started from the login layout (request code 100) returns
        // 806.
        if(requestCode == 100 && resultCode == 806) {
            onRefresh();
        }
    }
}
