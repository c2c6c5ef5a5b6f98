/*
 * Process-wide executors held in static fields: two fixed pools of five threads and one
 * single-thread pool, created when the class is loaded and never shut down here.
 */
package com.zaltetia.android.maps.v3.task;

import java.io.Serializable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadPools implements Serializable {

	private static final long		serialVersionUID	= 1L;
	static short					poolSize			= 5;

	public static ExecutorService	primaryPool			= Executors.newFixedThreadPool(poolSize);
	public static ExecutorService	secondaryPool		= Executors.newFixedThreadPool(poolSize);
	public static ExecutorService	singlePool			= Executors.newFixedThreadPool(1);
}
