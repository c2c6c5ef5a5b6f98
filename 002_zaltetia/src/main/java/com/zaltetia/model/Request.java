package com.zaltetia.model;

/**
 * 表示请求对象。主要是要执行的命令或命令集
 *
 */
public class Request extends Entity
{
	// 请求标签，用作标识
	protected String label;
	
	// 要执行的命令集合
	protected CommandBatch commands;
	
	// 该请求的目标
	protected ObjectName target;
	
	// 缺省构造函数
	public Request()
	{
		this.label = null;
		this.commands = null;
		this.target = null;
	}
	
	public CommandBatch getCommands()
	{
		return this.commands;
	}
	
	public String getLabel()
	{
		return this.label;
	}
	
	public ObjectName getTarget()
	{
		return this.target;
	}
	
	/**
	 * Commands and target exclude each other: a non-null value clears the other; null clears only
	 * its own part. The label is kept.
	 */
	private void reset()
	{
		this.commands = null;
		this.target = null;
	}
	
	public void setCommands(CommandBatch value)
	{
		if (value != null) {
			this.reset();
		}
		this.commands = value;
	}
	
	public void setLabel(String value)
	{
		this.label = value;
	}
	
	public void setTarget(ObjectName value)
	{
		if (value != null) {
			this.reset();
		}
		this.target = value;
	}
}
