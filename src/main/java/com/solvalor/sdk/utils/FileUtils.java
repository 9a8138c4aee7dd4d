/*
 * Static helpers to copy a file, read or write a whole file as UTF-8 text, and empty or remove a
 * directory tree. The copying helpers stream through one shared 8 KB loop and close the streams
 * they open.
 */
package com.solvalor.sdk.utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 文件工具
 */
public class FileUtils {

	public static void copyFile(File source, File target) throws IOException {
		File parent = target.getParentFile();
		if (parent != null && !parent.exists()) {
			parent.mkdirs();
		}
		InputStream in = new FileInputStream(source);
		OutputStream out;
		try {
			out = new FileOutputStream(target);
		} catch (IOException e) {
			// If the target cannot be opened, the source that is already open is closed before the
			// error propagates.
			in.close();
			throw e;
		}
		try {
			copy(in, out);
		} finally {
			in.close();
			out.close();
		}
	}

	public static String readTextFile(File file) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		InputStream in = new FileInputStream(file);
		try {
			copy(in, out);
		} finally {
			in.close();
		}
		return out.toString("UTF-8");
	}

	public static void writeTextFile(File file, String content) throws IOException {
		// Opening without append truncates an existing file, so the content replaces it.
		OutputStream out = new FileOutputStream(file);
		try {
			out.write(content.getBytes("UTF-8"));
		} finally {
			out.close();
		}
	}

	/**
	 * 删除目录中的全部内容，目录本身保留
	 */
	public static void deleteAllInDir(String dir) {
		File[] files = new File(dir).listFiles();
		// listFiles gives null when the path is not a directory or cannot be read, and then
		// nothing is deleted.
		if (files == null) {
			return;
		}
		for (File file : files) {
			if (file.isDirectory()) {
				// The recursion through deleteDirectory empties each subfolder before removing it,
				// because File.delete only removes empty directories.
				deleteDirectory(file.getPath());
			} else {
				file.delete();
			}
		}
	}

	/**
	 * 删除目录及其中的全部内容
	 */
	public static void deleteDirectory(String dir) {
		deleteAllInDir(dir);
		new File(dir).delete();
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[8192];
		int read;
		while ((read = in.read(buffer)) > 0) {
			out.write(buffer, 0, read);
		}
	}
}
