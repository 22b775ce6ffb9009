/*
 * Sends the local cart to the server when the user is logged in and the cart is not empty. Item
 * ids, quantities and checked flags go out as three comma-joined lists along with the stored
 * token. The quantities in the cart list returned by the server are then summed, and the total is
 * stored under "goods_category_sum" in preferences. Errors are printed and otherwise ignored.
 */
package com.obnolia.gou.korea.controller;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obnolia.gou.korea.TaiwanApplication;
import com.obnolia.gou.korea.common.util.MyPreferenceManager;
import com.obnolia.gou.korea.http.API;
import com.obnolia.gou.korea.http.HttpRequest;
import com.obnolia.gou.korea.http.ResponseListener;
import com.obnolia.gou.korea.model.CartGoods;
import com.obnolia.gou.korea.model.RequestResult;
import com.obnolia.gou.korea.model.UserInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SyncController {
	
	private static SyncController instance;
	protected static final String TAG = "SyncController";
	/**
	 * Created lazily on the first call and reused afterwards.
	 */
	public static SyncController getInstance() {
		if(instance==null) {
			instance = new SyncController();
		}
		return instance;
	}
	public void UpdateShoppingCar(Context context){
		UserInfo userInfo = TaiwanApplication.getInstance().getUserInfo();
		// Logged-out users trigger no request, and the stored sum is left as it is.
		if(userInfo.isLogin()){
			Map<String, String> params = new HashMap<String, String>();
			List<CartGoods> goods = CartController.getInstance().getCartGoods();
			// A null or empty cart also returns before any request, so the stored sum keeps its
			// previous value.
			if(goods==null||goods.size()<=0){
				return;
			}
			StringBuffer goodsId = new StringBuffer();
			StringBuffer  quantity = new StringBuffer();
			StringBuffer checked = new StringBuffer();
			// Each value is followed by a comma, including the last. For example, goods 5 and 9
			// with quantities 1 and 3 give goodsId "5,9," and quantity "1,3,".
			for(int i=0;i<goods.size();i++){
				CartGoods _goods = goods.get(i);
				goodsId.append(_goods.getId()+",");
				quantity.append(_goods.getQuantity()+",");
				checked.append(_goods.getChecked()+",");
			}
			params.put("goodsId", goodsId.toString());
			params.put("quantity", quantity.toString());
			params.put("checked",checked.toString());
			params.put("token", MyPreferenceManager.getInstance().getString("token", ""));
			HttpRequest.getInstance().post(API.CART_SYNC, params, new ResponseListener(){
				@Override
				public void onResponse(RequestResult result) {
					super.onResponse(result);
					int num = 0;
					boolean success = result.isSuccess();
					try{
						if(success){
							Gson gson =  new Gson();
							// The result string is parsed as a JSON array of CartGoods; malformed
							// JSON throws and is caught below.
							List<CartGoods> carts = gson.fromJson(result.getResult(),new TypeToken<List<CartGoods>>(){}.getType());
							// An empty or null list leaves the stored sum unchanged. Quantities 1
							// and 3 store 4, which is a total of units, not of distinct goods.
							if(carts!=null&&carts.size()>0){
								for(CartGoods shoppingCarGoods : carts){
									num+=shoppingCarGoods.getQuantity();
								}
								MyPreferenceManager.getInstance().commitInt("goods_category_sum", num);
							}
						}
					}catch(Exception e){
						e.printStackTrace();
					}
					
				}
				
			});
		}
	}

}
