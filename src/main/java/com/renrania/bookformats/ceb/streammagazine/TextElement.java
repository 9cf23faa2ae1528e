/*
 * Text element that stores its own string, set through setText.
 */
package com.renrania.bookformats.ceb.streammagazine;

/**
 * 文本元素
 */
public class TextElement extends ResElement{
	
	
	private String text;

	public TextElement(){
		super(ResElement.TAG_TEXT);
	}

	public String getText() {
		return text;
	}

	@Override
	public void releaseRes() {
		// Dropping the string means getText returns null after release.
		this.text = null;
	}

	public void setText(String text) {
		this.text = text;
	}
	
}
