/*
 * Base for fragments that load server data into a shared frame. The frame is a main overlay
 * holding progress, no-network and no-data panels, placed over a content_layout that subclasses
 * fill. onAttach keeps the activity, onCreateView inflates the frame, and onActivityCreated runs
 * initView and then onLoading. onListRefresh and onRefresh post requests through HttpRequest,
 * switch panels on errors and pass the result text to parseResult, which subclasses override.
 * onListRefresh also reads paging data and calls onLastEnd once the requested page is past the
 * last one. Tapping the network or no-data panel retries onLoading when the device is connected.
 */
package com.obnolia.gou.korea.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.obnolia.gou.korea.R;
import com.obnolia.gou.korea.common.util.NetworkUtil;
import com.obnolia.android.common.util.StringUtils;
import com.obnolia.gou.korea.common.util.ToastUtil;
import com.obnolia.gou.korea.http.API;
import com.obnolia.gou.korea.http.HttpRequest;
import com.obnolia.gou.korea.http.ResponseListener;
import com.obnolia.gou.korea.model.RequestResult;
import com.obnolia.gou.korea.ui.interfaces.BaseHandler;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description：基类Fragment
 *
 */
public abstract class BaseFragment extends Fragment implements BaseHandler {

	 protected Activity activity;
	    protected LinearLayout content_layout;
	    private RelativeLayout layoutNetwork;
	    private LinearLayout layoutMain;
	    private RelativeLayout layoutProgress;
	    private RelativeLayout layoutData;
	    
	    /**
	     * The pattern gives month, day, hour and minute with no year, in the device's default time
	     * zone.
	     */
	    @SuppressLint("SimpleDateFormat")
	    private SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm");
	    
	    
	    @Override
	    public void onAttach(Activity activity) {
	        super.onAttach(activity);
	        this.activity = activity;
	    }
	    
	    @Override
	    public View onCreateView(LayoutInflater inflater, ViewGroup container,
	            Bundle savedInstanceState) {
	        final View view = inflater.inflate(R.layout.base_fragment, container, false);
	        content_layout = (LinearLayout) view.findViewById(R.id.content_layout);
	        layoutMain = (LinearLayout) view.findViewById(R.id.layout_main);
	        layoutProgress = (RelativeLayout) view.findViewById(R.id.progress_layout);
	        layoutNetwork = (RelativeLayout) view.findViewById(R.id.network_layout);
	        layoutData = (RelativeLayout) view.findViewById(R.id.data_layout);
	        layoutNetwork.setOnClickListener(new View.OnClickListener() {
	            @Override
	            public void onClick(View v) {
	                // When connected, onNetworkConnected also shows the progress panel, so a retry
	                // shows progress while loading.
	                if(onNetworkConnected()){
	                    onLoading();
	                }
	            }
	        });
	        layoutData.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(onNetworkConnected()){
                        onLoading();
                    }else{
                    	// Unlike a tap on the network panel, a tap on the no-data panel while
                    	// offline also shows a toast.
                    	ToastUtil.getInstance().show(getResources().getString(R.string.get_date_not));
                    }
                }
            });
	        
	        return view;
	    }

		@Override
	    public void onActivityCreated(Bundle savedInstanceState) {
	        super.onActivityCreated(savedInstanceState);
	        initView();
	        // initView runs first so that subclass views exist before onLoading starts the first
	        // load.
	        onLoading();
	    }
		
		@Override
		public void initView(){
			
		}
		
		/**
	     * 判断网络连接状态
	     */
	    protected boolean onNetworkConnected() {
	        // Besides returning the state, this switches panels. When connected it shows progress
	        // and hides the no-network panel. When offline it hides progress and shows the
	        // no-network panel.
	        boolean connected = false;
	        layoutProgress.setVisibility(View.VISIBLE);
	        if (NetworkUtil.isNetworkConnected(activity)) {
	            layoutNetwork.setVisibility(View.GONE);
	            connected = true;
	        } else {
	            layoutProgress.setVisibility(View.GONE);
	            layoutNetwork.setVisibility(View.VISIBLE);
	        }
	        return connected;
	    }
	    
		protected void onRefreshComplete(List<?> mList) {
	        // A null or empty list shows the no-data panel; otherwise the whole main overlay is
	        // hidden to reveal the content.
	        if (mList == null || mList.size() == 0) {
	        	layoutProgress.setVisibility(View.GONE);
	            layoutNetwork.setVisibility(View.GONE);
	            layoutData.setVisibility(View.VISIBLE);
	        } else {
	            layoutMain.setVisibility(View.GONE);
	        }
	    }
		/**
	     * 读取数据
	     */
	    public abstract void onLoading();
	    /**
	     * 请求错误
	     */
	    protected void onError() {
	    	// Shows the overlay with the no-data panel, whose tap listener from onCreateView
	    	// retries the load.
	    	layoutMain.setVisibility(View.VISIBLE);
	        layoutProgress.setVisibility(View.GONE);
	        layoutNetwork.setVisibility(View.GONE);
	        layoutData.setVisibility(View.VISIBLE);
	    }
	    
	    /**
	     * 请求成功
	     */
	    protected void onSuceess() {
	        // Hiding layoutMain hides all of its panels at once and reveals the content.
	        layoutMain.setVisibility(View.GONE);
	    }
	    
	    /**
	     * 最后一页
	     */
	    @Override
	    public void onLastEnd() {
	    }

		@Override
		public void parsePage(JSONObject page) {
		}


		public void onListRefresh(API api, final Map<String, String> maps) {
			// pageNo must be present and numeric; a missing or non-numeric value makes parseInt
			// throw before any request is sent.
			final int pageIndex=Integer.parseInt(maps.get("pageNo"));
			String pageSize=maps.get("pageSize");
	        // A missing or empty pageSize defaults to 15.
	        if (StringUtils.isEmpty(pageSize)){
	            maps.put("pageSize",String.valueOf(15));
	        }
			HttpRequest.getInstance().post(
					api,
					maps,
					new ResponseListener() {
					@Override
						public void onErrorResponse() {
							super.onErrorResponse();
							 if (!NetworkUtil.isNetworkConnected(activity)) {
								 // Only the first page replaces the screen with a panel; for later
								 // pages the shown list stays and only a toast appears.
								 if(pageIndex == 1){
								 layoutMain.setVisibility(View.VISIBLE);
								 layoutNetwork.setVisibility(View.VISIBLE);
						         layoutProgress.setVisibility(View.GONE);
								 }else{
								 ToastUtil.getInstance().show(getResources().getString(R.string.nonetwork));
								 }
							 } else {
								 if(pageIndex == 1){
								 onError();
								 }else{
								 ToastUtil.getInstance().show(getResources().getString(R.string.get_content_error));
								 }
							 }					
						}

						@Override
						public void onResponse(JSONObject jsonObject) {
							super.onResponse(jsonObject);
							try {
								// params is the caller's own map, so the paging values written
								// below are visible to the caller afterwards.
								Map<String, String> params = maps;
								int code = jsonObject.getInt("code");
								if (code == 0) {
									onSuceess();
										JSONObject page = jsonObject.getJSONObject("page");
										int totalCount = page.getInt("totalCount");
										int totalPage = page.getInt("totalPage");
										// On page 1 the server's paging values are copied into the
										// map. A total count of zero also shows the no-data panel,
										// but the paging check below still runs.
										if(pageIndex == 1){
											params.put("now", page.getString("now"));
											params.put("pageNo", page.getString("pageNo"));
											params.put("pageSize", page.getString("pageSize"));
											params.put("totalCount",String.valueOf(totalCount));
											params.put("totalPage",String.valueOf(totalPage));
											if(totalCount == 0){
												onError();
											}
										}
										// Example: with totalPage 3, pageIndex 4 calls onLastEnd
										// and skips parsing, while pageIndex 3 still parses. With
										// totalPage 0, page 1 also goes to onLastEnd.
										if(totalPage < pageIndex){
											onLastEnd();
										}else{
											String result = jsonObject.getString("result");
											parseResult(result, params);
										}
								}

							} catch (JSONException e) {
								e.printStackTrace();
								// Malformed JSON or a missing key shows the no-data panel.
								onError();
							}
						}

						@Override
						public void onFinish() {
							super.onFinish();
							refreshComplete();
						}
				});
		}
	
		public void onRefresh(API api, final Map<String, String> maps) {
			HttpRequest.getInstance().post(
				api,
				maps,
				new ResponseListener() {
				@Override
					public void onErrorResponse() {
						super.onErrorResponse();
						 if (!NetworkUtil.isNetworkConnected(activity)) {
							layoutMain.setVisibility(View.VISIBLE);
							layoutNetwork.setVisibility(View.VISIBLE);
					        layoutProgress.setVisibility(View.GONE);
					       

						 } else {
							 onError();
						 }					
					}

					@Override
					public void onResponse(RequestResult requestResult) {
						super.onResponse(requestResult);
						
							// Unlike onListRefresh, an unsuccessful result leaves the panels
							// unchanged and no paging data is read.
							if (requestResult.isSuccess()) {
								onSuceess();
								String result = requestResult.getResult();
								parseResult(result, maps);
							}
					}
			});
			
		}
		
		@Override
		public void parseResult(String result, Map<String, String> params) {
			
		}
		
		@Override
		public void networkError(){
			// Progress is set visible and then gone at once, so the net effect is hidden progress
			// and a visible network panel.
			layoutProgress.setVisibility(View.VISIBLE);
			layoutProgress.setVisibility(View.GONE);
	        layoutNetwork.setVisibility(View.VISIBLE);
		}
		
		 public String formatDateTime(long timeMillis) {
			 // Zero means no time and gives an empty string.
			 return (0L == timeMillis ? "" :mDateFormat.format(new Date(timeMillis)));
	    }
}
