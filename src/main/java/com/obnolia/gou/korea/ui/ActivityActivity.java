/*
 * Shows a promotion page chosen by an id from the intent. onCreate sets up the WebView. The
 * onLoading override asks ActivityController for the page's details, sets the title, loads its URL
 * with platform and token appended, and builds a Share from the same fields for the menu button.
 * Links intercepted from the page come back through onUrlLoading, where actions 6 and 7 claim or
 * list coupons, first sending the user to login if needed. onActivityResult resumes those flows
 * after login and reports shares back to the page through javascript: URLs.
 */
package com.obnolia.gou.korea.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import butterknife.OnClick;

import com.obnolia.gou.korea.R;
import com.obnolia.gou.korea.TaiwanApplication;
import com.obnolia.gou.korea.common.util.MyPreferenceManager;
import com.obnolia.gou.korea.common.util.ToastUtil;
import com.obnolia.gou.korea.controller.ActivityController;
import com.obnolia.gou.korea.model.ActivityModel;
import com.obnolia.gou.korea.model.Share;
import com.obnolia.gou.korea.model.UserInfo;
import com.obnolia.gou.korea.ui.accounts.LoginActivity;
import com.obnolia.gou.korea.ui.base.BaseRequestActivity;
import com.obnolia.gou.korea.ui.browser.MyWebViewClient;
import com.obnolia.gou.korea.ui.browser.WebViewClientHandle;
import com.obnolia.gou.korea.ui.interfaces.impl.ResponseHandlerImpl;
import com.obnolia.gou.korea.ui.profile.MyCouponActivity;

import java.util.Map;

/**
 * @className ActivityActivity
 * @detail HTML活动界面，展示H5页面
 */
public class ActivityActivity extends BaseRequestActivity implements WebViewClientHandle {

	/**
	 * Intent extra key for the activity id; if it is absent, id 0 is still sent to
	 * getActivityInfo.
	 */
	public static final String PARAMETER_ID = "id";
	
	private int activityId;
	private Context context;
	
	private ActivityController mActivityController;
	/**
	 * Stays null until onLoading succeeds with a non-null model; until then showShare only shows
	 * an error toast.
	 */
	private Share mShare;	// 分享内容
	
    private WebView mWebView;
    
    @SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentDrawableView(R.layout.activity_browser, R.string.about_taiwan,R.drawable.selector_white_share);
		// Must run after setContentDrawableView so the generated binder can find iv_back and
		// iv_meun in the inflated layout.
		butterknife.ButterKnife.bind(this);
		context = this;
		mActivityController = new ActivityController(context);
        mWebView = (WebView) findViewById(R.id.webview);
        mWebView.setWebViewClient(new MyWebViewClient(this,this));
        mWebView.setWebChromeClient(new MyWebChromeClient());
        mWebView.getSettings().setJavaScriptEnabled(true);
        activityId = getIntent().getIntExtra(PARAMETER_ID, 0);
	}

	@OnClick(R.id.iv_back)
	public void onBack(){
		closeActivity();
	}
	
	@OnClick(R.id.iv_meun)
	public void onMeun(){
		showShare();
	}
	
    @Override  
    public boolean onKeyDown(int keyCode, KeyEvent event) {  
          
    	boolean result;
        // Only the first back-key event goes to closeActivity, so MainActivity can be reopened;
        // repeats from a held key go to super.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
        	closeActivity();
        	result = true;
        } else {
        	result = super.onKeyDown(keyCode, event);
        }
        return result; 
    }
	@Override
	public void onLoading() {
		// A null model on success changes nothing, which leaves the title unset and mShare null; a
		// failure calls onError.
		mActivityController.getActivityInfo(activityId, new ResponseHandlerImpl(){
			
			@Override
			public void onSuccess(Object object) {
				super.onSuccess(object);
				ActivityModel mActivityModel=(ActivityModel)object;
				if(mActivityModel!=null)
				{
					setTitle(mActivityModel.getName());
					loadUrl(mActivityModel.getUrl());
					mShare=new Share();
					mShare.setImgUrl(mActivityModel.getImg());
					mShare.setText(mActivityModel.getDesc());
					mShare.setTitle(mActivityModel.getName());
					mShare.setUrl(mActivityModel.getUrl());
				}
			}
			
			@Override
			public void onFailure() {
				super.onFailure();
				onError();
			}
		});		
	}
	private void loadUrl(String url)
	{
		String token = MyPreferenceManager.getInstance().getString("token", "");
		StringBuffer urlBuffer = new StringBuffer();
		// The token is appended even when empty, giving "token=". For example, "p" becomes
		// p?platform=android&token=abc and "p?x=1" becomes p?x=1&platform=android&token=abc. url
		// must be non-null because indexOf is called on it.
		if( url.indexOf("?")==-1)
		{
			urlBuffer.append(url);
			urlBuffer.append("?platform=android");
			urlBuffer.append("&token="+token);
		}
		else
		{
			urlBuffer.append(url);
			urlBuffer.append("&platform=android");
			urlBuffer.append("&token="+token);
		}
	
		mWebView.loadUrl(urlBuffer.toString());
	}
/***
 * 分享功能
 */
	private void showShare(){
		// Request code 101 makes the result arrive in the matching branch of onActivityResult,
		// which then notifies the page.
		if(mShare!=null)
		{
			Intent intent = new Intent();
			intent.setClass(context,ShareActivity.class);
	        intent.putExtra("shareTitle", mShare.getTitle());
	        intent.putExtra("shareText", mShare.getText());
	        intent.putExtra("shareUrl",mShare.getUrl());
	        intent.putExtra("shareImageUrl",mShare.getImgUrl());
	        intent.putExtra("pageType",1);
	        intent.putExtra("activityId",activityId);
	        startActivityForResult(intent,101);
		}else{
			ToastUtil.getInstance().show(context.getResources().getString(R.string.get_content_error));
		}
	}
	
	@Override
	public void onUrlLoading(int action,Map<String, String> urlParam) {

		// userInfo is read only for actions 6 and 7; other actions do nothing. The login request
		// codes 300 and 301 record which action to resume after login.
		UserInfo userInfo = TaiwanApplication.getInstance().getUserInfo();
		if(action == 6)
		{
			
			if(userInfo.isLogin())
			{
				mActivityController.onUserGetCoupons();
			}
			else
			{
				Intent intent = new Intent();
				intent.setClass(context, LoginActivity.class);
				// 立即登录
				startActivityForResult(intent, 300);
			}
		}else if(action == 7)
		{
			//我的优惠卷列表
			if(userInfo.isLogin())
			{
				Intent intent = new Intent();
				intent.setClass(context, MyCouponActivity.class);
				startActivity(intent);
			}
			else
			{
				Intent intent = new Intent();
				intent.setClass(context, LoginActivity.class);
				//查看优惠卷
				startActivityForResult(intent, 301);
			}
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 100 with result 814 closes this page. Requests 300 and 301 resume the coupon
		// claim or coupon list only on result 806.
		if(requestCode == 100)
		{
			if(resultCode == 814)
			{
				finish();
			}
		}else if(requestCode== 300)
		{
			if(resultCode == 806)
			{
				mActivityController.onUserGetCoupons();
			}
			
		}else if(requestCode== 301)
		{
			if(resultCode == 806)
			{
				// The coupon list opens only when the check succeeds; no failure handler is given
				// here.
				mActivityController.onUserCheckCoupons(new ResponseHandlerImpl(){
					
					@Override
					public void onSuccess() {
						super.onSuccess();
						Intent intent = new Intent();
						intent.setClass(context, MyCouponActivity.class);
						startActivity(intent);
					}
				});
			}
			
		
		}else if(requestCode == 101)		//分享之后回调
		{
			// With token "abc", activityId 12 and channel 2, this loads
			// javascript:forApp.shareSuccess('abc',0,12,2). The catch also covers a null data
			// intent.
			if(resultCode == 300)
			{
				try {
					int channel = data.getIntExtra("channel", 0);
					String token = MyPreferenceManager.getInstance().getString("token", "");
					String url = "javascript:forApp.shareSuccess('"+token+"',0,"+activityId+","+channel+")";
					mWebView.loadUrl(url);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
		}else if(requestCode == 823)
		{
			// Request 823 pushes the current token to the page whatever the result code is.
			String token = MyPreferenceManager.getInstance().getString("token", "");
			String url = "javascript:forApp.loginSuccess('"+token+"')";
			mWebView.loadUrl(url);
		}
		
	}
	/***
	 * 关闭
	 */
	private void closeActivity(){
		// If the main screen is not marked open, it is started before finishing so the app does
		// not close to nothing. The fade transition is applied right after finish so it replaces
		// the default exit animation.
		if(!TaiwanApplication.isOpenMain)
		{
			Intent intent = new Intent();
			intent.setClass(ActivityActivity.this, MainActivity.class);
			startActivity(intent);
		}
		finish();
		overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
	}
	
	private class MyWebChromeClient extends WebChromeClient {
         
		@Override
		public void onReceivedTitle(WebView view, String title) {
			super.onReceivedTitle(view, title);
		}

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);
			if(newProgress==100)
			{
				showSuccessView();
			}
		}
    }

}
