/*
 * Collects a hotel name, phone and address, refuses to continue while any of them is blank, and
 * then routes the values one of three ways. With the "editable" extra set, it sends them through
 * WiFiServiceController.editHotel and hands a new Hotel back to the caller with result 821 only
 * when the server replies with code 0. With no Hotel extra, it hands the values back with 821
 * straight away and makes no request. Otherwise it writes them into the passed Hotel and opens
 * ConfirmOrderActivity with request 100. A 200 from that screen closes this one with 821.
 */
package com.obnolia.gou.korea.ui.wifiservice;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.obnolia.gou.korea.R;
import com.obnolia.android.common.util.StringUtils;
import com.obnolia.gou.korea.common.util.ToastUtil;
import com.obnolia.gou.korea.controller.WiFiServiceController;
import com.obnolia.gou.korea.http.ResponseListener;
import com.obnolia.gou.korea.model.Hotel;
import com.obnolia.gou.korea.ui.base.BaseActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 入住酒店
 */
public class HotelActivity extends BaseActivity {
    private EditText etHotel, etPhone, etAddress;
    private String hotelName, hotelPhone, hotelAddress;
    private WiFiServiceController wiFiServiceController;
    /**
     * Comes from getBooleanExtra, which yields a primitive, so it is never null and auto-unboxing
     * in onNext cannot fail.
     */
    private Boolean editable;
    /**
     * Stays null when the intent has no extras or no "Hotel" entry, and that null selects the
     * local-return path in onNext.
     */
    private Hotel model;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentCustomView(R.layout.activity_flight_hotel, R.string.check_in_hotel);
        wiFiServiceController = new WiFiServiceController(this);
        InitView();
    }

    /**
     * 初始化视图
     */
    private void InitView() {

        etHotel = (EditText) findViewById(R.id.et_hotel_name);
        etPhone = (EditText) findViewById(R.id.et_hotel_tel);
        etAddress = (EditText) findViewById(R.id.et_hotel_address);

        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        editable = intent.getBooleanExtra("editable", false);
        if (editable) {
            setTitle("修改酒店");
        }

        if (bundle != null) {
            model = (Hotel) bundle.getSerializable("Hotel");
        }
    }

    public void onNext(View view) {
        hotelName = etHotel.getText().toString();
        hotelPhone = etPhone.getText().toString();
        hotelAddress = etAddress.getText().toString();

        if (StringUtils.isBlank(hotelName)) {
            ToastUtil.getInstance().show(R.string.input_hotel_error);
            return;
        }

        if (StringUtils.isBlank(hotelPhone)) {
            ToastUtil.getInstance().show(R.string.input_hotel_phone_error);
            return;
        }

        if (StringUtils.isBlank(hotelAddress)) {
            ToastUtil.getInstance().show(R.string.input_hotel_address_error);
            return;
        }

        // The editable flag wins over model. For example, editable true with a model present still
        // goes to the server edit and never to ConfirmOrderActivity.
        if (model == null || editable) {
            if (editable) {
                editHotel();
            } else {
                editSuccess();
            }
            return;
        }

        model.setHotelName(hotelName);
        model.setHotelPhone(hotelPhone);
        model.setHotelAddress(hotelAddress);

        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("Hotel", model);
        intent.putExtras(bundle);
        intent.setClass(HotelActivity.this, ConfirmOrderActivity.class);
        startActivityForResult(intent, 100);
    }

    private void editSuccess() {
        Hotel hotel = new Hotel();
        hotel.setHotelName(hotelName);
        hotel.setHotelPhone(hotelPhone);
        hotel.setHotelAddress(hotelAddress);

        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("Hotel", hotel);
        intent.putExtras(bundle);
        // 821 is the code the opener checks to read the "Hotel" extra and merge its fields into
        // its order.
        setResult(821, intent);
        finish();
    }

    private void editHotel() {
        // The "msg" toast is shown for every parsed reply, success or not. On code 0, editSuccess
        // has already queued finish before the toast appears.
        wiFiServiceController.editHotel(hotelName, hotelPhone, hotelAddress, new ResponseListener() {
            @Override
            public void onResponse(JSONObject response) {
                super.onResponse(response);
                try {
                    if (response.getInt("code") == 0) {
                        editSuccess();
                    }
                    ToastUtil.getInstance().show(response.getString("msg"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only 200 from the confirm screen started at request 100 counts. Any other result leaves
        // this screen open with its fields intact.
        if (requestCode == 100 && resultCode == 200) {
            setResult(821);
            finish();
        }
    }
}
