/*
 * Shows the customer-service contacts above a list of common questions fetched from the server.
 * onCreate sends the three contact rows to onClick, binds the question list to an adapter, and
 * requests questions of type QUESTION_TYPE. The reply fills questions, which the adapter and the
 * item-click handler share, so a row's position picks the same JSONObject in both. Tapping a
 * contact opens a copy or call dialog; tapping a question opens ProblemDetailActivity with its id
 * and text.
 */
package com.obnolia.gou.korea.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.obnolia.android.common.util.StringUtils;
import com.obnolia.gou.korea.R;
import com.obnolia.gou.korea.adapter.GeneralAdapter;
import com.obnolia.gou.korea.adapter.ViewHolder;
import com.obnolia.gou.korea.config.AppConfig;
import com.obnolia.gou.korea.controller.WiFiServiceController;
import com.obnolia.gou.korea.http.ResponseListener;
import com.obnolia.gou.korea.model.RequestResult;
import com.obnolia.gou.korea.ui.base.BaseActivity;
import com.obnolia.gou.korea.ui.dialog.CallPhoneDialog;
import com.obnolia.gou.korea.ui.dialog.CopyDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 在线客服: the WeChat account and hotlines, above the common questions; a question opens its answer
 * page.
 */
public class OnlineServiceActivity extends BaseActivity implements View.OnClickListener {

	/** 常见问题的类别 */
	private static final int QUESTION_TYPE = 1;

	/**
	 * Filled only by the question reply; the adapter reads it directly, so additions show only
	 * after notifyDataSetChanged.
	 */
	private final List<JSONObject> questions = new ArrayList<JSONObject>();
	private GeneralAdapter<JSONObject> adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentCustomView(R.layout.activity_online_service, R.string.online_service);
		findViewById(R.id.layout_wechat_number).setOnClickListener(this);
		findViewById(R.id.layout_mainland_phone).setOnClickListener(this);
		findViewById(R.id.layout_taiwan_phone).setOnClickListener(this);

		ListView listView = (ListView) findViewById(R.id.listView);
		adapter = new GeneralAdapter<JSONObject>(this, R.layout.problem_item, questions) {
			@Override
			public void convert(ViewHolder holder, JSONObject model, int position) {
				((TextView) holder.getView(R.id.tv_title)).setText(model.optString("question"));
			}
		};
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position matches because the adapter is backed by this same list.
				JSONObject question = questions.get(position);
				Intent intent = new Intent();
				intent.setClass(OnlineServiceActivity.this, ProblemDetailActivity.class);
				// The question's id travels as the "type" extra; optInt gives 0 if the object has
				// no id.
				intent.putExtra("type", question.optInt("id"));
				intent.putExtra("title", question.optString("question"));
				startActivity(intent);
			}
		});

		new WiFiServiceController(this).getQuestion(QUESTION_TYPE, new ResponseListener() {
			@Override
			public void onResponse(RequestResult result) {
				super.onResponse(result);
				// A blank reply leaves the list empty and skips the refresh.
				if (StringUtils.isBlank(result.getResult())) {
					return;
				}
				try {
					JSONArray array = new JSONArray(result.getResult());
					for (int i = 0; i < array.length(); i++) {
						// Elements are appended as they parse; if element i is not an object,
						// those before it stay, the rest are dropped, and the refresh below still
						// runs.
						questions.add(array.getJSONObject(i));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				adapter.notifyDataSetChanged();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.layout_wechat_number:
				// Shows itself, offering to copy the account name.
				new CopyDialog(this, AppConfig.WECHAT_PUBLIC_NUMBER);
				break;
			case R.id.layout_mainland_phone:
				new CallPhoneDialog(this, getResources().getString(R.string.china_tel)).show();
				break;
			case R.id.layout_taiwan_phone:
				new CallPhoneDialog(this, getResources().getString(R.string.korea_tel)).show();
				break;
		}
	}
}
