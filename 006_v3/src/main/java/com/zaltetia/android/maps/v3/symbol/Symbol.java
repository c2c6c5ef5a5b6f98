/*
 * Root of all symbols, giving them a draggable flag, a toJson contract and a clone that subclasses
 * extend by copying their own fields onto the result.
 */
package com.zaltetia.android.maps.v3.symbol;

import java.io.Serializable;

/**
 * 符号基类，提供符号统一的标准方法
 */
public abstract class Symbol implements Serializable, Cloneable{
	private static final long serialVersionUID = 1L;
	/**符号是否可拖拽*/
	protected boolean draggable;		 
	
	/**
	 * 获取符号的可拖拽属性
	 * @return true，可拽动,false，不可拽动
	 */
	public boolean isDraggable() {
		return draggable;
	}

	/**
	 * 设置符号的拖动属性
	 * @param draggable 是否可拖动，true，可拖动;false，不可拖动
	 * @return 设置拖动后的符号
	 */
	public Symbol setDraggable(boolean draggable) {
		this.draggable = draggable;
		return this;
	}
	
	/**
	 * 抽象方法，将符号对象转换成JSON字符串
	 * @return 包含符号内容的JSON字符串
	 * @throws Exception
	 */
	abstract public String toJson() throws Exception;
	
	@Override
	public Object clone() {
		// Returns null instead of throwing on CloneNotSupportedException, so every subclass clone
		// here checks for null first.
		try {
			Symbol symbol = (Symbol)super.clone();
			symbol.draggable = draggable;
			return symbol;
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		return null;
	}
}
