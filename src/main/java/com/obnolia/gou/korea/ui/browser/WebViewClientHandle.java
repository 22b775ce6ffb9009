/*
 * Callback the hosting screen implements for link actions the client forwards.
 */
package com.obnolia.gou.korea.ui.browser;

import java.util.Map;

/**
 * 用户输入url之后的接口回调
 *
 */
public interface WebViewClientHandle {
	public void onUrlLoading(int action,Map<String, String> urls);
}
