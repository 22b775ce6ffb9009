package com.obnolia.gou.korea.common.util;

/**
 * The server environments the app can talk to; TaiwanApplication.setmEnvironment picks the hosts.
 */
public enum EnvironmentUtil {
	Release, Test, Develop
}
