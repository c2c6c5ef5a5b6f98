/*
 * Holds the parameters that WMSLayer turns into a WMS GetMap request; each setter returns this
 * object so calls can be chained.
 */
package com.zaltetia.android.maps.v3.layers.ogc;

import java.util.HashMap;
import java.util.Map;

import proguard.annotation.Keep;
import proguard.annotation.KeepName;
import proguard.annotation.KeepPublicClassMemberNames;
import proguard.annotation.KeepPublicClassMembers;

@Keep
@KeepName
@KeepPublicClassMembers
@KeepPublicClassMemberNames
public class WMSLayerInfo {
	
	// 未指定时为 "WMS"
	private String service;
	
	// 未指定时为 "1.3.0"
	private String version;	
	
	// 必须
	private String format;	
	
	//可选
	private String crs;	
	
	//可选
	private String[] styles;
	
	// 必须
	private String[] visibleLayers;	
	
	//可选
	private int maxWidth = 0;	
	
	//可选
	private int maxHeight = 0;		
	
	//其他可选参数
	private Map<String,String> extras;

	public String getService() {
		
		// A null or empty service is replaced by "WMS" and stored, so later reads return the
		// stored value.
		if (service == null || service.length() <= 0) {
			
			service = "WMS";
		}
		
		return service;
	}

	public WMSLayerInfo setService(String service) {
		
		this.service = service;
		
		return this;
	}

	public String getVersion() {
		
		// Same defaulting as the service, with "1.3.0".
		if (version == null || version.length() <= 0) {
			
			version = "1.3.0";
		}
		
		return version;
	}

	public WMSLayerInfo setVersion(String version) {
		
		this.version = version;
		
		return this;
	}

	public String getFormat() {
		
		// No default is filled in; WMSLayer appends whatever is returned here as the format
		// parameter.
		return format;
	}

	public WMSLayerInfo setFormat(String format) {
		
		this.format = format;
		
		return this;
	}

	public String[] getVisibleLayers() {
		
		// A null or empty array makes WMSLayer return no image.
		return visibleLayers;
	}

	public WMSLayerInfo setVisibleLayers(String[] visibleLayers) {
		
		this.visibleLayers = visibleLayers;
		
		return this;
	}

	public String getCrs() {
		
		return crs;
	}

	public WMSLayerInfo setCrs(String crs) {
		
		this.crs = crs;
		
		return this;
	}

	public String[] getStyles() {
		
		// WMSLayer sends these only when there is one style per visible layer.
		return styles;
	}

	public WMSLayerInfo setStyles(String[] styles) {
		
		this.styles = styles;
		
		return this;
	}	
	
	public int getMaxWidth() {
		
		// WMSLayer applies the limits only when both width and height limits are above 0.
		return maxWidth;
	}

	public WMSLayerInfo setMaxWidth(int maxWidth) {
		
		this.maxWidth = maxWidth;
		
		return this;
	}

	public int getMaxHeight() {
		
		return maxHeight;
	}

	public WMSLayerInfo setMaxHeight(int maxHeight) {
		
		this.maxHeight = maxHeight;
		
		return this;
	}

	public void addExtra(String key, String value) {
		
		// A null key or value is ignored, the map is created on first use, and a repeated key
		// replaces the earlier value.
		if (key == null || value == null) {
			
			return;
		}
		
		if (extras == null) {
			
			extras = new HashMap<String,String>();
		}
		
		extras.put(key, value);
	}
	
	public String removeExtra(String key) {

		if (key == null || extras == null) {
			
			return null;
		}
		
		// Returns the removed value, or null when the key was absent.
		return extras.remove(key);
	}
	
	public Map<String,String> getExtras() {
		
		// Returns the stored map itself, which is null until the first addExtra.
		return extras;
	}
}
