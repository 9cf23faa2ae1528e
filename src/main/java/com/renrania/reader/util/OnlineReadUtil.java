/*
 * Builds file paths for the online-reading cache under Constants.BOOKS_ONLINE, optionally inside a
 * named subfolder, and reads, checks and writes files there. The image and text path helpers both
 * delegate to getCacheReadFilePath, and text paths add an ".online" suffix. getCacheReadImage
 * looks an image up by the decimal hashCode of its URL, so a file must be stored under that same
 * name to be found.
 */
package com.renrania.reader.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.renrania.reader.codelib.utils.FileUtil;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;

public class OnlineReadUtil {
	
	/**
	 * 创建网络阅读缓存文件夹
	 * @param subPath 缓存子文件夹名字
	 */
	public static void createCacheReadFileDir(String subPath){
		StringBuilder sb = new StringBuilder();
		sb.append(Constants.BOOKS_ONLINE);
		if(!TextUtils.isEmpty(subPath)){
			sb.append(subPath);
		}
		String path =  sb.toString();
		if(!FileUtil.isFileExists(path)){
			FileUtil.createFileDir(path);
		}
	}
	
	/**
	 *  返回缓存阅读文件的路径
	 * @param subPath  缓存子文件夹名字
	 * @param url 文件名
	 */
	public static String getCacheReadFilePath(String subPath , String url ){
		StringBuilder sb = new StringBuilder();
		sb.append(Constants.BOOKS_ONLINE);
		if(!TextUtils.isEmpty(subPath)){
			// The slash separates the subfolder from the file name; for example, subPath "b1" and
			// url "c3" give BOOKS_ONLINE + "b1/c3". With an empty or null subPath the file sits
			// directly under BOOKS_ONLINE.
			sb.append(subPath).append("/");
		}
		sb.append(url);
		return sb.toString();
	}
	
	/**
	 * 图片文件不存在返回null.如果图片文件有问题，则删除该文件，并且返回null
	 * @param subPath  缓存子文件夹名字
	 * @param url 图片的Url
	 */
	public static Bitmap getCacheReadImage(String subPath , String url){
		// url must not be null, since hashCode is called on it.
		String path = getCacheReadImagePath(subPath, String.valueOf(url.hashCode()));
		Bitmap b = null;
		if (FileUtil.isFileExists(path)) {
			b =  BitmapFactory.decodeFile(path);
			// decodeFile returns null for a file it cannot decode, so the broken file is removed
			// and the caller gets null, as for a missing file.
			if (b == null) {
				FileUtil.DeleteFile(path);
			}
		}
		return b;
	}
	
	/**
	 * 返回网络阅读图片的地址
	 * @param subPath 缓存子文件夹名字
	 * @param url 图片的文件名
	 */
	public static String getCacheReadImagePath(String subPath , String url){
		return getCacheReadFilePath(subPath, url);
	}
	
	/**
	 * 返回缓存阅读章节实际文件的路径
	 * @param subPath 缓存子文件夹名字
	 * @param url 章节的文件名
	 */
	public static String getCacheReadTextPath(String subPath , String url){
		// The suffix keeps a chapter's text file apart from a file with the same base name.
		return getCacheReadFilePath(subPath, url) + ".online";
	}
	
	/**
	 * 检测网络阅读图片是否存在
	 * @param subPath 缓存子文件夹名字
	 * @param url 图片的文件名
	 */
	public static boolean isCacheReadImageExists(String subPath , String url) {
		return FileUtil.isFileExists(getCacheReadImagePath(subPath, url));
	}
	
	public static void saveCacheReadFile(String path , String data){  
		BufferedWriter writer = null ;
		try {
			// FileWriter replaces any existing file at path.
			writer = new BufferedWriter(new FileWriter(path));
			writer.write(data);
			writer.flush();
		} catch (Exception e)
		{
			e.printStackTrace();
			// Removes a partly written file so it is not later read as a complete cache entry.
			FileUtil.DeleteFile(path);
		} finally {
			try {
				if (writer != null) {
					// Errors from close are ignored, because the write outcome is already settled.
					writer.close();
				}
			} catch (IOException e) {
			}
		}
	}
}
