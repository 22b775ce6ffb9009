/*
 * Runs the SMS verification step for both registration (type 1) and password recovery (type 2).
 * Requesting a code for a valid mobile number starts a 60-second countdown on the request button
 * and enables OK, and OK asks SmsController to check the code. A confirmed code passes the mobile
 * number and code on to SetPwdActivity.
 */
package com.obnolia.gou.korea.ui.accounts;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.umeng.analytics.MobclickAgent;
import com.obnolia.gou.korea.R;
import com.obnolia.gou.korea.common.util.ToastUtil;
import com.obnolia.gou.korea.common.util.ValidatorUtils;
import com.obnolia.gou.korea.controller.SmsController;
import com.obnolia.gou.korea.controller.SuccessHandler;
import com.obnolia.gou.korea.ui.base.BaseActivity;
import com.obnolia.gou.korea.ui.profile.SetPwdActivity;
import com.obnolia.gou.korea.widget.MyCountDownTimer;

public class RegisterActivity extends BaseActivity  {

	private Context context;
	
	private EditText etMobile, etCode;
	private Button btnGetCode, btnOK;
	private int type = 0;
	
	private SmsController smsController;
	private MyCountDownTimer myCount;
	
	private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			switch (v.getId()) {
			case R.id.tv_register:					
				intent.setClass(context, RegisterActivity.class);
				startActivity(intent);
				break;
            case R.id.btn_OK:
            	checkVerifyCode();
                break;
            case R.id.btn_get_code:
            	doGetCode();
    			break; 
			}
			
		}
	};
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentCustomView(R.layout.activity_register, R.string.register);

		context = this;
		// Defaults to 1 when the caller gives no type, so the screen then behaves as registration.
		// Any value other than 1 or 2 gets no setTitle call here and starts nothing after
		// verification.
		type = getIntent().getIntExtra("type", 1);
		switch (type) {
		case 1:
			setTitle(getResources().getString(R.string.register));
			break;
		case 2:
			setTitle(getResources().getString(R.string.forget_password));
			break;
		}	
		
		initView();
	}

	@Override
	protected void onDestroy() {
		// myCount is created in initView during onCreate, so it exists here; cancelling it stops
		// the countdown bound to btnGetCode when the screen goes away.
		myCount.cancel();
		super.onDestroy();
	}

	/**
	 * 初始化界面控件
	 */
	private void initView(){
		etMobile = (EditText) findViewById(R.id.et_mobile);
		etCode = (EditText) findViewById(R.id.et_code);			
		btnOK = (Button) findViewById(R.id.btn_OK);
		btnGetCode = (Button) findViewById(R.id.btn_get_code);
		
		btnGetCode.setOnClickListener(listener);
		btnOK.setOnClickListener(listener);
		
		// OK stays disabled until a code request succeeds, so no code can be checked before one
		// was sent.
		btnOK.setEnabled(false);
		
		smsController = new SmsController(this);
		
		//倒计时按钮
		myCount = new MyCountDownTimer(this, btnGetCode,60000,1000);		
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
	
	//获取验证码
	private void doGetCode() {
		String mobile = etMobile.getText().toString();
		if (!ValidatorUtils.isMobile(mobile)) {
			ToastUtil.getInstance().show(getResources().getString(R.string.input_mobile_error));
            return;
        }
		
		smsController.getVerifyCode(mobile, type, new SuccessHandler(){
			@Override
			public void onSuccess(String result) {			
				// Runs only after getVerifyCode reports success. OK is enabled, the request button
				// is disabled while the countdown runs, and focus moves to the code field.
				btnOK.setEnabled(true);
		    	btnGetCode.setEnabled(false);
		    	myCount.start();
		    	etCode.requestFocus();
			}			
		});
	}
	
	//验证输入的验证码
	private void checkVerifyCode() {
		// Unlike in doGetCode, the mobile number is not validated here; final lets the callback
		// forward the exact number and code that were checked.
		final String mobile = etMobile.getText().toString();
		final String code = etCode.getText().toString();
		smsController.checkVerifyCode(mobile, code, type, new SuccessHandler(){ 
			@Override
			public void onSuccess(String result) {
				Intent intent = new Intent();
				// Both branches start SetPwdActivity with the same extras and differ only in the
				// type extra; request code 100 lets onActivityResult catch its result.
				switch (type) {
				case 1:
					
					intent.setClass(RegisterActivity.this, SetPwdActivity.class);
					intent.putExtra("type", 1);
					intent.putExtra("mobile", mobile);
					intent.putExtra("code", code);
					startActivityForResult(intent, 100);									
					break;
				case 2:
					
					intent.setClass(RegisterActivity.this, SetPwdActivity.class);
					intent.putExtra("type", 2);
					intent.putExtra("mobile", mobile);
					intent.putExtra("code", code);
					startActivityForResult(intent, 100);
					
					break;
				}
			}
		});
		

	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// When SetPwdActivity succeeds (200), this screen closes with 200, which LoginActivity
		// treats as a cue to close too; backing out of it (827) leaves this screen open.
		if(requestCode == 100 && resultCode == 200){
			setResult(200);
			finish();
		}
	}
	
}
