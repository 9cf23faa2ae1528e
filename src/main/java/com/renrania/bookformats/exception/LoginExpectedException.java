/*
 * Checked exception with a message and an optional nested Throwable kept apart from the standard
 * cause.
 */
package com.renrania.bookformats.exception;

public class LoginExpectedException extends Exception {
	private static final long serialVersionUID = 1L;

	private Throwable nestedException;

	public LoginExpectedException() {
		super();
	}

	public LoginExpectedException(String message) {
		super(message);
	}

	public LoginExpectedException(String message, Throwable nestedException) {
		// The nested Throwable bypasses super, so getCause stays null and traces omit it; use
		// getNestedException.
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
