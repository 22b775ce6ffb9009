/*
 * Lifecycle callbacks for a request: start, several success forms, finish and failure.
 */
package com.obnolia.gou.korea.ui.interfaces;

public interface ResponseHandler {
	public void onStart();
	
	public void onSuccess();

	public void onSuccess(String responsBody);
	
	public void onSuccess(Object object);
	
	public void onSuccess(int statuCode);
	
	public void onFinish();

	public void onFailure();
	
}
