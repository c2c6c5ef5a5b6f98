/*
 * Runs one animation at a time on a fresh thread: start cancels the previous task and interrupts
 * its thread before launching the new one, and stop only cancels the current task.
 */
package com.zaltetia.android.maps.v3.animation;

public class AnimationRunner {

	private Thread	thread	= null;
	private Animation task	= null;

	public synchronized void start(Animation task)
	{
		if(task==null)
		{
			return ;
		}

		if(this.task!=null)
		{
			this.task.cancel();
			this.task	= null;
		}
		
		if(this.thread!=null && this.thread.isAlive())
		{
			this.thread.interrupt();
			this.thread	= null;
		}
		
		this.task		= task;
		this.thread		= new Thread(this.task);
		this.thread.start();
	}
	
	public void stop()
	{
		if(this.task!=null)
		{
			this.task.cancel();
		}
	}
	
}
