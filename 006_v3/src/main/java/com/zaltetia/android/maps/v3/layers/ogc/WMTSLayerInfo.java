/*
 * Holds the settings for WMTS tile requests: service, version, layer, style, format, tile matrix
 * set, scale set, encoding and extra key-value parameters. Its setters return this for chaining.
 */
package com.zaltetia.android.maps.v3.layers.ogc;

import java.util.HashMap;
import java.util.Map;

public class WMTSLayerInfo
{
	private String service;

	private String version;

	private String layerName;

	private String style;

	private String format;

	private String tileMatrixSet;

	private String wellKnownScaleSet;

	private String encoding;

	private Map<String, String> extras;

	/**
	 * Every field starts null; service and version get defaults in their getters.
	 */
	public WMTSLayerInfo()
	{
		service = null;
		version = null;
		layerName = null;
		style = null;
		format = null;
		tileMatrixSet = null;
		wellKnownScaleSet = null;
		encoding = null;
		extras = null;
	}

	public String getService()
	{
		// A null or empty service is replaced by WMTS and stored, so the default sticks for later
		// calls.
		if ((service == null) || (service.length() <= 0))
			service = "WMTS";
		return service;
	}

	public WMTSLayerInfo setService(String service)
	{
		this.service = service;
		return this;
	}

	public String getVersion()
	{
		// Version defaults the same way, to 1.0.0.
		if ((version == null) || (version.length() <= 0))
			version = "1.0.0";
		return version;
	}

	public WMTSLayerInfo setVersion(String version)
	{
		this.version = version;
		return this;
	}

	public String getLayerName()
	{
		return layerName;
	}

	public WMTSLayerInfo setLayerName(String layerName)
	{
		this.layerName = layerName;
		return this;
	}

	public String getStyle()
	{
		return style;
	}

	public WMTSLayerInfo setStyle(String style)
	{
		this.style = style;
		return this;
	}

	public String getFormat()
	{
		return format;
	}

	public WMTSLayerInfo setFormat(String format)
	{
		this.format = format;
		return this;
	}

	public String getTileMatrixSet()
	{
		return tileMatrixSet;
	}

	public WMTSLayerInfo setTileMatrixSet(String tileMatrixSet)
	{
		this.tileMatrixSet = tileMatrixSet;
		return this;
	}

	public String getWellKnownScaleSet()
	{
		return wellKnownScaleSet;
	}

	public WMTSLayerInfo setWellKnownScaleSet(String wellKnownScaleSet)
	{
		this.wellKnownScaleSet = wellKnownScaleSet;
		return this;
	}

	public String getGetEncoding()
	{
		return encoding;
	}

	public WMTSLayerInfo setGetEncoding(String getEncoding)
	{
		this.encoding = getEncoding;
		return this;
	}

	public void addExtra(String key, String value)
	{
		// Null keys or values are dropped. The map is created on the first entry, and a repeated
		// key replaces the earlier value.
		if ((key == null) || (value == null))
			return;

		if (extras == null)
			extras = new HashMap<String, String>();
		extras.put(key, value);
	}

	public String removeExtra(String key)
	{
		// Returns null when nothing was ever added or the key is absent.
		if ((key == null) || (extras == null))
			return null;

		return extras.remove(key);
	}

	public Map<String, String> getExtras()
	{
		// May be null; WMTSLayer appends each entry to the tile URL unencoded.
		return extras;
	}
}
