/*
 * Reads and writes whole files either in the app's private storage (through Context) or at
 * absolute paths, and creates or deletes files and directories. Reads collect every byte and
 * decode once as UTF-8. Writes replace or append whole byte arrays.
 */
package com.renrania.reader.codelib.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 文件读写工具类:应用私有目录(data)下的文件与SD卡上的文件
 */
public class FileUtil {

	/**
	 * 读取应用私有目录下的文件,按UTF-8解码;文件不存在时返回null
	 */
	public static String readDateFile(String fileName, Context context) throws IOException {
		FileInputStream in;
		// Only a missing file maps to null; any other IOException from reading reaches the caller.
		try {
			in = context.openFileInput(fileName);
		} catch (FileNotFoundException e) {
			return null;
		}
		return readAll(in);
	}

	/**
	 * 覆盖写入应用私有目录下的文件
	 */
	public static void writeDateFile(String fileName, byte[] data, Context context) throws IOException {
		// MODE_PRIVATE replaces any existing content instead of appending.
		FileOutputStream out = context.openFileOutput(fileName, Context.MODE_PRIVATE);
		try {
			out.write(data);
		} finally {
			out.close();
		}
	}

	/**
	 * 读取SD卡上的文件,按UTF-8解码
	 */
	public static String readSDCardFile(String path) throws IOException {
		return readAll(new FileInputStream(path));
	}

	/**
	 * 写文件到SD卡,append为true时追加到末尾,否则覆盖;所在文件夹须已存在,失败时打印异常,非追加时删除写了一半的文件
	 */
	public static void writeSDCardFile(String path, byte[] data, boolean append) {
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(path, append);
			out.write(data);
		} catch (IOException e) {
			e.printStackTrace();
			// After a failed overwrite, the partial file is deleted; after a failed append,
			// earlier content is kept.
			if (!append) {
				DeleteFile(path);
			}
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	public static boolean isFileExists(String path) {
		return new File(path).exists();
	}

	/**
	 * 创建文件夹(含上级目录)
	 */
	public static boolean createFileDir(String path) {
		// Returns false when the directory already exists as well as when it cannot be created.
		return new File(path).mkdirs();
	}

	/**
	 * 删除单个文件
	 */
	public static boolean DeleteFile(String path) {
		return new File(path).delete();
	}

	/**
	 * 删除文件;是文件夹时连同其中的内容一起删除
	 */
	public static void delFiles(String path) {
		File file = new File(path);
		// Directories are emptied depth-first, because File.delete fails on a directory that still
		// has entries.
		if (file.isDirectory()) {
			File[] children = file.listFiles();
			// listFiles returns null when the directory cannot be listed; the final delete is
			// still attempted.
			if (children != null) {
				for (File child : children) {
					delFiles(child.getPath());
				}
			}
		}
		file.delete();
	}

	private static String readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
		} finally {
			// The stream is closed here even if a read fails, so callers never close it.
			in.close();
		}
		// Decoding all the bytes at the end keeps multi-byte characters that span two buffer reads
		// intact.
		return out.toString("UTF-8");
	}
}
