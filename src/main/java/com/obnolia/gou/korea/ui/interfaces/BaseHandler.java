/*
 * Callbacks a screen provides for building its views, handling network errors and handling parsed
 * results and paging data.
 */
package com.obnolia.gou.korea.ui.interfaces;

import java.util.Map;

import org.json.JSONObject;

public interface BaseHandler {
	
	public void initView();

	public void networkError();

	public void refreshComplete();

	public void parseResult(String result,Map<String, String> params);

	public void parsePage(JSONObject page);

	public void onLastEnd();
}
