/*
 * Callbacks for a pull-to-refresh list that takes an API and parses its result and page data.
 */
package com.obnolia.gou.korea.ui.interfaces;

import com.obnolia.gou.korea.http.API;

import org.json.JSONObject;

public interface PullToRefreshHandle {

	public void setApi(API api);

	public void parseResult(String result);

	public void parsePage(JSONObject page);
}
