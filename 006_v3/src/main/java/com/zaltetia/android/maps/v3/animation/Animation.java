package com.zaltetia.android.maps.v3.animation;

import java.util.concurrent.Future;

/**
 * Calls onTick at a fixed period until the duration has passed or cancel is called. run blocks its
 * thread for the whole animation.
 */
public abstract class Animation implements Runnable {
	
	private volatile boolean	finished		= false;
	
	protected float 		duration 		= 0F;
	
	protected short 		frequency  		= 0;
	
	Future<?>				future			= null;

	public static final float DEFAULT_DURATION = 1.0F;
	
	public static final short DEFAULT_FREQUENCY = 1;
	
	public Animation(float duration,short frequency)
	{
		setDuration(duration);
		setFrequency(frequency);
		this.finished	= false;
	}
	
	public boolean isFinished()
	{
		return finished;
	}
	
	protected abstract void onTick(long counter);
	
	public void run()
	{
		long duration_ms = (long) (this.duration * 1000);	//时长(ms)
		// The period is truncated to whole milliseconds, but the run counts exact periods, so it
		// takes duration * frequency ticks, the count the start methods divide their steps by.
		// Frequency 30 gives 30 ticks of 33 ms in 1 s; frequency 1 gives a single tick for the
		// default duration.
		long period = (long) ((1 / (float) this.frequency) * 1000); // 时间间隔(ms)
		long counter = 0;
		long timeElapsed = 0;
		while( !finished && timeElapsed < duration_ms )
		{
			counter++;
			onTick(counter);
			
			try {   
		           // An interrupt ends the animation and is passed on to the thread.
		           Thread.sleep(period);   
		    }catch (InterruptedException ie) {   
		       finished = true;
		       Thread.currentThread().interrupt();
		    }catch (Exception ex) { 
		       ex.printStackTrace();   
		    } 
			
			// Counts nominal periods (counter / frequency seconds), not wall time, so time spent in
			// onTick lengthens the real run.
			timeElapsed = counter * 1000 / this.frequency;
		}
		finished = true;
	}
	
	public void cancel()
	{
		// finished is set before future.cancel, so the loop still stops even if the interrupt
		// arrives outside the sleep.
		this.finished = true;
		//If set to true,表示应该中断执行任务的线程，以此试图停止该任务。
		//如果set为false,表示允许正在执行的任务完成。
		if(future!=null)
			future.cancel(true);
	}

	public void setDuration(float duration) 
	{
		// Only negative values fall back to the default. Zero is kept and makes run end before any
		// tick.
		if(duration < 0)
		{
			this.duration = DEFAULT_DURATION;
		}
		else
		{
			this.duration = duration;
		}
	}
	
	public void setFrequency(short frequency) 
	{
		if(frequency < 0)
		{
			this.frequency = DEFAULT_FREQUENCY;
		}
		else
		{
			this.frequency = frequency;
		}
	}
	
}
