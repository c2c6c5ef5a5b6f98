/*
 * Base map feature that holds a geometry, a symbol, a name, a visibility flag, a description and
 * an insertion-ordered attribute map with synchronized access. apply runs a GraphicFilter on the
 * graphic. graphicHasChanged follows that same path with a shared filter that calls the
 * graphicChangedAction hook, which subclasses can override.
 */
package com.zaltetia.android.maps.v3.graphics;

import com.zaltetia.android.maps.v3.geometry.Geometry;
import com.zaltetia.android.maps.v3.symbol.Symbol;

import java.io.Serializable;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import org.codehaus.jackson.JsonParser;

public class Graphic implements Feature, Serializable {

	private static final long serialVersionUID = 1l;

	/**
	 * 使用几何体和符号创建图形对象。
	 * @param spatialShape 图片几何体
	 * @param symbol 图片symbol
	 */
	public Graphic(Geometry spatialShape, Symbol symbol) {
		this.geometry = spatialShape;
		this.symbol = symbol;
		// Each map call is synchronized, but iterating getAttributes still requires holding the
		// map's own lock.
		this.attributes = Collections.synchronizedMap(new LinkedHashMap<String, Object>());
	}

	public Graphic(Geometry geometry, Symbol symbol, Map<String, Object> attributes) {
		this(geometry, symbol);

		//属性初始化
		if(attributes != null) {
			// Entries are copied, so later changes to the caller's map are not seen. A null map
			// adds nothing.
			this.attributes.putAll(attributes);
		}
	}

	public static Graphic fromJson(JsonParser parser){
		return null;
	}

	public Object getAttributeValue(String key) {
		// A null key returns null without touching the map.
		if(key == null) return null;

		return attributes.get(key);
	}


	public void setAttributeValue(String key, Object value) {
		try {
			// Exceptions thrown by put are printed, and the value is not stored.
			attributes.put(key, value);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	public Map<String, Object> getAttributes(){
		// Returns the graphic's own map, so changes made through it change the graphic.
		return attributes;
	}

	public void setDescription(String desc) {
		description = desc;
	}

	public String getDescription() {
		return description;
	}

	public static String toJson(Graphic graphic) {// 未实现
		return null;

	}

	public Geometry getGeometry(){
		return geometry;
	}

	public long getId(){
		return id;
	}

	public String getName(){
		return name;
	}

	public Symbol getSymbol() {
		return symbol;
	}

	/**
	 * 返回一个布尔值，表示该要素是否可见。
	 * @return 是否可见。如果为 true，可见；否则，不可见。
	 */
	public boolean isVisible() {
		return visibility;
	}

	public void setName(String name){
		this.name = name;
	}

	public void setVisible(boolean value) {
		this.visibility = value;
	}

	/**
	 * <p>图形更新事件</p>
	 */
	protected void graphicChangedAction() {

	}

	protected Symbol symbol = null;
	protected String name;
	/**
	 * Stays -1 until a subclass assigns it.
	 */
	protected long id = -1;

	protected Geometry geometry;
	protected boolean visibility = true;

	/**
	 * <p>图形的一些描述信息</p>
	 */
	protected String description;
	protected final Map<String, Object> attributes;

	public void apply(GraphicFilter filter) {
		// The Graphic that the filter returns is ignored; only what the filter does to this
		// graphic takes effect.
		filter.filter(this);
	}

	public void graphicHasChanged(){
		apply(changeNotifier);
	}


	/**
	 * One stateless instance is shared by every graphic.
	 */
	private static final GraphicFilter changeNotifier = new GraphicFilter(){
		public Graphic filter(Graphic g){
			g.graphicChangedAction();
			return g;
		}
	};

}
