/*
 * Enumerates three event actions; the constants carry no data or behavior.
 */
package com.obnolia.gou.korea.enums;

public enum EventAction {
	
	TIMER_TASK,
	NOTIFICATION, // 通知
	UPDATE_HOME
}
