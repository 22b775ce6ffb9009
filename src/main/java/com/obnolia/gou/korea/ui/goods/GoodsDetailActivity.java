/*
 * Shows the detail screen for one goods item, looked up by the "id" intent extra. One POST fills a
 * top scroll view with the image pager, prices, latest comment, activity, delivery mode, price
 * comparisons and countdown. It then builds a second scroll view with the HTML description,
 * service tab and related goods. Pulling up past the first view's footer slides in the second, and
 * pulling down in the second slides the first back. Buy, add-cart, favorite, share and login
 * screens are opened under request codes 100 to 103, and onActivityResult handles what they
 * return. The countdown is refreshed by EventBus timer events while the activity is registered,
 * from onCreate until onDestroy.
 */
package com.obnolia.gou.korea.ui.goods;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.ClipboardManager;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.viewpagerindicator.CirclePageIndicator;
import com.obnolia.android.common.util.StringUtils;
import com.obnolia.android.common.util.ValueUtils;
import com.obnolia.android.widget.XScrollView;
import com.obnolia.gou.korea.R;
import com.obnolia.gou.korea.TaiwanApplication;
import com.obnolia.gou.korea.adapter.ComparisonAdapter;
import com.obnolia.gou.korea.adapter.GoodsAdapter;
import com.obnolia.gou.korea.adapter.GoodsDetailAdapter;
import com.obnolia.gou.korea.common.util.AnimationsUtil;
import com.obnolia.gou.korea.common.util.ArithUtil;
import com.obnolia.gou.korea.common.util.DisplayUtils;
import com.obnolia.android.common.util.JsonUtil;
import com.obnolia.gou.korea.common.util.Logger;
import com.obnolia.gou.korea.common.util.MathExtend;
import com.obnolia.gou.korea.common.util.MyPreferenceManager;
import com.obnolia.gou.korea.common.util.ToastUtil;
import com.obnolia.gou.korea.common.util.ViewUtils;
import com.obnolia.gou.korea.controller.CountdownController;
import com.obnolia.gou.korea.controller.GoodsController;
import com.obnolia.gou.korea.controller.ProfileController;
import com.obnolia.gou.korea.enums.EventAction;
import com.obnolia.gou.korea.http.API;
import com.obnolia.gou.korea.http.HttpRequest;
import com.obnolia.gou.korea.http.ResponseListener;
import com.obnolia.gou.korea.http.TaiwanRestClient;
import com.obnolia.gou.korea.model.CartGoods;
import com.obnolia.gou.korea.model.Comparison;
import com.obnolia.gou.korea.model.Countdown;
import com.obnolia.gou.korea.model.GoodsItem;
import com.obnolia.gou.korea.model.RequestResult;
import com.obnolia.gou.korea.model.UserInfo;
import com.obnolia.gou.korea.ui.ActivityActivity;
import com.obnolia.gou.korea.ui.ActivityUtils;
import com.obnolia.gou.korea.ui.MainActivity;
import com.obnolia.gou.korea.ui.PromiseActivity;
import com.obnolia.gou.korea.ui.ShareActivity;
import com.obnolia.gou.korea.ui.accounts.LoginActivity;
import com.obnolia.gou.korea.ui.base.BaseRequestFragmentActivity;
import com.obnolia.gou.korea.ui.browser.BrowserActivity;
import com.obnolia.gou.korea.ui.cart.AddCartActivity;
import com.obnolia.gou.korea.ui.cart.CartActivity;
import com.obnolia.gou.korea.widget.CountdownView;
import com.obnolia.gou.korea.widget.SquareGridView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * onClick receives the buttons wired by hand. IXScrollViewListener delivers onRefresh and
 * onLoadMore, which swap the two scroll views.
 */
public class GoodsDetailActivity extends BaseRequestFragmentActivity implements View.OnClickListener,
        XScrollView.IXScrollViewListener {
    protected static final String TAG = "GoodsDetailActivity";

    /**
     * ButterKnife binds this handler to the title-bar icons. Both back ids close the screen and
     * both share ids open sharing. The favorite icon plays its animation, then calls onFavorite
     * with retry false, so a -4 reply may still open the login screen once.
     */
    @OnClick({R.id.iv_back, R.id.ivBack, R.id.iv_share, R.id.iv_meun, R.id.iv_fav })
    public void OnClick(View view) {
        switch (view.getId())
        {
            case R.id.iv_back:
            case R.id.ivBack:
                closeActivity();
                break;
            case R.id.iv_share:
            case R.id.iv_meun:
                showShare();
                break;
            case R.id.iv_fav:
                ivFavorite.startAnimation(AnimationsUtil.getInstance().getFavAnimation());
                onFavorite(false);
                break;
        }
    }
    
  
    
    /**
     * Image URLs come from the response's "imgs" array. This stays null until a load succeeds and
     * is then replaced as a whole.
     */
    private String[] imgs = null;
    private ViewPager viewPager;
    private CirclePageIndicator indicator;
    private GoodsDetailAdapter adapter;


    private TextView tvShopPrice;
    private TextView tvPromotePrice;
    private TextView tvName,tvItemActivityName,tvActivityDetail;
    private TextView tvCommentStat;
    private TextView tvCommentDesc;
    private TextView  tvLastContent;
    private TextView tvLastDete;
    private TextView tvLastNickName;
    private RatingBar ratingBarLast;
    private TextView tvLocalPrice;
    private TextView tvDeliveryMode;
    private LinearLayout layoutTag,layoutParentTag;
    private CountdownView backCountdownView;
    private TextView tvInTravelMsg;
    private LinearLayout layoutActivity;
    private TextView tvActivityName,tvSaleNum,tvChooseName;
    private View lastView,dividerView;
    private LinearLayout layoutLast;
    private ListView listView;
    private ImageView ivDefault,ivCopy;
    private HorizontalScrollView layoutRelated;

    /**
     * The share fields start as empty strings, so sharing before a load succeeds passes empty
     * extras rather than null ones.
     */
    private String shareImageUrl = "";
    private String goodsName = "";
    private String brief = "";
     /**
      * The promote price from the response. It is shown formatted and is also used as the price of
      * the cart item.
      */
     double _promotePrice = 0;
    /**
     * _id starts as the intent extra and is then replaced by the response's id. activityId is only
     * set when an activity name is present, otherwise it stays 0. goodsNum is sent to
     * AddCartActivity as "goodsnum".
     */
    private int _id, shareNum, goodsNum, activityId;
    private SquareGridView chooseGoods;


    private LinearLayout layoutComment,layoutService;
    /**
     * MIME type and charset passed to loadDataWithBaseURL for the description HTML.
     */
    private static final String mimeType = "text/html";
    private static final String encoding = "utf-8";
    /**
     * The cart item is built only after a successful load. Until then the buy and add-cart clicks
     * put null into the bundle.
     */
    private CartGoods goods = null;

    /**
     * mScrollView holds the summary pane and mScrollView2 the description pane. After the first
     * swap only one of them is visible at a time.
     */
    private XScrollView mScrollView,mScrollView2;
    private WebView mWebView;
    private RadioGroup mRadioGroup;
    private TextView tvGoodsNum;
    private ImageView ivFavorite;
    protected TextView Titletv;
    private Button btnAddCart;
   /**
    * isFav mirrors the server's favorite flag. It is set when the response's "favorite" equals 1
    * and flipped after each successful toggle.
    */
   private boolean isFav = false;
   private String shareUrl = "", smallImg = "";

    /**
     * The layout must be set before ButterKnife.bind and any findViewById, and initScrollView1
     * needs the inflated title bar. The EventBus registration here is paired with the unregister
     * in onDestroy.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentDrawableView(R.layout.activity_goods_detail, R.string.goods_detail,
                R.drawable.icon_fav_normal, R.drawable.selector_btn_share);
        setHideTitle();
        ButterKnife.bind(this);
        EventBus.getDefault().register(this);
        // The favorite icon lives in the title bar set up by setContentDrawableView, not in the
        // inflated content, so it is looked up on the activity.
        ivFavorite =  (ImageView)findViewById(R.id.iv_fav);
        ivFavorite.setVisibility(View.VISIBLE);
       Titletv = (TextView) findViewById(R.id.tvTitle);
      Titletv.setText(getResources().getString(R.string.goods_detail));

        tvGoodsNum = (TextView) findViewById(R.id.goods_num);
        btnAddCart = (Button) findViewById(R.id.btn_buy_now);
        findViewById(R.id.btn_add_cart).setOnClickListener(this);
        findViewById(R.id.layout_cart).setOnClickListener(this);
        btnAddCart.setOnClickListener(this);
        // initScrollView1 already shows the countdown the application currently holds. Later
        // TIMER_TASK events refresh it through onEventMainThread.
        initScrollView1();
        CountdownController countdown = new CountdownController();
        countdown.GetCountdown();
    }

    /**
     * The first pane only pulls up. Refresh is disabled and load is enabled without auto-load, so
     * a manual pull past the footer calls onLoadMore, which swaps to the second pane. The top
     * content is inflated with no parent and handed to the XScrollView through setView.
     */
    protected void initScrollView1(){
        mScrollView = (XScrollView) findViewById(R.id.scroll_view);
        String text1 = getResources().getString(R.string.pullup_show_product_info);
        String text2 = getResources().getString(R.string.pullup_show_product_ready);
        mScrollView.setFooterText(text1, text2);
        mScrollView.setPullRefreshEnable(false);
        mScrollView.setPullLoadEnable(true);
        mScrollView.setAutoLoadEnable(false);
        mScrollView.setIXScrollViewListener(this);

        // Every view found here belongs to the inflated content rather than the activity layout,
        // so each lookup goes through content.findViewById.
        View content = LayoutInflater.from(this).inflate(R.layout.goods_topview_detail,null);
        if(content != null){
          layoutComment = (LinearLayout)content.findViewById(R.id.layout_comment);
          viewPager = (ViewPager)content.findViewById(R.id.pager);
          indicator = (CirclePageIndicator)content.findViewById(R.id.indicator);
          tvActivityName = (TextView)content.findViewById(R.id.tv_activity_name);
          ivDefault = (ImageView)content.findViewById(R.id.iv_default);
          tvName = (TextView)content.findViewById(R.id.tv_name);
          tvPromotePrice = (TextView)content.findViewById(R.id.promote_price);
          tvShopPrice = (TextView)content.findViewById(R.id.shop_price);
          tvCommentStat = (TextView)content.findViewById(R.id.comment_stat);
          tvCommentDesc = (TextView)content.findViewById(R.id.comment_desc);
          tvLastContent = (TextView)content.findViewById(R.id.last_content);
          tvLastNickName = (TextView)content.findViewById(R.id.tv_last_nickName);
          tvLastDete = (TextView)content.findViewById(R.id.last_dete);
          ratingBarLast = (RatingBar)content.findViewById(R.id.ratingBarStar);

          tvLocalPrice = (TextView)content.findViewById(R.id.local_price);
          tvDeliveryMode = (TextView)content.findViewById(R.id.tv_delivery_mode);
          backCountdownView = (CountdownView)content.findViewById(R.id.backCountdownView);
          tvInTravelMsg = (TextView)content.findViewById(R.id.tv_inTravelMsg);
          layoutActivity =(LinearLayout)content.findViewById(R.id.layout_activity);
          tvSaleNum =(TextView)content.findViewById(R.id.tv_saleNum);
          tvItemActivityName = (TextView)content.findViewById(R.id.activity_name);
          tvActivityDetail = (TextView)content.findViewById(R.id.activity_detail);
          layoutLast =(LinearLayout)content.findViewById(R.id.layout_last);
          lastView = content.findViewById(R.id.divider_comment);

          dividerView = content.findViewById(R.id.divider_activity);
          listView = (ListView)content.findViewById(R.id.listView);


          // The promise icon, activity row and comment row all route to this activity's onClick.
          content.findViewById(R.id.iv_promise).setOnClickListener(this);
          layoutActivity.setOnClickListener(this);
          layoutComment.setOnClickListener(this);
        }
        // The indicator's page color is given as a packed ARGB int.
        indicator.setPageColor(0x90968569);
        mScrollView.setView(content);
        backCountdownView.setTextColor(getResources().getColor(
                R.color.base_subhead_title));
        backCountdownView.setTextBackground(R.drawable.black_border);

        // Must run after backCountdownView and tvInTravelMsg are assigned above, since
        // initCountdown writes to both.
        initCountdown();
    }

    /**
     * The second pane mirrors the first. Only pull-down refresh is enabled, so pulling past its
     * header calls onRefresh, which swaps back. It is built on each successful load and receives
     * the raw description HTML.
     */
    protected void initScrollView2(String description){
        mScrollView2 = (XScrollView) findViewById(R.id.scroll_view2);
        mScrollView2.setPullRefreshEnable(true);
        mScrollView2.setPullLoadEnable(false);
        mScrollView2.setAutoLoadEnable(false);
        mScrollView2.setIXScrollViewListener(this);

        String text1 = getResources().getString(R.string.pulldown_show_product_info);
        String text2 = getResources().getString(R.string.pulldown_show_product_ready);
        mScrollView2.getHeaderText(text1, text2);
        mScrollView2.setCustomView();

        // The bar comes from the activity layout and not the inflated content. It serves as the
        // pinned host that the radio group moves into while scrolling.
        layoutParentTag = (LinearLayout)findViewById(R.id.bar);
        View content = LayoutInflater.from(this).inflate(R.layout.goods_bottomview_detail,null);
        if(content != null){
          mRadioGroup = (RadioGroup)content.findViewById(R.id.radioGroup);
          mWebView = (WebView)content.findViewById(R.id.wv_desc);
          layoutRelated = (HorizontalScrollView) content.findViewById(R.id.layout_related);
          tvChooseName = (TextView)content.findViewById(R.id.tv_choose_name);
          chooseGoods= (SquareGridView)content.findViewById(R.id.choose_goods);
          layoutService = (LinearLayout)content.findViewById(R.id.layout_service);
          ivCopy = (ImageView)content.findViewById(R.id.iv_copy);
          layoutTag = (LinearLayout)content.findViewById(R.id.layout_tag);
        }


        // The grid is made non-focusable, which keeps it from taking focus inside the scroll view.
        chooseGoods.setFocusable(false);
        ivCopy.setOnClickListener(this);
        mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);//滚动条风格，为0就是不给滚动条一点空间
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);//支持js
        // The inline CSS is prepended to the description so that every img fills the WebView
        // width, whatever width the HTML itself gives.
        String css = "<style type=\"text/css\">img{width:100%}</style>";
        // With a null base URL, relative links in the description have no base to resolve against.
        // Only absolute URLs load.
        mWebView.loadDataWithBaseURL(null, css + description, mimeType, encoding, null);

        // The two tabs are exclusive. The info tab shows the WebView and hides the service layout,
        // and the service tab does the reverse.
        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rbtn_info:
                        mWebView.setVisibility(View.VISIBLE);
                        layoutService.setVisibility(View.GONE);
                        break;

                    case R.id.rbtn_service:
                        mWebView.setVisibility(View.GONE);
                        layoutService.setVisibility(View.VISIBLE);
                        break;

                }
            }
        });
        mScrollView2.setView(content);
        // The 48dp threshold is converted to pixels once. For example, at density 2.0 it is 96px,
        // so any scroll y of 96 or more pins the tabs into the bar.
        final int searchLayoutTop = DisplayUtils.dip2px(this, 48);
        mScrollView2.setScrollViewListener(new XScrollView.ScrollViewListener(){
            @Override
            public void onScrollChanged(XScrollView scrollView, int x, int y, int oldx, int oldy) {
                // Keep the tab bar pinned at the top once the content scrolls past it
                if(y >= searchLayoutTop){
                    // The parent check keeps the view from being moved on every scroll event.
                    // Removing it before addView is required, because a ViewGroup throws if the
                    // child still has a parent.
                    if(mRadioGroup.getParent() != layoutParentTag){
                        layoutTag.removeView(mRadioGroup);
                        layoutParentTag.addView(mRadioGroup);
                    }
                }else{
                    if(mRadioGroup.getParent() != layoutTag){
                        layoutParentTag.removeView(mRadioGroup);
                        layoutTag.addView(mRadioGroup);
                    }
                }

                Logger.getInstace().i(TAG, "searchLayoutTop:" + searchLayoutTop + ";y:" + y);
            }});
    }


    /**
     * The id extra defaults to 0 when it is missing. That id is posted as is, and the response's
     * own id then replaces it.
     */
    @Override
    public void onLoading(){
        _id = getIntent().getIntExtra("id", 0);
        loading(_id);
    }


    /**
     * The cart badge is re-read from preferences on every resume, so returning from the cart or
     * another screen shows the current count.
     */
    @Override
    protected void onResume() {
        super.onResume();
        int sum = MyPreferenceManager.getInstance().getInt("goods_category_sum", 0);
        String strSum =  ValueUtils.toString(sum);
        // Counts over 99 are capped for display. For example, 150 shows "99+", while 99 shows
        // "99".
        if(sum > 99){
            strSum = "99+";
        }

        tvGoodsNum.setText(strSum);
    }

    @Override
    public void onClick(View view) {

        // A single Intent is filled differently by each branch. Ids not listed in the switch leave
        // it unused.
        Intent intent = new Intent();
        switch (view.getId()) {

            // Buying now requires login. A logged-in user opens AddCartActivity with action_type
            // 101 under request 100. Otherwise login opens under request 103, and onActivityResult
            // rebuilds this same intent after a successful login.
            case R.id.btn_buy_now:
                UserInfo user = TaiwanApplication.getInstance().getUserInfo();
                if(user.isLogin()){
                    intent.setClass(GoodsDetailActivity.this, AddCartActivity.class);
                    Bundle mBundle = new Bundle();
                    mBundle.putSerializable("cart", goods);
                    intent.putExtras(mBundle);
                    intent.putExtra("action_type", 101);
                    intent.putExtra("action_category", 1);
                    intent.putExtra("goodsnum", goodsNum);
                    startActivityForResult(intent, 100);
                }else{
                    intent.setClass(GoodsDetailActivity.this, LoginActivity.class);
                    startActivityForResult(intent, 103);
                }


                break;

            // Adding to the cart sends the same extras as buy-now, except action_type 100, and it
            // does no login check here.
            case R.id.btn_add_cart:

                intent.setClass(GoodsDetailActivity.this, AddCartActivity.class);
                Bundle mBundle = new Bundle();
                mBundle.putSerializable("cart", goods);
                intent.putExtras(mBundle);
                intent.putExtra("action_type", 100);
                intent.putExtra("action_category", 1);
                intent.putExtra("goodsnum", goodsNum);
                startActivityForResult(intent, 100);
                break;
            // The comment list receives the current _id as "goodsId" and category 1.
            case R.id.layout_comment:
                intent.setClass(GoodsDetailActivity.this, GoodsCommentListActivity.class);
                intent.putExtra("goodsId", _id);
                intent.putExtra("category", 1);
                startActivity(intent);
                break;
            case R.id.iv_promise:
                intent.setClass(GoodsDetailActivity.this, PromiseActivity.class);
                startActivity(intent);
                break;

            // The toast is shown first, then the fixed text "demo_account" is put on the clipboard
            // through the android.text ClipboardManager.
            case R.id.iv_copy:
                ToastUtil.getInstance().show(
                        R.string.copy_succeed);
                ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                cmb.setText("demo_account");
                break;
            // The activity screen receives activityId, which is still 0 if the response carried no
            // activity name.
            case R.id.layout_activity:

                intent.setClass(GoodsDetailActivity.this, ActivityActivity.class);
                intent.putExtra("id",activityId);
                startActivity(intent);
                break;
            case R.id.layout_cart:

                intent.setClass(GoodsDetailActivity.this, CartActivity.class);
                startActivity(intent);
                break;
        }

    }
    /**
     * The share screen opens under request 101 with whatever name, brief, URL and image the last
     * load stored. Its result codes 300 to 302 are turned into toasts in onActivityResult.
     */
    private void showShare() {
        Intent intent = new Intent();
        intent.putExtra("shareTitle", goodsName);
        intent.putExtra("shareText", brief);
        intent.putExtra("shareUrl", shareUrl);
        intent.putExtra("shareImageUrl", shareImageUrl);
        intent.putExtra("pageType", 2);
        intent.setClass(GoodsDetailActivity.this, ShareActivity.class);
        startActivityForResult(intent, 101);
    }

    /**
     * The token is read from preferences, and an empty string is sent when none is stored. The
     * callback fills both panes, so every view used inside it must already exist from
     * initScrollView1.
     */
    private void loading(int id) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("token", MyPreferenceManager.getInstance().getString("token", ""));
        params.put("id", String.valueOf(id));

        HttpRequest.getInstance().post(API.GOODS_DETAIL, params, new ResponseListener() {

            @Override
            public void onResponse(RequestResult requestResult) {
                super.onResponse(requestResult);

                try{
                    if (requestResult.isSuccess()) {
                        String format_market = getResources().getString(R.string.format_market);
                        String format_cny = getResources().getString(R.string.format_cny);
                        String format_localPrice = getResources().getString(R.string.format_local_price);
                        String format_comment = getResources().getString(R.string.format_comment_detail);
                        String format_sale_num = getResources().getString(R.string.format_sale_num);

                        // getString, getInt and getDouble throw JSONException when a key is
                        // missing. The outer catch turns any such failure into onError.
                        JSONObject result  = new JSONObject(requestResult.getResult());


                        shareUrl = result.getString("shareUrl");
                        smallImg = result.getString("smallImg");
                        goodsName = result.getString("name");
                        double _shopPrice = result.getDouble("shopPrice");
                        String localPrice = result.getString("localPrice");

                        _promotePrice = result.getDouble("promotePrice");
                        brief = result.getString("brief");
                        String _commentNum = result.getString("commentNum");
                        double avgStar = result.getDouble("avgStar");
                        String description = result.getString("description");
                        _id = result.getInt("id");
                        int saleNum = result.getInt("saleNum");
                        shareNum = result.getInt("shareNum");
                        int favoriteNum = result.getInt("favoriteNum");
                        goodsNum = result.getInt("goodsNum");

                        int favorite = result.getInt("favorite");

                        // Only the value 1 marks the item as a favorite. Any other value leaves
                        // the normal icon and isFav false.
                        if(favorite == 1){
                            isFav = true;
                            ivFavorite.setImageDrawable(getResources().getDrawable(R.drawable.icon_fav_pressed));
                        }

                        saleNum = result.getInt("saleNum");
                        tvSaleNum.setText(String.format(format_sale_num, saleNum));

                        // Any status other than 1 hides both purchase buttons and shows the
                        // invalid label instead.
                        int status = result.getInt("status");
                        if(status != 1){
                            findViewById(R.id.btn_buy_now).setVisibility(View.GONE);
                            findViewById(R.id.btn_add_cart).setVisibility(View.GONE);
                            findViewById(R.id.tv_invalid).setVisibility(View.VISIBLE);
                        }

                        // The latest-comment block and its divider stay hidden unless a non-null
                        // "comment" object is present.
                        if (!result.isNull("comment")) {
                            JSONObject comment = result.getJSONObject("comment");
                            String content = comment.getString("content");
                            String dete = comment.getString("date");
                            String nickName = comment.getString("nickName");
                            int star = comment.getInt("star");

                            tvLastContent.setText(content);
                            tvLastDete.setText(dete);
                            // Nicknames longer than two chars keep only the first and last char.
                            // For example, "abcdef" becomes "a****f", while "ab" is shown
                            // unchanged. Chars here are UTF-16 units.
                            char[] nickNames = nickName.toCharArray();
                            if(nickNames.length > 2){
                                tvLastNickName.setText(nickNames[0] + "****" + nickNames[nickNames.length - 1]);
                            }else{
                                tvLastNickName.setText(nickName);
                            }

                            ratingBarLast.setRating(star);
                            layoutLast.setVisibility(View.VISIBLE);
                            lastView.setVisibility(View.VISIBLE);
                        }

                        // The delivery mode is hidden when the key is null or its value is blank,
                        // and shown otherwise.
                        if (result.isNull("deliveryMode")
                                || StringUtils.isBlank(result.getString("deliveryMode"))) {
                            tvDeliveryMode.setVisibility(View.GONE);
                        } else {
                            String deliveryMode = result.getString("deliveryMode");
                            tvDeliveryMode.setText(deliveryMode);
                            tvDeliveryMode.setVisibility(View.VISIBLE);
                        }
                        String activityName = result.getString("activityName");

                        // With no activity name, the activity row, its label and the divider are
                        // hidden and activityId stays 0. Otherwise both name views are filled and
                        // activityId is read.
                        if (result.isNull("activityName")
                                || StringUtils.isBlank(activityName)) {
                            layoutActivity.setVisibility(View.GONE);
                            tvActivityName.setVisibility(View.GONE);
                            dividerView.setVisibility(View.GONE);
                        } else {
                            activityId = result.getInt("activityId");
                            tvActivityName.setText(activityName);
                            tvActivityName.setVisibility(View.VISIBLE);
                            tvItemActivityName.setText(activityName);
                            layoutActivity.setVisibility(View.VISIBLE);

                            if (!result.isNull("activityDetail")) {
                                JSONArray  activityDetails = result.getJSONArray("activityDetail");
                                // Detail lines are joined with newlines and no trailing one. For
                                // example, ["a","b","c"] becomes "a\nb\nc".
                                StringBuffer activityDetail = new StringBuffer();
                                if(activityDetails != null){
                                    int count = activityDetails.length();
                                    for(int i = 0; i < count;i++){
                                        activityDetail.append(((String)activityDetails.get(i)).toString());
                                        if(i < count - 1){
                                            activityDetail.append("\n");
                                        }
                                    }
                                    tvActivityDetail.setText(activityDetail.toString());
                                }
                            }
                        }

                        tvName.setText(goodsName);
                        tvPromotePrice.setText(String.format(format_cny, ArithUtil.formatPrice(_promotePrice)));
                        tvShopPrice.setText(String.format(format_cny, ArithUtil.formatPrice(_shopPrice)));
                        tvLocalPrice.setText(String.format(format_localPrice, localPrice));
                        tvCommentDesc.setText(String.format(format_comment, String.valueOf(_commentNum)));
                        // The average star rating is only written when it is above zero, so a
                        // rating of 0 leaves the comment stat's layout text.
                        if(avgStar > 0){
                            tvCommentStat.setText(String.valueOf(MathExtend.formatPrice(avgStar)));
                        }

                        // The whole result is parsed a second time with JsonUtil so that "imgs"
                        // comes out as a List, which is then copied into the array.
                        Map<String, Object> _result = JsonUtil.jsonToMap(requestResult.getResult());
                        List<String> _imgs = (List<String>) _result.get("imgs");
                        imgs = _imgs.toArray(new String[_imgs.size()]);
                        goods = new CartGoods();

                        shareImageUrl = smallImg;
                        goods.setImg(smallImg);
                        // With images, the pager is sized to a square matching the screen width,
                        // for example 1080x1080 on a 1080px-wide screen. Without images, the
                        // default image is shown instead.
                        if(imgs != null && imgs.length > 0){
                            adapter = new GoodsDetailAdapter(GoodsDetailActivity.this, imgs);
                            viewPager.setAdapter(adapter);
                            indicator.setViewPager(viewPager);
                            int width = DisplayUtils.getInstance().getWidth();
                            ViewGroup.LayoutParams para = viewPager.getLayoutParams();
                            para.height = width;
                            para.width = width;
                            viewPager.setLayoutParams(para);
                        }else {
                            viewPager.setVisibility(View.GONE);
                            ivDefault.setVisibility(View.VISIBLE);
                        }

                        // The cart item carries the response id, the name, the promote price and a
                        // quantity of 1. It is the object sent to AddCartActivity.
                        goods.setId(_id);
                        goods.setName(goodsName);
                        goods.setPrice(_promotePrice);
                        goods.setQuantity(1);

                        final List<Comparison> comparisons = new ArrayList<Comparison>();

                        // Comparisons are re-parsed from the string form of the "comparisons"
                        // value. The list stays hidden when the key is null or the array is empty.
                        if (!result.isNull("comparisons")) {
                            JSONArray jsonArray = new JSONArray(result.getString("comparisons"));
                            if(jsonArray != null && jsonArray.length() > 0){
                                for(int i = 0;i < jsonArray.length();i++){
                                    JSONObject obj = jsonArray.getJSONObject(i);
                                    Comparison comparison = new Comparison();
                                    comparison.setComparisonName(obj.getString("comparisonName"));
                                    comparison.setComparisonPrice(obj.getString("comparisonPrice"));
                                    comparison.setComparisonUrl(obj.getString("comparisonUrl"));
                                    // The link explanation is optional and is left unset when it
                                    // is null.
                                    if (!obj.isNull("comparisonLinkExplain")) {
                                        comparison.setComparisonLinkExplain(obj.getString("comparisonLinkExplain"));
                                    }
                                    comparisons.add(comparison);
                                }

                                final ComparisonAdapter adapter = new ComparisonAdapter(GoodsDetailActivity.this);
                                adapter.setData(comparisons);
                                listView.setAdapter(adapter);
                                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                                    @Override
                                    public void onItemClick(AdapterView<?> parent,
                                                            View view, int position, long id) {
                                        try {
                                            // A tapped row opens its comparison URL in the in-app
                                            // browser. Any exception is only printed.
                                            Comparison model=adapter.getItem(position);
                                            String comparisonUrl = model.getComparisonUrl();
                                            Intent intent = new Intent();
                                            intent.setClass(GoodsDetailActivity.this, BrowserActivity.class);
                                            intent.putExtra("url", comparisonUrl);
                                            startActivity(intent);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                    }

                                });
                                // The list sits inside a scroll view, so its height is set from
                                // its children rather than letting it scroll by itself.
                                ViewUtils.setListViewHeightBasedOnChildren(listView);
                                listView.setVisibility(View.VISIBLE);
                            }

                        }

                        // The order matters. The second pane is built with the description before
                        // getRelatedProduct runs, because that callback writes to tvChooseName,
                        // layoutRelated and chooseGoods, which initScrollView2 creates.
                        showSuccessView();
                        initScrollView2(description);
                        getRelatedProduct(_id);

                    } else {
                        // A non-success result and a transport error (below) both end in onError,
                        // just as parse failures do.
                        onError();
                    }
                }catch (Exception e) {
                    e.printStackTrace();
                    onError();
                }


            }

            @Override
            public void onErrorResponse() {
                super.onErrorResponse();
                onError();
            }

        });

    }


    /**
     * Favoriting toggles through a single endpoint. Which toast and icon appear depends on the
     * local isFav, not on the response body. The retry flag stops login loops: a -4 on the first
     * try opens login under request 102, and after code 806 comes back this runs again with retry
     * true, so a second -4 shows the error toast.
     */
    private void onFavorite(final boolean retry){
        UserInfo user = TaiwanApplication.getInstance().getUserInfo();
        if (user.isLogin()) {
            Map<String, String> params = new HashMap<String, String>();
            params.put("token", MyPreferenceManager.getInstance().getString("token", ""));
            params.put("goodsId", String.valueOf(_id));  //商品ID
            TaiwanRestClient.getInstance().post(API.GOODS_FAVORITE, params, new AsyncHttpResponseHandler(){
                @Override
                public void onSuccess(int statusCode, Header[] headers,
                                      byte[] response) {

                    // A body that is not valid JSON is only printed. No toast appears and isFav is
                    // left unchanged.
                    try {
                        JSONObject json = new JSONObject(new String(response));
                        int returnCode = json.getInt("code");
                        if (returnCode == 0) {
                            if(isFav){
                                isFav = false;
                                ToastUtil.getInstance().show(getResources().getString(R.string.cancel_favorite_goods_succeed));
                                ivFavorite.setImageDrawable(getResources().getDrawable(R.drawable.icon_fav_normal));
                            }else{
                                isFav = true;
                                ToastUtil.getInstance().show(getResources().getString(R.string.favorite_goods_succeed));
                                ivFavorite.setImageDrawable(getResources().getDrawable(R.drawable.icon_fav_pressed));
                            }

                            // After each successful toggle, GetMineIndex(null) is called on the
                            // shared ProfileController.
                            ProfileController profile = ProfileController.getInstance();
                            profile.GetMineIndex(null);
                        }else if(returnCode == -4 && !retry){

                            Intent intent = new Intent();
                            intent.setClass(GoodsDetailActivity.this, LoginActivity.class);
                            startActivityForResult(intent, 102);
                        }else {
                            ToastUtil.getInstance().show(getResources().getString(R.string.favorite_goods_error));
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                }

                @Override
                public void onFailure(int statusCode, Header[] headers,
                                      byte[] errorResponse, Throwable e) {
                    ToastUtil.getInstance().show(getResources().getString(R.string.favorite_goods_error));
                }

            });


        } else {
            // A user who is not logged in goes straight to login under request 102. This is the
            // same path a -4 reply takes.
            Intent intent = new Intent();
            intent.setClass(this, LoginActivity.class);
            startActivityForResult(intent, 102);

        }
    }

    /**
     * Related goods are requested with category 1 and this item's id. A missing or blank "list"
     * hides the section, and so does any exception while parsing.
     */
    private void getRelatedProduct(int id) {

        GoodsController goods = new GoodsController();
        goods.getRelatedGoods(1, id, new ResponseListener(){

            @Override
            public void onResponse(Object object) {
                super.onResponse(object);
                try {
                    JSONObject result = new JSONObject(object.toString());

                    if(result.isNull("list") || StringUtils.isBlank(result.getString("list"))){
                        tvChooseName.setVisibility(View.GONE);
                        layoutRelated.setVisibility(View.GONE);
                    }else{
                        Gson gson = new Gson();
                        // Gson needs the TypeToken to keep the generic List<GoodsItem> type, which
                        // erasure would otherwise lose.
                        final List<GoodsItem> list = gson.fromJson(result.getString("list"), new TypeToken<List<GoodsItem>>(){}.getType());
                        GoodsAdapter adapter = new GoodsAdapter(GoodsDetailActivity.this, list);
                        chooseGoods.setAdapter(adapter);
                        // The title is fetched before the null check. The label is only updated
                        // when the value is not JSON null.
                        Object title = result.get("title");
                        if(!result.isNull("title")){
                            tvChooseName.setText(title.toString());
                        }

                        int listSize = list.size();
                        DisplayMetrics dm = new DisplayMetrics();
                        getWindowManager().getDefaultDisplay().getMetrics(dm);
                        float density  = dm.density;

                        ViewGroup.LayoutParams params = chooseGoods.getLayoutParams();
                        // The grid lays every item out in one row, wide enough for the horizontal
                        // scroller. For example, at density 2.0 each item is 300px with 10px gaps,
                        // so 4 items give 4*300 + 3*10 = 1230px.
                        int itemWidth = (int)(150 *density);
                        int spacingWidth = (int)(5 * density);
                        params.width = itemWidth*listSize+ (listSize-1)*spacingWidth;

                        // NO_STRETCH and one column per item keep each cell at the fixed column
                        // width instead of stretching cells to fill the grid.
                        chooseGoods.setStretchMode(GridView.NO_STRETCH);
                        chooseGoods.setNumColumns(listSize);
                        chooseGoods.setHorizontalSpacing(spacingWidth);
                        chooseGoods.setColumnWidth(itemWidth);
                        chooseGoods.setLayoutParams(params); // 重点

                        chooseGoods.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                            @Override
                            public void onItemClick(AdapterView<?> parent, View view,
                                                    int position, long id) {
                                // The captured list is indexed by the tapped position. The
                                // category, id and name decide which screen ActivityUtils opens.
                                GoodsItem model = list.get(position);
                                if(model != null){
                                    int category = model.getCategory();
                                    int Id = model.getId();
                                    String name = model.getName();
                                    ActivityUtils.openCategoryActivity(GoodsDetailActivity.this, category, Id, name);
                                }

                            }

                        });
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    tvChooseName.setVisibility(View.GONE);
                    layoutRelated.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * The request codes map to the screens opened above: 100 for the cart screen, 101 for sharing,
     * 102 for login before favoriting and 103 for login before buying.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if(requestCode == 100){
            // On 814 from the cart screen this activity finishes. On 820 it toasts and shows the
            // stored cart count as a plain number.
            if(resultCode == 814){
                finish();
            }else if(resultCode == 820){
                ToastUtil.getInstance().show(getResources().getString(R.string.add_goods_cart_success));
                int _goodsNum = MyPreferenceManager.getInstance().getInt("goods_category_sum", 0);
                tvGoodsNum.setText(String.valueOf(_goodsNum));
            }

        }else if(requestCode == 101){
            // The share screen's codes 300, 301 and 302 each get their own toast, and any other
            // code is ignored.
            switch(resultCode){
                case 300:
                    ToastUtil.getInstance().show(R.string.share_succeed);
                    break;
                case 301:
                    ToastUtil.getInstance().show(R.string.share_cancel);
                    break;
                case 302:
                    ToastUtil.getInstance().show(R.string.share_error);
                    break;

            }
        }else if(requestCode == 102){
            // Only 806 retries the favorite, and it does so with retry true so that a further -4
            // cannot reopen login.
            if(resultCode == 806){
                onFavorite(true);
            }
        }else if(requestCode == 103){
            // 806 is treated as login success. The buy-now intent is then rebuilt and started
            // under request 100, so its result is handled like the normal buy-now flow.
            if(resultCode == 806){
                Intent intent = new Intent();
                intent.setClass(GoodsDetailActivity.this, AddCartActivity.class);
                Bundle mBundle = new Bundle();
                mBundle.putSerializable("cart", goods);
                intent.putExtras(mBundle);
                intent.putExtra("action_type", 101);
                intent.putExtra("action_category", 1);
                intent.putExtra("goodsnum", goodsNum);
                startActivityForResult(intent, 100);
            }
        }
    }

    /**
     * Undoes the ButterKnife binding and EventBus registration made in onCreate, so that no more
     * events reach the destroyed activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        ButterKnife.unbind(this);
        EventBus.getDefault().unregister(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back press, with repeat count 0, is handled here. It goes through
        // closeActivity and is consumed, while held repeats and other keys go to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            closeActivity();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * When the application's isOpenMain flag is false, MainActivity is started before finishing,
     * so it opens in place of this screen. The fade transition must follow finish to apply to this
     * exit.
     */
    private void closeActivity() {
        if (!TaiwanApplication.isOpenMain) {
            Intent intent = new Intent();
            intent.setClass(this, MainActivity.class);
            startActivity(intent);
        }
        finish();
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    /**
     * EventBus delivers onEventMainThread methods on the main thread, so the views can be touched
     * here. TIMER_TASK is the only action handled.
     */
    public void onEventMainThread(EventAction event) {
        switch (event) {
            case TIMER_TASK:
                initCountdown();
                break;
        }
    }

    /**
     * The countdown view is shown only when the status equals 3 and refreshBackDate accepts the
     * pre-back countdown, and the travel message is then cleared. In every other case the view is
     * hidden and the message is shown.
     */
    private void initCountdown () {
        Countdown countdown = TaiwanApplication.getInstance().getCountdown();
        if (countdown.getCountdownStatus() == 3) {
            if(backCountdownView.refreshBackDate(countdown.getPreBackCountdown())){
                backCountdownView.setVisibility(View.VISIBLE);
                tvInTravelMsg.setText("");
            }else{
                backCountdownView.setVisibility(View.GONE);
                tvInTravelMsg.setText(countdown.getInTravelMsg());
            }
        } else {
            backCountdownView.setVisibility(View.GONE);
            tvInTravelMsg.setText(countdown.getInTravelMsg());
        }
    }


    /**
     * Only mScrollView2 has pull-refresh enabled, so this runs when the description pane is pulled
     * down. It hides the pinned tab bar, resets both views' pull states and slides the summary
     * pane back in.
     */
    @Override
    public void onRefresh() {
        layoutParentTag.setVisibility(View.GONE);
        viewPager.setFocusable(false);
        mScrollView.scrollTo(10, 10);
        onLoad();
        pullBottom();
    }



    /**
     * Only mScrollView has pull-load enabled, so this runs when the summary pane is pulled up. The
     * description pane is reset to its top before it slides in.
     */
    @Override
    public void onLoadMore() {
        mScrollView2.scrollTo(0, 0);
        onLoad();
        pullTop();
    }

    /**
     * Both views are stopped whichever one fired, so neither keeps a header or footer in its
     * loading state after the swap.
     */
    private void onLoad() {
        mScrollView.stopRefresh();
        mScrollView.stopLoadMore();
        mScrollView2.stopRefresh();
        mScrollView2.stopLoadMore();
    }

    /**
     * The summary pane slides in from the top while the description pane is hidden straight away.
     */
    private void pullBottom(){


        Animation TopAnimation = AnimationUtils.loadAnimation(GoodsDetailActivity.this, R.anim.slide_in_from_top);
        mScrollView.startAnimation(TopAnimation);
        mScrollView.setVisibility(View.VISIBLE);
        mScrollView2.setVisibility(View.GONE);
    }

    /**
     * The description pane slides in from the bottom. The pinned bar is shown again 500ms later,
     * through a Handler created on the main thread.
     */
    private void pullTop(){

        Animation TopAnimation = AnimationUtils.loadAnimation(GoodsDetailActivity.this, R.anim.slide_in_from_bottom);
        mScrollView2.startAnimation(TopAnimation);
        mScrollView2.setVisibility(View.VISIBLE);
        mScrollView.setVisibility(View.GONE);
        new Handler().postDelayed(new Runnable() {
            public void run() {
                layoutParentTag.setVisibility(View.VISIBLE);
            }
        }, 500);
    }
}
