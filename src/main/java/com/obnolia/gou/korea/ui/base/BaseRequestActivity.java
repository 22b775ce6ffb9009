/*
 * Base screen for pages that load data over HTTP. It frames subclass content under a title bar and
 * keeps a status overlay, layoutMain, that holds loading, no-network, empty-data and expired-token
 * panels. onStart triggers the subclass's onLoading once the network is available, and subclasses
 * then call onListRefresh for paged lists or onRefresh for single results. Those requests switch
 * the overlay panels and pass the raw result string to the BaseHandler hooks parseResult,
 * parsePage and onLastEnd, which are empty here and meant for overriding. Tapping the no-network
 * or empty-data panel retries through onLoading.
 */
package com.obnolia.gou.korea.ui.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.obnolia.android.common.util.ActivityStackControlUtil;
import com.obnolia.android.common.util.StringUtils;
import com.obnolia.gou.korea.R;
import com.obnolia.gou.korea.TaiwanApplication;
import com.obnolia.gou.korea.common.util.MyPreferenceManager;
import com.obnolia.gou.korea.common.util.NetworkUtil;
import com.obnolia.gou.korea.common.util.ToastUtil;
import com.obnolia.gou.korea.http.API;
import com.obnolia.gou.korea.http.HttpRequest;
import com.obnolia.gou.korea.http.ResponseListener;
import com.obnolia.gou.korea.model.RequestResult;
import com.obnolia.gou.korea.ui.interfaces.BaseHandler;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseRequestActivity extends Activity implements BaseHandler {
    public static final String TAG = "BaseRequestActivity";

    private ImageView ivBack;
    private ImageView ivData;
    private RelativeLayout layoutProgress;
    private RelativeLayout layoutNetwork;
    private RelativeLayout layoutData;
    private RelativeLayout layoutTaken;
    private TextView tvData;
    private TextView tvChildData;
    protected LinearLayout layoutMain;
    /**
     * Set to this in onCreate, which gives inner classes a typed reference to the screen.
     */
    protected BaseRequestActivity baseContext;

    protected RelativeLayout titleBar;
    protected TextView tvTitle;
    protected LinearLayout layoutContent;

    /**
     * Becomes true after the first start-up call to onLoading, so coming back to the screen does
     * not reload; while the network is down it stays false, and each onStart tries again.
     */
    private boolean onStart = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout supplies its own title bar, so the window title is dropped; this must come
        // before setContentView or the framework rejects it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.request_base_activity);
        layoutContent = (LinearLayout) findViewById(R.id.content_layout);

        ActivityStackControlUtil.add(this);

        onStart = false;
        baseContext = this;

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
        // 重试网络
        layoutNetwork.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // onNetworkConnected has already swapped the no-network panel for the progress
                // panel before onLoading runs, so a retry shows loading at once.
                if (onNetworkConnected()) {
                    onLoading();
                } else {
                    ToastUtil.getInstance().show(getResources().getString(R.string.network_error));
                }
            }
        });
        // 重试获取数据
        layoutData.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (onNetworkConnected()) {
                    onLoading();
                } else {
                    ToastUtil.getInstance().show(getResources()
                            .getString(R.string.get_date_not));
                }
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
     * 不显示标题
     */
    public void setHideTitle() {
        findViewById(R.id.layout_title).setVisibility(View.GONE);
    }

    /**
     * 设置标题
     *
     * @param title 标题
     */
    public void setTitle(String title) {
        // This overload catches String arguments and changes only the custom bar text; calls with
        // other CharSequence types still reach Activity.setTitle, which leaves tvTitle untouched.
        tvTitle.setText(title);
    }

    /**
     * 将View填充到content_layout中
     *
     * @param layoutResId layout id
     */
    public void setContentCustomView(int layoutResId) {
        // The child is inflated without a parent and added filling content_layout; each call
        // appends another child.
        View child = LayoutInflater.from(this).inflate(layoutResId, null);
        layoutContent.addView(child, LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
    }

    public void setContentCustomView(int layoutResId, int titleResId) {
        View child = LayoutInflater.from(this).inflate(layoutResId, null);
        layoutContent.addView(child, LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);

        tvTitle.setText(getResources().getString(titleResId));
    }

    public void setContentCustomView(int layoutResId, int titleResId, String meun) {
        View child = LayoutInflater.from(this).inflate(layoutResId, null);
        layoutContent.addView(child, LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);

        // tv_meun is looked up across the whole window and shown with the given literal label; the
        // int overload below reads the label from a string resource instead.
        TextView tvMeun = (TextView) findViewById(R.id.tv_meun);
        tvMeun.setText(meun);
        tvMeun.setVisibility(View.VISIBLE);

        tvTitle.setText(getResources().getString(titleResId));
    }

    public void setContentCustomView(int layoutResId, int titleResId, int resId) {
        View child = LayoutInflater.from(this).inflate(layoutResId, null);
        layoutContent.addView(child, LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);

        TextView tvMeun = (TextView) findViewById(R.id.tv_meun);
        tvMeun.setText(getResources().getString(resId));
        tvMeun.setVisibility(View.VISIBLE);

        tvTitle.setText(getResources().getString(titleResId));
    }

    public void setContentDrawableView(int layoutResId, String title, int resId) {
        View child = LayoutInflater.from(this).inflate(layoutResId, null);
        layoutContent.addView(child, LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);

        // The third argument here is a drawable for the menu icon, unlike the String or
        // string-resource menu label of the setContentCustomView overloads.
        ImageView ivMeun = (ImageView) findViewById(R.id.iv_meun);
        ivMeun.setImageResource(resId);
        ivMeun.setVisibility(View.VISIBLE);

        tvTitle.setText(title);
    }

    public void setContentDrawableView(int layoutResId, int titleResId, int resId) {
        View child = LayoutInflater.from(this).inflate(layoutResId, null);
        layoutContent.addView(child, LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);

        ImageView ivMeun = (ImageView) findViewById(R.id.iv_meun);
        ivMeun.setImageResource(resId);
        ivMeun.setVisibility(View.VISIBLE);

        tvTitle.setText(getResources().getString(titleResId));
    }

    @Override
    public void initView() {
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityStackControlUtil.remove(this);// 移除堆栈管理
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Example: a first start while offline leaves onStart false and shows the no-network
        // panel; the next onStart while online calls onLoading and sets the flag, and later starts
        // do nothing.
        if (!onStart && onNetworkConnected()) {
            onLoading();
            onStart = true;
        }
    }

    /**
     * 网络是否链接，并且设置相关loading状态
     *
     * @return 网络是否可用
     */
    protected boolean onNetworkConnected() {
        // Has a view side effect: progress is shown first and stays showing when online, so the
        // caller's load appears to be in progress; when offline it is replaced by the no-network
        // panel. Only the child panels change, not layoutMain.
        layoutProgress.setVisibility(View.VISIBLE);
        if (NetworkUtil.isNetworkConnected(this)) {
            layoutNetwork.setVisibility(View.GONE);
            return true;
        } else {
            layoutProgress.setVisibility(View.GONE);
            layoutNetwork.setVisibility(View.VISIBLE);
            return false;
        }
    }

    /**
     * 数据加载完成
     *
     * @param list mList
     */
    protected void onRefreshComplete(List<?> list) {
        // A null or empty list leaves the overlay up with the empty-data panel; any non-empty list
        // hides the whole overlay to reveal the content.
        if (list == null || list.size() == 0) {
            layoutMain.setVisibility(View.VISIBLE);
            layoutProgress.setVisibility(View.GONE);
            layoutNetwork.setVisibility(View.GONE);
            layoutTaken.setVisibility(View.GONE);
            layoutData.setVisibility(View.VISIBLE);
        } else {
            layoutMain.setVisibility(View.GONE);
        }
    }

    /**
     * 子类实现，重新加载数据
     */
    public void onLoading() {
    }

    public void showLoadingView() {
        // Each state method sets every panel explicitly, so only the intended one shows, whatever
        // state came before.
        layoutMain.setVisibility(View.VISIBLE);
        layoutProgress.setVisibility(View.VISIBLE);
        layoutNetwork.setVisibility(View.GONE);
        layoutTaken.setVisibility(View.GONE);
        layoutData.setVisibility(View.GONE);
    }

    public void showSuccessView() {
        layoutMain.setVisibility(View.GONE);
    }

    /**
     * SERVICE ERROR
     */
    protected void onError() {
        // Shows the empty-data panel, whose click listener turns a tap into a new network check
        // and onLoading call.
        layoutMain.setVisibility(View.VISIBLE);
        layoutProgress.setVisibility(View.GONE);
        layoutNetwork.setVisibility(View.GONE);
        layoutTaken.setVisibility(View.GONE);
        layoutData.setVisibility(View.VISIBLE);
    }

    /**
     * error 10003
     */
    protected void onToken() {
        // Shows the token panel used after a 10003 or -4 response code in onListRefresh; that path
        // has already cleared the stored token and the login flag.
        layoutMain.setVisibility(View.VISIBLE);
        layoutProgress.setVisibility(View.GONE);
        layoutNetwork.setVisibility(View.GONE);
        layoutTaken.setVisibility(View.VISIBLE);
        layoutData.setVisibility(View.GONE);
    }

    // 设置空数据
    protected void setEmptyText(int imgResid, int txtResid) {
        // Customises the empty-data panel that onError and onRefreshComplete reveal; txtResid and
        // childTxtResid are string resource ids.
        ivData.setImageResource(imgResid);
        tvData.setText(txtResid);
    }

    protected void setEmptyText(int imgResid, int txtResid, int childTxtResid) {
        ivData.setImageResource(imgResid);
        tvData.setText(txtResid);
        tvChildData.setText(childTxtResid);
    }

    // 集合的访问的列表
    public void onListRefresh(API apiType, final Map<String, String> maps) {
        // maps must hold a numeric pageNo, otherwise parseInt throws before any request is sent;
        // the value is captured now because a first-page response overwrites pageNo in the same
        // map.
        final int pageIndex = Integer.parseInt(maps.get("pageNo"));
        if (!maps.containsKey("pageSize")) {
            // A page size of 15 is filled in only when the caller gave none.
            maps.put("pageSize", String.valueOf(15));
        }
        HttpRequest.getInstance().post(apiType, maps, new ResponseListener() {

            @Override
            public void onResponse(JSONObject response) {
                super.onResponse(response);
                try {
                    int code = response.getInt("code");
                    if (code == 0) {
                        showSuccessView();
                        /** 分页信息 **/
                        JSONObject page = response.getJSONObject("page");
                        parsePage(page);
                        int totalCount = page.getInt("totalCount");
                        int totalPage = page.getInt("totalPage");
                        // Only the first page copies the server's paging fields into the caller's
                        // map, so later pages can reuse it; a totalCount of 0 shows the empty-data
                        // panel, yet the result below is still parsed.
                        if (pageIndex == 1) {
                            maps.put("now", page.getString("now"));
                            maps.put("pageNo", page.getString("pageNo"));
                            maps.put("pageSize", page.getString("pageSize"));
                            maps.put("totalCount", String.valueOf(totalCount));
                            maps.put("totalPage", String.valueOf(totalPage));
                            if (totalCount == 0) {
                                onError();
                            }
                        }
                        // Example: with totalPage 3, page 2 is parsed and page 4 calls onLastEnd;
                        // a totalPage of 0 or below never counts as past the end, so its result is
                        // parsed too.
                        if (totalPage >= pageIndex || totalPage <= 0) {
                            String result = response.getString("result");
                            parseResult(result, maps);
                        } else {
                            onLastEnd();
                        }
                    } else if (code == 10003
                            || code == -4) {
                        // Clears the saved token and marks the user logged out before showing the
                        // token panel.
                        MyPreferenceManager.getInstance().commitString("token", "");
                        TaiwanApplication.getInstance().getUserInfo().setLogin(false);
                        onToken();
                    } else {
                        onError();
                    }
                } catch (JSONException e) {
                    // Malformed JSON, including a missing code, page or result field, is reported
                    // to analytics and shown as the empty-data panel.
                    MobclickAgent.reportError(BaseRequestActivity.this, e);
                    e.printStackTrace();
                    onError();
                }
            }

            @Override
            public void onErrorResponse() {
                super.onErrorResponse();
                // The first page reports failure with the full-screen panels, while later pages
                // only show a toast and leave the panels as they were.
                if (!NetworkUtil.isNetworkConnected(BaseRequestActivity.this)) {
                    if (pageIndex == 1) {
                        layoutProgress.setVisibility(View.GONE);
                        layoutTaken.setVisibility(View.GONE);
                        layoutNetwork.setVisibility(View.VISIBLE);
                    } else {
                        ToastUtil.getInstance().show(getResources().getString(R.string.more_nonetwork));
                    }
                } else {
                    if (pageIndex == 1) {
                        onError();
                    } else {
                        ToastUtil.getInstance().show(getResources()
                                .getString(R.string.get_content_error));
                    }
                }
            }
        });
    }

    public void onRefresh(API apiType, final Map<String, String> maps) {
        HttpRequest.getInstance().post(apiType, maps, new ResponseListener() {

            @Override
            public void onResponse(RequestResult response) {
                super.onResponse(response);
                if (response.isSuccess()) {
                    showSuccessView();
                    // A successful response with a blank result string counts as an error rather
                    // than being passed to parseResult.
                    if (!StringUtils.isBlank(response.getResult())) {
                        parseResult(response.getResult(), maps);
                    } else {
                        onError();
                    }
                } else {
                    onError();
                }
            }

            @Override
            public void onErrorResponse() {
                super.onErrorResponse();
                // Unlike onListRefresh, failure here ignores page numbers: offline shows the
                // no-network panel, otherwise the empty-data panel.
                if (!NetworkUtil.isNetworkConnected(BaseRequestActivity.this)) {
                    layoutProgress.setVisibility(View.GONE);
                    layoutNetwork.setVisibility(View.VISIBLE);
                } else {
                    layoutProgress.setVisibility(View.GONE);
                    layoutNetwork.setVisibility(View.GONE);
                    layoutTaken.setVisibility(View.GONE);
                    layoutData.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Empty BaseHandler hooks that subclasses override as needed; parseResult receives the raw
     * result string and the request map, which for a first list page also carries the paging
     * fields.
     */
    @Override
    public void parseResult(String jsonArray, Map<String, String> maps) {

    }

    @Override
    public void refreshComplete() {

    }

    @Override
    public void onLastEnd() {

    }

    @Override
    public void parsePage(JSONObject page) {

    }

    @Override
    public void networkError() {
    }
}
