/*
 * Checked exception with a message and an optional nested Throwable kept apart from the standard
 * cause.
 */
package com.renrania.bookformats.exception;

public class PayExpectedException extends Exception {
	private static final long serialVersionUID = 1L;

	private Throwable nestedException;

	public PayExpectedException() {
		super();
	}

	public PayExpectedException(String message) {
		super(message);
	}

	public PayExpectedException(String message, Throwable nestedException) {
		// Only the message goes to super, so getCause stays null and traces omit the nested one;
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
