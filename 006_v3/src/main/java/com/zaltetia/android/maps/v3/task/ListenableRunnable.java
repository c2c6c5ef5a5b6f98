/*
 * Runnable base whose subclasses implement run and can report through the protected listener
 * field.
 */
package com.zaltetia.android.maps.v3.task;

public abstract class ListenableRunnable implements Runnable {

	protected TaskListener	listener;

	@Override
	public abstract void run();

	public void setListener(TaskListener listener)
	{
		this.listener = listener;
	}

}
