/*
 * Binds a mobile number to the signed-in account in one of two ways: with the number plus an SMS
 * code, or, when launched with isThird, with the number alone through onUserBind. Requesting a
 * code first checks the number, asks SmsController for a code and, on success, enables the bind
 * button and starts a countdown on the get-code button. Both bind paths finish with result code
 * 805 on success and show a toast on failure.
 */
package com.obnolia.gou.korea.ui.profile;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.obnolia.gou.korea.R;
import com.obnolia.gou.korea.TaiwanApplication;
import com.obnolia.android.common.util.StringUtils;
import com.obnolia.gou.korea.common.util.ToastUtil;
import com.obnolia.gou.korea.common.util.ValidatorUtils;
import com.obnolia.gou.korea.controller.AccountController;
import com.obnolia.gou.korea.controller.SmsController;
import com.obnolia.gou.korea.controller.SuccessHandler;
import com.obnolia.gou.korea.model.UserInfo;
import com.obnolia.gou.korea.ui.base.BaseActivity;
import com.obnolia.gou.korea.ui.interfaces.impl.ResponseHandlerImpl;
import com.obnolia.gou.korea.widget.MyCountDownTimer;

public class BindMobileActivity extends BaseActivity implements View.OnClickListener {
    protected static final String TAG = "BindMobileActivity";

    private EditText etMobile;

    private EditText etCode;

    private Button btnGetCode;

    private Button btnBind;

    private Button btnNextBind;

    private AccountController accountController;

    private SmsController smsController;

    /**
     * Countdown created in initView and cancelled in onDestroy, so it stops ticking once the
     * screen is gone.
     */
    private MyCountDownTimer myCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentCustomView(R.layout.activity_bind_mobile, R.string.bind_mobile);
        accountController = new AccountController(this);
        initView();
        // Only callers that pass isThird as true see the button for binding without a code.
        boolean isThird = getIntent().getBooleanExtra("isThird", false);
        if (isThird) {
            btnNextBind.setVisibility(View.VISIBLE);
        }

    }

    @Override
    protected void onDestroy() {
        myCount.cancel();
        super.onDestroy();
    }

    private void initView() {
        etMobile = (EditText) findViewById(R.id.et_mobile);
        etCode = (EditText) findViewById(R.id.et_code);
        btnGetCode = (Button) findViewById(R.id.btn_get_code);
        btnBind = (Button) findViewById(R.id.btn_bind);
        btnNextBind = (Button) findViewById(R.id.btn_next_bind);
        btnGetCode.setOnClickListener(this);
        btnBind.setOnClickListener(this);
        btnNextBind.setOnClickListener(this);
        // Bind stays disabled until a code request succeeds in doGetCode.
        btnBind.setEnabled(false);
        UserInfo userInfo = TaiwanApplication.getInstance().getUserInfo();
        String mobile = userInfo.getMobile();
        // The stored mobile may be empty or the literal text "null"; only a real value prefills
        // the field and relabels the bind button.
        if (StringUtils.isEmpty(mobile) == false && mobile.equals("null") == false) {
            etMobile.setText(mobile);
            btnBind.setText(getResources().getString(R.string.btn_bind_mobile));
        }
        smsController = new SmsController(this);
        // Runs for 60000 ms in 1000 ms ticks, driving btnGetCode.
        myCount = new MyCountDownTimer(this, btnGetCode, 60000, 1000);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_bind:
                doBindMobile();
                break;
            case R.id.btn_next_bind:
                doUserBind();
                break;
            case R.id.btn_get_code:
                doGetCode();
                break;
            default:
                break;
        }
    }

    /**
     * Unlike the bind methods, this reads the number without trimming before it is checked.
     */
    private void doGetCode() {
        String mobile = etMobile.getText().toString();
        boolean isValid = ValidatorUtils.isMobile(mobile);
        if (!isValid) {
            ToastUtil.getInstance().show(getResources().getString(R.string.input_mobile_error));
            return;
        } else {
            // The value 3 is passed through to getVerifyCode as is. The success callback unlocks
            // binding and blocks repeat requests while the timer runs.
            smsController.getVerifyCode(mobile, 3, new SuccessHandler() {

                @Override
                public void onSuccess(String result) {
                    btnBind.setEnabled(true);
                    btnGetCode.setEnabled(false);
                    myCount.start();
                    etCode.requestFocus();
                }
            });
        }
    }

    /**
     * No local check is made here; the number and code go straight to the server, which decides
     * whether the bind succeeds.
     */
    private void doBindMobile() {
        String mobile = etMobile.getText().toString().trim();
        String code = etCode.getText().toString();
        accountController.onBindMobile(mobile, code, new ResponseHandlerImpl() {

            @Override
            public void onSuccess() {
                super.onSuccess();
                setResult(805);
                finish();
            }

            @Override
            public void onFailure() {
                super.onFailure();
                ToastUtil.getInstance().show(getResources().getString(R.string.bind_mobile_error));
            }
        });
    }

    /**
     * The number is checked with the same validator as doGetCode, but no SMS code is needed on
     * this path.
     */
    private void doUserBind() {
        String mobile = etMobile.getText().toString().trim();
        boolean isValid = ValidatorUtils.isMobile(mobile);
        if (!isValid) {
            ToastUtil.getInstance().show(getResources().getString(R.string.input_mobile_error));
            return;
        } else {
            accountController.onUserBind(mobile, new ResponseHandlerImpl() {

                @Override
                public void onSuccess() {
                    super.onSuccess();
                    setResult(805);
                    finish();
                }

                @Override
                public void onFailure() {
                    super.onFailure();
                    ToastUtil.getInstance().show(getResources().getString(R.string.bind_mobile_error));
                }
            });

        }
    }
}
