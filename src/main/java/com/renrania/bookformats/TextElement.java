/*
 * Text element whose text is a slice of the inherited content buffer rather than its own string.
 */
package com.renrania.bookformats;

/**
 * 文本元素
 */
public class TextElement extends ResElement{
	


	public TextElement(){
		super("text");
	}

	@Override
	public void releaseRes() {
		
	}

	public String getText() {
		// Returns contentSb from startIndex up to but not including endIndex, or an empty string
		// when no buffer is set.
		if(contentSb != null){
			return contentSb.substring(this.getStartIndex(), this.getEndIndex());
		}
		return "";
	}

	
}
