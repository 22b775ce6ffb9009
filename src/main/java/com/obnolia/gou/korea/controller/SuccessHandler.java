/*
 * Success callback; registration passes the new token, and the other callers shown pass null.
 */
package com.obnolia.gou.korea.controller;

public interface SuccessHandler {
	
	public void  onSuccess(String token);

}
