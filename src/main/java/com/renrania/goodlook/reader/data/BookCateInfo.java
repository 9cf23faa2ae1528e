package com.renrania.goodlook.reader.data;

/**
 * 分类数据. BaseNoScrollPager keeps a list of these but reads no field of them yet.
 */
public class BookCateInfo {
}
