package com.renrania.goodlook.reader.utils;

/**
 * @ClassName: DbDeleteListener
 * @Description: 数据库删除操作的回調接口
 */
public interface DbDeleteListener {
	/**
	 * 删除成功
	 */
	void success();
}
