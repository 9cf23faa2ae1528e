package com.renrania.reader.model;

import java.io.Serializable;

/**
 * 阅读页打开的书籍信息，通过 Intent 以 Serializable 传给阅读页
 */
public class Book implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 书籍ID */
	public String contentID;
	/** 书名 */
	public String name;
	/** 书籍类型（bookmodle），如 "SingleBook" */
	public String type;
	/** 打开来源类型 */
	public int fromType;
	/** 书籍数字ID */
	public long book_id;
	/** 封面地址 */
	public String logoUrl;
	/** 作者 */
	public String author;
	/** 书籍来源 */
	public int source;
	/** 是否已订购 */
	public boolean isOrdered;
}
