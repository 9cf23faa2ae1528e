/*
 * Gives the external storage root path and creates or recursively deletes folders on it.
 */
package com.renrania.reader.codelib.utils;

import android.os.Environment;

import java.io.File;

/**
 * SD卡目录与文件的创建、删除
 */
public class SDCardUtil {

	/**
	 * SD卡根目录的路径,如"/storage/emulated/0"
	 */
	public static String getSDCardPath() {
		return Environment.getExternalStorageDirectory().getPath();
	}

	/**
	 * 创建文件夹(含上级目录),已存在时不做任何事
	 */
	public static void createFolder(String path) {
		File folder = new File(path);
		if (!folder.exists()) {
			// Parent directories are created too; a failure is not reported.
			folder.mkdirs();
		}
	}

	/**
	 * 删除文件或文件夹。文件夹内的内容总是全部删除;
	 * type为1时保留文件夹本身,为2时连同file自身一起删除。
	 */
	public static void deleteSDCardFile(File file, int type) {
		if (!file.exists()) {
			return;
		}
		// Children are always deleted with type 2 whatever type was passed, so nested folders go
		// completely.
		if (file.isDirectory()) {
			File[] children = file.listFiles();
			if (children != null) {
				for (File child : children) {
					deleteSDCardFile(child, 2);
				}
			}
		}
		// Any type other than 2 keeps file itself. Example: type 1 on a folder empties it but
		// leaves the folder in place.
		if (type == 2) {
			file.delete();
		}
	}
}
