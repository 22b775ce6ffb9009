/*
 * Takes a new password and either registers or resets the account for the mobile number and
 * verification code passed in the intent. The intent's type picks the mode, 1 for registration
 * (also the default) and 2 for reset, and labels the confirm button to match. onConfirm checks the
 * password, then calls the matching PasswordController method; on success it returns result code
 * 200 and closes.
 */
package com.obnolia.gou.korea.ui.profile;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.obnolia.gou.korea.R;
import com.obnolia.gou.korea.TaiwanApplication;
import com.obnolia.gou.korea.common.util.ToastUtil;
import com.obnolia.gou.korea.common.util.ValidatorUtils;
import com.obnolia.gou.korea.controller.PasswordController;
import com.obnolia.gou.korea.controller.SuccessHandler;
import com.obnolia.gou.korea.model.UserInfo;
import com.obnolia.gou.korea.ui.base.BaseActivity;

public class SetPwdActivity extends BaseActivity {
	private int type;
	private EditText etPassword;
	private Button btnConfirm;
	private Context context;
	private String mobile = "";
	private String code = "";
	private PasswordController passwordController;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentCustomView(R.layout.activity_set_pwd, R.string.register);
		context = this;
		btnConfirm = (Button) findViewById(R.id.btn_confirm);
		etPassword = (EditText) findViewById(R.id.et_code);
		passwordController = new PasswordController(this);
		// Replaces the title passed to setContentCustomView just above.
		setTitle(getResources().getString(R.string.set_pwd));
		Intent intent = getIntent();

		type = intent.getIntExtra("type", 1);
		mobile = intent.getStringExtra("mobile");
		code = intent.getStringExtra("code");

		// Any other type keeps the layout's button label, and onConfirm then sends nothing after
		// validation.
		switch (type) {
		case 1:
			btnConfirm.setText(getResources().getString(R.string.register));
			break;
		case 2:
			btnConfirm.setText(getResources().getString(R.string.reset));
			break;
		default:
			break;
		}
	}

	public void onConfirm(View v) {
		String password = etPassword.getText().toString();
		// An invalid password only shows a toast; no request is sent.
		if (!ValidatorUtils.isPassword(password)) {
			ToastUtil
					.getInstance()
					.show(context.getResources().getString(
							R.string.passwrod_error));
		} else if (type == 2) {
			passwordController.resetPasswrod(mobile, password, code,
					new SuccessHandler() {
						@Override
						public void onSuccess(String result) {
							setResult(200);
							finish();
						}
					});
		} else if (type == 1) {
			passwordController.registerPasswrod(mobile, password, code,
					new SuccessHandler() {
						@Override
						public void onSuccess(String result) {
							// Registration marks the shared user as logged in and stores the
							// response body as its token.
							UserInfo userInfo = TaiwanApplication.getInstance()
									.getUserInfo();
							userInfo.setLogin(true);
							userInfo.setToken(result);
							setResult(200);
							finish();
						}
					});

		}
	}
}
