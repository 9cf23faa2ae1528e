package com.renrania.reader.data;

import java.io.Serializable;

/**
 * 书签（用户书签 type 1，系统书签 type 2），通过 Intent 以 Serializable 传给阅读页
 */
public class Bookmark implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 数据库 _id */
	public long id;
	/** 服务器书签ID，本地书签为 "-1" */
	public String bookmarkID;
	/** 书签名（书签所在行的文字） */
	public String bookmarkName;
	/** 添加时间（毫秒数字符串） */
	public String addBookmarkTime;
	/** 显示时间 */
	public String showTime;
	public String contentID;
	public String contentName;
	public String contentType;
	public String chapterID;
	public String chapterName;
	/** 章节序号 */
	public int chapterIndex;
	/** 章节总数 */
	public int chapterNum;
	/** 章节内的字位置 */
	public int position;
	/** 书签类型：1 用户书签，2 系统书签 */
	public int bookmarkType;
	/** 状态：2 新增，4 软删除，6 隐藏 … */
	public int status;
	/** 上传操作类型："1" 删除，"2" 新增 */
	public String operationType;
	public String author;
	public String logoUrl;
}
