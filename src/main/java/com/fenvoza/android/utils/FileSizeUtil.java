package com.fenvoza.android.utils;

import java.io.File;
import java.text.DecimalFormat;

public class FileSizeUtil {
	/**
	 * Largest upload the feedback form takes: 5 MB.
	 */
	private static final long MAX_SIZE = 5L * 1024 * 1024;

	/**
	 * The size of the file, or of all files under the folder, as text such as "1.25MB"; "" when
	 * the path does not exist or the size is over 5 MB, which callers take as too large to send.
	 */
	public static String getFileOrFilesSize(String path) {
		File file = new File(path);
		if (!file.exists()) {
			return "";
		}
		long size = getSize(file);
		if (size > MAX_SIZE) {
			return "";
		}
		DecimalFormat df = new DecimalFormat("0.00");
		if (size < 1024) {
			return size + "B";
		} else if (size < 1024 * 1024) {
			return df.format(size / 1024.0) + "KB";
		}
		return df.format(size / (1024.0 * 1024)) + "MB";
	}

	private static long getSize(File file) {
		if (!file.isDirectory()) {
			return file.length();
		}
		long size = 0;
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				size += getSize(child);
			}
		}
		return size;
	}
}
