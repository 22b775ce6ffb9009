/*
 * Collects the current password and a new password typed twice, checks them locally, then asks
 * AccountController to change the password, finishing the screen on success. The checks run in
 * order and stop at the first failure, each with its own toast, so one tap shows at most one
 * message.
 */
package com.obnolia.gou.korea.ui.accounts;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.obnolia.gou.korea.R;
import com.obnolia.gou.korea.common.util.ToastUtil;
import com.obnolia.gou.korea.common.util.ValidatorUtils;
import com.obnolia.gou.korea.controller.AccountController;
import com.obnolia.gou.korea.ui.base.BaseActivity;
import com.obnolia.gou.korea.ui.interfaces.impl.ResponseHandlerImpl;

public class ChangePwdActivity extends BaseActivity {
	private EditText etCurrentPwd;
	private EditText etNewPwd;
	private EditText etNewPwd2;
	private TextView save;
	private AccountController accountController;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentCustomView(R.layout.activity_change_pwd, R.string.change_password);
		
		accountController = new AccountController(this);
		
		etCurrentPwd = (EditText) findViewById(R.id.et_current_pwd);
		etNewPwd = (EditText) findViewById(R.id.et_new_pwd);
		etNewPwd2 = (EditText) findViewById(R.id.et_new_pwd2);
		
		save = (TextView) findViewById(R.id.tv_meun);
		save.setVisibility(View.VISIBLE);
		save.setText(R.string.save);
		
		save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onConfirm();
			}
		});
	}
	
	public void onConfirm(){
		// Passwords are not trimmed, so leading or trailing spaces reach the validator and the
		// request exactly as typed.
		String currentPwd = etCurrentPwd.getText().toString();
		String newPwd1 = etNewPwd.getText().toString();
		String newPwd2 = etNewPwd2.getText().toString();
		
		if(!ValidatorUtils.isPassword(currentPwd)){
			ToastUtil.getInstance().show(getResources().getString(R.string.current_password_format_error));
			return ;
		}
		if(!ValidatorUtils.isPassword(newPwd1)){
			ToastUtil.getInstance().show(getResources().getString(R.string.new_password_format_error));
			return ;
		}
		// Only newPwd1 is format-checked; newPwd2 needs no check of its own because it must equal
		// newPwd1 exactly to pass this test.
		if(!newPwd1.equals(newPwd2)){
			ToastUtil.getInstance().show(getResources().getString(R.string.two_password_error));
			return ;
		}
		
		// newPwd2 is sent, and after the check above it is identical to newPwd1.
		accountController.onUserUpdatePassword(currentPwd, newPwd2, new ResponseHandlerImpl() { 
			@Override
			public void onSuccess() {
				super.onSuccess();
				finish();
			}
		});
	}
}
