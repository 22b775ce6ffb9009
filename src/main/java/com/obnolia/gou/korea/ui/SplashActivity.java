/*
 * Splash screen that either sends a first launch to GuideActivity or runs a countdown and then
 * opens MainActivity. On the first resume, star checks the is_first_in preference. If it is not
 * set, star requests the ad list and starts a thread that lowers display_time every 100 ms and
 * posts message 0 to the handler at zero. display_time is shared by that thread, the skip
 * controls, which zero it, and the ad response, which resets it to 3000. is_close makes the
 * handler open MainActivity at most once and stops it after back, destroy or an ad tap.
 */
package com.obnolia.gou.korea.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.jpush.android.api.JPushInterface;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UpdateConfig;
import com.obnolia.android.common.util.ActivityStackControlUtil;
import com.obnolia.android.common.util.ValueUtils;
import com.obnolia.gou.korea.R;
import com.obnolia.android.common.util.JsonUtil;
import com.obnolia.gou.korea.common.util.MyPreferenceManager;
import com.obnolia.android.common.util.StringUtils;
import com.obnolia.gou.korea.http.API;
import com.obnolia.gou.korea.http.HttpRequest;
import com.obnolia.gou.korea.http.ResponseListener;
import com.obnolia.gou.korea.model.RequestResult;
import com.obnolia.gou.korea.model.Share;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SplashActivity extends Activity {
    private static final String TAG = "SplashActivity";
    /**
     * Milliseconds left on the countdown. The background thread subtracts 100 per tick.
     */
    private int display_time = 3000;
    /**
     * Once true, the handler no longer navigates. It is set by the handler itself and by every
     * other path that leaves this screen.
     */
    private boolean is_close = false;
    /**
     * Set on the first resume so the countdown and ad request start only once.
     */
    private boolean is_started = false;
    /**
     * Options for the ad image: memory and disk caching, EXIF orientation and RGB_565 bitmaps.
     */
    private DisplayImageOptions options;

    @Bind(R.id.image_pass)
    ImageView ivPress;
    @Bind(R.id.image)
    ImageView imageView;
    @Bind(R.id.rl_welcom)
    RelativeLayout rl_welcom;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        ButterKnife.bind(this);
        UpdateConfig.setDebug(true);
        MobclickAgent.setDebugMode(false);
        ivPress.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Zeroing the time ends the countdown on the thread's next tick, within about 100
                // ms.
                display_time = 0;
            }
        });
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    /**
     * Called from onResume on the first resume only, so the countdown thread and the ad request
     * start once.
     */
    private void star() {
        // Defaults to true, so a missing preference sends the user to the guide screen without
        // starting the countdown.
        boolean isFirst = MyPreferenceManager.getInstance().getBoolean("is_first_in", true);
        if (isFirst) {
            Intent intent = new Intent();
            intent.setClass(this, GuideActivity.class);
            startActivity(intent);
            finish();
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        } else {
            // The ad request runs alongside the countdown. If an image comes back, the count
            // restarts at 3000.
            loadImage();
            // Count down the display time and switch to the main page when it runs out
            new Thread(new Runnable() {
                @Override
                public void run() {

                    try {
                        // Starting from 3000, the value reaches 0 after 30 ticks and message 0 is
                        // sent. The loop still runs because 0 >= 0, so one more tick reaches -100,
                        // sends the message again and exits. is_close makes the handler ignore
                        // that second message.
                        while (display_time >= 0) {
                            Thread.sleep(100);
                            display_time = display_time - 100;
                            if (display_time <= 0) {
                                handler.sendEmptyMessage(0);
                            }
                        }

                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(TAG); // 统计页面
        MobclickAgent.onResume(this);
        JPushInterface.onResume(this);
        MobclickAgent.onEvent(this, "10090");
        // Later resumes, for example after returning from another app, do not start a second
        // thread or a second request.
        if (!is_started) {
            is_started = true;
            star();
        }


    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
        MobclickAgent.onPause(this);
        JPushInterface.onPause(this);
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0: {
                    // The flag is set before navigating, so the repeated message from the
                    // countdown thread does nothing.
                    if (!is_close) {
                        is_close = true;
                        Intent intent = new Intent();
                        intent.setClass(SplashActivity.this, MainActivity.class);
                        startActivity(intent);
                        finish();
                        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                    }
                }
                break;
                default:
                    break;
            }
        }
    };

    /**
     * Has the same effect as the skip image's listener. Its public, View-taking signature is the
     * form Android requires for a click handler named in a layout.
     */
    public void onPress(View view) {
        display_time = 0;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops a countdown message that arrives after destruction from opening MainActivity.
        is_close = true;
        ActivityStackControlUtil.remove(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Leaving by back must not be followed by the countdown opening MainActivity.
            is_close = true;
            finish();
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Posts an empty parameter map to the ad endpoint. A failed request, an empty list or a null
     * first entry leaves the welcome layout and the running countdown as they are.
     */
    private void loadImage() {
        Map<String, String> params = new HashMap<String, String>();
        HttpRequest.getInstance().post(API.ADIMG_LIST, params, new ResponseListener() {
            @Override
            public void onResponse(RequestResult result) {
                super.onResponse(result);
                if (result.isSuccess()) {
                    List<Map<String, Object>> list = JsonUtil.jsonToArray(result.getResult());
                    if (list != null && list.size() > 0) {
                        // Only the first ad in the list is used.
                        Map<String, Object> map = list.get(0);
                        if (map != null) {
                            final int activityId = ValueUtils.toInt(map.get("activityId"));
                            final String desc = ValueUtils.toString(map.get("desc"));
                            final String name = ValueUtils.toString(map.get("name"));
                            final String img = ValueUtils.toString(map.get("img"));
                            final String url = ValueUtils.toString(map.get("url"));
                            if (!StringUtils.isBlank(img)) {
                                startAnimation(imageView, rl_welcom);
                                // Gives the ad a full 3000 ms from the moment its image is
                                // requested, whatever time remained.
                                display_time = 3000;
                                ImageLoader.getInstance().displayImage(img, imageView,
                                        options);

                                if (!StringUtils.isBlank(url)) {
                                    imageView.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            MobclickAgent.onEvent(SplashActivity.this, "10091");
                                            // Set before leaving, so the pending countdown cannot
                                            // also open MainActivity.
                                            is_close = true;
                                            Share mShare = new Share();
                                            mShare.setTitle(name);
                                            mShare.setText(desc);
                                            mShare.setUrl(url);
                                            mShare.setImgUrl(img);
                                            Intent intent = new Intent();
                                            intent.putExtra("Share", mShare);
                                            intent.setClass(SplashActivity.this, ActivityActivity.class);
                                            intent.putExtra("id", activityId);
                                            startActivity(intent);
                                            finish();
                                        }
                                    });
                                }
                            } else {
                                // With no ad image, the welcome layout is animated and the ad view
                                // is hidden instead.
                                startAnimation(rl_welcom, imageView);
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Plays the scale animation on animationView after a 1000 ms offset. When it ends,
     * visiableView is hidden and the alpha animation plays on animationView.
     */
    protected void startAnimation(final View animationView, final View visiableView) {
        Animation scaleAnimation = AnimationUtils.loadAnimation(this, R.anim.scale_anim);
        scaleAnimation.setStartOffset(1000L);
        animationView.startAnimation(scaleAnimation);
        scaleAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                visiableView.setVisibility(View.GONE);
                Animation alphaAnimation = AnimationUtils.loadAnimation(SplashActivity.this, R.anim.alpha_anim);
                animationView.startAnimation(alphaAnimation);
            }
        });
    }

}
