/*
 * Notified when a user logs in and when a user logs out.
 */
package com.obnolia.gou.korea.ui.interfaces;

public interface UserListener {
	public void onLoginSucceed();
	public void onLogout();
}
