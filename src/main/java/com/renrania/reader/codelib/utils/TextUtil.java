/*
 * Holds a non-empty string check and a guess at a text file's encoding from its first three bytes.
 */
package com.renrania.reader.codelib.utils;

import java.io.BufferedInputStream;
import java.io.FileInputStream;

/**
 * 文本工具类
 */
public class TextUtil {

	/**
	 * 字符串不为null且不为空串时返回true
	 */
	public static boolean notNull(String str) {
		return str != null && str.length() > 0;
	}

	/**
	 * 按文件开头的BOM判断文本编码:UTF-8、UTF-16LE("Unicode")、UTF-16BE,没有BOM时按GBK处理
	 */
	public static String codeString(String fileName) throws Exception {
		BufferedInputStream bin = new BufferedInputStream(new FileInputStream(fileName));
		int p;
		int third;
		try {
			// Combines the first two bytes with the first as the high byte. A file shorter than
			// two bytes yields a negative value, which falls to GBK.
			p = (bin.read() << 8) + bin.read();
			third = bin.read();
		} finally {
			bin.close();
		}
		String code;
		switch (p) {
		case 0xefbb:
			// This two-byte value counts as UTF-8 only if the third byte also matches; otherwise
			// it is treated as GBK.
			code = third == 0xbf ? "UTF-8" : "GBK";
			break;
		case 0xfffe:
			code = "Unicode";
			break;
		case 0xfeff:
			code = "UTF-16BE";
			break;
		default:
			code = "GBK";
		}
		return code;
	}
}
