/*
 * Contract for a startable task that can be cancelled and asked whether it was cancelled.
 */
package com.renrania.os;

public interface ITerminableThread {
	public boolean isCancel();

	public void cancel();

	public void start();
}
