/*
 * Holds an ordered list of Command objects. The list either grows through add or is reset to one
 * command by a typed setter. Each typed getter looks only at the first entry and returns it when
 * it has the requested class, otherwise null. A batch built with add is therefore visible through
 * those getters only at its head. Every setter and add ignore null arguments.
 */
package com.zaltetia.model;

import java.util.ArrayList;

/**
 * 表示要执行的数据库命令集合。<br/>
 * 参看： <ol>
 * <li>DeleteStatement</li>
 * <li>SelectStatement</li>
 * <li>UpdateCommand</li>
 * <li>InsertCommand</li>
 * <li>Command</li>
 * </ol>
 * 
 * 
 */
public class CommandBatch extends Entity
{
	protected final ArrayList<Command> commands;
	
	// 缺省构造函数
	public CommandBatch()
	{
		this.commands = new ArrayList<Command>();
	}
	
	/**
	 * 获取删除命令
	 * 
	 * @return 删除命令
	 */
	public DeleteStatement getDelete()
	{
		// An empty batch returns null here, before get(0) would throw.
		if (this.commands.size() == 0)
			return null;
		
		if (this.commands.get(0) instanceof DeleteStatement)
		{
			return (DeleteStatement) this.commands.get(0);
		}
		else
		{
			return null;
		}
	}
	
	protected String getKeyword()
	{
		return "EXECUTE";
	}
	
	/**
	 * 获取插入命令
	 * 
	 * @return 插入命令
	 */
	public InsertCommand getInsert()
	{
		if (this.commands.size() == 0)
			return null;
		
		if (this.commands.get(0) instanceof InsertCommand)
		{
			return (InsertCommand) this.commands.get(0);
		}
		else
		{
			return null;
		}
	}
	
	/**
	 * 获取查询命令
	 * 
	 * @return 查询命令
	 */
	public SelectStatement getSelect()
	{
		if (this.commands.size() == 0)
			return null;
		
		if (this.commands.get(0) instanceof SelectStatement)
		{
			return (SelectStatement) this.commands.get(0);
		}
		else
		{
			return null;
		}
	}
	
	/**
	 * 获取更新命令
	 * 
	 * @return 更新命令
	 */
	public UpdateCommand getUpdate()
	{
		if (this.commands.size() == 0)
			return null;
		
		if (this.commands.get(0) instanceof UpdateCommand)
		{
			return (UpdateCommand) this.commands.get(0);
		}
		else
		{
			return null;
		}
	}
	
	/**
	 * 设置删除命令，将清除集合中原有命令，并把其他类型的命令排除在外
	 * 
	 * @param value
	 *            删除命令
	 */
	public void setDelete(DeleteStatement value)
	{
		if (value != null)
		{
			// Clearing first leaves this command as the only entry, so getDelete finds it at index
			// 0. A null value skips the block and keeps the old contents.
			this.commands.clear();
			this.commands.add(value);
		}
	}
	
	/**
	 * 设置插入命令，将清除集合中原有命令，并把其他类型的命令排除在外
	 * 
	 * @param value
	 *            插入命令
	 */
	public void setInsert(InsertCommand value)
	{
		if (value != null)
		{
			this.commands.clear();
			this.commands.add(value);
		}
	}
	
	/**
	 * 设置查询命令，将清除集合中原有命令，并把其他类型的命令排除在外
	 * 
	 * @param value
	 *            查询命令
	 */
	public void setSelect(SelectStatement value)
	{
		if (value != null)
		{
			this.commands.clear();
			this.commands.add(value);
		}
	}
	
	/**
	 * 设置更新命令，将清除集合中原有命令，并把其他类型的命令排除在外
	 * 
	 * @param value
	 *            更新命令
	 */
	public void setUpdate(UpdateCommand value)
	{
		if (value != null)
		{
			this.commands.clear();
			this.commands.add(value);
		}
	}
	
	/**
	 * Appends without removing anything. The typed getters still inspect only index 0.
	 */
	public void add(Command value)
	{
		if (value != null)
		{
			this.commands.add(value);
		}
	}
	
	public int size()
	{
		return this.commands.size();
	}
	
	public Command get(int index)
	{
		return this.commands.get(index);
	}
}
