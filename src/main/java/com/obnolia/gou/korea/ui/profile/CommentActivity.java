/*
 * Lets the user write a star-rated comment of up to 300 characters about an object from an order,
 * then posts it. The objectId, category and orderNum extras are read at creation and sent with the
 * token from preferences, the rating cut to a whole number and the trimmed text. A TextWatcher
 * cuts overlong input and keeps a remaining-character label current. The server's JSON "code" of 0
 * means success, which sets result 811 and finishes; any other code, a parse failure or an HTTP
 * failure shows an error toast.
 */
package com.obnolia.gou.korea.ui.profile;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.obnolia.gou.korea.R;
import com.obnolia.gou.korea.common.util.MyPreferenceManager;
import com.obnolia.gou.korea.common.util.ToastUtil;
import com.obnolia.gou.korea.http.API;
import com.obnolia.gou.korea.http.TaiwanRestClient;
import com.obnolia.gou.korea.ui.base.BaseActivity;
import com.obnolia.gou.korea.widget.ProgressDialogView;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class CommentActivity extends BaseActivity implements TextWatcher {
    private int category;

    private int objectId;

    private String orderNum;

    private TextView tvRemark;

    private EditText etContent;

    private RatingBar rbStar;

    /**
     * Single limit shared by the input watcher, the remaining-count label and the submit check.
     */
    private final int MAX_COMMENT_COUNT = 300;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentDrawableView(R.layout.activity_comment, R.string.add_comment, R.drawable.icon_submit);
        initView();
        Intent intent = getIntent();
        // Missing extras read as 0, and a missing orderNum is null.
        objectId = intent.getIntExtra("objectId", 0);
        category = intent.getIntExtra("category", 0);
        orderNum = intent.getStringExtra("orderNum");
    }

    private void initView() {
        tvRemark = (TextView) findViewById(R.id.tv_remark);
        etContent = (EditText) findViewById(R.id.et_content);
        rbStar = (RatingBar) findViewById(R.id.rb_star);
        // The label starts at the full 300 remaining.
        tvRemark.setText(String.format(getResources().getString(R.string.format_surplus_word), MAX_COMMENT_COUNT));
        etContent.addTextChangedListener(this);
        findViewById(R.id.iv_meun).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                addComment();
            }
        });

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Calling setText here fires the watcher again with exactly 300 characters, which does not
        // pass this check, so it stops. Pasting 350 characters keeps the first 300.
        if (s.toString().length() > MAX_COMMENT_COUNT) {
            etContent.setText(s.toString().substring(0, MAX_COMMENT_COUNT));
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Recomputed after every edit; for example, 120 characters typed shows 180 remaining.
        int surplusCount = MAX_COMMENT_COUNT - etContent.getText().toString().length();
        tvRemark.setText(String.format(getResources().getString(R.string.format_surplus_word), surplusCount));
    }

    private void addComment() {
        String content = etContent.getText().toString().trim();

        // Length is measured after trimming, so whitespace-only input counts as empty.
        if (content.length() == 0) {
            ToastUtil.getInstance().show(R.string.input_comment);
            return;
        }

        // The upper bound repeats the editor's limit, here applied to the trimmed text.
        if (content.length() < 1 || content.length() > MAX_COMMENT_COUNT) {
            ToastUtil.getInstance().show(R.string.comment_input_length);
            return;
        }

        Map<String, String> params = new HashMap<String, String>();
        params.put("token", MyPreferenceManager.getInstance().getString("token", ""));
        params.put("category", String.valueOf(category));
        params.put("objectId", String.valueOf(objectId));
        params.put("orderNum", orderNum);
        // The float rating is truncated by the cast, so 3.5 stars is sent as "3".
        params.put("star", String.valueOf((int) rbStar.getRating()));
        params.put("content", content);

        TaiwanRestClient.getInstance().post(API.COMMENT_ADD, params, new AsyncHttpResponseHandler() {
            // Created in onStart and dismissed in onFinish for the life of this one request.
            private ProgressDialogView progressDialogView;

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                ToastUtil.getInstance().show(getResources().getString(R.string.comment_error));
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    // The body is decoded with the platform default charset; a body that is not
                    // JSON, or has no "code", falls into the catch and shows the error toast.
                    JSONObject commentResult = new JSONObject(new String(responseBody));
                    int code = commentResult.getInt("code");
                    if (code == 0) {
                        ToastUtil.getInstance().show(getResources().getString(R.string.comment_succeed));
                        CommentActivity.this.setResult(811);
                        CommentActivity.this.finish();
                    } else {
                        ToastUtil.getInstance().show(getResources().getString(R.string.comment_error));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtil.getInstance().show(getResources().getString(R.string.comment_error));
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // The null check covers a finish that arrives without onStart having created the
                // dialog.
                if (progressDialogView != null) {
                    progressDialogView.dismiss();
                }
            }

            @Override
            public void onStart() {
                super.onStart();
                progressDialogView = new ProgressDialogView(CommentActivity.this,
                        getResources().getString(R.string.request_handle));
                progressDialogView.show();
            }

        });
    }

}
