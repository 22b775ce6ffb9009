/*
 * Shows one goods campaign page. onLoading sends the intent's "id" extra to API.SUBJECT_TRAVEL,
 * and parseResult fills the banner image, brief, title and goods list from the JSON response. The
 * countdown area is redrawn after each parse and again whenever EventBus delivers
 * EventAction.TIMER_TASK. preCountdown and beforeTravelMsg are written by parseResult and read by
 * initCountdown, and mList is shared with the list's click listener and its adapter. EventBus
 * registration in onCreate is paired with unregistration in onDestroy, where the views are also
 * unbound.
 */
package com.obnolia.gou.korea.ui.goods;

import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obnolia.android.common.util.ValueUtils;
import com.obnolia.android.common.util.ViewHeightUtils;
import com.obnolia.gou.korea.R;
import com.obnolia.gou.korea.TaiwanApplication;
import com.obnolia.gou.korea.common.util.ArithUtil;
import com.obnolia.gou.korea.common.util.DisplayUtils;
import com.obnolia.gou.korea.enums.EventAction;
import com.obnolia.gou.korea.http.API;
import com.obnolia.gou.korea.model.Countdown;
import com.obnolia.gou.korea.model.GoodsItem;
import com.obnolia.gou.korea.ui.ActivityUtils;
import com.obnolia.gou.korea.ui.base.BaseRequestActivity;
import com.obnolia.gou.korea.widget.CountdownView;
import com.obnolia.gou.korea.widget.ListViewForScrollView;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 商品活动页面
 */
public class GoodsActivityActivity extends BaseRequestActivity {
    /**
     * Goods parsed from the "goodsList" field; null until a parse succeeds. The adapter receives
     * this same list object, not a copy.
     */
    private List<GoodsItem> mList;
    @Bind(R.id.listView)
    ListViewForScrollView listView;
    @Bind(R.id.imageView)
    ImageView imageView;
    @Bind(R.id.tv_brief)
    TextView tvBrief;
    @Bind(R.id.countdownView)
    CountdownView backCountdownView;
    @Bind(R.id.tv_travelMsg)
    TextView tvInTravelMsg;
    /**
     * Raw "preCountdown" value handed to the countdown view. It is null until the first successful
     * parse, and a timer event can reach initCountdown before that.
     */
    private String preCountdown;
    /**
     * Text shown in place of the countdown when the countdown status is neither 2 nor 3.
     */
    private String beforeTravelMsg;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentCustomView(R.layout.activity_goods_preferential);
        // Binding must come after setContentCustomView, so the ids resolve inside the inflated
        // layout.
        ButterKnife.bind(this);
        // Makes onEventMainThread receive posted events; this is undone in onDestroy.
        EventBus.getDefault().register(this);

        listView.setFocusable(false);

        backCountdownView.setTextColor(getResources().getColor(R.color.base_subhead_title));
        backCountdownView.setTextBackground(R.drawable.black_border);
    }

    @Override
    public void onLoading() {
        super.onLoading();

        // Falls back to 0 when the extra is absent, and the value is sent as the string "id"
        // parameter.
        int id = getIntent().getIntExtra("id", 0);

        Map<String, String> params = new HashMap<String, String>();
        params.put("id", String.valueOf(id));

        // Hands the request to the base class; parseResult is the override here that reads the
        // response body.
        onRefresh(API.SUBJECT_TRAVEL, params);
    }


    @Override
    public void parseResult(String resultBody, Map<String, String> maps) {
        super.parseResult(resultBody, maps);

        // Any exception (a missing key, malformed JSON, a Gson failure) is caught and printed.
        // Steps after the failing one are skipped, so the page can be left partly filled.
        try {
            // get and getString throw JSONException when a key is absent, so preCountdown,
            // beforeTravelMsg, brief, listImg, name and goodsList must all be present for parsing
            // to reach the end.
            JSONObject result = new JSONObject(resultBody);

            //显示出团信息
            preCountdown = ValueUtils.toString(result.get("preCountdown"));
            beforeTravelMsg = ValueUtils.toString(result.get("beforeTravelMsg"));

            tvBrief.setText(result.getString("brief"));

            String listImg = result.getString("listImg");
            String name = result.getString("name");

            //计算图片高度
            int width = DisplayUtils.getInstance().getWidth();
            ViewGroup.LayoutParams para = imageView.getLayoutParams();
            // The banner spans the screen width at 40% of that height; for example, width 1080
            // gives a height of 432. CENTER_CROP fills that box and crops the overflow.
            para.height = (int) (width * 0.4);
            para.width = width;
            imageView.setLayoutParams(para);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

            ImageLoader.getInstance().displayImage(listImg, imageView);

            Gson gson = new Gson();
            // The TypeToken keeps the generic element type, so Gson builds GoodsItem objects
            // rather than maps from the field's JSON text.
            mList = gson.fromJson(result.getString("goodsList"), new TypeToken<List<GoodsItem>>() {
            }.getType());

            // A fresh adapter is created on each parse, wrapping the newly parsed list.
            MyAdapter adapter = new MyAdapter(this, mList);
            listView.setAdapter(adapter);
            listView.setFocusable(false);

            // 手动计算listview高度，使listview和scrollview结合
            ViewHeightUtils.setListViewHeightBasedOnChildren(listView);
            // The click listener reads mList at click time, so it always uses the latest parsed
            // list.
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    GoodsItem model = mList.get(position);
                    if (model != null) {
                        ActivityUtils.openCategoryActivity(GoodsActivityActivity.this,
                                model.getCategory(), model.getId(), model.getName());
                    }
                }
            });

            setTitle(name);

            // Runs after preCountdown and beforeTravelMsg are assigned, so the first display uses
            // the new values.
            initCountdown();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * EventBus calls this on the main thread for each posted EventAction. Only TIMER_TASK redraws
     * the countdown, so the display refreshes at the pace of that event.
     */
    public void onEventMainThread(EventAction event) {
        if (event.equals(EventAction.TIMER_TASK)) {
            initCountdown();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // After unbind the view fields are null; unregistering then stops further TIMER_TASK
        // deliveries to this activity.
        ButterKnife.unbind(this);
        EventBus.getDefault().unregister(this);
    }

    /**
     * Picks the display from the app-wide countdown status. Status 2 passes preCountdown to
     * refreshGoDate, status 3 passes it to refreshBackDate, and any other status hides the
     * countdown and shows beforeTravelMsg instead.
     */
    private void initCountdown() {
        Countdown countdown = TaiwanApplication.getInstance().getCountdown();
        if (countdown.getCountdownStatus() == 2) {
            tvInTravelMsg.setVisibility(View.GONE);
            backCountdownView.setVisibility(View.VISIBLE);
            if (backCountdownView.refreshGoDate(preCountdown)) {
                backCountdownView.setVisibility(View.VISIBLE);
            }
        } else if (countdown.getCountdownStatus() == 3) {
            tvInTravelMsg.setVisibility(View.GONE);
            backCountdownView.setVisibility(View.VISIBLE);
            if (backCountdownView.refreshBackDate(preCountdown)) {
                backCountdownView.setVisibility(View.VISIBLE);
            }
        } else {
            backCountdownView.setVisibility(View.GONE);
            tvInTravelMsg.setText(beforeTravelMsg);
            tvInTravelMsg.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 适配器
     */
    class MyAdapter extends BaseAdapter {
        /**
         * Used to read the price format string for every row.
         */
        private Context context;
        /**
         * Shadows the outer mList field; it holds the list object passed to the constructor.
         */
        private List<GoodsItem> mList;
        private LayoutInflater mInflater;


        public MyAdapter(Context context, List<GoodsItem> list) {
            this.mList = list;
            this.context = context;
            mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }


        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Object getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row id is simply its position.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A new row view is inflated and its children are looked up once, with the holder
            // stored in the view's tag. A recycled row gets its holder back from the tag instead
            // of searching again.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.list_item_preference, null);
                holder = new ViewHolder();
                holder.imageView = (ImageView) convertView.findViewById(R.id.imageView);
                holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
                holder.tvPrice = (TextView) convertView.findViewById(R.id.tv_price);
                holder.tvOldPrice = (TextView) convertView.findViewById(R.id.tv_old_price);
                holder.btnBuy = (Button) convertView.findViewById(R.id.btn_buy);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // The same format_cny pattern wraps both the formatted current price and the formatted
            // old price.
            String priceFormat = context.getResources().getString(R.string.format_cny);

            final GoodsItem model = mList.get(position);
            ImageLoader.getInstance().displayImage(model.getListImg(), holder.imageView);
            holder.tvName.setText(model.getName());
            holder.tvPrice.setText(String.format(priceFormat, ArithUtil.formatPrice(model.getPrice())));
            holder.tvOldPrice.setText(String.format(priceFormat, ArithUtil.formatPrice(model.getOldPrice())));
            // setFlags replaces the paint's whole flag set with strike-through alone rather than
            // adding the flag.
            holder.tvOldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //中划线
            // The listener is replaced on every bind, so a recycled row's button opens the item
            // currently shown in that row, captured as model.
            holder.btnBuy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    ActivityUtils.openCategoryActivity(GoodsActivityActivity.this,
                            model.getCategory(), model.getId(), model.getName());
                }
            });

            //计算图片高度
            int width = DisplayUtils.getInstance().getWidth();

            ViewGroup.LayoutParams para = holder.imageView.getLayoutParams();
            // Each item image is a square as wide as the screen; for example, width 1080 gives
            // 1080 by 1080.
            para.height = width;
            para.width = width;
            holder.imageView.setLayoutParams(para);
            holder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            return convertView;
        }


        class ViewHolder {
            ImageView imageView;
            TextView tvName;
            TextView tvPrice;
            TextView tvOldPrice;
            Button btnBuy;
        }
    }

}
