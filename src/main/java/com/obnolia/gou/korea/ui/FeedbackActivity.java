/*
 * Feedback screen: onCreate binds the two text fields and the submit button, and onClick checks
 * the input, sends it and reports the outcome. The request goes through HttpRequest.post with a
 * ResponseListener. Its callbacks show the server message and close the screen on success, show a
 * network error when the request fails, and hide the progress dialog in onFinish.
 */
package com.obnolia.gou.korea.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.obnolia.gou.korea.R;
import com.obnolia.gou.korea.common.util.MyPreferenceManager;
import com.obnolia.gou.korea.common.util.ToastUtil;
import com.obnolia.gou.korea.http.API;
import com.obnolia.gou.korea.http.HttpRequest;
import com.obnolia.gou.korea.http.ResponseListener;
import com.obnolia.gou.korea.model.RequestResult;
import com.obnolia.gou.korea.ui.base.BaseActivity;
import com.obnolia.gou.korea.widget.ProgressDialogView;

import java.util.HashMap;
import java.util.Map;

/**
 * 吐槽建议: sends the typed feedback, with an optional contact, and closes once the server takes it.
 */
public class FeedbackActivity extends BaseActivity implements View.OnClickListener {

	private EditText edtContent;
	private EditText edtContact;
	private ProgressDialogView mProgressDialogView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentCustomView(R.layout.activity_feedback, R.string.feedback);
		edtContent = (EditText) findViewById(R.id.edt_content);
		edtContact = (EditText) findViewById(R.id.edt_contact);
		findViewById(R.id.btn_submit).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Content is trimmed first, so input made only of spaces counts as empty and is rejected
		// before any request is made.
		String content = edtContent.getText().toString().trim();
		if (content.length() == 0) {
			ToastUtil.getInstance().show(R.string.feedback_content_input);
			return;
		}
		// A new dialog is created on every accepted click and kept in the field so that onFinish
		// can dismiss it.
		mProgressDialogView = new ProgressDialogView(this, getResources().getString(R.string.request_handle));
		mProgressDialogView.show();
		Map<String, String> params = new HashMap<String, String>();
		// The stored login token goes with the request; if none is saved, the given default is
		// sent in its place.
		params.put("token", MyPreferenceManager.getInstance().getString("token", ""));
		params.put("content", content);
		// Contact is optional: it is trimmed and sent even when empty.
		params.put("contact", edtContact.getText().toString().trim());
		HttpRequest.getInstance().post(API.MINE_FEEDBACK, params, new ResponseListener() {
			@Override
			public void onResponse(RequestResult result) {
				super.onResponse(result);
				// The server's msg is shown for both successful and failed replies; only a
				// successful one closes the screen.
				ToastUtil.getInstance().show(result.getMsg());
				if (result.isSuccess()) {
					finish();
				}
			}

			@Override
			public void onErrorResponse() {
				super.onErrorResponse();
				ToastUtil.getInstance().show(R.string.network_error);
			}

			@Override
			public void onFinish() {
				super.onFinish();
				// Dismisses the dialog held in the field, which is the one created by the latest
				// click.
				mProgressDialogView.dismiss();
			}
		});
	}
}
