/*
 * Lets the signed-in user edit their nickname. The field is prefilled from the application's
 * cached UserInfo, and the Save item in the title bar sends the trimmed text through
 * AccountController. The screen finishes only when that request reports success.
 */
package com.obnolia.gou.korea.ui.accounts;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.obnolia.gou.korea.R;
import com.obnolia.gou.korea.TaiwanApplication;
import com.obnolia.gou.korea.common.util.ToastUtil;
import com.obnolia.gou.korea.controller.AccountController;
import com.obnolia.gou.korea.model.UserInfo;
import com.obnolia.gou.korea.ui.base.BaseActivity;
import com.obnolia.gou.korea.ui.interfaces.impl.ResponseHandlerImpl;

public class ChangeNickNameActivity extends BaseActivity {
	private EditText etNickName;
	private TextView save;
	private AccountController accountController;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentCustomView(R.layout.activity_change_user_name, R.string.change_user_name);
		accountController = new AccountController(this);
		etNickName = (EditText) findViewById(R.id.et_nickname);
		// Assumes a UserInfo is already cached; showing the current nickname lets the user edit it
		// rather than retype it.
		UserInfo userInfo = TaiwanApplication.getInstance().getUserInfo();
		etNickName.setText(userInfo.getNickname());
		
		save = (TextView) findViewById(R.id.tv_meun);
		save.setVisibility(View.VISIBLE);
		save.setText(R.string.save);
		
		save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				changeNickName();
			}
		});
		
	}
	
	
	private void changeNickName() {
		// The text is trimmed first, so input like "  " counts as empty and is rejected with a
		// toast, and the trimmed text is what gets sent.
		String nickName = etNickName.getText().toString().trim();
		if(nickName.length() == 0) {
			ToastUtil.getInstance().show(getResources().getString(R.string.nickname_input_empty));
			return ;
		}

		accountController.onUserUpdateNickName(nickName, new ResponseHandlerImpl() { 
			@Override
			public void onSuccess() {
				super.onSuccess();
				finish();
			}
		});
	}
}
