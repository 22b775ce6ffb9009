/*
 * Joins a Wi-Fi network from a "result" extra of the form SSID_encryptedPassword. verify splits
 * and decrypts that extra on a background thread and fills SSID and PASSWORD. It then either opens
 * Wi-Fi or first closes it; the receiver schedules reopening once the DISABLED state arrives, and
 * adds the network once it is ENABLED. When a connectivity change shows Wi-Fi connected to that
 * SSID, addScanLog runs once and then closes the activity with result 200. The handler, the
 * receiver and the task share wifiState, SSID and isScanLogSent.
 */
package com.obnolia.gou.korea.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.obnolia.android.common.util.StringUtils;
import com.obnolia.gou.korea.R;
import com.obnolia.gou.korea.common.util.NetworkManager;
import com.obnolia.gou.korea.common.util.ToastUtil;
import com.obnolia.gou.korea.common.util.WifiAdmin;
import com.obnolia.gou.korea.common.util.WifiSecretUtil;
import com.obnolia.gou.korea.controller.WiFiConnectionController;
import com.obnolia.gou.korea.ui.interfaces.impl.ResponseHandlerImpl;

public class WiFiActivity extends Activity {

	private static final String TAG = "WiFiActivity";
	/**
	 * Written by verify off the main thread and read later on it; they stay empty if parsing
	 * fails, and connectWifi then does nothing.
	 */
	private String SSID = "";
	private String PASSWORD = "";
	private ConnectionChangeReceiver mConnectionReceiver;
	public static final int M_CLOSE_WIFI = 1;
	public static final int M_OPEN_WIFI = 2;
	public static final int M_CONNECT_WIFI = 3;
	/**
	 * Holds the last state received from the broadcast; if it is still UNKNOWN when verify ends,
	 * the close branch is taken.
	 */
	private int wifiState = WifiManager.WIFI_STATE_UNKNOWN;
	private WifiAdmin wifiAdmin;
	private Context context;
	private ConnectivityManager connectivityManager;
	private NetworkManager networkManager = null;
	private boolean isWifi = false;
	/**
	 * Stops the repeated connectivity broadcasts from sending the scan log more than once.
	 */
	private boolean isScanLogSent = false;

	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case M_CLOSE_WIFI:
				wifiAdmin.closeWifi();
				break;
			case M_OPEN_WIFI:
				wifiAdmin.openWifi();
				break;
			case M_CONNECT_WIFI:
				connectWifi();
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, or Android rejects the window feature.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		TextView va = new TextView(this);
		va.setText(getResources().getString(R.string.loading_connect_wifi));
		va.setBackgroundColor(getResources().getColor(R.color.transparent_1));
		va.setPadding(20, 20, 20, 20);
		va.setGravity(Gravity.CENTER);
		setContentView(va);
		this.context = this;
		wifiAdmin = new WifiAdmin(context);
		networkManager = new NetworkManager(this);
		registerConnectionReceiver();
		// Started after the receiver is registered, so state broadcasts can set wifiState before
		// onPostExecute reads it.
		new verify().execute();
	}

	private void connectWifi() {
		if (SSID.length() > 0 && PASSWORD.length() > 0) {
			WifiConfiguration wifiConfig = wifiAdmin.createWifiInfo(SSID,
					PASSWORD, 19, "wifi");
			wifiAdmin.addNetwork(wifiConfig);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A touch-down outside the window is consumed here, so the default Activity handling,
		// which can finish on outside touches, never sees it.
		if (event.getAction() == MotionEvent.ACTION_DOWN
				&& isOutOfBounds(this, event)) {
			return true;
		}
		return super.onTouchEvent(event);
	}

	private boolean isOutOfBounds(Activity context, MotionEvent event) {
		final int x = (int) event.getX();
		final int y = (int) event.getY();
		final int slop = ViewConfiguration.get(context)
				.getScaledWindowTouchSlop();
		final View decorView = context.getWindow().getDecorView();
		// Slop widens the bounds, e.g. with slop 16 and width 720, x = -10 counts as inside and x
		// = 740 as outside.
		return (x < -slop) || (y < -slop) || (x > (decorView.getWidth() + slop))
				|| (y > (decorView.getHeight() + slop));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops any pending open, close or connect message so none runs after destruction.
		handler.removeCallbacksAndMessages(null);
		unregisterConnectionReceiver();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	private void registerConnectionReceiver() {
		final IntentFilter filter = new IntentFilter();
		filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
		filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		mConnectionReceiver = new ConnectionChangeReceiver();
		registerReceiver(mConnectionReceiver, filter);

	}

	private void unregisterConnectionReceiver() {
		if (mConnectionReceiver != null) {
			unregisterReceiver(mConnectionReceiver);
		}
	}

	private class ConnectionChangeReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();
			if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(intent.getAction())) {
				wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, 0);
				switch (wifiState) {
				case WifiManager.WIFI_STATE_DISABLING:
					isWifi = false;
					Log.i(TAG, "Wifi正在关闭");
					break;
				case WifiManager.WIFI_STATE_DISABLED:
					Log.i(TAG, "Wifi已关闭");
					// Closing leads here, and reopening 3.5 s later completes the off-and-on
					// cycle.
					handler.sendEmptyMessageDelayed(M_OPEN_WIFI, 3500);
					break;
				case WifiManager.WIFI_STATE_ENABLING:
					Log.i(TAG, "Wifi正在打开");
					break;
				case WifiManager.WIFI_STATE_ENABLED:
					Log.i(TAG, "Wifi已打开");
					// Adding the network waits 1.5 s after Wi-Fi reports enabled.
					handler.sendEmptyMessageDelayed(M_CONNECT_WIFI, 1500);
					break;
				case WifiManager.WIFI_STATE_UNKNOWN:
					Log.i(TAG, "Wifi未知");
					break;
				default:
					break;
				}
			}
			try {
				if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
					Log.d(TAG, "网络状态已经改变");
					connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
					NetworkInfo info = connectivityManager
							.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
					NetworkInfo wifiInfo = connectivityManager
							.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
					// Either NetworkInfo can be null on devices without that radio; a missing
					// mobile one is skipped, a missing Wi-Fi one is reported by the outer catch.
					if (info != null && info.isConnected()) {
						Log.d(TAG, "移动网络可用");
						try {
							// When mobile data is connected it is switched off through
							// networkManager; a failure there is only printed and the Wi-Fi check
							// still runs.
							networkManager.toggleGprs(false);
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						Log.d(TAG, "移动网络不可用");
					}
					if (wifiInfo.isConnected()) {
						Log.d(TAG, "Wifi网络可用");
						WifiInfo wifiConnectInfo = wifiAdmin.getWifiInfo();
						if (wifiConnectInfo != null) {
							String ssid = wifiConnectInfo.getSSID();
							// getSSID may wrap the name in quotes, so "\"Cafe\"" also matches
							// Cafe.
							if (!isScanLogSent && !StringUtils.isBlank(SSID)
									&& !StringUtils.isBlank(ssid)
									&& (ssid.equals(SSID) || ssid
											.equals("\"" + SSID + "\""))) {
								Log.d(TAG, "Wifi信息存在");
								isScanLogSent = true;
								addScanLog(SSID);
							}

						}
					} else {
						Log.d(TAG, "Wifi网络不可用");
					}

				}
			} catch (Exception e) {
				e.printStackTrace();
				MobclickAgent.reportError(WiFiActivity.this, e);
			}

		}
	}

	/**
	 * Sends the device id and SSID as a scan log; when the request finishes it shows the success
	 * toast, sets result 200 and closes the activity.
	 */
	private void addScanLog(String wifiSid) {
		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		String deviceId = tm.getDeviceId();
		new WiFiConnectionController().onWiFiAddScanLog(deviceId, wifiSid,
				new ResponseHandlerImpl() {
					@Override
					public void onFinish() {
						super.onFinish();
						ToastUtil.getInstance().show(
								getResources().getString(
										R.string.wifi_connection_succeed));
						setResult(200);
						finish();
					}
				});
	}

	class verify extends AsyncTask<Void, Void, Integer> {

		@Override
		protected Integer doInBackground(Void... arg0) {
			String res = getIntent().getStringExtra("result");
			String decryptedContents = "";
			int code = -1;
			// lastIndexOf lets the SSID contain underscores: "My_Net_abc123" gives SSID "My_Net"
			// and encrypted part "abc123" (code 0); "My_Net_abc" has a part shorter than six
			// characters (code 2); no underscore gives code 1.
			int index = res.lastIndexOf("_");
			if (index == -1) {
				code = 1;
				try {
					// The error paths wait 1.5 s, so the loading text stays on screen before the
					// error toast and finish.
					Thread.sleep(1500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

			} else {

				SSID = res.substring(0, index);
				String encryptString = res.substring(index + 1, res.length());
				if (SSID.length() == 0 || encryptString.length() < 6) {
					code = 2;
					try {
						Thread.sleep(1500);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				} else {
					code = 0;
					decryptedContents = WifiSecretUtil.decrypt(encryptString);
					PASSWORD = decryptedContents;
				}

			}

			return code;
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			// Codes 1 and 2 are handled the same way, with the same toast and finish; only code 0
			// starts the Wi-Fi cycle.
			switch (result) {
			case 2:
				ToastUtil.getInstance().show(
						getResources().getString(R.string.wifi_result_error));
				finish();
				break;
			case 1:
				ToastUtil.getInstance().show(
						getResources().getString(R.string.wifi_result_error));
				finish();
				break;
			default:
				// If Wi-Fi is already off it is opened directly; otherwise it is closed first, so
				// the DISABLED broadcast reopens it and ENABLED triggers connectWifi.
				if (WifiManager.WIFI_STATE_DISABLED == wifiState) {
					// 打开页面就发送事件
					handler.sendEmptyMessageDelayed(M_OPEN_WIFI, 0);
				} else {
					handler.sendEmptyMessageDelayed(M_CLOSE_WIFI, 0);
				}
				break;
			}
		}
	}

}
