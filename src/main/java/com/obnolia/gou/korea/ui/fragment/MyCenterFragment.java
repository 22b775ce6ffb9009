/*
 * Shows the user's account header (avatar, name, mobile, favourites count and order and message
 * badges) and sends taps on its entries to other screens. Each resume or page selection calls
 * loading(), which asks ProfileController for index data only when the device is online and the
 * user is logged in. Its success callback redraws the header through InitData and posts
 * EventAction.NOTIFICATION, which this fragment also receives to refresh the message badge.
 * InitData reads everything from the UserInfo held by TaiwanApplication rather than from the
 * callback. Screens opened with request code 100 report back through result codes that choose how
 * much of the header to redraw.
 */
package com.obnolia.gou.korea.ui.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.umeng.analytics.MobclickAgent;
import com.obnolia.android.common.util.ValueUtils;
import com.obnolia.android.widget.CircleImageView;
import com.obnolia.gou.korea.R;
import com.obnolia.gou.korea.TaiwanApplication;
import com.obnolia.gou.korea.common.util.NetworkUtil;
import com.obnolia.android.common.util.StringUtils;
import com.obnolia.gou.korea.config.AppConfig;
import com.obnolia.gou.korea.controller.ProfileController;
import com.obnolia.gou.korea.enums.EventAction;
import com.obnolia.gou.korea.model.UserInfo;
import com.obnolia.gou.korea.ui.OnlineServiceActivity;
import com.obnolia.gou.korea.ui.SettingActivity;
import com.obnolia.gou.korea.ui.ShareActivity;
import com.obnolia.gou.korea.ui.accounts.LoginActivity;
import com.obnolia.gou.korea.ui.base.OnPageSelecedListener;
import com.obnolia.gou.korea.ui.browser.BrowserActivity;
import com.obnolia.gou.korea.ui.interfaces.impl.ResponseHandlerImpl;
import com.obnolia.gou.korea.ui.order.AllOrderActivity;
import com.obnolia.gou.korea.ui.profile.BindMobileActivity;
import com.obnolia.gou.korea.ui.profile.FavoritesActivity;
import com.obnolia.gou.korea.ui.profile.MessageActivity;
import com.obnolia.gou.korea.ui.profile.MyCouponActivity;
import com.obnolia.gou.korea.ui.profile.UserInfoActivity;

import de.greenrobot.event.EventBus;

public class MyCenterFragment extends Fragment implements OnPageSelecedListener {

    private static final String TAG = "MyCenterFragment";
    /**
     * Holds the last avatar bitmap delivered by ImageLoader so onDestroy can recycle it; a later
     * completed load replaces the reference without recycling the earlier bitmap.
     */
    private Bitmap avatarBitmap;
    private CircleImageView userPhoto;
    private TextView tvUserName;
    private TextView tvMobile;
    private TextView tvFavorites;
    /**
     * Each badge is shown only while its count is above zero, so a count of 0 hides it and a count
     * of 3 shows "3".
     */
    private TextView tvWaitPayNum;
    private TextView tvProcessNum;
    private TextView tvEvaluatedNum;
    /**
     * Both InitData (uncomment count) and initMessage (unread message count) write this badge, and
     * whichever runs last decides its number.
     */
    private TextView tvMessageNum;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_my_center, container, false);
        // Binding attaches the click listeners to all fourteen entries before the manual lookups
        // below run.
        ButterKnife.bind(this, view);
        // Registration lasts for the life of the view and is undone in onDestroyView, so
        // NOTIFICATION events arrive only while the badge views exist.
        EventBus.getDefault().register(this);
        // Alpha runs from 0 to 255, so 50 leaves this background about a fifth opaque.
        view.findViewById(R.id.linear).getBackground().setAlpha(50);
        userPhoto = (CircleImageView) view.findViewById(R.id.cover_user_photo);
        tvUserName = (TextView) view.findViewById(R.id.tv_user_name);
        tvMobile = (TextView) view.findViewById(R.id.tv_mobile);
        tvFavorites = (TextView) view.findViewById(R.id.my_favorites);
        tvWaitPayNum = (TextView) view.findViewById(R.id.wait_pay_num);
        tvProcessNum = (TextView) view.findViewById(R.id.ic_processi_num);
        tvEvaluatedNum = (TextView) view.findViewById(R.id.evaluated_num);
        tvMessageNum = (TextView) view.findViewById(R.id.message_num);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("MyCenterFragment");
        // Refreshes on every resume; otherwise the header keeps whatever it showed last.
        loading();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with onPageStart in onResume, so the analytics page time covers only the visible
        // period.
        MobclickAgent.onPageEnd("MyCenterFragment");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        ButterKnife.unbind(this);
    }

    @OnClick({
            R.id.layout_favorites,
            R.id.layout_mobile,
            R.id.layout_coupon,
            R.id.layout_order,
            R.id.layout_setting,
            R.id.cover_user_photo,
            R.id.layout_service,
            R.id.layout_share,
            R.id.layout_wait_pay,
            R.id.layout_process,
            R.id.layout_evaluated,
            R.id.layout_aftermarket,
            R.id.layout_message,
            R.id.btn_download
    })
    public void OnCliceEvent(View v) {
        // The branch that runs fills in this one Intent, and the screens opened here use request
        // code 100, so their results come back to onActivityResult below.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.layout_setting:
                intent.setClass(getActivity(), SettingActivity.class);
                startActivityForResult(intent, 100);
                break;
            // Setting, service, share, download and message work without login; every other id
            // goes through the login check under default.
            case R.id.layout_service: {
                intent.setClass(getActivity(), OnlineServiceActivity.class);
                startActivityForResult(intent, 100);
            }
                break;
            case R.id.layout_share:
                showShare();
                break;
            case R.id.btn_download:
                intent.setClass(getActivity(), BrowserActivity.class);
                // "h5url" is passed as the int 1.
                intent.putExtra("h5url", 1);
                startActivityForResult(intent, 100);
                break;
            case R.id.layout_message:
                // The analytics event is sent before the message list opens.
                MobclickAgent.onEvent(getActivity(), "1012501");
                intent.setClass(getActivity(), MessageActivity.class);
                startActivityForResult(intent, 100);
                break;
            default:
                // Everything else requires a logged-in user
                UserInfo userInfo = TaiwanApplication.getInstance().getUserInfo();
                // When the user is logged out, the login screen opens in place of the target and
                // the tapped entry is not kept, so after logging in the user must tap it again.
                if (!userInfo.isLogin()) {
                    intent.setClass(getActivity(), LoginActivity.class);
                    startActivityForResult(intent, 100);
                    return;
                }
                switch (v.getId()) {
                    case R.id.cover_user_photo:
                        intent.setClass(getActivity(), UserInfoActivity.class);
                        startActivityForResult(intent, 100);
                        break;

                    case R.id.layout_coupon:
                        intent.setClass(getActivity(), MyCouponActivity.class);
                        startActivityForResult(intent, 100);
                        break;
                    case R.id.layout_favorites:
                        intent.setClass(getActivity(), FavoritesActivity.class);
                        startActivityForResult(intent, 100);
                        break;
                    case R.id.layout_mobile:
                        intent.setClass(getActivity(), BindMobileActivity.class);
                        startActivityForResult(intent, 100);
                        break;
                    // Opens the order list with no status extra, unlike the four badge entries
                    // below.
                    case R.id.layout_order:
                        intent.setClass(getActivity(), AllOrderActivity.class);
                        startActivityForResult(intent, 100);
                        break;
                    case R.id.layout_wait_pay:
                        intent.setClass(getActivity(), AllOrderActivity.class);
                        // The four order shortcuts differ only in the status extra: 1 for wait
                        // pay, 2 for process, 3 for evaluated and 5 for aftermarket.
                        intent.putExtra("status", 1);
                        startActivityForResult(intent, 100);
                        break;
                    case R.id.layout_process:
                        intent.setClass(getActivity(), AllOrderActivity.class);
                        intent.putExtra("status", 2);
                        startActivityForResult(intent, 100);
                        break;
                    case R.id.layout_evaluated:
                        intent.setClass(getActivity(), AllOrderActivity.class);
                        intent.putExtra("status", 3);
                        startActivityForResult(intent, 100);
                        break;
                    case R.id.layout_aftermarket:
                        intent.setClass(getActivity(), AllOrderActivity.class);
                        intent.putExtra("status", 5);
                        startActivityForResult(intent, 100);
                        break;
                }
                // An id that passes the login check but has no case in the inner switch does
                // nothing.
                break;

        }
    }

    /**
     * Passes all share content to ShareActivity as extras; request code 101 has no branch in
     * onActivityResult, so its result is ignored.
     */
    private void showShare() {
        Intent intent = new Intent();
        intent.setClass(getActivity(), ShareActivity.class);
        intent.putExtra("shareTitle",
                getResources().getString(R.string.share_app_title));
        intent.putExtra("shareText", getResources().getString(R.string.share_app_content));
        intent.putExtra("shareUrl", AppConfig.SHARE_APP_PATH);
        intent.putExtra("shareImageUrl", "http://cdn.example/uploads/img/korea_logo.png");
        intent.putExtra("pageType", 5);
        startActivityForResult(intent, 101);
    }

    /**
     * Redraws the whole header from the cached UserInfo: the logged-in branch fills every field,
     * and the other branch resets them to defaults. The favourites line is the format_favorites
     * template filled with one count.
     */
    private void InitData() {
        String template = getResources().getString(R.string.format_favorites);
        UserInfo userInfo = TaiwanApplication.getInstance().getUserInfo();
        if (userInfo.isLogin()) {
            int orderNotPayNum = userInfo.getOrderNotPayNum();
            // For example, orderNotPayNum 0 hides the badge and 4 shows it as "4"; the text is set
            // even while the badge is hidden.
            tvWaitPayNum.setVisibility(orderNotPayNum > 0 ? View.VISIBLE : View.GONE);
            tvWaitPayNum.setText(String.valueOf(orderNotPayNum));

            int orderPayNum = userInfo.getOrderPayNum();
            tvProcessNum.setVisibility(orderPayNum > 0 ? View.VISIBLE : View.GONE);
            tvProcessNum.setText(String.valueOf(orderPayNum));

            int orderConfirmedNum = userInfo.getOrderConfirmedNum();
            tvEvaluatedNum.setVisibility(orderConfirmedNum > 0 ? View.VISIBLE : View.GONE);
            tvEvaluatedNum.setText(String.valueOf(orderConfirmedNum));

            int uncommentNum = userInfo.getUncommentNum();
            // This badge gets the uncomment count here, and initMessage later replaces it with the
            // unread message count.
            tvMessageNum.setVisibility(uncommentNum > 0 ? View.VISIBLE : View.GONE);
            tvMessageNum.setText(String.valueOf(uncommentNum));

            //用户头像
            if (!StringUtils.isEmpty(userInfo.getAvatar())) {
                // The avatar loads asynchronously; with an empty avatar URL the view keeps
                // whatever image it had.
                ImageLoader.getInstance().loadImage(userInfo.getAvatar(),
                        new SimpleImageLoadingListener() {
                            @Override
                            public void onLoadingComplete(String imageUri, View view,
                                                          Bitmap loadedImage) {
                                super.onLoadingComplete(imageUri, view, loadedImage);
                                // A null bitmap leaves both the shown image and avatarBitmap
                                // unchanged.
                                if (loadedImage != null) {
                                    avatarBitmap = loadedImage;
                                    userPhoto.setImageBitmap(avatarBitmap);
                                }
                            }

                            @Override
                            public void onLoadingFailed(String imageUri, View view,
                                                        FailReason failReason) {
                                // A failed load only calls through to the parent, and the photo
                                // keeps its current image.
                                super.onLoadingFailed(imageUri, view, failReason);
                            }
                        });
            }

            String username;
            // The real name is used when the nickname is blank, and ValueUtils.toString turns it
            // into the text shown.
            if (StringUtils.isBlank(userInfo.getNickname())) {
                username = ValueUtils.toString(userInfo.getRealname());
            } else {
                username = userInfo.getNickname();
            }
            tvUserName.setText(username);
            tvMobile.setText(ValueUtils.toString(userInfo.getMobile()));
            tvFavorites.setText(String.format(template, userInfo.getFavoriteNum()));
        } else {
            // Logged-out state: default avatar, a login prompt in place of the name, empty mobile,
            // favourites formatted with 0 and every badge hidden.
            userPhoto.setImageDrawable(getResources().getDrawable(R.drawable.default_avatar));
            tvUserName.setText(getResources().getString(R.string.click_login));
            tvMobile.setText("");
            tvFavorites.setText(String.format(template, 0));

            tvWaitPayNum.setVisibility(View.GONE);
            tvProcessNum.setVisibility(View.GONE);
            tvEvaluatedNum.setVisibility(View.GONE);
            tvMessageNum.setVisibility(View.GONE);
        }
    }

    /**
     * Does nothing when offline or logged out, so in those cases the header is not redrawn here
     * and keeps its previous content.
     */
    private void loading() {
        if (NetworkUtil.isNetworkConnected(getActivity())) {
            UserInfo userInfo = TaiwanApplication.getInstance().getUserInfo();
            if (userInfo.isLogin()) {
                ProfileController.getInstance().GetMineIndex(new ResponseHandlerImpl() {
                    @Override
                    public void onSuccess() {
                        super.onSuccess();
                        // The callback may run before the view exists or after it is gone; the
                        // next resume draws the header again.
                        if (getView() != null) {
                            InitData();
                        }
                        // Posted after InitData, so the unread count set by the event handler is
                        // the last value written to the message badge; it is posted even when the
                        // view is gone.
                        EventBus.getDefault().post(EventAction.NOTIFICATION);
                    }
                });
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Recycles only the bitmap from the latest completed avatar load, after the view has
        // already been destroyed.
        if (avatarBitmap != null) {
            avatarBitmap.recycle();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UserInfo userInfo = TaiwanApplication.getInstance().getUserInfo();
        // Only request code 100 and four result codes are handled. 805 updates just the mobile
        // text, 806 asks the server again, 819 redraws from cached data without a request, and 200
        // updates only the favourites line.
        switch (requestCode) {
            case 100: {
                if (resultCode == 805) {
                    tvMobile.setText(ValueUtils.toString(userInfo.getMobile()));
                } else if (resultCode == 806) {
                    loading();
                } else if (resultCode == 819) {
                    InitData();
                } else if (resultCode == 200) {
                    String template = getResources().getString(R.string.format_favorites);
                    tvFavorites.setText(String.format(template, userInfo.getFavoriteNum()));
                }
            }

            break;
        }
    }

    @Override
    public void onShow() {
        // This is the OnPageSelecedListener callback, and it refreshes the same way onResume does.
        loading();
    }

    /**
     * EventBus delivers this on the main thread, so the badge can be changed directly whichever
     * thread posted the event.
     */
    public void onEventMainThread(EventAction event) {
        if (event == EventAction.NOTIFICATION) {
            initMessage();
        }
    }

    /**
     * Sets the message badge from the unread message count and hides it when that count is 0.
     */
    private void initMessage() {
        UserInfo userInfo = TaiwanApplication.getInstance().getUserInfo();
        int unreadMessageNum = userInfo.getUnreadMessageNum();
        tvMessageNum.setVisibility(unreadMessageNum > 0 ? View.VISIBLE : View.GONE);
        tvMessageNum.setText(String.valueOf(unreadMessageNum));
    }

}
