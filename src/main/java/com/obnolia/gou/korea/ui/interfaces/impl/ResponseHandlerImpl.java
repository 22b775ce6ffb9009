/*
 * Implements every ResponseHandler callback as a no-op, so a subclass overrides only the ones it
 * uses.
 */
package com.obnolia.gou.korea.ui.interfaces.impl;

import com.obnolia.gou.korea.ui.interfaces.ResponseHandler;

public class ResponseHandlerImpl implements ResponseHandler {

	@Override
	public void onStart() {
	}

	@Override
	public void onSuccess() {
	}

	@Override
	public void onSuccess(String responsBody) {
	}
	
	@Override
	public void onSuccess(Object object) {
	}

	@Override
	public void onFinish() {
	}

	@Override
	public void onFailure() {
	}
	
	@Override
	public void onSuccess(int statuCode) {
	}

}
