/*
 * Collects contact, shop and return-flight details for an airport delivery order and passes them
 * on to ConfirmOrderActivity. onLoading fetches the last default address and fills contact,
 * mobile, return date and flight number, then reveals the form. onNext checks the shop fields and
 * calls getBackAirport. getBackAirport looks up the return flight and packs the form values, the
 * flight data and the prices from the launching Intent into a SubmitAirportSave. The confirm
 * screen is started with request code 100, and the result it returns decides whether this form
 * closes.
 */
package com.obnolia.gou.korea.ui.airport;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.obnolia.gou.korea.R;
import com.obnolia.android.common.util.StringUtils;
import com.obnolia.gou.korea.common.util.ToastUtil;
import com.obnolia.gou.korea.controller.AddressController;
import com.obnolia.gou.korea.controller.AirportServiceController;
import com.obnolia.gou.korea.http.ResponseListener;
import com.obnolia.gou.korea.model.Address;
import com.obnolia.gou.korea.model.DateTimeModel;
import com.obnolia.gou.korea.model.RequestResult;
import com.obnolia.gou.korea.model.SubmitAirportSave;
import com.obnolia.gou.korea.ui.base.BaseRequestActivity;
import com.obnolia.gou.korea.ui.dialog.DatePickerCustomDialog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 送全球机场填写信息
 */
public class AirportInfoEditActivity extends BaseRequestActivity {

	private EditText etContact;// 联系人

	private EditText etMobile;// 联系电话

	private EditText etShopName;// 选购店铺

	private EditText etShopPhone;// 店铺电话

	private EditText etReturnFlightno;// 返回航班号

	private EditText etComments;// 备注信息

	private TextView tvReturnDate;// 返回日期

	private AirportServiceController airportServiceController;
	private AddressController addressController;

	/**
	 * Both prices come from the launching Intent extras "price" and "promotePrice" and fall back
	 * to 0 when absent; they are copied unchanged into the order built in getBackAirport.
	 */
	private double defaultPrice;
	private double promotePrice;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// view
		setContentCustomView(R.layout.activity_airport_infoinput,
				R.string.fill_in_info);
		// controller
		airportServiceController = new AirportServiceController(this);
		addressController = new AddressController();
		// price
		Intent intent = getIntent();
		defaultPrice = intent.getDoubleExtra("price", 0);
		promotePrice=intent.getDoubleExtra("promotePrice", 0);
		
		InitView();
	}

	/**
	 * 初始化view
	 * */
	private void InitView() {
		etContact = (EditText) findViewById(R.id.et_contact);
		etMobile = (EditText) findViewById(R.id.et_mobile);
		etReturnFlightno = (EditText) findViewById(R.id.et_return_flightno);

		etShopName = (EditText) findViewById(R.id.et_shop_name);
		etShopPhone = (EditText) findViewById(R.id.et_shop_phone);

		etComments = (EditText) findViewById(R.id.et_comments);

		tvReturnDate = (TextView) findViewById(R.id.tv_return_date);
		tvReturnDate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				new DatePickerCustomDialog(AirportInfoEditActivity.this, null) {
					@Override
					public void Ok(DateTimeModel dateTimeModel) {
						// The Ok callback writes the picked date as year-month-day and pads a
						// month or day below 10 with a leading zero, so month 3 and day 12 become
						// "...-03-12".
						int month = dateTimeModel.getMonth();
						int day = dateTimeModel.getDay();
						tvReturnDate.setText(new StringBuilder()
								.append(dateTimeModel.getYear())
								.append("-")
								.append((month > 9) ? month : "0" + month)
								.append("-").append(day > 9 ? day : "0" + day));

					}
				};
			}
		});
	}

	/***
	 * 获取上次默认输入的信息
	 */
	@Override
	public void onLoading() {
		super.onLoading();
		// 获取最近一下填写默认信息
		addressController.getAddressDefault(new ResponseListener() {
			@Override
			public void onResponse(Object result) {
				super.onResponse(result);

				// The result is cast straight to Address; only contact, mobile, return date and
				// flight number are restored, while the shop fields and comments stay empty.
				Address address = (Address) result;
				etContact.setText(address.getContact());
				etMobile.setText(address.getMobile());
				// 返回日期
				tvReturnDate.setText(address.getReturnDate());
				// 航班号
				etReturnFlightno.setText(address.getReturnFlightno());
			}

			@Override
			public void onFinish() {
				super.onFinish();

				// Revealing the form is tied to onFinish rather than onResponse, so it does not
				// depend on the address fields having been filled.
				showSuccessView();
			}
		});
	}

	/**
	 * 根据返回航班号、日期查询返程航班，并进入确认订单
	 */
	private void getBackAirport(final String contact, final String mobile,
			final String backDate, final String backFlightno,
			final String shopName, final String shopPhone,
			final String comments) {
		airportServiceController.onFlightBack(backDate, backFlightno,
				new ResponseListener() {
					@Override
					public void onErrorResponse() {
						super.onErrorResponse();
						ToastUtil.getInstance().show(R.string.get_error_flight);
					}

					@Override
					public void onResponse(RequestResult requestResult) {
						super.onResponse(requestResult);
						// An unsuccessful result falls through with no toast and no navigation,
						// leaving the user on the form.
						if (requestResult.isSuccess()) {
							try {
								JSONObject object = new JSONObject(
										requestResult.getResult());

								SubmitAirportSave airportSave = new SubmitAirportSave();
								airportSave.setContact(contact);
								airportSave.setMobile(mobile);
								airportSave.setShopName(shopName);
								airportSave.setShopPhone(shopPhone);
								airportSave.setComments(comments);
								// 返程航班信息
								airportSave.setReturnFlightno(backFlightno);
								// returnAirport, returnAirportId and returnTime must all be in the
								// response JSON; a missing key throws JSONException, which is
								// caught below and shows the same flight error toast as a failed
								// request.
								airportSave.setReturnAirport(object
										.getString("returnAirport"));
								airportSave.setReturnAirportId(object
										.getInt("returnAirportId"));
								airportSave.setReturnTime(object
										.getString("returnTime"));
								airportSave.setReturnDate(backDate);
								// 价格
								airportSave.setDefaultPrice(defaultPrice);
								airportSave.setPromotePrice(promotePrice);

								airportSave.setName(getResources().getString(
										R.string.delivery_to_airport));

								Intent intent = new Intent();
								Bundle bundle = new Bundle();
								bundle.putSerializable("AirportConfirmOrder",
										airportSave);
								intent.putExtras(bundle);
								intent.setClass(AirportInfoEditActivity.this,
										ConfirmOrderActivity.class);
								// Request code 100 is what onActivityResult matches on below.
								startActivityForResult(intent, 100);
							} catch (JSONException e) {
								e.printStackTrace();
								ToastUtil
										.getInstance()
										.show(getResources()
												.getString(
														R.string.get_error_flight));
							}
						}

					}

				});
	}

	public void onNext(View v) {
		String contact = etContact.getText().toString();
		String mobile = etMobile.getText().toString();

		String shopName = etShopName.getText().toString();
		String shopPhone = etShopPhone.getText().toString();

		String comments = etComments.getText().toString();

		String backDate = tvReturnDate.getText().toString();
		String backFlightno = etReturnFlightno.getText().toString();

		// Only shop name and shop phone are validated, in that order, so one toast appears at a
		// time; contact, mobile, return date and flight number pass through as typed, even when
		// empty.
		if (StringUtils.isBlank(shopName)) {
			ToastUtil.getInstance().show(
					getResources().getString(R.string.shop_name_empty));
		} else if (StringUtils.isBlank(shopPhone)) {
			ToastUtil.getInstance().show(
					getResources().getString(R.string.shop_phone_empty));
		} else {
			getBackAirport(contact, mobile, backDate, backFlightno, shopName,
					shopPhone, comments);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A result of 200 from the confirm screen is passed up with setResult(200) before closing;
		// 816 closes without setting a result; any other code leaves the form open for editing.
		if (requestCode == 100) {
			if (resultCode == 200) {// 支付成功返回上一页面
				setResult(200);
				finish();
			} else if (resultCode == 816) {
				finish();
			}
		}
	}

}
