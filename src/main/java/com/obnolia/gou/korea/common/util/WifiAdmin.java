package com.obnolia.gou.korea.common.util;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.util.List;

/**
 * Wraps WifiManager: switching Wi-Fi, and adding and joining a network.
 */
public class WifiAdmin {

	private final WifiManager mWifiManager;

	public WifiAdmin(Context context) {
		mWifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
	}

	public void openWifi() {
		if (!mWifiManager.isWifiEnabled()) {
			mWifiManager.setWifiEnabled(true);
		}
	}

	public void closeWifi() {
		if (mWifiManager.isWifiEnabled()) {
			mWifiManager.setWifiEnabled(false);
		}
	}

	/** The connection the device is on now. */
	public WifiInfo getWifiInfo() {
		return mWifiManager.getConnectionInfo();
	}

	/**
	 * Builds the settings of a network with the given priority. The type "wep" makes a WEP
	 * network; any other type, such as "wifi", a WPA/WPA2 personal one. A saved network with the
	 * same SSID is removed first so the new password applies.
	 */
	public WifiConfiguration createWifiInfo(String ssid, String password, int priority, String type) {
		WifiConfiguration config = new WifiConfiguration();
		config.SSID = "\"" + ssid + "\"";
		config.priority = priority;

		WifiConfiguration existing = findConfigured(ssid);
		if (existing != null) {
			mWifiManager.removeNetwork(existing.networkId);
		}

		if ("wep".equalsIgnoreCase(type)) {
			config.wepKeys[0] = "\"" + password + "\"";
			config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
			config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
			config.wepTxKeyIndex = 0;
		} else {
			config.preSharedKey = "\"" + password + "\"";
			config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
			config.status = WifiConfiguration.Status.ENABLED;
		}
		return config;
	}

	/**
	 * Adds the network and joins it; returns whether the system took it.
	 */
	public boolean addNetwork(WifiConfiguration config) {
		int netId = mWifiManager.addNetwork(config);
		if (netId == -1) {
			return false;
		}
		boolean enabled = mWifiManager.enableNetwork(netId, true);
		mWifiManager.reconnect();
		return enabled;
	}

	private WifiConfiguration findConfigured(String ssid) {
		List<WifiConfiguration> configs = mWifiManager.getConfiguredNetworks();
		if (configs != null) {
			String quoted = "\"" + ssid + "\"";
			for (WifiConfiguration config : configs) {
				if (quoted.equals(config.SSID)) {
					return config;
				}
			}
		}
		return null;
	}
}
