/*
 * Shows a paged, pull-to-refresh list of the user's orders, filtered either by a fixed status
 * passed in the intent or by a category picked from a drop-down popup under the title. onRefresh
 * resets to page 1 and goes through onLoading, while onLoadMore advances pageNo; both reach
 * onRefreshData, which fills the shared params map and picks the category or status list endpoint.
 * The overridden parseResult and parsePage fill the list and switch load-more on or off. Tapping
 * an order opens a detail screen chosen by its category, and onPayment validates an order before
 * opening payment. Every child screen uses request code 100, and onActivityResult maps its result
 * codes to a refresh, a finish or a follow-up screen.
 */
package com.obnolia.gou.korea.ui.order;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obnolia.android.widget.XListView;
import com.obnolia.gou.korea.R;
import com.obnolia.gou.korea.TaiwanApplication;
import com.obnolia.gou.korea.adapter.OrderAdapter;
import com.obnolia.android.common.util.TimeUtils;
import com.obnolia.gou.korea.controller.OrderValidateController;
import com.obnolia.gou.korea.http.API;
import com.obnolia.gou.korea.http.ResponseListener;
import com.obnolia.gou.korea.model.GoodsList;
import com.obnolia.gou.korea.model.GoodsOrder;
import com.obnolia.gou.korea.model.OrderCategory;
import com.obnolia.gou.korea.model.RequestResult;
import com.obnolia.gou.korea.ui.base.BaseRequestActivity;
import com.obnolia.gou.korea.ui.payment.PaymentOrderActivity;
import com.obnolia.gou.korea.ui.payment.PaymentSucceedActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/** 历史订单 */
public class AllOrderActivity extends BaseRequestActivity implements
		XListView.IXListViewListener
{
	/**
	 * Reminder banner, inflated once in onCreate and inserted at the top of layoutMain by
	 * parseResult when the user has no orders.
	 */
	private View view = null;
	private List<GoodsOrder> list;
	private OrderAdapter adapter;
	private XListView xListView;
	/**
	 * Order last passed to onPayment; only onPayment sets it, and onActivityResult reads it for
	 * result codes 802 and 815.
	 */
	private GoodsOrder model;
	/**
	 * 0 means all categories; any value above 0 sends list requests to the category endpoint
	 * instead of the status one, and the popup changes it.
	 */
	private int category = 0;
	/**
	 * Taken from the intent; above 0 it fixes the title and the category popup is never built.
	 */
	private int status;
	/**
	 * Request map reused between pages; parseResult replaces it with the map handed back with each
	 * result.
	 */
	private Map<String, String> params = null;
	/**
	 * 1-based page index sent as "pageNo"; onRefresh resets it and onLoadMore increments it.
	 */
	private int pageNo = 1;
	private int pageSize = 15;
	private OrderValidateController orderValidateController;
	private LinearLayout layoutRemind;
	private PopupWindow popupwindow;
	private List<OrderCategory> categorys;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentCustomView(R.layout.order_activity);
		setEmptyText(R.drawable.ic_empty_data,R.string.empty_relevant_orders);
		
		// No parent is given here; layout params are supplied later when parseResult adds the
		// banner to layoutMain.
		view = getLayoutInflater().inflate(R.layout.view_order_remind, null);
		xListView = (XListView) findViewById(R.id.xListView);
		layoutRemind = (LinearLayout) findViewById(R.id.layout_broadcast);
		xListView.setPullRefreshEnable(true);
		xListView.setPullLoadEnable(true);
		xListView.setXListViewListener(this);
		
		orderValidateController = new OrderValidateController(this);
		Intent intent = getIntent();
		status = intent.getIntExtra("status", 0);
		category = intent.getIntExtra("category", 0);
		// initData must run before the status check because it builds categorys and sets the
		// title, which the status branch then overwrites.
		initData();
		// With a fixed status the title becomes a plain label without the arrow, and popupwindow
		// stays null, which is why onKeyDown null-checks it.
		if (status > 0)
		{
			tvTitle.setEnabled(false);
			tvTitle.setCompoundDrawables(null, null, null, null);
			tvTitle.setText(OrderState.getAllOrderTitle(this, status));
		} else
		{
			initmPopupWindowView();
			tvTitle.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					if (popupwindow != null && popupwindow.isShowing())
					{
						popupwindow.dismiss();
					} else
					{
						// Dims the window while the popup is open; the popup's dismiss listener
						// restores full opacity.
						backgroundAlpha(0.5f);
						popupwindow.showAsDropDown(titleBar);
					}
				}
			});
		}
		xListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id)
			{
				Intent intent = new Intent();
				// XListView positions count header views, so they are subtracted to index list;
				// with one header, position 1 maps to list index 0.
				int count = xListView.getHeaderViewsCount();
				GoodsOrder model = list.get(position - count);
				int category = model.getCategory();
				// Categories 1 and 6 share the goods detail screen, 2, 4 and 3 each have their
				// own, and any other category opens nothing.
				if (category == 1 || category == 6)//1商品、6精品
				{
					intent.setClass(AllOrderActivity.this,
							GoodsOrderDetailActivity.class);
					intent.putExtra("orderId", model.getOrderId());
					startActivityForResult(intent, 100);
				}
				else if(category == 2)
				{
					intent.setClass(AllOrderActivity.this,
							TourOrderDetailActivity.class);
					intent.putExtra("orderId", model.getOrderId());
					startActivityForResult(intent, 100);
				}else if(category == 4)
				{
					intent.setClass(AllOrderActivity.this,
							AirportSaveDetailActivity.class);
					intent.putExtra("orderId", model.getOrderId());
					startActivityForResult(intent, 100);
				}else if(category == 3)
				{
					intent.setClass(AllOrderActivity.this,
							WiFiOrderDetailActivity.class);
					intent.putExtra("orderId", model.getOrderId());
					startActivityForResult(intent, 100);
				}
			}
		});
	}

	/** 显示选中的类别 */
	private void initCurrentCategory(OrderCategory model)
	{
		// setCompoundDrawables draws nothing unless the drawable's bounds are set, so the arrow is
		// sized to its minimum size first.
		Drawable drawable = getResources().getDrawable(R.drawable.ic_arrow_down);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(),
				drawable.getMinimumHeight());
		tvTitle.setCompoundDrawables(null, null, drawable, null);
		// Changing the field here makes the next onRefreshData call request this category.
		category = model.getId();
		tvTitle.setText(model.getName());
	}

	@Override
	public void onLoading()
	{
		// List and adapter are created once and share the same list instance, so parseResult only
		// has to mutate list and notify the adapter.
		if (adapter == null || list == null)
		{
			list = new ArrayList<GoodsOrder>();
			adapter = new OrderAdapter(this, list);
			xListView.setAdapter(adapter);
		}
		onRefreshData();
	}

	/** 获取数据并显示 */
	private void onRefreshData()
	{
		if (params == null)
		{
			params = new HashMap<String, String>();
		}
		// Token, page number and page size are rewritten on every call, so a reused map always
		// carries the current page.
		params.put("token", TaiwanApplication.getInstance().getUserInfo()
				.getToken());
		params.put("pageNo", String.valueOf(pageNo));
		params.put("pageSize", String.valueOf(pageSize));
		// A category above 0 uses the category endpoint; otherwise the status endpoint gets the
		// status, which is 0 when none was passed in.
		if (category > 0)
		{
			params.put("category", String.valueOf(category));
			onListRefresh(API.ORDER_CATEGORY_LIST, params);
		} else
		{
			params.put("status", String.valueOf(status));
			onListRefresh(API.ORDER_STATUS_LIST, params);
		}
	}

	@Override
	public void parseResult(String result, Map<String, String> maps)
	{
		super.parseResult(result, maps);
		try
		{
			Gson gson = new Gson();
			// The result is parsed as a JSON array of orders.
			List<GoodsOrder> goodsOrders = gson.fromJson(result,
					new TypeToken<List<GoodsOrder>>()
					{}.getType());
			// Page 1 replaces the list contents and later pages append; an empty or null page
			// leaves the list unchanged.
			if (pageNo == 1)
			{
				list.clear();
			}
			if (goodsOrders != null && goodsOrders.size() > 0)
			{
				list.addAll(goodsOrders);
			}
			adapter.notifyDataSetChanged();
			params = maps;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}finally
		{
			// Runs in finally so the refresh and load-more indicators stop even when parsing
			// throws.
			onRefreshComplete(list);
			refreshComplete();
			// The banner appears only when the list is empty and the user's stored order count is
			// 0.
			if (list != null
					&& list.size() == 0
					&& TaiwanApplication
							.getInstance().getUserInfo().getOrderNum() == 0)
			{
				try
				{
					ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
							ViewGroup.LayoutParams.MATCH_PARENT,
							ViewGroup.LayoutParams.WRAP_CONTENT);
					// Removing first stops a second empty result from adding the banner twice,
					// since adding a view that already has a parent throws.
					layoutMain.removeView(view);
					layoutMain.addView(view, 0, params);
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public void parsePage(JSONObject page)
	{
		try
		{
			// Uses the server's page number, which shadows the field; with pageSize 15 and pageNo
			// 2, a totalCount of 30 gives 30 <= 30 and disables load-more, while 31 keeps it on.
			int totalCount = page.getInt("totalCount");
			int pageNo = page.getInt("pageNo");
			int total = pageNo * pageSize;
			if (totalCount <= total)
			{
				xListView.setPullLoadEnable(false);
			} else
			{
				xListView.setPullLoadEnable(true);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/** 去付款 */
	public void onPayment(GoodsOrder goodsOrder)
	{
		this.model = goodsOrder;
		API api = null;
		// Maps the category to its validation endpoint the same way item clicks map to detail
		// screens; an unmatched category leaves api null and nothing is sent.
		if(model.getCategory() == 1 || model.getCategory() == 6)//1商品、6精品
		{
			api = API.ORDER_VALIDATE;
		}
		else if(model.getCategory() == 2)
		{
			api = API.ORDER_TOUR_VALIDATE;
		}
		else if(model.getCategory() == 4)
		{
			api = API.ORDER_AIRPORT_SAVE_VALIDATE;
		}
		else if(model.getCategory() == 3)
		{
			api = API.ORDER_WIFI_VALIDATE;
		}
		if(api != null)
		orderValidateController.onOrderValidate(api, model.getOrderId(),
				new ResponseListener()
				{
					@Override
					public void onResponse(RequestResult result)
					{
						super.onResponse(result);
						// The order is read from the field when the response arrives, and payment
						// opens only if the order has goods.
						List<GoodsList> goodsList = AllOrderActivity.this.model.getGoodsList();
						if (goodsList != null && goodsList.size() > 0)
						{
							StringBuffer body = new StringBuffer();
							for (GoodsList goodsList2 : goodsList)
							{
								// Each goods name gets a trailing comma, so names A and B give the
								// body "A,B,".
								body.append(goodsList2.getName() + ",");
							}
							Intent intent = new Intent();
							intent.setClass(AllOrderActivity.this,
									PaymentOrderActivity.class);
							intent.putExtra("category", AllOrderActivity.this.model.getCategory());
							intent.putExtra("goodsNum", AllOrderActivity.this.model.getGoodsNum());
							intent.putExtra("order_no", AllOrderActivity.this.model.getOrderNum());
							intent.putExtra("subject",
									AllOrderActivity.this.getResources().getString(R.string.company));
							intent.putExtra("body", body.toString());
							intent.putExtra("total_fee", AllOrderActivity.this.model.getTotalPrice());
							// Request code 100 routes the payment result to onActivityResult,
							// where model still holds this order.
							AllOrderActivity.this.startActivityForResult(intent, 100);
						}
					}
				});
	}

	/** 确认收货 */
	public void onReceipted()
	{
		// Confirming receipt only closes this screen.
		finish();
	}

	@Override
	public void refreshComplete()
	{
		// Stops both XListView indicators and stamps the current time as the last refresh time.
		String str = TimeUtils.formatDateTime(System.currentTimeMillis());
		xListView.stopRefresh();
		xListView.stopLoadMore();
		xListView.setRefreshTime(str);
	}

	@Override
	public void onLastEnd()
	{
		super.onLastEnd();
		refreshComplete();
		// Called when the base class signals the last page; endLast runs after the indicators are
		// stopped.
		xListView.endLast();
	}

	@Override
	public void onRefresh()
	{
		// Goes through onLoading rather than onRefreshData so the list and adapter exist before
		// the first page arrives.
		pageNo = 1;
		onLoading();
	}

	@Override
	public void onLoadMore()
	{
		pageNo = pageNo + 1;
		onRefreshData();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Result codes: 802 (payment done) refreshes and opens the success screen for model; 811
		// finishes; 812 and 813 refresh; 814 and 826 both pass 814 to the caller and finish; 815
		// reopens the goods detail for model; other codes are ignored.
		if (requestCode == 100)
		{
			if (resultCode == 802)
			{
				onRefresh();
				// 支付成功返回
				Intent intent = new Intent();
				intent.setClass(this, PaymentSucceedActivity.class);
				intent.putExtra("orderId", model.getOrderId());
				intent.putExtra("category", model.getCategory());
				startActivityForResult(intent, 100);
			} else if (resultCode == 811)
			{
				finish();
			}
			else if (resultCode == 812 || resultCode == 813)
			{
				onRefresh();
			}
			else if(resultCode == 814)
			{
				setResult(814);  
				finish();
			}
			else if(resultCode == 815)
			{
				Intent intent = new Intent(this, GoodsOrderDetailActivity.class);
				intent.putExtra("orderId", model.getOrderId());
				startActivityForResult(intent, 100);
			}
			else if(resultCode == 826)
			{
				setResult(814);  
				finish();
			}
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// While the popup is showing, Back only dismisses it and returns false instead of calling
		// super, so the activity stays open.
		if (popupwindow != null && popupwindow.isShowing()
				&& keyCode == KeyEvent.KEYCODE_BACK)
		{
			popupwindow.dismiss();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	/** 设置背景透明度 0.0为透明，1.0为不透明 */
	public void backgroundAlpha(float bgAlpha)
	{
		// Changes the alpha of the whole window; 0.5 dims it behind the popup and 1 restores it.
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = bgAlpha;
		getWindow().setAttributes(lp);
	}

	public void initmPopupWindowView()
	{
		// 获取弹出列表布局的视图
		View customView = getLayoutInflater().inflate(
				R.layout.popup_listview, null);
		ListView customListView = (ListView) customView.findViewById(R.id.listView);
		// 创建PopupWindow实例
		popupwindow = new PopupWindow(customView,
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// 设置背景和动画效果
		popupwindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.transparent));
		popupwindow.setAnimationStyle(R.style.activty_push_in_fade_out);
		popupwindow.setFocusable(true);
		// This replaces the transparent background set a few lines above.
		popupwindow.setBackgroundDrawable(new BitmapDrawable());
		// The window starts fully opaque.
		backgroundAlpha(1f);
		// 监听pop关闭，改变背景透明度状态
		popupwindow.setOnDismissListener(new PopupWindow.OnDismissListener()
		{
			@Override
			public void onDismiss()
			{
				backgroundAlpha(1f);
			}
		});
		MyBaseAdapter adapter = new MyBaseAdapter(this);
		customListView.setAdapter(adapter);
		customListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id)
			{
				// The popup list has no header views, so position indexes categorys directly;
				// autoRefresh then reloads the list for the newly chosen category.
				OrderCategory model = categorys.get(position);
				initCurrentCategory(model);
				xListView.autoRefresh();
				if (popupwindow != null && popupwindow.isShowing())
				{
					popupwindow.dismiss();
				}
			}
		});
	}

	/**
	 * Lists categorys in the popup and draws the currently selected category in blue.
	 */
	class MyBaseAdapter extends BaseAdapter
	{
		private LayoutInflater mInflater;

		public MyBaseAdapter(Context context)
		{
			this.mInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount()
		{
			// Reads the activity's categorys, so initData must run before this adapter is used.
			return categorys.size();
		}

		@Override
		public Object getItem(int position)
		{
			return categorys.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			ViewHolder holder;
			// Standard view-holder reuse: a new row is inflated only when no recycled view is
			// supplied.
			if (convertView == null)
			{
				convertView = mInflater.inflate(R.layout.list_item_text, null);
				holder = new ViewHolder();
				holder.tvName = (TextView) convertView
						.findViewById(R.id.tv_name);
				convertView.setTag(holder);
			} else
			{
				holder = (ViewHolder) convertView.getTag();
			}
			OrderCategory model = categorys.get(position);
			holder.tvName.setText(model.getName());
			// Color is reset on every bind because a recycled row may still be blue from an
			// earlier selected category.
			holder.tvName.setTextColor(getResources().getColor(
					R.color.base_title));
			if (model.getId() == category)
			{
				holder.tvName.setTextColor(getResources().getColor(R.color.blue));
			}
			return convertView;
		}

		class ViewHolder
		{
			TextView tvName;
		}
	}

	/** 初始化订单类型 */
	private void initData()
	{
		// Builds the five fixed entries with ids 0 (all), 1, 2, 6 and 3, in the order the popup
		// shows them.
		categorys = new ArrayList<OrderCategory>();
		OrderCategory model = new OrderCategory();
		model.setId(0);
		model.setName(getResources().getString(R.string.order_category_all));
		categorys.add(model);

		model = new OrderCategory();
		model.setId(1);
		model.setName(getResources().getString(R.string.order_category_goods));
		categorys.add(model);
		
		model = new OrderCategory();
		model.setId(2);
		model.setName(getResources().getString(R.string.order_category_tour_goods));
		categorys.add(model);
		
		model = new OrderCategory();
		model.setId(6);//6:精品
		model.setName(getResources().getString(R.string.order_category_boutique_goods));
		categorys.add(model);

		model = new OrderCategory();
		model.setId(3);
		model.setName(getResources().getString(R.string.order_category_wifi));
		categorys.add(model);
		
		// Sets the title and arrow from the entry matching the intent's category; if no id
		// matches, the title is left as it was.
		for (int i = 0; i < categorys.size(); i++)
		{
			OrderCategory orderCategory = categorys.get(i);
			if(orderCategory.getId() == category)
			{
				tvTitle.setText(orderCategory.getName());
				initCurrentCategory(orderCategory);
				break;
			}
		}
	}
}
