/*
 * Stand-in for the UMeng update SDK: the status an update check reports when there is no update.
 */
package com.umeng.update;

public class UpdateStatus {
	public static final int No = 1;
}
