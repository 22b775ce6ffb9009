/*
 * Confirmation dialog that shows a phone number. Its call button dismisses the dialog and starts a
 * direct call to that number, while cancel only dismisses. The views are built in onCreate, so the
 * texts appear once the caller shows the dialog.
 */
package com.obnolia.gou.korea.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.obnolia.gou.korea.R;

/**
 * @description：拨打电话
 *
 */
public class CallPhoneDialog extends Dialog {
	private String phone;
	/**
	 * Kept to read strings and to start the call intent after the dialog is gone.
	 */
	private Context context;

	/**
	 * 构造方法: the caller shows the dialog.
	 *
	 * @param context
	 * @param phone
	 */
	public CallPhoneDialog(Context context, String phone) {
		super(context, R.style.MyDialog);
		this.context = context;
		this.phone = phone;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.dialog_prompt);

		TextView tvTitle = (TextView) this.findViewById(R.id.tv_title);
		tvTitle.setText(context.getResources().getString(R.string.call_title));
		TextView tvContent = (TextView) this.findViewById(R.id.tv_content);
		tvContent.setText(phone);

		Button btnYes = (Button) this.findViewById(R.id.button_yes);
		btnYes.setText(context.getResources().getString(R.string.call_out));
		btnYes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dismiss();
				// The number is appended as given to tel:, e.g. 1588 becomes tel:1588.
				Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
				// Required when the context used to start the call is not an Activity.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			}
		});
		Button btnNo = (Button) this.findViewById(R.id.button_no);
		btnNo.setText(context.getResources().getString(R.string.cancel));
		btnNo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dismiss();
			}
		});
	}
}
