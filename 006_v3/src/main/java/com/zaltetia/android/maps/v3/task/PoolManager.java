/*
 * Owns three executors per instance, created when the object is built: two fixed pools of poolSize
 * threads and one single-thread pool. cancelAll shuts all three down, interrupting running tasks.
 * It sets a discard handler first, so tasks submitted afterwards are dropped without an exception.
 */
package com.zaltetia.android.maps.v3.task;

import java.io.Serializable;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

public class PoolManager implements Serializable {

	private static final long		serialVersionUID	= 1L;
	static short					poolSize			= 5;
	static short					keepAliveSeconds	= 30;

	/**
	 * The cast relies on newFixedThreadPool returning a ThreadPoolExecutor, which cancelAll needs
	 * for setRejectedExecutionHandler and purge.
	 */
	public final ThreadPoolExecutor	primaryPool			= (ThreadPoolExecutor) Executors.newFixedThreadPool(poolSize);
	public final ThreadPoolExecutor	secondaryPool		= (ThreadPoolExecutor) Executors.newFixedThreadPool(poolSize);
	public final ThreadPoolExecutor	singlePool			= (ThreadPoolExecutor) Executors.newFixedThreadPool(1);

	public synchronized void cancelAll()
	{
		ThreadPoolExecutor.DiscardPolicy discardHandler = new ThreadPoolExecutor.DiscardPolicy();
		primaryPool.setRejectedExecutionHandler(discardHandler);
		primaryPool.shutdownNow();
		primaryPool.purge();
		discardHandler = new ThreadPoolExecutor.DiscardPolicy();
		secondaryPool.setRejectedExecutionHandler(discardHandler);
		secondaryPool.shutdownNow();
		secondaryPool.purge();
		discardHandler = new ThreadPoolExecutor.DiscardPolicy();
		singlePool.setRejectedExecutionHandler(discardHandler);
		singlePool.shutdownNow();
		singlePool.purge();

	}
}
