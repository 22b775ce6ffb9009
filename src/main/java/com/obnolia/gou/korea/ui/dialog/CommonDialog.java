/*
 * Two-button confirm dialog built from a message. The constructor shows it at once and onCreate
 * fills the message and buttons. The confirm button calls the subclass's Ok before dismissing,
 * while cancel just dismisses.
 */
package com.obnolia.gou.korea.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.obnolia.gou.korea.R;

/**
 * @description：通用确认框
 *
 */
public abstract class CommonDialog extends Dialog {
	private TextView tvContent;

	private String content;
	private Context context;

	/**
	 * 构造方法: like CopyDialog, the dialog shows itself; Ok runs only when the user confirms.
	 *
	 * @param context
	 * @param content
	 */
	public CommonDialog(Context context, String content) {
		super(context, R.style.MyDialog);
		this.context = context;
		this.content = content;
		// Showing here triggers onCreate, so content must be assigned before this call.
		this.show();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.dialog_common);

		tvContent = (TextView) this.findViewById(R.id.tv_content);
		tvContent.setText(content);

		Button btnYes = (Button) this.findViewById(R.id.button_yes);
		btnYes.setText(context.getResources().getString(R.string.ok));
		btnYes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Ok runs first; if it throws, dismiss is skipped and the dialog stays open.
				Ok();
				dismiss();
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

	/**
	 * Implemented by each anonymous subclass; runs once per confirm click.
	 */
	public abstract void Ok();
}
