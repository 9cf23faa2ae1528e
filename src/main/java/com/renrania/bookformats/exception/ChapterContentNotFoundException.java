/*
 * Checked exception with a message and an optional nested Throwable, stored separately from the
 * standard cause.
 */
package com.renrania.bookformats.exception;

/**
 * 章节内容不存在
 * 
 */
public class ChapterContentNotFoundException extends Exception {
	private static final long serialVersionUID = 1L;

	private Throwable nestedException;

	public ChapterContentNotFoundException() {
		super();
	}

	public ChapterContentNotFoundException(String message) {
		super(message);
	}

	public ChapterContentNotFoundException(String message,
			Throwable nestedException) {
		// Only the message reaches super, so getCause stays null and printed traces leave the
		// nested Throwable out; use getNestedException.
		super(message);
		this.nestedException = nestedException;
	}

	public Throwable getNestedException() {
		return nestedException;
	}

	public void setNestedException(Throwable nestedException) {
		this.nestedException = nestedException;
	}

}
