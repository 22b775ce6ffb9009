/*
 * Starting screen for the WiFi rental flow, offering register, login and order buttons. Login and
 * register are opened with request 100, but their results are not read. Instead, onResume checks
 * the application's UserInfo every time the screen comes forward. Once the user is logged in, it
 * opens WifiTravelActivity and finishes itself. Because of this, returning from a successful login
 * or registration moves the user on without any result handling.
 */
package com.obnolia.gou.korea.ui.wifiservice;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.obnolia.gou.korea.R;
import com.obnolia.gou.korea.TaiwanApplication;
import com.obnolia.gou.korea.model.UserInfo;
import com.obnolia.gou.korea.ui.ActivityUtils;
import com.obnolia.gou.korea.ui.accounts.LoginActivity;
import com.obnolia.gou.korea.ui.accounts.RegisterActivity;
import com.obnolia.gou.korea.ui.base.BaseActivity;

/**
 * WIFI租赁菜单首页
 */
public class WifiServiceActivity extends BaseActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentCustomView(R.layout.activity_wifiservice, R.string.wifi_service);
        ButterKnife.bind(this);


    }

    /**
     * The binder sends only these three button ids here, and each case below picks its screen from
     * the id of the clicked view.
     */
    @OnClick({R.id.btn_register, R.id.btn_login, R.id.btn_order})
    public void initListener(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.tv_meun:
                ActivityUtils.openCategoryActivity(this, 4);
                break;

            case R.id.btn_login:
                intent.setClass(this, LoginActivity.class);
                // The result of this launch is ignored. The login state is picked up by onResume
                // when this screen returns to the front.
                startActivityForResult(intent, 100);
                break;
            case R.id.btn_register:
                intent.setClass(this, RegisterActivity.class);
                startActivityForResult(intent, 100);
                break;
            case R.id.btn_order:
                ActivityUtils.openCategoryActivity(this, 4);
                break;
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Runs on the first display too, so an already logged-in user passes straight through to
        // WifiTravelActivity.
        UserInfo userInfo = TaiwanApplication.getInstance().getUserInfo();
        if (userInfo.isLogin()) {
            Intent intent = new Intent();
            intent.setClass(this, WifiTravelActivity.class);
            startActivity(intent);
            // Finishing removes this screen from the back stack, so Back from WifiTravelActivity
            // does not return to the login menu.
            finish();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ButterKnife.unbind(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

    }
}
