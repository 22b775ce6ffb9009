package com.obnolia.gou.korea.ui.browser;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.umeng.analytics.MobclickAgent;
import com.obnolia.android.common.util.StringUtils;
import com.obnolia.android.common.util.ToastUtils;
import com.obnolia.android.common.util.ValueUtils;
import com.obnolia.gou.korea.R;
import com.obnolia.gou.korea.TaiwanApplication;
import com.obnolia.gou.korea.common.util.Logger;
import com.obnolia.gou.korea.common.util.ToastUtil;
import com.obnolia.gou.korea.config.AppConfig;
import com.obnolia.gou.korea.controller.CartController;
import com.obnolia.gou.korea.http.ResponseListener;
import com.obnolia.gou.korea.model.CartGoods;
import com.obnolia.gou.korea.model.RequestResult;
import com.obnolia.gou.korea.model.UserInfo;
import com.obnolia.gou.korea.ui.ActivityUtils;
import com.obnolia.gou.korea.ui.MainActivity;
import com.obnolia.gou.korea.ui.ShareActivity;
import com.obnolia.gou.korea.ui.accounts.LoginActivity;
import com.obnolia.gou.korea.ui.dialog.CallPhoneDialog;
import com.obnolia.gou.korea.ui.goods.GoodsConfirmActivity;
import com.obnolia.gou.korea.ui.goods.GoodsDetailActivity;
import com.obnolia.gou.korea.ui.goods.GoodsPreferentialConfirmOrderActivity;
import com.obnolia.gou.korea.ui.offline.DFSActivity;
import com.obnolia.gou.korea.ui.tour.TPListActivity;
import com.obnolia.gou.korea.ui.wifiservice.WifiServiceActivity;
import com.obnolia.gou.korea.ui.wifiservice.WifiTravelActivity;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MyWebViewClient extends WebViewClient {
	private static final String TAG = "MyWebViewClient";
	/**
	 * Host activity used as the context and result target for every screen started here.
	 */
	private Activity activity;
	/**
	 * Receives the actions not handled here: 7, and the fall-through of 5 and 6, with a null map;
	 * 2001–2004 and any unlisted action with the parsed map.
	 */
	private WebViewClientHandle mWebViewClientHandle;
	public MyWebViewClient(Activity activity,WebViewClientHandle webViewClientHandle) {
		this.activity = activity;
		this.mWebViewClientHandle = webViewClientHandle;
	}

	/**
	 * True only when the page currently in the view has the same host as TaiwanApplication.h5Path
	 * or AppConfig.H5_URL. A view with no URL yet gives false, so gouactivity links from foreign
	 * or unloaded pages fall to the non-web scheme branch below.
	 */
	private static boolean isOwnPage(WebView view) {
		String host = view.getUrl() == null ? null : Uri.parse(view.getUrl()).getHost();
		return host != null && (host.equals(Uri.parse(TaiwanApplication.h5Path).getHost())
				|| host.equals(Uri.parse(AppConfig.H5_URL).getHost()));
	}

	/**
	 * Always returns true, so the WebView never loads a URL by itself; each branch loads it
	 * explicitly, starts an activity or drops it.
	 */
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		Logger.getInstace().i(TAG, url);
		// The number is everything after the first colon, so tel:12345 shows the dialog for 12345.
		if (url.startsWith("tel:")) { // 拨打电话
			CallPhoneDialog callPhoneDialog = new CallPhoneDialog(activity,
					url.substring(url.indexOf(":")+1, url.length()));
			callPhoneDialog.show();
		} else {
			// Only a link that is itself a gouactivity one, on a page of the app's own h5 site, runs an app action
			int gouActivityIndex = url.startsWith("gouactivity://") && isOwnPage(view) ? 0 : -1;
			if(gouActivityIndex == -1){
				// 加载普通的url
				String scheme = Uri.parse(url).getScheme();
				// A URL without a scheme counts as web content, and schemes compare
				// case-insensitively, so HTTPS links also load here.
				if (scheme == null || scheme.equalsIgnoreCase("http") || scheme.equalsIgnoreCase("https")
						|| scheme.equalsIgnoreCase("file") || scheme.equalsIgnoreCase("about")) {
					view.loadUrl(url);
				} else {
					try {
						// Any other scheme goes to whatever app claims it; when none does, the URL
						// is only logged and the page stays as it is.
						activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					} catch (ActivityNotFoundException e) {
						Logger.getInstace().e(TAG, url);
					}
				}
			} else {
				// 加载gouactivity
				try {
					// 截取?之后所有的参数
					Map<String, String> urls = new HashMap<String, String>();
					// Only the part after the first '?' is read, so a gouactivity link without a
					// query does nothing and is still consumed.
					int questionFirstIndex = url.indexOf("?");
					if(questionFirstIndex != -1){
						String param = url.substring((questionFirstIndex+1),url.length());
						String[] params = param.split("&");
						if(params!=null && params.length > 0){
							for(String string : params){
								// Limit 2 keeps '=' inside a value, so k=a=b gives key k and value
								// a=b. Pieces without '=' are skipped, a repeated key keeps its
								// last value, and nothing is URL-decoded here; only the fields
								// decoded below are.
								String[] p = string.split("=", 2);
								if(p!=null && p.length>=2){
									String p1 = p[0];
									String p2 = p[1];
									p1 = StringUtils.isBlank(p1)?"":p1;
									p2 = StringUtils.isBlank(p2)?"":p2;
									urls.put(p1, p2);
								}
							}
							
							// With mustLogin=1 and no logged-in user, login opens for result 823
							// and the requested action is not run.
							String mustlogin = urls.get("mustLogin");
							if(!StringUtils.isBlank(mustlogin)){
								UserInfo userInfo=TaiwanApplication.getInstance().getUserInfo();
						    	if(mustlogin.equals("1") && !userInfo.isLogin()){
						    		Intent intent = new Intent();
									intent.setClass(activity, LoginActivity.class);
									activity.startActivityForResult(intent, 823);
									return true;
						    	}
							}
							
							// A missing or non-numeric action throws here and ends in the catch
							// below, as does any strict Integer or Double parse of an absent field
							// further on.
							int action = Integer.parseInt(urls.get("action"));
							switch (action) {
							// 导入到商品详情页面
							case 1: {
								// Category 0 opens the plain goods detail screen; any other value
								// goes to ActivityUtils with an empty trailing argument.
								int goodId = Integer.parseInt(urls.get("goodId"));
								int category = ValueUtils.toInt(urls.get("category"));
								if(category == 0){
									Intent intent = new Intent();
									intent.putExtra("id", goodId);
									intent.setClass(activity, GoodsDetailActivity.class);
									activity.startActivity(intent);
									return true;
								}
								
								ActivityUtils.openCategoryActivity(activity, category, goodId,"");
								return true;
							}
							// Adds one checked unit to the cart. Success and error each show a
							// toast; a response that is not a success stays silent.
							case 2: {
								int goodId = Integer.parseInt(urls.get("goodId"));
								String name = StringUtils.nullStrToEmpty(urls.get("name"));
								if(!StringUtils.isBlank(name))
									name = URLDecoder.decode(name);
								String smallImg = StringUtils
										.nullStrToEmpty(urls.get("smallImg"));
								double promotePrice = Double.parseDouble(urls
										.get("promotePrice"));
								CartGoods shoppingCar = new CartGoods();
								shoppingCar.setId(goodId);
								shoppingCar.setImg(smallImg);
								shoppingCar.setName(name);
								shoppingCar.setPrice(promotePrice);
								shoppingCar.setQuantity(1);
								shoppingCar.setChecked(1);
								// 加入购物车
								CartController.getInstance().addGoodsShoppingCar(
										shoppingCar, new ResponseListener() {
											@Override
											public void onErrorResponse() {
												super.onErrorResponse();
												ToastUtil.getInstance().show(
														R.string.add_goods_cart_error);
											}
											@Override
											public void onResponse(
													RequestResult result) {
												super.onResponse(result);
												if (result.isSuccess()) {
													ToastUtil
															.getInstance()
															.show(R.string.add_goods_cart_success);
												}
											}
										});
								return true;
							}
							// Only title and text are decoded; shareUrl and shareImageUrl are
							// passed on exactly as they arrived in the query.
							case 3: {
								String title =StringUtils.nullStrToEmpty(urls.get("shareTitle"));
								String brief =StringUtils.nullStrToEmpty(urls.get("shareText"));
								if(title.length()>0)
								{
									title=URLDecoder.decode(title);
								}
								if(brief.length()>0)
								{
									brief=URLDecoder.decode(brief);
								}
								String shareUrl =StringUtils.nullStrToEmpty(urls.get("shareUrl"));
								String img = StringUtils
										.nullStrToEmpty(urls.get("shareImageUrl"));
								Intent intent = new Intent();
								intent.setClass(
										activity,
										ShareActivity.class);
								intent.putExtra("shareTitle", title);
								intent.putExtra("shareText", brief);
								intent.putExtra("shareUrl", shareUrl);
								intent.putExtra("shareImageUrl", img);
								intent.putExtra("pageType",
										1);
								activity.startActivityForResult(intent, 101);
								return true;
							}
							// Buy now: the goods are first added to the cart, and only after the
							// server reports success does the confirm screen open for result 100
							// with a one-item list.
							case 4: {
								String name = StringUtils.nullStrToEmpty(urls.get("name"));
								int goodId = Integer.parseInt(urls.get("goodId"));
								if(!StringUtils.isBlank(name))
									name = URLDecoder.decode(name);
								String smallImg = StringUtils
										.nullStrToEmpty(urls.get("smallImg"));
								double promotePrice = Double.parseDouble(urls
										.get("promotePrice"));
								CartGoods shoppingCar = new CartGoods();
								shoppingCar.setId(goodId);
								shoppingCar.setImg(smallImg);
								shoppingCar.setName(name);
								shoppingCar.setPrice(promotePrice);
								shoppingCar.setQuantity(1);
								shoppingCar.setChecked(1);
								// Final alias so the anonymous listener can capture the item it
								// was built from.
								final CartGoods goodsCopy = shoppingCar;
								// 立即购买的时候只向购物车表插入数据
								CartController.getInstance().addGoodsShoppingCar(
										shoppingCar, new ResponseListener() {
											@Override
											public void onErrorResponse() {
												super.onErrorResponse();
												ToastUtil.getInstance().show(
														R.string.add_goods_cart_error);
											}

											@Override
											public void onResponse(
													RequestResult result) {
												super.onResponse(result);
												if (result.isSuccess()) {
													ArrayList<CartGoods> mList = new ArrayList<CartGoods>();
													mList.add(goodsCopy);
													Intent intent = new Intent();
													intent.setClass(activity, GoodsConfirmActivity.class);
													Bundle mBundle = new Bundle();
													mBundle.putSerializable("goods", mList);
													intent.putExtras(mBundle);
													activity.startActivityForResult(intent, 100);
												}
											}
										});
								return true;
							}
								
							// 返回首页
							case 5:{
								// Unlike action 8, this one breaks out of the switch, so after
								// opening the home tab the handler also gets action 5 with a null
								// map. Action 6 takes the same path without opening anything.
								Intent intent = new Intent();
								intent.setClass(activity, MainActivity.class);
								intent.putExtra("currentItem", 1);
								activity.startActivity(intent);
							}
								break;
							case 6:
								break;
							case 7:
								mWebViewClientHandle.onUrlLoading(action, null);
								return true;
							case 8:{
								// 去首页
								Intent intent = new Intent();
								intent.setClass(activity, MainActivity.class);
								intent.putExtra("currentItem", 1);
								activity.startActivity(intent);
							}
								return true;
								
							case 10:{
								// 打开离线下载
								Intent intent = new Intent();
								intent.setClass(activity, DFSActivity.class);
								activity.startActivity(intent);
								return true;
							}
								
							case 11:{
								// 打开tpList
								int categoryId = Integer.parseInt(urls.get("categoryId"));
								String name = StringUtils.nullStrToEmpty(urls.get("name"));
								if(!StringUtils.isBlank(name))
									name = URLDecoder.decode(name);
								// The category id is parsed strictly and the name decoded, e.g.
								// name=a%20b reaches TPListActivity as "a b".
								Intent intent = new Intent();
								intent.putExtra("categoryId", categoryId);
								intent.putExtra("name", name);
								intent.setClass(activity, TPListActivity.class);
								activity.startActivity(intent);
							} 
								return true;
							case 12:{
								// 商品详情
								int goodId = Integer.parseInt(urls.get("goodId"));
								// Fixed category 2 with the goods id, through the shorter
								// openCategoryActivity overload.
								ActivityUtils.openCategoryActivity(activity, 2, goodId);
								return true;
							}
								
							// Actions 2001 to 2004 and any unlisted number reach the handler with
							// the whole parameter map.
							case 2001:
								mWebViewClientHandle.onUrlLoading(action, urls);
								return true;
							case 13 : {
								Intent intent = new Intent();
								// Logged-in users go to WifiTravelActivity, everyone else to
								// WifiServiceActivity.
								UserInfo userInfo=TaiwanApplication.getInstance().getUserInfo();
								if(userInfo.isLogin()){
									
									
									intent.setClass(activity, WifiTravelActivity.class);
									activity.startActivity(intent);
									return true;
								}
								
								intent.setClass(activity, WifiServiceActivity.class);
								activity.startActivity(intent);
								return true;
							}
							// Actions 9, 14 and 15 are consumed with no effect.
							case 9 :
							case 14 : {
								return true;
							}
							case 15 :
								return true;
							
							
							case 19 : {
								//跳转到确认订单页面
								int goodId = ValueUtils.toInt(urls.get("goodId"));
								String name = URLDecoder.decode(urls.get("name"));
								String smallImg = urls.get("smallImg");
								double promotePrice = ValueUtils.toDouble(urls.get("promotePrice"));
								int num = ValueUtils.toInt(urls.get("num"));
								
								int category = ValueUtils.toInt(urls.get("category"));
								CartGoods shoppingCar = new CartGoods();
								shoppingCar.setId(goodId);
								shoppingCar.setImg(smallImg);
								shoppingCar.setName(name);
								shoppingCar.setPrice(promotePrice);
								shoppingCar.setQuantity(num);
								shoppingCar.setChecked(1);
								
								// Category 1 confirms through GoodsConfirmActivity with a one-item
								// list for result 100. Category 2 passes the single item to the
								// preferential order screen without waiting for a result. Any
								// other category opens nothing.
								if(category == 1){
									ArrayList<CartGoods> mList = new ArrayList<CartGoods>();
									mList.add(shoppingCar);
									Intent intent = new Intent();
									intent.setClass(activity, GoodsConfirmActivity.class);
									Bundle mBundle = new Bundle();
									mBundle.putSerializable("goods", mList);
									intent.putExtras(mBundle);
									activity.startActivityForResult(intent, 100);
									return true;
								} else if(category == 2){
									Intent intent = new Intent();
									Bundle mBundle = new Bundle();
									mBundle.putSerializable("goods", shoppingCar);
									intent.putExtras(mBundle);
									intent.setClass(activity, GoodsPreferentialConfirmOrderActivity.class);
									activity.startActivity(intent);
								}
							}
								return true;
								
							case 2003 :
								mWebViewClientHandle.onUrlLoading(action, urls);
								return true;
								
							case 2004 :
								mWebViewClientHandle.onUrlLoading(action, urls);
								return true;
								
							case 2002 :
								mWebViewClientHandle.onUrlLoading(action, urls);
								return true;
								
							default :
								mWebViewClientHandle.onUrlLoading(action, urls);
								return true;
							}
							// Reached only from actions 5 and 6, the two cases that break instead
							// of returning.
							mWebViewClientHandle.onUrlLoading(action, null);
							return true;
						}
						
						
					}
					
				} catch (Exception e) {
					// Any failure in parsing or dispatch shows a generic failure toast and is
					// reported to Umeng analytics; the link is still consumed.
					e.printStackTrace();
					ToastUtils.show(activity, "信息获取失败");
					MobclickAgent.reportError(activity, e);
				}
			}
		}
		// Reached by tel:, ordinary URLs, failed actions and gouactivity links without a query.
		return true;
	}
    
	@Override
    public void onReceivedError(WebView view, int errorCode, String description,
            String failingUrl) {
        // Every error code ends in the same default branch, which only logs the failing URL; what
        // the page shows is left to the base class.
        super.onReceivedError(view, errorCode, description, failingUrl);
		switch (errorCode) {
		default:
			Logger.getInstace().e(TAG, failingUrl);
			break;
		}
    }
}
