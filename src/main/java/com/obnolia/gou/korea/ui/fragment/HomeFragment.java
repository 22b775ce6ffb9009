/*
 * Builds the home screen from one HOME_DATA post request. onCreateView binds views, wires the list
 * clicks and calls onLoading, which sends the request or, without a connection, falls back to the
 * Volley cache entry for the same URL. parseResult turns the response's "result" JSON into the
 * banner pager, three fixed image slots, the travel card and two lists, and keeps those lists in
 * fields that the click handlers read later. Travel countdown data is stored on TaiwanApplication
 * and redrawn on each TIMER_TASK event. Failures switch the exception layout between its network
 * and data panels, and tapping either panel retries.
 */
package com.obnolia.gou.korea.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.trinea.android.view.autoscrollviewpager.AutoScrollViewPager;

import com.android.volley.Cache;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.umeng.analytics.MobclickAgent;
import com.viewpagerindicator.CirclePageIndicator;
import com.obnolia.android.common.http.RequestManager;
import com.obnolia.android.common.util.DateUtils;
import com.obnolia.android.common.util.JsonUtil;
import com.obnolia.android.common.util.StringUtils;
import com.obnolia.android.common.util.ValueUtils;
import com.obnolia.gou.korea.R;
import com.obnolia.gou.korea.TaiwanApplication;
import com.obnolia.gou.korea.adapter.AnimateFirstDisplayListener;
import com.obnolia.gou.korea.adapter.AutoScrollViewPagerAdapter;
import com.obnolia.gou.korea.adapter.GoodsAdapter;
import com.obnolia.gou.korea.adapter.LaojieFangAdapter;
import com.obnolia.gou.korea.adapter.TraveAdapter;
import com.obnolia.gou.korea.common.util.DisplayUtils;
import com.obnolia.gou.korea.common.util.MyPreferenceManager;
import com.obnolia.gou.korea.common.util.NetworkUtil;
import com.obnolia.gou.korea.common.util.ToastUtil;
import com.obnolia.gou.korea.enums.EventAction;
import com.obnolia.gou.korea.http.API;
import com.obnolia.gou.korea.http.HttpRequest;
import com.obnolia.gou.korea.http.ResponseListener;
import com.obnolia.gou.korea.model.ActivityModel;
import com.obnolia.gou.korea.model.Countdown;
import com.obnolia.gou.korea.model.GoodsItem;
import com.obnolia.gou.korea.model.ImageItem;
import com.obnolia.gou.korea.model.RequestResult;
import com.obnolia.gou.korea.model.ThemeData;
import com.obnolia.gou.korea.model.UserInfo;
import com.obnolia.gou.korea.ui.ActivityActivity;
import com.obnolia.gou.korea.ui.ActivityUtils;
import com.obnolia.gou.korea.ui.MainActivity;
import com.obnolia.gou.korea.ui.OnlineServiceActivity;
import com.obnolia.gou.korea.ui.PromiseActivity;
import com.obnolia.gou.korea.ui.ThemeActivity;
import com.obnolia.gou.korea.ui.goods.GoodsActivityActivity;
import com.obnolia.gou.korea.ui.profile.MessageActivity;
import com.obnolia.gou.korea.ui.scanner.CaptureActivity;
import com.obnolia.gou.korea.ui.tour.TPListActivity;
import com.obnolia.gou.korea.ui.wifiservice.WifiServiceActivity;
import com.obnolia.gou.korea.ui.wifiservice.WifiTravelActivity;
import com.obnolia.gou.korea.widget.CountdownView;
import com.obnolia.gou.korea.widget.CustomSwipeToRefresh;
import com.obnolia.gou.korea.widget.GridViewForScrollView;
import com.obnolia.gou.korea.widget.ListViewForScrollView;

import de.greenrobot.event.EventBus;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 首页
 */
public class HomeFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
	/**
	 * Page name passed to MobclickAgent.onPageStart and onPageEnd in onResume and onPause.
	 */
	protected static final String TAG = "HomeFragment";
	/**
	 * Host activity, captured in onCreateView before the first load, and used as the context for
	 * intents, analytics and the connectivity check, including inside request callbacks.
	 */
	private Activity activity;

	private CustomSwipeToRefresh mSwipeLayout;
	private CirclePageIndicator mIndicator;
	private AutoScrollViewPager mAutoScrollViewPager;
	private ListViewForScrollView lvLaojiefang;
	private AutoScrollViewPagerAdapter mAdapter;
	/**
	 * Replaced on every parse that gets past the JSON reads; onTaiwanfeng checks its size before
	 * using an index.
	 */
	private List<ImageItem> taiwanfengs;
	/**
	 * Read when a grid cell is tapped, so a click maps to whatever the latest parse stored.
	 */
	private List<GoodsItem> goodsList;
	/**
	 * Read by the list click listener at click time; the listener checks it for null and for the
	 * position range.
	 */
	private List<ImageItem> laojiefangs;
	private DisplayImageOptions options;
	private GridViewForScrollView gvGoodslist;
	private FrameLayout layoutAd;
	private GridViewForScrollView lvTravel;
	/**
	 * Coupon activity id from "couponsActivity"; stays 0 until a parse finds that key, and is kept
	 * from an earlier parse when a later response lacks it.
	 */
	private int couponId;

	@Bind(R.id.tv_travel_msg)
	TextView tvTravelMsg;

	@Bind(R.id.tv_travel_name)
	TextView tvTravelName;

	@Bind(R.id.tv_inTravelMsg)
	TextView tvInTravelMsg;

	@Bind(R.id.tv_travel_desc)
	TextView tvTravelDesc;

	@Bind(R.id.layout_travel)
	LinearLayout layoutTravel;

	@Bind(R.id.exception_layout)
	LinearLayout exceptionLayout;

	@Bind(R.id.backCountdownView)
	CountdownView backCountdownView;

	@Bind(R.id.go_countdown)
	TextView goCountdown;

	@Bind(R.id.network_layout)
	RelativeLayout layoutNetwork;

	@Bind(R.id.progress_layout)
	RelativeLayout layoutProgress;

	@Bind(R.id.data_layout)
	RelativeLayout layoutData;

	@Bind(R.id.iv_promise)
	ImageView ivPromise;

	@Bind(R.id.iv_taiwanfeng01)
	ImageView ivTaiwanfeng01;

	@Bind(R.id.iv_taiwanfeng02)
	ImageView ivTaiwanfeng02;

	@Bind(R.id.iv_taiwanfeng03)
	ImageView ivTaiwanfeng03;

	@Bind(R.id.message_num)
	TextView tvMessageNum;

	/**
	 * Shared ImageLoader singleton; every image slot is drawn with the options built in
	 * initImageOptions.
	 */
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_home, container, false);
		// Must run before any @Bind field is touched, e.g. backCountdownView a few lines below.
		ButterKnife.bind(this, view);
		// Registered here and unregistered in onDestroyView, so events stop once the view is
		// gone.
		EventBus.getDefault().register(this);
		mSwipeLayout = (CustomSwipeToRefresh) view.findViewById(R.id.swipe_container);
		mIndicator = (CirclePageIndicator) view.findViewById(R.id.indicator);
		mAutoScrollViewPager = (AutoScrollViewPager) view.findViewById(R.id.view_pager);
		lvLaojiefang = (ListViewForScrollView) view.findViewById(R.id.lv_laojiefang);
		lvLaojiefang.setFocusable(false);
		initImageOptions();

		mIndicator.setPageColor(0x90968569);
		gvGoodslist = (GridViewForScrollView) view.findViewById(R.id.gv_goodslist);
		gvGoodslist.setFocusable(false);
		lvTravel = (GridViewForScrollView) view.findViewById(R.id.lv_travel);
		lvTravel.setFocusable(false);
		mSwipeLayout.setOnRefreshListener(this);
		mSwipeLayout.setColorSchemeResources(R.color.red);
		backCountdownView.setVisibility(View.GONE);
		// Set before onLoading at the end of this method, which needs it for the connectivity
		// check and the request callbacks.
		activity = getActivity();
		lvLaojiefang.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Guards against taps before the first parse and against positions outside the
				// current list.
				if (laojiefangs == null || position >= laojiefangs.size()) {
					return;
				}
				ImageItem item = laojiefangs.get(position);
				if (item != null) {
					Intent intent = new Intent();

					// Only the first five rows get a "position" extra and their own event, e.g.
					// row 2 puts 1011700 and logs "10117"; later rows open ThemeActivity with only
					// the bean.
					switch (position) {
					case 0:
						intent.putExtra("position", 1011500);
						MobclickAgent.onEvent(activity, "10115");
						break;
					case 1:
						intent.putExtra("position", 1011600);
						MobclickAgent.onEvent(activity, "10116");
						break;
					case 2:
						intent.putExtra("position", 1011700);
						MobclickAgent.onEvent(activity, "10117");
						break;
					case 3:
						intent.putExtra("position", 1011800);
						MobclickAgent.onEvent(activity, "10118");
						break;
					case 4:
						intent.putExtra("position", 1011900);
						MobclickAgent.onEvent(activity, "10119");
						break;

					default:
						break;
					}
					intent.setClass(activity, ThemeActivity.class);
					intent.putExtra("bean", item);
					activity.startActivity(intent);
				}
			}
		});
		gvGoodslist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Event id is 1012000 plus the one-based position, e.g. position 0 logs "1012001"
				// and position 4 logs "1012005".
				int uposition = 1012000 + position + 1;
				MobclickAgent.onEvent(activity, String.valueOf(uposition));
				GoodsItem model = goodsList.get(position);
				if (model != null) {
					int category = model.getCategory();

					// Which screen opens for the item's category is decided by
					// ActivityUtils.openCategoryActivity.
					ActivityUtils.openCategoryActivity(getActivity(), category, model.getId(), model.getName());
				}
			}
		});
		layoutAd = (FrameLayout) view.findViewById(R.id.layout_ad);
		// The banner keeps a fixed aspect: height is width * 0.46 truncated, e.g. a width of 1080
		// gives 496.
		int width = DisplayUtils.getInstance().getWidth();
		ViewGroup.LayoutParams para = layoutAd.getLayoutParams();
		para.height = (int) (width * 0.46);
		para.width = width;
		layoutAd.setLayoutParams(para);
		// The first load runs last, once every view and listener that parseResult writes into is
		// in place.
		onLoading();
		return view;
	}

	/**
	 * Shows a loading drawable while fetching, an empty-data drawable for an empty URI and a
	 * failure drawable on error, caches in memory and on disk, and honours EXIF orientation.
	 */
	private void initImageOptions() {
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.pic_loading).showImageForEmptyUri(R.drawable.ic_empty_data)
				.showImageOnFail(R.drawable.pic_loading_failed).cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).build();
	}

	/**
	 * Both the progress panel and the network panel retry through the same path as the first load.
	 */
	@OnClick({ R.id.progress_layout, R.id.network_layout })
	public void onClickLoading() {
		onLoading();
	}

	/**
	 * Online, this requests fresh data; offline, onError tries the cached response instead.
	 * onActivityResult reloads through here too.
	 */
	public void onLoading() {
		if (NetworkUtil.isNetworkConnected(activity))
			onRefreshData();
		else
			onError();
	}

	/**
	 * Posts the stored token, or an empty string when none is stored. A success hands
	 * result.getResult() to parseResult, and a non-success result shows the data error panel.
	 */
	private void onRefreshData() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("token", MyPreferenceManager.getInstance().getString("token", ""));
		HttpRequest.getInstance().post(API.HOME_DATA, params, new ResponseListener() {

			@Override
			public void onResponse(RequestResult result) {
				super.onResponse(result);
				if (result.isSuccess()) {
					parseResult(result.getResult());
				} else {
					dataError();
				}
			}

			@Override
			public void onErrorResponse() {
				super.onErrorResponse();
				try {
					// The cache is keyed by the absolute HOME_DATA URL, the same lookup onError
					// uses. The entry holds the full response envelope, so its "result" field is
					// extracted; unlike onError, the "code" field is not checked here.
					String url = HttpRequest.getInstance().getAbsoluteUrl(API.HOME_DATA);
					Cache cache = RequestManager.getRequestQueue().getCache();
					Cache.Entry entry = cache.get(url);
					if (entry != null) {
						String data = new String(entry.data, "Utf-8");
						JSONObject requestJson = new JSONObject(data);
						parseResult(requestJson.getString("result"));
					} else {
						dataError();
					}
				} catch (Exception e) {
					dataError();
					e.printStackTrace();
				}
			}
		});

	}

	/**
	 * Expects a JSON object holding "activity", "travel", "taiwanfeng", "laojiefang" and
	 * "xinyihe". getString throws when any of them is missing, which lands in the catch, showing
	 * the data panel and reporting the error. The finally stops the swipe spinner on both success
	 * and failure.
	 */
	private void parseResult(String mResult) {
		try {
			JSONObject result = new JSONObject(mResult);
			// 活动
			String _activity = result.getString("activity");
			// 旅行
			String travel = result.getString("travel");
			// 台湾风
			String taiwanfeng = result.getString("taiwanfeng");
			// 老街坊
			String laojiefang = result.getString("laojiefang");
			String xinyihe = result.getString("xinyihe");
			Gson gson = new Gson();
			// Each section is turned into a typed list with Gson; the size checks below treat a
			// null or empty list as absent.
			List<ActivityModel> activitys = gson.fromJson(_activity, new TypeToken<List<ActivityModel>>() {
			}.getType());
			taiwanfengs = gson.fromJson(taiwanfeng, new TypeToken<List<ImageItem>>() {
			}.getType());
			laojiefangs = gson.fromJson(laojiefang, new TypeToken<List<ImageItem>>() {
			}.getType());
			goodsList = gson.fromJson(xinyihe, new TypeToken<List<GoodsItem>>() {
			}.getType());

			// The banner is shown only with at least one activity. Each parse builds a new
			// adapter, and the pager advances every 3000 ms.
			if (activitys != null && activitys.size() > 0) {
				layoutAd.setVisibility(View.VISIBLE);
				mAdapter = new AutoScrollViewPagerAdapter(activity, activitys);
				mAutoScrollViewPager.setAdapter(mAdapter);
				mAutoScrollViewPager.setInterval(3000);
				mAutoScrollViewPager.startAutoScroll();
				mIndicator.setViewPager(mAutoScrollViewPager);
			} else {
				layoutAd.setVisibility(View.GONE);
			}

			if (taiwanfengs != null && taiwanfengs.size() > 0) {
				// Slot 1 is a square of half the reported width. Slots 2 and 3 are (width -
				// margin/2) wide and (width - margin)/2 tall, stacked with margin/2 each side of
				// the gap. Example: half-width 540 and margin 24 px give 528x258 slots, and 258 *
				// 2 + 12 + 12 = 540, so the stack matches the square when the values divide
				// evenly.
				int width = DisplayUtils.getInstance().getWidth() / 2;
				int margin = DisplayUtils.dip2px(getActivity(), 8);
				int margin2 = margin / 2;
				int height = (width - margin) / 2;
				LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(width, width));
				params1.rightMargin = margin;
				ivTaiwanfeng01.setLayoutParams(params1);
				ivTaiwanfeng01.setScaleType(ImageView.ScaleType.FIT_XY);

				LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(width - margin2, height));
				params2.bottomMargin = margin2;
				params2.leftMargin = margin2;
				ivTaiwanfeng02.setLayoutParams(params2);
				ivTaiwanfeng02.setScaleType(ImageView.ScaleType.FIT_XY);

				LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(width - margin2, height));
				params3.topMargin = margin2;
				params3.leftMargin = margin2;
				ivTaiwanfeng03.setScaleType(ImageView.ScaleType.FIT_XY);
				ivTaiwanfeng03.setLayoutParams(params3);
				// Only indexes 0 to 2 are drawn and extra items are ignored; with fewer items, the
				// remaining slots keep their earlier image.
				for (int i = 0; i < taiwanfengs.size(); i++) {
					ImageItem item = taiwanfengs.get(i);
					switch (i) {
					case 0:
						imageLoader.displayImage(item.getListImg(), ivTaiwanfeng01, options, animateFirstListener);
						break;
					case 1:
						imageLoader.displayImage(item.getListImg(), ivTaiwanfeng02, options, animateFirstListener);
						break;
					case 2:
						imageLoader.displayImage(item.getListImg(), ivTaiwanfeng03, options, animateFirstListener);
						break;
					default:
						break;
					}
				}
			}

			// isNull is true for a missing key or a JSON null, and the blank check covers an empty
			// string.
			if (!result.isNull("travel") && !StringUtils.isBlank(travel)) {
				final int countdownStatus;
				JSONObject travelObj = result.getJSONObject("travel");
				int travelId;
				// The optional fields (id, goDate, backDate, travelInMsg, name, description) fall
				// back to 0 or "". "now", "beforeTravelMsg", "inTravelMsg", both "pre" fields and
				// "countdownStatus" are read with get, which throws when absent and sends the
				// whole parse to dataError.
				if (travelObj.isNull("id")) {
					travelId = 0;
				} else {
					travelId = ValueUtils.toInt(travelObj.get("id"));
				}
				String goDate;
				if (travelObj.isNull("goDate")) {
					goDate = "";
				} else {
					goDate = ValueUtils.toString(travelObj.get("goDate"));
				}
				String backDate;
				if (travelObj.isNull("backDate")) {
					backDate = "";
				} else {
					backDate = ValueUtils.toString(travelObj.get("backDate"));
				}
				String now = ValueUtils.toString(travelObj.get("now"));
				String beforeTravelMsg = ValueUtils.toString(travelObj.get("beforeTravelMsg"));
				String inTravelMsg = ValueUtils.toString(travelObj.get("inTravelMsg"));
				String preBeforeCountdown = ValueUtils.toString(travelObj.get("preBeforeCountdown"));
				String preBackCountdown = ValueUtils.toString(travelObj.get("preBackCountdown"));
				countdownStatus = ValueUtils.toInt(travelObj.get("countdownStatus"));
				String travelInMsg;
				if (travelObj.isNull("travelInMsg")) {
					travelInMsg = "";
				} else {
					travelInMsg = ValueUtils.toString(travelObj.get("travelInMsg"));
				}
				String name;
				if (travelObj.isNull("name")) {
					name = "";
				} else {
					name = ValueUtils.toString(travelObj.get("name"));
				}
				String description;
				if (travelObj.isNull("description")) {
					description = "";
				} else {
					description = ValueUtils.toString(travelObj.get("description"));
				}
				Countdown countdown = new Countdown();
				// Blank dates are stored as null, and the timer handler skips the go countdown
				// when goDate is null.
				countdown.setGoDate(StringUtils.isBlank(goDate) ? null : DateUtils.parseDatetime(goDate));
				countdown.setBackDate(StringUtils.isBlank(backDate) ? null : DateUtils.parseDatetime(backDate));
				countdown.setNow(StringUtils.isBlank(now) ? null : DateUtils.parseDatetime(now));
				countdown.setInTravelMsg(inTravelMsg);
				countdown.setBeforeTravelMsg(beforeTravelMsg);
				countdown.setPreBackCountdown(preBackCountdown);
				countdown.setPreBeforeCountdown(preBeforeCountdown);
				countdown.setCountdownStatus(countdownStatus);
				countdown.setTravelInMsg(travelInMsg);
				// The TIMER_TASK handler reads its countdown from this stored object.
				TaiwanApplication.getInstance().setCountdown(countdown);

				// Status 1 is drawn at once; the other statuses are drawn by the next TIMER_TASK
				// event.
				if (countdownStatus == 1) {
					backCountdownView.setVisibility(View.GONE);
					tvInTravelMsg.setVisibility(View.VISIBLE);
					tvInTravelMsg.setText(inTravelMsg);
					tvTravelMsg.setText(beforeTravelMsg);
				}
				tvTravelName.setText(name);
				tvTravelDesc.setText(description);
				// Without "goodsList", this parse sets neither the travel grid adapter nor the
				// travel card click listener.
				if (!travelObj.isNull("goodsList")) {
					final List<ThemeData> travels = gson.fromJson(travelObj.getString("goodsList"), new TypeToken<List<ThemeData>>() {
					}.getType());
					TraveAdapter adapter = new TraveAdapter(getActivity(), travels);
					lvTravel.setAdapter(adapter);
					lvTravel.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent, View view,
								int position, long id) {
							// countdownStatus is captured as a final value, so clicks log events
							// for the status of the parse that built this listener. Only statuses
							// 2 and 3 log per-position events, for the first three cells, and
							// every cell opens its category.
							if (countdownStatus == 2) {
								switch (position) {
								case 0:
									MobclickAgent.onEvent(activity, "1010801");
									break;
								case 1:
									MobclickAgent.onEvent(activity, "1010901");
									break;
								case 2:
									MobclickAgent.onEvent(activity, "1011001");
									break;

								default:
									break;
								}
							} else if (countdownStatus == 3) {
								switch (position) {
								case 0:
									MobclickAgent.onEvent(activity, "1010802");
									break;
								case 1:
									MobclickAgent.onEvent(activity, "1010902");
									break;
								case 2:
									MobclickAgent.onEvent(activity, "1011002");
									break;
								default:
									break;
								}
							}
							ThemeData model = travels.get(position);
							ActivityUtils.openCategoryActivity(getActivity(), model.getCategory(), model.getId(), model.getName());

						}
					});
					// Copied into a final local so the click listener can use it; it is 0 when
					// "id" was null.
					final int i = travelId;
					layoutTravel.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {

							if (countdownStatus == 2) {
								MobclickAgent.onEvent(activity, "1010701");
							} else if (countdownStatus == 3) {
								MobclickAgent.onEvent(activity, "1010702");
							}
							MobclickAgent.onEvent(activity, "10107");
							Intent intent = new Intent();
							intent.setClass(getActivity(), GoodsActivityActivity.class);
							intent.putExtra("id", i);
							startActivity(intent);
						}
					});
				}
			}

			// An empty or null list leaves the adapter from an earlier parse in place; the goods
			// grid below does the same.
			if (laojiefangs != null && laojiefangs.size() > 0) {
				LaojieFangAdapter adapter = new LaojieFangAdapter(activity, laojiefangs);
				lvLaojiefang.setAdapter(adapter);
			}

			if (goodsList != null && goodsList.size() > 0) {
				GoodsAdapter adapter = new GoodsAdapter(getActivity(), goodsList);
				gvGoodslist.setAdapter(adapter);
			}
			// "couponsActivity" is optional. When present, its "id" decides whether the coupon
			// entry does anything.
			if (!result.isNull("couponsActivity")) {
				Map<String, Object> coupons = JsonUtil.jsonToMap(result.getString("couponsActivity"));
				couponId = ValueUtils.toInt(coupons.get("id"));
			}
			// Reached only when every step above succeeded, so the error panel stays up after any
			// failure.
			exceptionLayout.setVisibility(View.GONE);

		} catch (Exception e) {
			e.printStackTrace();
			dataError();
			MobclickAgent.reportError(activity, e);
		} finally {
			mSwipeLayout.setRefreshing(false);
		}

	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
		// Auto-scroll runs only while the fragment is resumed; onResume restarts it and refreshes
		// the unread badge.
		mAutoScrollViewPager.stopAutoScroll();
	}

	@Override
	public void onResume() {
		super.onResume();
		initMessage();
		MobclickAgent.onPageStart(TAG);
		mAutoScrollViewPager.startAutoScroll();
	}

	/**
	 * Offline path. A missing or blank cache entry, or any exception, shows the network panel. A
	 * cached response with code 0 is parsed. Any other code changes nothing on screen.
	 */
	private void onError() {
		try {
			String url = HttpRequest.getInstance().getAbsoluteUrl(API.HOME_DATA);
			Cache cache = RequestManager.getRequestQueue().getCache();
			Cache.Entry entry = cache.get(url);
			if (entry != null) {
				String data = new String(entry.data, "Utf-8");
				if (StringUtils.isBlank(data)) {
					networkError();
				} else {
					JSONObject requestJson = new JSONObject(data);
					int code = requestJson.getInt("code");
					if (code == 0) {
						parseResult(requestJson.getString("result"));
					}
				}
			} else {
				networkError();
			}
		} catch (Exception e) {
			e.printStackTrace();
			networkError();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only requestCode 100 paired with resultCode 200 reloads; any other result is ignored.
		if (requestCode == 100 && resultCode == 200) {
			onLoading();
		}
	}

	@OnClick(R.id.contact_service)
	void onService() {
		Intent intent = new Intent();
		intent.setClass(activity, OnlineServiceActivity.class);
		activity.startActivity(intent);
		MobclickAgent.onEvent(activity, "10106");
	}

	@OnClick(R.id.layout_scan)
	void onScan() {
		Intent intent = new Intent();
		intent.setClass(activity, CaptureActivity.class);
		activity.startActivity(intent);

		MobclickAgent.onEvent(activity, "10100");
	}

	@OnClick(R.id.layout_message)
	void onMessage() {
		Intent intent = new Intent();
		intent.setClass(activity, MessageActivity.class);
		activity.startActivity(intent);
		MobclickAgent.onEvent(activity, "10101");
	}

	@OnClick(R.id.wifi_service)
	void onWifi() {
		Intent intent = new Intent();
		UserInfo userInfo = TaiwanApplication.getInstance().getUserInfo();
		// Logged-in users get WifiTravelActivity and others get WifiServiceActivity; the event is
		// logged either way.
		if (userInfo.isLogin()) {
			intent.setClass(activity, WifiTravelActivity.class);
			startActivity(intent);
		} else {
			intent.setClass(activity, WifiServiceActivity.class);
			startActivity(intent);
		}
		MobclickAgent.onEvent(activity, "10103");
	}

	@OnClick(R.id.layout_coupon)
	void OnCoupon() {
		// Does nothing until a parse has stored a positive coupon activity id.
		if (couponId > 0) {
			MobclickAgent.onEvent(activity, "10104");
			Intent intent = new Intent();
			intent.setClass(getActivity(), ActivityActivity.class);
			intent.putExtra("id", couponId);
			startActivity(intent);
		}
	}

	@OnClick(R.id.you_taiwan)
	void onYouTaiwan() {
		Intent intent = new Intent();
		intent.setClass(activity, TPListActivity.class);
		startActivity(intent);
		MobclickAgent.onEvent(activity, "10105");
	}

	@OnClick({ R.id.iv_taiwanfeng01, R.id.iv_taiwanfeng02, R.id.iv_taiwanfeng03 })
	void onTaiwanfeng(ImageView view) {
		Intent intent = new Intent();
		intent.setClass(activity, ThemeActivity.class);
		// Each slot opens its own index only when the list is long enough, but the event is logged
		// regardless. Example: with two items, tapping slot 3 logs "10113" and starts nothing.
		switch (view.getId()) {
		case R.id.iv_taiwanfeng01:
			if (taiwanfengs != null && taiwanfengs.size() > 0) {
				intent.putExtra("bean", taiwanfengs.get(0));
				intent.putExtra("position", 10111000);
				activity.startActivity(intent);
			}
			MobclickAgent.onEvent(activity, "10111");
			break;
		case R.id.iv_taiwanfeng02:
			if (taiwanfengs != null && taiwanfengs.size() > 1) {
				intent.putExtra("bean", taiwanfengs.get(1));
				intent.putExtra("position", 10112000);
				activity.startActivity(intent);
			}
			MobclickAgent.onEvent(activity, "10112");
			break;
		case R.id.iv_taiwanfeng03:
			if (taiwanfengs != null && taiwanfengs.size() > 2) {
				intent.putExtra("bean", taiwanfengs.get(2));
				intent.putExtra("position", 10113000);
				activity.startActivity(intent);
			}
			MobclickAgent.onEvent(activity, "10113");
			break;
		default:
			break;
		}
	}

	@OnClick(R.id.iv_promise)
	public void onPromise() {
		MobclickAgent.onEvent(activity, "10114");
		Intent intent = new Intent();
		intent.setClass(getActivity(), PromiseActivity.class);
		startActivity(intent);
	}

	@OnClick(R.id.tv_show_goods)
	void onShowGoods() {
		// The host must be a MainActivity, since the next line casts to it.
		MobclickAgent.onEvent(activity, "10121");
		((MainActivity) activity).setFbGoTaiwan(true);
	}

	/**
	 * Shows the network panel, whose tap retries, and hides the progress and data panels.
	 */
	public void networkError() {
		exceptionLayout.setVisibility(View.VISIBLE);
		layoutNetwork.setVisibility(View.VISIBLE);
		layoutProgress.setVisibility(View.GONE);
		layoutData.setVisibility(View.GONE);
	}

	/**
	 * Shows the data panel, whose tap also retries, and hides the network and progress panels.
	 */
	public void dataError() {
		exceptionLayout.setVisibility(View.VISIBLE);
		layoutNetwork.setVisibility(View.GONE);
		layoutProgress.setVisibility(View.GONE);
		layoutData.setVisibility(View.VISIBLE);
	}

	/**
	 * Called by the swipe gesture. Offline, the spinner is stopped here and a toast is shown;
	 * online, parseResult's finally stops it once a response is parsed.
	 */
	@Override
	public void onRefresh() {
		if (NetworkUtil.isNetworkConnected(activity))
			onRefreshData();
		else {
			mSwipeLayout.setRefreshing(false);
			ToastUtil.getInstance().show(getResources().getString(R.string.refresh_network_error));
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		EventBus.getDefault().unregister(this);
	}

	/**
	 * EventBus calls this method on the main thread because of its name, for as long as the
	 * fragment is registered between onCreateView and onDestroyView.
	 */
	public void onEventMainThread(EventAction event) {
		if (event == EventAction.TIMER_TASK) {
			Countdown countdown = TaiwanApplication.getInstance().getCountdown();
			if (countdown.getCountdownStatus() == 2) {
				tvInTravelMsg.setVisibility(View.VISIBLE);
				backCountdownView.setVisibility(View.GONE);
				tvInTravelMsg.setText(countdown.getInTravelMsg());
				Date goDate = countdown.getGoDate();
				if (goDate != null) {
					Date now = countdown.getNow();
					// The gap is measured against the "now" stored in the Countdown, not the
					// device clock, and split into whole days, hours, minutes and seconds.
					// Example: 90061000 ms gives 1 day, 1 hour, 1 minute and 1 second, shown
					// padded as 1, 01, 01, 01.
					long l = goDate.getTime() - now.getTime();
					long day = l / (24 * 60 * 60 * 1000);
					long hour = (l / (60 * 60 * 1000) - day * 24);
					long min = ((l / (60 * 1000)) - day * 24 * 60 - hour * 60);
					long s = (l / 1000 - day * 24 * 60 * 60 - hour * 60 * 60 - min * 60);
					String format = getResources().getString(R.string.format_go_count_down);
					tvTravelMsg.setText(countdown.getPreBeforeCountdown());
					goCountdown.setText(String.format(format, String.valueOf(day), hour < 10 ? "0" + hour : hour, min < 10 ? "0" + min : min, s < 10 ? "0" + s
							: s));
					goCountdown.setVisibility(View.VISIBLE);
				}
			} else if (countdown.getCountdownStatus() == 3) {
				tvInTravelMsg.setVisibility(View.GONE);
				backCountdownView.refreshBackDate(countdown.getPreBackCountdown());
				tvTravelMsg.setText(countdown.getTravelInMsg());
				goCountdown.setVisibility(View.GONE);
			} else {
				backCountdownView.setVisibility(View.GONE);
				tvInTravelMsg.setText(countdown.getInTravelMsg());
				tvInTravelMsg.setVisibility(View.VISIBLE);
			}
			// Status 4 first goes through the else branch above and then also replaces the travel
			// message.
			if (countdown.getCountdownStatus() == 4) {
				tvTravelMsg.setText(countdown.getTravelInMsg());
			}
		} else if (event == EventAction.NOTIFICATION) {
			initMessage();
		} else if (event == EventAction.UPDATE_HOME) {
			onRefreshData();
		}
	}

	/**
	 * The badge is hidden for zero or fewer unread messages, but its text is set either way.
	 */
	private void initMessage() {
		UserInfo userInfo = TaiwanApplication.getInstance().getUserInfo();
		int unreadMessageNum = userInfo.getUnreadMessageNum();
		tvMessageNum.setVisibility(unreadMessageNum > 0 ? View.VISIBLE : View.GONE);
		tvMessageNum.setText(String.valueOf(unreadMessageNum));
	}

}
