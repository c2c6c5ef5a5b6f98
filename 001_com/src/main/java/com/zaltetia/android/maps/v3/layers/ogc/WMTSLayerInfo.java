/*
 * Holds the parameters of one WMTS layer as a mutable bean whose setters return the same instance,
 * so calls can be chained, plus an optional map of extra key/value pairs. getService and
 * getVersion fall back to "WMTS" and "1.0.0" when unset or empty; the other getters return
 * whatever was set, possibly null. WMTSTileSource reads these values in getTileUrl to build each
 * GetTile query.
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
public class WMTSLayerInfo {
    private String service;
    private String version;
    private String layerName;
    private String style;
    private String format;
    private String tileMatrixSet;
    private String wellKnownScaleSet;
    private String getEncoding;

    private Map<String, String> extras;

    public WMTSLayerInfo() {
    }

    public String getService() {
        // The default is written back into the field, so after setService("") a later read returns
        // "WMTS" and later calls skip this branch.
        if (service == null || service.length() <= 0) {
            service = "WMTS";
        }
        return service;
    }

    public WMTSLayerInfo setService(String service) {
        this.service = service;
        return this;
    }

    public String getVersion() {
        if (version == null || version.length() <= 0) {
            version = "1.0.0";
        }
        return version;
    }

    public WMTSLayerInfo setVersion(String version) {
        this.version = version;
        return this;
    }

    public String getLayerName() {
        return layerName;
    }

    public WMTSLayerInfo setLayerName(String layerName) {
        this.layerName = layerName;
        return this;
    }

    public String getStyle() {
        return style;
    }

    public WMTSLayerInfo setStyle(String style) {
        this.style = style;
        return this;
    }

    public String getFormat() {
        return format;
    }

    public WMTSLayerInfo setFormat(String format) {
        this.format = format;
        return this;
    }

    public String getTileMatrixSet() {
        return tileMatrixSet;
    }

    public WMTSLayerInfo setTileMatrixSet(String tileMatrixSet) {
        this.tileMatrixSet = tileMatrixSet;
        return this;
    }

    public String getWellKnownScaleSet() {
        return wellKnownScaleSet;
    }

    public WMTSLayerInfo setWellKnownScaleSet(String wellKnownScaleSet) {
        this.wellKnownScaleSet = wellKnownScaleSet;
        return this;
    }

    public String getGetEncoding() {
        return getEncoding;
    }

    public WMTSLayerInfo setGetEncoding(String getEncoding) {
        this.getEncoding = getEncoding;
        return this;
    }

    public void addExtra(String key, String value) {
        // A pair with a null key or value is dropped silently; a repeated key replaces the earlier
        // value, and the map is created only when the first pair is accepted.
        if (key == null || value == null) return;
        if (extras == null) {
            extras = new HashMap<String, String>();
        }
        extras.put(key, value);
    }

    public String removeExtra(String key) {
        // Returns the removed value, or null when nothing was stored under the key or no extras
        // exist yet.
        if (key == null || extras == null) return null;

        return extras.remove(key);
    }

    /**
     * Returns the live map, or null if addExtra never accepted a pair; HashMap keeps no fixed
     * iteration order, so the order of these pairs in the tile URL is not stable.
     */
    public Map<String, String> getExtras() {
        return extras;
    }

}
