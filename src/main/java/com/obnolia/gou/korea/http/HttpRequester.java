/*
 * Sends a blocking form-encoded POST and returns the body as an HttpRespons. sendPost builds the
 * form from the map, writes it with a fixed length, rejects statuses outside 2xx with IOException,
 * reads the body in 4 KB chunks, decodes it as UTF-8 and disconnects the opened connection on
 * every path. The one shared instance holds nothing besides constants.
 */
package com.obnolia.gou.korea.http;

import com.obnolia.gou.korea.common.util.Logger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.Map.Entry;

/**
 * 同步 HTTP 请求（须在后台线程调用）。参数由调用方先经 RequestParamUtils 加上公共字段和签名。
 */
public class HttpRequester {

	private static final String TAG = "HttpRequester";

	private static final String CHARSET = "UTF-8";

	/**
	 * Used for both the connect and the read timeout, in milliseconds: 20 × 1000 = 20000.
	 */
	private static final int TIMEOUT = 20 * 1000;

	private static HttpRequester instance;

	public static HttpRequester getInstance() {
		if (instance == null) {
			instance = new HttpRequester();
		}
		return instance;
	}

	/**
	 * 以表单 POST 发送参数（null 值不发送），返回应答正文；连接失败或非 2xx 应答抛出 IOException。
	 */
	public HttpRespons sendPost(String url, Map<String, String> params) throws IOException {
		Logger.getInstace().d(TAG, url);
		StringBuilder form = new StringBuilder();
		if (params != null) {
			for (Entry<String, String> entry : params.entrySet()) {
				// Null values are left out instead of sent as text; keys and values are
				// URL-encoded, so {a: "x y"} becomes a=x+y.
				if (entry.getValue() == null) {
					continue;
				}
				if (form.length() > 0) {
					form.append('&');
				}
				form.append(URLEncoder.encode(entry.getKey(), CHARSET)).append('=')
						.append(URLEncoder.encode(entry.getValue(), CHARSET));
			}
		}
		byte[] body = form.toString().getBytes(CHARSET);

		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			connection.setRequestMethod("POST");
			connection.setConnectTimeout(TIMEOUT);
			connection.setReadTimeout(TIMEOUT);
			connection.setDoOutput(true);
			connection.setUseCaches(false);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=" + CHARSET);
			// The byte length is known beforehand, so the body streams without buffering and the
			// server receives a Content-Length.
			connection.setFixedLengthStreamingMode(body.length);
			OutputStream out = connection.getOutputStream();
			try {
				out.write(body);
			} finally {
				out.close();
			}

			int status = connection.getResponseCode();
			// A status such as 304 or 500 throws, so callers never get an error page as content.
			if (status < 200 || status >= 300) {
				throw new IOException("HTTP " + status + " from " + url);
			}
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream buffer = new ByteArrayOutputStream();
			try {
				byte[] chunk = new byte[4096];
				int n;
				while ((n = in.read(chunk)) != -1) {
					buffer.write(chunk, 0, n);
				}
			} finally {
				in.close();
			}
			// Decoding only after all bytes are collected keeps a multi-byte character from being
			// split across chunks.
			String content = buffer.toString(CHARSET);
			Logger.getInstace().i(TAG, content);
			return new HttpRespons(content);
		} finally {
			// Runs on success and on any exception thrown after the connection was opened.
			connection.disconnect();
		}
	}
}
