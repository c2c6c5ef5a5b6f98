/*
 * Pairs a Geometry with a Symbol and a map of named attributes, plus a name, a description, a
 * visibility flag and a lazily assigned id. graphicHasChanged runs a shared static filter that
 * calls the overridable graphicChangedAction hook on this instance.
 */
package com.zaltetia.android.maps.v3.graphics;

import com.zaltetia.android.maps.v3.MapViewDelegate;
import com.zaltetia.android.maps.v3.geometry.Geometry;
import com.zaltetia.android.maps.v3.symbol.Symbol;

import java.io.Serializable;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import proguard.annotation.Keep;
import proguard.annotation.KeepName;
import proguard.annotation.KeepPublicClassMemberNames;
import proguard.annotation.KeepPublicClassMembers;

@KeepName
@Keep
@KeepPublicClassMembers
@KeepPublicClassMemberNames
public class Graphic implements Feature, Serializable {
	private static final long serialVersionUID = 1L;
	protected Geometry geometry;
	protected Symbol symbol;
	protected long id = 0;
	protected String name;
	protected String description;
	protected boolean visibility = true;
	/**
	 * The map keeps insertion order and is wrapped by Collections.synchronizedMap, so single puts
	 * and gets are synchronized. Iterating the map that getAttributes returns still needs a
	 * synchronized block on it.
	 */
	protected final Map<String, Object> attributes;

	/**
	 * 构造函数，创建一个空属性的Graphic实例
	 * 
	 * @param geometry
	 *            图形几何
	 * @param symbol
	 *            图形符号
	 */
	public Graphic(Geometry geometry, Symbol symbol) {
		this.geometry = geometry;
		this.symbol = symbol;
		this.attributes = Collections.synchronizedMap(new LinkedHashMap<String, Object>());
	}

	/**
	 * 构造函数，创建一个图形实例
	 * 
	 * @param geometry
	 *            图形几何
	 * @param symbol
	 *            图形符号
	 * @param attributes
	 *            属性
	 */
	public Graphic(Geometry geometry, Symbol symbol, Map<String, Object> attributes) {
		this(geometry, symbol);
		// Entries are copied, so later changes to the caller's map are not seen here; a null map
		// leaves the attributes empty.
		if (attributes != null)
			this.attributes.putAll(attributes);
	}

	/**
	 * 传入图形过滤器处理该图形
	 * 
	 * @param graphicFilter
	 *            图形过滤器
	 */
	public void apply(GraphicFilter graphicFilter) {
		// The filter's return value is ignored, so a filter that returns null neither removes nor
		// replaces this graphic.
		graphicFilter.filter(this);
	}

	/**
	 * 图形属性、符号、几何发生改变后调用
	 */
	public void graphicHasChanged() {
		apply(graphicChangedFilter);
	}

	private static final GraphicFilter graphicChangedFilter = new GraphicFilter() {
		@Override
		public Graphic filter(Graphic graphic) {
			graphic.graphicChangedAction();
			return graphic;
		}
	};

	/**
	 * Does nothing here; subclasses override it to react to graphicHasChanged.
	 */
	protected void graphicChangedAction() {

	}

	@Override
	public long getId() {
		// An id of zero or below is replaced by System.nanoTime on the first call and kept after
		// that; this check-and-set is not synchronized.
		if (id <= 0) {
			this.id = System.nanoTime();
		}
		return id;
	}

	/**
	 * 设置属性值
	 * 
	 * @param key
	 *            属性名称
	 * @param value
	 *            属性值
	 */
	public void setAttributeValue(String key, Object value) {
		try {
			this.attributes.put(key, value);
		} catch (Exception e) {
			if (MapViewDelegate.isDebug)
				e.printStackTrace();
		}
	}

	@Override
	public Object getAttributeValue(String key) {
		// A null key returns null, the same as a key that is absent.
		if (key == null)
			return null;
		return this.attributes.get(key);
	}

	/**
	 * 返回完整的属性集合
	 * 
	 * @return 返回属性集合
	 */
	@Override
	public Map<String, Object> getAttributes() {
		// Returns the live synchronized map, so callers can change the attributes through it.
		return this.attributes;
	}

	/**
	 * 返回图形几何
	 * 
	 * @return 要素几何
	 */
	@Override
	public Geometry getGeometry() {
		return this.geometry;
	}

	/**
	 * 获取图形名称
	 * 
	 * @return 图形名称
	 */
	@Override
	public String getName() {
		return this.name;
	}

	/**
	 * 获取图形描述
	 * 
	 * @return 图形描述
	 */
	@Override
	public String getDescription() {
		return this.description;
	}

	/**
	 * 获取图形的 符号
	 * 
	 * @return 图形符号
	 */
	@Override
	public Symbol getSymbol() {
		return this.symbol;
	}

	/**
	 * 输出图形元素定义为JSON字符串
	 * 
	 * @param pt
	 * @return
	 */
	public static String toJson(Graphic pt) {
		return null;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setVisible(boolean visibility) {
		this.visibility = visibility;
	}

	/**
	 * 要素是否可见
	 * 
	 * @return
	 */
	@Override
	public boolean isVisible() {
		return this.visibility;
	}

}
