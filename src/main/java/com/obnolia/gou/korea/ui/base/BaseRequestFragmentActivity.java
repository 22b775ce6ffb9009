/*
 * Base activity that sets a shared layout: a title bar whose back arrow finishes the activity, a
 * content container that subclasses fill through setContentCustomView or setContentDrawableView,
 * and the same status panels as the fragment base. onCreate registers the activity with
 * ActivityStackControlUtil and onDestroy removes it; onResume and onPause report to MobclickAgent.
 * onStart calls onLoading once the network is available. onListRefresh loads paged data and
 * onRefresh loads a single result; both hand the "result" string to parseResult, and only
 * onListRefresh also calls parsePage.
 */
package com.obnolia.gou.korea.ui.base;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;
import com.obnolia.android.common.util.ActivityStackControlUtil;
import com.obnolia.gou.korea.R;
import com.obnolia.gou.korea.TaiwanApplication;
import com.obnolia.gou.korea.common.util.Logger;
import com.obnolia.gou.korea.common.util.MyPreferenceManager;
import com.obnolia.gou.korea.common.util.NetworkUtil;
import com.obnolia.gou.korea.common.util.ToastUtil;
import com.obnolia.gou.korea.http.API;
import com.obnolia.gou.korea.http.TaiwanRestClient;
import com.obnolia.gou.korea.ui.interfaces.BaseHandler;

import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseRequestFragmentActivity extends FragmentActivity implements BaseHandler{
    private static final String TAG = "BaseRequestFragmentActivity";
	protected RelativeLayout layoutProgress;
	protected RelativeLayout layoutTitle;
	protected RelativeLayout layoutNetwork;
	protected RelativeLayout layoutData;
    protected RelativeLayout layoutTaken;
	protected TextView tvTitle;
	protected ImageView ivBack;



	private LinearLayout layoutMain, layoutContent;
	private ImageView ivData;
	private TextView tvData;
    private TextView tvChildData;
	/**
	 * Becomes true after onStart's first successful onLoading, so returning to the activity
	 * doesn't reload; it stays false while offline so the next onStart tries again.
	 */
	private boolean onStart = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // The framework requires requestWindowFeature before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.request_base_activity);
		layoutContent = (LinearLayout) findViewById(R.id.content_layout);
		// Paired with the remove in onDestroy; both must stay in step.
		ActivityStackControlUtil.add(this);
        onStart = false;
		tvTitle = (TextView) findViewById(R.id.tv_title);
		ivBack = (ImageView) findViewById(R.id.iv_back);
		layoutMain = (LinearLayout) findViewById(R.id.layout_main);
		layoutTitle = (RelativeLayout) findViewById(R.id.layout_title);
		layoutProgress = (RelativeLayout) findViewById(R.id.progress_layout);
		layoutNetwork = (RelativeLayout) findViewById(R.id.network_layout);
		layoutData = (RelativeLayout) findViewById(R.id.data_layout);
        layoutTaken = (RelativeLayout) findViewById(R.id.token_layout);
		ivData = (ImageView) findViewById(R.id.iv_data);
		tvData = (TextView) findViewById(R.id.tv_data);
        tvChildData = (TextView) findViewById(R.id.tv_child_data);

		// Retry taps rerun onLoading only after onNetworkConnected passes; the two panels differ
		// only in the toast shown while offline.
		layoutNetwork.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(onNetworkConnected()){
					onLoading();
				}else{
					ToastUtil.getInstance().show(getResources().getString(R.string.network_error));
				}
			}
		});

		layoutData.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(onNetworkConnected()){
					onLoading();
				}else{
					ToastUtil.getInstance().show(getResources().getString(R.string.get_date_not));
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

	public void setHideTitle(){
		layoutTitle.setVisibility(View.GONE);
	}

	public void setTitle(String title){
		tvTitle.setText(title);
	}

	/**
	 * The child is inflated with no parent and then added to fill layoutContent; each call appends
	 * another child rather than replacing the last.
	 */
	public void setContentCustomView(int layoutResId) {
		View child = LayoutInflater.from(this).inflate(layoutResId, null);
		layoutContent.addView(child, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
	}

	public void setContentCustomView(int layoutResId,int titleResId) {
		View child = LayoutInflater.from(this).inflate(layoutResId, null);
		layoutContent.addView(child, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		tvTitle.setText(getResources().getString(titleResId));
	}

    public void setContentCustomView(int layoutResId,String title,String meun) {
        View child = LayoutInflater.from(this).inflate(layoutResId, null);
        layoutContent.addView(child, LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        // tv_meun is looked up in the whole window after the child is added, then given the text
        // and made visible.
        TextView meun1 = (TextView) findViewById(R.id.tv_meun);
        meun1.setText(meun);
        meun1.setVisibility(View.VISIBLE);
        tvTitle.setText(title);
    }

	public void setContentDrawableView(int layoutResId,String title,int resId) {
		View child = LayoutInflater.from(this).inflate(layoutResId, null);
		layoutContent.addView(child, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		ImageView ivMeun1 = (ImageView) findViewById(R.id.iv_meun);
        ivMeun1.setImageResource(resId);
		ivMeun1.setVisibility(View.VISIBLE);
		tvTitle.setText(title);
	}

    public void setContentDrawableView(int layoutResId,int titleResId,int resId) {
        View child = LayoutInflater.from(this).inflate(layoutResId, null);
        layoutContent.addView(child, LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        ImageView ivMeun1 = (ImageView) findViewById(R.id.iv_meun);
        ivMeun1.setImageResource(resId);
        ivMeun1.setVisibility(View.VISIBLE);
        tvTitle.setText(getResources().getString(titleResId));
    }

	/**
	 * resId goes to iv_meun and resId2 to iv_meun2, the reverse of their argument order.
	 */
	public void setContentDrawableView(int layoutResId,int titleResId,int resId2,int resId) {
		View child = LayoutInflater.from(this).inflate(layoutResId, null);
		layoutContent.addView(child, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		ImageView ivMeun1 = (ImageView) findViewById(R.id.iv_meun);
		ivMeun1.setImageResource(resId);
		ivMeun1.setVisibility(View.VISIBLE);
		ImageView ivMeun2 = (ImageView) findViewById(R.id.iv_meun2);
		ivMeun2.setImageResource(resId2);
		ivMeun2.setVisibility(View.VISIBLE);
		tvTitle.setText(getResources().getString(titleResId));
	}

	@Override
	public void initView() {
	}

	@Override
	protected void onPause() {
		super.onPause();
		// MobclickAgent.onPause here pairs with MobclickAgent.onResume in onResume.
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ActivityStackControlUtil.remove(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	public void onLoading() {
	}

	@Override
	public void refreshComplete() {

	}

	@Override
	public void networkError() {

	}

	@Override
	public void parseResult(String result, Map<String, String> maps) {

	}

    @Override
    public void parsePage(JSONObject page) {

    }

	@Override
	protected void onStart() {
		super.onStart();
        // Only the first load that finds a connection runs onLoading; when offline,
        // onNetworkConnected shows the network panel and the flag stays false.
        if (!onStart)
    		if (onNetworkConnected()) {
                onLoading();
                onStart = true;
            }
	}


	/**
	 * Progress is shown first; if connected, only the network panel is hidden and true is
	 * returned, otherwise progress is hidden, the network panel shown and false returned.
	 */
	protected boolean onNetworkConnected(){
		layoutProgress.setVisibility(View.VISIBLE);
		if (NetworkUtil.isNetworkConnected(this)) {
			layoutNetwork.setVisibility(View.GONE);
			return true;
		} else {
            layoutProgress.setVisibility(View.GONE);
            layoutNetwork.setVisibility(View.VISIBLE);
		}
		return false;
	}


    /**
     * Like onError for an empty list, this also hides the token panel; a non-empty list only hides
     * layoutMain.
     */
    protected void onRefreshComplete(List<?> mList) {
        if (mList == null || mList.size() == 0) {
            layoutMain.setVisibility(View.VISIBLE);
            layoutProgress.setVisibility(View.GONE);
            layoutNetwork.setVisibility(View.GONE);
            layoutTaken.setVisibility(View.GONE);
            layoutData.setVisibility(View.VISIBLE);

        } else {
            layoutMain.setVisibility(View.GONE);
        }
    }

    protected void showSuccessView() {
        layoutMain.setVisibility(View.GONE);
    }

    /**
     * 请求失败错误页面
     */
    protected void onError() {
        layoutMain.setVisibility(View.VISIBLE);
        layoutProgress.setVisibility(View.GONE);
        layoutNetwork.setVisibility(View.GONE);
        layoutTaken.setVisibility(View.GONE);
        layoutData.setVisibility(View.VISIBLE);
    }

    /**
     * 过期错误页面
     */
    protected void onToken() {
        layoutMain.setVisibility(View.VISIBLE);
        layoutProgress.setVisibility(View.GONE);
        layoutNetwork.setVisibility(View.GONE);
        layoutTaken.setVisibility(View.VISIBLE);
        layoutData.setVisibility(View.GONE);
    }


    protected void setEmptyText(int imgResid, int txtResid) {
        ivData.setImageResource(imgResid);
        tvData.setText(txtResid);
    }

    protected void setEmptyText(int imgResid, int txtResid, int childTxtResid) {
        ivData.setImageResource(imgResid);
        tvData.setText(txtResid);
        tvChildData.setText(childTxtResid);
    }

	public void onListRefresh(final API api,final Map<String,String> maps) {

        // "pageNo" must be numeric or parseInt throws before the request. Unlike the fragment
        // version, pageSize is always forced to 15, overwriting any caller value.
        final int pageIndex = Integer.parseInt(maps.get("pageNo"));

		maps.put("pageSize", String.valueOf(15));
		TaiwanRestClient.getInstance().post(api, maps,new AsyncHttpResponseHandler() {	
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] response) {
				
				try {
					Map<String,String> params = maps;
					JSONObject _response = new JSONObject(new String(response));
					int code = _response.getInt("code");


					if (code == 0) {
						
						showSuccessView();
						JSONObject page = _response.getJSONObject("page");
                        //解析分页
                        parsePage(page);
						// parsePage gets the raw page object before the totals are read, so it
						// still runs if reading "totalCount" or "totalPage" then throws.
						int totalCount = page.getInt("totalCount");
						int totalPage = page.getInt("totalPage");

						if(pageIndex == 1){
                            // params is the caller's map, so on page 1 the server's paging values
                            // are written back into it for later requests.
                            params.put("now",page.getString("now"));
                            params.put("pageNo",page.getString("pageNo"));
                            params.put("pageSize",page.getString("pageSize"));
							params.put("totalCount",String.valueOf(totalCount));
							params.put("totalPage",String.valueOf(totalPage));
                            if (totalCount == 0)    {
                                onError();
                            }
						}
						// The totalPage > 0 guard sends an empty result to parseResult. Example:
						// pageNo 1 with totalPage 0 shows the error panel and still calls
						// parseResult; pageNo 4 with totalPage 3 calls onLastEnd, which shows a
						// toast.
						if(totalPage < pageIndex && totalPage > 0){
                            // 数据加载完毕（即无更多数据）
                            onLastEnd();
                        }else {

                            String result = _response.getString("result");
                            parseResult(result,params);

                        }
					} else {
                        // Codes 10003 and -4 clear the stored "token", mark the user as logged out
                        // and show the token panel; every other nonzero code shows the error
                        // panel, whatever the page.
                        if (code == 10003 || code == (-4)) {
                            MyPreferenceManager.getInstance().commitString("token", "");
                            TaiwanApplication.getInstance().getUserInfo().setLogin(false);
                            onToken();
                        }else {
                            onError();
                        }
					}
				} catch (JSONException e) {
					e.printStackTrace();
                    onError();
				}					
				
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,byte[] errorResponse, Throwable e) {
			    // Offline on page 1 shows the network panel without changing layoutMain. Online
			    // failures always toast and show the error panel only for page 1. The throwable is
			    // logged in both cases.
			    if (!NetworkUtil.isNetworkConnected(BaseRequestFragmentActivity.this)){
	                if (pageIndex == 1) {
	                    layoutProgress.setVisibility(View.GONE);
                        layoutTaken.setVisibility(View.GONE);
                        layoutNetwork.setVisibility(View.VISIBLE);
	                } else {
                        ToastUtil.getInstance().show(getResources().getString(R.string.more_nonetwork));
	                }
                } else {
                    ToastUtil.getInstance().show(getResources().getString(R.string.get_content_error));
                    if (pageIndex == 1) {
                        onError();
                    }
                }
			    Logger.getInstace().e(TAG, "Base", e);
			}

			@Override
			public void onFinish() {
				super.onFinish();                
			}
		});
	}

    /**
     * Single request with no paging: maps is sent as given and passed unchanged to parseResult,
     * and any nonzero code or JSON error shows the error panel.
     */
    public void onRefresh(final API api,final Map<String,String> maps) {

        TaiwanRestClient.getInstance().post(api, maps,new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {

                try {
                    Map<String,String> params = maps;
                    JSONObject _response = new JSONObject(new String(response));
                    int code = _response.getInt("code");
                    if (code == 0) {

                        showSuccessView();
                        String result = _response.getString("result");
                        parseResult(result,params);

                    } else {
                        onError();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    onError();
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers,byte[] errorResponse, Throwable e) {
                // Offline shows the network panel, otherwise the data panel; layoutMain is not
                // changed here and nothing is logged.
                if (!NetworkUtil.isNetworkConnected(BaseRequestFragmentActivity.this)){
                    layoutProgress.setVisibility(View.GONE);
                    layoutNetwork.setVisibility(View.VISIBLE);
                } else {
                    layoutProgress.setVisibility(View.GONE);
                    layoutNetwork.setVisibility(View.GONE);
                    layoutTaken.setVisibility(View.GONE);
                    layoutData.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
    }

   @Override
    public void onLastEnd() {
        // Reached when the requested page is past totalPage; shows a toast.
        ToastUtil.getInstance().show(getResources().getString(R.string.get_date_not));
    }
}
