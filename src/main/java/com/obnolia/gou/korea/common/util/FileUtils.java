package com.obnolia.gou.korea.common.util;

import java.io.File;

public class FileUtils {

	/**
	 * Size in bytes of a file, or of everything under a folder; 0 when the path does not exist.
	 */
	public static long getFileSize(String path) {
		return getFileSize(new File(path));
	}

	private static long getFileSize(File file) {
		if (!file.exists()) {
			return 0;
		}
		if (!file.isDirectory()) {
			return file.length();
		}
		long size = 0;
		File[] files = file.listFiles();
		if (files != null) {
			for (File child : files) {
				size += getFileSize(child);
			}
		}
		return size;
	}
}
