/*
 * Collects a contact name, mobile number, arrival and return airports, arrival and return dates
 * and a flight number, and hands them back to the calling screen as an Address. When the launching
 * intent carries an "address" extra, the fields are prefilled and the screen runs in edit mode;
 * otherwise a blank Address is filled in. Airport names and ids arrive through onActivityResult
 * and go straight into the shared address object, while picked dates go only into the text fields.
 * Save checks the fields, copies the text values into address and returns it with result code 800.
 */
package com.obnolia.gou.korea.ui.profile;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.obnolia.gou.korea.R;
import com.obnolia.android.common.util.StringUtils;
import com.obnolia.gou.korea.common.util.ToastUtil;
import com.obnolia.gou.korea.http.API;
import com.obnolia.gou.korea.model.Address;
import com.obnolia.gou.korea.model.DateTimeModel;
import com.obnolia.gou.korea.ui.base.BaseActivity;
import com.obnolia.gou.korea.ui.dialog.DatePickerCustomDialog;

/**
 * 补充联系人及航班信息
 */
public class AddressMifiActivity extends BaseActivity implements View.OnClickListener {
    protected static final String TAG = "ContactInfoActivity";

    /**
     * Compared against requestCode in onActivityResult to tell whether a returned airport pick is
     * for arrival or return.
     */
    private static final int REQUEST_CODE_ARRIVE_AIRPORT = 100;

    private static final int REQUEST_CODE_RETURN_AIRPORT = 101;

    private EditText etContactName;

    private EditText etContactMobile;

    private EditText etArriveAirport;

    private EditText etReturnAirport;

    private EditText etArriveTime;

    private EditText etReturnTime;

    private EditText etFltno;

    /**
     * Address being built; it alone holds the airport ids that Save checks, because those come
     * from onActivityResult and not from any text field.
     */
    private Address address;

    /**
     * Set when an address was passed in, and used by Save to choose the update endpoint over the
     * add one.
     */
    private boolean isEdit = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentDrawableView(R.layout.activity_wifi_address, R.string.contact_info, R.drawable.icon_submit);
        initView();
        // Null when the caller passed no "address" extra, which selects the new-address branch
        // below.
        address = getIntent().getParcelableExtra("address");

        if (address != null) {
            isEdit = true;
            etContactName.setText(address.getContact());
            etContactMobile.setText(address.getMobile());
            etArriveAirport.setText(address.getArriveAirport());
            etReturnAirport.setText(address.getReturnAirport());
            etArriveTime.setText(address.getArriveTime());
            etReturnTime.setText(address.getReturnTime());
            etFltno.setText(address.getFlightNo());
        } else {
            // A fresh object is used so that Save and onActivityResult can write into address
            // without null checks.
            address = new Address();
        }
    }

    private void initView() {
        etContactName = (EditText) findViewById(R.id.et_contact_name);
        etContactMobile = (EditText) findViewById(R.id.et_contact_mobile);
        etArriveAirport = (EditText) findViewById(R.id.et_arrive_airport);
        etArriveTime = (EditText) findViewById(R.id.et_arrive_time);
        etReturnAirport = (EditText) findViewById(R.id.et_return_airport);
        etReturnTime = (EditText) findViewById(R.id.et_return_time);
        etFltno = (EditText) findViewById(R.id.tv_flightNo);

        etArriveAirport.setOnClickListener(this);
        etArriveTime.setOnClickListener(this);
        etReturnAirport.setOnClickListener(this);
        etReturnTime.setOnClickListener(this);
        // The submit icon in the title bar is what triggers Save.
        findViewById(R.id.iv_meun).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Save();
            }
        });
    }

    /**
     * The checks run in a fixed order and the first one that fails shows its toast and returns,
     * leaving the screen open. Airports are checked by id rather than by their text, and the
     * flight number is optional.
     */
    private void Save() {
        String contactName = etContactName.getText().toString().trim();
        String contactMobile = etContactMobile.getText().toString().trim();
        String arriveTime = etArriveTime.getText().toString().trim();
        String returnTime = etReturnTime.getText().toString().trim();
        String fltNo = etFltno.getText().toString().trim();

        if (StringUtils.isEmpty(contactName)) {
            ToastUtil.getInstance().show(getResources().getString(R.string.input_contact_name));
            return;
        }
        if (StringUtils.isEmpty(contactMobile)) {
            ToastUtil.getInstance().show(getResources().getString(R.string.input_mobile));
            return;
        }
        if (StringUtils.isEmpty(arriveTime)) {
            ToastUtil.getInstance().show(getResources().getString(R.string.select_arrive_time));
            return;
        }
        if (address.getArriveAirportId() == 0) {
            ToastUtil.getInstance().show(getResources().getString(R.string.airport_select));
            return;
        }
        if (StringUtils.isEmpty(returnTime)) {
            ToastUtil.getInstance().show(getResources().getString(R.string.select_return_time));
            return;
        }
        if (address.getReturnAirportId() == 0) {
            ToastUtil.getInstance().show(getResources().getString(R.string.airport_select));
            return;
        }
        API url = API.ADDRESS_ADD_MIFI_ADDRESS;
        if (isEdit) {
            url = API.ADDRESS_UPDATE_MIFI_ADDRESS;
        }
        // Only the typed and picked text values are copied here, because the airport names and ids
        // were already stored by onActivityResult.
        address.setMobile(contactMobile);
        address.setContact(contactName);
        address.setReturnTime(returnTime);
        address.setArriveTime(arriveTime);
        address.setFlightNo(fltNo);

        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("address", address);
        intent.putExtras(bundle);
        // The caller receives result code 800 with the address under the key "address".
        setResult(800, intent);
        finish();
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.et_arrive_time:
                // Ok receives the picked date; the text is written only to the field and reaches
                // address when Save runs.
                new DatePickerCustomDialog(AddressMifiActivity.this, null) {
                    @Override
                    public void Ok(DateTimeModel dtDate) {
                        int month = dtDate.getMonth();
                        int day = dtDate.getDay();

                        // Month and day are zero-padded to two digits, so month 3 and day 12 give
                        // "-03-12" after the year, while month 10 stays "10".
                        String arriveTime = dtDate.getYear() + "-" + (month > 9 ? month : "0" + month) + "-"
                                + (day > 9 ? day : "0" + day);
                        etArriveTime.setText(arriveTime);
                    }
                };
                break;
            case R.id.et_return_time:
                new DatePickerCustomDialog(AddressMifiActivity.this, null) {
                    @Override
                    public void Ok(DateTimeModel dtDate) {
                        int month = dtDate.getMonth();
                        int day = dtDate.getDay();

                        String returnTime = dtDate.getYear() + "-" + (month > 9 ? month : "0" + month) + "-"
                                + (day > 9 ? day : "0" + day);
                        etReturnTime.setText(returnTime);
                    }
                };
                break;
            default:
                break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results with code 808 are applied. If "id" is absent it reads as 0, so Save will
        // still reject that airport.
        if (resultCode == 808) {
            if (requestCode == REQUEST_CODE_ARRIVE_AIRPORT) {
                String arriveAirportName = data.getStringExtra("name");
                int arriveAirportId = data.getIntExtra("id", 0);
                address.setArriveAirport(arriveAirportName);
                address.setArriveAirportId(arriveAirportId);
                etArriveAirport.setText(arriveAirportName);
            } else if (requestCode == REQUEST_CODE_RETURN_AIRPORT) {
                String returnAirportName = data.getStringExtra("name");
                int returnAirportId = data.getIntExtra("id", 0);
                address.setReturnAirport(returnAirportName);
                address.setReturnAirportId(returnAirportId);
                etReturnAirport.setText(returnAirportName);
            }
        }
    }

}
