/*
 * Callable base that returns an Object and holds a TaskListener set through setListener; the field
 * is package-private, so only code in this package can read it.
 */
package com.zaltetia.android.maps.v3.task;

import java.io.Serializable;
import java.util.concurrent.Callable;

public abstract class ListenableCallable implements Serializable, Callable<Object> {

	private static final long	serialVersionUID	= 1L;

	TaskListener				listener;

	public void setListener(TaskListener listener)
	{
		this.listener = listener;
	}

}
