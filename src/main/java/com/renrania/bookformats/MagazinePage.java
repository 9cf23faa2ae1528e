/*
 * A magazine page is just the ordered list of its lines, filled by callers.
 */
package com.renrania.bookformats;

import java.util.ArrayList;

/**
 * 杂志的页
 *
 */
public final class MagazinePage {
	public ArrayList<MagazineLine> lines = new ArrayList<MagazineLine>();
}
