/*
 * Orders bookmarks newest first by comparing rhs's addBookmarkTime to lhs's, reversing the natural
 * order.
 */
package com.renrania.reader.util;

import com.renrania.reader.data.Bookmark;

import java.util.Comparator;

public class BookmarkComparator implements Comparator<Bookmark> {

    @Override
    public int compare(Bookmark lhs, Bookmark rhs) {
	return rhs.addBookmarkTime.compareTo(lhs.addBookmarkTime);
    }

}
