/*
 * Contract for a task that can be started and asked whether it stopped or needs restarting.
 */
package com.renrania.os;

/**
 * 
 * Network AsyncTask Interface
 * 
 * 
 * 
 */
public interface INetAsyncTask {
	public void start();

	public boolean isStop();

	public boolean isNeedReStart();
}
