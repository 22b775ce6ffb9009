/*
 * Collects files and text values keyed by parameter name, and returns each kind as a map.
 */
package com.android.volley.util;

import java.io.File;
import java.util.Map;

/**
 * 多文件上传
 */
public interface MultiPartRequest {

	public void addFileUpload(String param, File file);

	public void addStringUpload(String param, String content);

	public Map<String, File> getFileUploads();

	public Map<String, String> getStringUploads();
}
