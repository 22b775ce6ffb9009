/*
 * Provides the same title-bar and content frame as the plain base screen, but on a
 * FragmentActivity, so subclasses can host support fragments. onCreate binds the title and content
 * views that the setContent* methods fill, and it must run before them. The back arrow just
 * finishes the screen with no result code, and the hardware back key keeps its default behaviour.
 * Each instance stays registered with ActivityStackControlUtil while alive and reports resume and
 * pause to MobclickAgent.
 */
package com.obnolia.gou.korea.ui.base;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.obnolia.android.common.util.ActivityStackControlUtil;
import com.obnolia.gou.korea.R;

public class BaseFragmentActivity extends FragmentActivity {

    private ImageView ivBack;
    private TextView tvTitle;
    private RelativeLayout layoutTitle;
    private LinearLayout layoutContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_activity);

        ActivityStackControlUtil.add(this);

        layoutTitle = (RelativeLayout) findViewById(R.id.layout_title);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        ivBack = (ImageView) findViewById(R.id.iv_back);
        layoutContent = (LinearLayout) findViewById(R.id.content_layout);

        ivBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    public void setHideTitle() {
        layoutTitle.setVisibility(View.GONE);
    }

    public void setContentCustomView(int layoutResId, int titleResId) {
        // The child is inflated without a parent and added filling the content container; repeated
        // calls stack further children rather than replacing the first.
        View child = LayoutInflater.from(this).inflate(layoutResId, null);
        layoutContent.addView(child, LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);

        tvTitle.setText(getResources().getString(titleResId));
    }

    public void setContentDrawableView(int layoutResId, int titleResId, int resId) {
        View child = LayoutInflater.from(this).inflate(layoutResId, null);
        layoutContent.addView(child, LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);

        // The menu icon is found through the whole window and shown with the given image, so resId
        // must be a drawable resource.
        ImageView ivMeun = (ImageView) findViewById(R.id.iv_meun);
        ivMeun.setImageResource(resId);
        ivMeun.setVisibility(View.VISIBLE);

        tvTitle.setText(getResources().getString(titleResId));
    }

    public void setContentCustomView(int layoutResId, int titleResId, String meun) {
        View child = LayoutInflater.from(this).inflate(layoutResId, null);
        layoutContent.addView(child, LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);

        TextView tvMeun = (TextView) findViewById(R.id.tv_meun);
        // Here the menu label is taken as a literal string rather than a resource id.
        tvMeun.setText(meun);
        tvMeun.setVisibility(View.VISIBLE);

        tvTitle.setText(getResources().getString(titleResId));
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityStackControlUtil.remove(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }
}
