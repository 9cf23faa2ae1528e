/*
 * Holds app-wide constants: a version tag, pay-mode codes, server base URLs, a fixed shared value
 * and a tree of folders on external storage. Every path is built once, when the class loads, by
 * chaining from SD_Path, so each folder depends on the one before it.
 */
package com.renrania.goodlook.reader.data;

import com.renrania.reader.codelib.utils.SDCardUtil;

public class ConFigFile {

	//服务器的版本
	public final static String Our_VerSion = "V1.0";
    public final static String PAY_BY_PHONE = "hf";
    public final static String PAY_BY_CHARGE = "mxb";
    /**
     * 服务器
     */
    public static String Url_Main = System.getProperty("reader.server", "http://api.example:8781/AppServer/v3");
    public static String CM_Url_Main = "http://wap.cmread.com/r" ;
    public static int MB_ID = 1;
    public static String Url_Share = "http://share.example/book/";
    public static String Url_Statistic = Url_Main + "/";

    public final static String SECRET="YOUR_SECRET";
	
	/**
	 * 匹配下载的文件 自动匹配下载
	 */
	public final static String File_GoOnPost_Third = "myreadergoonpost.info";
	/**
	 * sdcard的路径
	 */
	public final static String SD_Path=SDCardUtil.getSDCardPath();
	/**
	 * Ends with a slash, so child folders are appended without one; for SD_Path "/x" this gives
	 * "/x/NewDreamReader/Book", and SD_BookDownload becomes "/x/NewDreamReader/Book/Download".
	 */
	public final static String SD_AppPath=SD_Path+"/NewDreamReader/";
	/**
	 * 下载到本地的图片地址
	 */
	public final static String SD_PICTURE=SD_AppPath+"picture";
	/**
	 * 下载到本地主题的地址
	 */
	public final static String SD_ThemePath=SD_AppPath+"flie";
	/**
	 * 下载到本地的缓存地址
	 */
	public final static String SD_Cache=SD_AppPath+"cache";
	/**
	 * 存在手机本地的图书放置的地址
	 */
	public final static String SD_BookPath=SD_AppPath+"Book";
	
	/**
	 * 下载到本地的APK文件夹
	 */
	public final static String SD_UpdatePath=SD_AppPath+"Update";
	/**
	 * 默认的下载的地址
	 */
	public final static String SD_BookDownload=SD_BookPath+"/Download";
}
