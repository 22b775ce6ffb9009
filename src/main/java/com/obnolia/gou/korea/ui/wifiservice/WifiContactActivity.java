/*
 * Shows the mobile and contact strings passed in the "mobile" and "contact" extras and lets the
 * user change the contact name. Saving checks the name length and sends only the contact through
 * WiFiServiceController.UpdateUserInfo. On success it returns the new name in a "contact" extra
 * with result 200 and closes. On failure it toasts the server message and stays open, and the
 * mobile field is never sent.
 */
package com.obnolia.gou.korea.ui.wifiservice;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.obnolia.android.common.util.ToastUtils;
import com.obnolia.gou.korea.R;
import com.obnolia.gou.korea.controller.WiFiServiceController;
import com.obnolia.gou.korea.http.ResponseListener;
import com.obnolia.gou.korea.model.RequestResult;
import com.obnolia.gou.korea.ui.base.BaseActivity;

public class WifiContactActivity extends BaseActivity {
    @Bind(R.id.et_mobile)
    EditText etMobile;
    @Bind(R.id.et_contact)
    EditText etContact;
    private WiFiServiceController wiFiServiceController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentCustomView(R.layout.activity_wifi_contact, R.string.basic_info, R.string.save);
        // Must run after setContentCustomView, because binding looks up views in the layout that
        // call installs.
        ButterKnife.bind(this);
        wiFiServiceController = new WiFiServiceController(this);

        Intent intent = getIntent();
        String mobile = intent.getStringExtra("mobile");
        String contact = intent.getStringExtra("contact");

        etMobile.setText(mobile);
        etContact.setText(contact);
    }

    @OnClick(R.id.tv_meun)
    public void onSave() {
        final String contact = etContact.getText().toString();
        /**
         * 检查联系人格式是否正确
         */
        if (contact.length() < 2 || contact.length() > 20) {
            ToastUtils.show(this, R.string.input_contact_name_error);
            return;
        }
        wiFiServiceController.UpdateUserInfo(contact, new ResponseListener() {
            @Override
            public void onResponse(RequestResult result) {
                super.onResponse(result);
                if (result.isSuccess()) {
                    Intent intent = new Intent();
                    intent.putExtra("contact", contact);
                    // The caller reads the updated name from this "contact" extra. The failure
                    // branch sets no result.
                    setResult(200, intent);

                    ToastUtils.show(WifiContactActivity.this, getResources().getString(R.string.update_succeed));
                    finish();
                } else {
                    ToastUtils.show(WifiContactActivity.this, result.getMsg());
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the bound fields so the destroyed activity no longer holds its views.
        ButterKnife.unbind(this);
    }
}
