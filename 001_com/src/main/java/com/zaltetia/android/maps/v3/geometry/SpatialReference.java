/*
 * Describes a coordinate reference system by its srid. Construction parses a WKT definition with
 * CRSParser into a CRS, then init derives the system type, unit, semi-major axis and pannable
 * extent from whether that CRS is geographic or projected. create wraps construction and turns any
 * failure into null. Equality and hashing both use only the srid, so they stay consistent with
 * each other.
 */
package com.zaltetia.android.maps.v3.geometry;

import com.zaltetia.android.maps.v3.MapViewDelegate;
import com.zaltetia.android.maps.v3.crs.CRS;
import com.zaltetia.android.maps.v3.crs.CRSParser;
import com.zaltetia.android.maps.v3.crs.GeographicCRS;
import com.zaltetia.android.maps.v3.crs.ProjectedCRS;

import java.io.Serializable;

import proguard.annotation.Keep;
import proguard.annotation.KeepName;
import proguard.annotation.KeepPublicClassMemberNames;
import proguard.annotation.KeepPublicClassMembers;

@KeepName
@Keep
@KeepPublicClassMembers
@KeepPublicClassMemberNames
public class SpatialReference implements Serializable {
    public static int WKID_WGS84 = 4326;
    private static final long serialVersionUID = 1L;

    private int srid = 0;
    private CRS crs = null;
    private Unit unit = null;
    private Type type = null;
    private String name = null;
    private String wktext = null;
    private double tolerance = Double.NaN;
    private double semiMajorAxis;

    private Envelope pannableExtent = null;


    protected SpatialReference() {

    }

    /**
     * SpatialReference
     *
     * @param srid
     * @throws Exception
     */
    protected SpatialReference(int srid) throws Exception {

        this.srid = srid;
        // Any failure in parsing or in init is replaced by one IllegalArgumentException with a
        // fixed message, so the cause is not kept. That includes init's own exception for an
        // unsupported CRS kind.
        try {
            CRSParser parser = new CRSParser();
            // the WGS 84 definition is used for every srid
            wktext = "GEOGCS[\"WGS 84\",DATUM[\"WGS_1984\",SPHEROID[\"WGS 84\",6378137,298.257223563,AUTHORITY[\"EPSG\",\"7030\"]],AUTHORITY[\"EPSG\",\"6326\"]],PRIMEM[\"Greenwich\",0,AUTHORITY[\"EPSG\",\"8901\"]],UNIT[\"degree\",0.0174532925199433,AUTHORITY[\"EPSG\",\"9122\"]],AUTHORITY[\"EPSG\",\"4326\"]]";
            crs = parser.parseCoordinateReferenceSystem(wktext);
            init();
        } catch (Exception e) {

            throw new IllegalArgumentException("给定的空间参考有误或不支持，请确认空间参考是否正确。");

        }
    }

    /**
     * 创建SpatialReference实例
     * @param wkid
     * @return
     */
    public static SpatialReference create(int wkid) {
        try {
            // Returns null instead of throwing, so callers must check the result; the stack trace
            // is printed only when MapViewDelegate.isDebug is set.
            return new SpatialReference(wkid);
        } catch (Exception e) {
            if (MapViewDelegate.isDebug)
                e.printStackTrace();
        }
        return null;
    }

    public Type getCoordinateSystemType() {
        return this.type;
    }

    public int getSRID() {
        return this.srid;
    }

    public String getName() {
        return this.name;
    }

    public Envelope getPannableExtent() {
        return this.pannableExtent;
    }

    public String getText() {
        if (this.wktext == null) {

        }
        return this.wktext;
    }

    /**
     * 获取空间参考的容差参数
     *
     * @return
     */
    public double getTolerance(){
        return this.tolerance;
    }

    /**
     * @return 返回空间参考单位.(返回LinearUnit/AngularUnit类型)
     */
    public Unit getUnit() {
        if (this.unit == null) {

        }
        return this.unit;
    }

    /**
     * @return 空间参考实体实例
     */
    public CRS getCRS() {
        return this.crs;
    }

    /**
     * @return 长轴
     */
    public double getSemiMajorAxis() {
        return semiMajorAxis;
    }

    /**
     * 是否是地理投影(WGS84)
     *
     * @return
     */
    public boolean isWGS84() {
        // Compares only the srid with WKID_WGS84, so the parsed CRS plays no part; an srid of 4326
        // gives true.
        if (this.srid == SpatialReference.WKID_WGS84)
            return true;
        return false;
    }

    /**
     * 返回空间参考的json文本
     *
     * @return json字符串
     */
    public String toJson() {
        return null;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof SpatialReference))
            return false;

        SpatialReference other = (SpatialReference) o;
        // Two references with the same srid are equal even if their other fields differ; hashCode
        // returns the srid to match.
        return srid == other.srid;
    }

    @Override
    public int hashCode() {
        return srid;
    }

    private void init() {
        // Returning early leaves type, unit, pannableExtent and semiMajorAxis at their defaults.
        if (this.crs == null)
            return;
        if (crs instanceof GeographicCRS) {
            this.type = Type.GEOGRAPHIC;
            // Geographic systems pan over the full longitude range -180 to 180 and the latitude
            // range -90 to 90, in degrees.
            pannableExtent = new Envelope(-180.0, -90.0, 180.0, 90.0);
            unit = new AngularUnit();
            this.semiMajorAxis = ((GeographicCRS) crs).getDatum().getSpheroid().getSemiMajorAxis();
        } else if (crs instanceof ProjectedCRS) {
            this.type = Type.PROJECTED;
            this.semiMajorAxis = ((ProjectedCRS) crs).getGcs().getDatum().getSpheroid().getSemiMajorAxis();
            // equator circumference of the spheroid
            final double circumference = 2 * Math.PI * semiMajorAxis;
            // The extent is a square of plus and minus half the equator length. A semi-major axis
            // of 6378137 gives a circumference of about 40075016.69 and a half of about
            // 20037508.34, which the float cast rounds to 20037508.
            final float halfCircumference = (float) (circumference / 2.0);
            pannableExtent = new Envelope(-halfCircumference, -halfCircumference, halfCircumference, halfCircumference);
            unit = new LinearUnit(srid);
        } else {
            throw new IllegalArgumentException("unknow crs specified");
        }
    }

    @KeepName
    @Keep
    @KeepPublicClassMembers
    @KeepPublicClassMemberNames
    public static enum Type {
        GEOGRAPHIC, PROJECTED;

    }
}
