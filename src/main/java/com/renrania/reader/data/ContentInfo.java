/*
 * Holds a content ID together with its system bookmark's server ID.
 */
package com.renrania.reader.data;

/**
 * 内容（书籍）信息及其系统书签ID
 */
public class ContentInfo {

	/** 语音内容的类型 */
	public static final String CONTENT_TYPE_VOICE = "3";

	public String contentID;
	/** 系统书签的服务器ID，没有时为空或 "-1" */
	public String bookmarkID;
}
