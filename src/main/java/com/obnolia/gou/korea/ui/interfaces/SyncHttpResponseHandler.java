/*
 * Receives either the response string or the error of a synchronous HTTP call.
 */
package com.obnolia.gou.korea.ui.interfaces;

public interface SyncHttpResponseHandler {

	public void onSuccess(String string);

	public void onFailure(Throwable error);

}
