/*
 * Base for page elements carrying a tag, TAG_IMG or TAG_TEXT, that callers read to tell images
 * from text; each subclass defines how its resources are freed.
 */
package com.renrania.bookformats.ceb.streammagazine;

public abstract class ResElement {
	
	public static final String TAG_IMG = "image";
	
	public static final String TAG_TEXT = "text";

	protected String tag;

	public ResElement(String tag) {
		this.tag = tag;
	}

	public String getTag() {
		return tag;
	}

	public abstract void releaseRes();
}
