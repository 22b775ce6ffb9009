/*
 * Shows a product detail screen whose request, comment category and order screen depend on the
 * "category" extra: 2, 4 and 6 are handled, and any other value uses the goods-detail request
 * without an id. onCreate builds the top panel and reads the intent. The request in onLoading
 * fills that panel, then builds the bottom panel (HTML description and attention tabs) with
 * initScrollView2, and only then loads related goods into the grid it created. The two
 * XScrollViews share this activity as their listener: pulling up on the top panel calls onLoadMore
 * to slide the bottom panel in, and pulling down on the bottom panel calls onRefresh to bring the
 * top back. Fields parsed from the response (id, prices, goodsNum, limitNum, names) are reused
 * later by the buy, share and comment actions.
 */
package com.obnolia.gou.korea.ui.goods;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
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
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.viewpagerindicator.CirclePageIndicator;
import com.obnolia.android.common.util.StringUtils;
import com.obnolia.android.common.util.ValueUtils;
import com.obnolia.android.widget.XScrollView;
import com.obnolia.gou.korea.R;
import com.obnolia.gou.korea.TaiwanApplication;
import com.obnolia.gou.korea.adapter.GoodsAdapter;
import com.obnolia.gou.korea.adapter.GoodsDetailAdapter;
import com.obnolia.gou.korea.common.util.ArithUtil;
import com.obnolia.gou.korea.common.util.DisplayUtils;
import com.obnolia.android.common.util.JsonUtil;
import com.obnolia.gou.korea.common.util.Logger;
import com.obnolia.gou.korea.common.util.MathExtend;
import com.obnolia.gou.korea.common.util.MyPreferenceManager;
import com.obnolia.gou.korea.common.util.ToastUtil;
import com.obnolia.gou.korea.controller.GoodsController;
import com.obnolia.gou.korea.enums.EventAction;
import com.obnolia.gou.korea.http.API;
import com.obnolia.gou.korea.http.HttpRequest;
import com.obnolia.gou.korea.http.ResponseListener;
import com.obnolia.gou.korea.model.CartGoods;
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
import com.obnolia.gou.korea.ui.cart.CartActivity;
import com.obnolia.gou.korea.ui.tour.TPOrderConfirmActivity;
import com.obnolia.gou.korea.ui.wifiservice.WifiInfoEditActivity;
import com.obnolia.gou.korea.widget.CountdownView;
import com.obnolia.gou.korea.widget.SquareGridView;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Buttons wired with setOnClickListener go to onClick. The title-bar views bound through
 * ButterKnife go to OnClick. Both scroll views report pulls through the IXScrollViewListener
 * methods.
 */
public class GoodsCombinDetailActivity extends BaseRequestFragmentActivity implements View.OnClickListener, XScrollView.IXScrollViewListener {

    protected static final String TAG = "GoodsCombinDetailActivity";

    /**
     * mWebView1 shows the description HTML and mWebView2 the attention HTML. The radio group keeps
     * exactly one of them visible.
     */
    private WebView mWebView1, mWebView2;

    /**
     * Top panel holding the image pager, prices, latest comment and activity info. Only its footer
     * pull is enabled, and that pull leads to onLoadMore.
     */
    private XScrollView mScrollView;

    /**
     * Bottom panel, created only in initScrollView2 after a successful detail response. Only its
     * header pull is enabled, and that pull leads to onRefresh.
     */
    private XScrollView mScrollView2;

    /**
     * Tab group that is moved at runtime between layoutTag, inside the scrolling content, and
     * layoutParentTag, a bar outside it.
     */
    private RadioGroup mRadioGroup;

    private TextView Titletv;

    private SquareGridView chooseGoods;

    private TextView tvLastContent, tvLastDete, tvLastNickName, tvServiceTime, tvAheadOrderTime;

    private TextView tvChooseName, tvInTravelMsg;

    private LinearLayout layoutLast, layoutServiceInfo;

    private View lastView, dividerView;

    private HorizontalScrollView layoutRelated;

    /**
     * layoutTag is the inline slot in the bottom content. layoutParentTag is the fixed bar taken
     * from the activity layout, where the tabs are pinned once scrolled.
     */
    private LinearLayout layoutTag, layoutParentTag;

    /**
     * Image URLs taken from the response "imgs" list. They feed the pager adapter.
     */
    private String[] imgs = null;

    private LinearLayout layoutComment, layoutActivity;

    /**
     * id starts from the intent and is replaced by the id in the response. activityId is read only
     * when an activity name is present, and is passed to ActivityActivity.
     */
    private int id, activityId;

    /**
     * Stock and purchase limit from the response. They are forwarded unchanged to the order
     * screens in onNowBy.
     */
    private int goodsNum, limitNum;

    /**
     * Selects the request in onLoading, the order screen in onNowBy and the related-goods
     * category. Only 2, 4 and 6 have dedicated branches.
     */
    private int category;

    /**
     * Stays empty until a successful load copies smallImg into it, so sharing earlier sends an
     * empty image URL.
     */
    private String shareImageUrl = "";

    private String goodsName = "";

    private String brief = "";

    /**
     * Raw HTML from the response. It is loaded into mWebView1 when initScrollView2 runs, so it
     * must be parsed before that call.
     */
    private String description = "";

    /**
     * Raw HTML from the response, loaded into mWebView2 by initScrollView2.
     */
    private String attention = "";

    private TextView tvName, tvPromotePrice, tvShopPrice;

    private TextView tvLocalPrice, tvDeliveryMode;

    private TextView tvItemActivityName, tvActivityName, tvActivityDetail;

    /**
     * promotePrice is shown as the sale price and sent as "promotePrice". shopPrice is sent as
     * "price" when buying.
     */
    double promotePrice = 0.00, shopPrice;

    /**
     * Cart entry assembled from the response with the small image, id, name, promote price and
     * quantity 1.
     */
    private CartGoods goods = null;

    private String shareUrl = "";

    private String smallImg = "";

    private TextView tvCommentStat, tvCommentDesc;

    private TextView tvSaleNum;

    private RatingBar ratingBarLast;

    private Button btnAddCart;

    private ViewPager viewPager;

    private CirclePageIndicator indicator;

    private TextView tvGoodsNum;

    private GoodsDetailAdapter adapter;

    private ImageView ivDefault;

    /**
     * Category sent to the comment list. It defaults to 3, and onLoading switches it to 1 for
     * category 6.
     */
    private int commentCategory = 3;

    /**
     * Return-trip countdown. Its visibility is recomputed by initCountdown at setup and on every
     * TIMER_TASK event.
     */
    private CountdownView backCountdownView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflates the screen with a product-detail title and a share drawable for the title
        // button.
        setContentDrawableView(R.layout.activity_combin_goods_detail, R.string.product_detail,
                R.drawable.selector_btn_share);
        ButterKnife.bind(this);
        // Registration lets onEventMainThread receive timer events. onDestroy unregisters it to
        // balance this call.
        EventBus.getDefault().register(this);
        setHideTitle();
        Titletv = (TextView) findViewById(R.id.tvTitle);
        Titletv.setText(getResources().getString(R.string.product_detail));
        tvGoodsNum = (TextView) findViewById(R.id.goods_num);
        btnAddCart = (Button) findViewById(R.id.btn_buy_now);
        findViewById(R.id.layout_cart).setOnClickListener(this);
        btnAddCart.setOnClickListener(this);
        // Builds the top panel before the intent is read; it does not depend on id or category.
        initScrollView1();
        Intent intent = getIntent();
        // Missing extras give id 0 and category 0. Category 0 falls to the default branch of
        // onLoading, and onNowBy then starts no order screen for a logged-in user.
        id = intent.getIntExtra("id", 0);
        category = intent.getIntExtra("category", 0);
    }

    protected void initScrollView1() {
        mScrollView = (XScrollView) findViewById(R.id.scroll_view);
        String normal = getResources().getString(R.string.pullup_show_product_info);
        String ready = getResources().getString(R.string.pullup_show_product_ready);
        mScrollView.setFooterText(normal, ready);
        // Disables pull-down and enables only a manual pull-up, so this panel can only hand over
        // to the bottom panel.
        mScrollView.setPullRefreshEnable(false);
        mScrollView.setPullLoadEnable(true);
        mScrollView.setAutoLoadEnable(false);
        mScrollView.setIXScrollViewListener(this);

        // The top content is inflated without a parent and then handed to the scroll view by
        // setView below.
        View content = LayoutInflater.from(this).inflate(R.layout.goods_topview_detail, null);
        if (content != null) {
            layoutComment = (LinearLayout) content.findViewById(R.id.layout_comment);
            viewPager = (ViewPager) content.findViewById(R.id.pager);
            indicator = (CirclePageIndicator) content.findViewById(R.id.indicator);
            tvActivityName = (TextView) content.findViewById(R.id.tv_activity_name);
            ivDefault = (ImageView) content.findViewById(R.id.iv_default);

            tvName = (TextView) content.findViewById(R.id.tv_name);
            tvPromotePrice = (TextView) content.findViewById(R.id.promote_price);
            tvShopPrice = (TextView) content.findViewById(R.id.shop_price);
            tvCommentStat = (TextView) content.findViewById(R.id.comment_stat);
            tvCommentDesc = (TextView) content.findViewById(R.id.comment_desc);
            tvLastContent = (TextView) content.findViewById(R.id.last_content);
            tvLastNickName = (TextView) content.findViewById(R.id.tv_last_nickName);
            tvLastDete = (TextView) content.findViewById(R.id.last_dete);
            ratingBarLast = (RatingBar) content.findViewById(R.id.ratingBarStar);

            tvLocalPrice = (TextView) content.findViewById(R.id.local_price);
            tvDeliveryMode = (TextView) content.findViewById(R.id.tv_delivery_mode);
            backCountdownView = (CountdownView) content.findViewById(R.id.backCountdownView);
            tvInTravelMsg = (TextView) content.findViewById(R.id.tv_inTravelMsg);

            layoutActivity = (LinearLayout) content.findViewById(R.id.layout_activity);
            tvSaleNum = (TextView) content.findViewById(R.id.tv_saleNum);
            tvItemActivityName = (TextView) content.findViewById(R.id.activity_name);
            tvActivityDetail = (TextView) content.findViewById(R.id.activity_detail);
            layoutLast = (LinearLayout) content.findViewById(R.id.layout_last);
            lastView = content.findViewById(R.id.divider_comment);
            dividerView = content.findViewById(R.id.divider_activity);

            layoutServiceInfo = (LinearLayout) content.findViewById(R.id.layout_service_info);
            tvAheadOrderTime = (TextView) content.findViewById(R.id.tv_aheadOrderTime);
            tvServiceTime = (TextView) content.findViewById(R.id.tv_serviceTime);

            // The promise icon, activity row and comment row all route to onClick, which switches
            // on their view ids.
            content.findViewById(R.id.iv_promise).setOnClickListener(this);
            layoutActivity.setOnClickListener(this);
            layoutComment.setOnClickListener(this);

        }
        // Dot colour for pages other than the current one, given as an ARGB integer.
        indicator.setPageColor(0x90968569);
        mScrollView.setView(content);
        backCountdownView.setTextColor(getResources().getColor(R.color.base_subhead_title));
        backCountdownView.setTextBackground(R.drawable.black_border);
        // Shows the countdown or the in-travel message right away, instead of waiting for the
        // first timer event.
        initCountdown();
    }

    protected void initScrollView2() {

        mScrollView2 = (XScrollView) findViewById(R.id.scroll_view2);
        // The mirror image of the top panel: only pull-down is enabled, so this panel can only
        // return to the top panel.
        mScrollView2.setPullRefreshEnable(true);
        mScrollView2.setPullLoadEnable(false);
        mScrollView2.setAutoLoadEnable(false);
        mScrollView2.setIXScrollViewListener(this);
        String normal = getResources().getString(R.string.pulldown_show_product_info);
        String ready = getResources().getString(R.string.pulldown_show_product_ready);
        // Passes the pull-down header texts to the scroll view before its content is set.
        mScrollView2.getHeaderText(normal, ready);
        mScrollView2.setCustomView();

        // Fixed bar outside the scroll view. The scroll listener below moves the tabs into it, and
        // onRefresh and pullTop toggle its visibility.
        layoutParentTag = (LinearLayout) findViewById(R.id.bar);

        View content = LayoutInflater.from(this).inflate(R.layout.combin_bottomview_detail, null);
        if (content != null) {
            mRadioGroup = (RadioGroup) content.findViewById(R.id.radioGroup);
            mWebView1 = (WebView) content.findViewById(R.id.wv_desc1);
            mWebView2 = (WebView) content.findViewById(R.id.wv_desc2);

            layoutRelated = (HorizontalScrollView) content.findViewById(R.id.layout_related);
            tvChooseName = (TextView) content.findViewById(R.id.tv_choose_name);
            chooseGoods = (SquareGridView) content.findViewById(R.id.choose_goods);
            layoutTag = (LinearLayout) content.findViewById(R.id.layout_tag);
        }
        // Keeps the related-goods grid from taking focus inside the scroll view.
        chooseGoods.setFocusable(false);


        mWebView1.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        WebSettings webSettings = mWebView1.getSettings();
        webSettings.setJavaScriptEnabled(true);

        mWebView2.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        WebSettings webSettings2 = mWebView2.getSettings();
        webSettings2.setJavaScriptEnabled(true);

        // The inline style scales every image to the web view width. The HTML comes from the
        // fields parsed in onLoading, and a null base URL means relative links have no origin.
        mWebView1.loadDataWithBaseURL(null, "<style type=\"text/css\">img{width:100%}</style>" + description,
                mimeType, encoding, null);
        mWebView2.loadDataWithBaseURL(null, "<style type=\"text/css\">img{width:100%}</style>" + attention, mimeType,
                encoding, null);

        // Switches which HTML block is visible. Any other checked id leaves both views as they
        // are.
        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                switch (checkedId) {
                    case R.id.rbtn_info:
                        mWebView1.setVisibility(View.VISIBLE);
                        mWebView2.setVisibility(View.GONE);
                        break;
                    case R.id.rbtn_service:
                        mWebView1.setVisibility(View.GONE);
                        mWebView2.setVisibility(View.VISIBLE);
                        break;
                    default:
                        break;
                }
            }
        });

        mScrollView2.setView(content);

        // Pin threshold of 48 dp converted to pixels. On a density-2 screen this is 96 px.
        final int searchLayoutTop = DisplayUtils.dip2px(this, 48);

        // Pins the tab bar to the top container once the content scrolls past it
        mScrollView2.setScrollViewListener(new XScrollView.ScrollViewListener() {

            @Override
            public void onScrollChanged(XScrollView scrollView, int x, int y, int oldx, int oldy) {
                // With a 96 px threshold, y = 120 moves the tabs into the fixed bar and y = 50
                // moves them back. The parent checks stop a view from being added twice while
                // scrolling within one side.
                if (y >= searchLayoutTop) {
                    if (mRadioGroup.getParent() != layoutParentTag) {
                        layoutTag.removeView(mRadioGroup);
                        layoutParentTag.addView(mRadioGroup);
                    }
                } else {
                    if (mRadioGroup.getParent() != layoutTag) {
                        layoutParentTag.removeView(mRadioGroup);
                        layoutTag.addView(mRadioGroup);
                    }
                }
                Logger.getInstace().i(TAG, "searchLayoutTop:" + searchLayoutTop + ";y:" + y);

            }
        });
    }

    @Override
    public void onLoading() {
        // Builds the request from category. Category 4 sends no id, only the token, and an unknown
        // category keeps the goods-detail request without an id.
        Map<String, String> params = new HashMap<String, String>();
        API api = API.GOODS_DETAIL;
        switch (category) {
            case 2:
                commentCategory = 3;
                api = API.TOUR_DETAIL_PRODUCT_NEW;
                params.put("id", String.valueOf(id));
                break;
            case 4:
                commentCategory = 3;
                api = API.TOUR_WIFI_DETAIL_NEW;
                break;
            case 6:
                commentCategory = 1;
                api = API.GOODS_DETAIL;
                params.put("id", String.valueOf(id));
                break;
            default:
                break;
        }
        // The token is an empty string when none is stored, and is sent on every request type.
        params.put("token", MyPreferenceManager.getInstance().getString("token", ""));
        HttpRequest.getInstance().post(api, params, new ResponseListener() {

            @Override
            public void onResponse(RequestResult requestResult) {
                super.onResponse(requestResult);
                // Any missing key read with getString, getDouble, getInt or getJSONObject throws
                // here. Control then goes to the catch block and onError, so a partial response
                // leaves the screen in its error state.
                try {
                    if (requestResult.isSuccess()) {
                        String format_cny = getResources().getString(R.string.format_cny);
                        String format_comment = getResources().getString(R.string.format_comment_detail);
                        String format_sale_num = getResources().getString(R.string.format_sale_num);
                        String format_localPrice = getResources().getString(R.string.format_local_price);

                        JSONObject result = new JSONObject(requestResult.getResult());
                        // optString returns an empty string for a missing key, so the share URL
                        // and image never abort the load.
                        shareUrl = result.optString("shareUrl");
                        smallImg = result.optString("smallImg");
                        goodsName = result.getString("name");
                        shopPrice = result.getDouble("shopPrice");
                        String localPrice = result.getString("localPrice");
                        promotePrice = result.getDouble("promotePrice");
                        brief = result.getString("brief");
                        String _commentNum = result.getString("commentNum");
                        double avgStar = result.getDouble("avgStar");
                        description = result.getString("description");
                        attention = result.getString("attention");

                        // Replaces the intent id with the server's id. This value is used for the
                        // cart, comments, related goods and ordering.
                        id = result.getInt("id");
                        goodsNum = result.getInt("goodsNum");
                        limitNum = result.getInt("limitNum");
                        int saleNum = result.getInt("saleNum");
                        tvSaleNum.setText(String.format(format_sale_num, saleNum));
                        // Status 3 or 4 hides the buy button and shows the invalid label. Other
                        // values, or a null status, keep the buy button visible.
                        if (!result.isNull("status")) {
                            int status = result.getInt("status");
                            if (status == 3 || status == 4) {
                                findViewById(R.id.btn_buy_now).setVisibility(View.GONE);
                                findViewById(R.id.tv_invalid).setVisibility(View.VISIBLE);
                            }
                        }
                        // The service-info row appears only when both times are present. Otherwise
                        // it keeps its layout default.
                        if (!result.isNull("aheadOrderTime") && !result.isNull("serviceTime")) {
                            layoutServiceInfo.setVisibility(View.VISIBLE);
                            String fEntryDate = getResources().getString(R.string.format_entry_date);
                            String fCustomerService = getResources().getString(R.string.format_customer_service_label);
                            tvAheadOrderTime.setText(String.format(fEntryDate, result.getString("aheadOrderTime")));
                            tvServiceTime.setText(String.format(fCustomerService, result.getString("serviceTime")));
                        }
                        if (!result.isNull("comment")) {
                            JSONObject comment = result.getJSONObject("comment");
                            String content = comment.getString("content");
                            String dete = comment.getString("date");
                            String nickName = comment.getString("nickName");
                            int star = comment.getInt("star");
                            tvLastContent.setText(content);
                            tvLastDete.setText(dete);
                            // Masks the reviewer name to its first and last characters: "Alice"
                            // becomes "A****e". Names of two characters or fewer are shown as they
                            // are.
                            char charNikeName[] = nickName.toCharArray();
                            if (charNikeName.length > 2) {
                                tvLastNickName.setText(new StringBuilder().append(charNikeName[0]).append("****")
                                        .append(charNikeName[charNikeName.length - 1]));
                            } else {
                                tvLastNickName.setText(nickName);
                            }
                            ratingBarLast.setRating(star);
                            layoutLast.setVisibility(View.VISIBLE);
                            lastView.setVisibility(View.VISIBLE);
                        }

                        // A null or blank delivery mode hides the label instead of showing empty
                        // text.
                        if (!result.isNull("deliveryMode") && !StringUtils.isBlank(result.getString("deliveryMode"))) {
                            String deliveryMode = result.getString("deliveryMode");
                            tvDeliveryMode.setText(deliveryMode);
                            tvDeliveryMode.setVisibility(View.VISIBLE);
                        } else {
                            tvDeliveryMode.setVisibility(View.GONE);
                        }

                        // A present activity name requires "activityId" too, since getInt throws
                        // without it. Without a name, the activity row, badge and its divider are
                        // all hidden.
                        if (!result.isNull("activityName") && !StringUtils.isBlank(result.getString("activityName"))) {
                            activityId = result.getInt("activityId");
                            String activityName = result.getString("activityName");
                            tvActivityName.setText(activityName);
                            tvActivityName.setVisibility(View.VISIBLE);
                            tvItemActivityName.setText(activityName);
                            layoutActivity.setVisibility(View.VISIBLE);
                            if (!result.isNull("activityDetail")) {
                                JSONArray activityDetails = result.getJSONArray("activityDetail");
                                StringBuffer activityDetail = new StringBuffer();
                                if (activityDetails != null) {
                                    int activityCount = activityDetails.length();
                                    for (int i = 0; i < activityCount; i++) {
                                        // Each detail entry is cast to String, so a non-string
                                        // element throws into the catch block. Entries are joined
                                        // with newlines, with none after the last one: ["a","b"]
                                        // gives "a\nb".
                                        activityDetail.append(((String) activityDetails.get(i)).toString());
                                        if (i < activityCount - 1) {
                                            activityDetail.append("\n");
                                        }
                                    }
                                    tvActivityDetail.setText(activityDetail.toString());
                                }
                            }
                        } else {
                            layoutActivity.setVisibility(View.GONE);
                            tvActivityName.setVisibility(View.GONE);
                            dividerView.setVisibility(View.GONE);
                        }

                        tvName.setText(goodsName);
                        tvPromotePrice.setText(String.format(format_cny, ArithUtil.formatPrice(promotePrice)));
                        tvShopPrice.setText(String.format(format_cny, ArithUtil.formatPrice(shopPrice)));
                        tvLocalPrice.setText(String.format(format_localPrice, localPrice));
                        tvCommentDesc.setText(String.format(format_comment, String.valueOf(_commentNum)));
                        // The rating text is set only for a positive average. A zero average keeps
                        // the layout's default text.
                        if (avgStar > 0.00) {
                            tvCommentStat.setText(String.valueOf(MathExtend.formatPrice(avgStar)));
                        }

                        // Parses the body a second time as a map to read "imgs" as a list. A
                        // missing "imgs" key gives null, and toArray then throws into the catch
                        // block.
                        Map<String, Object> _result = JsonUtil.jsonToMap(requestResult.getResult());
                        List<String> _imgs = (List<String>) _result.get("imgs");
                        imgs = _imgs.toArray(new String[_imgs.size()]);

                        goods = new CartGoods();

                        shareImageUrl = smallImg;
                        goods.setImg(smallImg);

                        // The pager is resized to a square as wide as the screen. Without images,
                        // a default picture replaces the pager.
                        if (imgs != null && imgs.length > 0) {
                            adapter = new GoodsDetailAdapter(GoodsCombinDetailActivity.this, imgs);
                            viewPager.setAdapter(adapter);
                            indicator.setViewPager(viewPager);
                            int width = DisplayUtils.getInstance().getWidth();
                            ViewGroup.LayoutParams para = viewPager.getLayoutParams();
                            para.height = width;
                            para.width = width;
                            viewPager.setLayoutParams(para);
                        } else {
                            viewPager.setVisibility(View.GONE);
                            ivDefault.setVisibility(View.VISIBLE);
                        }
                        goods.setId(id);
                        goods.setName(goodsName);
                        goods.setPrice(promotePrice);
                        goods.setQuantity(1);

                        // The order matters here. initScrollView2 needs description and attention
                        // already parsed, and getRelatedProduct needs the chooseGoods grid that
                        // initScrollView2 creates.
                        showSuccessView();
                        initScrollView2();

                        getRelatedProduct(id);
                    } else {
                        onError();
                    }
                } catch (Exception e) {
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

    @Override
    protected void onResume() {
        super.onResume();
        // Cart count cached in preferences. Values above 99 show as "99+", so 150 becomes "99+"
        // and 42 stays "42".
        int goodsCount = MyPreferenceManager.getInstance().getInt("goods_category_sum", 0);
        String goodsCountString = ValueUtils.toString(goodsCount);
        if (goodsCount > 99) {
            goodsCountString = "99+";
        }
        tvGoodsNum.setText(goodsCountString);

    }

    /**
     * Two back views and two share views map to the same actions.
     */
    @OnClick({R.id.iv_back, R.id.iv_share, R.id.ivBack, R.id.iv_meun})
    public void OnClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                closeActivity();
                break;
            case R.id.ivBack:
                closeActivity();
                break;
            case R.id.iv_share:
                showShare();
                break;
            case R.id.iv_meun:
                showShare();
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // One intent is shared by the branches that start a screen. The buy branch builds its own
        // in onNowBy.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.btn_buy_now:
                onNowBy();
                break;
            case R.id.layout_comment:
                intent.setClass(this, GoodsCommentListActivity.class);
                intent.putExtra("goodsId", id);
                intent.putExtra("category", commentCategory);
                startActivity(intent);
                break;
            case R.id.iv_promise:
                intent.setClass(this, PromiseActivity.class);
                startActivity(intent);
                break;
            case R.id.layout_activity:
                intent.setClass(this, ActivityActivity.class);
                intent.putExtra("id", activityId);
                startActivity(intent);
                break;
            case R.id.layout_cart:
                intent.setClass(this, CartActivity.class);
                startActivity(intent);
                break;
        }
    }

    private void showShare() {
        Intent intent = new Intent();
        intent.putExtra("shareTitle", goodsName);
        intent.putExtra("shareText", brief);
        intent.putExtra("shareUrl", shareUrl);
        intent.putExtra("shareImageUrl", shareImageUrl);
        // The share screen is started with request 101. onActivityResult turns its result codes
        // 300, 301 and 302 into toasts.
        intent.putExtra("pageType", 2);
        intent.setClass(this, ShareActivity.class);
        startActivityForResult(intent, 101);
    }

    private void onNowBy() {
        Intent intent = new Intent();
        intent.putExtra("id", id);
        intent.putExtra("name", goodsName);
        // "price" carries the shop price and "promotePrice" the sale price, both from the last
        // successful load.
        intent.putExtra("price", shopPrice);
        intent.putExtra("promotePrice", promotePrice);
        intent.putExtra("goodsNum", goodsNum);
        intent.putExtra("limitNum", limitNum);

        UserInfo userInfo = TaiwanApplication.getInstance().getUserInfo();
        // Logged-out users are sent to login with request 103. A result of 806 calls this method
        // again, so the purchase resumes with the same extras.
        if (userInfo.isLogin()) {
            // Category 2 opens tour order confirmation, 4 opens Wi-Fi info entry and 6 opens
            // preferential order confirmation. Any other category starts nothing.
            if (category == 2) {
                intent.setClass(this, TPOrderConfirmActivity.class);
                startActivity(intent);
            } else if (category == 4) {
                intent.setClass(this, WifiInfoEditActivity.class);
                startActivity(intent);
            } else if (category == 6) {
                intent.setClass(this, GoodsPreferentialConfirmOrderActivity.class);
                startActivity(intent);
            }
        } else {
            intent.setClass(this, LoginActivity.class);
            startActivityForResult(intent, 103);
        }
    }

    private void getRelatedProduct(int id) {
        // The related-goods request uses category 1 in place of 6, and passes other categories
        // through as they are: 2 stays 2.
        int apiCategory = category == 6 ? 1 : category;
        new GoodsController().getRelatedGoods(apiCategory, id, new ResponseListener() {
            @Override
            public void onResponse(Object object) {
                super.onResponse(object);
                try {
                    JSONObject result = new JSONObject(object.toString());
                    // A null or blank list hides both the title and the related row. Any parse
                    // exception does the same in the catch block.
                    if (!result.isNull("list") && !StringUtils.isBlank(result.getString("list"))) {
                        Gson gson = new Gson();
                        final List<GoodsItem> list = gson.fromJson(result.getString("list"),
                                new TypeToken<List<GoodsItem>>() {
                                }.getType());

                        GoodsAdapter adapter = new GoodsAdapter(GoodsCombinDetailActivity.this, list);
                        chooseGoods.setAdapter(adapter);
                        // result.get throws for a missing "title" key, which moves to the catch
                        // block and hides the section even though the adapter is already set.
                        Object title = result.get("title");
                        if (!result.isNull("title")) {
                            tvChooseName.setText(title.toString());
                        }

                        int listSize = list.size();
                        DisplayMetrics outMetrics = new DisplayMetrics();
                        getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
                        final float density = outMetrics.density;
                        ViewGroup.LayoutParams params = chooseGoods.getLayoutParams();
                        // Lays the grid out as one row inside the horizontal scroll. For 3 items
                        // at density 2, each item is 300 px wide with 10 px spacing, giving 3*300
                        // + 2*10 = 920 px.
                        int itemWidth = (int) (150 * density);
                        int spacingWidth = (int) (5 * density);
                        params.width = itemWidth * listSize + (listSize - 1) * spacingWidth;
                        chooseGoods.setStretchMode(GridView.NO_STRETCH);
                        chooseGoods.setNumColumns(listSize);
                        chooseGoods.setHorizontalSpacing(spacingWidth);
                        chooseGoods.setColumnWidth(itemWidth);
                        chooseGoods.setLayoutParams(params);

                        chooseGoods.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                // Uses the list captured at bind time. The item's own category and
                                // id, which shadow the fields, choose the screen to open.
                                GoodsItem model = list.get(position);
                                if (model != null) {
                                    int category = model.getCategory();
                                    int Id = model.getId();
                                    String name = model.getName();
                                    ActivityUtils.openCategoryActivity(GoodsCombinDetailActivity.this, category, Id,
                                            name);
                                }
                            }

                        });
                    } else {
                        tvChooseName.setVisibility(View.GONE);
                        layoutRelated.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    tvChooseName.setVisibility(View.GONE);
                    layoutRelated.setVisibility(View.GONE);
                }
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 100: result 814 closes this screen, and 820 shows a toast and refreshes the cart
        // count. This count is the raw stored value, without the "99+" cap used in onResume.
        if (requestCode == 100) {
            if (resultCode == 814) {
                this.finish();
            } else if (resultCode == 820) {
                ToastUtil.getInstance().show(getResources().getString(R.string.add_goods_cart_success));

                int _goodsNum = MyPreferenceManager.getInstance().getInt("goods_category_sum", 0);
                tvGoodsNum.setText(String.valueOf(_goodsNum));
            }
        } else if (requestCode == 101) {
            switch (resultCode) {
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
        } else if (requestCode == 102) {

        } else if (requestCode == 103) {
            // 806 from the login screen repeats the buy action. Other login results do nothing.
            if (resultCode == 806) {
                onNowBy();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases ButterKnife bindings and the EventBus registration made in onCreate.
        ButterKnife.unbind(this);
        EventBus.getDefault().unregister(this);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back-key event acts. Repeats from a held key fall through to the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            closeActivity();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void closeActivity() {
        // When the main screen is not open, it is started before finishing, so leaving does not
        // exit the app's task.
        if (!TaiwanApplication.isOpenMain) {
            Intent intent = new Intent();
            intent.setClass(this, MainActivity.class);
            startActivity(intent);
        }
        this.finish();
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    /**
     * EventBus delivers events to this method on the main thread because of the onEventMainThread
     * name. Each TIMER_TASK refreshes the countdown.
     */
    public void onEventMainThread(EventAction event) {
        if (event == EventAction.TIMER_TASK) {
            initCountdown();
        }
    }

    private void initCountdown() {
        Countdown countdown = TaiwanApplication.getInstance().getCountdown();
        // The countdown shows only when the status is 3 and refreshBackDate reports success. Every
        // other case hides it and shows the in-travel message.
        if (countdown.getCountdownStatus() == 3) {
            if (backCountdownView.refreshBackDate(countdown.getPreBackCountdown())) {
                backCountdownView.setVisibility(View.VISIBLE);
                tvInTravelMsg.setText("");
            } else {
                backCountdownView.setVisibility(View.GONE);
                tvInTravelMsg.setText(countdown.getInTravelMsg());
            }
        } else {
            backCountdownView.setVisibility(View.GONE);
            tvInTravelMsg.setText(countdown.getInTravelMsg());
        }
    }

    @Override
    public void onRefresh() {
        // Reached from the bottom panel's pull-down. The pinned tab bar is hidden first so it does
        // not cover the top panel.
        layoutParentTag.setVisibility(View.GONE);
        viewPager.setFocusable(false);
        mScrollView.scrollTo(10, 10);
        // Both panels' pull indicators are stopped before the swap, because one listener serves
        // both views.
        onLoad();
        pullBottom();
    }

    @Override
    public void onLoadMore() {
        // Reached from the top panel's pull-up. The bottom panel is reset to its start, so the
        // tabs sit in their inline slot.
        mScrollView2.scrollTo(0, 0);
        onLoad();
        pullTop();
    }

    private void onLoad() {
        // Stops refresh and load-more on both views, since the caller does not identify which view
        // fired.
        mScrollView.stopRefresh();
        mScrollView.stopLoadMore();
        mScrollView2.stopRefresh();
        mScrollView2.stopLoadMore();
    }

    private void pullBottom() {
        // Slides the top panel in from above and hides the bottom panel.
        Animation TopAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_in_from_top);
        mScrollView.startAnimation(TopAnimation);
        mScrollView.setVisibility(View.VISIBLE);
        mScrollView2.setVisibility(View.GONE);
    }

    private void pullTop() {
        Animation TopAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_in_from_bottom);
        mScrollView2.startAnimation(TopAnimation);
        mScrollView2.setVisibility(View.VISIBLE);
        mScrollView.setVisibility(View.GONE);
        // The pinned bar appears 500 ms after the slide starts rather than during it. The Handler
        // is created on the UI thread, so the callback runs there.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                layoutParentTag.setVisibility(View.VISIBLE);
            }
        }, 500);
    }

    /**
     * Character encoding used for both web views' HTML.
     */
    private static final String encoding = "utf-8";

    /**
     * MIME type passed with the HTML to loadDataWithBaseURL.
     */
    private static final String mimeType = "text/html";

}
