/*
 * Gathers one magazine page's title, text and resource elements so the elements can be freed
 * together through releaseRes.
 */
package com.renrania.bookformats.ceb.streammagazine;

import java.util.ArrayList;

public final class PageData {
	public String title;
	public StringBuilder content;
	/**
	 * Holds com.renrania.bookformats.ResElement, not this package's ResElement.
	 */
	public ArrayList<com.renrania.bookformats.ResElement> resList;
	
	public int source = 1;
	
	public PageData() {
		resList = new ArrayList<com.renrania.bookformats.ResElement>();
	}
	
	public void addResElement(com.renrania.bookformats.ResElement resEle){
		resList.add(resEle);
	}
	
	/**
	 * Releases each element, then clears and nulls the list; a second call does nothing, but
	 * addResElement afterwards throws NullPointerException.
	 */
	public void releaseRes(){
		if(resList != null){
			for (com.renrania.bookformats.ResElement tmp : resList) {
				tmp.releaseRes();
			}
			resList.clear();
			resList = null;
		}
	}
}
