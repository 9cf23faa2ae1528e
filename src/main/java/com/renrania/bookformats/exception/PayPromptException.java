/*
 * Checked exception with a message and an optional nested Throwable kept apart from the standard
 * cause.
 */
package com.renrania.bookformats.exception;

public class PayPromptException extends Exception {
	private static final long serialVersionUID = 1L;

	private Throwable nestedException;

	public PayPromptException() {
		super();
	}

	public PayPromptException(String message) {
		super(message);
	}

	public PayPromptException(String message, Throwable nestedException) {
		// The nested Throwable is not given to super, so getCause stays null and traces omit it;
		// use getNestedException.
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
