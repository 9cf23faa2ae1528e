/*
 * Checked exception with a message and an optional nested Throwable held apart from the standard
 * cause.
 */
package com.renrania.bookformats.exception;

public class RechargeNeededException extends Exception {
	private static final long serialVersionUID = 1L;

	private Throwable nestedException;

	public RechargeNeededException() {
		super();
	}

	public RechargeNeededException(String message) {
		super(message);
	}

	public RechargeNeededException(String message, Throwable nestedException) {
		// Only the message reaches super, so getCause stays null and printed traces omit the
		// nested one; use getNestedException.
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
