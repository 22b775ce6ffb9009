/*
 * Gathers the contact, outbound and return dates and the flight numbers for a WiFi rental order.
 * It prefills the form from the user's default address once onLoading fetches it. Submitting
 * checks every field and the date order, then asks WiFiServiceController for the airports and
 * times of both flights. It fills one shared WifiConfirmOrder and opens ConfirmOrderActivity with
 * request 100, carrying goodsNum and limitNum. That order object is created in onCreate from the
 * price extras and is written by the prefill, the flight lookup and the hotel data returned with
 * code 821. The confirm screen's result code decides whether this screen reopens it, finishes with
 * 200, or just finishes.
 */
package com.obnolia.gou.korea.ui.wifiservice;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.obnolia.gou.korea.R;
import com.obnolia.android.common.util.StringUtils;
import com.obnolia.android.common.util.TimeUtils;
import com.obnolia.gou.korea.common.util.ToastUtil;
import com.obnolia.gou.korea.controller.AddressController;
import com.obnolia.gou.korea.controller.WiFiServiceController;
import com.obnolia.gou.korea.http.ResponseListener;
import com.obnolia.gou.korea.model.Address;
import com.obnolia.gou.korea.model.DateTimeModel;
import com.obnolia.gou.korea.model.Hotel;
import com.obnolia.gou.korea.model.WifiConfirmOrder;
import com.obnolia.gou.korea.ui.base.BaseRequestActivity;
import com.obnolia.gou.korea.ui.dialog.DatePickerCustomDialog;
import com.obnolia.gou.korea.ui.interfaces.impl.ResponseHandlerImpl;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 航班信息输入
 */
public class WifiInfoEditActivity extends BaseRequestActivity {
    private EditText etContact, etMobile, etGoFlightno, etBackFlightno;
    private TextView tvGoDate, tvBackDate;
    private Button btnSumbit;
    /**
     * Read from the extras with a default of 0 and never changed here. They are re-sent with every
     * launch of ConfirmOrderActivity.
     */
    private int goodsNum, limitNum;
    /**
     * Stays null until the default-address response arrives. initAddressView reads it without a
     * null check.
     */
    private Address address = null;
    /**
     * Built only inside the intent check in onCreate. The prefill, the flight lookup and the hotel
     * merge all write into this one instance.
     */
    private WifiConfirmOrder mWifiConfirmOrder;
    private AddressController addressController;
    private WiFiServiceController wiFiServiceController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentCustomView(R.layout.activity_wifi_info_edit, R.string.back_flight_info);
        wiFiServiceController = new WiFiServiceController(this);
        Intent intent = getIntent();
        if (intent != null) {
            mWifiConfirmOrder = new WifiConfirmOrder();
            // A missing "price" or "promotePrice" extra becomes 0.
            mWifiConfirmOrder.setDefaultPrice(intent.getDoubleExtra("price", 0));
            mWifiConfirmOrder.setPromotePrice(intent.getDoubleExtra("promotePrice", 0));
            mWifiConfirmOrder.setName(intent.getStringExtra("name"));
            goodsNum = intent.getIntExtra("goodsNum",0);
            limitNum = intent.getIntExtra("limitNum",0);
        }
        InitView();
    }

    /**
     * 初始化视图
     */
    private void InitView() {

        etContact = (EditText) findViewById(R.id.et_contact_name);
        etMobile = (EditText) findViewById(R.id.et_contact_mobile);
        tvGoDate = (TextView) findViewById(R.id.tv_go_date);
        tvBackDate = (TextView) findViewById(R.id.tv_back_date);
        etGoFlightno = (EditText) findViewById(R.id.et_go_flightno);
        etBackFlightno = (EditText) findViewById(R.id.et_back_flightno);
        btnSumbit = (Button) findViewById(R.id.btn_sumbit);
        btnSumbit.setText(getResources().getString(R.string.confirm_input_next));

        tvGoDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is an anonymous subclass whose Ok writes the chosen date as
                // year-month-day, zero-padding one-digit parts. For example, month 3 and day 7
                // give "-03-07", and month 12 and day 25 give "-12-25".
                new DatePickerCustomDialog(WifiInfoEditActivity.this, null) {
                    @Override
                    public void Ok(DateTimeModel dateTime) {
                        int month = dateTime.getMonth();
                        int day = dateTime.getDay();
                        tvGoDate.setText(new StringBuilder()
                                .append(dateTime.getYear()).append("-")
                                .append((month > 9) ? month : "0" + month).append("-")
                                .append((day > 9) ? day : "0" + day).toString());
                    }
                };
            }
        });

        // Same formatting as the outbound date, written to the return-date field.
        tvBackDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DatePickerCustomDialog(WifiInfoEditActivity.this, null) {
                    @Override
                    public void Ok(DateTimeModel dateTime) {
                        int month = dateTime.getMonth();
                        int day = dateTime.getDay();
                        tvBackDate.setText(new StringBuilder()
                                .append(dateTime.getYear()).append("-")
                                .append((month > 9) ? month : "0" + month).append("-")
                                .append((day > 9) ? day : "0" + day).toString());
                    }
                };
            }
        });

        btnSumbit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getFlightGoAndBack();
            }
        });
    }

    /**
     * The default address is requested each time loading runs. showSuccessView sits in onFinish
     * instead of onResponse, so showing the form does not depend on an address being delivered.
     */
    @Override
    public void onLoading() {
        super.onLoading();
        addressController = new AddressController();
        addressController.getAddressDefault(new ResponseListener() {
            @Override
            public void onResponse(Object data) {
                super.onResponse(data);
                // The data is cast straight to Address, so a payload of another type throws here.
                address = (Address) data;
                initAddressView();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                showSuccessView();
            }
        });
    }

    /**
     * 初始化已填好的数据，不需要用户在填写
     */
    private void initAddressView() {
        // Airport ids, airports and times are copied into the order but not shown. A later
        // successful lookup replaces all of them with the form values and the server's answer.
        if (mWifiConfirmOrder != null) {
            mWifiConfirmOrder.setContact(address.getContact());
            mWifiConfirmOrder.setMobile(address.getMobile());
            mWifiConfirmOrder.setReturnDate(address.getReturnDate());
            mWifiConfirmOrder.setReturnTime(address.getReturnTime());
            mWifiConfirmOrder.setReturnAirportId(address.getReturnAirportId());
            mWifiConfirmOrder.setReturnAirport(address.getReturnAirport());
            mWifiConfirmOrder.setReturnFlightno(address.getReturnFlightno());
            mWifiConfirmOrder.setArriveAirportId(address.getArriveAirportId());
            mWifiConfirmOrder.setArriveAirport(address.getArriveAirport());
            mWifiConfirmOrder.setArriveFlightno(address.getArriveFlightno());
            mWifiConfirmOrder.setArriveDate(address.getArriveDate());
            mWifiConfirmOrder.setArriveTime(address.getArriveTime());

            etContact.setText(mWifiConfirmOrder.getContact());
            etMobile.setText(mWifiConfirmOrder.getMobile());

            tvGoDate.setText(mWifiConfirmOrder.getArriveDate());
            etGoFlightno.setText(mWifiConfirmOrder.getArriveFlightno());

            tvBackDate.setText(mWifiConfirmOrder.getReturnDate());
            etBackFlightno.setText(mWifiConfirmOrder.getReturnFlightno());
        }
    }

    /**
     * 查询去程和回程航班信息
     */
    private void getFlightGoAndBack() {
        // Reading all six values into finals lets the response callback store exactly what was
        // validated, even if the user edits the fields while the request is running.
        final String contact = etContact.getText().toString();
        final String mobile = etMobile.getText().toString();
        final String goDate = tvGoDate.getText().toString();
        final String goFlightno = etGoFlightno.getText().toString();
        final String backDate = tvBackDate.getText().toString();
        final String backFlightno = etBackFlightno.getText().toString();

        // The checks run in form order, and only the first blank field is reported.
        if (StringUtils.isBlank(contact)) {
            ToastUtil.getInstance().show(getResources().getString(R.string.input_contact_name));
            return;
        }

        if (StringUtils.isBlank(mobile)) {
            ToastUtil.getInstance().show(getResources().getString(R.string.input_mobile));
            return;
        }

        if (StringUtils.isBlank(goDate)) {
            ToastUtil.getInstance().show(getResources().getString(R.string.go_travel_date_empty));
            return;
        }

        if (StringUtils.isBlank(goFlightno)) {
            ToastUtil.getInstance().show(getResources().getString(R.string.go_fltno_empty));
            return;
        }

        if (StringUtils.isBlank(backDate)) {
            ToastUtil.getInstance().show(getResources().getString(R.string.select_return_time));
            return;
        }

        if (StringUtils.isBlank(backFlightno)) {
            ToastUtil.getInstance().show(getResources().getString(R.string.go_fltno_empty));
            return;
        }

        // Only a result of -1 from TimeUtils.compareDate(backDate, goDate) blocks the request. Any
        // other result, such as for matching dates, lets it go ahead.
        if (TimeUtils.compareDate(backDate, goDate) == -1) {
            ToastUtil.getInstance().show(getResources().getString(R.string.godate_backdata_error));
            return;
        }

        // Both flight numbers and both dates go in one request, and the reply must describe both
        // legs.
        wiFiServiceController.getFlightGoAndBack(goFlightno, goDate, backFlightno, backDate, new
                ResponseHandlerImpl() {
                    @Override
                    public void onSuccess(String content) {
                        super.onSuccess(content);

                        try {
                            // A missing key or a non-numeric id throws JSONException, which is
                            // only logged. In that case the order is left partly updated, nothing
                            // opens and no toast is shown.
                            JSONObject response = new JSONObject(content);
                            String arriveAirport = response.getString("arriveAirport");
                            int arriveAirportId = response.getInt("arriveAirportId");
                            String arriveTime = response.getString("arriveTime");
                            String returnAirport = response.getString("returnAirport");
                            int returnAirportId = response.getInt("returnAirportId");
                            String returnTime = response.getString("returnTime");

                            //航班联系信息
                            mWifiConfirmOrder.setContact(contact); //联系人
                            mWifiConfirmOrder.setMobile(mobile); //联系手机号

                            //去程信息
                            mWifiConfirmOrder.setArriveDate(goDate); //去程日期
                            mWifiConfirmOrder.setArriveTime(arriveTime); //去程时间
                            mWifiConfirmOrder.setArriveAirportId(arriveAirportId); //去城机场 id
                            mWifiConfirmOrder.setArriveAirport(arriveAirport); //去城机场名字
                            mWifiConfirmOrder.setArriveFlightno(goFlightno); //去程航班号

                            //回程信息
                            mWifiConfirmOrder.setReturnDate(backDate); //回程日期
                            mWifiConfirmOrder.setReturnTime(returnTime); //回程时间
                            mWifiConfirmOrder.setReturnAirportId(returnAirportId);//回程机场 id
                            mWifiConfirmOrder.setReturnAirport(returnAirport); //回程机场名字
                            mWifiConfirmOrder.setReturnFlightno(backFlightno); //回程航班号

                            Intent intent = new Intent();
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("WifiConfirmOrder", mWifiConfirmOrder);
                            intent.putExtras(bundle);
                            intent.putExtra("goodsNum",goodsNum);
                            intent.putExtra("limitNum",limitNum);
                            intent.setClass(WifiInfoEditActivity.this, ConfirmOrderActivity.class);
                            // Request code 100 is the one onActivityResult handles. Results for
                            // any other code are ignored.
                            startActivityForResult(intent, 100);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure() {
                        super.onFailure();
                        // A failed lookup leaves the form and the order untouched, so the user can
                        // correct a flight number and submit again.
                        ToastUtil.getInstance().show(getResources().getString(R.string.get_error_flight));
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only results for request 100 are handled. A code other than 821, 200 or 816, such as a
        // plain back press, leaves this screen open with its form.
        if (requestCode == 100) {

            // 821 means a hotel was entered; its data is merged into the order and the confirm
            // screen reopens with it. goodsNum and limitNum are sent again on this reopen.
            if (resultCode == 821) {
                // 从酒店入住后返回
                Hotel model = (Hotel) data.getExtras().getSerializable("Hotel");
                mWifiConfirmOrder.setHotelName(model.getHotelName());
                mWifiConfirmOrder.setHotelPhone(model.getHotelPhone());
                mWifiConfirmOrder.setHotelAddress(model.getHotelAddress());
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putSerializable("WifiConfirmOrder", mWifiConfirmOrder);
                intent.putExtras(bundle);
                intent.putExtra("goodsNum",goodsNum);
                intent.putExtra("limitNum",limitNum);
                intent.setClass(this, ConfirmOrderActivity.class);
                startActivityForResult(intent, 100);
            } else if (resultCode == 200) {
                // 从确认单返回
                setResult(200);
                // Passes 200 on to this screen's own caller before closing.
                finish();
            } else if (resultCode == 816) {
                // 816 closes this screen without setting a result for the caller.
                finish();
            }
        }
    }
}
