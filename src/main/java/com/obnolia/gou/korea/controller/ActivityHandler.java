/*
 * Declares seven no-argument callbacks named after activity lifecycle stages, each left to
 * implementers.
 */
package com.obnolia.gou.korea.controller;

public interface ActivityHandler {
	public void onCustomCreate();
	public void onCustomDestroy();
	public void onCustomRestart();
	public void onCustomStart();
	public void onCustomStop();
	public void onCustomResume();
	public void onCustomPause();
}
