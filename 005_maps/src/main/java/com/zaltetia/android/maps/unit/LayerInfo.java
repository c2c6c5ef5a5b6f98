/*
 * Describes one map layer: name, coordinate system, tile matrix, zoom range, tile source type,
 * online and offline tile locations, extra properties and an optional boundary of points. The
 * three constructors share the same checks. A null or blank name or crs keeps the default, and a
 * null source type, URL, location or props keeps the field's initial value. minLevel and maxLevel
 * are stored without any range check. They differ only in flatMatrix, displayType and geoPoints.
 */
package com.zaltetia.android.maps.unit;

import java.util.Properties;

public class LayerInfo {

    private String layerName = "defautName";
    private String crs = "Geog2010(256)";
    private String flatMatrix = "Geog2010(256)";
    private int minLevel = 0;
    private int maxLevel = 21;

    private TileSourceType tileSourceType = TileSourceType.zaltetia;

    // 当在线source生效时，加载该onlineURL的图片切片源
    // 在只有离线类型的source生效时，该URL无效
    private String onlineURL = "";

    // 当离线source生效时，从该路径加载图片切片源
    // 在只有在线类型的source生效时，该路径无效
    private String offlineLocation = "";

    /**
     * When a non-null props is passed, the caller's Properties object itself is stored, not a
     * copy.
     */
    private Properties props = new Properties();

    // 指定矩形区域外图区域显隐，如果为true，则用指定点绘制区域外蒙层并显示，若为false，则不显示图层。
    private boolean displayType = false;
    /**
     * Set only by the constructor that takes points and only for a non-empty array; otherwise it
     * stays null, which getPoints then returns.
     */
    private GeoPoint[] geoPoints;

    // 层级偏移
    private int zoomOffset = 0;

    public LayerInfo(String layerName, String crs, int minLevel, int maxLevel,
            TileSourceType tileSourceType,
            String onlineURL, String offlineLocation, Properties props) {

        if (layerName != null && layerName.trim().length() > 0)
            this.layerName = layerName;

        if (crs != null && crs.trim().length() > 0)
            this.crs = crs;

        this.minLevel = minLevel;
        this.maxLevel = maxLevel;
        // This constructor takes no matrix, so flatMatrix becomes "" rather than its initial
        // value.
        this.flatMatrix = "";

        // false means the layer has no boundary points; only the constructor taking geoPoints sets
        // true.
        displayType = false;

        if (tileSourceType != null)
            this.tileSourceType = tileSourceType;

        if (onlineURL != null)
            this.onlineURL = onlineURL;

        if (offlineLocation != null)
            this.offlineLocation = offlineLocation;

        if (props != null)
            this.props = props;

    }

    public LayerInfo(String layerName, String crs, String flatMatrix, int minLevel, int maxLevel,
            TileSourceType tileSourceType,
            String onlineURL, String offlineLocation, Properties props) {

        if (layerName != null && layerName.trim().length() > 0)
            this.layerName = layerName;

        if (crs != null && crs.trim().length() > 0)
            this.crs = crs;

        this.minLevel = minLevel;
        this.maxLevel = maxLevel;
        // A null matrix also becomes "" here; every constructor assigns flatMatrix.
        this.flatMatrix = flatMatrix != null ? flatMatrix : "";

        displayType = false;

        if (tileSourceType != null)
            this.tileSourceType = tileSourceType;

        if (onlineURL != null)
            this.onlineURL = onlineURL;

        if (offlineLocation != null)
            this.offlineLocation = offlineLocation;

        if (props != null)
            this.props = props;

    }

    public LayerInfo(String layerName, String crs, int minLevel, int maxLevel,
            TileSourceType tileSourceType,
            String onlineURL, String offlineLocation, GeoPoint[] geoPoints, Properties props) {

        if (layerName != null && layerName.trim().length() > 0)
            this.layerName = layerName;

        if (crs != null && crs.trim().length() > 0)
            this.crs = crs;

        this.minLevel = minLevel;
        this.maxLevel = maxLevel;
        this.flatMatrix = "";

        // displayType is true even when an empty array leaves geoPoints null.
        displayType = true;

        if (tileSourceType != null)
            this.tileSourceType = tileSourceType;

        if (onlineURL != null)
            this.onlineURL = onlineURL;

        if (offlineLocation != null)
            this.offlineLocation = offlineLocation;

        if (props != null)
            this.props = props;

        // geoPoints must not be null, since its length is read here; an empty array keeps the
        // field null.
        if (geoPoints.length > 0) {
            this.geoPoints = geoPoints;
        }

    }

    public GeoPoint[] getPoints() {
        return this.geoPoints;
    }

    public String getLayerName() {
        return layerName;
    }

    public String getCrs() {
        return crs;
    }

    public String getFlatMatrix() {
        return flatMatrix;
    }

    public int getMinLevel() {
        return minLevel;
    }

    public int getMaxLevel() {
        return maxLevel;
    }

    public TileSourceType getTileSourceType() {
        return tileSourceType;
    }

    public String getOnlineURL() {
        return onlineURL;
    }

    public String getOfflineLocation() {
        return offlineLocation;
    }

    public Properties getProps() {
        return props;
    }

    public boolean isDisplayType() {
        return displayType;
    }

    // 偏移层级，来自于minLevel < 0 的情况
    public int getOffsetLevel() {
        // Shifts a negative minimum level up to zero: minLevel -2 gives 2, and any minLevel of 0
        // or more gives 0.
        return minLevel < 0 ? -minLevel : 0;
    }

    public int getZoomOffset() {
        return zoomOffset;
    }

    /**
     * Stored as given and independent of getOffsetLevel and minLevel.
     */
    public void setZoomOffset(int zoomOffset) {
        this.zoomOffset = zoomOffset;
    }
}
