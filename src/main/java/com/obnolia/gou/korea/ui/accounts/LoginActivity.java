/*
 * Signs the user in with either a mobile number and password or a WeChat third-party login, and
 * also opens registration or password recovery. Every successful path ends by setting result 806
 * and finishing, and the mobile and WeChat paths also post UPDATE_HOME on the EventBus. Child
 * screens start with request code 100. onActivityResult turns their result codes 805 or 200 into
 * the same 806 exit, and on 805 it first marks the cached user as logged in and refreshes profile
 * and shopping-cart data.
 */
package com.obnolia.gou.korea.ui.accounts;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.wechat.friends.Wechat;

import com.umeng.analytics.MobclickAgent;
import com.obnolia.gou.korea.R;
import com.obnolia.gou.korea.TaiwanApplication;
import com.obnolia.gou.korea.common.util.ToastUtil;
import com.obnolia.gou.korea.common.util.ValidatorUtils;
import com.obnolia.gou.korea.controller.AccountController;
import com.obnolia.gou.korea.controller.ProfileController;
import com.obnolia.gou.korea.controller.SyncController;
import com.obnolia.gou.korea.controller.ThirdLoginController;
import com.obnolia.gou.korea.enums.EventAction;
import com.obnolia.gou.korea.http.ResponseListener;
import com.obnolia.gou.korea.model.RequestResult;
import com.obnolia.gou.korea.ui.base.BaseActivity;
import com.obnolia.gou.korea.ui.interfaces.impl.ResponseHandlerImpl;
import com.obnolia.gou.korea.ui.profile.BindMobileActivity;

import de.greenrobot.event.EventBus;

public class LoginActivity extends BaseActivity {
	protected static final String TAG = "LoginActivity";
	private Context context;
	
	private EditText etMobile, etPwd;
	private TextView tvRegisterNow;
	private Button btnLogin;
	private ImageView wechatLogin;
	
	private AccountController accountController;
	private ThirdLoginController thirdLoginController;
	
	/**
	 * One listener serves all four clickable views and dispatches on view id. Registration and
	 * forgotten password open the same RegisterActivity and differ only in the type extra, 1 or 2,
	 * which RegisterActivity reads to choose its title and flow.
	 */
	private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			switch (v.getId()) {
			case R.id.tv_register:					
				intent.setClass(context, RegisterActivity.class);
				intent.putExtra("type", 1);
				startActivityForResult(intent, 100);
				break;
			case R.id.btn_login:
				MobileLogin();			
				break;
			case R.id.wechat_login:
				Login(Wechat.NAME);
				break;
			case R.id.tv_forget_password:
				intent.setClass(context, RegisterActivity.class);
				intent.putExtra("type", 2);
				startActivityForResult(intent, 100);
				break;
			}			
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		
		setContentCustomView(R.layout.activity_login, R.string.login);

		context = this;
		accountController = new AccountController(context);
		thirdLoginController = new ThirdLoginController(context);
		
		initView();
	}

	/**
	 * 初始化界面控件
	 */
	private void initView(){						
		etMobile = (EditText) findViewById(R.id.et_mobile);
		etPwd = (EditText) findViewById(R.id.et_pwd1);	
		tvRegisterNow = (TextView) findViewById(R.id.tv_register);		
		btnLogin = (Button) findViewById(R.id.btn_login);		
		wechatLogin = (ImageView) findViewById(R.id.wechat_login);
		
		findViewById(R.id.tv_forget_password).setOnClickListener(listener);
		btnLogin.setOnClickListener(listener);
		wechatLogin.setOnClickListener(listener);		
		tvRegisterNow.setOnClickListener(listener);		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	} 
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	//第三方登录
	private void Login(String shareName) {
		// The callback's code decides the next step. Code 1 opens BindMobileActivity with isThird
		// set, under request code 100 so its result is handled in onActivityResult; any other code
		// is treated as a completed login.
		thirdLoginController.onLogin(shareName, new ResponseHandlerImpl() { 
			@Override
			public void onSuccess(int code) {
				super.onSuccess(code);
				if(code == 1)
				{
					Intent intent = new Intent();					
					intent.setClass(context, BindMobileActivity.class);
					intent.putExtra("isThird", true);
					startActivityForResult(intent, 100);
				}
				else
				{					
					EventBus.getDefault().post(EventAction.UPDATE_HOME);
					setResult(806);
					finish();
				}				
			}
		});
	}	
	
	//手机登录
	private void MobileLogin() {
		String mobile = etMobile.getText().toString();
		String pwd = etPwd.getText().toString();
		// The mobile number is validated before the password, so a bad number hides any password
		// error, and nothing is sent until both checks pass.
		if (!ValidatorUtils.isMobile(mobile)) {
			ToastUtil.getInstance().show(getResources().getString(R.string.input_mobile_error));
            return;
        }else if (!ValidatorUtils.isPassword(pwd)) {
        	ToastUtil.getInstance().show(getResources().getString(R.string.passwrod_error));
            return;
        }
		
		accountController.onUserLogin(mobile, pwd, new ResponseListener() { 
			@Override
			public void onResponse(RequestResult result) {
				super.onResponse(result);
				// A failed result calls neither setResult nor finish, so the screen stays open.
				if(result.isSuccess())
				{
					EventBus.getDefault().post(EventAction.UPDATE_HOME);
					setResult(806);
					finish();
				}
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {		
		// Both RegisterActivity and BindMobileActivity report back under request code 100; any
		// result other than 805 or 200 leaves this screen open.
		if(requestCode == 100){
			if(resultCode == 805){
				// On 805 the cached user is marked logged in, then mine-page data and the shopping
				// cart are fetched before closing; GetMineIndex is given no callback.
				TaiwanApplication.getInstance().getUserInfo().setLogin(true);
				ProfileController.getInstance().GetMineIndex(null);
				SyncController.getInstance().UpdateShoppingCar(context);				
				setResult(806);
				finish();
			}else if(resultCode == 200){
				setResult(806);
				finish();
			}
		}
	}
}
