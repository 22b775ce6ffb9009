/*
 * Keeps the shopping cart in the application-wide Cart held by TaiwanApplication and mirrors it
 * either to the server when the user is logged in, or to the "cart" preference as Gson JSON when
 * logged out. Most public operations branch on login state. The logged-in branch posts ids,
 * quantities and checked flags through HttpRequest, and server refreshes replace the in-memory
 * cart via clearLocalShoppingCar then parseJSON. The logged-out branch edits the in-memory cart
 * directly and persists it with saveToSerialize. The "goods_category_sum" preference holds the
 * item-count badge, rewritten after adds and syncs.
 */
package com.obnolia.gou.korea.controller;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obnolia.android.common.util.JsonUtil;
import com.obnolia.gou.korea.TaiwanApplication;
import com.obnolia.gou.korea.common.util.Logger;
import com.obnolia.gou.korea.common.util.MyPreferenceManager;
import com.obnolia.gou.korea.common.util.PackageUtils;
import com.obnolia.android.common.util.StringUtils;
import com.obnolia.gou.korea.http.API;
import com.obnolia.gou.korea.http.HttpRequest;
import com.obnolia.gou.korea.http.ResponseListener;
import com.obnolia.gou.korea.model.Cart;
import com.obnolia.gou.korea.model.CartActivityGoods;
import com.obnolia.gou.korea.model.CartGoods;
import com.obnolia.gou.korea.model.RequestResult;
import com.obnolia.gou.korea.model.UserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CartController {
	protected static final String TAG = "ShoppingCarManager";

	/**
	 * Created on the first getInstance call; the context given then is kept for the life of the
	 * process, and context arguments passed later are ignored.
	 */
	private static CartController instance;

	/**
	 * Read only by getShoppingCar, to send the app version.
	 */
	private Context context;

	/** 获取购物车管理单例 */
	public static CartController getInstance(Context context) {
		if (instance == null) {
			instance = new CartController(context);
		}
		return instance;
	}

	/**
	 * Falls back to the application object as context when no caller supplied one.
	 */
	public static CartController getInstance() {
		if (instance == null) {
			instance = new CartController(
					TaiwanApplication.getInstance());
		}
		return instance;
	}

	/**
	 * Public, so a direct new builds a separate controller without touching the shared instance.
	 */
	public CartController(Context context) {
		this.context = context;
	}

	/**
	 * 同步购物车
	 */
	public void syncShoppingCar() {
		// Runs only for a logged-in user with a non-empty local cart; otherwise nothing is posted
		// and no callback exists.
		UserInfo userInfo = TaiwanApplication.getInstance().getUserInfo();
		if (userInfo.isLogin()) { // 已经登陆
			Map<String, String> params = new HashMap<String, String>();
			List<CartGoods> goods = getCartGoods();
			if (goods != null && goods.size() > 0) {
				// The three buffers are parallel, each value followed by a comma: ids 5 and 9 with
				// quantities 2 and 1 give goodsId "5,9," and quantity "2,1,".
				StringBuffer goodsId = new StringBuffer();
				StringBuffer quantity = new StringBuffer();
				StringBuffer checked = new StringBuffer();
				for (int i = 0; i < goods.size(); i++) {
					CartGoods _goods = goods.get(i);
					goodsId.append(_goods.getId() + ",");
					quantity.append(_goods.getQuantity() + ",");
					checked.append(_goods.getChecked() + ",");
				}
				params.put("goodsId", goodsId.toString());
				params.put("quantity", quantity.toString());
				params.put("checked", checked.toString());
				params.put("token", MyPreferenceManager.getInstance().getString(
						"token", ""));
				HttpRequest.getInstance().post(API.CART_SYNC, params,
						new ResponseListener() {
							@Override
							public void onResponse(RequestResult result) {
								super.onResponse(result);
								if (result.isSuccess()) {
									Gson gson = new Gson();
									List<CartGoods> carts = gson.fromJson(
											result.getResult(),
											new TypeToken<List<CartGoods>>() {
											}.getType());
									// An empty or null list from the server leaves the stored
									// badge count unchanged.
									if (carts != null && carts.size() > 0) {
										int num = 0;
										for (CartGoods CartGoods : carts) {
											num += CartGoods.getQuantity();
										}
										// The badge is the sum of quantities, not the number of
										// lines: quantities 2 and 3 store 5.
										MyPreferenceManager.getInstance()
												.commitInt("goods_category_sum",
														num);
									}
								}
							}
						});
			}
		}
	}

	/**
	 * 获取购物车数据
	 * 
	 * @param responseListener
	 */
	public void getShoppingCar(final ResponseListener responseListener) {
		// Posts the token and app version; the server answer replaces the whole local cart.
		Map<String, String> params = new HashMap<String, String>();
		MyPreferenceManager mpm = MyPreferenceManager.getInstance();
		String token = mpm.getString("token", "");
		params.put("token", token);
		params.put("version", PackageUtils.getVersion(context));
		HttpRequest.getInstance().post(API.CART_LIST, params,
				new ResponseListener() {

					@Override
					public void onFinish() {
						super.onFinish();
						responseListener.onFinish();
					}

					@Override
					public void onResponse(RequestResult result) {
						super.onResponse(result);
						// On failure the caller's onResponse is not called; only onFinish reaches
						// it.
						if (result.isSuccess()) {
							// Clearing first means no group from the previous cart survives, and
							// if parsing fails the app cart stays empty.
							clearLocalShoppingCar();
							parseJSON(result.getResult());
							responseListener.onResponse(result);
						}
					}
				});
	}

	/** ----本地购物车---- */

	/** 获取本地购物车 */
	public void getLocalShoppingCar(final ResponseListener responseListener) {
		// Sends the local items without a token so the server can return the grouped, priced cart
		// structure, which then replaces the local one.
		final Map<String, String> params = new HashMap<String, String>();
		List<CartGoods> goods = getCartGoods();
		if (goods != null && goods.size() > 0) {
			StringBuffer goodsId = new StringBuffer();
			StringBuffer quantity = new StringBuffer();
			StringBuffer checked = new StringBuffer();
			for (int i = 0; i < goods.size(); i++) {
				CartGoods _goods = goods.get(i);
				goodsId.append(_goods.getId() + ",");
				quantity.append(_goods.getQuantity() + ",");
				checked.append(_goods.getChecked() + ",");
			}
			params.put("goodsId", goodsId.toString());
			params.put("quantity", quantity.toString());
			params.put("checked", checked.toString());
			HttpRequest.getInstance().post(API.CART_LOCAL, params,
					new ResponseListener() {
						@Override
						public void onFinish() {
							super.onFinish();
							responseListener.onFinish();
						}

						@Override
						public void onResponse(RequestResult result) {
							super.onResponse(result);
							if (result.isSuccess()) {
								// 删除本地购物车
								clearLocalShoppingCar();
								parseJSON(result.getResult());
								// 返回接口结果
								responseListener.onResponse(result);
							}
						}
					});
		} else {
			// With nothing to send, the cart is cleared and success is reported at once,
			// onResponse before onFinish, with no request.
			clearLocalShoppingCar();
			RequestResult result = new RequestResult();
			result.setSuccess(true);
			responseListener.onResponse(result);
			responseListener.onFinish();
		}
	}

	/** ----网络购物车---- */

	/**
	 * 会员在没有登陆之前，直接存储到本地购物车
	 * 已经登陆，添加到网络购物车
	 */
	public void addGoodsShoppingCar(final CartGoods shoppingCar,
			final ResponseListener responseListener) {
		// Logged in, only the single item is posted; logged out, it is merged locally. Only
		// onResponse and onErrorResponse are relayed here, never onFinish.
		UserInfo userInfo = TaiwanApplication.getInstance().getUserInfo();
		if (userInfo.isLogin()) { // 已经登陆
			Map<String, String> params = new HashMap<String, String>();
			params.put("token", MyPreferenceManager.getInstance().getString(
					"token", ""));
			params.put("goodsId", String.valueOf(shoppingCar.getId()));
			params.put("quantity", String.valueOf(shoppingCar.getQuantity()));
			HttpRequest.getInstance().post(API.CART_ADD, params,
					new ResponseListener() {
						@Override
						public void onErrorResponse() {
							super.onErrorResponse();
							responseListener.onErrorResponse();
						}

						@Override
						public void onResponse(RequestResult result) {
							super.onResponse(result);
							// 更新本地购物车
							if (result.isSuccess()) {
								// saveOrUpdate needs a non-null cart; if the app cart is null this
								// throws inside the callback.
								saveOrUpdate(shoppingCar);
								// 更新购物车数量
								int num = Integer.parseInt(result.getResult());
								MyPreferenceManager.getInstance().commitInt(
										"goods_category_sum", num);
								responseListener.onResponse(result);
							} else {
								// Codes 10003 and -4 log the user out by blanking the token and
								// clearing the login flag; other failure codes reach the caller
								// with no callback at all.
								if (result.getCode() == 10003
										|| result.getCode() == -4) {
									MyPreferenceManager.getInstance()
											.commitString("token", "");
									TaiwanApplication.getInstance()
											.getUserInfo().setLogin(false);
									responseListener.onErrorResponse();
								}
							}
						}
					});
		} else {
			// Catches failures such as a null cart and turns them into onErrorResponse.
			try {
				// While logged out the item goes into the local cart and the badge is recounted
				// locally.
				saveOrUpdate(shoppingCar);
				int goodsNum = querySumQuantity();
				MyPreferenceManager.getInstance().commitInt("goods_category_sum",
						goodsNum);
				RequestResult result = new RequestResult();
				result.setSuccess(true);
				responseListener.onResponse(result);
			} catch (Exception e) {
				e.printStackTrace();
				responseListener.onErrorResponse();
			}
		}
	}

	/**
	 * 更新数量 如果已经登陆，更新到远程数据库 如果未登陆，直接返回成功
	 * 
	 * @param responseListener
	 */
	public void updateNumShoppingCar(final ResponseListener responseListener) {
		UserInfo userInfo = TaiwanApplication.getInstance().getUserInfo();
		if (userInfo.isLogin()) {
			Map<String, String> params = new HashMap<String, String>();
			List<CartGoods> goods = getCartGoods();
			// With an empty cart only the token is posted.
			if (goods != null && goods.size() > 0) {
				StringBuffer goodsId = new StringBuffer();
				StringBuffer quantity = new StringBuffer();
				for (int i = 0; i < goods.size(); i++) {
					CartGoods _goods = goods.get(i);
					goodsId.append(_goods.getId() + ",");
					quantity.append(_goods.getQuantity() + ",");
				}
				params.put("goodsId", goodsId.toString());
				params.put("quantity", quantity.toString());
			}
			params.put("token", MyPreferenceManager.getInstance().getString(
					"token", ""));
			HttpRequest.getInstance().post(API.CART_UPDATE, params,
					new ResponseListener() {
						@Override
						public void onFinish() {
							super.onFinish();
							responseListener.onFinish();
						}

						@Override
						public void onResponse(RequestResult result) {
							super.onResponse(result);
							responseListener.onResponse(result);
						}
					});
		} else {
			// Logged out there is nothing to push, so success is reported synchronously.
			RequestResult result = new RequestResult();
			result.setSuccess(true);
			responseListener.onResponse(result);
			responseListener.onFinish();
		}
	}

	/**
	 * 根据 id 删除购物车数据
	 * 
	 * @param ids
	 * @param responseListener
	 */
	public void deleteShoppingCar(String ids,
			final ResponseListener responseListener) {
		UserInfo userInfo = TaiwanApplication.getInstance().getUserInfo();
		if (userInfo.isLogin()) { // 已经登陆
			Map<String, String> params = new HashMap<String, String>();
			params.put("goodsId", ids);
			params.put("token", MyPreferenceManager.getInstance().getString(
					"token", ""));
			HttpRequest.getInstance().post(API.CART_DELETE, params,
					new ResponseListener() {
						@Override
						public void onFinish() {
							super.onFinish();
							responseListener.onFinish();
						}

						@Override
						public void onResponse(RequestResult result) {
							super.onResponse(result);
							// A successful delete reloads the cart with the same listener, so the
							// caller can get onFinish from both requests; on failure only the
							// first onFinish arrives.
							if (result.isSuccess()) {
								// 获取购物车
								getShoppingCar(responseListener);
							}
						}
					});
		} else {
			// ids is one id or a comma list such as "5,9,"; blank parts are skipped.
			delete(ids);
			// Reposting the remaining items refreshes the grouped cart; if none remain, success is
			// reported without a request.
			getLocalShoppingCar(responseListener);

		}
	}

	/**
	 * 更新按钮状态
	 * 
	 * @param checked
	 *            -1 提交每件商品当前的选中状态，-1以外的 0 或者 1 应用到全部商品
	 * @param responseListener
	 */
	public void updateStatusShoppingCar(int checked,
			final ResponseListener responseListener) {
		UserInfo userInfo = TaiwanApplication.getInstance().getUserInfo();
		if (userInfo.isLogin()) { // 已经登陆
			Map<String, String> params = new HashMap<String, String>();
			// With -1 the flags currently stored on each local item are sent, keyed by id.
			if (checked == -1) {
				List<CartGoods> goods = getCartGoods();
				StringBuffer quantity = new StringBuffer();
				if (goods != null && goods.size() > 0) {
					StringBuffer goodsId = new StringBuffer();
					StringBuffer checkeds = new StringBuffer();
					for (int i = 0; i < goods.size(); i++) {
						CartGoods _goods = goods.get(i);
						goodsId.append(_goods.getId() + ",");
						quantity.append(_goods.getQuantity() + ",");
						checkeds.append(_goods.getChecked() + ",");
					}
					params.put("goodsId", goodsId.toString());
					params.put("checked", checkeds.toString());
				}
			} else {
				// Any other value is sent once with the id "all" so the server applies it to every
				// item.
				params.put("goodsId", "all");
				params.put("checked", String.valueOf(checked));
			}
			params.put("token", MyPreferenceManager.getInstance().getString(
					"token", ""));
			HttpRequest.getInstance().post(API.CART_STATUS, params,
					new ResponseListener() {
						@Override
						public void onFinish() {
							super.onFinish();
							responseListener.onFinish();
						}

						@Override
						public void onResponse(RequestResult result) {
							super.onResponse(result);
							responseListener.onResponse(result);
						}
					});
		} else {
			// Logged out, the refresh sends each item's local checked flag along with it.
			getLocalShoppingCar(responseListener);
		}
	}

	/**
	 * 获取购物车结算
	 * 
	 * @param responseHandler
	 */
	public void updatePriceShoppingCar(final ResponseListener responseHandler) {
		// Prices only items whose checked flag is exactly 1; the app cart must be non-null.
		Map<String, String> params = new HashMap<String, String>();
		Cart cart = TaiwanApplication.getInstance().getCart();
		List<CartActivityGoods> cartGoods = cart.getActivityGoods();
		StringBuffer goodsIds = new StringBuffer();
		StringBuffer quantitys = new StringBuffer();
		for (CartActivityGoods cartActivityGoods : cartGoods) {
			List<CartGoods> goods = cartActivityGoods.getGoods();
			for (CartGoods cartGoods2 : goods) {
				if (cartGoods2.getChecked() == 1) {
					goodsIds.append(cartGoods2.getId() + ",");
					quantitys.append(cartGoods2.getQuantity() + ",");
				}
			}
		}
		// When nothing is checked all totals are zeroed locally and only onResponse is called,
		// with no request and no onFinish.
		if (StringUtils.isBlank(goodsIds.toString())) {
			cart.setTotal(0);
			cart.setOldTotal(0);
			cart.setJs(0);
			RequestResult result = new RequestResult();
			result.setSuccess(true);
			responseHandler.onResponse(result);
		} else {
			params.put("goodsId", goodsIds.toString());
			params.put("quantity", quantitys.toString());
			HttpRequest.getInstance().post(API.CART_PRICE, params,
					new ResponseListener() {
						@Override
						public void onFinish() {
							super.onFinish();
							responseHandler.onFinish();
						}

						@Override
						public void onResponse(RequestResult result) {
							super.onResponse(result);
							if (result.isSuccess()) {
								// A missing field throws JSONException; fields set before it keep
								// their new values, the cart is not saved, and the caller still
								// gets onResponse.
								try {
									Cart cart = TaiwanApplication
											.getInstance().getCart();
									JSONObject json = new JSONObject(result
											.getResult());
									cart.setTotal(json.getDouble("total"));
									cart.setOldTotal(json.getDouble("oldTotal"));
									cart.setJs(json.getDouble("js"));
									saveToSerialize();
								} catch (JSONException e) {
									e.printStackTrace();
								}
								responseHandler.onResponse(result);
							}
						}
					});
		}
	}

	/** 解析结果集 */
	private void parseJSON(String resultBody) {
		// The body is a JSON object: total, oldTotal and js (keys matched case-insensitively) are
		// numbers, "normal" is a list of CartGoods, and every other key is a list of
		// CartActivityGoods. Any exception abandons the whole parse and leaves the app cart
		// untouched.
		try {
			Gson gson = new Gson();
			Cart cart = new Cart();
			List<CartActivityGoods> activityGoods = new ArrayList<CartActivityGoods>();
			JSONObject result = new JSONObject(resultBody);
			// The map supplies keys and scalar values, while the JSONObject supplies nested arrays
			// as JSON text for Gson.
			Map<String, Object> resultMap = JsonUtil.jsonToMap(resultBody);
			for (Map.Entry<String, Object> entry : resultMap.entrySet()) {
				String key = entry.getKey();
				Object value = entry.getValue();
				if ("total".equalsIgnoreCase(key)) {
					double total = Double.parseDouble(value.toString());
					cart.setTotal(total);
				} else if ("oldTotal".equalsIgnoreCase(key)) {
					double oldTotal = Double.parseDouble(value.toString());
					cart.setOldTotal(oldTotal);
				} else if ("js".equalsIgnoreCase(key)) {
					double js = Double.parseDouble(value.toString());
					cart.setJs(js);
				} else if ("normal".equalsIgnoreCase(key)) {
					String normal = result.getString(key);
					List<CartGoods> normals = gson.fromJson(normal,
							new TypeToken<List<CartGoods>>() {
							}.getType());
					if (normals != null && normals.size() > 0) {
						CartActivityGoods goods = new CartActivityGoods();
						goods.setGoods(normals);
						// Ungrouped items become one group placed first, whatever order the keys
						// arrive in.
						activityGoods.add(0, goods);
					}
				} else {
					String keyData = result.getString(key);
					List<CartActivityGoods> list = gson.fromJson(keyData,
							new TypeToken<List<CartActivityGoods>>() {
							}.getType());
					if (list != null && list.size() > 0) {
						// Other groups are appended in the map's iteration order.
						activityGoods.addAll(list);
					}
				}
			}
			cart.setActivityGoods(activityGoods);
			// The new Cart is installed only after every key has been read.
			TaiwanApplication.getInstance().setCart(cart);
			saveToSerialize();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 清空购物车 */
	public void clearLocalShoppingCar() {
		// Afterwards any method that reads getActivityGoods without a null check fails until a
		// cart is set again; getCartGoods() alone tolerates this.
		MyPreferenceManager.getInstance().commitString("cart", "");
		TaiwanApplication.getInstance().setCart(null);
	}

	/**
	 * 更新购物车状态
	 * 
	 * @param checked
	 */
	public void updateChecked(int checked) {
		// Sets the same flag on every item in every group, then persists.
		Cart cart = TaiwanApplication.getInstance().getCart();
		List<CartActivityGoods> cartGoods = cart.getActivityGoods();
		for (int i = 0; i < cartGoods.size(); i++) {
			List<CartGoods> goods = cartGoods.get(i).getGoods();
			for (int j = 0; j < goods.size(); j++) {
				cart.getActivityGoods().get(i).getGoods().get(j)
						.setChecked(checked);
			}
		}
		saveToSerialize();
	}

	/**
	 * 更新购物车中的商品
	 * 
	 * @param model
	 */
	public void update(CartGoods model) {
		// Puts the model object itself in place of the first item with the same id; with no match
		// nothing changes, but the cart is still persisted.
		Cart cart = TaiwanApplication.getInstance().getCart();
		List<CartActivityGoods> cartGoods = cart.getActivityGoods();
		for (int i = 0; i < cartGoods.size(); i++) {
			List<CartGoods> goods = cartGoods.get(i).getGoods();
			for (int j = 0; j < goods.size(); j++) {
				CartGoods cartGoods2 = goods.get(j);
				if (cartGoods2.getId() == model.getId()) {
					cart.getActivityGoods().get(i).getGoods().set(j, model);
					saveToSerialize();
					return;
				}
			}
		}
		saveToSerialize();
	}

	/** 根据 id 删除购物车数据 */
	private void delete(String idsStr) {
		// Java's split drops the trailing empty part, so "5,9," yields "5" and "9"; a non-numeric
		// part throws NumberFormatException.
		String[] ids = idsStr.split(",");
		for (String string : ids) {
			if (!StringUtils.isBlank(string)) {
				int id = Integer.parseInt(string);
				delete(id);
			}
		}
		// Persisted once, after all removals.
		saveToSerialize();
	}

	/** 删除一条数据 */
	private void delete(int id) {
		// Removes only the first item with the id and leaves its group in place even when that
		// group is now empty; the caller persists.
		Cart cart = TaiwanApplication.getInstance().getCart();
		List<CartActivityGoods> cartGoods = cart.getActivityGoods();
		for (int i = 0; i < cartGoods.size(); i++) {
			List<CartGoods> goods = cartGoods.get(i).getGoods();
			for (int j = 0; j < goods.size(); j++) {
				CartGoods cartGoods2 = goods.get(j);
				if (cartGoods2.getId() == id) {
					cart.getActivityGoods().get(i).getGoods().remove(j);
					return;
				}
			}
		}
	}

	/**
	 * The cart must be non-null. A match adds the model's quantity to the line; a new id is added
	 * as its own one-item group.
	 */
	public void saveOrUpdate(CartGoods model) {
		Cart cart = TaiwanApplication.getInstance().getCart();
		List<CartActivityGoods> cartGoods = cart.getActivityGoods();
		boolean isExist = false;
		if (cartGoods != null) {
			for (CartActivityGoods cartActivityGoods : cartGoods) {
				List<CartGoods> goods = cartActivityGoods.getGoods();
				for (CartGoods cartGoods2 : goods) {
					if (cartGoods2.getId() == model.getId()) {
						// Quantities add rather than replace: a stored 2 plus an added 3 gives 5.
						cartGoods2.setQuantity(cartGoods2.getQuantity() + model.getQuantity());
						isExist = true;
						break;
					}
				}
				// Ends the outer loop too once a match is merged, so only the first matching item
				// grows.
				if (isExist) {
					break;
				}
			}
		}
		if (!isExist) {
			CartActivityGoods cartActivityGoods = new CartActivityGoods();
			List<CartGoods> list = new ArrayList<CartGoods>();
			list.add(model);
			cartActivityGoods.setGoods(list);
			cart.getActivityGoods().add(cartActivityGoods);
		}
		saveToSerialize();
	}

	/**
	 * 获取所有购物车商品
	 */
	public List<CartGoods> getCartGoods() {
		// Flattens all groups into a new list in group order; a null cart gives an empty list. The
		// items are the cart's own objects, so editing them edits the cart.
		List<CartGoods> goods = new ArrayList<CartGoods>();
		Cart cart = TaiwanApplication.getInstance().getCart();
		if (cart != null) {
			List<CartActivityGoods> cartGoods = cart.getActivityGoods();
			for (CartActivityGoods cartActivityGoods : cartGoods) {
				goods.addAll(cartActivityGoods.getGoods());
			}
		}
		return goods;
	}

	/**
	 * Returns the first item with the id, or null if none matches; the cart must be non-null.
	 */
	public CartGoods getCartGoods(int id) {
		Cart cart = TaiwanApplication.getInstance().getCart();
		List<CartActivityGoods> cartGoods = cart.getActivityGoods();
		for (CartActivityGoods cartActivityGoods : cartGoods) {
			List<CartGoods> goods = cartActivityGoods.getGoods();
			for (CartGoods cartGoods2 : goods) {
				if (cartGoods2.getId() == id) {
					return cartGoods2;
				}
			}
		}
		return null;
	}

	/**
	 * 获取所有商品购买数量之和
	 * 
	 * @return
	 */
	private int querySumQuantity() {
		// Sums quantities across all groups: 2 and 1 in one group and 4 in another give 7.
		int quantity = 0;
		Cart cart = TaiwanApplication.getInstance().getCart();
		List<CartActivityGoods> cartGoods = cart.getActivityGoods();
		for (CartActivityGoods cartActivityGoods : cartGoods) {
			List<CartGoods> goods = cartActivityGoods.getGoods();
			for (CartGoods cartGoods2 : goods) {
				quantity += cartGoods2.getQuantity();
			}
		}
		return quantity;
	}

	/** 保存到本地 */
	public void saveToSerialize() {
		// Writes only when logged out, because a logged-in cart is kept by the server; when logged
		// in every call is a no-op.
		UserInfo userInfo = TaiwanApplication.getInstance().getUserInfo();
		if (!userInfo.isLogin()) { // 未登陆
			Cart cart = TaiwanApplication.getInstance().getCart();
			Gson gson = new Gson();
			String json = gson.toJson(cart);
			MyPreferenceManager.getInstance().commitString("cart", json);
			Logger.getInstace().i(TAG, json);
		}
	}

}
