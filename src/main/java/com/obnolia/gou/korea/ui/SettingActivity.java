/*
 * Runs the settings screen, which offers a push on/off switch and rows to open the feedback and
 * about screens. Other rows check for an app update, clear cached images and cached HTTP
 * responses, log out, and pick the server environment. onCreate binds the switch and sets it from
 * whether push is stopped. It also registers this activity as the click listener for every row and
 * fills the version label. onClick dispatches on the clicked view's id. Picking an environment
 * stores the choice, logs out, and then ends the process.
 */
package com.obnolia.gou.korea.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.jpush.android.api.JPushInterface;

import com.kyleduo.switchbutton.SwitchButton;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;
import com.obnolia.android.common.http.RequestManager;
import com.obnolia.android.common.util.ActivityStackControlUtil;
import com.obnolia.gou.korea.R;
import com.obnolia.gou.korea.TaiwanApplication;
import com.obnolia.gou.korea.common.util.EnvironmentUtil;
import com.obnolia.gou.korea.common.util.FileUtils;
import com.obnolia.gou.korea.common.util.MyPreferenceManager;
import com.obnolia.gou.korea.common.util.PackageUtils;
import com.obnolia.gou.korea.common.util.ToastUtil;
import com.obnolia.gou.korea.ui.base.BaseActivity;
import com.obnolia.gou.korea.ui.interfaces.impl.UserImpl;

import java.io.File;
import java.text.DecimalFormat;

public class SettingActivity extends BaseActivity implements View.OnClickListener {

    @Bind(R.id.sb_default)
    SwitchButton cbSwitch;
    private TextView tvWipeCache;
    private TextView tvVersionName;
    private TextView tvEnvironment;
    private UserImpl mUserImpl;
    private LinearLayout layoutModel;

    /**
     * Dialog labels in the order develop, test, release; selectServer relies on this order
     * matching the indexes 0, 1 and 2.
     */
    private CharSequence[] items;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentCustomView(R.layout.activity_setting, R.string.action_settings);
        ButterKnife.bind(this);
        mUserImpl = new UserImpl();
        items = new CharSequence[]{getResources().getString(R.string.dev_environmental), getResources().getString(R.string.test_environmental), getResources().getString(R.string.release_environmental)};
        layoutModel = (LinearLayout) findViewById(R.id.layout_environment);

        tvEnvironment = (TextView) findViewById(R.id.tv_environment);
        findViewById(R.id.feedback).setOnClickListener(this);
        findViewById(R.id.about_taiwan).setOnClickListener(this);
        findViewById(R.id.layout_check_update).setOnClickListener(this);
        findViewById(R.id.layout_wipe_cache).setOnClickListener(this);
        findViewById(R.id.btn_exit_account).setOnClickListener(this);
        layoutModel.setOnClickListener(this);
        tvVersionName = (TextView) findViewById(R.id.tv_version_name);
        tvWipeCache = (TextView) findViewById(R.id.wipe_cache);
        // Toggling the switch resumes or stops push delivery through JPush for the application
        // context.
        cbSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    JPushInterface.resumePush(getApplicationContext());
                } else {
                    JPushInterface.stopPush(getApplicationContext());
                }
            }
        });
        boolean isPushStopped = JPushInterface.isPushStopped(this);
        // The switch is checked exactly when JPush reports that push is not stopped.
        cbSwitch.setChecked(!isPushStopped);
        String formatVersion = getResources().getString(R.string.format_version_name);

        tvVersionName.setText(String.format(formatVersion, PackageUtils.getVersion(this)));
        // The environment row is hidden here, so the user cannot reach selectServer through it
        // unless it is made visible.
        layoutModel.setVisibility(View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        // One Intent serves every case; only the feedback and about cases set a target class and
        // start it.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.feedback:
                intent.setClass(this, FeedbackActivity.class);
                startActivity(intent);
                break;
            case R.id.about_taiwan:
                intent.setClass(this, AboutActivity.class);
                startActivity(intent);
                break;
            case R.id.layout_check_update:
                checkUpdate();
                break;
            case R.id.layout_wipe_cache:
                // Clears ImageLoader's disk cache through both of its clear calls and the request
                // queue's cache, then confirms with a toast.
                ImageLoader.getInstance().clearDiscCache();
                ImageLoader.getInstance().clearDiskCache();
                RequestManager.getRequestQueue().getCache().clear();
                ToastUtil.getInstance().show(R.string.wipe_cache_succeed);
                break;
            case R.id.layout_environment:
                selectServer();
                break;
            case R.id.btn_exit_account:
                mUserImpl.onLogout();
                // Returns result code 819 to the calling activity before closing.
                setResult(819);
                finish();
                break;
        }
    }

    /**
     * 检查版本更新
     */
    private void checkUpdate() {
        // Auto-popup is turned off so the listener below decides what to show; update(this) starts
        // the check and its result arrives in onUpdateReturned.
        UmengUpdateAgent.setUpdateAutoPopup(false);
        UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
            @Override
            public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
                // Status values other than 0 to 3 give no feedback at all.
                switch (updateStatus) {
                    case 0: // has update
                        UmengUpdateAgent.showUpdateDialog(SettingActivity.this, updateInfo);
                        break;
                    case 1: // has no update
                        ToastUtil.getInstance().show(getResources().getString(R.string.check_update_no));
                        break;
                    case 2: // none wifi
                        ToastUtil.getInstance().show(getResources().getString(R.string.check_update_none_wifi));
                        break;
                    case 3: // time out
                        ToastUtil.getInstance().show(getResources().getString(R.string.check_update_timeout));
                        break;
                }
            }

        });
        UmengUpdateAgent.update(this);
    }

    /**
     * Sums the sizes of the entries directly inside ImageLoader's disk cache directory and shows
     * the total in megabytes with up to two decimals, e.g. 1572864 bytes gives "1.5M". A missing
     * or empty directory gives "0M".
     */
    private void getCacheSize() {
        long size = 0;
        File file = ImageLoader.getInstance().getDiskCache().getDirectory();
        if (file.isDirectory()) {
            File[] fileArray = file.listFiles();
            if (fileArray != null && fileArray.length != 0) {
                for (int i = 0; i < fileArray.length; i++) {
                    size += FileUtils.getFileSize(fileArray[i].getPath());
                }
            }
        }
        String parten = "#.##";
        DecimalFormat decimal = new DecimalFormat(parten);
        // Dividing by 1024 twice converts bytes to megabytes before formatting.
        double sizeDouble = (double) size / 1024 / 1024;
        tvWipeCache.setText(decimal.format(sizeDouble) + "M");
    }

    private void selectServer() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.server_switch));
        // Preselects the row for the current environment so the dialog opens on it.
        int checkedItem = 0;
        EnvironmentUtil environmentUtil = TaiwanApplication.getInstance().getmEnvironment();
        switch (environmentUtil){
            case Develop:
                checkedItem = 0;
                break;
            case Test:
                checkedItem = 1;
                break;
            case Release:
                checkedItem = 2;
                break;
        }

        // The chosen index is stored under "environment" as well as being set on the application.
        builder.setSingleChoiceItems(items, checkedItem, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        // 开发环境
                        TaiwanApplication.getInstance().setmEnvironment(EnvironmentUtil.Develop);
                        tvEnvironment.setText(getResources().getString(R.string.dev_environmental));
                        MyPreferenceManager.getInstance().commitInt("environment",which);
                        break;
                    case 1:
                        // 测试环境
                        TaiwanApplication.getInstance().setmEnvironment(EnvironmentUtil.Test);
                        tvEnvironment.setText(getResources().getString(R.string.test_environmental));
                        MyPreferenceManager.getInstance().commitInt("environment",which);

                        break;
                    case 2:
                        // 发布环境
                        TaiwanApplication.getInstance().setmEnvironment(EnvironmentUtil.Release);
                        tvEnvironment.setText(getResources().getString(R.string.release_environmental));
                        MyPreferenceManager.getInstance().commitInt("environment",which);

                        break;
                }
                // After any choice, even the one already selected, the user is logged out, all
                // tracked activities are finished and the process is killed.
                mUserImpl.onLogout();
                ActivityStackControlUtil.finishProgram();
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(0);
                finish();
                dialog.dismiss();
            }
        });
        builder.show();
    }

}
