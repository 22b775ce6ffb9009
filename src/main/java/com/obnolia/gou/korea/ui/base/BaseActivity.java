/*
 * Serves as a base screen that inflates a shared frame with a title bar and a content container,
 * into which subclasses add their own layout through the setContent* methods. onCreate must run
 * first, since it binds the title views and the content container that the other methods use. Both
 * the title-bar back arrow and the hardware back key finish the screen with result code 827. Each
 * instance registers with ActivityStackControlUtil on create and unregisters on destroy, and
 * MobclickAgent and JPushInterface are told of every resume and pause.
 */
package com.obnolia.gou.korea.ui.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.umeng.analytics.MobclickAgent;
import com.obnolia.android.common.util.ActivityStackControlUtil;
import com.obnolia.gou.korea.R;

public class BaseActivity extends Activity {

    protected ImageView ivBack;
    protected TextView tvTitle;
    private RelativeLayout layoutTitle;
    private LinearLayout layoutContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_activity);

        ActivityStackControlUtil.add(this);// 加入堆栈管理

        layoutTitle = (RelativeLayout) findViewById(R.id.layout_title);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        ivBack = (ImageView) findViewById(R.id.iv_back);
        layoutContent = (LinearLayout) findViewById(R.id.content_layout);

        // 设置返回键监听事件
        ivBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 返回时带上结果码 827
                setResult(827);
                finish();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first key-down event of a press is handled, so holding Back does not call
        // finish repeatedly; repeats and all other keys go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0 ) {
            setResult(827);
            finish();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        // Updates both the window title and the custom title bar text; tvTitle is bound in
        // onCreate, so this must not be called before it.
        super.setTitle(title);
        tvTitle.setText(title);
    }

    public void setHideTitle() {
        layoutTitle.setVisibility(View.GONE);
    }

    public void setContentCustomView(int layoutResId) {
        // Inflating with a null parent drops the root layout's own layout params, so the child is
        // added filling the container instead; each call appends one more child after earlier
        // ones.
        View child = LayoutInflater.from(this).inflate(layoutResId, null);
        layoutContent.addView(child, LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
    }

    public void setContentCustomView(int layoutResId, int resTitleId) {
        View child = LayoutInflater.from(this).inflate(layoutResId, null);
        layoutContent.addView(child, LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);

        tvTitle.setText(getResources().getString(resTitleId));
    }

    public void setContentDrawableView(int layoutResId, int resTitleId, int resId) {
        View child = LayoutInflater.from(this).inflate(layoutResId, null);
        layoutContent.addView(child, LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);

        // The menu icon is looked up across the whole window, so it must exist in the base frame
        // or in the inflated layout; here it is given the drawable and made visible.
        ImageView ivMeun = (ImageView) findViewById(R.id.iv_meun);
        ivMeun.setImageResource(resId);
        ivMeun.setVisibility(View.VISIBLE);

        tvTitle.setText(getResources().getString(resTitleId));
    }

    public void setContentCustomView(int layoutResId, int resTitleId, int resId) {
        View child = LayoutInflater.from(this).inflate(layoutResId, null);
        layoutContent.addView(child, LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);

        // Here resId is a string resource used as the menu label, unlike setContentDrawableView,
        // where the third id is a drawable.
        TextView tvMeun = (TextView) findViewById(R.id.tv_meun);
        tvMeun.setText(getResources().getString(resId));
        tvMeun.setVisibility(View.VISIBLE);

        tvTitle.setText(getResources().getString(resTitleId));
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        JPushInterface.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityStackControlUtil.remove(this);// 移除堆栈管理
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        JPushInterface.onResume(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Finishes without setting a result code, then still passes the item to the default
            // handling.
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
