/*
 * Records one laid-out magazine line as a resource id plus its start and end indices.
 */
package com.renrania.bookformats;

public class MagazineLine {
	
	public int resid;

	public int startIndex;
	
	public int endIndex;
	
	public MagazineLine(int resid, int startIndex, int endIndex) {
		super();
		this.resid = resid;
		this.startIndex = startIndex;
		this.endIndex = endIndex;
	}
}
