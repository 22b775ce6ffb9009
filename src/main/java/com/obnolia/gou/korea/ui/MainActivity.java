/*
 * Hosts the app's four tab fragments behind a bottom radio group and keeps one visible at a time.
 * onCreate binds the tab buttons, looks up the fragments declared in the layout and shows the
 * first, then starts an update check and a location fix whose callback sets a push tag and posts
 * the coordinates. Checking a radio button drives onCheckedChanged, which swaps fragments through
 * setFragmentIndicator and records currentItem. onNewIntent and the back key switch tabs by
 * checking buttons rather than by calling setFragmentIndicator directly.
 */
package com.obnolia.gou.korea.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.amap.api.location.AMapLocation;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UpdateConfig;
import com.obnolia.android.common.util.ActivityStackControlUtil;
import com.obnolia.gou.korea.R;
import com.obnolia.gou.korea.TaiwanApplication;
import com.obnolia.gou.korea.common.amap.ALocation;
import com.obnolia.gou.korea.common.amap.impl.ALocationImpl;
import com.obnolia.gou.korea.common.util.MyPreferenceManager;
import com.obnolia.gou.korea.common.util.ToastUtil;
import com.obnolia.gou.korea.http.API;
import com.obnolia.gou.korea.http.HttpRequest;
import com.obnolia.gou.korea.http.ResponseListener;
import com.obnolia.gou.korea.jpush.MessageUtil;
import com.obnolia.gou.korea.jpush.PushSet;
import com.obnolia.gou.korea.model.Message;
import com.obnolia.gou.korea.ui.cart.CartFragment;

import java.util.HashMap;
import java.util.Map;

public class MainActivity extends FragmentActivity implements RadioGroup.OnCheckedChangeListener {

	private RadioButton fbHme, fbGoTaiwan, fbCart;
	private RadioGroup radioGroup;
	// 退出时的时间 - 两次按下back键 才退出程序
	private long exitTime = 0;

	private Fragment[] mFragments;

	private ALocationImpl mALocationImpl;

	/**
	 * Index of the visible fragment, 0 to 3; onKeyDown reads it to choose between returning to
	 * home and exiting.
	 */
	private int currentItem = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		TaiwanApplication.isOpenMain = true;
		// Views and fragments must be bound after setContentView and before setFragmentIndicator,
		// which indexes mFragments.
		initFootBar();
		initFragment();
		// 默认显示
		setFragmentIndicator(0);

		// 检查软件更新
		UpdateConfig.setDeltaUpdate(false);
		UpdateConfig.setDebug(false);
		UmengUpdateAgent.setUpdateOnlyWifi(false);// 非wifi下也检查更新
		UmengUpdateAgent.update(this);

		// 定位
		mALocationImpl = new ALocationImpl(this, new ALocation() {
			@Override
			public void onLocation(AMapLocation location) {
				// When the stored jpush_tag flag is false, a tag is set only if the address
				// contains the localized region string; when it is true, tags are cleared instead.
				boolean tag = MyPreferenceManager.getInstance().getBoolean("jpush_tag", false);
				if (!tag) {
					String address = location.getAddress();
					String tw = getResources().getString(R.string.taiwan_location);
					int indexof = address.indexOf(tw);
					if (indexof != -1) {
						// 包含台湾，就标记
						PushSet.getInstace(MainActivity.this).setTags("kr");
					}
				} else {
					PushSet.getInstace(MainActivity.this).setEmptyTag();
				}

				// 上传用户经纬度信息
				Map<String, String> params = new HashMap<String, String>();
				params.put("longitude", String.valueOf(location.getLongitude()));
				params.put("latitude", String.valueOf(location.getLatitude()));
				params.put("location", location.getCity());
				params.put("token", MyPreferenceManager.getInstance().getString("token", ""));
				HttpRequest.getInstance().post(API.USER_LOCATION, params, new ResponseListener() {

					@Override
					public void onResponse(Object object) {
						super.onResponse(object);
					}
				});
			}

		});
		mALocationImpl.onStartLocation();
	}

	private void initFragment() {
		mFragments = new Fragment[4];
		mFragments[0] = getSupportFragmentManager().findFragmentById(R.id.fragment_home);
		mFragments[1] = getSupportFragmentManager().findFragmentById(R.id.fragment_buy);
		mFragments[2] = getSupportFragmentManager().findFragmentById(R.id.fragment_cart);
		mFragments[3] = getSupportFragmentManager().findFragmentById(R.id.fragment_profile);
	}

	/**
	 * Hides all four fragments and shows the one at which in a single transaction, so which must
	 * be 0 to 3. Only the cart index calls CartFragment.onShow, and it does so on every selection
	 * of that tab.
	 */
	public void setFragmentIndicator(int which) {
		getSupportFragmentManager().beginTransaction().hide(mFragments[0]).hide(mFragments[1]).hide(mFragments[2])
				.hide(mFragments[3]).show(mFragments[which]).commit();
		currentItem = which;
		if (currentItem != 1) {
			if (currentItem == 2) {
				((CartFragment) mFragments[2]).onShow();
			}
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// A missing extra defaults to the home tab; checking a button fires onCheckedChanged,
		// which does the fragment switch.
		currentItem = intent.getIntExtra("currentItem", 0);
		if (currentItem == 0) {
			fbHme.setChecked(true);
		} else if (currentItem == 1) {
			fbGoTaiwan.setChecked(true);
		} else if (currentItem == 2) {
			fbCart.setChecked(true);
		}
	}

	/**
	 * Opens a push message parked on the application, then clears it so the same message is not
	 * opened again on a later onResume.
	 */
	private void checkMessage() {
		Message msg = TaiwanApplication.getInstance().getjPushMsg();
		if (msg != null) {
			MessageUtil.getInstance(this).openActivity(msg);
			TaiwanApplication.getInstance().setjPushMsg(null);
		}
	}

	private void initFootBar() {
		fbHme = (RadioButton) findViewById(R.id.main_tab_home);
		fbGoTaiwan = (RadioButton) findViewById(R.id.main_tab_gotaiwan);
		fbCart = (RadioButton) findViewById(R.id.main_tab_shoppingcar);
		radioGroup = (RadioGroup) findViewById(R.id.main_tab_group);
		radioGroup.setOnCheckedChangeListener(this);
	}

	public void setFbGoTaiwan(boolean bool) {
		if (fbGoTaiwan != null) {
			fbGoTaiwan.setChecked(bool);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		checkMessage();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.main_tab_home:
			setTitle("");
			setFragmentIndicator(0);
			MobclickAgent.onEvent(this, "10122");
			break;
		case R.id.main_tab_gotaiwan:
			setTitle(R.string.main_navigation_gotaiwan);
			setFragmentIndicator(1);
			MobclickAgent.onEvent(this, "10123");
			break;
		case R.id.main_tab_shoppingcar:
			setTitle(R.string.main_navigation_cart);
			setFragmentIndicator(2);
			MobclickAgent.onEvent(this, "10124");
			break;
		case R.id.main_tab_me:
			setTitle(R.string.main_navigation_me);
			setFragmentIndicator(3);
			MobclickAgent.onEvent(this, "10125");
			break;

		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// For request 101, results 300, 301 and 302 show the share succeeded, cancelled and error
		// toasts; other codes are ignored.
		if (requestCode == 101) {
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
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back key events always return true. Only the first down event acts: off the home tab it
		// checks the home button, which switches fragments via onCheckedChanged; on home it goes
		// to exitApp.
		boolean flag = true;
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
				if (currentItem > 0) {
					fbHme.setChecked(true);
				} else {
					exitApp();
				}
			}
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mALocationImpl != null) {
			mALocationImpl.onStopLocation();
		}
		TaiwanApplication.isOpenMain = false;
	}

	private void exitApp() {
		// Two presses within 2000 ms exit: a press at 10000 ms with exitTime 0 shows a toast and
		// stores 10000; a press at 11500 ms is 1500 ms later, so the activity stack is finished
		// and the process killed.
		if ((System.currentTimeMillis() - exitTime) > 2000) {
			ToastUtil.getInstance().show(getResources().getString(R.string.again_exit_app));
			exitTime = System.currentTimeMillis();
		} else {
			ActivityStackControlUtil.finishProgram();
			android.os.Process.killProcess(android.os.Process.myPid());
			System.exit(0);
			finish();
		}
	}

}
