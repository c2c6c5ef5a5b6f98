/*
 * Holds the settings WMSLayer turns into a GetMap query: service, version, layer and style lists,
 * CRS, format, optional size limits and extra parameters. Its setters return this for chaining.
 */
package com.zaltetia.android.maps.v3.layers.ogc;

import java.util.HashMap;
import java.util.Map;

public class WMSLayerInfo
{
	private String service;

	private String version;

	private String visibleLayers[];

	private String styles[];

	private String crs;

	private String format;

	private int maxWidth;

	private int maxHeight;

	private Map<String, String> extras;

	/**
	 * Zero limits leave the image size unclamped in WMSLayer.getImage.
	 */
	public WMSLayerInfo()
	{
		maxWidth = 0;
		maxHeight = 0;
	}

	public String getService()
	{
		// A null or empty value is replaced by WMS and stored, so later calls return the same
		// default.
		if ((service == null) || (service.length() <= 0))
			service = "WMS";
		return service;
	}

	public WMSLayerInfo setService(String service)
	{
		this.service = service;
		return this;
	}

	public String getVersion()
	{
		// Same defaulting rule, with 1.3.0.
		if ((version == null) || (version.length() <= 0))
			version = "1.3.0";
		return version;
	}

	public WMSLayerInfo setVersion(String version)
	{
		this.version = version;
		return this;
	}

	public String getFormat()
	{
		return format;
	}

	public WMSLayerInfo setFormat(String format)
	{
		this.format = format;
		return this;
	}

	public String[] getVisibleLayers()
	{
		return visibleLayers;
	}

	public WMSLayerInfo setVisibleLayers(String[] visibleLayers)
	{
		this.visibleLayers = visibleLayers;
		return this;
	}

	public String getCrs()
	{
		return crs;
	}

	public WMSLayerInfo setCrs(String crs)
	{
		this.crs = crs;
		return this;
	}

	public String[] getStyles()
	{
		return styles;
	}

	public WMSLayerInfo setStyles(String[] styles)
	{
		this.styles = styles;
		return this;
	}

	public int getMaxWidth()
	{
		return maxWidth;
	}

	public WMSLayerInfo setMaxWidth(int maxWidth)
	{
		this.maxWidth = maxWidth;
		return this;
	}

	public int getMaxHeight()
	{
		return maxHeight;
	}

	public WMSLayerInfo setMaxHeight(int maxHeight)
	{
		this.maxHeight = maxHeight;
		return this;
	}

	public void addExtra(String key, String value)
	{
		// Null keys or values are ignored. The map is created on the first accepted entry, and a
		// repeated key overwrites its value.
		if ((key == null) || (value == null))
			return;

		if (extras == null)
			extras = new HashMap<String, String>();
		extras.put(key, value);
	}

	public String removeExtra(String key)
	{
		if ((key == null) || (extras == null))
			return null;

		return extras.remove(key);
	}

	/**
	 * Returns null until an extra is added; otherwise returns the field's map itself.
	 */
	public Map<String, String> getExtras()
	{
		return extras;
	}
}
