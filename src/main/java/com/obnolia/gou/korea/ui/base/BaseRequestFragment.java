/*
 * Base fragment that inflates a shared layout with a content area and status panels (progress, no
 * network, empty or error data, expired token), and runs paged POST requests. onAttach keeps the
 * host activity, onCreateView finds the panels and wires their retry taps, and onActivityCreated
 * calls the subclass onCreate and then onLoading if the network is up. onListRefresh and
 * onListRefresh1 switch panels by page number and outcome, and hand each page's "result" to
 * parseResult. On page 1 they write the server's paging values back into the caller's map.
 */
package com.obnolia.gou.korea.ui.base;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.obnolia.gou.korea.R;
import com.obnolia.gou.korea.common.util.Logger;
import com.obnolia.gou.korea.common.util.NetworkUtil;
import com.obnolia.android.common.util.StringUtils;
import com.obnolia.gou.korea.common.util.ToastUtil;
import com.obnolia.gou.korea.http.API;
import com.obnolia.gou.korea.http.HttpRequest;
import com.obnolia.gou.korea.http.ResponseListener;
import com.obnolia.gou.korea.http.TaiwanRestClient;
import com.obnolia.gou.korea.ui.interfaces.BaseHandler;

import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseRequestFragment extends Fragment implements BaseHandler,OnPageSelecedListener{
    private static final String TAG = "BaseRequestFragment";

	protected LinearLayout content_layout;
    private LinearLayout layoutMain;
    /**
     * Set in onAttach and used as the Context for network checks and toasts inside request
     * callbacks, which can run after onCreateView.
     */
    protected Activity activity;
    private RelativeLayout layoutProgress;
	private RelativeLayout layoutNetwork;
	private RelativeLayout layoutData;
	private RelativeLayout layoutTaken;
	private ImageView ivData;
	private TextView tvData;
    private TextView tvChildData;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		View view = inflater.inflate(R.layout.base_fragment, container, false);
        content_layout = (LinearLayout) view.findViewById(R.id.content_layout);
		layoutMain = (LinearLayout) view.findViewById(R.id.layout_main);
		layoutProgress = (RelativeLayout) view.findViewById(R.id.progress_layout);
		layoutNetwork = (RelativeLayout) view.findViewById(R.id.network_layout);
		layoutData = (RelativeLayout) view.findViewById(R.id.data_layout);
		layoutTaken = (RelativeLayout) view.findViewById(R.id.token_layout);
		ivData = (ImageView) view.findViewById(R.id.iv_data);
		tvData = (TextView) view.findViewById(R.id.tv_data);
        tvChildData = (TextView) view.findViewById(R.id.tv_child_data);

		// Both retry panels rerun onLoading only once onNetworkConnected passes, which also leaves
		// the progress panel showing for the reload; they differ only in the toast shown while
		// still offline.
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

		return view;
	}

	@Override
	public void initView(){

	}

	public abstract void onLoading();

	@Override
	public void parseResult(String result, Map<String, String> maps) {

	}

	@Override
	public void parsePage(JSONObject page) {

	}

    protected abstract void onCreate();

    @Override
    public void refreshComplete() {

    }

    @Override
    public void networkError() {

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The subclass onCreate runs before the first onLoading, so whatever onLoading needs must
        // be ready there; when offline, the network panel is already shown and loading waits for a
        // tap on it.
        onCreate();

        if(onNetworkConnected()){
            onLoading();
        }
    }
    protected void setEmptyText(int txtResid) {
        tvData.setText(txtResid);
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

    /**
     * The progress panel is shown first. If connected, only the network panel is hidden and
     * progress stays up for the caller's load; if not, progress is hidden and the network panel
     * shown, and false is returned.
     */
    protected boolean onNetworkConnected(){
        layoutProgress.setVisibility(View.VISIBLE);
        if (NetworkUtil.isNetworkConnected(activity)){
            layoutNetwork.setVisibility(View.GONE);
            return true;
        } else {
            layoutProgress.setVisibility(View.GONE);
            layoutNetwork.setVisibility(View.VISIBLE);
        }
        return false;
    }


    /**
     * A null or empty list shows the empty-data panel; any other list only hides layoutMain,
     * leaving each panel's own visibility as it was.
     */
    protected void onRefreshComplete(List<?> mList) {
		if (mList == null || mList.size() == 0)    {
            layoutMain.setVisibility(View.VISIBLE);
            layoutProgress.setVisibility(View.GONE);
            layoutNetwork.setVisibility(View.GONE);
            layoutData.setVisibility(View.VISIBLE);
		} else {
            layoutMain.setVisibility(View.GONE);
		}
	}

    /**
     * 请求失败错误页面
     */
    protected void onError() {
        layoutMain.setVisibility(View.VISIBLE);
        layoutProgress.setVisibility(View.GONE);
        layoutNetwork.setVisibility(View.GONE);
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

    /**
     * 请求成功页面
     */
    protected void onSuceess(){
        layoutMain.setVisibility(View.GONE);
    }

    protected void onSucceed(){
         layoutMain.setVisibility(View.GONE);
    }

	public void onListRefresh(final API api,final Map<String,String> maps) {
        // maps must hold a numeric "pageNo"; Integer.parseInt throws NumberFormatException
        // otherwise, before anything is sent. pageSize defaults to 15 only when missing or empty.
        final int pageIndex = Integer.parseInt(maps.get("pageNo"));
		String pageSize = maps.get("pageSize");
		if(StringUtils.isEmpty(pageSize)){
			maps.put("pageSize", String.valueOf(15));
		}
		HttpRequest.getInstance().post(api,maps, new ResponseListener(){
			@Override
			public void onErrorResponse() {
				super.onErrorResponse();

                // Offline: page 1 shows the network panel and later pages only toast. Online: page
                // 1 shows the error panel and later pages are treated as the end of the list.
                if (!NetworkUtil.isNetworkConnected(activity)){
                    if (pageIndex == 1) {
                        layoutMain.setVisibility(View.VISIBLE);
                        layoutNetwork.setVisibility(View.VISIBLE);
                        layoutProgress.setVisibility(View.GONE);
                    } else {
                        ToastUtil.getInstance().show(activity.getResources().getString(R.string.nonetwork));
                    }
                } else {
                    if (pageIndex == 1) {
                        onError();
                    } else {
                        onLastEnd();
                    }
                }
				
			}

			@Override
			public void onFinish() {
				super.onFinish();
                // refreshComplete runs after both success and error, so a subclass can stop its
                // pull-to-refresh there.
                refreshComplete();
			}

			@Override
			public void onResponse(JSONObject jsonObject) {
				super.onResponse(jsonObject);

				try {
					// params is the caller's own map, not a copy, so on page 1 the server's
					// "pageNo" and "pageSize" overwrite the request values and "now", "totalCount"
					// and "totalPage" are added for later calls to reuse.
					Map<String,String> params = maps;
					int code = jsonObject.getInt("code");
					if (code == 0) {
						// Content is revealed before "page" is read; a missing page makes
						// getJSONObject throw, and the catch then shows the error panel.
						onSuceess();
						JSONObject page = jsonObject.getJSONObject("page");
						int totalCount = page.getInt("totalCount");
						int totalPage = page.getInt("totalPage");
						if(pageIndex == 1){
                            params.put("now",page.getString("now"));
                            params.put("pageNo",page.getString("pageNo"));
                            params.put("pageSize",page.getString("pageSize"));
							params.put("totalCount",String.valueOf(totalCount));
							params.put("totalPage",String.valueOf(totalPage));

                            // An empty first page shows the error panel; if totalPage is also 0,
                            // the check below sends it to onLastEnd instead of parseResult.
                            if (totalCount == 0) {
                                onError();
                            }
						}

						// Example: pageNo 3 with totalPage 2 calls onLastEnd; pageNo 2 with
						// totalPage 2 reads "result" and passes it with params to parseResult.
						if(totalPage < pageIndex){
                            // 数据加载完毕（即无更多数据）
                            onLastEnd();
						}else {
							String result = jsonObject.getString("result");
							parseResult(result,params);
						}
					} else if (pageIndex == 1) {
						onError();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					onError();
				}

			}
		});


		

	}

	
	/**
	 * Same paging flow as onListRefresh over TaiwanRestClient; a JSON parse error is logged and,
	 * on the first page, shows the error overlay.
	 */
	public void onListRefresh1(final API api,final Map<String, String> maps) {

        // Same "pageNo" requirement and pageSize default as onListRefresh.
        final int pageIndex = Integer.parseInt(maps.get("pageNo"));
		
		String pageSize = maps.get("pageSize");
		if(StringUtils.isEmpty(pageSize)){
			maps.put("pageSize", String.valueOf(15));
		}
		
		TaiwanRestClient.getInstance().post(api, maps,new AsyncHttpResponseHandler() {	
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] response) {
				
				try {
					Map<String,String> params = maps;
					// The body is decoded with the platform default charset.
					JSONObject _response = new JSONObject(new String(response));
					int code = _response.getInt("code");
					// Only code 0 is handled; any other code leaves every panel as it is.
					if (code == 0) {
						
						onSuceess();
						JSONObject page = _response.getJSONObject("page");
						int totalCount = page.getInt("totalCount");
						int totalPage = page.getInt("totalPage");
						if(pageIndex == 1){
                            params.put("now",page.getString("now"));
                            params.put("pageNo",page.getString("pageNo"));
                            params.put("pageSize",page.getString("pageSize"));
							params.put("totalCount",String.valueOf(totalCount));
							params.put("totalPage",String.valueOf(totalPage));
                            if (totalCount == 0)    {
                                onError();
                            }
						}
                        if(totalPage < pageIndex){
                            // 数据加载完毕（即无更多数据）
                            onLastEnd();
                        }else {
                            String result = _response.getString("result");
                            parseResult(result,params);
                        }
					}
				} catch (JSONException e) {
					e.printStackTrace();
					if (pageIndex == 1) {
						onError();
					}
				}					
				
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,byte[] errorResponse, Throwable e) {
			    // Unlike onListRefresh, an online failure on a later page toasts instead of
			    // calling onLastEnd, and the throwable is logged in every case.
			    if (!NetworkUtil.isNetworkConnected(activity)){
	                if (pageIndex == 1) {
	                    layoutMain.setVisibility(View.VISIBLE);
	                    layoutNetwork.setVisibility(View.VISIBLE);
	                    layoutProgress.setVisibility(View.GONE);
	                } else {
                        ToastUtil.getInstance().show(getResources().getString(R.string.nonetwork));
	                }
                } else {
                  if (pageIndex == 1) {
                      onError();
                  } else {
                      ToastUtil.getInstance().show(getResources().getString(R.string.get_content_error));
                  }
                }
			    Logger.getInstace().e(TAG, "Throwable", e);
			}

			@Override
			public void onFinish() {
				super.onFinish();                
			}
		});
	
	}
	
	@Override
	public void onShow() {	
		
	}
	
	/**
	 * Called when the requested page is past totalPage, or by onListRefresh for an online error on
	 * a later page; empty here.
	 */
	@Override
	public void onLastEnd() {
	}
}
