/*
 * Checked exception with a message and an optional nested Throwable kept in its own field.
 */
package com.renrania.bookformats.exception;

public class ChapterContentNotChargeException extends Exception {
	private static final long serialVersionUID = 1L;

	private Throwable nestedException;

	public ChapterContentNotChargeException() {
		super();
	}

	public ChapterContentNotChargeException(String message) {
		super(message);
	}

	public ChapterContentNotChargeException(String message,
			Throwable nestedException) {
		// The nested Throwable is not passed to super, so getCause stays null and stack traces
		// omit it; read getNestedException.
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
