/*
 * Checked exception carrying a message and an optional nested Throwable held in its own field
 * rather than the standard cause.
 */
package com.renrania.bookformats.exception;

public class ChapterContentNotFoundOnOurServerException extends Exception {
	private static final long serialVersionUID = 1L;

	private Throwable nestedException;

	public ChapterContentNotFoundOnOurServerException() {
		super();
	}

	public ChapterContentNotFoundOnOurServerException(String message) {
		super(message);
	}

	public ChapterContentNotFoundOnOurServerException(String message,
			Throwable nestedException) {
		// Since the nested Throwable is not handed to super, getCause returns null and stack
		// traces omit it; callers read getNestedException.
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
