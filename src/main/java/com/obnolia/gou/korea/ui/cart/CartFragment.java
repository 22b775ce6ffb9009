/*
 * Shows the shopping cart screen and keeps it in step with the cart held by TaiwanApplication.
 * Refresh loads the cart from the server when logged in, or from local storage otherwise.
 * onLoadComplete then rebuilds the CartAdapter list, and notifyData asks CartController for prices
 * and fills in the totals, the select-all box and the settle button. Row actions in the adapter
 * come back through the Handler as message codes 1 to 4, and most of them end in refesh, which
 * pushes status and reloads. Edit mode lives in the public static isEdit and editIds, so it
 * outlives any single fragment instance. A return-trip countdown banner is redrawn on start, on
 * page show and on each TIMER_TASK event while the fragment is resumed.
 */
package com.obnolia.gou.korea.ui.cart;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.umeng.analytics.MobclickAgent;
import com.obnolia.android.common.util.StringUtils;
import com.obnolia.android.common.util.ToastUtils;
import com.obnolia.gou.korea.R;
import com.obnolia.gou.korea.TaiwanApplication;
import com.obnolia.gou.korea.adapter.CartAdapter;
import com.obnolia.gou.korea.common.util.ArithUtil;
import com.obnolia.gou.korea.common.util.Logger;
import com.obnolia.gou.korea.common.util.MyPreferenceManager;
import com.obnolia.gou.korea.common.util.NetworkUtil;
import com.obnolia.gou.korea.common.util.ToastUtil;
import com.obnolia.gou.korea.common.util.ViewUtils;
import com.obnolia.gou.korea.controller.CartController;
import com.obnolia.gou.korea.controller.SyncController;
import com.obnolia.gou.korea.enums.EventAction;
import com.obnolia.gou.korea.http.ResponseListener;
import com.obnolia.gou.korea.model.Cart;
import com.obnolia.gou.korea.model.CartActivityGoods;
import com.obnolia.gou.korea.model.CartGoods;
import com.obnolia.gou.korea.model.Countdown;
import com.obnolia.gou.korea.model.RequestResult;
import com.obnolia.gou.korea.model.UserInfo;
import com.obnolia.gou.korea.ui.MainActivity;
import com.obnolia.gou.korea.ui.accounts.LoginActivity;
import com.obnolia.gou.korea.ui.base.OnPageSelecedListener;
import com.obnolia.gou.korea.ui.dialog.ActionAlertDialog;
import com.obnolia.gou.korea.ui.dialog.CommonDialog;
import com.obnolia.gou.korea.ui.goods.GoodsConfirmActivity;
import com.obnolia.gou.korea.widget.CountdownView;
import com.obnolia.gou.korea.widget.ProgressDialogView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public class CartFragment extends Fragment implements View.OnClickListener, OnPageSelecedListener{
	
	/**
	 * Serves both as the log tag and as the page name reported to MobclickAgent.
	 */
	protected static final String TAG = "CartFragment";
	/**
	 * A new instance is created each time onLoadComplete finds items; otherwise the previous
	 * adapter is kept.
	 */
	private CartAdapter adapter;// 购物车adapter
	@Bind(R.id.iv_back)ImageView ivBack;
	@Bind(R.id.btn_go)Button btnGo;
	/**
	 * Reassigned from the application cart in initButton, notifyData and onLoadComplete, so it
	 * always reflects the latest load.
	 */
	private List<CartActivityGoods> mList;
	@Bind(R.id.tv_amount)TextView tvAmount;
	@Bind(R.id.tv_total)TextView tvTotal;
	@Bind(R.id.tv_edit)TextView tvEdit;
	private ProgressDialogView mProgressDialogView;
	@Bind(R.id.progress_layout)RelativeLayout layoutProgress;
	@Bind(R.id.cart_empty)LinearLayout cartEmpty;
	@Bind(R.id.listView)ListView listView;

    @Bind(R.id.tv_js)
    TextView tvJs;
    @Bind(R.id.backCountdownView)
    CountdownView backCountdownView;
    @Bind(R.id.tv_inTravelMsg)
    TextView tvInTravelMsg;
	
	@Bind(R.id.btn_settle)Button btnSettle;
	@Bind(R.id.btn_delete)Button btnDelete;
	/** 结算layout */
	@Bind(R.id.layout_settle)LinearLayout layoutSettle;
	/** 删除layout */
	@Bind(R.id.layout_delete)LinearLayout layoutDetele;
	/** 所有checkBox */
	@Bind(R.id.cb_all)CheckBox cbAll;
	/** 删除所有checkBox */
	@Bind(R.id.cb_delete_all)CheckBox cbDeteleAll;
	
	/** 是否是编辑状态 */
	public static boolean isEdit = false;
	/** 删除合集 */
	public static HashSet<Integer> editIds = new HashSet<Integer>();
	
	/**
	 * The arguments bundle is empty; it is attached only so that getArguments is non-null.
	 */
	public static Fragment newInstance() {
		CartFragment fragment = new CartFragment();
		Bundle bundle = new Bundle();
		fragment.setArguments(bundle);
		return fragment;
	}
	
	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		// Inflated without a parent, so nothing is attached here; the fragment manager attaches
		// the returned view.
		View view = inflater.inflate(R.layout.fragment_cart, null);
	    // Must run before any @Bind field is touched; the listener and visibility calls below
	    // depend on it.
	    ButterKnife.bind(this, view);
		
		ivBack.setOnClickListener(this);
		btnGo.setOnClickListener(this);
		btnSettle.setOnClickListener(this);
		// One dialog is shared by every request in this class, and each request's callbacks
		// dismiss it.
		mProgressDialogView = new ProgressDialogView(getActivity(), getResources().getString(R.string.loading));
		
		// The progress layout and the empty view both start visible; notifyData, onLoadComplete or
		// networkError hide the ones that no longer apply.
		layoutProgress.setVisibility(View.VISIBLE);
		cartEmpty.setVisibility(View.VISIBLE);

        backCountdownView.setTextColor(getResources().getColor(R.color.base_subhead_title));
        backCountdownView.setTextBackground(R.drawable.black_border);
        // Drawn here as well as in onStart, so the banner is correct before the first start
        // callback.
        initCountdown();

		// Inside MainActivity the cart is a tab and has no back arrow; in any other host the arrow
		// finishes that activity.
		if(getActivity() instanceof MainActivity){
			ivBack.setVisibility(View.GONE);
		}else{
			ivBack.setVisibility(View.VISIBLE);
		}
		
		// The edit state is static, so it is reset here; otherwise a new view could open in edit
		// mode with ids left over from an earlier instance.
		editIds.clear();
		isEdit = false;
		
		return view;
	}
	
	@Override
	public void onStart() {
		super.onStart();

        initCountdown();
		// Runs on every start, so the cart reloads each time the screen comes back to the
		// foreground.
		Refresh();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(TAG); // 统计页面
		// Events (the countdown timer) arrive only from onResume until the next onPause, which
		// unregisters.
		EventBus.getDefault().register(this);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		EventBus.getDefault().unregister(this);
		MobclickAgent.onPageEnd(TAG);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back :// 返回
			getActivity().finish();
			break;
		case R.id.btn_go :// 去旅行
			// In MainActivity this switches the host's page through setFbGoTaiwan(true); elsewhere
			// it just closes the hosting activity.
			if(getActivity() instanceof MainActivity){
				((MainActivity)getActivity()).setFbGoTaiwan(true);
			}else{
				getActivity().finish();
			}
			break;
		case R.id.btn_settle :// 去结算
			onSettle();
			break;
		}
	}
	
	/**
	 * 切换编辑状态
	 */
	@OnClick(R.id.tv_edit)
	void onTitleEdit(){
		// Both branches clear editIds, so entering or leaving edit mode always begins with nothing
		// marked for deletion.
		if(isEdit){// 取消编辑状态
			isEdit = false;
			editIds.clear();// 清空配置
			
			layoutSettle.setVisibility(View.VISIBLE);
			layoutDetele.setVisibility(View.GONE);
			tvEdit.setText(getResources().getString(R.string.edit));
		}else{// 进入编辑状态
			isEdit = true;
			editIds.clear();// 清空配置
			
			layoutSettle.setVisibility(View.GONE);
			layoutDetele.setVisibility(View.VISIBLE);
			tvEdit.setText(R.string.complete);
		}
		// The adapter is redrawn, and then initCheckBox brings the delete-all box and the delete
		// button in line with the emptied editIds.
		adapter.notifyDataSetChanged();
		initCheckBox();
	}
	
	/**
	 * 设置所有CheckBox的选择状态
	 */
	@OnClick(R.id.cb_all)
	void onCheckBoxAll(){
		boolean all_flag = cbAll.isChecked();
		
		// The select-all box maps to 1 or 0, and updateChecked applies that value to every cart
		// item before the status is pushed.
		int checked = (all_flag == true ? 1 : 0);
		mProgressDialogView.show();
		CartController.getInstance().updateChecked(checked);
		
		// The dialog shown above is dismissed by refesh's callbacks once the push and the reload
		// finish.
		refesh(-1);
	}
	
	/**
	 * 设置所有删除View     
	 */
	@OnClick(R.id.cb_delete_all)
	void onDeleteAll(){
		// Every item id is added or removed together; the HashSet ignores duplicates, so pressing
		// select-all twice is harmless.
		boolean all_flag = cbDeteleAll.isChecked();
		List<CartGoods> totalList = CartController.getInstance().getCartGoods();
		if(totalList != null && totalList.size() > 0){
			for (CartGoods model : totalList) {
				if(all_flag){// 全选
					editIds.add(model.getId());
				}else{
					editIds.remove(model.getId());
				}
			}
		}
		adapter.notifyDataSetChanged();
		initCheckBox();
	}
	
	/**
	 * 结算
	 */
	private void onSettle(){
		Intent intent = new Intent();
		UserInfo userInfo = TaiwanApplication.getInstance().getUserInfo();
		if(!userInfo.isLogin()){// 进入登录
			intent.setClass(getActivity(), LoginActivity.class);
			// Request code 100 with result 806 brings control back to onActivityResult, which
			// syncs the cart and calls toSettle.
			startActivityForResult(intent, 100);
		}else{// 去结算
			toSettle();
		}
	}
	
	/**
	 * 删除单项商品
	 * @param model
	 */
	private void DeleteGoods(final CartGoods model){
		final ActionAlertDialog dialog = new ActionAlertDialog(getActivity());
        // The which argument is not read, so choosing any entry of R.array.delete starts the
        // deletion.
        dialog.setItems(R.array.delete, new DialogInterface.OnClickListener() {
			
			//添加单击事件触发方法        
            @Override
            public void onClick(DialogInterface dialog, int which) {
            	mProgressDialogView.show();
        		// Kept non-cancelable so the user cannot dismiss it while the delete request is
        		// pending.
        		mProgressDialogView.setCancelable(false);
        		// A single id goes in as a plain string; the batch delete below sends a
        		// comma-separated list to the same method.
        		CartController.getInstance().deleteShoppingCar(String.valueOf(model.getId()), new ResponseListener() {
					@Override
        			public void onResponse(RequestResult result) {
        				super.onResponse(result);
        				if(result.isSuccess()){// 成功
        					// On success the list is rebuilt from the application cart; onFinish
        					// dismisses the dialog whether or not the request succeeded.
        					onLoadComplete();// 更新
        				}
        			}
        			@Override
        			public void onFinish() {
        				super.onFinish();
        				mProgressDialogView.dismiss();
        			}
				});
            }
		}).show();
	}
	
	/**
	 * 删除商品
	 */
	@OnClick(R.id.btn_delete)
	void Delete(){
		CommonDialog dialog = new CommonDialog(getActivity(),getResources().getString(R.string.prompt_delete_goods)) {
			@Override
			public void Ok() {
				mProgressDialogView.show();
				// The ids are joined with a trailing comma, e.g. editIds {12, 34} gives "12,34,".
				// The order follows HashSet iteration.
				StringBuffer buffer = new StringBuffer();
				for (Iterator<Integer> iterator = editIds.iterator(); iterator.hasNext();) {
					int id = iterator.next();
					buffer.append(String.valueOf(id) + ",");
				}

				CartController.getInstance().deleteShoppingCar(buffer.toString(), new ResponseListener() {
					@Override
					public void onResponse(RequestResult result) {
						super.onResponse(result);
						if(result.isSuccess()){// 成功
							onLoadComplete();// 更新
						}
					}
					@Override
					public void onFinish() {
						super.onFinish();
						mProgressDialogView.dismiss();
					}
				});
			}
		};
	}
	
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1 :// 修改数量
				final CartGoods model = (CartGoods)msg.obj;
				// Case 1 opens the quantity dialog. Its callback stores the new quantity locally,
				// marks the item checked, sends the update, and refreshes whether the update
				// succeeded or failed.
				CartEditNumDialogFragment fragment = CartEditNumDialogFragment.newInstance(model.getId(), model.getQuantity(), new CartEditNumDialogFragment.MyCallback() {
					
					@Override
					public void callback(int id, int quantity) {// 请求修改购物车数量接口
						
						mProgressDialogView.show();
						CartGoods shoppingCar = CartController.getInstance().getCartGoods(id);
						shoppingCar.setQuantity(quantity);
						// Changing the quantity also selects the item for checkout.
						shoppingCar.setChecked(1);
						CartController.getInstance().update(shoppingCar);
						CartController.getInstance().updateNumShoppingCar(new ResponseListener() {
							@Override
	        				public void onResponse(RequestResult result) {
			        			super.onResponse(result);
			        			if(!result.isSuccess()){// 失败提示
			        				ToastUtils.show(getActivity(), result.getMsg());
			        			}
			        			refesh(-1);
	        				}
	        				@Override
	        				public void onFinish() {
	        					super.onFinish();
	        					mProgressDialogView.dismiss();
	        				}
	        			});
					}
				});
				fragment.show(getFragmentManager(), "CartEditNumDialogFragment");
				break;
			case 2 :// 选择
				// Case 2 stores the CartGoods exactly as the adapter sent it, then refesh pushes
				// the status to the server and reloads.
				final CartGoods mCartGoods = (CartGoods)msg.obj;
				mProgressDialogView.show();
				CartController.getInstance().update(mCartGoods);
            	refesh(-1);
				break;
			case 3 :// 批量删除
				// The id goes through toString, so an Integer or a String obj both work, e.g. "42"
				// becomes 42. A second tap on the same row removes the id again.
				int id = Integer.parseInt(msg.obj.toString());
				if(editIds.contains(id)){
					editIds.remove(id);
				}else{
					editIds.add(id);
				}
				adapter.notifyDataSetChanged();
				initCheckBox();
				break;
			case 4 : // 单个商品删除
				DeleteGoods((CartGoods)msg.obj);
				break;
			}
		}
	};
	
	/**
	 * 去结算
	 */
	private void toSettle(){
		List<CartGoods> totalList = CartController.getInstance().getCartGoods();
		// A null or empty cart does nothing here, and no toast is shown.
		if(totalList != null && totalList.size() > 0){//获取选中的购物车数量
			int size = 0;
			ArrayList<CartGoods> list = new ArrayList<CartGoods>();
			for(int i=0;i<totalList.size();i++) {
				CartGoods goods = totalList.get(i);
				// Only items with checked == 1 go to checkout; size therefore always equals
				// list.size().
				if(goods.getChecked() == 1){
					size ++;
					list.add(goods);
				}
			}
			if(size > 0){// 已选择商品
				Intent intent = new Intent();
				intent.setClass(getActivity(), GoodsConfirmActivity.class);
				Bundle mBundle = new Bundle();
				// An ArrayList is Serializable, so the selected items travel under "goods"; "in" =
				// 2 is passed alongside.
				mBundle.putSerializable("goods", list);
				intent.putExtras(mBundle);
				intent.putExtra("in", 2);
				// This reuses request code 100, so GoodsConfirmActivity's results (801 to refresh,
				// 818 to change a quantity) arrive in onActivityResult too.
				startActivityForResult(intent, 100);
			}else{// 未选择商品
				ToastUtil.getInstance().show(getResources().getString(R.string.select_buy_goods));
			}
		}
	}
	
	/**
	 * 设置"编辑"按钮隐藏与显示
	 */
	private void initButton(){
		// Only a missing-resource error is caught; any other exception propagates.
		try {
			Cart cart = TaiwanApplication.getInstance().getCart();
			mList = cart.getActivityGoods();
			if(null != mList && mList.size() > 0){
				if(null != tvEdit){
					// isAdded guards the getActivity() call; while in edit mode the label is left
					// as "complete".
					if(isAdded()&&!isEdit){
						tvEdit.setText(getActivity().getResources().getString(R.string.edit));
					}
					tvEdit.setVisibility(View.VISIBLE);
				}
			}else{
				if(null != tvEdit){
					tvEdit.setVisibility(View.GONE);
				}
			}
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 设置批量删除checkBox选中
	 */
	private void initCheckBox(){
		// With an empty cart, neither the box nor the button is touched.
		List<CartGoods> totalList = CartController.getInstance().getCartGoods();
		if(totalList != null && totalList.size() > 0){
			int size = totalList.size();
			// Only the sizes are compared, e.g. 3 items with 3 marked ids checks delete-all, while
			// 2 of 3 leaves it unchecked.
			cbDeteleAll.setChecked(size == editIds.size());
			btnDelete.setEnabled((editIds.size() > 0)?true:false);
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(100 == requestCode){
			if(resultCode == 806){// 登录成功
				Logger.getInstace().i(TAG, "登录成功，同步购物车");
				// The cart is synced after login and checkout continues straight away with
				// toSettle.
				SyncController.getInstance().UpdateShoppingCar(getActivity());
                toSettle();
			}else if(resultCode == 801){// 刷新商品列表
				Refresh();
			}else if(resultCode == 818){// 修改数量
				// For result 818, data must be non-null; missing extras default to id 0 and
				// quantity 0.
				int id = data.getIntExtra("id", 0);
				int quantity = data.getIntExtra("quantity", 0);
				
				mProgressDialogView.show();
				CartGoods shoppingCar = CartController.getInstance().getCartGoods(id);
				shoppingCar.setQuantity(quantity);
				// As in the dialog path, changing the quantity also marks the item as checked
				// before the update is sent.
				shoppingCar.setChecked(1);
				CartController.getInstance().update(shoppingCar);
				CartController.getInstance().updateNumShoppingCar(new ResponseListener() {
					@Override
    				public void onResponse(RequestResult result) {
	        			super.onResponse(result);
	        			if(!result.isSuccess()){// 失败提示
	        				ToastUtils.show(getActivity(), result.getMsg());
	        			}
	        			refesh(-1);
    				}
    				@Override
    				public void onFinish() {
    					super.onFinish();
    					mProgressDialogView.dismiss();
    				}
    			});
			}
		}
	}
	
	/**
	 * 更新价格并刷新列表显示
	 */
	private void notifyData(){
		Cart cart = TaiwanApplication.getInstance().getCart();
		mList = cart.getActivityGoods();
		// With groups present, the placeholders are hidden and prices are requested; with none,
		// the empty view is shown and the stored count is reset to 0.
		if(mList != null && mList.size() != 0){
			layoutProgress.setVisibility(View.GONE);
			cartEmpty.setVisibility(View.GONE);
			if(!mProgressDialogView.isShowing())
				mProgressDialogView.show();
			CartController.getInstance().updatePriceShoppingCar(new ResponseListener() {
				
				@Override
				public void onResponse(RequestResult result) {
					super.onResponse(result);
					// The price reply can arrive after the fragment is detached, so nothing
					// touches resources or views in that case.
					if(!isAdded()){
						return;
					}
					Cart cart = TaiwanApplication.getInstance().getCart();
					String formatCNY = getResources().getString(R.string.format_cny);
					tvTotal.setText(String.format(formatCNY, ArithUtil.formatPrice(cart.getTotal())));
					tvAmount.setText("总额："+"¥"+ArithUtil.formatPrice(cart.getOldTotal()));
                    tvJs.setText("优惠："+"¥"+ArithUtil.formatPrice(cart.getJs()));

					// selectSum counts checked items, sum counts items with a blank error, and
					// sumQuantity adds up quantities. E.g. with 3 items, one having an error and
					// two checked, 2 == 2 ticks select-all.
					int selectSum = 0;
					int sum = 0;
					int sumQuantity = 0;
					mList = cart.getActivityGoods();
					for (CartActivityGoods goods : mList) {
						List<CartGoods> goodses = goods.getGoods();
						for (CartGoods goodse : goodses) {
							if(goodse.getChecked() == 1){
								selectSum ++;
							}
							if(StringUtils.isBlank(goodse.getError())){
								sum ++;
							}
							sumQuantity += goodse.getQuantity();
						}
					}
					cbAll.setChecked(selectSum == sum);// 设置全选是否为勾选状态/
					// The preference holds the total quantity across all items, not the number of
					// rows.
					MyPreferenceManager.getInstance().commitInt("goods_category_sum", sumQuantity);
					adapter.notifyDataSetChanged();
					if(selectSum > 0){// 开启结算按钮
						btnSettle.setEnabled(true);
					}else{
						btnSettle.setEnabled(false);
					}
					
				}
				@Override
				public void onFinish() {
					super.onFinish();
					adapter.notifyDataSetChanged();
				}
			});
		}else{
			networkError();
			MyPreferenceManager.getInstance().commitInt("goods_category_sum", 0);
		}

		// This runs as soon as the price request is sent, without waiting for its reply.
		if(mProgressDialogView != null){
			mProgressDialogView.dismiss();
		}
	}
	
	/**
	 * 刷新购物车列表
	 * @param checked 勾选状态
	 */
	private void refesh(int checked){
		// On success the cart is reloaded from the server when logged in, or straight from the
		// local cart otherwise. On failure, and again in onFinish, the dialog is dismissed.
		CartController.getInstance().updateStatusShoppingCar(checked, new ResponseListener() {
			@Override
			public void onResponse(RequestResult result) {
				super.onResponse(result);
				if(result.isSuccess()){// 成功
					UserInfo userInfo=TaiwanApplication.getInstance().getUserInfo();
		        	if(userInfo.isLogin()){
		        		CartController.getInstance().getShoppingCar(new ResponseListener() {
	        	            @Override
	        	            public void onResponse(RequestResult result) {
	        	                super.onResponse(result);
	        	                // The nested reload calls onLoadComplete only on success; a failed
	        	                // reload leaves the current list on screen.
	        	                if(result.isSuccess()){// 成功
	        	                	onLoadComplete();
	        	                }
	        	            }
	        	        });
		        	}else{
		        		onLoadComplete();
		        	}
				}else{
					mProgressDialogView.dismiss();
				}
			}
			@Override
			public void onFinish() {
				super.onFinish();
				mProgressDialogView.dismiss();
			}
		});
	}
	
	/**
	 * 加载更新数据
	 */
	private void onLoadComplete(){
		try{
			
			Cart cart = TaiwanApplication.getInstance().getCart();
			mList = cart.getActivityGoods();
			if(mList != null && mList.size() > 0){
				// The adapter receives the handler here, which is how row actions reach
				// handleMessage.
				adapter = new CartAdapter(getActivity(), mList, handler);
				listView.setAdapter(adapter);
				// Called after setAdapter so ViewUtils can base the list height on its rows.
				ViewUtils.setListViewHeightBasedOnChildren(listView);
				layoutProgress.setVisibility(View.GONE);
			}

			// Called even when the cart is empty, so the empty view and the zero count are still
			// applied.
			notifyData();
		}catch(Exception e){
			e.printStackTrace();
		}
		initButton();// 设置“编辑按钮”
	}
	
	/**
	 * 获取购物车数据
	 */
	protected void Refresh() {
		// When offline, the empty view is shown and no request is made.
		if(NetworkUtil.isNetworkConnected(this.getActivity())){
			UserInfo userInfo=TaiwanApplication.getInstance().getUserInfo();
        	// Both branches call onLoadComplete from onFinish, so the screen redraws from whatever
        	// the application cart holds, even after a failed load.
        	if(userInfo.isLogin()){
        		CartController.getInstance().getShoppingCar(new ResponseListener() {
        	            @Override
        	            public void onResponse(RequestResult result) {
        	                super.onResponse(result);
        	                if(result.isSuccess()){// 成功

        	                }else{// 失败
        	                }
        	            }
        				@Override
        				public void onFinish() {
        					super.onFinish();
        					onLoadComplete();
        				}
        	        });
        	}else{
        		CartController.getInstance().getLocalShoppingCar(new ResponseListener() {
    	            @Override
    	            public void onResponse(RequestResult result) {
    	                super.onResponse(result);
    	                if(result.isSuccess()){// 成功

    	                }else{// 失败
    	                }
    	            }
    				@Override
    				public void onFinish() {
    					super.onFinish();
    					onLoadComplete();
    				}
    	        });
        	}
		}else{
			networkError();
		}
	}
	
	/**
	 * 显示空购物车视图
	 */
	public void networkError(){
		// Both offline and empty-cart cases land here: the spinner is hidden and the empty view is
		// shown.
		layoutProgress.setVisibility(View.GONE);
		cartEmpty.setVisibility(View.VISIBLE);
	}

    @Override
    public void onShow() {
        initCountdown();
        Refresh();
    }

    /**
     * 通知事件
     * @param event
     */
    public void onEventMainThread(EventAction event) {
        if (event == EventAction.TIMER_TASK) {
            initCountdown();
        }
    }

    /**
     * 初始化倒计时
     */
    private void initCountdown() {
        Countdown countdown = TaiwanApplication.getInstance().getCountdown();

        if (countdown.getCountdownStatus() == 2 || countdown.getCountdownStatus() == 3) {//返程
            // The boolean from refreshBackDate decides between showing the countdown and showing
            // the in-travel message.
            if (backCountdownView.refreshBackDate(countdown.getPreBackCountdown())) {
                backCountdownView.setVisibility(View.VISIBLE);
                tvInTravelMsg.setText("");
            } else {
                backCountdownView.setVisibility(View.GONE);
                tvInTravelMsg.setText(countdown.getInTravelMsg());
            }
        } else {
            // Any other status hides the countdown and shows only the in-travel message.
            backCountdownView.setVisibility(View.GONE);
            tvInTravelMsg.setText(countdown.getInTravelMsg());
        }
    }
}
