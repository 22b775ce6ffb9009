/*
 * Shows a grid of share targets, one for each supported app found installed, and shares a page
 * through ShareSDK when one is tapped. onCreate reads the title, text, link and image from the
 * launching intent, tags the link with source=1 and builds the grid. onItemClick tags the link
 * with the chosen channel, fills one ShareParams object and passes it to openShare. The platform
 * listener reports back to the caller through result codes: 300 with a channel extra after
 * success, 301 on cancel or an empty result, and 302 on error. ShareSDK is started in onCreate and
 * onItemClick and stopped in onDestroy.
 */
package com.obnolia.gou.korea.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.obnolia.gou.korea.R;
import com.obnolia.gou.korea.adapter.ShareAuthorizeAdapter;
import com.obnolia.gou.korea.common.util.AppUtils;
import com.obnolia.gou.korea.common.util.Logger;
import com.obnolia.android.common.util.StringUtils;
import com.obnolia.gou.korea.common.util.ToastUtil;
import com.obnolia.gou.korea.controller.ShareController;
import com.obnolia.gou.korea.ui.interfaces.impl.ResponseHandlerImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 分享
 */
public class ShareActivity extends Activity implements
        AdapterView.OnItemClickListener, View.OnClickListener {
    private static final String TAG = "ShareActivity";
    public static final int PAGE_TYPE_ACTIVITY = 1;
    public static final int PAGE_TYPE_GOODS = 2;
    public static final int PAGE_TYPE_WIFI = 3;
    public static final int PAGE_TYPE_SAVE = 4;
    public static final int PAGE_TYPE_ABOUT = 5;
    public static final int PAGE_TYPE_PAYMENT = 6;

    private GridView gridView;
    /**
     * Platform names in grid order. The position from onItemClick indexes this list, and that
     * holds because each name added here gets exactly one grid entry below.
     */
    private List<String> list = null;
    private Context context;

    /**
     * Built once in onCreate with a "source=1" parameter, then each item click appends a
     * "sharedTo" parameter to the same buffer after cutting it back to end at "source=1", so it
     * holds one sharedTo value at a time.
     */
    private StringBuffer shareUrl = new StringBuffer();
    private String shareTitle;
    private String shareText;
    private int pageType = 0;
    private String shareImageUrl;
    private LinearLayout layoutMain;
    /**
     * Zero unless the intent supplies activityId. A positive value makes a successful share log
     * through ShareController before the activity finishes.
     */
    private int activityId = 0;

    private ShareController mShareController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_share);
        context = this;
        mShareController = new ShareController();

        Intent intent = getIntent();
        pageType = intent.getIntExtra("pageType", pageType);
        shareTitle = intent.getStringExtra("shareTitle");
        shareText = intent.getStringExtra("shareText");
        String _shareUrl = intent.getStringExtra("shareUrl");
        shareImageUrl = intent.getStringExtra("shareImageUrl");
        activityId = intent.getIntExtra("activityId", 0);
        // A missing link becomes empty so the indexOf and append below still work. The link then
        // reads just ?source=1.
        if (StringUtils.isEmpty(_shareUrl)) {
            _shareUrl = "";
        }

        list = new ArrayList<String>();
        // Each package check adds the platforms tied to that app, and the order of these checks is
        // the order of the icons in the grid.
        if(AppUtils.isInstallApp(context, "com.tencent.mm")){
            list.add(Wechat.NAME);
            list.add(WechatMoments.NAME);
        }
        if(AppUtils.isInstallApp(context, "com.tencent.mobileqq")){
            list.add(QQ.NAME);
        }
        if(AppUtils.isInstallApp(context, "com.sina.weibo")){
            list.add(SinaWeibo.NAME);
        }
        if(AppUtils.isInstallApp(context, "com.qzone")){
            list.add(QZone.NAME);
        }

        // With no target app, the activity closes at once and a toast explains why. The return
        // skips SDK setup and view lookup.
        if (list.size() == 0) {
            finish();
            ToastUtil.getInstance().show(getResources().getString(R.string.not_share_app));
            return;
        }

        ShareSDK.initSDK(this);
        gridView = (GridView) findViewById(R.id.gridView);
        layoutMain = (LinearLayout) findViewById(R.id.layout_main);
        findViewById(R.id.btn_cancel).setOnClickListener(this);

        // The source tag is joined with ? or &, depending on whether the link already has a query.
        // For example, page?id=7 becomes page?id=7&source=1, and page becomes page?source=1.
        if (_shareUrl.indexOf("?") == -1) {
            shareUrl.append(_shareUrl);
            shareUrl.append("?source=1");
        } else {
            shareUrl.append(_shareUrl);
            shareUrl.append("&source=1");
        }

        // Builds one map per platform name; SimpleAdapter's from/to arrays bind the ItemImage and
        // ItemText keys to the two views of grid_item_share.
        ArrayList<HashMap<String, Object>> lstImageItem = new ArrayList<HashMap<String, Object>>();
        for (int i = 0; i < list.size(); i++) {
            HashMap<String, Object> map = new HashMap<String, Object>();
            if (Wechat.NAME.equals(list.get(i))) {
                map.put("ItemImage", R.drawable.ic_share_weixin);
                map.put("ItemText", getResources().getString(R.string.weixin));
                lstImageItem.add(map);
            } else if (WechatMoments.NAME.equals(list.get(i))) {
                map.put("ItemImage", R.drawable.ic_share_moments);
                map.put("ItemText", getResources().getString(R.string.wechat_moments));
                lstImageItem.add(map);
            } else if (QQ.NAME.equals(list.get(i))) {
                map.put("ItemImage", R.drawable.ic_share_qq);
                map.put("ItemText", getResources().getString(R.string.qq));
                lstImageItem.add(map);
            } else if (SinaWeibo.NAME.equals(list.get(i))) {
                map.put("ItemImage", R.drawable.ic_share_weibo);
                map.put("ItemText", getResources().getString(R.string.sinaweibo));
                lstImageItem.add(map);
            } else if (QZone.NAME.equals(list.get(i))) {
                map.put("ItemImage", R.drawable.ic_share_qzone);
                map.put("ItemText", getResources().getString(R.string.qzone));
                lstImageItem.add(map);
            }
        }

        SimpleAdapter saImageItems = new SimpleAdapter(this, lstImageItem,
                R.layout.grid_item_share, new String[]{"ItemImage", "ItemText"},
                new int[]{R.id.ItemImage, R.id.ItemText});
        gridView.setAdapter(saImageItems);
        gridView.setOnItemClickListener(this);
    }

    /**
     * A touch whose y lies above the top edge of the main layout closes the activity. Every touch
     * is reported as consumed.
     */
    public boolean onTouchEvent(MotionEvent event) {
        float y = event.getY();
        if (layoutMain.getTop() > y) {
            finish();
        }
        return true;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ShareSDK.initSDK(this);
        String shareName = list.get(position);
        // Cuts the buffer right after the last source=1, dropping any sharedTo left by an earlier
        // tap. For example, page?source=1&sharedTo=5 becomes page?source=1 before the new tag is
        // added.
        shareUrl.setLength(shareUrl.lastIndexOf("source=1") + "source=1".length());
        // One SinaWeibo.ShareParams object carries the fields for whichever platform was chosen.
        // Only the setters called by the matching branch are filled.
        SinaWeibo.ShareParams sp = new SinaWeibo.ShareParams();
        // Stays 0 only if the name matches no branch. Otherwise WechatMoments gives 1, Wechat 2,
        // SinaWeibo 3, QZone 4 and QQ 5, the same number as the sharedTo tag.
        int channel = 0;

        if (shareName.equals(Wechat.NAME)) { // 微信好友
            channel = 2;
            shareUrl.append("&sharedTo=2");
        } else if (shareName.equals(WechatMoments.NAME)) { // 微信朋友圈
            channel = 1;
            shareUrl.append("&sharedTo=1");
        }
        // Both Wechat targets send a web page card with title, text, link and image. The link
        // already carries the sharedTo tag added just above.
        if (shareName.equals(Wechat.NAME) || shareName.equals(WechatMoments.NAME)) {
            sp.setShareType(Platform.SHARE_WEBPAGE);
            sp.setTitle(shareTitle);
            sp.setText(shareText);
            sp.setUrl(shareUrl.toString());
            sp.setImageUrl(shareImageUrl);
        } else if (shareName.equals(QQ.NAME)) { // QQ
            shareUrl.append("&sharedTo=5");
            sp.setTitle(shareTitle);
            sp.setText(shareText);
            sp.setTitleUrl(shareUrl.toString());
            sp.setImageUrl(shareImageUrl);
            channel = 5;
        } else if (shareName.equals(SinaWeibo.NAME)) { // 新浪微博
            shareUrl.append("&sharedTo=3");
            // Weibo gets no separate title or link field. The title and the full link are joined
            // with a space and placed in the text.
            sp.setText(shareTitle + " " + shareUrl);
            sp.setImageUrl(shareImageUrl);
            channel = 3;
        } else if (shareName.equals(QZone.NAME)) { // QZone
            shareUrl.append("&sharedTo=4");
            sp.setTitle(shareTitle);
            sp.setText(shareText);
            sp.setTitleUrl(shareUrl.toString());
            sp.setImageUrl(shareImageUrl);
            channel = 4;
        }
        openShare(channel, shareName, sp);
    }

    /**
     * Looks up the platform by name, attaches a listener that turns the outcome into an activity
     * result, and then starts the share. The channel is captured by the listener for the result
     * extra and the share log.
     */
    private void openShare(final int channel, String shareName, SinaWeibo.ShareParams sp) {
        final Platform plat = ShareSDK.getPlatform(context, shareName);
        // A platform that already holds a valid account has it removed before sharing.
        if (plat.isValid()) {
            plat.removeAccount();
        }
        plat.setPlatformActionListener(new ShareAuthorizeAdapter() {
            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                Logger.getInstace().e(TAG, "onError:" + throwable.toString());
                setResult(302);
                ShareActivity.this.finish();
            }

            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> stringObjectHashMap) {
                // A null result map only sets 301. Any non-null map counts as a successful share.
                if (stringObjectHashMap == null) {
                    setResult(301);
                } else {
                    // When an activity id is present, the success toast, the result and finish all
                    // wait until the share log request reaches onFinish. Without an id, they run
                    // at once.
                    if (activityId > 0) {
                        mShareController.onActivityShareLog(channel, activityId, new ResponseHandlerImpl() {

                            @Override
                            public void onFinish() {
                                super.onFinish();
                                ToastUtil.getInstance().show(context.getResources().getString(R.string.share_succeed));
                                Intent intent = new Intent();
                                intent.putExtra("channel", channel);
                                setResult(300, intent);
                                ShareActivity.this.finish();
                            }
                        });
                    } else {
                        ToastUtil.getInstance().show(context.getResources().getString(R.string.share_succeed));
                        Intent intent = new Intent();
                        intent.putExtra("channel", channel);
                        setResult(300, intent);
                        ShareActivity.this.finish();
                    }
                }
            }

            @Override
            public void onCancel(Platform platform, int i) {
                setResult(301);
                ShareActivity.this.finish();
            }
        });
        plat.share(sp);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cancel:
                this.finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the initSDK calls made in onCreate and onItemClick.
        ShareSDK.stopSDK();
    }
}
