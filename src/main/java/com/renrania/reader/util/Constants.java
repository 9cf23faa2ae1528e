/*
 * Builds the reader's local storage paths once, when the class loads, from ConFigFile's app and
 * cache roots. The online root ends with a slash so names can be appended directly, while each
 * catalog path adds its own slash after SD_Cache.
 */
package com.renrania.reader.util;

import com.renrania.goodlook.reader.data.ConFigFile;

/**
 * 阅读模块使用的本地文件路径
 */
public class Constants {

	/**
	 * 网络阅读缓存的根目录,以"/"结尾,子文件夹名或文件名直接接在后面
	 */
	public static final String BOOKS_ONLINE = ConFigFile.SD_AppPath + "online/";

	/**
	 * 各类书库分类目录的缓存文件;文件不存在时对应的时间戳视为无效
	 */
	public static final String FILE_CATALOG_AREA = ConFigFile.SD_Cache + "/catalog_area";
	public static final String FILE_CATALOG_CARTOON = ConFigFile.SD_Cache + "/catalog_cartoon";
	public static final String FILE_CATALOG_SERIAL = ConFigFile.SD_Cache + "/catalog_serial";
	public static final String FILE_CATALOG_MAGAZINE = ConFigFile.SD_Cache + "/catalog_magazine";
	public static final String FILE_CATALOG_AUDIO = ConFigFile.SD_Cache + "/catalog_audio";
	public static final String FILE_CATALOG_BOOK = ConFigFile.SD_Cache + "/catalog_book";
	public static final String FILE_CATALOG_FIGURE_BOOK = ConFigFile.SD_Cache + "/catalog_figure_book";
}
