/*
 * Edits the user's real name by reusing the nickname layout and its et_nickname field under a
 * real-name hint. The cached real name is prefilled, and Save submits the trimmed text through
 * AccountController, finishing the screen on success.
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

public class ChangeRealNameActivity extends BaseActivity {
	private EditText etNickName;
	private TextView save;
	private AccountController accountController;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentCustomView(R.layout.activity_change_user_name, R.string.change_real_name);
		accountController = new AccountController(this);
		etNickName = (EditText) findViewById(R.id.et_nickname);
		// The hint is set to the real-name string here because the layout is shared with the
		// nickname screen.
		etNickName.setHint(R.string.realname);
		UserInfo userInfo = TaiwanApplication.getInstance().getUserInfo();
		etNickName.setText(userInfo.getRealname());
		
		save = (TextView) findViewById(R.id.tv_meun);
		save.setVisibility(View.VISIBLE);
		save.setText(R.string.save);
		
		save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				changeRealName();
			}
		});
		
	}
	
	
	private void changeRealName() {
		// The variable keeps the nickname name but holds the real name; trimming makes
		// whitespace-only input fail the empty check below.
		String nickName = etNickName.getText().toString().trim();
		if(nickName.length() == 0) {
			ToastUtil.getInstance().show(getResources().getString(R.string.realname_input_empty));
			return ;
		}

		// finish is called only from onSuccess.
		accountController.onUserUpdateRealName(nickName, new ResponseHandlerImpl() { 
			@Override
			public void onSuccess() {
				super.onSuccess();
				finish();
			}
		});
	}
}
