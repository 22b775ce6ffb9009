/*
 * Stand-in for the UMeng update SDK: its settings only concern logging and update downloads,
 * which the stand-in never offers, so they are accepted and have no effect.
 */
package com.umeng.update;

public class UpdateConfig {

	public static void setDebug(boolean debug) {
	}

	public static void setDeltaUpdate(boolean deltaUpdate) {
	}
}
