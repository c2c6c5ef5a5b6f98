/*
 * Runs Animation tasks on one shared, lazily built pool whose size comes from maxThreads when the
 * instance is first created (10 by default). submit hands a task to the pool and stores the
 * returned Future in the task, which is the handle Animation.cancel interrupts. cancelAll shuts
 * the pool down, interrupting running tasks, and the same instance keeps the stopped pool
 * afterwards.
 */
package com.zaltetia.android.maps.v3.animation;

import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 异步执行的动画管理器(单例)
 * 
 */
public class AnimationManager {

	private ThreadPoolExecutor		executor			= null;

	private static AnimationManager	instance			= null;							// 全局唯一实例

	static short					maxThreads			= 10;							// 线程池最大可用线程数

	// **************************************************************
	// * Constructor
	// **************************************************************

	private AnimationManager()
	{
		// 初始化异步线程池
		executor = new ThreadPoolExecutor(maxThreads, maxThreads, 2, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
		// Idle threads, core ones included, exit after two seconds, so the pool holds no threads
		// between animations.
		executor.allowCoreThreadTimeOut(true);
		executor.setMaximumPoolSize(maxThreads);
		executor.setKeepAliveTime(2, TimeUnit.SECONDS);
		// The queue is unbounded, so this handler only comes into play once the executor has been
		// shut down.
		executor.setRejectedExecutionHandler(new ThreadPoolExecutor.DiscardOldestPolicy());
	}

	public static AnimationManager getInstance()
	{
		if (instance == null)
		{
			instance = new AnimationManager();
		}
		return instance;
	}

	/**
	 * 把动画任务添加到动画线程池对列中
	 * 
	 * @param task
	 */
	public synchronized void submit(Animation task)
	{
		if (task == null)
		{
			return;
		}
		// 保存提交后的Future，用于终止任务
		task.future = executor.submit(task);
	}

	public synchronized void cancelAll()
	{
		ThreadPoolExecutor.DiscardPolicy discardHandler = new ThreadPoolExecutor.DiscardPolicy();
		executor.setRejectedExecutionHandler(discardHandler);
		executor.shutdownNow();
		executor.purge();
	}
}
