/*
 * Edits the date and flight number of one flight leg, outbound or return as picked by the
 * FlightType extra, and hides the other leg's section. onSumbit checks the visible leg, stores it
 * in flightNo and date, and calls QueryFlight. Only a successful query leads on to onUpdateFlight,
 * which sends flightType, flightNo, date and hotel, and on success closes the screen with result
 * 200. onActivityResult can also start onUpdateFlight directly, with a hotel taken from the
 * returned intent. A leg whose starting date gives a day span of zero or less is marked read-only
 * and can never be submitted.
 */
package com.obnolia.gou.korea.ui.wifiservice;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.obnolia.android.common.util.StringUtils;
import com.obnolia.android.common.util.ToastUtils;
import com.obnolia.gou.korea.R;
import com.obnolia.android.common.util.TimeUtils;
import com.obnolia.gou.korea.controller.AirportServiceController;
import com.obnolia.gou.korea.enums.FlightType;
import com.obnolia.gou.korea.http.ResponseListener;
import com.obnolia.gou.korea.model.DateTimeModel;
import com.obnolia.gou.korea.model.Hotel;
import com.obnolia.gou.korea.model.RequestResult;
import com.obnolia.gou.korea.ui.base.BaseActivity;
import com.obnolia.gou.korea.ui.dialog.DatePickerCustomDialog;

import org.json.JSONObject;

/**
 * 航班信息编辑页面
 */
public class FlightInfoEditActivity extends BaseActivity {

	// 组件对象
	private LinearLayout layoutGo, layoutBack;
	private TextView tvGoDate, tvBackDate;
	private EditText etGoFlightno, etBackFlightno;
	private AirportServiceController airportServiceController;
	// 变量对象
	private FlightType flightType;
	/**
	 * flightNo and date are written by onSumbit and read by onUpdateFlight. They stay empty
	 * strings until onSumbit passes its checks.
	 */
	private String flightNo = "";
	private String date = "";
	/**
	 * Hotel sent with the update: null after the QueryFlight path, or the object returned to
	 * onActivityResult.
	 */
	private Hotel hotel;
	/**
	 * Set only in InitView from the starting date. Once true, every onSumbit call stops at the
	 * flight_end toast.
	 */
	private boolean isReadOnly = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentCustomView(R.layout.activity_flight_info_edit,
				R.string.flight_info);
		airportServiceController = new AirportServiceController(this);
		// Must run after setContentCustomView so btn_sumbit exists in the layout when its click is
		// bound.
		ButterKnife.bind(this);
		InitView();
	}

	/*
	 * 初始化组件
	 */
	private void InitView() {
		// 控件
		layoutGo = (LinearLayout) this.findViewById(R.id.layout_go);
		layoutBack = (LinearLayout) this.findViewById(R.id.layout_back);
		tvGoDate = (TextView) this.findViewById(R.id.tv_go_date);
		tvBackDate = (TextView) this.findViewById(R.id.tv_back_date);
		etGoFlightno = (EditText) this.findViewById(R.id.et_go_flightno);
		etBackFlightno = (EditText) this.findViewById(R.id.et_back_flightno);

		// -- 初始化代码 -- //

		Intent intent = getIntent();
		if (intent != null) {
			// 赋值航班信息
			flightType = (FlightType) intent.getExtras().getSerializable(
					"FlightType");
			String goDate = intent.getStringExtra("goDate");
			String goFlightno = intent.getStringExtra("goFlightno");
			String backDate = intent.getStringExtra("backDate");
			String backFlightno = intent.getStringExtra("backFlightno");

			if (flightType == FlightType.FLIGHT_TYPE_GO) {
				tvGoDate.setText(goDate);
				etGoFlightno.setText(goFlightno);
				int t1 = TimeUtils.getDateSpace(goDate);
				// The read-only test uses <= 0, while onSumbit rejects only < 0. A leg whose
				// starting span is exactly 0 is therefore blocked here, even though a date with
				// span 0 chosen later would pass the submit check.
				if (t1 <= 0)
					isReadOnly = true;
				layoutBack.setVisibility(View.GONE);
			} else {
				layoutGo.setVisibility(View.GONE);
				tvBackDate.setText(backDate);
				etBackFlightno.setText(backFlightno);
				int t2 = TimeUtils.getDateSpace(backDate);
				if (t2 <= 0)
					isReadOnly = true;
			}
		}

		tvGoDate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new DatePickerCustomDialog(FlightInfoEditActivity.this, null) {
					@Override
					public void Ok(DateTimeModel model) {
						int month = model.getMonth();
						int day = model.getDay();
						// Pads month and day to two digits, so month 3 and day 12 give
						// "year-03-12", while month 11 and day 5 give "year-11-05".
						tvGoDate.setText(new StringBuilder()
								.append(model.getYear())
								.append("-")
								.append(month > 9 ? month : "0" + month)
								.append("-").append(day > 9 ? day : "0" + day));
					};
				};
			}
		});

		tvBackDate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new DatePickerCustomDialog(FlightInfoEditActivity.this, null) {
					@Override
					public void Ok(DateTimeModel model) {
						int month = model.getMonth();
						int day = model.getDay();
						tvBackDate.setText(new StringBuilder()
								.append(model.getYear())
								.append("-")
								.append(month > 9 ? month : "0" + month)
								.append("-").append(day > 9 ? day : "0" + day));
					};
				};
			}
		});
	}

	/*
	 * 确定按钮点击
	 */
	@OnClick(R.id.btn_sumbit)
	public void onSumbit() {

		// Read-only is checked first, so none of the date or number checks below run for a past
		// leg.
		if (isReadOnly) {
			ToastUtils.show(this, R.string.flight_end);
			return;
		}

		String goDate = tvGoDate.getText().toString();
		String goFlightno = etGoFlightno.getText().toString();

		String backDate = tvBackDate.getText().toString();
		String backFlightno = etBackFlightno.getText().toString();

		// Only the visible leg's text is used; the hidden leg's fields are ignored.
		if (flightType == FlightType.FLIGHT_TYPE_GO) {
			flightNo = goFlightno;
			date = goDate;

			int tData = TimeUtils.getDateSpace(goDate);

			if (tData < 0) {
				ToastUtils.show(this, R.string.go_time_error);
				return;
			}

		} else {
			flightNo = backFlightno;
			date = backDate;

			int tData = TimeUtils.getDateSpace(backDate);

			if (tData < 0) {
				ToastUtils.show(this, R.string.back_time_error);
				return;
			}
		}

		// A blank date has already gone through getDateSpace above before it reaches this check.
		if (StringUtils.isBlank(date)) {
			ToastUtils.show(this, R.string.empty_flight_date);
			return;
		}

		// Flight numbers must be 4 to 7 characters long: "AB123" (5) passes, "AB1" (3) fails.
		if (flightNo.length() < 4 || flightNo.length() > 7) {
			ToastUtils.show(this, R.string.error_flightno);
			return;
		}

		airportServiceController.QueryFlight(flightType, flightNo, date,
				new ResponseListener() {
					@Override
					public void onResponse(RequestResult result) {
						super.onResponse(result);

						try {
							if (result.isSuccess()) {

								if (!StringUtils.isBlank(result.getResult())) {
									// If the result is not a JSON object or has no arrTime key,
									// this throws, and the catch shows modify_error instead of
									// going on to the update.
									JSONObject json = new JSONObject(result
											.getResult());
									String arrTime = json.getString("arrTime");

								}

								// Clears any hotel set earlier, so an update started from this
								// path never carries a hotel.
								hotel = null;
								onUpdateFlight();

							} else {
								// 提示 返回数据错误
								ToastUtils.show(FlightInfoEditActivity.this,
										result.getMsg());
							}

						} catch (Exception e) {
							e.printStackTrace();
							ToastUtils.show(FlightInfoEditActivity.this,
									R.string.modify_error);
						}
					}
				});
	}

	/*
	 * 执行修改航班
	 */
	public void onUpdateFlight() {
		airportServiceController.onUpdateFlight(flightType, flightNo, date,
				hotel, new ResponseListener() {
					@Override
					public void onResponse(RequestResult result) {
						super.onResponse(result);
						if (result.isSuccess()) {
							// 提示成功 关闭当前窗口
							ToastUtils.show(FlightInfoEditActivity.this,
									R.string.update_flight_succeed);
							// The caller sees result code 200 only when the update succeeds; on
							// failure the screen stays open with the server's message.
							FlightInfoEditActivity.this.setResult(200);
							FlightInfoEditActivity.this.finish();
						} else {
							ToastUtils.show(FlightInfoEditActivity.this,
									result.getMsg());
						}
					}
				});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the ButterKnife binding of the submit click made in onCreate.
		ButterKnife.unbind(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request 100 with result 821 reads "Hotel" from the returned intent in data.
		if (requestCode == 100 && resultCode == 821) {
			// Calls the update directly without QueryFlight. It uses flightNo and date as last set
			// by onSumbit, which are empty strings if onSumbit has not yet passed its checks.
			hotel = (Hotel) data.getSerializableExtra("Hotel");
			onUpdateFlight();
		}
	}
}
