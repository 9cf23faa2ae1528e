package com.renrania.goodlook.reader.utils;

/**
 * @ClassName: DbAddListener
 * @Description: 数据库增加操作的回调
 */
public interface DbAddListener {
	/**
	 * 添加成功
	 */
	void addSuccess();
}
