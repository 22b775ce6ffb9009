/*
 * Edits the contact and flight details of an Address for an outbound or return flight and hands
 * the updated Address back to the caller. The Address, FlightType and category arrive as intent
 * extras; when no address can be read, onLoading fetches the default address. initData fills the
 * fields from the arrival or return half of the Address according to FlightType. The save menu
 * runs Save, which validates the inputs, queries the flight and, on success, writes the airport
 * data into the Address and returns it with result code 800.
 */
package com.obnolia.gou.korea.ui.order;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obnolia.android.common.util.ToastUtils;
import com.obnolia.gou.korea.R;
import com.obnolia.android.common.util.StringUtils;
import com.obnolia.gou.korea.common.util.ToastUtil;
import com.obnolia.gou.korea.controller.AddressController;
import com.obnolia.gou.korea.controller.AirportServiceController;
import com.obnolia.gou.korea.enums.FlightType;
import com.obnolia.gou.korea.http.ResponseListener;
import com.obnolia.gou.korea.model.Address;
import com.obnolia.gou.korea.model.DateTimeModel;
import com.obnolia.gou.korea.model.RequestResult;
import com.obnolia.gou.korea.ui.base.BaseRequestActivity;
import com.obnolia.gou.korea.ui.dialog.DatePickerCustomDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class ContactInfoActivity extends BaseRequestActivity implements
		View.OnClickListener {
	protected static final String TAG = "ContactInfoActivity";

	private EditText etContact;// 联系人
	private EditText etMobile;// 联系电话

	private TextView tvDate;// 航班时间
	private EditText tvFlightno;// 航班号
	private TextView tvFlight;// 机场

	private LinearLayout layoutBoutique; // 精品
	private LinearLayout layoutGoods;// 商品

	private Address address;
	private AirportServiceController airportServiceController;
	private AddressController addressController;
	private FlightType flightType;
	/**
	 * Only decides which of the two layouts is made visible.
	 */
	private int category;// 类别：1 商品，2 精品

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentCustomView(R.layout.activity_contact_info,R.string.contact_info, getResources().getString(R.string.save));
		airportServiceController = new AirportServiceController(this);
		addressController = new AddressController();
		etContact = (EditText) findViewById(R.id.et_contact_name);
		etMobile = (EditText) findViewById(R.id.et_contact_mobile);

		tvDate = (TextView) findViewById(R.id.tv_back_date);
		tvFlightno = (EditText) findViewById(R.id.et_back_flightno);
		tvFlight = (TextView) findViewById(R.id.tv_flight);

		layoutBoutique = (LinearLayout) findViewById(R.id.layout_boutique);
		layoutGoods = (LinearLayout) findViewById(R.id.layout_goods);

		findViewById(R.id.tv_meun).setOnClickListener(this);
		tvDate.setOnClickListener(this);

		// If extras are missing, the resulting exception is caught and address is set to null, so
		// onLoading fetches the default address.
		Bundle bundle = getIntent().getExtras();
		try {
			address = (Address) bundle.getSerializable("address");
			flightType = (FlightType) bundle.getSerializable("FlightType");
			category = bundle.getInt("category");
			// Any other category shows neither layout.
			if (category == 1) {
				layoutGoods.setVisibility(View.VISIBLE);
			} else if (category == 2) {
				layoutBoutique.setVisibility(View.VISIBLE);
			}
		} catch (Exception e) {
			e.printStackTrace();
			address = null;
		}
	}

	@Override
	public void onLoading() {
		super.onLoading();
		if (address == null)
		{
			// An empty Address is set before the request, so Save still has a non-null object when
			// the response carries nothing.
			address = new Address();
			addressController.getAddressDefault(new ResponseListener()
			{
				@Override
				public void onResponse(Object object)
				{
					super.onResponse(object);
					if (object != null)
						ContactInfoActivity.this.address = (Address) object;
					initData();
				}
				
				@Override
				public void onFinish()
				{
					super.onFinish();
					// Called however the request ends, so the content view is shown even if the
					// default address could not be loaded.
					showSuccessView();
				}
			});
		}
		else
		{
			initData();
		}
	}

	/** 初始化数据 */
	private void initData() {
		if (address != null)
		{
			etContact.setText(address.getContact());
			etMobile.setText(address.getMobile());
			// When flightType is neither value, only contact and mobile are filled and the flight
			// fields stay empty.
			if (flightType == FlightType.FLIGHT_TYPE_GO) {
				tvFlight.setText(getResources().getString(R.string.travel_site));
				tvDate.setText(address.getArriveDate());
				tvFlightno.setText(address.getArriveFlightno());
			} else if (flightType == FlightType.FLIGHT_TYPE_BACK) {
				tvFlight.setText(getResources().getString(R.string.return_trip));
				tvDate.setText(address.getReturnDate());
				tvFlightno.setText(address.getReturnFlightno());
			}
		}
		showSuccessView();
	}

	/** 验证 */
	private void Save() {
		final String contact = etContact.getText().toString().trim();
		final String mobile = etMobile.getText().toString().trim();
		final String date = tvDate.getText().toString().trim();
		final String flightno = tvFlightno.getText().toString().trim();
		// Fields are checked in order, and the first empty one shows its toast and stops the save.
		if (StringUtils.isEmpty(contact)) {
			ToastUtil
					.getInstance()
					.show(getResources().getString(
							R.string.input_pickup_person_name));
			return;
		}
		if (StringUtils.isEmpty(mobile)) {
			ToastUtil.getInstance().show(
					getResources().getString(R.string.input_mobile));
			return;
		}
		if (StringUtils.isEmpty(date)) {
			ToastUtil.getInstance().show(getResources().getString(R.string.select_return_time));
			return;
		}
		if (StringUtils.isEmpty(flightno)) {
			ToastUtil.getInstance().show(getResources().getString(R.string.input_flightNo_error));
			return;
		}
		// Contact and mobile are written before the query, so they stay on the Address even if the
		// query fails.
		address.setMobile(mobile);
		address.setContact(contact);
		airportServiceController.QueryFlight(flightType, flightno, date,
				new ResponseListener() {
					@Override
					public void onResponse(RequestResult result) {
						super.onResponse(result);
						if (result.isSuccess()) {
							try {
								JSONObject json = new JSONObject(result
										.getResult());
								// GO fills the arrival fields; every other flightType, null
								// included, fills the return fields.
								if (flightType == FlightType.FLIGHT_TYPE_GO) {
									address.setArriveTime(json
											.getString("arrTime"));
									address.setArriveAirportId(json
											.getInt("airportId"));
									address.setArriveAirport(json
											.getString("airport"));
									address.setArriveFlightno(flightno);
									address.setArriveDate(date);
								} else {
									address.setReturnTime(json
											.getString("arrTime"));
									address.setReturnAirport(json
											.getString("airport"));
									address.setReturnAirportId(json
											.getInt("airportId"));
									address.setReturnFlightno(flightno);
									address.setReturnDate(date);
								}
								Intent intent = new Intent();
								Bundle bundle = new Bundle();
								bundle.putSerializable("address", address);
								intent.putExtras(bundle);
								// Result code 800 returns the serialized Address to the caller.
								setResult(800, intent);
								finish();
							} catch (JSONException e) {
								e.printStackTrace();
								ToastUtil.getInstance().show(
										R.string.get_error_flight);
							}
						} else {
							ToastUtils.show(ContactInfoActivity.this,
									result.getMsg());
						}
					}

					@Override
					public void onErrorResponse() {
						super.onErrorResponse();
						ToastUtil.getInstance().show(R.string.get_error_flight);
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_meun:
			Save();
			break;

		case R.id.tv_back_date:
			new DatePickerCustomDialog(this, null) {
				@Override
				public void Ok(DateTimeModel model) {
					int month = model.getMonth();
					int day = model.getDay();
					// Month and day are zero-padded to two digits, so a month of 3 becomes "03"
					// while 12 stays "12".
					tvDate.setText(new StringBuilder(String.valueOf(model
							.getYear()))
							.append("-")
							.append(month > 9 ? month : "0" + month)
							.append("-")
							.append(day > 9 ? day : "0" + day)
							.toString());
				}
			};
			break;

		default:
			break;
		}
	}
}
