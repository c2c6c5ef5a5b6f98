/*
 * Contract for anything that can run a ListenableRunnable.
 */
package com.zaltetia.android.maps.v3.task;

public interface TaskExecutor {

	public void execute(ListenableRunnable task);
}
