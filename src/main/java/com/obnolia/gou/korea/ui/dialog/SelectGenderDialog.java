/*
 * Lets the user pick a gender from three radio buttons, mapped to indices 0, 1 and 2 in the order
 * secret, male, female. The constructor shows the dialog, so onCreate then checks the button for
 * the current index. When the selection changes to another index, the new value goes through
 * AccountController. On success the listener's Resume runs and the dialog closes. Picking the
 * current index just closes the dialog.
 */
package com.obnolia.gou.korea.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.RadioGroup;

import com.obnolia.gou.korea.R;
import com.obnolia.gou.korea.controller.AccountController;
import com.obnolia.gou.korea.ui.interfaces.impl.ResponseHandlerImpl;

/**
 * @description：选择性别
 * 
 */
public class SelectGenderDialog extends Dialog {
	private RadioGroup radioGroup;
	private AccountController accountController;

	private int position = 0;

	private Context context;
	private UserInfoListener listener;

	public SelectGenderDialog(Context context, int position,
			UserInfoListener listener) {
		super(context, R.style.MyDialog);
		this.context = context;
		this.position = position;
		this.listener = listener;
		this.show();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setContentView(R.layout.select_gender_dialog);
		accountController = new AccountController(context);

		radioGroup = (RadioGroup) this.findViewById(R.id.radiogroup);
		// A position other than 0, 1 or 2 leaves no button checked.
		switch (position) {
		case 0:
			radioGroup.check(R.id.rb_sex_secret);
			break;

		case 1:
			radioGroup.check(R.id.rb_sex_male);
			break;

		case 2:
			radioGroup.check(R.id.rb_sex_female);
			break;

		default:
			break;
		}

		// The listener is attached after the initial check, so that check does not send an update.
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// checkedId is a view id, so it is mapped to an index before comparing with position.
				int pos = 0;
				switch (checkedId) {
				case R.id.rb_sex_secret:
					pos = 0;
					break;

				case R.id.rb_sex_male:
					pos = 1;
					break;

				case R.id.rb_sex_female:
					pos = 2;
					break;

				default:
					break;
				}
				// In this branch the dialog is dismissed only from onSuccess, after Resume has
				// run.
				if (pos != position) {
					accountController.onUserUpdateGender(pos,
							new ResponseHandlerImpl() {
								@Override
								public void onSuccess() {
									super.onSuccess();
									listener.Resume();
									dismiss();
								}
							});
				} else {
					dismiss();
				}

			}
		});

	}

	/**
	 * 更新数据回调
	 * 
	 */
	public interface UserInfoListener {
		void Resume();
	}

}
