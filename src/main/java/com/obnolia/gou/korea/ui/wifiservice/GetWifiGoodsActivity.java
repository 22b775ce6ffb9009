/*
 * Shows the pickup or return details for WiFi devices or goods, chosen by the "type" extra (1 to
 * 4). That value sets the title, the related-list category (6 for type 3, otherwise 5) and which
 * order shortcuts are shown. When onLoading runs it sends two independent requests.
 * getWifiGoodsDetail fills the detail fields and toggles sections from the response's flags, then
 * calls showSuccessView, or onError on a network error. getWifiGoodsRelate parses a list into the
 * shared list field, which backs both the adapter and the item-click routing. The remaining click
 * handlers each open another screen.
 */
package com.obnolia.gou.korea.ui.wifiservice;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obnolia.android.common.util.StringUtils;
import com.obnolia.gou.korea.R;
import com.obnolia.gou.korea.adapter.WifiGoodsAdapter;
import com.obnolia.gou.korea.common.util.DisplayUtils;
import com.obnolia.gou.korea.controller.WiFiServiceController;
import com.obnolia.gou.korea.http.ResponseListener;
import com.obnolia.gou.korea.model.RequestResult;
import com.obnolia.gou.korea.model.WifiGoodsRelate;
import com.obnolia.gou.korea.ui.ActivityUtils;
import com.obnolia.gou.korea.ui.MainActivity;
import com.obnolia.gou.korea.ui.OnlineServiceActivity;
import com.obnolia.gou.korea.ui.base.BaseRequestActivity;
import com.obnolia.gou.korea.ui.order.AirportSaveListActivity;
import com.obnolia.gou.korea.ui.order.GoodsOrderListActivity;
import com.obnolia.gou.korea.ui.scanner.CaptureActivity;
import com.obnolia.gou.korea.ui.tour.TPListActivity;
import com.obnolia.gou.korea.widget.ListViewForScrollView;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/***
 * 领取详情
 */
public class GetWifiGoodsActivity extends BaseRequestActivity {

    private ImageView img;// 上部图片
    private TextView get_way;// 领取方式
    private TextView get_time;// 领取时间
    private TextView number;// 领取台数
    private TextView tel;// 咨询电话
    private TextView warning;// 注意事项
    private WifiGoodsAdapter mAdapter;
    private ListViewForScrollView mListView;
    private LinearLayout lv_goods_order;// 精品订单

    private LinearLayout lv_order;// wifi订单,
    private LinearLayout lv_scan_jinping; // 扫一扫和精品订单，wifi预订

    private LinearLayout lv_time, lv_prompt;// 领取时间和注意事项
    private RelativeLayout rl_scan;// 扫一扫，领取Wifi
    private LinearLayout lv_jinping;// 领取精品

    private TextView goods_order, luggage;// 订单，行李寄存

    private LinearLayout lv_wifinum;// 领取台数

    /**
     * Read from the "type" extra, 0 when absent. The switch below handles 1 to 4, and the same
     * value is sent to getWifiGoodsDetail.
     */
    private int type = 0;// 当前类别
    /**
     * Sent to getWifiGoodsRelate: 6 for type 3, 5 for every other type.
     */
    private int category = 0;// 相关页面的类型
    /**
     * Stays null for a type outside 1 to 4, and setTitle then receives null.
     */
    private String title = null;

    private RelativeLayout service;// 在线客服
    private WiFiServiceController wiFiServiceController;// 网络控制器

    /**
     * Assigned only by the related-list response. Item clicks index into it by position, which
     * lines up with the adapter because both use the same list.
     */
    private List<WifiGoodsRelate> list = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentCustomView(R.layout.wifi_get_and_back);
        // Must come before the type switch, because the visibility calls below use lv_order and
        // lv_scan_jinping, which InitView looks up.
        InitView();
        wiFiServiceController = new WiFiServiceController(this);
        type = getIntent().getIntExtra("type", 0);
        switch (type) {
            case 1:
                title = "WiFi领取";
                break;
            case 2:
                title = "精品商品领取";
                break;
            case 3:
                title = "Wifi归还";
                break;
            case 4:
                title = "商品领取";
                break;
        }
        setTitle(title);
        // Type 3 (WiFi return) shows the WiFi order block. All other types show the scan and
        // goods-order block instead.
        if (type == 3) {
            category = 6;
            lv_order.setVisibility(View.VISIBLE);// 显示wifi预订
            lv_scan_jinping.setVisibility(View.GONE);// 扫一扫和精品订单隐藏
        } else {
            category = 5;
            lv_order.setVisibility(View.GONE);
            lv_scan_jinping.setVisibility(View.VISIBLE);
        }

    }

    private void InitView() {
        img = (ImageView) findViewById(R.id.img);
        get_way = (TextView) findViewById(R.id.get_way);
        get_time = (TextView) findViewById(R.id.get_time);
        number = (TextView) findViewById(R.id.number);
        tel = (TextView) findViewById(R.id.tel);
        warning = (TextView) findViewById(R.id.warning);

        lv_time = (LinearLayout) findViewById(R.id.lv_time);
        lv_prompt = (LinearLayout) findViewById(R.id.lv_prompt);
        rl_scan = (RelativeLayout) findViewById(R.id.rl_scan);// 扫一扫
        lv_jinping = (LinearLayout) findViewById(R.id.lv_jinping);
        lv_order = (LinearLayout) findViewById(R.id.lv_order);// wifi预订全部
        goods_order = (TextView) findViewById(R.id.goods_order);// 订单
        lv_goods_order = (LinearLayout) findViewById(R.id.lv_goods_order);//精品订单
        luggage = (TextView) findViewById(R.id.luggage);// 行李寄存

        lv_wifinum = (LinearLayout) findViewById(R.id.lv_wifinum);
        lv_scan_jinping = (LinearLayout) findViewById(R.id.lv_scan_jinping);

        rl_scan.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {// 扫一扫
                Intent intent = new Intent();
                intent.setClass(GetWifiGoodsActivity.this, CaptureActivity.class);
                startActivity(intent);
            }
        });
        service = (RelativeLayout) findViewById(R.id.service);
        service.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {// 在线客服
                Intent intent = new Intent();
                intent.setClass(GetWifiGoodsActivity.this, OnlineServiceActivity.class);
                startActivity(intent);
            }
        });
        mListView = (ListViewForScrollView) findViewById(R.id.listview);
        // 设置listview 不获取焦点
        mListView.setFocusable(false);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Items appear only after the related-list response has set both list and the
                // adapter, so a click always finds list filled.
                WifiGoodsRelate bean = list.get(position);
                int relatedPage = bean.getRelatedPage();// 相关页面
                // Values 2, 3 and 4 share one path to TPListActivity with the item's categoryId.
                // Any value not listed does nothing.
                switch (relatedPage) {
                    case 2:
                    case 3:
                    case 4:
                        int categoryId = bean.getCategoryId();
                        Intent it = new Intent(GetWifiGoodsActivity.this, TPListActivity.class);
                        it.putExtra("categoryId", categoryId);
                        startActivity(it);
                        break;
                    case 5:// wifi商品页
                        Intent it1 = new Intent(GetWifiGoodsActivity.this, MainActivity.class);
                        // Opens MainActivity with currentItem 1, the page index the main screen
                        // receives.
                        it1.putExtra("currentItem", 1);
                        startActivity(it1);
                        break;
                    case 6:// 类别页
                        ActivityUtils.openCategoryActivity(GetWifiGoodsActivity.this, 3);
                        break;
                    case 7:// 精品商品页
                        ActivityUtils.openCategoryActivity(GetWifiGoodsActivity.this, 4);
                        break;

                }
            }
        });

        goods_order.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {// 订单
                Intent it = new Intent(GetWifiGoodsActivity.this, GoodsOrderListActivity.class);
                // The goods_order shortcut passes category 1, while the lv_jinping shortcut below
                // passes category 4 to the same list screen.
                it.putExtra("category", 1);// 1 类型的订单
                startActivity(it);
            }
        });

        luggage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {// 行李寄存
                Intent it = new Intent(GetWifiGoodsActivity.this, AirportSaveListActivity.class);
                startActivity(it);
            }
        });

        lv_jinping.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {// 综合订单页
                Intent intent = new Intent();
                intent.setClass(GetWifiGoodsActivity.this, GoodsOrderListActivity.class);
                intent.putExtra("category", 4);
                // Started with request code 100; this class has no handler for that result.
                startActivityForResult(intent, 100);
            }
        });
    }

    @Override
    public void onLoading() {
        // Runs alongside the related-list request below; the two responses can arrive in either
        // order.
        wiFiServiceController.getWifiGoodsDetail(type, new ResponseListener() {

            @Override
            public void onErrorResponse() {
                super.onErrorResponse();
                // Only a transport error reaches onError. A response with isSuccess false does
                // nothing here, so neither the error view nor the success view is shown.
                GetWifiGoodsActivity.this.onError();
            }

            @Override
            public void onResponse(RequestResult result) {
                super.onResponse(result);
                boolean success = result.isSuccess();
                try {
                    if (success) {
                        // getBoolean, getInt and getString throw JSONException when a key is
                        // missing. The catch then leaves the remaining fields untouched and skips
                        // showSuccessView.
                        JSONObject obj = new JSONObject(result.getResult());
                        // 是否有扫一扫
                        boolean hasWifi = obj.getBoolean("hasWifi");
                        if (hasWifi) {
                            rl_scan.setVisibility(View.VISIBLE);
                        } else {
                            rl_scan.setVisibility(View.GONE);
                        }

                        // hasGoods is read only for types 1 and 2, and hasXinli only for type 2.
                        // For types 3 and 4 those keys may be absent without error.
                        if (type == 1) {// 领取Wifi
                            boolean hasGoods = obj.getBoolean("hasGoods");
                            if (hasGoods) {
                                lv_jinping.setVisibility(View.VISIBLE);
                            } else {
                                lv_jinping.setVisibility(View.GONE);
                            }
                        }
                        if (type == 2) {// 领取精品
                            boolean hasGoods = obj.getBoolean("hasGoods");
                            if (hasGoods) {
                                lv_goods_order.setVisibility(View.VISIBLE);
                            } else {
                                lv_goods_order.setVisibility(View.GONE);
                            }
                            boolean hasBag = obj.getBoolean("hasXinli");
                            if (hasBag) {// 行李袋
                                luggage.setVisibility(View.VISIBLE);
                            } else {
                                luggage.setVisibility(View.GONE);
                            }
                        }

                        int wifiNum = obj.getInt("wifiNum");// 台数
                        // For example, wifiNum 2 shows "2台". A count of 0 or less hides the whole
                        // row.
                        if (wifiNum > 0) {
                            number.setText(wifiNum + "台");
                            lv_wifinum.setVisibility(View.VISIBLE);
                        } else {
                            lv_wifinum.setVisibility(View.GONE);
                        }
                        String way = obj.getString("address");
                        get_way.setText(way);
                        String time = obj.getString("time");
                        // A blank time hides the whole time row. Nothing here sets it visible
                        // again, so it stays hidden for the life of the screen.
                        if (!StringUtils.isBlank(time)) {
                            get_time.setText(time);
                        } else {
                            lv_time.setVisibility(View.GONE);
                        }
                        String phone = obj.getString("phone");
                        tel.setText(phone);
                        String prompt = obj.getString("prompt");
                        // As with the time row, a blank prompt hides the notes row for good.
                        if (!StringUtils.isBlank(prompt)) {
                            warning.setText(prompt);
                        } else {
                            lv_prompt.setVisibility(View.GONE);
                        }
                        String img_path = obj.getString("img");
                        if (!StringUtils.isBlank(img_path)) {
                            // ImageLoader loads the image in the background, and the fixed-height
                            // fallback below is used only when no path is given.
                            ImageLoader.getInstance().displayImage(img_path, img);
                        } else {// 使用默认的图片
                            int width = DisplayUtils.getInstance().getWidth();
                            int height = DisplayUtils.getInstance().getHeight();
                            // 按默认图片宽高比 1017:610 缩放
                            int h = width * 610 / 1017;
                            LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, h);
                            img.setLayoutParams(p);
                            img.setBackgroundResource(R.drawable.wifi_get_default);
                        }
                        // Reached only after every key above has been read without an exception.
                        GetWifiGoodsActivity.this.showSuccessView();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        });

        // Its outcome never changes the loading, error or success view, and a failed or blank
        // result simply leaves the list empty.
        wiFiServiceController.getWifiGoodsRelate(category, new ResponseListener() {
            @Override
            public void onResponse(RequestResult result) {
                super.onResponse(result);
                if (result.isSuccess()) {
                    try {
                        if (!StringUtils.isBlank(result.getResult())) {
                            JSONObject object = new JSONObject(result.getResult());

                            Gson gson = new Gson();
                            // The TypeToken carries the generic List<WifiGoodsRelate> type, which
                            // a plain class literal cannot express because of type erasure.
                            list = gson.fromJson(object.getString("list"), new TypeToken<List<WifiGoodsRelate>>() {}
                                    .getType());

                            // Each successful response builds a new adapter over the newly parsed
                            // list, replacing the one set before.
                            mAdapter = new WifiGoodsAdapter(GetWifiGoodsActivity.this, list);
                            mListView.setAdapter(mAdapter);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

}
