/*
 * Shows a text with two buttons. The yes button puts the text on the clipboard, shows a
 * confirmation toast and closes the dialog; the no button just closes it. The constructor calls
 * show() itself, so creating the dialog displays it, and onCreate then fills the layout from the
 * stored content.
 */
package com.obnolia.gou.korea.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.obnolia.gou.korea.R;
import com.obnolia.gou.korea.common.util.ToastUtil;

/**
 * @description：复制
 *
 */
public class CopyDialog extends Dialog {
	private TextView tvContent;

	private String content;
	private Context context;

	/**
	 * 构造方法
	 * 
	 * @param context
	 * @param content
	 */
	public CopyDialog(Context context, String content) {
		super(context, R.style.MyDialog);
		this.context = context;
		this.content = content;
		// show() leads to onCreate, which reads content and context, so both must be assigned
		// before this call.
		this.show();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.dialog_common);

		tvContent = (TextView) this.findViewById(R.id.tv_content);
		tvContent.setText(content);

		Button btnYes = (Button) this.findViewById(R.id.button_yes);
		btnYes.setText(context.getResources().getString(R.string.copy));
		btnYes.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Uses the older android.text.ClipboardManager, whose setText stores plain text.
				ClipboardManager cmb = (ClipboardManager) context
						.getSystemService(Context.CLIPBOARD_SERVICE);
				cmb.setText(content);
				ToastUtil.getInstance().show(
						context.getResources().getString(R.string.copyed));
				dismiss();
			}
		});
		Button btnNo = (Button) this.findViewById(R.id.button_no);
		btnNo.setText(context.getResources().getString(R.string.cancel));
		btnNo.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dismiss();
			}
		});

	}


}
